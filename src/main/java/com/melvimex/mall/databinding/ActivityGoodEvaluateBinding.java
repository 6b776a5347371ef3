/*
 * Declares the binding for activity_good_evaluate, exposing the tvTitle view and the viewModel
 * variable. inflate and bind look the layout up through DataBindingUtil's default component and
 * cast the result to this type.
 */
package com.melvimex.mall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvimex.mall.R;
import com.melvimex.mall.viewmodels.GoodsEvaluateViewModel;

/** Binding of activity_good_evaluate (variable viewModel), in the form the data-binding compiler writes. */
public abstract class ActivityGoodEvaluateBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvTitle;

    @Bindable
    protected GoodsEvaluateViewModel mViewModel;

    protected ActivityGoodEvaluateBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvTitle = tvTitle;
    }

    @Nullable
    public GoodsEvaluateViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Left abstract so the concrete binding decides how a new view model is applied.
     */
    public abstract void setViewModel(@Nullable GoodsEvaluateViewModel viewModel);

    @NonNull
    public static ActivityGoodEvaluateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityGoodEvaluateBinding>inflateInternal(inflater, R.layout.activity_good_evaluate, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGoodEvaluateBinding bind(@NonNull View view) {
        // The view must be the root of an inflated activity_good_evaluate layout, since the result
        // is cast to this type.
        return (ActivityGoodEvaluateBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_good_evaluate);
    }
}
