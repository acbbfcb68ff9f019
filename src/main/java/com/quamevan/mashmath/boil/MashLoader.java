/*
 * Supplies the MashPreferences bean from the Koin root scope when MashFragment's lazy value is
 * first read, using the qualifier and parameters passed to the constructor.
 */
package com.quamevan.mashmath.boil;

import android.content.ComponentCallbacks;

import com.quamevan.mashmath.model.MashPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class MashLoader extends Lambda<MashPreferences> implements Function0<MashPreferences> {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public MashLoader(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final MashPreferences invoke() {
        // Finds the Koin instance through the fragment's callbacks and asks the root scope for
        // MashPreferences; which object comes back depends on the Koin module definition.
        return (MashPreferences) ComponentCallbackExtKt.getKoin(this.callbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(MashPreferences.class), this.qualifier, this.parameters);
    }
}
