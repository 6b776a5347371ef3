/*
 * Declares the binding for the member-mute layout: it holds the app bar, the swipe-enabled
 * recycler view and the confirm text view, plus a bindable view model slot. Its static inflate and
 * bind methods hand the layout id to the ViewDataBinding helpers, which build the matching
 * implementation class.
 */
package com.netease.nim.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvimex.base.view.widget.CenterTitleAppbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.team.activity.MemberMuteViewModel;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Subclasses supply setViewModel and the binding logic, while this type fixes the public view
 * fields.
 */
public abstract class ActivityMemberMuteBinding extends ViewDataBinding {

    @NonNull
    public final CenterTitleAppbar appBar;

    @NonNull
    public final SwipeRecyclerView recyclerView;

    @NonNull
    public final TextView tvConfirm;

    /**
     * Written by the subclass's setViewModel and returned as-is by getViewModel.
     */
    @Bindable
    protected MemberMuteViewModel mViewModel;

    /**
     * _localFieldCount tells the base class how many observable fields the subclass will track.
     */
    protected ActivityMemberMuteBinding(Object _bindingComponent, View _root, int _localFieldCount,CenterTitleAppbar appBar, SwipeRecyclerView recyclerView, TextView tvConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.tvConfirm = tvConfirm;
    }

    public MemberMuteViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Implementations decide whether setting the model schedules a rebind.
     */
    public abstract void setViewModel(@Nullable MemberMuteViewModel viewModel);

    @NonNull
    public static ActivityMemberMuteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,  boolean attachToRoot) {
        // Uses the app-wide default binding component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMemberMuteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,  boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.activity_member_mute and binds it in one step. When attachToRoot is
        // true the result is added to root.
        return ViewDataBinding.<ActivityMemberMuteBinding>inflateInternal(inflater, R.layout.activity_member_mute, root,  attachToRoot, component);
    }

    @NonNull
    public static ActivityMemberMuteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMemberMuteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the inflated view is never attached.
        return ViewDataBinding.<ActivityMemberMuteBinding>inflateInternal(inflater, R.layout.activity_member_mute, null, false, component);
    }

    @NonNull
    public static ActivityMemberMuteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMemberMuteBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view. The cast assumes the view came from
        // activity_member_mute.
        return (ActivityMemberMuteBinding)bind(component, view, R.layout.activity_member_mute);
    }
}
