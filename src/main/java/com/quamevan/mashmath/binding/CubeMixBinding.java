/*
 * Declares the view references and model slot for a screen that shows a mix: two seek bars, a
 * wave-style tank view, a recycler list, add and delete-all buttons, warning and mix layers, and
 * the text views for extract, volume, head, tail and prompt values. A subclass passes every view
 * to the constructor in a fixed order, and the views exposed as fields are kept. The subclass also
 * supplies setVolumeModel, which fills mVolumeModel and drives the text updates. getVolumeModel
 * reads that same field back.
 */
package com.quamevan.mashmath.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevan.mashmath.model.Mix;
import com.xw.repo.BubbleSeekBar;

import me.itangqi.waveloadingview.WaveLoadingView;

public abstract class CubeMixBinding extends ViewDataBinding {
  /**
   * Written by the subclass's setVolumeModel and read during its text rebinding; until a model is
   * set it stays null, and the texts then show zero values.
   */
  protected Mix mVolumeModel;

  public final AppCompatButton addButton;

  public final BubbleSeekBar bsbStrength;

  public final BubbleSeekBar bsbVolume;

  public final ConstraintLayout cubeMixLayer;

  public final RecyclerView cubeMixRecyclerView;

  public final AppCompatButton deleteAllButton;

  public final WaveLoadingView tankView;

  public final TextView totalExtractText;

  public final TextView coreVolumeText;

  public final TextView remainingExtractText;

  public final TextView cubeVolumeText;

  public final TextView cubeRestText;

  public final TextView headVolumeText;

  public final TextView headText;

  public final TextView promptText;

  public final TextView tailVolumeText;

  public final TextView tailText;

  public final ConstraintLayout zeroWarningLayer;

  /**
   * The subclass passes views by position, so parameter order is a contract; swapping two
   * arguments of the same type, such as two TextViews, would still compile but would bind the
   * wrong view.
   */
  protected CubeMixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton addButton, BubbleSeekBar bsbStrength, BubbleSeekBar bsbVolume,
      ConstraintLayout constraintAddToMixLayout, ConstraintLayout constraintLayoutCube,
      ConstraintLayout cubeMixLayer, RecyclerView cubeMixRecyclerView,
      AppCompatButton deleteAllButton, ImageView emptyImageView, Guideline guidelinezv1,
      LinearLayout line1, LinearLayout line2, LinearLayout line3, LinearLayout line4,
      LinearLayout line5, LinearLayout line6, LinearLayout line7, LinearLayout linearLayoutHeader,
      ConstraintLayout tableBoilConstrain, WaveLoadingView tankView, TextView textView2,
      TextView totalExtractText, TextView tvASVolTtl, TextView coreVolumeText, TextView tvBodyTtl,
      TextView tvCol1, TextView tvCol2, TextView tvCol3, TextView remainingExtractText,
      TextView tvCubeRestTtl, TextView cubeVolumeText, TextView tvCubeVolumeTtl,
      TextView cubeRestText, TextView tvEmptyTtl, TextView headVolumeText,
      TextView headText, TextView promptText, TextView tailVolumeText, TextView tailText,
      ConstraintLayout zeroWarningLayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.bsbStrength = bsbStrength;
    this.bsbVolume = bsbVolume;
    this.cubeMixLayer = cubeMixLayer;
    this.cubeMixRecyclerView = cubeMixRecyclerView;
    this.deleteAllButton = deleteAllButton;
    this.tankView = tankView;
    this.totalExtractText = totalExtractText;
    this.coreVolumeText = coreVolumeText;
    this.remainingExtractText = remainingExtractText;
    this.cubeVolumeText = cubeVolumeText;
    this.cubeRestText = cubeRestText;
    this.headVolumeText = headVolumeText;
    this.headText = headText;
    this.promptText = promptText;
    this.tailVolumeText = tailVolumeText;
    this.tailText = tailText;
    this.zeroWarningLayer = zeroWarningLayer;
  }

  /**
   * Implementations store the model, mark it as changed and schedule a rebind of the texts.
   */
  public abstract void setVolumeModel(Mix volumeModel);

  public Mix getVolumeModel() {
    return mVolumeModel;
  }
}
