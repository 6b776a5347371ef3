/*
 * Declares the typed binding for the activity_comm_input layout: it holds the app bar, the content
 * EditText and the root RelativeLayout, plus one bindable CommInputViewModel variable. The
 * concrete subclass supplies setViewModel and does the actual view updates. The static inflate
 * overloads create the view tree and its binding together, while the bind overloads attach a
 * binding to a view that already exists; the overloads without a component argument forward the
 * default component from DataBindingUtil.
 */
package com.netease.nim.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvimex.base.view.widget.CenterTitleAppbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.CommInputViewModel;

public abstract class ActivityCommInputBinding extends ViewDataBinding {
  @NonNull
  public final CenterTitleAppbar appBar;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final RelativeLayout rlRoot;

  @Bindable
  protected CommInputViewModel mViewModel;

  /**
   * _localFieldCount is how many observable slots the subclass tracks (the implementation passes
   * 4, one per observed view-model field); the view arguments are stored as-is and are final
   * afterwards.
   */
  protected ActivityCommInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CenterTitleAppbar appBar, EditText etContent, RelativeLayout rlRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.etContent = etContent;
    this.rlRoot = rlRoot;
  }

  public abstract void setViewModel(@Nullable CommInputViewModel viewModel);

  @Nullable
  public CommInputViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityCommInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCommInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false the given root only supplies layout params and the returned root
    // view still has to be added by the caller.
    return ViewDataBinding.<ActivityCommInputBinding>inflateInternal(inflater, R.layout.activity_comm_input, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCommInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCommInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the layout's root is not attached anywhere, and layout params declared
    // on it in XML are not applied.
    return ViewDataBinding.<ActivityCommInputBinding>inflateInternal(inflater, R.layout.activity_comm_input, null, false, component);
  }

  public static ActivityCommInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCommInputBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCommInputBinding)bind(component, view, R.layout.activity_comm_input);
  }
}
