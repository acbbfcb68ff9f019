package com.quamevan.mashmath.calculators

import android.app.Activity
import android.view.View
import com.xw.repo.BubbleSeekBar

/**
 * Hides the bar and header of the unit not chosen and returns the chosen unit's bar.
 */
internal fun Activity.unitBar(firstChosen: Boolean, firstBar: Int, firstHeader: Int, secondBar: Int, secondHeader: Int): BubbleSeekBar {
    val hidden = if (firstChosen) listOf(secondBar, secondHeader) else listOf(firstBar, firstHeader)
    hidden.forEach { findViewById<View>(it).visibility = View.GONE }
    return findViewById(if (firstChosen) firstBar else secondBar)
}

/**
 * Sets the bar's range and start value, then hands every later move of the bar to onMove.
 */
internal fun BubbleSeekBar.follow(min: Float, max: Float, start: Float, onMove: (Float) -> Unit) {
    with(configBuilder) {
        min(min)
        max(max)
        progress(start)
        build()
    }
    setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
        override fun onProgressChanged(bar: BubbleSeekBar?, p: Int, value: Float, fromUser: Boolean) {
            onMove(value)
        }

        override fun getProgressOnActionUp(bar: BubbleSeekBar?, p: Int, value: Float) {
        }

        override fun getProgressOnFinally(bar: BubbleSeekBar?, p: Int, value: Float, fromUser: Boolean) {
        }
    })
}
