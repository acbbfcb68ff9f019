/*
 * Models a mix of parts in a cube of fixed volume and derives totals from them. Volume and extract
 * are sums over the parts, and the head, tail and core volumes are fractions of the total extract.
 * Its settings and parts live in the MASHMATH_MIX_NEW preferences, which the constructor loads.
 * addPart, removePart and clear save at once, while the setters change memory only until the next
 * save. Parts are stored as numbered volume and strength keys next to a count.
 */
package com.quamevan.mashmath.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;

import timber.log.Timber;

public class Mix implements Serializable {

    private ArrayList<MixPart> parts;

    private float cubeVolume;
    private float headPart;
    private float tailPart;
    private float currentAddVolume;
    private float currentAddStrength;

    private float bsbVolumeMin;
    private float bsbVolumeMax;
    private float bsbStrengthMin;
    private float bsbStrengthMax;

    /**
     * Marked transient so serialization skips the Context; every load and save goes through it.
     */
    private final transient Context context;

    public Mix(Context context) {
        this.context = context;

        parts = new ArrayList<>(0);

        cubeVolume = 50f;
        headPart = 0.1f;
        tailPart = 0.05f;
        currentAddVolume = 3.0f;
        currentAddStrength = 0.4f;

        bsbVolumeMin = 0;
        bsbVolumeMax = 10.0f;
        bsbStrengthMin = 0;
        bsbStrengthMax = 100.0f;
        // load appends to parts, so it runs on the empty list made above. If reading fails, clear
        // empties whatever was read and saves the empty list along with the fields loaded so far.
        try {
            load();
        } catch (Exception e) {
            clear();
        }
    }

    private float getHeadVolume() {
        return this.getTotalExtract() * headPart;
    }

    public final void setCubeVolume(float value) {
        this.cubeVolume = value;
    }

    /**
     * Extract over volume as a truncated percent. Parts of 4 at 0.5 and 4 at 0.25 give 3 / 8 × 100
     * = 37.5, returned as 37. An empty mix returns 0.
     */
    public final int getMixStrengthPercent() {
        if(this.getTotalVolume() > 0.0f) {
            return (int)(this.getTotalExtract() / this.getTotalVolume() * 100.0f);
        } else {
            return 0;
        }
    }

    /**
     * Removes by list index, not by value, and rewrites the stored list.
     */
    public final void removePart(int id) {
        parts.remove(id);
        save();
    }

