package com.quamevan.mashmath.calculators

import com.xw.repo.BubbleSeekBar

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
