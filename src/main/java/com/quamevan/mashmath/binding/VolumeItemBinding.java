/*
 * Holds the view references and MixPart slot for one list row showing extract, strength and volume
 * texts; the subclass fills mVolumeModel through setVolumeModel and formats the three texts from
 * it.
 */
package com.quamevan.mashmath.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.quamevan.mashmath.model.MixPart;

public abstract class VolumeItemBinding extends ViewDataBinding {
  /**
   * Null until setVolumeModel is called; a row bound with no model shows zero values.
   */
  protected MixPart mVolumeModel;

  public final LinearLayout rootLayout;

  public final TextView extractText;

  public final TextView strengthText;

  public final TextView volumeText;

  protected VolumeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView delImageView, LinearLayout rootLayout, TextView extractText, TextView strengthText,
      TextView volumeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.extractText = extractText;
    this.strengthText = strengthText;
    this.volumeText = volumeText;
  }
}
