/*
 * Tests the main screen's page menu and checks that settings, mash and cube state survive a
 * restart of the app. Restarting means stopping Koin, running Application.onCreate again to
 * rebuild the singletons from stored data, and building a fresh MainActivity.
 */
package com.quamevan.mashmath

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class MainScreenTest : AppTest() {

    /** J2: the buttons open the pages, a swipe selects its button, the menu hides after 6 s and comes back. */
    @Test
    fun menuFollowsThePagesAndHidesUntouched() {
        val main = startMain()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        val buttons = listOf(R.id.button1, R.id.button2, R.id.button3, R.id.button4).map { main.findViewById<View>(it) }
        val stripe = main.findViewById<View>(R.id.frameShowMenu)

        // Button 3 opens page index 2 and becomes the only fully opaque button; the stripe takes
        // that page's color and label.
        buttons[2].performClick()
        idle()
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(0.5f, 0.5f, 1f, 0.5f), buttons.map { it.alpha })
        assertEquals(ContextCompat.getColor(main, R.color.color30), (stripe.background as ColorDrawable).color)
        assertEquals("Boil", main.findViewById<TextView>(R.id.imageButtonShowMenu).text.toString())

        // Setting the pager's page directly acts as a swipe; the buttons follow it.
        pager.currentItem = 1
        idle()
        assertEquals(listOf(0.5f, 1f, 0.5f, 0.5f), buttons.map { it.alpha })
        assertEquals(ContextCompat.getColor(main, R.color.color20), (stripe.background as ColorDrawable).color)

        // Real time and then one second of looper time both pass the menu's 6 s limit before the
        // hidden state is checked.
        Thread.sleep(6300)
        idle(1000)
        assertEquals(View.GONE, main.findViewById<View>(R.id.layoutToInflateButtons).visibility)
        assertEquals(View.VISIBLE, stripe.visibility)

        // A tap on the stripe's label brings the buttons back and hides the stripe.
        main.findViewById<View>(R.id.imageButtonShowMenu).performClick()
        idle(1000)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layoutToInflateButtons).visibility)
        assertEquals(View.GONE, stripe.visibility)
    }

    /** J16: units, mash and cube parts set on the pages are there when the app starts again. */
    @Test
    fun whatTheUserSetIsKeptBetweenRuns() {
        var main = startMain()
        main.openPage(4).findViewById<View>(R.id.switch_pressure).performClick()
        main.openPage(2).drag(ViewIds.bsbWaterVol, 20f, 0.1f, 50f)
        // Adds one part with the bars' start values, so one row is expected after the restart.
        main.openPage(3).findViewById<View>(R.id.addButton).performClick()
        idle()

        stopApp()
        // Restarts Koin so that Settings, MashPreferences and Mix are rebuilt from what they
        // stored.
        RuntimeEnvironment.getApplication().onCreate()
        main = startMain()
        assertEquals("kPa", main.openPage(4).text(R.id.tvSettingPressureUnits))
        assertEquals("20.00 L", main.openPage(2).text(ViewIds.tvMashWater))
        assertEquals(1, main.openPage(3).findViewById<RecyclerView>(R.id.cubeMixRecyclerView).childCount)
    }
}