    public final float getTotalVolume() {
        try {
            float volume = 0.0f;
            for (MixPart part : parts) {
                volume += part.getVolume();
            }
            return volume;
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public final void addPart(MixPart part) {
        parts.add(part);
        save();
    }

    private float getTailVolume() {
        return this.getTotalExtract() * this.tailPart;
    }

    /**
     * Adds a part only if it fits in the space left in the cube. With a cube of 50 holding 48, an
     * add of 3 is refused and false is returned.
     */
    public final boolean addCurrentAdd() {
        if (currentAddVolume <= getRemainingVolume()) {
            addPart(new MixPart(currentAddVolume, currentAddStrength));
            save();
            return true;
        }
        return false;
    }

    public final float getTotalExtract() {
        float extract = 0.0f;
        try {

            for (MixPart part : parts) {
                extract += part.getExtract();
            }
        } catch (Exception e) {
            return 0.0f;
        }
        return extract;
    }

    /**
     * Subtracts the total extract, not the total volume, from the cube volume.
     */
    public final float getRemainingExtract() {
        return this.cubeVolume - this.getTotalExtract();
    }

    public final void clear() {
        parts.clear();
        save();
    }

    public final float getCubeVolume() {
        return this.cubeVolume;
    }

    public final float getHeadPart() {
        return this.headPart;
    }

    public final void setHeadPart(float value) {
        this.headPart = value;
    }

    public final float getTailPart() {
        return this.tailPart;
    }

    public final void setTailPart(float value) {
        this.tailPart = value;
    }


    public final float getCurrentAddStrength() {
        return this.currentAddStrength;
    }

    public final void setCurrentAddStrength(float value) {
        this.currentAddStrength = value;
    }

    public final int getCurrentAddPercent() {
        return (int)(this.currentAddStrength * 100.0f);
    }


    public final float getCurrentAddVolume() {
        return this.currentAddVolume;
    }

    public final void setCurrentAddVolume(float value) {
        this.currentAddVolume = value;
    }

    public final float getBsbVolumeMin() {
        return this.bsbVolumeMin;
    }

    public final float getBsbVolumeMax() {
        return this.bsbVolumeMax;
    }

    public final float getBsbStrengthMin() {
        return this.bsbStrengthMin;
    }

    public final float getBsbStrengthMax() {
        return this.bsbStrengthMax;
    }

    public final float getRemainingVolume() {
        return this.cubeVolume - this.getTotalVolume();
    }

    /**
     * Extract left after removing the head and tail fractions; 3 extract with the defaults 0.1 and
     * 0.05 gives about 3 × 0.85 = 2.55.
     */
    public final float getCoreVolume() {
        return this.getTotalExtract() * (1 - this.headPart - this.tailPart);
    }

    public final ArrayList<MixPart> getParts() {
        return this.parts;
    }

    /**
     * Head volume times 1000, truncated; 3 extract with a headPart of 0.25 gives 0.75 and so 750.
     */
    public final int getHeadVolumeMilli() {
        return (int)(this.getHeadVolume() * 1000.0f);
    }

    public final int getTailVolumeMilli() {
        return (int)(this.getTailVolume() * 1000.0f);
    }

    public final void load() {
        Timber.d(">>> Loading mix from perf...");

        SharedPreferences prefs = this.context.getSharedPreferences("MASHMATH_MIX_NEW", Context.MODE_PRIVATE);

        cubeVolume = prefs.getFloat("CUBE_VOLUME", 50f);
        headPart = prefs.getFloat("HEAD_PART", 0.1f);
        tailPart = prefs.getFloat("TAIL_PART", 0.05f);
        currentAddVolume = prefs.getFloat("CURRENT_ADD_VOLUME", 3f);
        currentAddStrength = prefs.getFloat("CURRENT_ADD_STRENGTH", 0.4f);
        bsbVolumeMin = prefs.getFloat("BSB_VOLUME_MIN", 0);
        bsbVolumeMax = prefs.getFloat("BSB_VOLUME_MAX", 10f);
        bsbStrengthMin = prefs.getFloat("BSB_STRENGTH_MIN", 0);
        bsbStrengthMax = prefs.getFloat("BSB_STRENGTH_MAX", 100f);

        float vol, strength;
        // Keys are numbered from 1 up to the stored count, so any entries beyond the count left by
        // a longer earlier list are ignored.
        int count = prefs.getInt("MIX_ARRAY_COUNT", 0);
        if(count > 0) {
            for (int i = 1; i <= count; i++) {
                vol = prefs.getFloat("MIX_ARRAY_VOL_" + i, 0f);
                strength = prefs.getFloat("MIX_ARRAY_BS_" + i, 0f);
                // Parts with a volume of 0 or less are dropped, including indexes whose keys are
                // missing and so read as 0.
                if(vol > 0) {
                    MixPart part = new MixPart(vol, strength);
                    parts.add(part);
                }
            }
        }
    }

    public final void save() {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("MASHMATH_MIX_NEW", Context.MODE_PRIVATE).edit();
        editor.putFloat("CUBE_VOLUME", cubeVolume);
        editor.putFloat("HEAD_PART", headPart);
        editor.putFloat("TAIL_PART", tailPart);
        editor.putFloat("CURRENT_ADD_VOLUME", currentAddVolume);
        editor.putFloat("CURRENT_ADD_STRENGTH", currentAddStrength);
        editor.putFloat("BSB_VOLUME_MIN", bsbVolumeMin);
        editor.putFloat("BSB_VOLUME_MAX", bsbVolumeMax);
        editor.putFloat("BSB_STRENGTH_MIN", bsbStrengthMin);
        editor.putFloat("BSB_STRENGTH_MAX", bsbStrengthMax);
        // The count is written alongside the parts so load knows how many numbered keys to read;
        // key i holds the part at list index i - 1.
        editor.putInt("MIX_ARRAY_COUNT", parts.size());

        if (parts.size() > 0) {
            int count = parts.size();
            for (int i = 1; i <= count; i++) {
                String volumeKey = "MIX_ARRAY_VOL_" + i;
                float volume = this.parts.get(i - 1).getVolume();
                editor.putFloat(volumeKey, volume);

                String strengthKey = "MIX_ARRAY_BS_" + i;
                float strength = this.parts.get(i - 1).getStrength();
                editor.putFloat(strengthKey, strength);
            }
        }
        // apply writes to disk in the background, while the in-memory preferences see the new
        // values at once.
        editor.apply();
    }
}
