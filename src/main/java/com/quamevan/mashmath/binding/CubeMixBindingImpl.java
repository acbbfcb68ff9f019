/*
 * Binds a Mix model to the text views of the cube mix screen. Construction maps the inflated
 * layout into an array of slots, hands the views to CubeMixBinding, clears their binding tags and
 * calls invalidateAll. setVolumeModel, or setVariable with id 1, stores the model, sets a dirty
 * bit under the instance lock and requests a rebind. executeBindings later takes and clears the
 * bits, reads the model's values once, formats them with string resources and writes ten
 * TextViews.
 */
package com.quamevan.mashmath.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevan.mashmath.R;
import com.quamevan.mashmath.model.Mix;
import com.xw.repo.BubbleSeekBar;

import me.itangqi.waveloadingview.WaveLoadingView;

public class CubeMixBindingImpl extends CubeMixBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps layout view ids to slots in the 41-entry bindings array. Slots 0 to 10 are not listed
     * here; they hold the root and the ten text views that executeBindings writes.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.guidelinezv1, 11);
        viewIds.put(R.id.tableBoilConstrain, 12);
        viewIds.put(R.id.line1, 13);
        viewIds.put(R.id.tvCubeVolumeTtl, 14);
        viewIds.put(R.id.line2, 15);
        viewIds.put(R.id.tvEmptyTtl, 16);
        viewIds.put(R.id.line3, 17);
        viewIds.put(R.id.tvASVolTtl, 18);
        viewIds.put(R.id.line4, 19);
        viewIds.put(R.id.line5, 20);
        viewIds.put(R.id.tvBodyTtl, 21);
        viewIds.put(R.id.line6, 22);
        viewIds.put(R.id.line7, 23);
        viewIds.put(R.id.tvCubeRestTtl, 24);
        viewIds.put(R.id.constraintLayoutCube, 25);
        viewIds.put(R.id.tankView, 26);
        viewIds.put(R.id.zeroWarningLayer, 27);
        viewIds.put(R.id.textView2, 28);
        viewIds.put(R.id.cubeMixLayer, 29);
        viewIds.put(R.id.linearLayoutHeader, 30);
        viewIds.put(R.id.tvCol1, 31);
        viewIds.put(R.id.tvCol2, 32);
        viewIds.put(R.id.tvCol3, 33);
        viewIds.put(R.id.emptyImageView, 34);
        viewIds.put(R.id.cubeMixRecyclerView, 35);
        viewIds.put(R.id.constraintAddToMixLayout, 36);
        viewIds.put(R.id.bsbVolume, 37);
        viewIds.put(R.id.bsbStrength, 38);
        viewIds.put(R.id.deleteAllButton, 39);
        viewIds.put(R.id.addButton, 40);
    }
    /**
     * Slot 0 of the bindings array, held so its tag can be cleared after mapping.
     */
    private final ConstraintLayout rootLayout;
    // Bit 0x1: volume model changed; bit 0x2: full rebind requested
    private long mDirtyFlags = -1L;

    public CubeMixBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and returns 41 slots, indices 0 to 40, which the private
        // constructor casts by position.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 41, includes, viewIds));
    }
    private CubeMixBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot index must pair with the right CubeMixBinding parameter: slot 1 becomes
        // cubeVolumeText, slot 3 totalExtractText and slot 10 promptText. A wrong index whose type
        // still matches would compile.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[40]
            , (BubbleSeekBar) bindings[38]
            , (BubbleSeekBar) bindings[37]
            , (ConstraintLayout) bindings[36]
            , (ConstraintLayout) bindings[25]
            , (ConstraintLayout) bindings[29]
            , (RecyclerView) bindings[35]
            , (AppCompatButton) bindings[39]
            , (ImageView) bindings[34]
            , (Guideline) bindings[11]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[19]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[23]
            , (LinearLayout) bindings[30]
            , (ConstraintLayout) bindings[12]
            , (WaveLoadingView) bindings[26]
            , (TextView) bindings[28]
            , (TextView) bindings[3]
            , (TextView) bindings[18]
            , (TextView) bindings[6]
            , (TextView) bindings[21]
            , (TextView) bindings[31]
            , (TextView) bindings[32]
            , (TextView) bindings[33]
            , (TextView) bindings[9]
            , (TextView) bindings[24]
            , (TextView) bindings[1]
            , (TextView) bindings[14]
            , (TextView) bindings[2]
            , (TextView) bindings[16]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (ConstraintLayout) bindings[27]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The tags on the root and the ten bound text views are cleared once mapBindings has
        // placed those views in their slots.
        this.rootLayout.setTag(null);
        this.totalExtractText.setTag(null);
        this.coreVolumeText.setTag(null);
        this.remainingExtractText.setTag(null);
        this.cubeVolumeText.setTag(null);
        this.cubeRestText.setTag(null);
        this.headVolumeText.setTag(null);
        this.headText.setTag(null);
        this.promptText.setTag(null);
        this.tailVolumeText.setTag(null);
        this.tailText.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with 0x2, so the first executeBindings fills every
        // text even though no model has been set.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags happen in one locked step. If setVolumeModel runs while
        // the texts are being formatted, it sets a fresh bit and triggers another pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        Mix volumeModel = mVolumeModel;
        String remainingExtractString = null;
        String totalExtractString = null;
        String headVolumeString = null;
        String coreVolumeString = null;
        String cubeVolumeString = null;
        String promptString = null;
        String cubeRestString = null;
        String tailVolumeString = null;
        String tailString = null;
        String headString = null;

        // Either bit, a changed model or a full rebind, rebuilds all ten strings; no single text
        // is tracked on its own.
        if ((dirtyFlags & 0x3L) != 0) {
            float volumeModelRemainingExtract = 0f;
            float volumeModelTotalExtract = 0f;
            int volumeModelCurrentAddPercent = 0;
            float volumeModelTailPart = 0f;
            float volumeModelHeadPart = 0f;
            int volumeModelHeadVolumeMilli = 0;
            float volumeModelCoreVolume = 0f;
            float volumeModelCubeVolume = 0f;
            float volumeModelCurrentAddVolume = 0f;
            float volumeModelCubeRest = 0f;
            int volumeModelTailVolumeMilli = 0;

            // With a null model every value stays zero, so the texts show formatted zeros rather
            // than stale values.
            if (volumeModel != null) {
                volumeModelRemainingExtract = volumeModel.getRemainingExtract();
                volumeModelTotalExtract = volumeModel.getTotalExtract();
                volumeModelCurrentAddPercent = volumeModel.getCurrentAddPercent();
                volumeModelTailPart = volumeModel.getTailPart();
                volumeModelHeadPart = volumeModel.getHeadPart();
                volumeModelHeadVolumeMilli = volumeModel.getHeadVolumeMilli();
                volumeModelCoreVolume = volumeModel.getCoreVolume();
                volumeModelCubeVolume = volumeModel.getCubeVolume();
                volumeModelCurrentAddVolume = volumeModel.getCurrentAddVolume();
                volumeModelCubeRest = volumeModel.getRemainingVolume();
                volumeModelTailVolumeMilli = volumeModel.getTailVolumeMilli();
            }

            // String.format without a Locale uses the device's default locale. Each resource must
            // accept the type passed here: a float for the Format2f and Format1f strings, an int
            // for the Format0dML strings. A mismatch throws at runtime.
            remainingExtractString = String.format(remainingExtractText.getResources().getString(R.string.stringVolFormat2f), volumeModelRemainingExtract);
            totalExtractString = String.format(totalExtractText.getResources().getString(R.string.stringVolFormat2f), volumeModelTotalExtract);
            headVolumeString = String.format(headVolumeText.getResources().getString(R.string.stringVolFormat0dML), volumeModelHeadVolumeMilli);
            coreVolumeString = String.format(coreVolumeText.getResources().getString(R.string.stringVolFormat2f), volumeModelCoreVolume);
            cubeVolumeString = String.format(cubeVolumeText.getResources().getString(R.string.stringVolFormat1f), volumeModelCubeVolume);
            // promptNextPart takes two arguments in this order: the float volume to add next, then
            // its int percentage.
            promptString = String.format(promptText.getResources().getString(R.string.promptNextPart), volumeModelCurrentAddVolume, volumeModelCurrentAddPercent);
            cubeRestString = String.format(cubeRestText.getResources().getString(R.string.stringVolFormat1f), volumeModelCubeRest);
            tailVolumeString = String.format(tailVolumeText.getResources().getString(R.string.stringVolFormat0dML), volumeModelTailVolumeMilli);
            // Parts are fractions, shown as percentages
            tailString = String.format(tailText.getResources().getString(R.string.textCurTailFormat), volumeModelTailPart * 100.0f);
            // For example, a head part of 0.25 is passed as 25.0.
            headString = String.format(headText.getResources().getString(R.string.textCurHeadFormat), volumeModelHeadPart * 100.0f);
        }
        // This check repeats the first one so that setText runs only on passes that built strings;
        // without it, a pass with no dirty bits would write the still-null strings.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.totalExtractText, totalExtractString);
            TextViewBindingAdapter.setText(this.coreVolumeText, coreVolumeString);
            TextViewBindingAdapter.setText(this.remainingExtractText, remainingExtractString);
            TextViewBindingAdapter.setText(this.cubeVolumeText, cubeVolumeString);
            TextViewBindingAdapter.setText(this.cubeRestText, cubeRestString);
            TextViewBindingAdapter.setText(this.headVolumeText, headVolumeString);
            TextViewBindingAdapter.setText(this.headText, headString);
            TextViewBindingAdapter.setText(this.promptText, promptString);
            TextViewBindingAdapter.setText(this.tailVolumeText, tailVolumeString);
            TextViewBindingAdapter.setText(this.tailText, tailString);
        }
    }

    @Override
    public void setVolumeModel(Mix volumeModel) {
        // The field is set before the flag, so the pass that the flag triggers reads the new
        // model.
        this.mVolumeModel = volumeModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the same id setVariable accepts, so observers of this binding learn of
        // the model change.
        notifyPropertyChanged(1);
        // requestRebind schedules executeBindings instead of running it, so several calls before
        // the next pass merge into one through the OR-ed flag.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the volume model
        if (1 == variableId) {
            // A non-Mix value makes the cast throw ClassCastException; null passes the cast and
            // leads to zero-valued texts.
            setVolumeModel((Mix) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each setter
            // call or invalidateAll.
            return mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment drops a pending 0x1 bit, but bit 0x2 alone already rebuilds every
            // text.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
