/*
 * Holds the name text and photo views of one calculator card row, found once by id in the
 * constructor so binding code reaches them through the two getters without repeated lookups.
 */
package com.quamevan.mashmath.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quamevan.mashmath.ViewIds;

public final class CalcCardViewHolder extends RecyclerView.ViewHolder {

    private final ImageView photoView;
    private final TextView nameText;

    public CalcCardViewHolder(View view) {
        super(view);
        this.nameText = (TextView) view.findViewById(ViewIds.testName);
        this.photoView = (ImageView) view.findViewById(ViewIds.testPhoto);
    }
    public final TextView getNameText() {
        return nameText;
    }

    public final ImageView getPhotoView() {
        return photoView;
    }
}
