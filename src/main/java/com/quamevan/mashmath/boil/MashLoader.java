package com.quamevan.mashmath.boil;

import android.content.ComponentCallbacks;

import com.quamevan.mashmath.model.MashPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Same deferred lookup as SettingsLoader, resolving MashPreferences on the first getValue.
 * MashFragment constructs it with itself as the component and a null qualifier and null
 * parameters.
 */
public final class MashLoader extends Lambda implements Function0<MashPreferences> {
    final ComponentCallbacks callbacks;
    final h.a.b.k.a_2 qualifier;
    final Function0 parameters;

    public MashLoader(ComponentCallbacks componentCallbacks, h.a.b.k.a_2 qualifier, Function0 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final MashPreferences invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return (MashPreferences) h.a.a.b.a.a_2.a(componentCallbacks).b().a(Reflection.getOrCreateKotlinClass(MashPreferences.class), this.qualifier, this.parameters);
    }
}
