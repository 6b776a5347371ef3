/*
 * Keeps the red-packet send screen's views in step with an RpSendViewModel through a single long
 * of dirty bits. Bits 0x1 through 0x100 stand for the nine observables the view model hands out
 * (local field ids 0 to 8), 0x200 for a new view model and 0x400 for a full refresh. setViewModel,
 * invalidateAll and the per-observable change handlers only set bits and ask for a rebind.
 * executeBindings later snapshots and clears the bits, re-reads just the affected observables,
 * re-registers listeners on them and pushes the values into the views. The one two-way path is the
 * input EditText, whose text watcher writes user edits back into the content observable.
 */
package com.netease.nim.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.netease.nim.uikit.BR;
import com.netease.nim.uikit.R;

/**
 * Holds the view references that the parent type does not keep, plus the dirty-bit state that
 * every method below reads or sets.
 */
public class ActivityRpSendBindingImpl extends ActivityRpSendBinding {

  /**
   * Always null here, so mapBindings maps no included layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps the ids of views that have no binding expressions to their slots in the bindings array,
   * so the constructor can pass those views by index.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Listener behind the two-way text binding of etInput. It is installed only on a full refresh
   * and pushes each edit into viewModel.contentObservable.
   */
  private InverseBindingListener etInputandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.content
      String viewModelContentGet = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etInput);
      // viewModel is not null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel.contentObservable is not null
      boolean viewModelContentJavaLangObjectNull = false;

      // With no view model or no content observable the edit is dropped; nothing is kept to apply
      // later.
      viewModelJavaLangObjectNull = (mViewModel) != (null);
      if (viewModelJavaLangObjectNull) {
        androidx.databinding.ObservableField<java.lang.String> viewModelContentObservable =
            (mViewModel).getContentObservable();
        viewModelContentJavaLangObjectNull = ((viewModelContentObservable) != (null));
        if (viewModelContentJavaLangObjectNull) {
          // Setting the observable notifies its listeners, so bit 0x20 is marked and the next
          // rebind runs the etInput setText block with this value.
          viewModelContentObservable.set(((java.lang.String) (viewModelContentGet)));
        }
      }
    }
  };

  static {
    sIncludes = null;
    // Slots 10 to 15 follow the bound slots 0 to 9 in the 16-entry array. These indexes must match
    // the casts in the private constructor; for example, app_bar at 10 becomes the
    // CenterTitleAppbar argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar, 10);
    sViewsWithIds.put(R.id.rb_left, 11);
    sViewsWithIds.put(R.id.rb_right, 12);
    sViewsWithIds.put(R.id.rp_input_money, 13);
    sViewsWithIds.put(R.id.tv_error, 14);
    sViewsWithIds.put(R.id.ll_bottom, 15);
  }

  /**
   * Bound views that are reached only through their bindings slot: slot 0 is the root, 1 gets the
   * background, 4 the member count, 6 the total money and 9 the tip.
   */
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView1;
  @NonNull
  private final android.widget.TextView mboundView4;
  @NonNull
  private final android.widget.TextView mboundView6;
  @NonNull
  private final android.widget.TextView mboundView9;
  /**
   * Starts with every bit set, but invalidateAll in the constructor replaces this with 0x400
   * straight away. All later reads and writes happen under the lock on this.
   */
  private long mDirtyFlags = -1L;

  /**
   * mapBindings walks root and fills a 16-slot array from tagged views and the id table above.
   */
  public ActivityRpSendBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private ActivityRpSendBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 9 tells the parent how many local observable slots to track, matching ids 0 to 8 used
    // with updateRegistration and onFieldChange.
    super(bindingComponent, root, 9
        , (com.melvimex.base.view.widget.CenterTitleAppbar) bindings[10],
        (android.widget.EditText) bindings[5], (android.widget.LinearLayout) bindings[15],

        (android.widget.RadioGroup) bindings[2], (android.widget.RadioButton) bindings[11],
        (android.widget.RadioButton) bindings[12],
        (com.netease.nim.uikit.proxy.redpacket.widget.RPCommInput) bindings[13],
        (com.netease.nim.uikit.proxy.redpacket.widget.RPCommInput) bindings[3],
        (android.widget.TextView) bindings[14], (android.widget.TextView) bindings[8],
        (android.widget.TextView) bindings[7]);

    // Each bound view's layout tag was only needed by mapBindings to find its slot, so it is
    // cleared here.
    etInput.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView9 = (android.widget.TextView) bindings[9];
    this.mboundView9.setTag(null);

    radarGroup.setTag(null);
    rpInputNum.setTag(null);

    tvHelp.setTag(null);

    tvSendRp.setTag(null);

    // Stores this binding on the root view so it can be looked up from that view later.
    setRootTag(root);
    // Schedules the first full bind, so the values appear and the text watcher is attached without
    // any extra call.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Only 0x400 is set, yet every mask tested in executeBindings includes 0x400. As a result
      // each value is re-read and the etInput text watcher is installed again.
      mDirtyFlags = 0x400L;
    }
    requestRebind();
  }

  /**
   * Reports true while any bit waits for executeBindings, which is the only place that clears the
   * bits.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only the viewModel variable is accepted; any other id returns false and leaves state
   * untouched. A matching id with a value of another type throws ClassCastException from the cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpSendViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(
      @Nullable com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpSendViewModel viewModel) {
    // The field is written outside the lock; only the dirty bit is guarded.
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 0x200 is part of every per-value mask (0x601 to 0x700), so a new view model refreshes
      // all bound values. The text watcher is not reinstalled, because only 0x400 does that.
      mDirtyFlags |= 0x200L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  /**
   * The parent calls this when an observable registered with updateRegistration changes.
   * localFieldId is the slot passed there, and each case marks 1 shifted left by that id (slot 3
   * marks 0x8).
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeViewModelTipObservable((androidx.databinding.ObservableField<java.lang.String>) object,
            fieldId);
      case 1:
        return onChangeViewModelBgResObservable(
            (androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object,
            fieldId);
      case 2:
        return onChangeViewModelBtnTxtObservable(
            (androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 3:
        return onChangeViewModelTpeVisibility((androidx.databinding.ObservableInt) object, fieldId);
      case 4:
        return onChangeViewModelHintObservable(
            (androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 5:
        return onChangeViewModelContentObservable(
            (androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 6:
        return onChangeViewModelSendRpObservable(
            (androidx.databinding.ObservableBoolean) object, fieldId);
      case 7:
        return onChangeViewModelTotalMoneyObservable(
            (androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 8:
        return onChangeViewModelMemberCount(
            (androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    // An unknown slot reports no change, so no rebind follows.
    return false;
  }

  /**
   * Every handler below has this shape: only a whole-object change (BR._all) marks the bit and
   * returns true. Any other property id returns false and is ignored.
   */
  private boolean onChangeViewModelTipObservable(
      androidx.databinding.ObservableField<java.lang.String> ViewModelTipObservable, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelBgResObservable(
      androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelBgResObservable,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelBtnTxtObservable(
      androidx.databinding.ObservableField<java.lang.String> ViewModelBtnTxtObservable,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelTpeVisibility(
      androidx.databinding.ObservableInt ViewModelTpeVisibility, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelHintObservable(
      androidx.databinding.ObservableField<java.lang.String> ViewModelHintObservable,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelContentObservable(
      androidx.databinding.ObservableField<java.lang.String> ViewModelContentObservable,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  /**
   * Bit 0x40 from this slot later decides whether tvSendRp is enabled.
   */
  private boolean onChangeViewModelSendRpObservable(
      androidx.databinding.ObservableBoolean ViewModelSendRpObservable, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelTotalMoneyObservable(
      androidx.databinding.ObservableField<java.lang.String> ViewModelTotalMoneyObservable,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  /**
   * Bit 0x100 lies in mask 0x700, which also covers 0x200 and 0x400, so member count text follows
   * all three triggers.
   */
  private boolean onChangeViewModelMemberCount(
      androidx.databinding.ObservableField<java.lang.String> ViewModelMemberCount, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Bits are copied and cleared together under the lock. A change that arrives during this pass
    // therefore sets fresh bits and causes another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Every value defaults to null, 0 or false, and that is what the views receive when the view
    // model or one of its observables is null.
    java.lang.String viewModelTipObservableGet = null;
    androidx.databinding.ObservableBoolean viewModelSendRpObservable = null;
    java.lang.String viewModelBtnTxtObservableGet = null;
    int viewModelTpeVisibilityGet = 0;
    java.lang.String viewModelHintObservableGet = null;
    java.lang.String viewModelContentObservableGet = null;
    java.lang.String viewModelTotalMoneyObservableGet = null;
    boolean viewModelSendRpObservableGet = false;
    java.lang.String viewModelMemberCountGet = null;
    boolean viewModelTeamMode = false;
    boolean viewModelJavaLangObjectNull = false;
    androidx.databinding.ObservableField<java.lang.String> viewModelBtnTxtObservable = null;
    androidx.databinding.ObservableInt viewModelTpeVisibility = null;
    com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpSendViewModel viewModel = this.mViewModel;
    androidx.databinding.ObservableField<java.lang.String> viewModelTipObservable = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelMemberCount = null;
    int viewModelTeamModeViewVISIBLEViewGONE = 0;
    androidx.databinding.ObservableField<java.lang.String> viewModelContentObservable = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelHintObservable = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelTotalMoneyObservable = null;
    androidx.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelBgResObservable =
        null;
    android.graphics.drawable.Drawable viewModelBgResObservableGet = null;

    // 0x7ff covers all eleven known bits, and the read phase is skipped when none is set. The
    // write phase below still tests each mask on its own.
    if ((dirtyFlags & 0x7ffL) != 0) {

      // Worked case: a tip change leaves dirtyFlags at 0x1. 0x1 & 0x601 is nonzero, so the tip is
      // re-read; 0x1 & 0x602 is zero, so the background block and every other block are skipped.
      if ((dirtyFlags & 0x601L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.tipObservable
          viewModelTipObservable = viewModel.getTipObservable();
        }
        // Called even when the observable is null, so slot 0 drops its listener on an earlier view
        // model's observable and follows the current one.
        updateRegistration(0, viewModelTipObservable);
        if (viewModelTipObservable != null) {
          // read viewModel.tipObservable.get()
          viewModelTipObservableGet = viewModelTipObservable.get();
        }
      }
      if ((dirtyFlags & 0x602L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.bgResObservable
          viewModelBgResObservable = viewModel.getBgResObservable();
        }
        updateRegistration(1, viewModelBgResObservable);
        if (viewModelBgResObservable != null) {
          // read viewModel.bgResObservable.get()
          viewModelBgResObservableGet = viewModelBgResObservable.get();
        }
      }
      if ((dirtyFlags & 0x604L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.btnTxtObservable
          viewModelBtnTxtObservable = viewModel.getBtnTxtObservable();
        }
        updateRegistration(2, viewModelBtnTxtObservable);
        if (viewModelBtnTxtObservable != null) {
          // read viewModel.btnTxtObservable.get()
          viewModelBtnTxtObservableGet = viewModelBtnTxtObservable.get();
        }
      }
      if ((dirtyFlags & 0x608L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.tpeVisibility
          viewModelTpeVisibility = viewModel.getTpeVisibility();
        }
        updateRegistration(3, viewModelTpeVisibility);
        if (viewModelTpeVisibility != null) {
          // read viewModel.tpeVisibility.get()
          viewModelTpeVisibilityGet = viewModelTpeVisibility.get();
        }
      }
      if ((dirtyFlags & 0x610L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.hintObservable
          viewModelHintObservable = viewModel.getHintObservable();
        }
        updateRegistration(4, viewModelHintObservable);
        if (viewModelHintObservable != null) {
          // read viewModel.hintObservable.get()
          viewModelHintObservableGet = viewModelHintObservable.get();
        }
      }
      if ((dirtyFlags & 0x620L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.contentObservable
          viewModelContentObservable = viewModel.getContentObservable();
        }
        updateRegistration(5, viewModelContentObservable);
        if (viewModelContentObservable != null) {
          // read viewModel.contentObservable.get()
          viewModelContentObservableGet = viewModelContentObservable.get();
        }
      }
      // isTeam is a plain getter with no registration. Team mode is re-read only when a view model
      // is set or everything is invalidated, so a later change inside the same view model does not
      // reach the views.
      if ((dirtyFlags & 0x600L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.isTeam
          viewModelTeamMode = viewModel.isTeam();
        }
        if ((dirtyFlags & 0x600L) != 0) {
          if (viewModelTeamMode) {
            dirtyFlags |= 0x1000L;
          } else {
            dirtyFlags |= 0x800L;
          }
        }
        // read viewModel.isTeam ? View.VISIBLE : View.GONE
        viewModelTeamModeViewVISIBLEViewGONE = ((viewModelTeamMode) ? (android.view.View.VISIBLE)
            : (android.view.View.GONE));
      }
      // With no sendRp observable the flag stays false, so the button is disabled.
      if ((dirtyFlags & 0x640L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.sendRpObservable
          viewModelSendRpObservable = viewModel.getSendRpObservable();
        }
        updateRegistration(6, viewModelSendRpObservable);
        if (viewModelSendRpObservable != null) {
          // read viewModel.sendRpObservable.get()
          viewModelSendRpObservableGet = viewModelSendRpObservable.get();
        }
      }
      if ((dirtyFlags & 0x680L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.totalMoneyObservable
          viewModelTotalMoneyObservable = viewModel.getTotalMoneyObservable();
        }
        updateRegistration(7, viewModelTotalMoneyObservable);
        if (viewModelTotalMoneyObservable != null) {
          // read viewModel.totalMoneyObservable.get()
          viewModelTotalMoneyObservableGet = viewModelTotalMoneyObservable.get();
        }
      }
      if ((dirtyFlags & 0x700L) != 0) {

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // read viewModel.memberCount
          viewModelMemberCount = viewModel.getMemberCount();
        }
        updateRegistration(8, viewModelMemberCount);
        if (viewModelMemberCount != null) {
          // read viewModel.memberCount.get()
          viewModelMemberCountGet = viewModelMemberCount.get();
        }
      }
    }
    // In the write phase each block uses the same mask as its read block, so a view is touched
    // only when its value was just re-read.
    if ((dirtyFlags & 0x610L) != 0) {

      this.etInput.setHint(viewModelHintObservableGet);
    }
    if ((dirtyFlags & 0x620L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etInput, viewModelContentObservableGet);
    }
    // Attached only on a full refresh (0x400): once from the constructor and again on each
    // invalidateAll call. setViewModel alone does not attach it again.
    if ((dirtyFlags & 0x400L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etInput,
          (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null,
          (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
          (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null,
          etInputandroidTextAttrChanged);
    }
    // The drawable from slot 1 goes to the inner LinearLayout in slot 1; a null drawable is passed
    // straight through.
    if ((dirtyFlags & 0x602L) != 0) {

      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1,
          viewModelBgResObservableGet);
    }
    if ((dirtyFlags & 0x700L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4,
          viewModelMemberCountGet);
    }
    // One team-mode value drives three views: the member count text, the radio group and the count
    // input are all shown or all set to GONE together.
    if ((dirtyFlags & 0x600L) != 0) {

      this.mboundView4.setVisibility(viewModelTeamModeViewVISIBLEViewGONE);
      this.radarGroup.setVisibility(viewModelTeamModeViewVISIBLEViewGONE);
      this.rpInputNum.setVisibility(viewModelTeamModeViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x680L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6,
          viewModelTotalMoneyObservableGet);
    }
    if ((dirtyFlags & 0x601L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9,
          viewModelTipObservableGet);
    }
    // The int from tpeVisibility is passed directly as a visibility constant. A null observable
    // yields 0, which equals View.VISIBLE.
    if ((dirtyFlags & 0x608L) != 0) {

      this.tvHelp.setVisibility(viewModelTpeVisibilityGet);
    }
    // The two tvSendRp blocks are independent: enabled state follows slot 6 and label text follows
    // slot 2.
    if ((dirtyFlags & 0x640L) != 0) {

      this.tvSendRp.setEnabled(viewModelSendRpObservableGet);
    }
    if ((dirtyFlags & 0x604L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSendRp,
          viewModelBtnTxtObservableGet);
    }
  }
}
