package com.quamevan.mashmath.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quamevan.mashmath.model.MixPart;

public abstract class VolumeItemBinding extends ViewDataBinding {
  /**
   * May be null; the implementation then shows zeros in all three text views.
   */
  protected MixPart mVolumeModel;

  public final LinearLayout rootLayout;

  public final TextView volumeText;

  public final TextView bevelText;

  public final TextView fillText;

  /**
   * Argument order must match the slot casts in VolumeItemBindingImpl, where three TextViews sit
   * next to each other.
   */
  protected VolumeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView delImageView, LinearLayout rootLayout, TextView volumeText, TextView bevelText,
      TextView fillText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.volumeText = volumeText;
    this.bevelText = bevelText;
    this.fillText = fillText;
  }
}
