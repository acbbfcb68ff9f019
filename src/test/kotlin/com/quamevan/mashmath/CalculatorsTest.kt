/*
 * Checks the info page's four calculator cards and each calculator's results for worked inputs set
 * by dragging its bars. Unit choices are written to the Settings singleton before launch, because
 * each calculator reads them once in onCreate to pick which bar shows.
 */
package com.quamevan.mashmath

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quamevan.mashmath.calculators.Calc1BevTempActivity
import com.quamevan.mashmath.calculators.Calc2BoilTempActivity
import com.quamevan.mashmath.calculators.Calc3AddWaterActivity
import com.quamevan.mashmath.calculators.Calc4BrixActivity
import com.quamevan.mashmath.model.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CalculatorsTest : AppTest() {

    /**
     * The window's decor view serves as the root for finding views by id.
     */
    private fun <T : Activity> open(type: Class<T>): View = launch(type).window.decorView

    private fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also { idle() }

    /** J3: the Info page shows four cards in two columns; a tap on each starts its calculator. */
    @Test
    fun cardsOpenTheirCalculators() {
        val main = startMain()
        val cards = main.findViewById<RecyclerView>(ViewIds.infoRecyclerView)
        assertEquals(4, cards.childCount)
        // Equal tops for the first two cards and a lower third card show the two-column grid.
        assertEquals(cards.getChildAt(0).top, cards.getChildAt(1).top)
        assertTrue(cards.getChildAt(2).top > cards.getChildAt(0).top)
        val opened = (0 until 4).map {
            cards.getChildAt(it).performClick()
            // Each click queues one start intent; nextStartedActivity takes them in click order.
            shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(Calc1BevTempActivity::class, Calc2BoilTempActivity::class, Calc3AddWaterActivity::class,
            Calc4BrixActivity::class).map { it.java.name }, opened)
    }

    /** J4: 50 % measured at 30 C is 47 % at 20 C; the exit button finishes the screen. */
    @Test
    fun strengthAtTemperature() {
        val calculator = launch(Calc1BevTempActivity::class.java)
        val screen = calculator.window.decorView
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bsbTemperatureF).visibility)
        screen.drag(R.id.bsbBeverage, 50f, 0f, 100f)
        // 30 C gives 0.3 × (20 - 30) = -3.0, so 50 % reads 47.0 %.
        screen.drag(R.id.bsbTemperatureC, 30f, 0f, 40f)
        assertEquals("-3.0 %", screen.text(R.id.tvCalc1Correction))
        assertEquals("47.0 %", screen.text(R.id.tvCalc1RealBev))
        assertEquals("47.0 %", screen.text(R.id.tvCalc1MainBev))
        screen.findViewById<View>(R.id.imageButtonCalc1Exit).performClick()
        assertTrue(calculator.isFinishing)
    }

    @Test
    fun strengthAtTemperatureInFahrenheitStaysWithinRange() {
        single<Settings>().setCelsius(false)
        val screen = open(Calc1BevTempActivity::class.java)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bsbTemperatureC).visibility)
        screen.drag(R.id.bsbBeverage, 1f, 0f, 100f)
        // 86 F is 30 C, the same -3.0 correction, but 1 % minus 3 is clamped to 0.0 %.
        screen.drag(R.id.bsbTemperatureF, 86f, 32f, 104f)
        assertEquals("-3.0 %", screen.text(R.id.tvCalc1Correction))
        assertEquals("0.0 %", screen.text(R.id.tvCalc1RealBev))
    }

    /** J5: 40 % boils at 84.26 C at 760 mmHg, 2.22 C lower at 700 mmHg. */
    @Test
    fun boilingTemperature() {
        val screen = open(Calc2BoilTempActivity::class.java)
        screen.drag(R.id.bsbc2Beverage, 40f, 0f, 96f)
        // 40 % lies between the table points 32 and 52: 84.26 C at 760 mmHg, minus 0.037 × 60 =
        // 2.22 at 700 mmHg.
        screen.drag(R.id.bsbc2PressuremmHg, 700f, 650f, 800f)
        assertEquals("82.0 °C", screen.text(R.id.tvCalc2Temp))
        assertEquals("82.0 °C", screen.text(R.id.tvCalc2MainTemp))
        assertEquals("700 mmHg", screen.text(R.id.tvCalc2Pressure))
    }

    @Test
    fun boilingTemperatureInFahrenheitAndKilopascals() {
        single<Settings>().setCelsius(false)
        single<Settings>().setMmHg(false)
        val screen = open(Calc2BoilTempActivity::class.java)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bsbc2PressuremmHg).visibility)
        screen.drag(R.id.bsbc2Beverage, 0f, 0f, 96f)
        // 0 % boils at 100 C at 760 mmHg; 100 kPa is slightly lower, so the result is just under
        // 212 F.
        screen.drag(R.id.bsbc2PressurePa, 100f, 86.7f, 106.7f)
        assertEquals("211.3 °F", screen.text(R.id.tvCalc2Temp))
        assertEquals("100.0 kPa", screen.text(R.id.tvCalc2Pressure))
    }

    /** J6: 20 L of 60 % takes 10 L of water to reach 40 %. */
    @Test
    fun waterToAdd() {
        val screen = open(Calc3AddWaterActivity::class.java)
        screen.drag(R.id.bsbc3StartVol, 20f, 0f, 50f)
        screen.drag(R.id.bsbc3StartBev, 60f, 0f, 100f)
        screen.drag(R.id.bsbc3EndBev, 40f, 0f, 100f)
        // 20 × 60 / 40 = 30 L at the end, so 10 L of water is added.
        assertEquals("10.00 L", screen.text(R.id.tvCalc3AddWater))
        assertEquals("10.00 L", screen.text(R.id.tvCalc3MainWater))
        assertEquals("30.00 L", screen.text(R.id.tvCalc3EndVol))

        // A wanted strength above the start, and then 0, both add no water and keep the end at the
        // start volume.
        screen.drag(R.id.bsbc3EndBev, 70f, 0f, 100f)
        assertEquals("0.00 L", screen.text(R.id.tvCalc3AddWater))
        assertEquals("20.00 L", screen.text(R.id.tvCalc3EndVol))
        screen.drag(R.id.bsbc3EndBev, 0f, 0f, 100f)
        assertEquals("0.00 L", screen.text(R.id.tvCalc3AddWater))
    }

    /** J7: from 20 to 5 Brix the gravity falls from 1.083 to 1.020, about 8.3 %. */
    @Test
    fun brixAndStrength() {
        val screen = open(Calc4BrixActivity::class.java)
        screen.drag(R.id.bsbc4StartBrix, 20f, 0f, 40f)
        screen.drag(R.id.bsbc4EndBrix, 5f, 0f, 40f)
        assertEquals("20.0 °Bx", screen.text(R.id.tvCalc4StartBrix))
        assertEquals("1.083", screen.text(R.id.tvCalc4StartGravity))
        // 20 Brix gives 1.0830 and 5 Brix gives 1.0197; (1.0830 - 1.0197) × 131.25 ≈ 8.3.
        assertEquals("1.020", screen.text(R.id.tvCalc4FinalGravity))
        assertEquals("8.3 %", screen.text(R.id.tvCalc4Bev))
        assertEquals("8.3 %", screen.text(R.id.tvCalc4MainBev))

        // A final Brix above the start makes the gravity drop negative, and it is floored to 0.0
        // %.
        screen.drag(R.id.bsbc4EndBrix, 30f, 0f, 40f)
        assertEquals("0.0 %", screen.text(R.id.tvCalc4Bev))
    }
}
