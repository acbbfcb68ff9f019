/*
 * Describes one calculator card: an icon, the intent that opens its activity, a title, and two
 * transition id strings for its text and picture. The title is read from string resources once, in
 * the constructor, and does not change afterwards.
 */
package com.quamevan.mashmath.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public final class CalcCard {

    private final Context context;
    private final Drawable icon;
    private final Intent intent;
    private final String title;
    private final String pictureTransitionId;
    private final String textTransitionId;

    public final Intent getIntent() {
        return this.intent;
    }
    public final Drawable getIcon() {
        return this.icon;
    }
    public final String getTitle() {
        return this.title;
    }

    public final String getPictureTransitionId() {
        return this.pictureTransitionId;
    }

    public final String getTextTransitionId() {
        return this.textTransitionId;
    }

    public CalcCard(Context context, int nameResId, Drawable iconDrawable, Intent activityIntent, String transisionIdText, String transisionIdPicture) {

        this.context = context;
        this.icon = iconDrawable;
        this.intent = activityIntent;
        this.textTransitionId = transisionIdText;
        this.pictureTransitionId = transisionIdPicture;
        title = this.context.getString(nameResId);
    }
}
