/*
 * Binding for the pager-with-buttons layout, which has no bound variables. The constructor maps
 * eight views that have ids into slots 1 to 8, with the root at slot 0. It hands them to
 * PagerButtonsBinding, clears the root tag and marks the binding dirty. executeBindings then only
 * clears the flag, so hasPendingBindings turns false after the first pass.
 */
package com.quamevan.mashmath.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.quamevan.mashmath.R;

public class PagerButtonsBindingImpl extends PagerButtonsBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Each layout id maps to its slot in the nine-entry bindings array, and the constructor reads
     * the views back by the same indices; slot 1, for example, is the ViewPager.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.viewPager, 1);
        viewIds.put(R.id.layoutToInflateButtons, 2);
        viewIds.put(R.id.button1, 3);
        viewIds.put(R.id.button2, 4);
        viewIds.put(R.id.button3, 5);
        viewIds.put(R.id.button4, 6);
        viewIds.put(R.id.frameShowMenu, 7);
        viewIds.put(R.id.imageButtonShowMenu, 8);
    }
    private final ConstraintLayout rootLayout;
    // Non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public PagerButtonsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIds));
    }
    private PagerButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (Button) bindings[5]
            , (Button) bindings[6]
            , (ConstraintLayout) bindings[7]
            , (AppCompatButton) bindings[8]
            , (LinearLayout) bindings[2]
            , (ViewPager) bindings[1]
            );
        // Slot 0 is the root layout, which has no entry in viewIds.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 in place of the initial -1 and requests a rebind; any non-zero value
        // counts as pending.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable is accepted without effect
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

}
