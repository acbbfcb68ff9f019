/*
 * Holds the temperature and pressure unit choices, cube and mash volumes and head and tail
 * percents, mirrored in the MASHMATH_SETTINGS preferences, plus four calculator icons loaded once
 * from resources. The constructor sets defaults and then calls loadSettings, which feeds each
 * stored value through its setter. Because the loaded flag is still false at that point, the
 * setters only update fields. Once loadSettings finishes, every setter also writes its value with
 * a synchronous commit through the one shared editor.
 */
package com.quamevan.mashmath.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.quamevan.mashmath.R;

import timber.log.Timber;

public final class Settings {

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private boolean celsius;
    private boolean mmHg;
    /**
     * False until loadSettings finishes; it gates every write to preferences, so values set before
     * then stay in memory only.
     */
    private boolean loaded;

    private float cubeVolume;
    private float mashVolume;
    private float headPercent;
    private float tailPercent;

    private final Drawable calc1Icon;
    private final Drawable calc2Icon;
    private final Drawable calc3Icon;
    private final Drawable calc4Icon;

    private final Context context;

    public Settings(Context context) {
        this.context = context;

        // Icons are resolved once here and shared by every caller of the getters, such as
        // CardCatalog.
        this.calc1Icon = AppCompatResources.getDrawable(context, R.drawable.calc1);
        this.calc2Icon = AppCompatResources.getDrawable(context, R.drawable.calc2);
        this.calc3Icon = AppCompatResources.getDrawable(context, R.drawable.calc3);
        this.calc4Icon = AppCompatResources.getDrawable(context, R.drawable.calc4);

        this.prefs = context.getSharedPreferences("MASHMATH_SETTINGS", Context.MODE_PRIVATE);
        this.editor = prefs.edit();

        this.celsius = true;
        this.mmHg = true;

        this.cubeVolume = 50f;
        this.mashVolume = 50f;

        this.headPercent = 10f;
        this.tailPercent = 5f;

        loadSettings();
    }

    /**
     * Each persist method puts one key and commits synchronously on the calling thread, so the
     * write is finished when it returns.
     */
    private void persistMmHg(boolean flag) {
        this.editor.putBoolean("IS_IN_MMHG_NAME", flag);
        editor.commit();
    }
    private void persistCelsius(boolean flag) {
        this.editor.putBoolean("IS_IN_CELSIUS_NAME", flag);
        editor.commit();
    }

    private void persistHeadPercent(float value) {
        this.editor.putFloat("BOIL_HEADS_PERCENT_NAME", value);
        editor.commit();
    }

    private void persistTailPercent(float value) {
        this.editor.putFloat("BOIL_TAILS_PERCENT_NAME", value);
        editor.commit();
    }

    private void persistCubeVolume(float value) {
        this.editor.putFloat("CUBE_VOLUME_NAME", value);
        editor.commit();
    }

    private void persistMashVolume(float value) {
        this.editor.putFloat("MASH_VOLUME_NAME", value);
        editor.commit();
    }

    private void persistSugarContact(float value) {
        this.editor.putFloat("SUGAR_CONTACTAION_NAME", value);
        editor.commit();
    }

    /**
     * Writes only after loading; the value is not kept in any field.
     */
    private void persistSugarContactIfLoaded(float value)
    {
        if (this.loaded) {
            this.persistSugarContact(value);
        }
    }

    public final boolean isCelsius() {
        return this.celsius;
    }

    /**
     * Every setter follows this pattern: update the field, then persist only once loaded is true.
     */
    public final void setCelsius(boolean value) {
        this.celsius = value;
        if (this.loaded) {
            this.persistCelsius(value);
        }
    }

    public final boolean isMmHg() {
        return this.mmHg;
    }

    public final void setMmHg(boolean value) {
        this.mmHg = value;
        if (this.loaded) {
            this.persistMmHg(value);
        }
    }

    public final float getCubeVolume() {
        return this.cubeVolume;
    }

    public final void setCubeVolume(float value) {
        this.cubeVolume = value;
        if (this.loaded){
            this.persistCubeVolume(value);
        }
    }

    public final float getMashVolume() {
        return this.mashVolume;
    }

    public final void setMashVolume(float value) {
        this.mashVolume = value;
        if (this.loaded){
            this.persistMashVolume(value);
        }
    }

    public final float getHeadPercent() {
        return this.headPercent;
    }

    public final void setHeadPercent(float value) {
        this.headPercent = value;
        if (this.loaded){
            this.persistHeadPercent(value);
        }
    }

    public final float getTailPercent() {
        return this.tailPercent;
    }


    public final void setTailPercent(float value) {
        this.tailPercent = value;
        if (this.loaded) {
            this.persistTailPercent(value);
        }
    }

    public final Drawable getCalc1Icon() {
        return this.calc1Icon;
    }

    public final Drawable getCalc2Icon() {
        return this.calc2Icon;
    }

    public final Drawable getCalc3Icon() {
        return this.calc3Icon;
    }

    public final Drawable getCalc4Icon() {
        return this.calc4Icon;
    }

    /**
     * Reads each key with the same default the constructor set, so a fresh install keeps those
     * values. Calling it again after the first load writes each value straight back, since loaded
     * is then true.
     */
    public final void loadSettings() {
        Timber.d("Start loading perfs...");

        Timber.d("Start loading cube...");
        setCubeVolume(prefs.getFloat("CUBE_VOLUME_NAME", 50f));

        Timber.d("Start loading mash...");
        setMashVolume(prefs.getFloat("MASH_VOLUME_NAME", 50f));

            Timber.d("Start loading temperature unit...");
            setCelsius(prefs.getBoolean("IS_IN_CELSIUS_NAME", true));

            Timber.d("Start loading pressure unit...");
            setMmHg(prefs.getBoolean("IS_IN_MMHG_NAME", true));

            Timber.d("Start loading cont c...");
            // The value read here goes only to persistSugarContactIfLoaded, which writes nothing
            // on the first load because loaded is still false.
            persistSugarContactIfLoaded(prefs.getFloat("SUGAR_CONTACTAION_NAME", 1.556f));

            Timber.d("Start loading head c...");
            setHeadPercent(prefs.getFloat("BOIL_HEADS_PERCENT_NAME", 10f));



            Timber.d("Start loading tail c...");
            setTailPercent(prefs.getFloat("BOIL_TAILS_PERCENT_NAME", 5f));

        // Set last so none of the setter calls above write to preferences during the first load.
        this.loaded = true;

        Timber.d("End loading perfs...");
    }


}
