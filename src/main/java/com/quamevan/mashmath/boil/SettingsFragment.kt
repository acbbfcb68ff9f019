/*
 * Shows and edits the app's unit and volume settings. Two switches pick the temperature and
 * pressure units, and four collapsible rows with seek bars set mash volume, boil volume, heads
 * percent and tails percent. onCreateView fills every control from the injected Settings and then
 * wires the listeners. Tapping a row's header or value goes through bindVolumeRow, which toggles
 * that row, closes any other open row and arms startCounter to auto-hide it. The counting flag and
 * counterJob are shared by all four rows, and releasing a seek bar stores the rounded value and
 * sends a local broadcast named update_mash or update_boil.
 */
package com.quamevan.mashmath.boil

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.quamevan.mashmath.R
import com.quamevan.mashmath.model.Settings
import com.quamevan.mashmath.util.AppInfo
import com.quamevan.mashmath.util.AnalyticsKt.logEvent
import com.quamevan.mashmath.util.PrivacyPolicyKt.openPrivacyPolicy
import com.xw.repo.BubbleSeekBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber
import kotlin.math.roundToInt

class SettingsFragment : Fragment(), InfoHost {

    /**
     * Resolved lazily through Koin, so the first read in onCreateView performs the lookup.
     */
    private val appSettings by inject<Settings>()

    /**
     * Empty until onCreateView assigns the four row layouts. hideOtherLayouts only sees rows in
     * this list, so a new collapsible row must be added here too.
     */
    private var volumeLayouts = listOf<LinearLayout>()

    @Volatile
    private var counting = false

    // The pending auto-hide; opening a row cancels the one left from an earlier opening.
    private var counterJob: Job? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        logEvent("FRAG SETTINGS STARTED")
        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        // The switch state is set before its listener is attached below, so this initial isChecked
        // does not call back into Settings. Unchecked means Celsius and checked means Fahrenheit.
        if (appSettings.isCelsius) {
            view.findViewById<TextView>(R.id.tvSettingTemperatureUnits).text =
                    resources.getString(R.string.settingsTemperatureCelsium)
            view.findViewById<SwitchCompat>(R.id.switch_temperature).isChecked = false
        } else {
            view.findViewById<TextView>(R.id.tvSettingTemperatureUnits).text =
                    resources.getString(R.string.settingsTemperatureFarenheight)
            view.findViewById<SwitchCompat>(R.id.switch_temperature).isChecked = true
        }

        // Same pattern as temperature: unchecked means mmHg and checked means Pa.
        if (appSettings.isMmHg) {
            view.findViewById<TextView>(R.id.tvSettingPressureUnits).text =
                    resources.getString(R.string.settingsPressureMmHg)
            view.findViewById<SwitchCompat>(R.id.switch_pressure).isChecked = false
        } else {
            view.findViewById<TextView>(R.id.tvSettingPressureUnits).text =
                    resources.getString(R.string.settingsPressurePa)
            view.findViewById<SwitchCompat>(R.id.switch_pressure).isChecked = true
        }

        // Init mash volume
        view.findViewById<TextView>(R.id.tvSettingMashVol).text =
                String.format(resources.getString(R.string.stringVolFormat1f), appSettings.mashVolume)

        // The seek bars are positioned from the stored values while no progress listener exists
        // yet. bindVolumeRow installs one only when its row is tapped.
        view.findViewById<BubbleSeekBar>(R.id.bsbMashVol).setProgress(appSettings.mashVolume)

        // Init boil volume
        view.findViewById<TextView>(R.id.tvSettingBoilVol).text =
                String.format(resources.getString(R.string.stringVolFormat1f), appSettings.cubeVolume)

        view.findViewById<BubbleSeekBar>(R.id.bsbBoilVol).setProgress(appSettings.cubeVolume)

        // Init heads percent
        view.findViewById<TextView>(R.id.tvSettingHeads).text =
            String.format(resources.getString(R.string.stringPercentFormat0f), appSettings.headPercent)

        view.findViewById<BubbleSeekBar>(R.id.bsbHeads).setProgress(appSettings.headPercent)

