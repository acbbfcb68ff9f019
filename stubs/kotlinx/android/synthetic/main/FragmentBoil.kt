// Stand-in for the Kotlin Android Extensions' synthetic properties of fragment_boil, which the
// compiler plugin would generate and cannot here: the view is found by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_boil

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quamevan.mashmath.R

val Fragment.cubeMixRecyclerView: RecyclerView get() = requireView().findViewById(R.id.cubeMixRecyclerView)
