package com.quamevan.mashmath.boil;

import android.content.ComponentCallbacks;

import com.quamevan.mashmath.model.Settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Deferred lookup handed to LazyKt.lazy, so the Settings instance is resolved on the first
 * getValue. MashFragment passes itself with a null qualifier and null parameters.
 */
public final class SettingsLoader extends Lambda implements Function0<Settings> {
    final ComponentCallbacks callbacks;
    final h.a.b.k.a_2 qualifier;
    final Function0 parameters;

    public SettingsLoader(ComponentCallbacks componentCallbacks, h.a.b.k.a_2 qualifier, Function0 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Settings invoke() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return (Settings) h.a.a.b.a.a_2.a(componentCallbacks).b().a(Reflection.getOrCreateKotlinClass(Settings.class), this.qualifier, this.parameters);
    }
}