        // Init tails percent
        view.findViewById<TextView>(R.id.tvSettingTails).text =
            String.format(resources.getString(R.string.stringPercentFormat0f), appSettings.tailPercent)

        view.findViewById<BubbleSeekBar>(R.id.bsbTails).setProgress(appSettings.tailPercent)

        /**
         * Temperature setting
         */
        view.findViewById<SwitchCompat>(R.id.switch_temperature).setOnCheckedChangeListener { _, highTemperature ->
            if (!highTemperature) {
                // highTemperature is the switch's new checked state and is inverted into
                // setCelsius, so turning the switch on stores Fahrenheit.
                appSettings.setCelsius(true)
                view.findViewById<TextView>(R.id.tvSettingTemperatureUnits).text =
                        resources.getString(R.string.settingsTemperatureCelsium)
            } else {
                appSettings.setCelsius(false)
                view.findViewById<TextView>(R.id.tvSettingTemperatureUnits).text =
                        resources.getString(R.string.settingsTemperatureFarenheight)
            }
        }

        /**
         * Pressure setting
         */
        view.findViewById<SwitchCompat>(R.id.switch_pressure).setOnCheckedChangeListener { _, highPressure ->
            if (!highPressure) {
                // Inverted like the temperature switch: turning it on stores Pa.
                appSettings.setMmHg(true)
                view.findViewById<TextView>(R.id.tvSettingPressureUnits).text =
                        resources.getString(R.string.settingsPressureMmHg)
            } else {
                appSettings.setMmHg(false)
                view.findViewById<TextView>(R.id.tvSettingPressureUnits).text =
                        resources.getString(R.string.settingsPressurePa)
            }
        }

        // Must be assigned before any row can be opened, because bindVolumeRow passes this list to
        // hideOtherLayouts.
        volumeLayouts = listOf(
            view.findViewById(R.id.layoutMashVol),
            view.findViewById(R.id.layoutBoilVol),
            view.findViewById(R.id.layoutHeads),
            view.findViewById(R.id.layoutTails)
        )

