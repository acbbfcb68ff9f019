/*
 * Shows and edits a mash made of water and sugar using four linked sliders: total volume, water,
 * sugar and the water-to-sugar ratio. Limits come from the Settings bean and the MashPreferences
 * bean, both looked up through Koin on first use, and the mash values are saved after each edit.
 * lockMode picks which of water, sugar or ratio stays fixed while another slider moves, and
 * volumeState switches between editing the total volume and editing the other three. Each slider
 * pushes live values to the other bars and labels while it is dragged, then calls normalize on
 * release to pull water and sugar back inside the limits. An "update_mash" local broadcast runs
 * refresh, which reloads the limits and redraws the view stored in rootView.
 */
package com.quamevan.mashmath.boil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quamevan.mashmath.R;
import com.quamevan.mashmath.ViewIds;
import com.quamevan.mashmath.model.MashPreferences;
import com.quamevan.mashmath.model.Settings;
import com.quamevan.mashmath.util.AnalyticsKt;
import com.xw.repo.BubbleSeekBar;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import me.itangqi.waveloadingview.WaveLoadingView;
import timber.log.Timber;

public final class MashFragment extends Fragment implements InfoHost {

   /**
    * Whether the total-volume slider is being edited (UNLOCKED) or held, leaving the other three
    * sliders to follow lockMode (LOCKED).
    */
   public enum VolumeState {
      VOLUME_LOCKED,
      VOLUME_UNLOCKED
   }

   /**
    * Which quantity stays fixed while another slider moves; LOCK_ALL disables all three bars and
    * is never stored in lockMode.
    */
   public enum LockMode {
      LOCK_WATER,
      LOCK_SUGAR,
      LOCK_HYDRO,
      LOCK_ALL
   }

   /**
    * Starts as LOCK_HYDRO, so the ratio bar begins disabled and water and sugar move together at a
    * fixed ratio.
    */
   private LockMode lockMode = LockMode.LOCK_HYDRO;
   /**
    * Read by the volume-key click handler to toggle between the two states; applyVolumeState is
    * the only writer.
    */
   private VolumeState volumeState = VolumeState.VOLUME_LOCKED;

   public final LockMode getLockMode() {
      return this.lockMode;
   }

   /**
    * Set at the end of onCreateView and cleared in onDestroyView; refresh skips all UI work while
    * it is null.
    */
   private View rootView;

   /**
    * Created on first findCachedView call and emptied in onDestroyView so ids resolve against the
    * current layout.
    */
   private HashMap<Integer, View> viewCache;

   /**
    * Created in the constructor because it must already exist when onCreate registers it.
    */
   private final BroadcastReceiver updateReceiver;

   /**
    * The drawable is loaded on first use, which calls requireContext, so it must not be read
    * before the fragment is attached; enableControl shows this icon.
    */
   private final Lazy<Drawable> lockCloseIcon = LazyKt.lazy(new Function0<Drawable>() {
      @Override
      public Drawable invoke() {
         return AppCompatResources.getDrawable(MashFragment.this.requireContext(), R.drawable.ic_lock2close);
      }
   });

   private final Lazy<Drawable> lockOpenIcon = LazyKt.lazy(new Function0<Drawable>() {
      @Override
      public Drawable invoke() {
         return AppCompatResources.getDrawable(MashFragment.this.requireContext(), R.drawable.ic_lock2open);
      }
   });

   /**
    * Resolves the Settings bean through Koin on first getValue; the null qualifier and parameters
    * ask for the default definition.
    */
   private final Lazy<Settings> settings = LazyKt.lazy(new SettingsLoader(this, null, null));

   public final MashPreferences getMash() {
      return this.mash.getValue();
   }

   /**
    * Resolved like settings; the same MashPreferences object is then shared by onCreateView, the
    * slider listeners and refresh.
    */
   private final Lazy<MashPreferences> mash = LazyKt.lazy(new MashLoader(this, null, null));

