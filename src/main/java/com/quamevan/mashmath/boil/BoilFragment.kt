/*
 * Shows the mash being assembled in a tank view and lets the user add, delete and restore mix
 * parts with two seek bars and buttons. Every change follows the same path: mutate the injected
 * Mix, notify the RecyclerView adapter that wraps mix.parts, redraw the tank through
 * updateTankView, then push mix into the binding and execute bindings. Cube volume and head and
 * tail fractions are copied from Settings in onCreateView and again in refreshMix, which a local
 * broadcast triggers. The binding is created in onCreateView and must exist before any listener or
 * refreshMix touches the views.
 */
package com.quamevan.mashmath.boil

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quamevan.mashmath.R
import com.quamevan.mashmath.menu.MixPartAdapter
import com.quamevan.mashmath.binding.CubeMixBinding
import com.quamevan.mashmath.model.Mix
import com.quamevan.mashmath.model.Settings
import com.quamevan.mashmath.util.Side
import com.quamevan.mashmath.util.AnalyticsKt.logEvent
import com.quamevan.mashmath.util.DrawableExtensionsKt.connectPictureById
import com.google.android.material.snackbar.Snackbar
import com.xw.repo.BubbleSeekBar

import kotlinx.android.synthetic.main.fragment_boil.*

import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Implements InfoHost, and is registered for "update_boil" local broadcasts for the whole span
 * from onCreate to onDestroy.
 */
class BoilFragment : Fragment(), InfoHost {

    /**
     * Resolved lazily from Koin on first access; supplies cube volume and head and tail
     * percentages.
     */
    private val appSettings: Settings by inject()

    /**
     * Holds the parts list and the current add values that every handler reads and mutates.
     */
    private val mix: Mix by inject()

    /**
     * Assigned in onCreateView; refreshMix checks isInitialized before using it.
     */
    lateinit var binding: CubeMixBinding

