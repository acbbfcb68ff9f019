/*
 * Takes a measured strength and a liquid temperature from two bars and shows the strength
 * corrected to 20 C, clamped to 0..100 %. Temperature is always held in Celsius; when Settings
 * chooses Fahrenheit only the Fahrenheit bar shows, and its values are converted on the way in and
 * out. Each bar move stores its value and redraws all three result texts through showResult.
 */
package com.quamevan.mashmath.calculators

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quamevan.mashmath.R
import com.quamevan.mashmath.model.Settings
import com.quamevan.mashmath.util.UnitConvertersKt.celsiusToFahrenheit
import com.quamevan.mashmath.util.UnitConvertersKt.fahrenheitToCelsius
import com.xw.repo.BubbleSeekBar
import org.koin.android.ext.android.inject

/**
 * Strength measured at a liquid temperature, corrected to 20 C by -0.3 points per degree above.
 */
class Calc1BevTempActivity : AppCompatActivity() {

    private val appSettings: Settings by inject()

    private var measured = 40f
    private var temperatureC = 20f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calc1)
        findViewById<View>(R.id.imageButtonCalc1Exit).setOnClickListener { finish() }

        findViewById<BubbleSeekBar>(R.id.bsbBeverage).follow(0f, 100f, measured) {
            measured = it
            showResult()
        }
        // Only the bar of the chosen unit shows
        val temperatureBar = unitBar(appSettings.isCelsius, R.id.bsbTemperatureC, R.id.textViewBevCalcTempCHdr,
            R.id.bsbTemperatureF, R.id.textViewBevCalcTempFHdr)
        if (appSettings.isCelsius) {
            temperatureBar.follow(0f, 40f, temperatureC) {
                temperatureC = it
                showResult()
            }
        } else {
            // The 32..104 Fahrenheit range is converted back to Celsius on each move, so
            // showResult only ever sees Celsius.
            temperatureBar.follow(32f, 104f, celsiusToFahrenheit(temperatureC)) {
                temperatureC = fahrenheitToCelsius(it)
                showResult()
            }
        }
        showResult()
    }

    private fun showResult() {
        // The correction is 0.3 per degree below 20 C and negative above it: at 30 C it is 0.3 ×
        // -10 = -3.0, so 50 % reads 47.0 %.
        val correction = 0.3f * (20f - temperatureC)
        // Clamped so that a low reading in warm liquid, such as 1 % at 30 C giving -2, shows 0.0 %
        // rather than a negative strength.
        val real = (measured + correction).coerceIn(0f, 100f)
        findViewById<TextView>(R.id.tvCalc1Correction).text = getString(R.string.calc1_format_correction, correction)
        val realText = getString(R.string.stringPercentFormat1f, real)
        findViewById<TextView>(R.id.tvCalc1RealBev).text = realText
        findViewById<TextView>(R.id.tvCalc1MainBev).text = realText
    }
}
