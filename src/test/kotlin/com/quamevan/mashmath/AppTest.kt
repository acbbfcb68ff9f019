/*
 * Base for the Robolectric UI tests: it resolves the app's Koin singletons, runs the main looper,
 * opens main-screen pages and drives seek bars by touch. Koin is stopped after each test, so the
 * next Application start can register it again.
 */
package com.quamevan.mashmath

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.xw.repo.BubbleSeekBar
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the app in Robolectric; the app starts Koin, so each test stops it again. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @After
    fun stopApp() = stopKoin()

    /**
     * Returns the very instance the app injects, so a test can preload or inspect Mix, Settings or
     * MashPreferences.
     */
    inline fun <reified T : Any> single(): T = GlobalContext.get().get(T::class)

    /**
     * Runs main-looper tasks that are due within millis of looper time; 0 runs only what is due
     * now.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** Opens page 1-4 with its menu button. */
    fun MainActivity.openPage(button: Int): View {
        findViewById<View>(listOf(R.id.button1, R.id.button2, R.id.button3, R.id.button4)[button - 1]).performClick()
        idle()
        return supportFragmentManager.fragments.first { it.isResumed }.requireView()
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Touches the bar where [value] lies in [min]..[max], moves there and lets go. */
    fun View.drag(id: Int, value: Float, min: Float, max: Float) {
        val bar = findViewById<BubbleSeekBar>(id)
        val thumb = 12f
        // Maps the value onto the track between the paddings, inset 12 px on each side: 30 on
        // 0..40 lands three quarters along.
        val x = bar.paddingLeft + thumb + (value - min) / (max - min) * (bar.width - bar.paddingLeft - bar.paddingRight - 2 * thumb)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            // Down, move and up all happen at one point and time, so the bar jumps to x and
            // reports that value.
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, bar.height / 2f, 0))
        }
        idle()
    }
}
