/*
 * Turns the start and final Brix set on two bars into specific gravities with one formula, and
 * shows both Brix values, both gravities and a strength of 131.25 times the gravity drop. The
 * strength is floored at 0, so a final Brix above the start reads 0.0 %.
 */
package com.quamevan.mashmath.calculators

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quamevan.mashmath.R
import com.xw.repo.BubbleSeekBar

/**
 * Strength of a fermented mash from its start and final Brix, through their specific gravities.
 */
class Calc4BrixActivity : AppCompatActivity() {

    private var startBrix = 20f
    private var finalBrix = 2f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calc4)
        findViewById<View>(R.id.imageButtonCalc4Exit).setOnClickListener { finish() }

        findViewById<BubbleSeekBar>(R.id.bsbc4StartBrix).follow(0f, 40f, startBrix) {
            startBrix = it
            showResult()
        }
        findViewById<BubbleSeekBar>(R.id.bsbc4EndBrix).follow(0f, 40f, finalBrix) {
            finalBrix = it
            showResult()
        }
        showResult()
    }

    private fun showResult() {
        val startGravity = gravity(startBrix)
        val finalGravity = gravity(finalBrix)
        // From 20 to 5 Brix the gravities are 1.0830 and 1.0197; the drop 0.0633 × 131.25 ≈ 8.3 %.
        val strength = ((startGravity - finalGravity) * 131.25f).coerceAtLeast(0f)
        findViewById<TextView>(R.id.tvCalc4StartBrix).text = getString(R.string.calc4_format_brix, startBrix)
        findViewById<TextView>(R.id.tvCalc4FinalBrix).text = getString(R.string.calc4_format_brix, finalBrix)
        findViewById<TextView>(R.id.tvCalc4StartGravity).text = getString(R.string.calc4_format_gravity, startGravity)
        findViewById<TextView>(R.id.tvCalc4FinalGravity).text = getString(R.string.calc4_format_gravity, finalGravity)
        val strengthText = getString(R.string.stringPercentFormat1f, strength)
        findViewById<TextView>(R.id.tvCalc4Bev).text = strengthText
        findViewById<TextView>(R.id.tvCalc4MainBev).text = strengthText
    }

    /**
     * At 20 Brix: 20 / (258.6 - 20 / 258.2 × 227.1) = 20 / 241.01 ≈ 0.0830, so 1.083; 0 Brix gives
     * exactly 1.
     */
    private fun gravity(brix: Float) = 1f + brix / (258.6f - brix / 258.2f * 227.1f)
}
