/*
 * Supplies the Settings bean from the Koin root scope when MashFragment's lazy value is first
 * read, using the qualifier and parameters passed to the constructor.
 */
package com.quamevan.mashmath.boil;

import android.content.ComponentCallbacks;

import com.quamevan.mashmath.model.Settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class SettingsLoader extends Lambda<Settings> implements Function0<Settings> {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public SettingsLoader(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Settings invoke() {
        // Same lookup as MashLoader but for Settings; MashFragment passes null for both the
        // qualifier and the parameters.
        return (Settings) ComponentCallbackExtKt.getKoin(this.callbacks).getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(Settings.class), this.qualifier, this.parameters);
    }
}
