/*
 * Starts Koin when the process starts and registers Settings, Mix and MashPreferences as
 * singletons built on the application context, so every screen that injects one shares the same
 * instance and its stored state.
 */
package com.quamevan.mashmath

import android.app.Application
import com.quamevan.mashmath.model.MashPreferences
import com.quamevan.mashmath.model.Mix
import com.quamevan.mashmath.model.Settings
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

class MashMathApp : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MashMathApp)
            modules(module {
                single { Settings(androidContext()) }
                single { Mix(androidContext()) }
                single { MashPreferences(androidContext()) }
            })
        }
    }
}
