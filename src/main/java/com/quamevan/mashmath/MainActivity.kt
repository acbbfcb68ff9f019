/*
 * Runs a four-page ViewPager with a four-button menu that follows the current page and hides
 * itself after six seconds without interaction. Page swipes and button taps both go through
 * selectMenuItem. It fades the old and new buttons, recolours the collapsed stripe, stores
 * menuIndex and restarts the inactivity timer. A coroutine watchdog compares the clock with
 * lastTouchTime and starts the hide animation on the Main dispatcher. Chained animation listeners
 * then swap the button row and the stripe in both directions. onCreate must inflate the layout and
 * wire the pager, menu and listeners before any tap arrives, and onDestroy cancels the watchdog.
 */
package com.quamevan.mashmath

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quamevan.mashmath.boil.BoilFragment
import com.quamevan.mashmath.boil.InfoFragment
import com.quamevan.mashmath.boil.MashFragment
import com.quamevan.mashmath.boil.SettingsFragment
import com.quamevan.mashmath.util.Side
import com.quamevan.mashmath.util.AnalyticsKt.logEvent
import com.quamevan.mashmath.util.DrawableExtensionsKt.connectPictureById
import debug.log.logDebug
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    /**
     * Page order is the order of addFragment calls, and getCount and getItem read the list
     * directly. Fragments must be added before the adapter is set on the pager, because nothing
     * here calls notifyDataSetChanged. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
     * visible page reaches the resumed state.
     */
    inner class PagerFragmentAdapter(
        manager: FragmentManager
    ) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val fragments: ArrayList<Fragment> = arrayListOf()

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }
    }

    /**
     * The 1-based index of the highlighted button, where 0 means none is highlighted yet. initMenu
     * checks for 0 to pick the first item, and selectMenuItem checks for 0 to skip fading out a
     * previous button.
     */
    var menuIndex = 0

    /**
     * The hide animation of the menu and the one of the stripe load the same resource but are
     * separate instances. Each gets its own listener in setupAnimationListeners, and one shared
     * instance would keep only the listener set last.
     */
    private val animationMenuHide by lazy {
        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.fade_down
        )
    }
    private val animationStripeHide by lazy {
        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.fade_down
        )
    }
    val animationMenuShow by lazy {
        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.show_up
        )
    }
    val animationStripeShow by lazy {
        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.show_up
        )
    }
    /**
     * These two animations fade a single button out or in when its selection changes in
     * selectMenuItem.
     */
    private val animationFadeOutButton by lazy {
        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.menu_fade_down
        )
    }
    private val animationFadeInButton by lazy {
        AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.menu_fade_up
        )
    }


    private fun setupMenuIcons(context: Context) {
        with(button1) {
            connectPictureById(this, context, R.drawable.ic_book, Side.TOP)
        }
        with(button2) {
            connectPictureById(this, context, R.drawable.ic_mash, Side.TOP)
        }
        with(button3) {
            connectPictureById(this, context, R.drawable.ic_boil, Side.TOP)
        }
        with(button4) {
            connectPictureById(this, context, R.drawable.ic_settings, Side.TOP)
        }
        with(imageButtonShowMenu) {
            connectPictureById(this, context, R.drawable.ic_arrow_up, Side.RIGHT)
        }
    }

    /**
     * On first start menuIndex is 0, so the first item (the info page) is highlighted and the
     * watchdog is started. The extra resetMenuTimer call only refreshes lastTouchTime, because
     * selectMenuItem has already started the watchdog.
     */
    private fun initMenu(rootView: View) {
        setupMenuIcons(rootView.context)
        if (menuIndex == 0) {
            selectMenuItem(rootView, 1)
            resetMenuTimer()
        }
    }

    /**
     * Pager position p corresponds to menu item p + 1 (Info, Mash, Boil, Settings), so a swipe
     * highlights the matching button. For example, position 2 selects item 3.
     */
    private fun setupViewPager(rootView: View, pager: ViewPager?) {
        val pagerAdapter = PagerFragmentAdapter(supportFragmentManager)
        with(pagerAdapter) {
            addFragment(InfoFragment())
            addFragment(MashFragment())
            addFragment(BoilFragment())
            addFragment(SettingsFragment())
        }
        // The !! throws if the layout has no viewPager.
        pager!!.adapter = pagerAdapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // When a button tap sets currentItem, this callback can select the same item again.
            // That repeated call finds menuIndex already equal and only resets the timer.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0, 1 -> selectMenuItem(rootView, position + 1)
                    2 -> selectMenuItem(rootView, 3)
                    3 -> selectMenuItem(rootView, 4)
                }
            }
        })
    }

    /**
     * Maps the index to a button and a colour, where any index outside 1..4 gets button1 but
     * color40. The stripe takes that colour and the button's label, so the collapsed menu shows
     * the current section. Setting the text can drop the compound drawable, which is why the arrow
     * is attached again afterwards.
     */
    private fun updateMenuItemStyle(rootView: View, index: Int) {
        val buttonId = when (index) {
            1 -> R.id.button1
            2 -> R.id.button2
            3 -> R.id.button3
            4 -> R.id.button4
            else -> R.id.button1
        }
        val menuItemButton = rootView.findViewById<Button>(buttonId)
        menuIndex = index
        val colorId = when (index) {
            1 -> R.color.color10
            2 -> R.color.color20
            3 -> R.color.color30
            else -> R.color.color40
        }
        val color = ContextCompat.getColor(rootView.context, colorId)
        with(frameShowMenu) {
            setBackgroundColor(color)
        }
        with(imageButtonShowMenu) {
            setBackgroundColor(color)
            text = menuItemButton.text
            connectPictureById(this, rootView.context, R.drawable.ic_arrow_up, Side.RIGHT)
        }
    }

    /**
     * Wall-clock millis of the last interaction. It is written on the main thread and read by the
     * watchdog on the Default dispatcher.
     */
    private var lastTouchTime: Long = 0

    /**
     * A running watchdog is not restarted. It reads the new lastTouchTime at its next check and
     * waits longer.
     */
    fun resetMenuTimer() {
        lastTouchTime = System.currentTimeMillis()
        if (!watchdogActive) {
            hideMenuWatchDog()
        }
    }

    /**
     * True from the launch until the hide step on Main clears it. The next resetMenuTimer, for
     * example at the end of the menu-show animation, then starts a fresh watchdog.
     */
    private var watchdogActive: Boolean = false

    // Cancelled when the activity is destroyed, so the watchdog does not outlive its views.
    private var watchdogJob: Job? = null

    // Hides the menu once no interaction happened for 6 seconds.
    private fun hideMenuWatchDog() {
        // The wait runs off the main thread. Touching the views happens only inside the Main
        // context below. The flag is set here, on the caller's thread, so a second call cannot
        // start another watchdog before this one runs.
        watchdogActive = true
        watchdogJob = GlobalScope.launch(Dispatchers.Default) {
            logDebug(">>>WD STARTS+++++")
            delay(6000L)
            var curTime = System.currentTimeMillis()
            // Example: the watchdog starts at T and a touch happens at T+4000. At T+6000 only 2000
            // ms have passed since the touch, so it waits (T+4000)+6000-(T+6000)+100 = 4100 ms. It
            // wakes at T+10100, finds 6100 ms elapsed and leaves the loop. The extra 100 ms makes
            // sure the check passes on waking.
            while (curTime - lastTouchTime < 6000L) {
                delay(lastTouchTime + 6000L - curTime + 100)
                curTime = System.currentTimeMillis()
                logDebug(">>>WD RESET.......")
            }
            // The buttons are disabled before the hide animation starts, so taps during the fade
            // are ignored. The listener of animationMenuHide completes the collapse.
            withContext(Dispatchers.Main) {
                logDebug(">>>WD HIDE MENU NOW!!!!!")
                with(button1) {
                    isClickable = false
                }
                with(button2) {
                    isClickable = false
                }
                with(button3) {
                    isClickable = false
                }
                with(button4) {
                    isClickable = false
                }
                with(layoutToInflateButtons) {
                    startAnimation(animationMenuHide)
                }
                watchdogActive = false
            }
        }
    }

    /**
     * True while the button row is shown and false while only the stripe is shown. Only the
     * animation listeners write it.
     */
    var menuShown: Boolean = false
        set(value) {
            field = value
        }

    /**
     * Expanding starts with a tap on the stripe, which runs stripeHide. When it ends, the row
     * appears and menuShow runs. When menuShow ends, the buttons are enabled and resetMenuTimer
     * starts a new watchdog. Collapsing starts with the watchdog, which runs menuHide. When it
     * ends, the stripe appears and stripeShow runs, which re-enables the stripe button when it
     * ends. Each hide disables the views it fades, so taps during the animation are ignored.
     */
    private fun setupAnimationListeners() {
        with(imageButtonShowMenu) {
            setOnClickListener {
                with(frameShowMenu) {
                    startAnimation(animationStripeHide)
                }
            }
        }
        with(animationMenuHide) {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    with(button1) {
                        isClickable = false
                    }
                    with(button2) {
                        isClickable = false
                    }
                    with(button3) {
                        isClickable = false
                    }
                    with(button4) {
                        isClickable = false
                    }
                }

                // GONE is set only after the fade, so the animation plays on a visible view.
                override fun onAnimationEnd(animation: Animation?) {
                    with(layoutToInflateButtons) {
                        visibility = View.GONE
                    }
                    with(frameShowMenu) {
                        visibility = View.VISIBLE
                    }
                    menuShown = false
                    with(frameShowMenu) {
                        startAnimation(animationStripeShow)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        with(animationStripeHide) {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    with(imageButtonShowMenu) {
                        isClickable = false
                    }
                }

                override fun onAnimationEnd(animation: Animation?) {
                    with(frameShowMenu) {
                        visibility = View.GONE
                    }
                    with(layoutToInflateButtons) {
                        visibility = View.VISIBLE
                    }
                    menuShown = true
                    with(layoutToInflateButtons) {
                        startAnimation(animationMenuShow)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        with(animationMenuShow) {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    with(button1) {
                        isClickable = true
                    }
                    with(button2) {
                        isClickable = true
                    }
                    with(button3) {
                        isClickable = true
                    }
                    with(button4) {
                        isClickable = true
                    }
                    menuShown = true
                    // The watchdog cleared watchdogActive when it hid the menu, so this call
                    // launches a new one for the expanded menu.
                    resetMenuTimer()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        with(animationStripeShow) {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    with(imageButtonShowMenu) {
                        isClickable = true
                    }
                    menuShown = false
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    /**
     * Cancelling any running animation first keeps quick consecutive taps from stacking fades.
     * Example: with menuIndex 2 and index 4, button2 fades to 0.5 alpha and button4 to 1. The
     * stripe then takes color40 and button4's label. Every path resets the timer, so any selection
     * counts as interaction.
     */
    fun selectMenuItem(rootView: View, index: Int) {
        val lastMenuItemButton = rootView.findViewById<Button>(
            when (menuIndex) {
                1 -> R.id.button1
                2 -> R.id.button2
                3 -> R.id.button3
                4 -> R.id.button4
                else -> R.id.button1
            }
        )
        val newMenuItemButton = rootView.findViewById<Button>(
            when (index) {
                1 -> R.id.button1
                2 -> R.id.button2
                3 -> R.id.button3
                4 -> R.id.button4
                else -> R.id.button1
            }
        )
        if (menuIndex != index) {
            if (menuIndex != 0) {
                with(lastMenuItemButton) {
                    animation?.cancel()
                    startAnimation(animationFadeOutButton)
                    alpha = 0.5f
                }
            }
            with(newMenuItemButton) {
                animation?.cancel()
                startAnimation(animationFadeInButton)
                alpha = 1f
            }

            updateMenuItemStyle(rootView, index)
            menuIndex = index
            resetMenuTimer()
        } else resetMenuTimer()
    }

    /**
     * setContentView must come before any synthetic view access. The pager is set up before
     * initMenu, and the listeners are attached before the first watchdog can fire six seconds
     * later. Each click handler highlights its button and then switches the page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logEvent("APP START")
        setContentView(R.layout.activity_main)
        // Buttons are looked up by id from the decor view, which contains the inflated activity
        // layout.
        val mcRootView = window.decorView.rootView
        setupViewPager(mcRootView, viewPager)
        initMenu(mcRootView)
        setupAnimationListeners()

        with(button1) {
            setOnClickListener {
                selectMenuItem(mcRootView, 1)
                viewPager.currentItem = 0
                menuIndex = 1
            }
        }
        with(button2) {
            setOnClickListener {
                selectMenuItem(mcRootView, 2)
                viewPager.currentItem = 1
                menuIndex = 2
            }
        }
        with(button3) {
            setOnClickListener {
                selectMenuItem(mcRootView, 3)
                viewPager.currentItem = 2
                menuIndex = 3
            }
        }
        with(button4) {
            setOnClickListener {
                selectMenuItem(mcRootView, 4)
                viewPager.currentItem = 3
                menuIndex = 4
            }
        }
    }

    override fun onDestroy() {
        // Cancellation stops the coroutine at its current delay, so the Main-thread hide block
        // does not run after the activity is gone.
        watchdogJob?.cancel()
        super.onDestroy()
    }
}
