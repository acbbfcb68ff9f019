/*
 * Tests the mash page, where water, sugar, their ratio and the blended volume move together while
 * one lock keeps a quantity fixed. The UI test drags the bars and reads the labels, the stored
 * preference and the tank. The normalize tests set MashPreferences directly and call
 * MashFragment.normalize to check that out-of-range values are pulled back. Tapping a lock button
 * moves the lock to that quantity.
 */
package com.quamevan.mashmath

import android.content.Context
import android.view.View
import com.quamevan.mashmath.boil.MashFragment
import com.quamevan.mashmath.model.MashPreferences
import me.itangqi.waveloadingview.WaveLoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class MashTest : AppTest() {

    /**
     * Reads the water value straight from the shared preferences, to show the page saved it and
     * did not only change the model.
     */
    private fun storedWater() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("MASHMATH_MASH", Context.MODE_PRIVATE).getFloat("MASH_WATER_PERF_NAME", 0f)

    /** J8: each lock holds its quantity while the free bars are dragged; the page saves on release. */
    @Test
    fun barsRebalanceTheMash() {
        val page = startMain().openPage(2)
        assertEquals("10.00 L", page.text(ViewIds.tvMashWater))
        assertEquals("11.58 L", page.text(ViewIds.tvMashCurrentVolume))
        assertEquals("20.0 °Bx", page.text(ViewIds.tvMashBrix))

        // The ratio is held at first: more water brings more sugar
        assertFalse(page.findViewById<View>(ViewIds.bsbHydro).isEnabled)
        // With the ratio locked at 4, 20 L of water brings 20 / 4 = 5 kg of sugar.
        page.drag(ViewIds.bsbWaterVol, 20f, 0.1f, 50f)
        assertEquals("20.00 L", page.text(ViewIds.tvMashWater))
        assertEquals("5.0 kg", page.text(ViewIds.tvMashSugar))
        assertEquals("4.00", page.text(ViewIds.tvMashHydro))
        assertEquals(20f, storedWater(), 0.01f)

        // Sugar held: the ratio moves the water
        page.findViewById<View>(ViewIds.imageButtonSugarWeight).performClick()
        assertFalse(page.findViewById<View>(ViewIds.bsbSugarWeight).isEnabled)
        assertEquals(0.5f, page.findViewById<View>(ViewIds.bsbSugarWeight).alpha)
        // With sugar held at 5 kg, a ratio of 5 moves the water to 25 L.
        page.drag(ViewIds.bsbHydro, 5f, 2f, 6f)
        assertEquals("25.00 L", page.text(ViewIds.tvMashWater))
        assertEquals("5.0 kg", page.text(ViewIds.tvMashSugar))

        // Water held: sugar moves alone
        page.findViewById<View>(ViewIds.imageButtonWaterVol).performClick()
        // 6.25 kg is shown to one decimal as 6.3 kg.
        page.drag(ViewIds.bsbSugarWeight, 6.25f, 0.1f, 25f)
        assertEquals("25.00 L", page.text(ViewIds.tvMashWater))
        assertEquals("6.3 kg", page.text(ViewIds.tvMashSugar))

        // The volume key frees the volume bar alone; water and sugar scale with it
        page.findViewById<View>(ViewIds.imageButtonMashVolKey).performClick()
        assertTrue(page.findViewById<View>(ViewIds.bsbMashVol).isEnabled)
        assertFalse(page.findViewById<View>(ViewIds.bsbWaterVol).isEnabled)
        // A 40 L volume on the 50 L bar leaves 10 L free and fills the tank to 80 %, while the
        // ratio stays 25 / 6.25 = 4.
        page.drag(ViewIds.bsbMashVol, 40f, 0.2f, 50f)
        assertEquals("40.00 L", page.text(ViewIds.tvMashCurrentVolume))
        assertEquals("10.00 L", page.text(ViewIds.tvMashFree))
        assertEquals("4.00", page.text(ViewIds.tvMashHydro))
        val tank = page.findViewById<WaveLoadingView>(ViewIds.mashTankView)
        assertEquals(80, tank.progressValue)
        assertEquals("40.00 L", tank.centerTitle)
        assertEquals(storedWater(), single<MashPreferences>().water, 0.001f)
    }

    private fun mashPage(): Pair<MashFragment, View> {
        val main = startMain()
        val page = main.openPage(2)
        return main.supportFragmentManager.fragments.filterIsInstance<MashFragment>().single() to page
    }

    @Test
    fun normalizeMovesTheFreeQuantityIntoTheRatioBounds() {
        val (fragment, page) = mashPage()
        val mash = single<MashPreferences>()

        page.findViewById<View>(ViewIds.imageButtonWaterVol).performClick()
        mash.water = 10f
        mash.sugar = 10f
        // Water is held at 10 L, so sugar moves: 10 kg gives a ratio of 1, below the bar's 2, and
        // sugar becomes 10 / 2 = 5 kg.
        fragment.normalize(page, mash)
        assertEquals(10f, mash.water, 0.001f)
        assertEquals(5f, mash.sugar, 0.001f)

        page.findViewById<View>(ViewIds.imageButtonSugarWeight).performClick()
        mash.water = 30f
        mash.sugar = 4f
        // Sugar is held at 4 kg: the ratio of 7.5 is over the bar's 6, so water becomes 4 × 6 = 24
        // L.
        fragment.normalize(page, mash)
        assertEquals(24f, mash.water, 0.001f)
        assertEquals(4f, mash.sugar, 0.001f)
    }

    @Test
    fun normalizeScalesDownWhatIsOverItsMaximum() {
        val (fragment, page) = mashPage()
        val mash = single<MashPreferences>()

        // Volume over 50 L: water and sugar shrink together
        mash.water = 45f
        mash.sugar = 15.87f
        // The mix is scaled down until its blended volume is 50 L, keeping the water to sugar
        // ratio.
        fragment.normalize(page, mash)
        assertEquals(50f, mash.blendedVolume, 0.001f)
        assertEquals(45f / 15.87f, mash.waterSugarRatio, 0.001f)

        // Sugar over half the mash volume
        mash.water = 1f
        mash.sugar = 30f
        // 30 kg is capped at 25 kg, and water shrinks by the same 25/30 factor.
        fragment.normalize(page, mash)
        assertEquals(25f, mash.sugar, 0.001f)
        assertEquals(1f * 25f / 30f, mash.water, 0.001f)
    }
}