    /**
     * Any other action, or a null intent, matches no branch and is ignored.
     */
    private val boilUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                "update_boil" -> refreshMix()
            }
        }
    }

    /**
     * Recomputes fill percent, empty-state visibility and the caption, then writes them onto the
     * tank view.
     */
    private fun updateTankView(binding: CubeMixBinding, context: Context) {
        // toInt truncates the fill ratio toward zero, so a fill just under 40 percent still counts
        // as 39.
        val percent = (mix.totalVolume / mix.cubeVolume * 100).toInt()
        binding.tankView.progressValue = percent

        // All titles are blanked first so only the branch chosen below shows text; a percent
        // outside 0..100 matches no branch and leaves the tank with no caption.
        binding.tankView.centerTitle = ""
        binding.tankView.topTitle = ""
        binding.tankView.bottomTitle = ""

        // With no parts the delete-all button is disabled and dimmed to 0.7 alpha, and the wave
        // animation pauses.
        if (mix.parts.size > 0) {
            binding.cubeMixLayer.visibility = View.VISIBLE
            binding.zeroWarningLayer.visibility = View.GONE
            binding.deleteAllButton.isEnabled = true
            binding.deleteAllButton.alpha = 1.0f
            binding.tankView.startWave()
        } else {
            binding.cubeMixLayer.visibility = View.GONE
            binding.zeroWarningLayer.visibility = View.VISIBLE
            binding.deleteAllButton.isEnabled = false
            binding.deleteAllButton.alpha = 0.7f
            binding.tankView.pauseWave()
        }

        val volCondition1f = String.format(
                context.getString(R.string.stringVolFormat1f),
                mix.totalVolume
        )

        val bevCondition0d = String.format(
                context.getString(R.string.stringBevFormat0d),
                mix.mixStrengthPercent
        )

        val formatString = "$volCondition1f / $bevCondition0d"

        val colorDefault = ContextCompat.getColor(context, R.color.primaryTextColor)
        val colorAlt = ContextCompat.getColor(context, R.color.secondaryColor)

        // 0..39 puts the caption in the center in the secondary color, 40..69 moves it to the
        // bottom, and 70..100 returns it to the center in the primary text color.
        when (percent) {
            in 0..39 -> {
                with(binding.tankView) {
                    centerTitle = formatString
                    centerTitleColor = colorAlt
                    centerTitleStrokeColor = colorAlt
                }
            }
            in 40..69 -> {
                with(binding.tankView) {
                    bottomTitle = formatString
                    bottomTitleColor = colorDefault
                    bottomTitleStrokeColor = colorDefault
                }
            }
            in 70..100 -> {
                with(binding.tankView) {
                    centerTitle = formatString
                    centerTitleColor = colorDefault
                    centerTitleStrokeColor = colorDefault
                }
            }
        }

        // Forces a redraw so the new progress and titles show at once.
        binding.tankView.invalidate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment, so a broadcast can reach refreshMix when no view exists.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                boilUpdateReceiver, IntentFilter("update_boil")
        )
    }

    /**
     * Unregisters before super.onDestroy so the receiver registered in onCreate is removed while
     * the context is still available.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(boilUpdateReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inflates the layout, syncs mix with settings, sets up the seek bars, list and buttons, and
     * draws the tank once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        logEvent("FRAG BOIL STARTED")

        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_boil,
                container,
                false
        )

        // Clears all parts when the stored cube volume is larger than the one now set in settings.
        if (mix.cubeVolume > appSettings.cubeVolume) {
            Timber.d("+++++ CLEAR MIX ON BINDING +++++")
            mix.clear()
        }

        mix.cubeVolume = appSettings.cubeVolume
        // Percent to fraction: a head percent of 10 becomes 0.1.
        mix.headPart = appSettings.headPercent / 100F
        mix.tailPart = appSettings.tailPercent / 100F

        binding.bsbVolume.apply {
            //  устанавливаем границы и текущую стартовую позицию регулятора BubbleSeekBar
            with(configBuilder) {
                min(mix.bsbVolumeMin)
                max(mix.bsbVolumeMax)
                // Seeds the volume bar with the volume currently pending to be added.
                progress(mix.getCurrentAddVolume())
                build()
            }
        }

        // СТАРТОВОЕ ЗНАЧЕНИЕ ДЛЯ ALC ДЛЯ BSB
        binding.bsbStrength.apply {
            //  устанавливаем границы и текущую стартовую позицию регулятора BubbleSeekBar
            with(configBuilder) {
                min(mix.bsbStrengthMin)
                max(mix.bsbStrengthMax)
                // Strength is kept as a fraction, so 0.4 is shown as 40 on the bar.
                progress(mix.getCurrentAddStrength() * 100)
                build()
            }
        }

        connectPictureById(
                binding.addButton,
                requireContext(),
                R.drawable.ic_add_button,
                Side.LEFT
        )

        connectPictureById(
                binding.deleteAllButton,
                requireContext(),
                R.drawable.ic_delete_all,
                Side.LEFT
        )

        // Binds mix to the layout; executePendingBindings applies it now rather than on the next
        // frame.
        binding.volumeModel = mix
        binding.executePendingBindings()

        // ИНИЦИАЛИЗИРУЕМ И НАПОЛНЯЕМ БУ ДЛЯ ОТОБРАЖЕНИЯ КОКТЕЙЛЬНЫХ ПАТРОНЧИКОВ
        binding.cubeMixRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The adapter reads mix.parts directly, so each mutation of the list must be followed by
        // notifyDataSetChanged.
        val mixPartAdapter = MixPartAdapter(
                requireContext(),
                mix.parts
        )

        binding.cubeMixRecyclerView.adapter = mixPartAdapter

        /// КОЛБЭК ДЛЯ УДАЛЕНИЯ ЭЛЕМЕНТА
        mixPartAdapter.setListener(object : MixPartAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Clicking a row removes that part at once and offers an undo.
                showSnackbarForDelete(position, requireContext(), binding)
            }
        })

        // удаление всего замеса
        binding.deleteAllButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Deleting everything only happens when the user taps the yes action of this
                // snackbar; dismissing it leaves the mix as it was.
                val msg = context!!.getString(R.string.delAllMsg)
                val snackBar = Snackbar
                        .make(activity!!.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG)
                snackBar.setAction(context!!.getString(R.string.buttonYesTxt),
                        object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                mix.clear()
                                val rView: RecyclerView = binding.cubeMixRecyclerView
                                val adapter = rView.adapter as MixPartAdapter
                                adapter.notifyDataSetChanged()
                                updateTankView(binding, context!!)
                                // 1 is the binding variable id of the mix
                                binding.setVariable(1, mix)
                                binding.executePendingBindings()
                            }
                        })
                snackBar.show()
            }
        })

        // Draws the tank for the mix state as it stands after the possible clear above.
        updateTankView(binding, context!!)

        binding.bsbVolume.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun getProgressOnActionUp(bar: BubbleSeekBar?, p: Int, float: Float) {
            }

            override fun onProgressChanged(bar: BubbleSeekBar?, p: Int, float: Float, b: Boolean) {
                // Updates the pending add volume on every move without saving; saving happens once
                // the drag finishes.
                mix.setCurrentAddVolume(float)
                binding.setVariable(1, mix)
                binding.executePendingBindings()
            }

            override fun getProgressOnFinally(bar: BubbleSeekBar?, p: Int, float: Float, b: Boolean) {
                mix.save()
            }
        })

        binding.bsbStrength.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun getProgressOnActionUp(bar: BubbleSeekBar?, p: Int, float: Float) {
            }

            override fun onProgressChanged(bar: BubbleSeekBar?, p: Int, float: Float, b: Boolean) {
                // сохраняем крепость для последнего элемента
                mix.setCurrentAddStrength(float / 100)
                binding.setVariable(1, mix)
                binding.executePendingBindings()
            }

            override fun getProgressOnFinally(bar: BubbleSeekBar?, p: Int, float: Float, b: Boolean) {
                // Persists the mix once the strength bar settles.
                mix.save()
            }
        })

        binding.addButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // addCurrentAdd returns false when the part cannot be added, shown to the user as
                // a no-space message; nothing is redrawn in that case.
                val result = mix.addCurrentAdd()
                if (result) {
                    updateTankView(binding, requireContext())
                    val rView: RecyclerView = binding.cubeMixRecyclerView
                    val adapter: MixPartAdapter = rView.adapter as MixPartAdapter
                    adapter.notifyDataSetChanged()
                    binding.setVariable(1, mix)
                    binding.executePendingBindings()
                } else {
                    Snackbar.make(
                            activity!!.findViewById(android.R.id.content),
                            R.string.no_space,
                            Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        })
        return binding.getRoot()
    }

    /**
     * Removes the part at position, redraws everything, and shows a snackbar naming the removed
     * volume and strength with an undo action.
     */
    fun showSnackbarForDelete(position: Int, context: Context, binding: CubeMixBinding) {
        // The flag is flipped before removal, and partTemp refers to the same object. An undo
        // flips it back before re-adding the part.
        mix.parts[position].isEnabled = !mix.parts[position].isEnabled
        // сохраняем во временную переменную - для возобновления в снекбаре
        val partTemp = mix.parts[position]
        // удаляем
        mix.removePart(position)

        Timber.d("DEL>>>>>>>>>>>>> " + position)

        // Reaches the list through the synthetic view accessor rather than the binding passed in.
        cubeMixRecyclerView.adapter!!.notifyDataSetChanged()
        // адаптер.обновить
        updateTankView(binding, context)
        binding.setVariable(1, mix)
        binding.executePendingBindings()

        val con = context
        val volCondition1f = String.format(
                con.getString(R.string.stringVolFormat1f),
                partTemp.volume
        )
        val bevCondition0d = String.format(
                con.getString(R.string.stringBevFormat0d),
                (partTemp.strength * 100).toInt()
        )
        val msg = String.format(
                con.getString(R.string.undoMessageFmt),
                volCondition1f,
                bevCondition0d
        )

        val undoButtonText = con.getString(R.string.undoButtonText)
        val snackBar = Snackbar
                .make(activity!!.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG)
        snackBar.setAction(undoButtonText,
                object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Undo flips the flag back and re-adds the same object through addPart,
                        // then repeats the redraw sequence.
                        partTemp.isEnabled = !partTemp.isEnabled
                        mix.addPart(partTemp)
                        cubeMixRecyclerView.adapter!!.notifyDataSetChanged()
                        updateTankView(binding, con)
                        binding.setVariable(1, mix)
                        binding.executePendingBindings()
                    }
                })
        snackBar.show()
    }

    /**
     * Re-applies settings to the mix after a broadcast, redraws only if a view exists, and always
     * saves.
     */
    fun refreshMix() {
        // Clears the mix when the parts already in it hold more than the cube volume now set in
        // settings.
        if (appSettings.cubeVolume < mix.totalVolume) {
            Timber.d("+++++ CLEAR MIX ON UPDATE FRAG +++++")
            mix.clear()
        }
        mix.cubeVolume = appSettings.cubeVolume
        mix.headPart = appSettings.headPercent / 100F
        mix.tailPart = appSettings.tailPercent / 100F

        // the view may not be created yet, or already destroyed, when the broadcast arrives
        if (::binding.isInitialized && view != null) {
            binding.volumeModel = mix
            updateTankView(binding, requireContext())
            binding.executePendingBindings()
        }
        // Runs whether or not the view was redrawn, so the settings copied above are persisted.
        mix.save()
    }
}