   /**
    * Enables and un-dims the total-volume bar, then calls applyLockMode with LOCK_ALL so none of
    * the water, sugar or ratio bars can move while volume is edited; LOCK_ALL leaves lockMode
    * unchanged.
    */
   private final void unlockVolumeControls(View view) {
      BubbleSeekBar seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbMashVol);
      seekBar.setEnabled(true);
      seekBar.setClickable(true);
      seekBar.setAlpha(1.0F);
      ((ImageButton)view.findViewById(ViewIds.imageButtonMashVolKey)).setImageDrawable(this.getLockCloseIcon());
      this.applyLockMode(view, LockMode.LOCK_ALL);
   }

   /**
    * Dims the total-volume bar and restores the enabled state that the stored lockMode gives the
    * other three bars.
    */
   private final void lockVolumeControls(View view) {
      BubbleSeekBar seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbMashVol);
      seekBar.setEnabled(false);
      seekBar.setClickable(false);
      seekBar.setAlpha(0.5F);
      ((ImageButton)view.findViewById(ViewIds.imageButtonMashVolKey)).setImageDrawable(this.getLockOpenIcon());
      this.applyLockMode(view, this.lockMode);
   }

   /**
    * Dims to half alpha and blocks both touch input and clicks on the bar and its key button.
    */
   private final void disableControl(BubbleSeekBar seekBar, ImageButton button) {
      seekBar.setEnabled(false);
      seekBar.setClickable(false);
      seekBar.setAlpha(0.5F);
      button.setEnabled(false);
      button.setClickable(false);
      button.setImageDrawable(this.getLockOpenIcon());
      button.setAlpha(0.5F);
   }

   /**
    * Reverses disableControl exactly, so alternating the two calls leaves no leftover state.
    */
   private final void enableControl(BubbleSeekBar seekBar, ImageButton button) {
      seekBar.setEnabled(true);
      seekBar.setClickable(true);
      seekBar.setAlpha(1.0F);
      button.setEnabled(true);
      button.setClickable(true);
      button.setImageDrawable(this.getLockCloseIcon());
      button.setAlpha(1.0F);
   }

   /**
    * Sets volumeState after the UI change, so the click handler's next toggle reads the state just
    * applied.
    */
   private final void applyVolumeState(View view, VolumeState state) {
      switch (state) {
      case VOLUME_UNLOCKED:
         this.disableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbWaterVol), (ImageButton)view.findViewById(ViewIds.imageButtonWaterVol));
         this.disableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbSugarWeight), (ImageButton)view.findViewById(ViewIds.imageButtonSugarWeight));
         this.disableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbHydro), (ImageButton)view.findViewById(ViewIds.imageButtonHydro));
         // Runs after the three disableControl calls and, through LOCK_ALL, disables the same
         // three bars again.
         this.unlockVolumeControls(view);
         break;
      case VOLUME_LOCKED:
         this.lockVolumeControls(view);
         // Reapplies the stored mode, so returning from volume editing restores the bars the user
         // had unlocked before.
         this.applyLockMode(view, this.lockMode);
         break;
      default:
         break;
      }

      this.volumeState = state;
   }

   /**
    * LOCK_WATER and LOCK_SUGAR break out of the switch to the shared tail, which enables the ratio
    * bar and stores the mode; LOCK_HYDRO stores the mode itself and returns, and LOCK_ALL returns
    * without storing it.
    */
   private final void applyLockMode(View view, LockMode mode) {
      switch (mode) {
      case LOCK_WATER:
         this.disableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbWaterVol), (ImageButton)view.findViewById(ViewIds.imageButtonWaterVol));
         this.enableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbSugarWeight), (ImageButton)view.findViewById(ViewIds.imageButtonSugarWeight));
         break;
      case LOCK_SUGAR:
         this.enableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbWaterVol), (ImageButton)view.findViewById(ViewIds.imageButtonWaterVol));
         this.disableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbSugarWeight), (ImageButton)view.findViewById(ViewIds.imageButtonSugarWeight));
         break;
      case LOCK_HYDRO:
         this.enableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbWaterVol), (ImageButton)view.findViewById(ViewIds.imageButtonWaterVol));
         this.enableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbSugarWeight), (ImageButton)view.findViewById(ViewIds.imageButtonSugarWeight));
         this.disableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbHydro), (ImageButton)view.findViewById(ViewIds.imageButtonHydro));
         this.lockMode = mode;
         return;
      case LOCK_ALL:
         // Locks every control but keeps the chosen lock mode
         this.disableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbWaterVol), (ImageButton)view.findViewById(ViewIds.imageButtonWaterVol));
         this.disableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbSugarWeight), (ImageButton)view.findViewById(ViewIds.imageButtonSugarWeight));
         this.disableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbHydro), (ImageButton)view.findViewById(ViewIds.imageButtonHydro));
         return;
      default:
         return;
      }

      // Reached only from LOCK_WATER and LOCK_SUGAR; in both of those modes the ratio bar is free
      // to move.
      this.enableControl((BubbleSeekBar)view.findViewById(ViewIds.bsbHydro), (ImageButton)view.findViewById(ViewIds.imageButtonHydro));
      this.lockMode = mode;
   }

   private final Drawable getLockCloseIcon() {
      return this.lockCloseIcon.getValue();
   }

   private final Drawable getLockOpenIcon() {
      return this.lockOpenIcon.getValue();
   }

   private final Settings getSettings() {
      return this.settings.getValue();
   }

   /**
    * Resets the range and position of each bar from the mash limits; each build() call applies the
    * builder's values to its bar, so refresh calls this again whenever the limits change.
    */
   private final void bindSeekBars(View view, MashPreferences mash) {
      BubbleSeekBar seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbMashVol);
      BubbleSeekBar.ConfigBuilder config = seekBar.getConfigBuilder();
      config.min(mash.getMinVolume());
      config.max(mash.getMaxVolume());
      // Starts the total-volume bar at getBlendedVolume() rather than at the sum that
      // updateSeekBars computes.
      config.progress(mash.getBlendedVolume());
      config.build();
      seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbWaterVol);
      config = seekBar.getConfigBuilder();
      config.min(mash.getMinWater());
      config.max(mash.getMaxWater());
      config.progress(mash.getWater());
      config.build();
      seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbSugarWeight);
      config = seekBar.getConfigBuilder();
      config.min(mash.getMinSugar());
      config.max(mash.getMaxSugar());
      config.progress(mash.getSugar());
      config.build();
      seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbHydro);
      config = seekBar.getConfigBuilder();
      config.min(mash.getMinRatio());
      config.max(mash.getMaxRatio());
      config.progress(mash.getWaterSugarRatio());
      config.build();
   }

   /**
    * Moves the bars to the stored values without changing their ranges; the ratio bar gets water
    * divided by sugar, so for water 20 and sugar 5 it is set to 4.
    */
   private final void updateSeekBars(View view, MashPreferences mash) {
      // Mash volume is the water plus the sugar weight divided by 1.587
      ((BubbleSeekBar)view.findViewById(ViewIds.bsbMashVol)).setProgress(mash.getWater() + mash.getSugar() / 1.587F);
      ((BubbleSeekBar)view.findViewById(ViewIds.bsbWaterVol)).setProgress(mash.getWater());
      ((BubbleSeekBar)view.findViewById(ViewIds.bsbSugarWeight)).setProgress(mash.getSugar());
      ((BubbleSeekBar)view.findViewById(ViewIds.bsbHydro)).setProgress(mash.getWater() / mash.getSugar());
   }

   /**
    * Pulls water and sugar inside their limits, updates the bars and saves; each slider's release
    * handler, onCreateView and refresh call it.
    */
   public final void normalize(View view, MashPreferences mash) {
      Timber.d("Normalize");
      // Raises any value below its minimum first, so the scale factors below never divide by a
      // value under its minimum.
      if (mash.getWater() < mash.getMinWater()) {
         mash.setWater(mash.getMinWater());
      }

      if (mash.getSugar() < mash.getMinSugar()) {
         mash.setSugar(mash.getMinSugar());
      }

      // Common scale factor that keeps volume, water and sugar within their limits
      float scale = 1.0F;
      // Worked example: maxVolume 20, water 15, sugar 15.87 gives a volume of 15 + 10 = 25, so
      // scale becomes 20 / 25 = 0.8.
      if (mash.getWater() + mash.getSugar() / 1.587F > mash.getMaxVolume()) {
         scale = mash.getMaxVolume() / (mash.getWater() + mash.getSugar() / 1.587F);
      }

      // Each later check only lowers scale, so the tightest limit wins; water and sugar shrink by
      // the same factor and keep their ratio.
      if (mash.getWater() > mash.getMaxWater() && scale > mash.getMaxWater() / mash.getWater()) {
         scale = mash.getMaxWater() / mash.getWater();
      }

      // Continuing the example with maxSugar 10: 10 / 15.87 is about 0.63, which is below 0.8, so
      // scale becomes about 0.63 and the result is water 9.45 and sugar 10.
      if (mash.getSugar() > mash.getMaxSugar() && scale > mash.getMaxSugar() / mash.getSugar()) {
         scale = mash.getMaxSugar() / mash.getSugar();
      }

      // Both values are multiplied only after the final scale is known; with scale 1 they are left
      // as they were.
      mash.setWater(mash.getWater() * scale);
      mash.setSugar(mash.getSugar() * scale);
      // A ratio below the minimum is fixed by moving the free quantity: with LOCK_SUGAR, sugar 5
      // and minRatio 3, water becomes 15; with LOCK_WATER, water 10 gives sugar of about 3.33; in
      // LOCK_HYDRO or LOCK_ALL it is left as it is.
      if (mash.getWater() / mash.getSugar() < mash.getMinRatio()) {
         switch (this.lockMode) {
         case LOCK_SUGAR:
            mash.setWater(mash.getSugar() * mash.getMinRatio());
            break;
         case LOCK_WATER:
            mash.setSugar(mash.getWater() / mash.getMinRatio());
            break;
         default:
            break;
         }
      }

      // Mirrors the minimum check for the upper ratio limit, again changing only the quantity that
      // is not locked.
      if (mash.getWater() / mash.getSugar() > mash.getMaxRatio()) {
         switch (this.lockMode) {
         case LOCK_SUGAR:
            mash.setWater(mash.getSugar() * mash.getMaxRatio());
            break;
         case LOCK_WATER:
            mash.setSugar(mash.getWater() / mash.getMaxRatio());
            break;
         default:
            break;
         }
      }

      // The bars are updated before save so the screen matches the values just written.
      this.updateSeekBars(view, mash);
      mash.save();
   }

   /**
    * Writes all seven text labels from the current mash; the free-volume label is maxVolume minus
    * the current volume, so it goes negative if the volume is over the limit.
    */
   public final void updateLabels(View view, MashPreferences mash) {
      Context context = this.requireContext();
      TextView textView = (TextView)view.findViewById(ViewIds.tvMashVolume);
      textView.setText(String.format(context.getString(R.string.stringVolFormat1f), mash.getMaxVolume()));
      textView = (TextView)view.findViewById(ViewIds.tvMashCurrentVolume);
      textView.setText(String.format(context.getString(R.string.stringVolFormat2f), mash.getWater() + mash.getSugar() / 1.587F));
      textView = (TextView)view.findViewById(ViewIds.tvMashFree);
      textView.setText(String.format(context.getString(R.string.stringVolFormat2f), mash.getMaxVolume() - (mash.getWater() + mash.getSugar() / 1.587F)));
      textView = (TextView)view.findViewById(ViewIds.tvMashWater);
      textView.setText(String.format(context.getString(R.string.stringVolFormat2f), mash.getWater()));
      textView = (TextView)view.findViewById(ViewIds.tvMashSugar);
      textView.setText(String.format(context.getString(R.string.stringWeightFormat1f), mash.getSugar()));
      textView = (TextView)view.findViewById(ViewIds.tvMashBrix);
      textView.setText(String.format(context.getString(R.string.calc4_format_brix), mash.getSugarPercent()));
      textView = (TextView)view.findViewById(ViewIds.tvMashHydro);
      textView.setText(String.format(context.getString(R.string.stringHydroFormat2f), mash.getWater() / mash.getSugar()));
   }

   /**
    * Fills the tank animation with the current volume as a percentage of maxVolume and picks
    * where, and in what color, to print the volume.
    */
   public final void updateTankView(View view, MashPreferences mash) {
      WaveLoadingView tankView = (WaveLoadingView)view.findViewById(ViewIds.mashTankView);
      // All three titles are cleared first because each call sets only one of them, which would
      // otherwise leave older text visible.
      tankView.setCenterTitle("");
      tankView.setTopTitle("");
      tankView.setBottomTitle("");
      // The cast truncates toward zero: water 15 and sugar 7.935 give a volume of 20, and with
      // maxVolume 25 that is 80 percent; a volume of 9.99 out of 25 gives 39, not 40.
      int percent = (int)((mash.getWater() + mash.getSugar() / 1.587F) / mash.getMaxVolume() * 100);
      // Clamped to 0..100 because the volume can be outside the limits during a drag or before
      // normalize runs.
      if (percent < 0) {
         percent = 0;
      }

      if (percent > 100) {
         percent = 100;
      }

      tankView.setProgressValue(percent);
      String volumeText = String.format(view.getContext().getString(R.string.stringVolFormat2f), mash.getWater() + mash.getSugar() / 1.587F);
      int primaryTextColor = ContextCompat.getColor(view.getContext(), R.color.primaryTextColor);
      int secondaryColor = ContextCompat.getColor(view.getContext(), R.color.secondaryColor);
      // From 0 to 39 percent the center title uses secondaryColor, from 40 to 69 the bottom title
      // uses primaryTextColor, and from 70 to 100 the center title uses primaryTextColor; after
      // the clamp every value falls in one of these ranges.
      if (percent >= 0 && percent <= 39) {
         tankView.setCenterTitle(volumeText);
         tankView.setCenterTitleColor(secondaryColor);
         tankView.setCenterTitleStrokeColor(secondaryColor);
      } else if (percent >= 40 && percent <= 69) {
         tankView.setBottomTitle(volumeText);
         tankView.setBottomTitleColor(primaryTextColor);
         tankView.setBottomTitleStrokeColor(primaryTextColor);
      } else if (percent >= 70 && percent <= 100) {
         tankView.setCenterTitle(volumeText);
         tankView.setCenterTitleColor(primaryTextColor);
         tankView.setCenterTitleStrokeColor(primaryTextColor);
      }

      tankView.invalidate();
   }

   /**
    * Clears the map but keeps the same HashMap, so findCachedView reuses it.
    */
   public void clearViewCache() {
      HashMap<Integer, View> cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   /**
    * Looks ids up under getView(), which is only set after onCreateView returns, so the slider
    * listeners can call it during a drag but onCreateView itself cannot.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View cached = this.viewCache.get(id);
      // A stored null is treated as a miss, so an id absent from the layout is searched again on
      // every call.
      if (cached == null) {
         View root = this.getView();
         if (root == null) {
            return null;
         }

         // The result is cached even when findViewById returns null.
         cached = root.findViewById(id);
         this.viewCache.put(id, cached);
      }

      return cached;
   }

   @Override
   public void onDestroyView() {
      // The cache and rootView are cleared so views from a destroyed layout are not handed out
      // or updated by refresh.
      super.onDestroyView();
      // The cache is cleared after super.onDestroyView.
      this.clearViewCache();
      this.rootView = null;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Listens for update_mash broadcasts so refresh can reapply the limits from settings.
      LocalBroadcastManager.getInstance(this.requireContext()).registerReceiver(this.updateReceiver, new IntentFilter("update_mash"));
   }

   @Override
   public void onDestroy() {
      // Removes the receiver registered in onCreate.
      LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.updateReceiver);
      super.onDestroy();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Loads stored values first, then replaces the three maximums with values taken from the
      // settings, so saved limits are overwritten on every view creation.
      AnalyticsKt.logEvent("FRAG MASH STARTED");
      final View view = inflater.inflate(R.layout.fragment_mash, container, false);
      MashPreferences mash = this.getMash();
      mash.load();
      mash.setMaxVolume(this.getSettings().getMashVolume());
      mash.setMaxWater(this.getSettings().getMashVolume());
      // Sugar may use half the mash volume: a mash volume of 30 gives maxWater 30 and maxSugar 15.
      mash.setMaxSugar(this.getSettings().getMashVolume() / 2.0F);
      // Normalized before bindSeekBars so the first bar positions are already inside the new
      // limits.
      this.normalize(view, mash);
      this.bindSeekBars(view, mash);
      // Applied to the stored lockMode first, then applyVolumeState with VOLUME_LOCKED applies it
      // again through lockVolumeControls and its own call.
      this.applyLockMode(view, this.lockMode);
      this.applyVolumeState(view, VolumeState.VOLUME_LOCKED);
      ((ImageButton)view.findViewById(ViewIds.imageButtonMashVolKey)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // Each tap of the volume key flips between the two states, starting from the
            // VOLUME_LOCKED state set just above.
            switch (MashFragment.this.volumeState) {
            case VOLUME_LOCKED:
               MashFragment.this.applyVolumeState(view, VolumeState.VOLUME_UNLOCKED);
               break;
            case VOLUME_UNLOCKED:
               MashFragment.this.applyVolumeState(view, VolumeState.VOLUME_LOCKED);
               break;
            default:
               break;
            }
         }
      });
      ((ImageButton)view.findViewById(ViewIds.imageButtonWaterVol)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // Each key sets its own mode; tapping a key whose mode is already set reapplies the
            // same enabled and disabled bars.
            MashFragment.this.applyLockMode(view, LockMode.LOCK_WATER);
         }
      });
      ((ImageButton)view.findViewById(ViewIds.imageButtonSugarWeight)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            MashFragment.this.applyLockMode(view, LockMode.LOCK_SUGAR);
         }
      });
      ((ImageButton)view.findViewById(ViewIds.imageButtonHydro)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            MashFragment.this.applyLockMode(view, LockMode.LOCK_HYDRO);
         }
      });
      // The listeners are attached after the initial bar setup, so the setup calls do not trigger
      // them.
      this.updateLabels(view, mash);
      this.updateTankView(view, mash);
      BubbleSeekBar seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbMashVol);
      // While dragging, the total-volume bar scales water and sugar by one common factor and only
      // refreshes the text labels; limits are applied on release.
      seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
         @Override
         public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            // Ignores changes made by code, such as the setProgress calls from the other
            // listeners, so the bars do not feed back into each other.
            if (!fromUser) {
               return;
            }

            Timber.d("MashVol Progress Change Start");
            // The factor is the new volume over getBlendedVolume(): with a blended volume of 20,
            // water 15 and sugar 7.935, dragging to 10 gives water 7.5 and sugar about 3.97, and
            // the ratio stays the same.
            float water = progressFloat / MashFragment.this.getMash().getBlendedVolume() * MashFragment.this.getMash().getWater();
            float sugar = progressFloat / MashFragment.this.getMash().getBlendedVolume() * MashFragment.this.getMash().getSugar();
            ((BubbleSeekBar)view.findViewById(ViewIds.bsbWaterVol)).setProgress(water);
            ((BubbleSeekBar)view.findViewById(ViewIds.bsbSugarWeight)).setProgress(sugar);
            ((BubbleSeekBar)view.findViewById(ViewIds.bsbHydro)).setProgress(water / sugar);
            // The new values are stored unclamped; only normalize on release enforces the limits.
            MashFragment.this.getMash().setWater(water);
            MashFragment.this.getMash().setSugar(sugar);
            MashFragment.this.updateLabels(view, MashFragment.this.getMash());
         }

         @Override
         public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            // On release the values are clamped and saved, and the tank view is redrawn; the tank
            // is not redrawn during the drag.
            MashFragment.this.normalize(view, MashFragment.this.getMash());
            MashFragment.this.updateLabels(view, MashFragment.this.getMash());
            MashFragment.this.updateTankView(view, MashFragment.this.getMash());
            MashFragment.this.getMash().save();
         }

         @Override
         public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
         }
      });
      seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbWaterVol);
      // Handles the water bar, which is enabled only in LOCK_SUGAR and LOCK_HYDRO, the two modes
      // the switch handles.
      seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
         // These listener fields carry the last computed values; in any mode not handled by the
         // switch they keep their values from the previous event.
         private float sugar;
         private float water;

         @Override
         public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            if (!fromUser) {
               return;
            }

            Timber.d("Water Progress Change Start");
            // With LOCK_SUGAR only water changes; with LOCK_HYDRO sugar follows water at the
            // stored ratio, so water going from 10 to 12 with sugar 4 makes sugar 4.8 and the
            // ratio stays 2.5.
            switch (MashFragment.this.getLockMode()) {
            case LOCK_SUGAR:
               this.water = progressFloat;
               this.sugar = MashFragment.this.getMash().getSugar();
               break;
            case LOCK_HYDRO:
               this.water = progressFloat;
               this.sugar = MashFragment.this.getMash().getSugar() * (this.water / MashFragment.this.getMash().getWater());
               break;
            default:
               break;
            }

            // The other bars show values clamped to their ranges, while the raw water and sugar
            // are still what gets stored below.
            BubbleSeekBar hydroBar = (BubbleSeekBar)MashFragment.this.findCachedView(ViewIds.bsbHydro);
            float value;
            if (this.water / this.sugar < MashFragment.this.getMash().getMinRatio()) {
               value = MashFragment.this.getMash().getMinRatio();
            } else if (this.water / this.sugar > MashFragment.this.getMash().getMaxRatio()) {
               value = MashFragment.this.getMash().getMaxRatio();
            } else {
               value = this.water / this.sugar;
            }

            hydroBar.setProgress(value);
            BubbleSeekBar sugarBar = (BubbleSeekBar)MashFragment.this.findCachedView(ViewIds.bsbSugarWeight);
            // Only the displayed sugar is capped at maxSugar; the stored value can exceed it until
            // normalize runs on release.
            if (this.sugar < MashFragment.this.getMash().getMaxSugar()) {
               value = this.sugar;
            } else {
               value = MashFragment.this.getMash().getMaxSugar();
            }

            sugarBar.setProgress(value);
            BubbleSeekBar volumeBar = (BubbleSeekBar)MashFragment.this.findCachedView(ViewIds.bsbMashVol);
            // Shows the combined volume, capped at maxVolume; the divisor 1.587 is the same one
            // used in updateSeekBars and normalize.
            if (this.sugar / 1.587F + this.water <= MashFragment.this.getMash().getMaxVolume()) {
               value = this.sugar / 1.587F + this.water;
            } else {
               value = MashFragment.this.getMash().getMaxVolume();
            }

            volumeBar.setProgress(value);
            // Stored unclamped, as in the other listeners; the release handler does the clamping
            // and saving.
            MashFragment.this.getMash().setWater(this.water);
            MashFragment.this.getMash().setSugar(this.sugar);
            MashFragment.this.updateLabels(view, MashFragment.this.getMash());
         }

         @Override
         public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            // Same release sequence as the other bars: clamp, relabel, redraw the tank and save.
            MashFragment.this.normalize(view, MashFragment.this.getMash());
            MashFragment.this.updateLabels(view, MashFragment.this.getMash());
            MashFragment.this.updateTankView(view, MashFragment.this.getMash());
            MashFragment.this.getMash().save();
         }

         @Override
         public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
         }
      });
      seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbSugarWeight);
      // Handles the sugar bar, which is enabled only in LOCK_WATER and LOCK_HYDRO; it follows the
      // same display-then-store steps as the water listener with the roles swapped.
      seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
         private float sugar;
         private float water;

         @Override
         public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            if (!fromUser) {
               return;
            }

            Timber.d("Sugar Progress Change Start");
            switch (MashFragment.this.getLockMode()) {
            case LOCK_WATER:
               this.water = MashFragment.this.getMash().getWater();
               this.sugar = progressFloat;
               break;
            case LOCK_HYDRO:
               this.sugar = progressFloat;
               // With LOCK_HYDRO, water scales with sugar: sugar going from 4 to 5 with water 10
               // makes water 12.5, keeping the ratio at 2.5.
               this.water = MashFragment.this.getMash().getWater() * (this.sugar / MashFragment.this.getMash().getSugar());
               break;
            default:
               break;
            }

            // The ratio bar shows water over sugar clamped to the min and max ratio, even though
            // the unclamped values are stored.
            BubbleSeekBar hydroBar = (BubbleSeekBar)MashFragment.this.findCachedView(ViewIds.bsbHydro);
            float value;
            if (this.water / this.sugar < MashFragment.this.getMash().getMinRatio()) {
               value = MashFragment.this.getMash().getMinRatio();
            } else if (this.water / this.sugar > MashFragment.this.getMash().getMaxRatio()) {
               value = MashFragment.this.getMash().getMaxRatio();
            } else {
               value = this.water / this.sugar;
            }

            hydroBar.setProgress(value);
            BubbleSeekBar waterBar = (BubbleSeekBar)MashFragment.this.findCachedView(ViewIds.bsbWaterVol);
            // Caps the displayed water at maxWater; the stored water is left unclamped.
            if (this.water <= MashFragment.this.getMash().getMaxWater()) {
               value = this.water;
            } else {
               value = MashFragment.this.getMash().getMaxWater();
            }

            waterBar.setProgress(value);
            BubbleSeekBar volumeBar = (BubbleSeekBar)MashFragment.this.findCachedView(ViewIds.bsbMashVol);
            if (this.sugar / 1.587F + this.water <= MashFragment.this.getMash().getMaxVolume()) {
               value = this.sugar / 1.587F + this.water;
            } else {
               value = MashFragment.this.getMash().getMaxVolume();
            }

            volumeBar.setProgress(value);
            MashFragment.this.getMash().setWater(this.water);
            MashFragment.this.getMash().setSugar(this.sugar);
            MashFragment.this.updateLabels(view, MashFragment.this.getMash());
         }

         @Override
         public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            MashFragment.this.normalize(view, MashFragment.this.getMash());
            MashFragment.this.updateLabels(view, MashFragment.this.getMash());
            MashFragment.this.updateTankView(view, MashFragment.this.getMash());
            MashFragment.this.getMash().save();
         }

         @Override
         public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
         }
      });
      seekBar = (BubbleSeekBar)view.findViewById(ViewIds.bsbHydro);
      // Handles the ratio bar, which is enabled only in LOCK_WATER and LOCK_SUGAR; the new ratio
      // is met by changing whichever of water or sugar is not locked.
      seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
         private float sugar;
         private float water;

         @Override
         public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            if (!fromUser) {
               return;
            }

            Timber.d("Hydro Progress Change Start");
            switch (MashFragment.this.getLockMode()) {
            case LOCK_WATER:
               // With water locked at 12, dragging the ratio to 3 sets sugar to 12 / 3 = 4.
               this.sugar = MashFragment.this.getMash().getWater() / progressFloat;
               this.water = MashFragment.this.getMash().getWater();
               break;
            case LOCK_SUGAR:
               this.sugar = MashFragment.this.getMash().getSugar();
               // With sugar locked at 4, dragging the ratio to 3 sets water to 4 × 3 = 12.
               this.water = MashFragment.this.getMash().getSugar() * progressFloat;
               break;
            default:
               break;
            }

            // The ratio bar has already moved, so only the water, sugar and volume bars are
            // updated, each capped at its maximum.
            BubbleSeekBar waterBar = (BubbleSeekBar)MashFragment.this.findCachedView(ViewIds.bsbWaterVol);
            float value;
            if (this.water <= MashFragment.this.getMash().getMaxWater()) {
               value = this.water;
            } else {
               value = MashFragment.this.getMash().getMaxWater();
            }

            waterBar.setProgress(value);
            BubbleSeekBar sugarBar = (BubbleSeekBar)MashFragment.this.findCachedView(ViewIds.bsbSugarWeight);
            if (this.sugar <= MashFragment.this.getMash().getMaxSugar()) {
               value = this.sugar;
            } else {
               value = MashFragment.this.getMash().getMaxSugar();
            }

            sugarBar.setProgress(value);
            BubbleSeekBar volumeBar = (BubbleSeekBar)MashFragment.this.findCachedView(ViewIds.bsbMashVol);
            if (this.sugar / 1.587F + this.water <= MashFragment.this.getMash().getMaxVolume()) {
               value = this.sugar / 1.587F + this.water;
            } else {
               value = MashFragment.this.getMash().getMaxVolume();
            }

            volumeBar.setProgress(value);
            MashFragment.this.getMash().setWater(this.water);
            MashFragment.this.getMash().setSugar(this.sugar);
            MashFragment.this.updateLabels(view, MashFragment.this.getMash());
         }

         @Override
         public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            MashFragment.this.normalize(view, MashFragment.this.getMash());
            MashFragment.this.updateLabels(view, MashFragment.this.getMash());
            MashFragment.this.updateTankView(view, MashFragment.this.getMash());
            MashFragment.this.getMash().save();
         }

         @Override
         public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
         }
      });
      // Stored last so refresh cannot reach a view whose listeners and initial state are still
      // being set up.
      this.rootView = view;
      return view;
   }

   public MashFragment() {
      // Reacts only to the "update_mash" action; a null intent or any other action is ignored.
      this.updateReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            String action;
            if (intent != null) {
               action = intent.getAction();
            } else {
               action = null;
            }

            // Called on the thread that delivers the broadcast, which for LocalBroadcastManager is
            // the main thread, so refresh can touch the views.
            if (action != null && action.equals("update_mash")) {
               MashFragment.this.refresh();
            }
         }
      };
   }

   /**
    * Re-reads the volume, water and sugar limits as onCreateView sets them. Without a view, only
    * the new limits are saved.
    */
   public void refresh() {
      // Uses the same limit rules as onCreateView, so a changed mash volume in settings resizes
      // all three limits together.
      MashPreferences mash = this.getMash();
      mash.setMaxVolume(this.getSettings().getMashVolume());
      mash.setMaxWater(this.getSettings().getMashVolume());
      mash.setMaxSugar(this.getSettings().getMashVolume() / 2.0F);
      // Between onDestroyView and onDestroy the receiver is still registered but rootView is null,
      // so only the limits are saved.
      View view = this.rootView;
      if (view != null) {
         this.normalize(view, this.getMash());
         // Runs after normalize so the bars get ranges for the new limits; updateSeekBars then
         // moves the total-volume bar from getBlendedVolume() to water plus sugar divided by
         // 1.587.
         this.bindSeekBars(view, this.getMash());
         this.updateLabels(view, this.getMash());
         this.updateTankView(view, this.getMash());
         this.updateSeekBars(view, this.getMash());
      }

      // Saves even when normalize has already saved, so the new limits are stored whether or not a
      // view exists.
      mash.save();
   }
}
