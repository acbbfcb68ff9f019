/*
 * Binds one MixPart to the three text views of a row. Construction maps five slots: the row root
 * at 0, the three texts at 1 to 3 and the delete image at 4. It then clears the tags and requests
 * a full rebind. setVolumeModel, or setVariable with id 2, stores the part, sets bit 0x1 and
 * schedules a pass. executeBindings takes and clears the bits, reads the part once and formats
 * extract milli, strength percent and volume through string resources.
 */
package com.quamevan.mashmath.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quamevan.mashmath.R;
import com.quamevan.mashmath.model.MixPart;

public class VolumeItemBindingImpl extends VolumeItemBinding   {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.delImageView, 4);
    }
    // Bit 0x1: volume model changed; bit 0x2: full rebind requested
    private long mDirtyFlags = -1L;

    public VolumeItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIds));
    }
    private VolumeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional order matches the VolumeItemBinding constructor: slot 3 is the extract text,
        // slot 2 the strength text and slot 1 the volume text.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout.setTag(null);
        this.extractText.setTag(null);
        this.strengthText.setTag(null);
        this.volumeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags under the lock means a model set during formatting raises
        // a new bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MixPart volumeModel = mVolumeModel;
        String extractString = null;
        String strengthString = null;
        String volumeString = null;

        if ((dirtyFlags & 0x3L) != 0) {
            int volumeModelExtract = 0;
            int volumeModelStrengthPercent = 0;
            float volumeModelVolume = 0f;

            // A null part leaves 0, 0 and 0f, so the row shows formatted zeros.
            if (volumeModel != null) {
                volumeModelExtract = volumeModel.getExtractMilli();
                volumeModelStrengthPercent = volumeModel.getStrengthPercent();
                volumeModelVolume = volumeModel.getVolume();
            }

            // Two resources receive ints and one receives a float. Each specifier must accept that
            // type, and the device's default locale sets the number style.
            extractString = String.format(extractText.getResources().getString(R.string.stringVolFormat0dML), volumeModelExtract);
            strengthString = String.format(strengthText.getResources().getString(R.string.stringBevFormat0d), volumeModelStrengthPercent);
            volumeString = String.format(volumeText.getResources().getString(R.string.stringVolFormat1f), volumeModelVolume);
        }
        // The check is repeated so that setText never writes the still-null strings on a pass with
        // no dirty bits.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.extractText, extractString);
            TextViewBindingAdapter.setText(this.strengthText, strengthString);
            TextViewBindingAdapter.setText(this.volumeText, volumeString);
        }
    }

    public void setVolumeModel(MixPart volumeModel) {
        this.mVolumeModel = volumeModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 2 is the same id setVariable accepts for this model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet;
        // Variable id 2 is the volume model
        if (2 == variableId) {
            // A value that is not a MixPart fails the cast with ClassCastException.
            setVolumeModel((MixPart) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
