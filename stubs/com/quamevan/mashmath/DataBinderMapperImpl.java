package com.quamevan.mashmath;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.quamevan.mashmath.binding.CubeMixBindingImpl;
import com.quamevan.mashmath.binding.VolumeItemBindingImpl;

/**
 * Stand-in for the layout-to-binding map that the data binding compiler generates: a bound
 * layout's root carries the tag "layout/NAME_0", and each tag names its binding class.
 */
public final class DataBinderMapperImpl {

    private DataBinderMapperImpl() {
    }

    public static ViewDataBinding getDataBinder(View root) {
        Object tag = root.getTag();
        if ("layout/fragment_boil_0".equals(tag)) {
            return new CubeMixBindingImpl(null, root);
        }
        if ("layout/fragment_boil_tablerow_0".equals(tag)) {
            return new VolumeItemBindingImpl(null, root);
        }
        throw new IllegalArgumentException("The tag for this layout is unknown: " + tag);
    }
}
