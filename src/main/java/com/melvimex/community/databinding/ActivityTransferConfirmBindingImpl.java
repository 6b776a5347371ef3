/*
 * Keeps the transfer-confirm screen in step with eight observable fields of
 * TransferConfirmViewModel. The constructor maps the tagged views into slots and schedules a first
 * bind. setViewModel and any change of a watched field mark bits in mDirtyFlags and ask for a
 * rebind. executeBindings then reads every field again, registers each observable under its fixed
 * local slot and pushes the values into the views, so the slot numbers given to updateRegistration
 * must match the range onFieldChange accepts.
 */
package com.melvimex.community.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvimex.community.BR;
import com.melvimex.community.R;
import com.melvimex.community.viewmodels.state.TransferConfirmViewModel;

/**
 * Binds TransferConfirmViewModel to activity_transfer_confirm: the notice icon, the state text,
 * the amount, the two time lines and the visibility of the confirm row, the wallet link and the
 * second time line. Slots: 0 root, 1 icon, 2 state text, 3 amount, 4 confirm row, 5 wallet link,
 * 6 transfer time, 7 other time; 8 and 9 are the id-only accept and return buttons.
 */
public class ActivityTransferConfirmBindingImpl extends ActivityTransferConfirmBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // Only the two views bound by id alone are listed; mapBindings finds the other bound views
      // through their binding tags.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.tv_accept, 8);
      sViewsWithIds.put(R.id.tv_back, 9);
  }

  @NonNull
  private final android.widget.ImageView mboundView1;
  @NonNull
  private final android.widget.TextView mboundView2;
  @NonNull
  private final android.widget.TextView mboundView3;
  @NonNull
  private final android.view.View mboundView4;
  @NonNull
  private final android.widget.TextView mboundView6;
  @NonNull
  private final android.widget.TextView mboundView7;

  public ActivityTransferConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Ten slots: the root, the seven bound views and the two id-only buttons, which mapBindings
      // returns in that index order.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ActivityTransferConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // 8 is the number of observable slots updateRegistration may use, and mapped view 5 is the
      // wallet link, passed up as tvWallet.
      super(bindingComponent, root, 8
          , (android.widget.TextView) bindings[8]
          , (android.widget.TextView) bindings[9]
          , (android.widget.TextView) bindings[5]
          );
      this.mboundView1 = (android.widget.ImageView) bindings[1];
      this.mboundView2 = (android.widget.TextView) bindings[2];
      this.mboundView3 = (android.widget.TextView) bindings[3];
      this.mboundView4 = (android.view.View) bindings[4];
      this.mboundView6 = (android.widget.TextView) bindings[6];
      this.mboundView7 = (android.widget.TextView) bindings[7];
      for (int i = 0; i < 8; i++) ((View) bindings[i]).setTag(null);
      setRootTag(root);
      // Schedules the first pass, so the views get values even if setViewModel is never called.
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
              // Replaces the flags rather than adding to them; any nonzero value makes
              // hasPendingBindings true.
              mDirtyFlags = 0x200L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      if (BR.viewModel == variableId) {
          setViewModel((TransferConfirmViewModel) variable);
          return true;
      }
      return false;
  }

  public void setViewModel(@Nullable TransferConfirmViewModel ViewModel) {
      this.mViewModel = ViewModel;
      synchronized(this) {
          // 0x100 is bit 8; for example, a new view model on an idle binding leaves mDirtyFlags at
          // 0x100 until executeBindings runs.
          mDirtyFlags |= 0x100L;
      }
      notifyPropertyChanged(BR.viewModel);
      super.requestRebind();
  }

  /**
   * Only whole-object notifications, reported as BR._all, are taken. For example, a set on
   * confirmVisibility in slot 3 ORs in 0x8 and returns true, which makes the library schedule a
   * rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Slot n of the eight observed fields marks bit n.
      if (fieldId == BR._all && localFieldId >= 0 && localFieldId < 8) {
          synchronized(this) {
              mDirtyFlags |= 1L << localFieldId;
          }
          return true;
      }
      return false;
  }

  @Override
  protected void executeBindings() {
      synchronized(this) {
          // Cleared before the fields are read, so a field that changes while the views are being
          // set marks a bit again and gets its own pass.
          mDirtyFlags = 0;
      }
      TransferConfirmViewModel viewModel = mViewModel;
      androidx.databinding.ObservableField<android.graphics.drawable.Drawable> noticeIcon = viewModel == null ? null : viewModel.getNoticeIcon();
      androidx.databinding.ObservableField<java.lang.String> content = viewModel == null ? null : viewModel.getContent();
      androidx.databinding.ObservableField<java.lang.String> money = viewModel == null ? null : viewModel.getMoney();
      androidx.databinding.ObservableInt confirmVisibility = viewModel == null ? null : viewModel.getConfirmVisibility();
      androidx.databinding.ObservableInt walletVisibility = viewModel == null ? null : viewModel.getWalletVisibility();
      androidx.databinding.ObservableField<java.lang.String> transferTimeContent = viewModel == null ? null : viewModel.getTransferTimeContent();
      androidx.databinding.ObservableField<java.lang.String> otherTimeContent = viewModel == null ? null : viewModel.getOtherTimeContent();
      androidx.databinding.ObservableInt otherTimeVisibility = viewModel == null ? null : viewModel.getOtherTimeVisibility();
      // Binding a field to its slot replaces whatever that slot watched before, so after a view
      // model swap the old fields stop causing rebinds. A null, when there is no view model,
      // leaves the slot watching nothing.
      updateRegistration(0, noticeIcon);
      updateRegistration(1, content);
      updateRegistration(2, money);
      updateRegistration(3, confirmVisibility);
      updateRegistration(4, walletVisibility);
      updateRegistration(5, transferTimeContent);
      updateRegistration(6, otherTimeContent);
      updateRegistration(7, otherTimeVisibility);
      // With no view model the image is cleared and the texts below are set to null, which shows
      // as empty.
      this.mboundView1.setImageDrawable(noticeIcon == null ? null : noticeIcon.get());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, content == null ? null : content.get());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, money == null ? null : money.get());
      // 0 is View.VISIBLE, so the confirm row, the wallet link and the other time line all show
      // when no view model is bound.
      this.mboundView4.setVisibility(confirmVisibility == null ? 0 : confirmVisibility.get());
      this.tvWallet.setVisibility(walletVisibility == null ? 0 : walletVisibility.get());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, transferTimeContent == null ? null : transferTimeContent.get());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, otherTimeContent == null ? null : otherTimeContent.get());
      this.mboundView7.setVisibility(otherTimeVisibility == null ? 0 : otherTimeVisibility.get());
  }

  // dirty flag: bits 0-7 the observed fields, 8 viewModel, 9 full bind
  private long mDirtyFlags = 0xffffffffffffffffL;
}
