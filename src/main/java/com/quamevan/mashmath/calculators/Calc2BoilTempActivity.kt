/*
 * Shows the boiling point of a liquid from its strength and the air pressure, both set on bars.
 * Strength is looked up by straight-line interpolation in a table of boiling points at 760 mmHg,
 * then shifted by 0.037 C for each mmHg of difference. Pressure is always held in mmHg; the kPa
 * bar, shown when Settings does not choose mmHg, converts on each move. The temperature is shown
 * in Celsius or Fahrenheit and the pressure in the chosen unit.
 */
package com.quamevan.mashmath.calculators

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quamevan.mashmath.R
import com.quamevan.mashmath.model.Settings
import com.quamevan.mashmath.util.UnitConvertersKt.celsiusToFahrenheit
import com.quamevan.mashmath.util.UnitConvertersKt.kpaToMmHg
import com.quamevan.mashmath.util.UnitConvertersKt.mmHgToKpa
import com.xw.repo.BubbleSeekBar
import org.koin.android.ext.android.inject

/**
 * Boiling point of a liquid of a given strength at a given air pressure.
 */
class Calc2BoilTempActivity : AppCompatActivity() {

    private val appSettings: Settings by inject()

    private var strength = 40f
    private var pressureMmHg = 760f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calc2)
        findViewById<View>(R.id.imageButtonCalc2Exit).setOnClickListener { finish() }

        // The bar stops at 96, the table's last point, so its values stay inside the table.
        findViewById<BubbleSeekBar>(R.id.bsbc2Beverage).follow(0f, 96f, strength) {
            strength = it
            showResult()
        }
        val pressureBar = unitBar(appSettings.isMmHg, R.id.bsbc2PressuremmHg, R.id.textViewc2PressuremmHgHdr,
            R.id.bsbc2PressurePa, R.id.textViewc2PressuremmPaHdr)
        if (appSettings.isMmHg) {
            pressureBar.follow(650f, 800f, pressureMmHg) {
                pressureMmHg = it
                showResult()
            }
        } else {
            pressureBar.follow(86.7f, 106.7f, mmHgToKpa(pressureMmHg)) {
                pressureMmHg = kpaToMmHg(it)
                showResult()
            }
        }
        showResult()
    }

    private fun showResult() {
        // At 40 % and 700 mmHg: 84.26 + 0.037 × (700 - 760) = 84.26 - 2.22 = 82.04, shown as 82.0
        // °C.
        val boilingC = boilingPointC(strength) + 0.037f * (pressureMmHg - 760f)
        val temperature = if (appSettings.isCelsius) {
            getString(R.string.calc2_format_celsius, boilingC)
        } else {
            getString(R.string.calc2_format_fahrenheit, celsiusToFahrenheit(boilingC))
        }
        findViewById<TextView>(R.id.tvCalc2Temp).text = temperature
        findViewById<TextView>(R.id.tvCalc2MainTemp).text = temperature
        findViewById<TextView>(R.id.tvCalc2Pressure).text = if (appSettings.isMmHg) {
            getString(R.string.calc2_format_mmhg, pressureMmHg)
        } else {
            getString(R.string.calc2_format_kpa, mmHgToKpa(pressureMmHg))
        }
    }

    /**
     * Boiling point at 760 mmHg, interpolated on a straight line between the table's points.
     */
    private fun boilingPointC(strength: Float): Float {
        // Picks the first index whose table strength is at or above the input, else the last; 40
        // gives index 4, the 32..52 segment, share 0.4 and 85.3 + 0.4 × (82.7 - 85.3) = 84.26.
        val i = (1 until STRENGTHS.size).first { strength <= STRENGTHS[it] || it == STRENGTHS.size - 1 }
        val share = (strength - STRENGTHS[i - 1]) / (STRENGTHS[i] - STRENGTHS[i - 1])
        return BOILING_POINTS[i - 1] + share * (BOILING_POINTS[i] - BOILING_POINTS[i - 1])
    }

    companion object {
        /**
         * Both tables must have the same length and rising strengths; a strength of 0 gives
         * exactly 100.
         */
        private val STRENGTHS = floatArrayOf(0f, 6f, 20f, 32f, 52f, 71f, 84f, 96f)
        private val BOILING_POINTS = floatArrayOf(100f, 95.5f, 89f, 85.3f, 82.7f, 80.7f, 79.3f, 78.2f)
    }
}
