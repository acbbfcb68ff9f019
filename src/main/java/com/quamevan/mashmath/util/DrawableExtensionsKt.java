/*
 * Puts a drawable resource beside a TextView's text on the side given by a Side value. It clears
 * the other three slots.
 */
package com.quamevan.mashmath.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

public final class DrawableExtensionsKt {

    public static final void connectPictureById(TextView textView, Context context, int drawableResId, Side alignment) {
        Drawable drawable;
        // From API 17 the relative setter is used, so LEFT fills the start slot and RIGHT the end
        // slot, which swap sides in right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            drawable = AppCompatResources.getDrawable(context, drawableResId);
            // There is no default branch; a null alignment throws NullPointerException when the
            // switch runs.
            switch (alignment) {
                case LEFT:
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case TOP:
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                    break;
                case RIGHT:
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case BUTTOM:
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable);
            }

        } else {
            // Below API 17 the resource-ID overload is used, placing LEFT and RIGHT on absolute
            // sides, with 0 meaning no drawable.
            switch (alignment) {
                case LEFT:
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
                    break;
                case TOP:
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
                    break;
                case RIGHT:
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
                    break;
                case BUTTOM:
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawableResId);
            }

        }

    }
}
