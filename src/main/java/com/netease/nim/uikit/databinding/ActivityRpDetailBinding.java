/*
 * Holds direct references to the red packet detail screen's app bar, avatar and list views, plus
 * the detail view model, and offers static factories that either inflate the activity_rp_detail
 * layout or attach to a view already inflated from it. Every factory ends in the base class's
 * inflateInternal or bind with that layout id, and passes the default binding component when the
 * caller gives none. A subclass supplies setViewModel and the work of copying view model values
 * into the views.
 */
package com.netease.nim.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvimex.base.view.widget.CenterTitleAppbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpDetailViewModel;

public abstract class ActivityRpDetailBinding extends ViewDataBinding {
  @NonNull
  public final CenterTitleAppbar appBar;

  @NonNull
  public final HeadImageView avatar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Read back by getViewModel; only the subclass's setViewModel writes it, and that setter also
   * marks the binding dirty so the views refresh.
   */
  @Bindable
  protected RpDetailViewModel mViewModel;

  /**
   * The view arguments arrive already looked up from the inflated hierarchy, and _localFieldCount
   * sizes the base class's table of observed fields.
   */
  protected ActivityRpDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CenterTitleAppbar appBar, HeadImageView avatar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.avatar = avatar;
    this.recyclerView = recyclerView;
  }

  public abstract void setViewModel(@Nullable RpDetailViewModel viewModel);

  @Nullable
  public RpDetailViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; otherwise root only supplies
   * layout parameters, as with LayoutInflater.
   */
  @NonNull
  public static ActivityRpDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityRpDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRpDetailBinding>inflateInternal(inflater, R.layout.activity_rp_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRpDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityRpDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRpDetailBinding>inflateInternal(inflater, R.layout.activity_rp_detail, null, false, component);
  }

  /**
   * The view must be the root of an activity_rp_detail hierarchy, because the result of the base
   * bind is cast to this type.
   */
  public static ActivityRpDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityRpDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRpDetailBinding)bind(component, view, R.layout.activity_rp_detail);
  }
}
