package androidx.databinding.adapters;

import android.widget.TextView;

/**
 * Stand-in for the data binding adapters: sets a bound text only when it changed.
 */
public final class TextViewBindingAdapter {

    private TextViewBindingAdapter() {
    }

    public static void setText(TextView view, CharSequence text) {
        if (!String.valueOf(text).contentEquals(view.getText())) {
            view.setText(text);
        }
    }
}
