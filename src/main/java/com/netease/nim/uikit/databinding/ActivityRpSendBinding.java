/*
 * Holds references to the eleven views of the send red packet screen, among them the two
 * RPCommInput fields, the radio pair with its group and the error, help and send texts, together
 * with the send view model. Its static factories inflate the activity_rp_send layout or attach to
 * a view already inflated from it. Every inflate and bind overload ends in the base class's
 * inflateInternal or bind with this layout id, and uses the default binding component when the
 * caller gives none. A subclass implements setViewModel and the copying of view model values into
 * the views.
 */
package com.netease.nim.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvimex.base.view.widget.CenterTitleAppbar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpSendViewModel;
import com.netease.nim.uikit.proxy.redpacket.widget.RPCommInput;

public abstract class ActivityRpSendBinding extends ViewDataBinding {
  @NonNull
  public final CenterTitleAppbar appBar;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RadioGroup radarGroup;

  @NonNull
  public final RadioButton rbLeft;

  @NonNull
  public final RadioButton rbRight;

  @NonNull
  public final RPCommInput rpInputMoney;

  @NonNull
  public final RPCommInput rpInputNum;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvSendRp;

  /**
   * Readable here only through getViewModel; the only way to assign it is the subclass's
   * setViewModel.
   */
  @Bindable
  protected RpSendViewModel mViewModel;

  /**
   * Each view argument is stored as it is given, in declaration order, and _localFieldCount sizes
   * the base class's table of observed fields.
   */
  protected ActivityRpSendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CenterTitleAppbar appBar, EditText etInput, LinearLayout llBottom, RadioGroup radarGroup,
      RadioButton rbLeft, RadioButton rbRight, RPCommInput rpInputMoney, RPCommInput rpInputNum,
      TextView tvError, TextView tvHelp, TextView tvSendRp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.etInput = etInput;
    this.llBottom = llBottom;
    this.radarGroup = radarGroup;
    this.rbLeft = rbLeft;
    this.rbRight = rbRight;
    this.rpInputMoney = rpInputMoney;
    this.rpInputNum = rpInputNum;
    this.tvError = tvError;
    this.tvHelp = tvHelp;
    this.tvSendRp = tvSendRp;
  }

  public abstract void setViewModel(@Nullable RpSendViewModel viewModel);

  @Nullable
  public RpSendViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * root supplies layout parameters and, when attachToRoot is true, also becomes the parent of the
   * inflated views.
   */
  @NonNull
  public static ActivityRpSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityRpSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRpSendBinding>inflateInternal(inflater, R.layout.activity_rp_send, root, attachToRoot, component);
  }

  /**
   * No parent is passed, so the inflated root stays detached and gets no layout parameters from a
   * parent.
   */
  @NonNull
  public static ActivityRpSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityRpSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRpSendBinding>inflateInternal(inflater, R.layout.activity_rp_send, null, false, component);
  }

  /**
   * The view should be the root of an inflated activity_rp_send layout, because the result of the
   * base bind is cast to this type.
   */
  public static ActivityRpSendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityRpSendBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRpSendBinding)bind(component, view, R.layout.activity_rp_send);
  }
}
