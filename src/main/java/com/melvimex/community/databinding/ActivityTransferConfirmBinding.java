/*
 * Declares the typed view handles and the view-model slot for the transfer-confirm layout, while
 * ActivityTransferConfirmBindingImpl does the binding itself. inflate builds the layout and its
 * binding in one step, and bind attaches a binding to a root that is already inflated.
 */
package com.melvimex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvimex.community.R;
import com.melvimex.community.viewmodels.state.TransferConfirmViewModel;

/**
 * The views of activity_transfer_confirm that carry an id, plus the bound view model.
 */
public abstract class ActivityTransferConfirmBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAccept;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvWallet;

  @Bindable
  protected TransferConfirmViewModel mViewModel;

  protected ActivityTransferConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAccept, TextView tvBack, TextView tvWallet) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAccept = tvAccept;
    this.tvBack = tvBack;
    this.tvWallet = tvWallet;
  }

  public abstract void setViewModel(@Nullable TransferConfirmViewModel viewModel);

  @Nullable
  public TransferConfirmViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityTransferConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivityTransferConfirmBinding>inflateInternal(inflater, R.layout.activity_transfer_confirm, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of this layout, because the layout id is what lets the library pick
   * the matching binding class.
   */
  public static ActivityTransferConfirmBinding bind(@NonNull View view) {
    return (ActivityTransferConfirmBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_transfer_confirm);
  }
}
