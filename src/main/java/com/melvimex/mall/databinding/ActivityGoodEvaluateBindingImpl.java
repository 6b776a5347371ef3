/*
 * Maps the layout's views once, at construction, and then tracks pending work in the mDirtyFlags
 * bit mask. invalidateAll sets the mask and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is non-zero. setVariable accepts only BR.viewModel.
 */
package com.melvimex.mall.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melvimex.mall.BR;
import com.melvimex.mall.R;

/**
 * Concrete binding for activity_good_evaluate. The layout has no binding expressions, so the view
 * model is only stored.
 */
public class ActivityGoodEvaluateBindingImpl extends ActivityGoodEvaluateBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // tv_title goes to index 1 of the array that mapBindings fills; index 0 holds the root
        // LinearLayout.
        sViewsWithIds.put(R.id.tv_title, 1);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityGoodEvaluateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the size of that bindings array: the root at 0 and the title at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityGoodEvaluateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Since executeBindings only zeroes the mask, any non-zero value here simply means a
            // binding pass is pending.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((com.melvimex.mall.viewmodels.GoodsEvaluateViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable com.melvimex.mall.viewmodels.GoodsEvaluateViewModel viewModel) {
        // The view model is only stored: no expression uses it, so no dirty flag is set and no
        // rebind is requested.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows the mask to 0x2; either way,
     * hasPendingBindings is true until executeBindings runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
