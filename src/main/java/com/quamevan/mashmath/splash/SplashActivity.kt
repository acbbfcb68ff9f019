/*
 * Shows a splash screen that loops a drop-and-flash animation while an IO coroutine resolves the
 * settings and mix dependencies, then opens the main activity and closes itself. The activity is
 * its own coroutine scope, built from a Job created in onCreate plus the main dispatcher and
 * cancelled in onDestroy. The loading coroutine and the animation loop share only the local flag
 * isDataLoaded, which the loop checks once per cycle.
 */
package com.quamevan.mashmath.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quamevan.mashmath.LogBuilder
import com.quamevan.mashmath.MainActivity
import com.quamevan.mashmath.R
import com.quamevan.mashmath.ViewIds
import com.quamevan.mashmath.model.Mix
import com.quamevan.mashmath.model.Settings
import com.quamevan.mashmath.util.AppInfo
import com.quamevan.mashmath.util.IgnoreIntentAction
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import io.fabric.sdk.android.Fabric
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * Minimum number of loop passes before the splash may end. With 2, the screen plays one cycle
 * before the loop and one inside it, so it lasts at least about 2000 ms even when loading finishes
 * at once.
 */
const val MINIMAL_ANIMATION_STEPS = 2

class SplashActivity : AppCompatActivity(), CoroutineScope {

    private val animationDrop: Animation by lazy { AnimationUtils.loadAnimation(applicationContext, R.anim.grow_drop) }
    private val animationFlash: Animation by lazy { AnimationUtils.loadAnimation(applicationContext, R.anim.run_flash) }

    private lateinit var job: Job
    /**
     * Reads job on every access, so job must be assigned before the first launch; onCreate does
     * this before either coroutine starts.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d(LogBuilder.create().text("SPLASH ACTIVITY START"))
        Timber.d(">>> Start splash activity...")

        job = Job()

        var isDataLoaded = false

        FirebaseAnalytics.getInstance(this)
        Fabric.with(this, Crashlytics())

        // Overrides the scope's main dispatcher so that dependency resolution runs off the UI
        // thread.
        launch(context = Dispatchers.IO) {
            Timber.d(LogBuilder.create().text("DATA LOADING START"))

            val appSettings: Settings by inject()
            val mashMathMix: Mix by inject()

            // Reading the delegates resolves both dependencies before the splash ends
            appSettings
            mashMathMix

            // Only set after both dependencies have been read, so the animation loop cannot exit
            // before they are resolved.
            isDataLoaded = true

            Timber.d(LogBuilder.create().text("DATA LOADING FINISH"))
        }

        Timber.d(LogBuilder.create().text("START SPLASH ACTIVITY"))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Timber.d(LogBuilder.create().text("SPLASH ACTIVITY INFLATED"))

        findViewById<TextView>(ViewIds.appVersion).text =
            String.format(resources.getString(R.string.splash_version), AppInfo().getVersionName())
        findViewById<TextView>(ViewIds.appBuild).text =
            String.format(resources.getString(R.string.splash_build), AppInfo().getVersionCode(), AppInfo().getBuildDate())

        // Runs on the scope's main dispatcher, so the views can be touched and delay suspends
        // without blocking the UI thread.
        launch {
            withContext(Dispatchers.Main) {
                Timber.d(LogBuilder.create().text("START ANIMATION"))
                var animationStep = 0

                findViewById<ImageView>(ViewIds.drop).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.drop).startAnimation(animationDrop)

                // The drop plays for 880 ms and the flash for 120 ms, so each cycle takes 1000 ms.
                delay(880L)

                findViewById<ImageView>(ViewIds.flash).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.flash).startAnimation(animationFlash)

                delay(120L)

                // Keep animating until the data is loaded and the minimal number of steps has run
                do {
                    findViewById<ImageView>(ViewIds.drop).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.flash).visibility = View.GONE

                    animationStep++
                    Timber.d(LogBuilder.create().text("ANIMATION STEP $animationStep"))

                    // The exit check sits between hiding the images and replaying them, so the
                    // loop ends with both images gone. Trace: pass 1 gives step 1, which is below
                    // 2, so the cycle replays; pass 2 gives step 2 and breaks if loading has
                    // finished, otherwise the loop keeps cycling.
                    if (isDataLoaded && animationStep >= MINIMAL_ANIMATION_STEPS) break

                    findViewById<ImageView>(ViewIds.drop).visibility = View.VISIBLE
                    findViewById<ImageView>(ViewIds.drop).startAnimation(animationDrop)

                    delay(880L)

                    findViewById<ImageView>(ViewIds.flash).visibility = View.VISIBLE
                    findViewById<ImageView>(ViewIds.flash).startAnimation(animationFlash)

                    delay(120L)

                } while(true)

                Timber.d(LogBuilder.create().text("FINISH ANIMATION"))
            }

            Timber.d(LogBuilder.create().text("START MAIN ACTIVITY"))
            val mainActivityIntent = Intent(this@SplashActivity, MainActivity::class.java)
            IgnoreIntentAction.INSTANCE.invoke(mainActivityIntent)
            // The overload that takes an options Bundle requires API 16. A negative request code
            // means no result is returned, so this acts like a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivityForResult(mainActivityIntent, -1, null)
            } else {
                startActivityForResult(mainActivityIntent, -1)
            }
            // Removes the splash so that Back from the main activity does not return to it.
            this@SplashActivity.finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops both coroutines. If the screen is destroyed mid-animation, the main
        // activity is never started.
        job.cancel()
    }
}
