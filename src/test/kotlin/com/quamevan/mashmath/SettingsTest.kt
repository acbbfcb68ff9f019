/*
 * Drives the page that openPage(4) shows on the main screen and checks both what it displays and
 * where it writes. The unit switches feed a calculator, the slider rows feed the stored Settings,
 * MashPreferences, Mix and the boil page, and the About and contact entries open a dialog or start
 * other activities. Stored objects are read back through single<T>(). Each tap that expands or
 * collapses a row is followed by idle() before any visibility is checked.
 */
package com.quamevan.mashmath

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.quamevan.mashmath.boil.BoilFragment
import com.quamevan.mashmath.calculators.Calc2BoilTempActivity
import com.quamevan.mashmath.model.MashPreferences
import com.quamevan.mashmath.model.Mix
import com.quamevan.mashmath.model.MixPart
import com.quamevan.mashmath.model.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {

    /** J11: the unit switches show and store the unit, and the calculators follow it. */
    @Test
    fun unitSwitchesStoreTheUnits() {
        val page = startMain().openPage(4)
        assertEquals("Celsius", page.text(R.id.tvSettingTemperatureUnits))
        // One click on each switch is enough: the temperature label turns from Celsius to
        // Fahrenheit, and the pressure label reads kPa with isMmHg false.
        page.findViewById<View>(R.id.switch_temperature).performClick()
        page.findViewById<View>(R.id.switch_pressure).performClick()
        assertEquals("Fahrenheit", page.text(R.id.tvSettingTemperatureUnits))
        assertEquals("kPa", page.text(R.id.tvSettingPressureUnits))
        assertFalse(single<Settings>().isCelsius)
        assertFalse(single<Settings>().isMmHg)

        // The calculator is built only after the switches change, so its setup reads the stored
        // units. Both the pressure (101.3 kPa, standard sea-level pressure) and the boiling
        // temperature show with one decimal.
        val calculator = Robolectric.buildActivity(Calc2BoilTempActivity::class.java).setup().get()
        assertEquals("101.3 kPa", calculator.findViewById<TextView>(R.id.tvCalc2Pressure).text.toString())
        assertEquals("183.7 °F", calculator.findViewById<TextView>(R.id.tvCalc2Temp).text.toString())
    }

    /** J12: a row opens on a tap, stores the rounded value on release and the pages follow it. */
    @Test
    fun volumesAndCutsReachMashAndBoil() {
        // The two parts are added before the activity starts, so the later boil-volume change can
        // be seen to empty the mix.
        single<Mix>().addPart(MixPart(10f, 0.4f))
        single<Mix>().addPart(MixPart(20f, 0.4f))
        val main = startMain()
        val page = main.openPage(4)
        // The boil page's binding comes from the fragment manager, so its texts can be checked
        // while changes are made on the other page.
        val boil = main.supportFragmentManager.fragments.filterIsInstance<BoilFragment>().single().binding

        page.findViewById<View>(R.id.tvSettingMashVolHeader).performClick()
        idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutMashVol).visibility)
        // Opening the heads row collapses the mash row that was open.
        page.findViewById<View>(R.id.tvSettingHeads).performClick()
        idle()
        assertEquals(View.GONE, page.findViewById<View>(R.id.layoutMashVol).visibility)
        // The drag ends at 20.4 but shows and stores 20, so the value is rounded on release. The
        // release also closes the heads row and updates the boil page's "(20 %)".
        page.drag(R.id.bsbHeads, 20.4f, 0f, 100f)
        assertEquals("20 %", page.text(R.id.tvSettingHeads))
        assertEquals(20f, single<Settings>().headPercent)
        assertEquals(View.GONE, page.findViewById<View>(R.id.layoutHeads).visibility)
        assertEquals("(20 %)", boil.headText.text.toString())

        page.findViewById<View>(R.id.tvSettingMashVol).performClick()
        idle()
        page.drag(R.id.bsbMashVol, 30f, 0f, 100f)
        // One mash volume lands in two stores: Settings.mashVolume and MashPreferences.maxVolume
        // both hold 30.
        assertEquals(30f, single<Settings>().mashVolume)
        assertEquals(30f, single<MashPreferences>().maxVolume)

        page.findViewById<View>(R.id.tvSettingBoilVolHeader).performClick()
        idle()
        page.drag(R.id.bsbBoilVol, 25f, 0f, 100f)
        assertEquals("25 L", page.text(R.id.tvSettingBoilVol))
        assertEquals("25.0 L", boil.cubeVolumeText.text.toString())
        // Changing the boil volume clears the mix: both parts added at the start are gone.
        assertEquals(0, single<Mix>().parts.size)

        page.findViewById<View>(R.id.tvSettingTailsHeader).performClick()
        // Thread.sleep passes real time, not the looper's clock. The check after idle() expects
        // the tails row hidden once 3.3 s have gone by.
        Thread.sleep(3300)
        idle()
        assertEquals(View.GONE, page.findViewById<View>(R.id.layoutTails).visibility)
    }

    /** J13: About shows version, build number and build time. */
    @Test
    fun aboutShowsTheBuild() {
        startMain().openPage(4).findViewById<View>(R.id.tvAbout).performClick()
        idle()
        // getLatestDialog gives the last dialog shown, here the one the About tap opened.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Version 1.3.0.0", dialog.findViewById<TextView>(R.id.textViewAboutVersion).text.toString())
        assertEquals("Build 3191", dialog.findViewById<TextView>(R.id.textViewAboutBuild).text.toString())
        // The build time is compared with AppInfo().buildDate rather than a fixed text, so the
        // test holds whenever the app was built.
        assertEquals("Built " + com.quamevan.mashmath.util.AppInfo().buildDate,
            dialog.findViewById<TextView>(R.id.textViewAboutBuildTime).text.toString())
    }

    /** J14 and J15: the privacy policy opens in a viewer, contact goes through a mail chooser. */
    @Test
    fun privacyPolicyAndContact() {
        val main = startMain()
        val page = main.openPage(4)
        page.findViewById<View>(R.id.tvPrivacyPolicy).performClick()
        // nextStartedActivity takes started intents one at a time in start order, so the policy
        // intent must be read before the contact tap.
        val policy = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertEquals("http://www.publisher.example/app-pp/privacy_policy.html", policy.dataString)

        page.findViewById<View>(R.id.tvContactDeveloper).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Contact developer", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        // getParcelableExtra without a class argument is deprecated from API 33; the suppression
        // keeps this form.
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
    }
}
