package com.quamevan.mashmath.calculators

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quamevan.mashmath.R
import com.xw.repo.BubbleSeekBar

/**
 * Water to add to a volume of one strength to bring it down to the wanted strength.
 */
class Calc3AddWaterActivity : AppCompatActivity() {

    private var startVolume = 10f
    private var startStrength = 60f
    private var endStrength = 40f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calc3)
        findViewById<View>(R.id.imageButtonCalc3Exit).setOnClickListener { finish() }

        findViewById<BubbleSeekBar>(R.id.bsbc3StartVol).follow(0f, 50f, startVolume) {
            startVolume = it
            showResult()
        }
        findViewById<BubbleSeekBar>(R.id.bsbc3StartBev).follow(0f, 100f, startStrength) {
            startStrength = it
            showResult()
        }
        findViewById<BubbleSeekBar>(R.id.bsbc3EndBev).follow(0f, 100f, endStrength) {
            endStrength = it
            showResult()
        }
        showResult()
    }

    private fun showResult() {
        // Water can only lower the strength: a wanted strength of 0 or not below the start adds none
        val endVolume = if (endStrength > 0f && endStrength < startStrength) {
            startVolume * startStrength / endStrength
        } else {
            startVolume
        }
        val water = getString(R.string.stringVolFormat2f, endVolume - startVolume)
        findViewById<TextView>(R.id.tvCalc3AddWater).text = water
        findViewById<TextView>(R.id.tvCalc3MainWater).text = water
        findViewById<TextView>(R.id.tvCalc3EndVol).text = getString(R.string.stringVolFormat2f, endVolume)
    }
}