        // The header and the value text of each row call bindVolumeRow with the same ids and
        // delegate, so tapping either one toggles the same row.
        view.findViewById<TextView>(R.id.tvSettingMashVolHeader).setOnClickListener {
            Timber.d(">>> CLICK VOLUME AT -> %s", it.toString())
            bindVolumeRow(
                    R.id.layoutMashVol,
                    R.id.tvSettingMashVol,
                    R.id.bsbMashVol,
                    resources.getString(R.string.stringVolFormat0f)
            ) {
                // The delegate receives the raw float from the seek bar release. roundToInt then
                // toFloat stores whole numbers, so 12.7 becomes 13.0f before update_mash is sent.
                appSettings.setMashVolume(it.roundToInt().toFloat())
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("update_mash"))
            }
        }

        view.findViewById<TextView>(R.id.tvSettingMashVol).setOnClickListener {
            Timber.d(">>> CLICK VOLUME AT -> %s", it.toString())
            bindVolumeRow(
                R.id.layoutMashVol,
                R.id.tvSettingMashVol,
                R.id.bsbMashVol,
                resources.getString(R.string.stringVolFormat0f)
            ) {
                    appSettings.setMashVolume(it.roundToInt().toFloat())
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("update_mash"))
            }
        }

        // Boil volume row: its delegate stores the cube volume and sends update_boil.
        view.findViewById<TextView>(R.id.tvSettingBoilVolHeader).setOnClickListener {
            Timber.d(">>> CLICK VOLUME AT -> %s", it.toString())
            bindVolumeRow(
                R.id.layoutBoilVol,
                R.id.tvSettingBoilVol,
                R.id.bsbBoilVol,
                resources.getString(R.string.stringVolFormat0f)
            ) {
                    appSettings.setCubeVolume(it.roundToInt().toFloat())
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("update_boil"))
            }
        }

        view.findViewById<TextView>(R.id.tvSettingBoilVol).setOnClickListener {
            Timber.d(">>> CLICK VOLUME AT -> %s", it.toString())
            bindVolumeRow(
                R.id.layoutBoilVol,
                R.id.tvSettingBoilVol,
                R.id.bsbBoilVol,
                resources.getString(R.string.stringVolFormat0f)
            ) {
                    appSettings.setCubeVolume(it.roundToInt().toFloat())
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("update_boil"))
            }
        }

        // The heads and tails rows use the percent format string and also send update_boil, like
        // the boil volume row.
        view.findViewById<TextView>(R.id.tvSettingHeadsHeader).setOnClickListener {
            Timber.d(">>> CLICK VOLUME AT -> %s", it.toString())
            bindVolumeRow(
                R.id.layoutHeads,
                R.id.tvSettingHeads,
                R.id.bsbHeads,
                resources.getString(R.string.stringPercentFormat0f)
            ) {
                appSettings.setHeadPercent(it.roundToInt().toFloat())
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("update_boil"))
            }
        }

        view.findViewById<TextView>(R.id.tvSettingHeads).setOnClickListener {
            Timber.d(">>> CLICK VOLUME AT -> %s", it.toString())
            bindVolumeRow(
                R.id.layoutHeads,
                R.id.tvSettingHeads,
                R.id.bsbHeads,
                resources.getString(R.string.stringPercentFormat0f)
            ) {
                appSettings.setHeadPercent(it.roundToInt().toFloat())
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("update_boil"))
            }
        }

        view.findViewById<TextView>(R.id.tvSettingTailsHeader).setOnClickListener {
            Timber.d(">>> CLICK VOLUME AT -> %s", it.toString())
            bindVolumeRow(
                R.id.layoutTails,
                R.id.tvSettingTails,
                R.id.bsbTails,
                resources.getString(R.string.stringPercentFormat0f)
            ) {
                appSettings.setTailPercent(it.roundToInt().toFloat())
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("update_boil"))
            }
        }

        view.findViewById<TextView>(R.id.tvSettingTails).setOnClickListener {
            Timber.d(">>> CLICK VOLUME AT -> %s", it.toString())
            bindVolumeRow(
                R.id.layoutTails,
                R.id.tvSettingTails,
                R.id.bsbTails,
                resources.getString(R.string.stringPercentFormat0f)
            ) {
                appSettings.setTailPercent(it.roundToInt().toFloat())
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("update_boil"))
            }
        }

        // About
        view.findViewById<TextView>(R.id.tvAbout).setOnClickListener {
            // Opens a dialog filled from AppInfo; see showAboutDialog.
            showAboutDialog(requireContext())
        }

        // Privacy Policy
        view.findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            openPrivacyPolicy(requireContext())
        }

        // Contact developer
        view.findViewById<TextView>(R.id.tvContactDeveloper).setOnClickListener {
            // Opens a chooser over mail apps; see launchEmailChooser.
            launchEmailChooser()
        }

        return view
    }

    /**
     * Adds nothing beyond the base Fragment behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Toggles one collapsible row and sets a new listener object on its seek bar. Views are found
     * through requireView, so this must only run while the fragment's view exists. tv and bsb are
     * lazy, so tv is looked up on the first seek bar callback. The listener's closures capture
     * this call's layout, text view, format string and delegate.
     */
    private fun bindVolumeRow(layoutId: Int, tvId: Int, barId: Int, formatter: String, delegate: (v: Float) -> Unit) {
        val layout = this@SettingsFragment.requireView().findViewById<LinearLayout>(layoutId)
        val tv by lazy { this@SettingsFragment.requireView().findViewById<TextView>(tvId) }

        // Only VISIBLE and GONE are handled. A row in any other visibility is neither shown nor
        // hidden, though its listener is still set below.
        when (layout.visibility) {
            View.VISIBLE -> {
                Timber.d(">>> %s VISIBLE -> HIDE IT!!!!", layout.toString())

                // Assumes the row layout carries a LayoutTransition. The disappearing animation is
                // enabled before the visibility change so that the collapse animates.
                layout.layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING)
                layout.visibility = View.GONE
                // Closing by tap also clears counting, so a timer still waiting finds nothing to
                // hide.
                counting = false
            }

            View.GONE -> {
                Timber.d(">>> %s GONE -> SHOW IT!!!!", layout.toString())

                // Closes any other open row first, so at most one row is expanded after this
                // branch.
                hideOtherLayouts(volumeLayouts, layout)
                layout.layoutTransition.enableTransitionType(LayoutTransition.APPEARING)
                layout.visibility = View.VISIBLE
                // Cancelling the earlier job makes its delay throw CancellationException, so only
                // the timer for this opening can hide a row. Example: open mash at t=0 and boil at
                // t=1s; the mash timer dies, and boil hides at about t=4s if untouched.
                counterJob?.cancel()
                counterJob = GlobalScope.launch(Dispatchers.IO) {
                    startCounter(layout)
                }
            }
        }

        val bsb by lazy { this@SettingsFragment.requireView().findViewById<BubbleSeekBar>(barId) }
        bsb.setOnProgressChangedListener(object:
            BubbleSeekBar.OnProgressChangedListener {
            override fun getProgressOnFinally(
                seekBar: BubbleSeekBar,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }

            override fun onProgressChanged(
                seekBar: BubbleSeekBar,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // Every drag step rewrites the value text and clears counting. Once the user
                // touches the bar, the row stays open past the 3 second mark until release or
                // another tap.
                tv.text = String.format(formatter, progressFloat)

                counting = false
            }

            override fun getProgressOnActionUp(
                seekBar: BubbleSeekBar,
                progress: Int,
                progressFloat: Float
            ) {
                // Release is the only point that commits. It shows the final value, collapses the
                // row, and passes progressFloat to the delegate, which rounds and stores it.
                counting = false

                tv.text = String.format(formatter, progressFloat)
                layout.layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING)
                layout.visibility = View.GONE

                delegate(progressFloat)
            }
        })
    }

    private fun hideOtherLayouts(lList: List<LinearLayout>, currentView: LinearLayout) {
        // Compares rows by reference and only touches rows that are VISIBLE, so currentView keeps
        // its state and already hidden rows get no transition call.
        lList.filter { it != currentView && it.visibility == View.VISIBLE }.forEach { layout ->
            Timber.d(">>> HIDE -> %s", layout.toString())
            layout.layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING)
            layout.visibility = View.GONE
        }
    }

    // Hides the opened row after 3 seconds unless the user interacted with it meanwhile
    private suspend fun startCounter(layout: LinearLayout) {
        // Re-arms the shared flag. Any false written after this line and before the delay ends
        // cancels the hide.
        counting = true
        Timber.d(">>> START COUNTER FOR -> %s", layout.toString())

        // Reads visibility off the main thread and returns without waiting if the row is already
        // closed.
        if (layout.visibility != View.VISIBLE) return

        delay(3000)

        if (counting) {
            // Visibility changes run on the main thread, hence the switch to Dispatchers.Main.
            withContext(Dispatchers.Main) {
                Timber.d(">>> AUTOHIDE -> %s", layout.toString())
                layout.layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING)
                layout.visibility = View.GONE
            }
        }
    }

    private fun showAboutDialog(context: Context) {
        // The custom about layout is set before show() and its fields are filled afterwards.
        // AppInfo is constructed once for each of the three fields: version name, version code and
        // build date.
        MaterialDialog(context).apply {
            customView(
                    viewRes = R.layout.about
            )

            positiveButton(R.string.ok)
            show()
            val dialogContentView = getCustomView()

            val aboutVersionView: TextView = dialogContentView.findViewById<TextView>(R.id.textViewAboutVersion)
            aboutVersionView.text = String.format(resources.getString(R.string.about_version), AppInfo().versionName)

            val aboutBuildView: TextView = dialogContentView.findViewById<TextView>(R.id.textViewAboutBuild)
            aboutBuildView.text = String.format(resources.getString(R.string.about_build_number), AppInfo().versionCode)

            val aboutBuildTimeView: TextView = dialogContentView.findViewById<TextView>(R.id.textViewAboutBuildTime)
            aboutBuildTimeView.text = String.format(resources.getString(R.string.about_build_timestamp), AppInfo().buildDate)
        }
    }

    private fun launchEmailChooser() {
        // ACTION_SENDTO with a mailto URI limits the match to apps that handle mailto links. The
        // chooser uses the contactDeveloperTitle string as its title.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:support@app.example")
        }

        startActivity(Intent.createChooser(intent, resources.getString((R.string.contactDeveloperTitle))))

    }
}
