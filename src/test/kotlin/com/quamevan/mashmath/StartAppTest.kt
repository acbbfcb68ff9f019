/*
 * Starts the app as a launcher would: it looks up the package's launch intent, builds
 * SplashActivity from it and checks its version and build labels. It then advances the main looper
 * until the splash starts MainActivity, and builds MainActivity from that same intent. Finally it
 * reads the card titles in order.
 */
package com.quamevan.mashmath

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamevan.mashmath.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartAppTest : AppTest() {

    /** J1: the launcher activity shows version and build, then hands over to MainActivity. */
    @Test
    fun splashShowsVersionAndOpensMainScreen() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals("version 1.3.0.0", splash.findViewById<TextView>(ViewIds.appVersion).text.toString())
        assertTrue(splash.findViewById<TextView>(ViewIds.appBuild).text.startsWith("build 3191 ("))

        var next: Intent? = null
        // The splash gets up to 50 steps of 500 ms of looper time, 25 s in all, to hand over; the
        // loop stops at the first started activity.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            next = shadowOf(splash).nextStartedActivity ?: continue
            break
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Idling lets the recycler view lay out its cards, since childCount counts only laid-out
        // children.
        shadowOf(Looper.getMainLooper()).idle()
        val cards = main.findViewById<RecyclerView>(ViewIds.infoRecyclerView)
        val titles = (0 until cards.childCount).map {
            cards.getChildAt(it).findViewById<TextView>(ViewIds.testName).text.toString()
        }
        println("Main screen shows: " + titles.joinToString(" | "))
        assertEquals(listOf("Strength at temperature", "Boiling temperature", "Water to add", "Brix and strength"), titles)
    }
}
