/*
 * Tests the boil page and the Mix model behind it: adding parts from the bars, refusing parts that
 * overflow the cube, removing with Undo, clearing all, reloading stored parts and splitting the
 * extract into heads, body and tails. The UI tests share the Koin Mix singleton, so parts added
 * through single<Mix>() before startMain appear as rows.
 */
package com.quamevan.mashmath

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quamevan.mashmath.boil.BoilFragment
import com.quamevan.mashmath.model.Mix
import com.quamevan.mashmath.model.MixPart
import me.itangqi.waveloadingview.WaveLoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import com.google.android.material.R as MaterialR

class BoilTest : AppTest() {

    /**
     * Looked up on each use because the list's children change after every add and remove.
     */
    private val rows get() = main.findViewById<RecyclerView>(R.id.cubeMixRecyclerView)
    private lateinit var main: MainActivity

    /**
     * Reads a row's first three text children; in the asserts they hold extract, strength and part
     * volume.
     */
    private fun row(index: Int) = (rows.getChildAt(index) as android.view.ViewGroup).let { row ->
        (0 until 3).map { (row.getChildAt(it) as TextView).text.toString() }
    }

    private fun snackbar(): String = main.findViewById<TextView>(MaterialR.id.snackbar_text).text.toString()

    private fun pressSnackbarAction() {
        main.findViewById<View>(MaterialR.id.snackbar_action).performClick()
        idle()
    }

    /** J9: the bars set the next part, Add puts it in the cube, a part that does not fit is refused. */
    @Test
    fun addPartsUntilTheCubeIsFull() {
        main = startMain()
        val page = main.openPage(3)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.zeroWarningLayer).visibility)
        page.drag(R.id.bsbVolume, 5f, 0f, 10f)
        page.drag(R.id.bsbStrength, 50f, 0f, 100f)
        page.findViewById<View>(R.id.addButton).performClick()
        idle()

        // 5 L at 50 % gives 2500 ml of extract.
        assertEquals(listOf("2500 ml", "50 %", "5.0 L"), row(0))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cubeMixLayer).visibility)
        val binding = main.supportFragmentManager.fragments.filterIsInstance<BoilFragment>().single().binding
        assertEquals("Next part: 5.0 L at 50 %", binding.promptText.text.toString())
        // With the cube's starting 50 L, 5 L leaves 45 L, and the tank is filled to 10 %.
        assertEquals("50.0 L", binding.cubeVolumeText.text.toString())
        assertEquals("45.0 L", binding.cubeRestText.text.toString())
        assertEquals("2.50 L", binding.totalExtractText.text.toString())
        // Heads at 10 % and tails at 5 % of the 2.5 L extract come to 250 ml and 125 ml.
        assertEquals("250 ml", binding.headVolumeText.text.toString())
        assertEquals("(10 %)", binding.headText.text.toString())
        assertEquals("125 ml", binding.tailVolumeText.text.toString())
        assertEquals("(5 %)", binding.tailText.text.toString())
        assertEquals(10, page.findViewById<WaveLoadingView>(R.id.tankView).progressValue)

        page.drag(R.id.bsbVolume, 10f, 0f, 10f)
        // The 45 L left takes four 10 L parts; the fifth finds only 5 L free, is refused and shows
        // the snackbar.
        repeat(5) { page.findViewById<View>(R.id.addButton).performClick() }
        idle()
        assertEquals("No space left in the cube for this part", snackbar())
        assertEquals(5, single<Mix>().parts.size)
        assertEquals("5.0 L", binding.cubeRestText.text.toString())
    }

    /** J10: a tap on a row removes its part, Undo puts it back; Delete all empties the cube on Yes. */
    @Test
    fun removePartsWithUndoAndDeleteAll() {
        // Koin is already running from the Robolectric Application, so these parts are in place
        // before the page shows.
        single<Mix>().addPart(MixPart(3f, 0.4f))
        single<Mix>().addPart(MixPart(2f, 0.1f))
        main = startMain()
        val page = main.openPage(3)
        assertEquals(2, rows.childCount)

        rows.getChildAt(0).performClick()
        idle()
        assertEquals(1, rows.childCount)
        // Removing the first part leaves 2 L at 10 %, which is 200 ml of extract.
        assertEquals(listOf("200 ml", "10 %", "2.0 L"), row(0))
        assertEquals("Removed 3.0 L / 40 %", snackbar())
        pressSnackbarAction()
        assertEquals(2, rows.childCount)
        assertEquals(5f, single<Mix>().totalVolume, 0.001f)

        page.findViewById<View>(R.id.deleteAllButton).performClick()
        idle()
        assertEquals("Delete all parts?", snackbar())
        // Delete all only empties the cube after the snackbar's Yes action.
        pressSnackbarAction()
        assertEquals(0, single<Mix>().parts.size)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.zeroWarningLayer).visibility)
        assertFalse(page.findViewById<View>(R.id.deleteAllButton).isEnabled)
    }

    @Test
    fun partFitsOnlyIntoTheRestOfTheCube() {
        val mix = Mix(RuntimeEnvironment.getApplication())
        mix.setCubeVolume(10f)
        mix.addPart(MixPart(7f, 0.4f))
        mix.currentAddVolume = 3.5f
        // 3.5 L exceeds the 3 L left and is refused; exactly 3 L fits, so the fit check allows
        // equality.
        assertFalse(mix.addCurrentAdd())
        assertEquals(1, mix.parts.size)
        mix.currentAddVolume = 3f
        assertTrue(mix.addCurrentAdd())
        assertEquals(0f, mix.remainingVolume, 0.001f)
    }

    @Test
    fun savedPartsComeBackAndEmptyOnesAreSkipped() {
        val context = RuntimeEnvironment.getApplication()
        val mix = Mix(context)
        mix.addPart(MixPart(3f, 0.4f))
        mix.addPart(MixPart(2f, 0.1f))
        // Raises the stored count past the two real parts with a zero-volume entry; the reload
        // must skip it and keep the others in order.
        context.getSharedPreferences("MASHMATH_MIX_NEW", Context.MODE_PRIVATE).edit()
            .putInt("MIX_ARRAY_COUNT", 3).putFloat("MIX_ARRAY_VOL_3", 0f).commit()

        val loaded = Mix(context)
        assertEquals(listOf(3f to 0.4f, 2f to 0.1f), loaded.parts.map { it.volume to it.strength })
    }

    @Test
    fun headsBodyAndTailsAreSharesOfTheExtract() {
        val mix = Mix(RuntimeEnvironment.getApplication())
        mix.addPart(MixPart(10f, 0.4f))
        mix.addPart(MixPart(10f, 0.2f))
        mix.headPart = 0.1f
        mix.tailPart = 0.05f
        // 10 × 0.4 + 10 × 0.2 = 6 L of extract; heads 0.1 × 6 = 600 ml, tails 300 ml, body 6 - 0.9
        // = 5.1 L, and 6 of 20 L makes 30 %.
        assertEquals(6f, mix.totalExtract, 0.001f)
        assertEquals(600, mix.headVolumeMilli)
        assertEquals(300, mix.tailVolumeMilli)
        assertEquals(5.1f, mix.coreVolume, 0.001f)
        assertEquals(30, mix.mixStrengthPercent)
    }
}
