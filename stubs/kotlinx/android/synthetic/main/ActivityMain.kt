// Stand-in for the Kotlin Android Extensions' synthetic properties of activity_main, which the
// compiler plugin would generate and cannot here: each finds its view by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.quamevan.mashmath.R

val Activity.button1: Button get() = findViewById(R.id.button1)
val Activity.button2: Button get() = findViewById(R.id.button2)
val Activity.button3: Button get() = findViewById(R.id.button3)
val Activity.button4: Button get() = findViewById(R.id.button4)
val Activity.imageButtonShowMenu: AppCompatButton get() = findViewById(R.id.imageButtonShowMenu)
val Activity.frameShowMenu: ConstraintLayout get() = findViewById(R.id.frameShowMenu)
val Activity.layoutToInflateButtons: LinearLayout get() = findViewById(R.id.layoutToInflateButtons)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
