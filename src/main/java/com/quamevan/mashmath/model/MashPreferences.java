/*
 * Keeps the water and sugar amounts of a mash together with bounds for volume, water, sugar and
 * ratio, backed by the MASHMATH_MASH preferences. load reads the amounts and the volume, water and
 * sugar bounds, and save writes back only the two amounts. The three derived getters compute
 * blended volume, sugar percent and water-to-sugar ratio from the current fields.
 */
package com.quamevan.mashmath.model;

import android.content.Context;
import android.content.SharedPreferences;

public final class MashPreferences {

    private float minVolume;
    private float maxVolume;
    private float minWater;
    private float maxWater;
    private float minSugar;
    private float maxSugar;
    private float minRatio;
    private float maxRatio;
    private float water;
    private float sugar;



    private final Context context;
    private final SharedPreferences prefs;

    /**
     * One editor made in the constructor is reused by every save.
     */
    private final SharedPreferences.Editor editor;

    /**
     * The bounds get defaults here, but water and sugar stay 0 until load() is called.
     */
    public MashPreferences(Context context) {
        this.context = context;

        this.prefs = context.getSharedPreferences("MASHMATH_MASH", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        this.minWater = 0.1f;
        maxWater = 50f;
        this.minSugar = 0.1f;
        maxSugar = 25f;
        this.minVolume = 0.2f;
        maxVolume = 50f;
        this.minRatio = 2f;
        maxRatio = 6f;
    }

    /**
     * With the load defaults of 10 water and 2.5 sugar this is 10 + 2.5 / 1.587, about 11.58.
     */
    public final float getBlendedVolume() {
        return this.water + (this.sugar / 1.587f);
    }

    public final float getSugarPercent() {
        // The guard returns 0 when both amounts are zero, as they are before load. With 10 water
        // and 2.5 sugar it gives 2.5 / 12.5 × 100 = 20.
        return this.water + this.sugar <= 0.0f ? 0.0f : (this.sugar / (this.water + this.sugar)) * 100.0f;
    }

    public final float getWaterSugarRatio() {
        // Returns 0 instead of dividing when sugar is 0 or negative; 10 water and 2.5 sugar give
        // 4.
        return this.sugar > 0 ? this.water / this.sugar : 0.0f;
    }

    /**
     * The ratio bounds are not read here and keep the constructor values of 2 and 6.
     */
    public final void load() {
        this.minVolume = this.prefs.getFloat("MASH_MIN_VOLUME_PERF_NAME", 0.2f);
        this.maxVolume = this.prefs.getFloat("MASH_MAX_VOLUME_PERF_NAME", 50f);

        this.water = this.prefs.getFloat("MASH_WATER_PERF_NAME", 10f);
        this.minWater = this.prefs.getFloat("MASH_MIN_WATER_PERF_NAME", 0.1f);
        this.maxWater = this.prefs.getFloat("MASH_MAX_WATER_PERF_NAME", 50f);

        this.sugar = this.prefs.getFloat("MASH_SUGAR_PERF_NAME", 2.5f);
        this.minSugar = this.prefs.getFloat("MASH_MIN_SUGAR_PERF_NAME", 0.1f);
        this.maxSugar = this.prefs.getFloat("MASH_MAX_SUGAR_PERF_NAME", 25f);
    }

    public final void save() {
        editor.putFloat("MASH_WATER_PERF_NAME", this.water);
        editor.putFloat("MASH_SUGAR_PERF_NAME", this.sugar);
        // commit writes synchronously on the calling thread. Max bounds changed through the
        // setters are not written and stay in memory only.
        editor.commit();
    }

    public final float getMinVolume() {
        return this.minVolume;
    }

    public final float getMaxVolume() {
        return this.maxVolume;
    }

    public final void setMaxVolume(float value) {
        this.maxVolume = value;
    }

    public final float getWater() {
        return this.water;
    }

    public final void setWater(float value) {
        this.water = value;
    }

    public final float getMinWater() {
        return this.minWater;
    }

    public final float getMaxWater() {
        return this.maxWater;
    }

    public final void setMaxWater(float value) {
        this.maxWater = value;
    }

    public final float getSugar() {
        return this.sugar;
    }

    public final void setSugar(float value) {
        this.sugar = value;
    }

    public final float getMinSugar() {
        return this.minSugar;
    }

    public final float getMaxSugar() {
        return this.maxSugar;
    }

    public final void setMaxSugar(float value) {
        this.maxSugar = value;
    }

    public final float getMinRatio() {
        return this.minRatio;
    }

    public final float getMaxRatio() {
        return this.maxRatio;
    }
}
