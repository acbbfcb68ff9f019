/*
 * A Kotlin one-argument function object that takes an Intent and leaves it unchanged. It is used
 * as a shared singleton.
 */
package com.quamevan.mashmath.util;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IgnoreIntentAction extends Lambda implements Function1 {
    public static final IgnoreIntentAction INSTANCE = new IgnoreIntentAction();

    public IgnoreIntentAction() {
        // Passes arity 1 to Lambda to match Function1.
        super(1);
    }

    @Override
    public Object invoke(Object intent) {
        // Generic bridge: the cast throws ClassCastException for a non-Intent argument, and Unit
        // is returned as Kotlin expects.
        this.invoke((Intent) intent);
        return Unit.INSTANCE;
    }

    public final void invoke(Intent intent) {
        // No extra setup is applied to the intent.
    }
}
