/*
 * Keeps the comm-input screen in step with a CommInputViewModel: its hint and input fields feed
 * the EditText's hint and text, its editVisible and inputNum fields drive the second TextView's
 * visibility and counter text, and text typed by the user is written back into input. Each source
 * has a bit in mDirtyFlags; setViewModel, invalidateAll and onFieldChange set bits and ask for a
 * rebind, and executeBindings later takes and clears the bits under the lock, re-registers
 * observers on the current fields and updates only the views whose bits were set.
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

public class ActivityCommInputBindingImpl extends ActivityCommInputBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      // No included layouts; only app_bar needs an id lookup, into slot 3, because it has no
      // expression, while slots 0 to 2 are the root, the EditText and the counter TextView.
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.app_bar, 3);
  }
  @NonNull
  private final android.widget.TextView mboundView2;

  public ActivityCommInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // The 4 sizes the view array filled by mapBindings and is also passed on as the count of
      // observable slots, matching the four slot cases in onFieldChange.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityCommInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 4
          , (com.melvimex.base.view.widget.CenterTitleAppbar) bindings[3]
          , (android.widget.EditText) bindings[1]
          , (android.widget.RelativeLayout) bindings[0]
          );
      // Tags used while mapping are cleared on the bound views; setRootTag then makes the root
      // view carry this binding.
      this.etContent.setTag(null);
      this.mboundView2 = (android.widget.TextView) bindings[2];
      this.mboundView2.setTag(null);
      this.rlRoot.setTag(null);
      setRootTag(root);
      // Runs the first full pass; it overwrites the all-ones initial flag value with just the 0x20
      // bit.
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
              // Plain assignment, not OR: the 0x20 bit alone is enough because each update mask in
              // executeBindings includes it, so every view is refreshed and the text watcher is
              // installed.
              mDirtyFlags = 0x20L;
      }
      requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          if (mDirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
      // Only the viewModel variable is known here; any other id leaves everything untouched and
      // returns false.
      if (BR.viewModel == variableId) {
          setViewModel((com.netease.nim.uikit.common.activity.CommInputViewModel) variable);
      }
      else {
          variableSet = false;
      }
          return variableSet;
  }

  public void setViewModel(@Nullable com.netease.nim.uikit.common.activity.CommInputViewModel ViewModel) {
      this.mViewModel = ViewModel;
      synchronized(this) {
          // Bit 0x10 belongs to the view model itself and is part of all four field masks, so
          // swapping the model re-reads all four fields; it does not reinstall the text watcher,
          // which needs 0x20.
          mDirtyFlags |= 0x10L;
      }
      notifyPropertyChanged(BR.viewModel);
      super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // localFieldId is the slot number given to updateRegistration in executeBindings: 0 hint, 1
      // inputNum, 2 editVisible, 3 input; unknown slots report no change.
      switch (localFieldId) {
          case 0 :
              return onChangeViewModelHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
          case 1 :
              return onChangeViewModelInputNum((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
          case 2 :
              return onChangeViewModelEditVisible((androidx.databinding.ObservableInt) object, fieldId);
          case 3 :
              return onChangeViewModelInput((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      }
      return false;
  }
  private boolean onChangeViewModelHint(androidx.databinding.ObservableField<java.lang.String> ViewModelHint, int fieldId) {
      // Only a whole-value change (BR._all, as raised when an observable field's value is set)
      // marks the bit; returning true makes the base class schedule a rebind.
      if (fieldId == BR._all) {
          synchronized(this) {
                  mDirtyFlags |= 0x1L;
          }
          return true;
      }
      return false;
  }
  private boolean onChangeViewModelInputNum(androidx.databinding.ObservableField<java.lang.String> ViewModelInputNum, int fieldId) {
      if (fieldId == BR._all) {
          synchronized(this) {
                  mDirtyFlags |= 0x2L;
          }
          return true;
      }
      return false;
  }
  private boolean onChangeViewModelEditVisible(androidx.databinding.ObservableInt ViewModelEditVisible, int fieldId) {
      if (fieldId == BR._all) {
          synchronized(this) {
                  mDirtyFlags |= 0x4L;
          }
          return true;
      }
      return false;
  }
  private boolean onChangeViewModelInput(androidx.databinding.ObservableField<java.lang.String> ViewModelInput, int fieldId) {
      if (fieldId == BR._all) {
          synchronized(this) {
                  mDirtyFlags |= 0x8L;
          }
          return true;
      }
      return false;
  }

  @Override
  protected void executeBindings() {
      long dirtyFlags = 0;
      synchronized(this) {
          // Copying and zeroing under the lock means a change that arrives during this pass sets
          // fresh bits and gets its own later pass instead of being lost.
          dirtyFlags = mDirtyFlags;
          mDirtyFlags = 0;
      }
      java.lang.String viewModelHintGet = null;
      java.lang.String viewModelInputGet = null;
      java.lang.String viewModelInputNumGet = null;
      int viewModelEditVisibleGet = 0;
      androidx.databinding.ObservableField<java.lang.String> viewModelHint = null;
      androidx.databinding.ObservableField viewModelInputNum = null;
      com.netease.nim.uikit.common.activity.CommInputViewModel viewModel = mViewModel;
      androidx.databinding.ObservableInt viewModelEditVisible = null;
      androidx.databinding.ObservableField<java.lang.String> viewModelInput = null;

      // 0x3f covers all six bits; each inner mask pairs one field bit with the view-model bit 0x10
      // and the full-invalidate bit 0x20.
      if ((dirtyFlags & 0x3fL) != 0) {


          if ((dirtyFlags & 0x31L) != 0) {

                  if (viewModel != null) {
                      // read viewModel.hint
                      viewModelHint = viewModel.hint;
                  }
                  // Registering the field now in use (or null when there is no model) moves slot 0
                  // onto it, so later changes to the hint come back through onFieldChange.
                  updateRegistration(0, viewModelHint);


                  if (viewModelHint != null) {
                      // read viewModel.hint.get()
                      viewModelHintGet = viewModelHint.get();
                  }
          }
          if ((dirtyFlags & 0x32L) != 0) {

                  if (viewModel != null) {
                      // read viewModel.inputNum
                      viewModelInputNum = viewModel.inputNum;
                  }
                  updateRegistration(1, viewModelInputNum);


                  if (viewModelInputNum != null) {
                      // read viewModel.inputNum.get()
                      viewModelInputNumGet = (java.lang.String) viewModelInputNum.get();
                  }

                  // The counter always gets the fixed suffix: inputNum holding "12" gives
                  // "12/1000", and a missing model, field or value gives "null/1000" through
                  // string concatenation.
                  viewModelInputNumGet = viewModelInputNumGet + "/1000";
          }
          if ((dirtyFlags & 0x34L) != 0) {

                  if (viewModel != null) {
                      // read viewModel.editVisible
                      viewModelEditVisible = viewModel.editVisible;
                  }
                  updateRegistration(2, viewModelEditVisible);


                  // Without a model or field the value stays 0, which is View.VISIBLE.
                  if (viewModelEditVisible != null) {
                      // read viewModel.editVisible.get()
                      viewModelEditVisibleGet = viewModelEditVisible.get();
                  }
          }
          if ((dirtyFlags & 0x38L) != 0) {

                  if (viewModel != null) {
                      // read viewModel.input
                      viewModelInput = viewModel.input;
                  }
                  updateRegistration(3, viewModelInput);


                  if (viewModelInput != null) {
                      // read viewModel.input.get()
                      viewModelInputGet = viewModelInput.get();
                  }
          }
      }
      if ((dirtyFlags & 0x31L) != 0) {

          this.etContent.setHint(viewModelHintGet);
      }
      if ((dirtyFlags & 0x38L) != 0) {

          // The text adapter leaves the EditText alone when its contents already match, so a write
          // coming from the inverse listener does not reset the text the user is typing.
          androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etContent, viewModelInputGet);
      }
      if ((dirtyFlags & 0x20L) != 0) {

          // Installed only on a full invalidate (bit 0x20); the inverse listener is the
          // after-change hook, so each edit flows back into viewModel.input.
          androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etContent, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etContentandroidTextAttrChanged);
      }
      if ((dirtyFlags & 0x34L) != 0) {

          // The raw int from editVisible is used directly as the visibility constant.
          this.mboundView2.setVisibility(viewModelEditVisibleGet);
      }
      if ((dirtyFlags & 0x32L) != 0) {

          androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelInputNumGet);
      }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.hint
      flag 1 (0x2L): viewModel.inputNum
      flag 2 (0x4L): viewModel.editVisible
      flag 3 (0x8L): viewModel.input
      flag 4 (0x10L): viewModel
      flag 5 (0x20L): null
  flag mapping end*/
  private InverseBindingListener etContentandroidTextAttrChanged = new InverseBindingListener() {
      // Reads the EditText's current text and stores it in viewModel.input; with no model or no
      // input field the edit is dropped.
      @Override
      public void onChange() {
          // Inverse of viewModel.input.get()
          //         is viewModel.input.set((java.lang.String) callbackArg_0)
          java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etContent);
          // localize variables for thread safety
          // viewModel
          com.netease.nim.uikit.common.activity.CommInputViewModel viewModel = mViewModel;
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;
          // viewModel.input != null
          boolean viewModelInputJavaLangObjectNull = false;
          // viewModel.input
          androidx.databinding.ObservableField<java.lang.String> viewModelInput = null;



          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {


              viewModelInputJavaLangObjectNull = (viewModel.input) != (null);
              if (viewModelInputJavaLangObjectNull) {




                  viewModelInput = viewModel.input;

                  // Setting the field fires slot 3's observer, which marks bit 0x8 and schedules
                  // another pass that finds the text already equal.
                  viewModelInput.set(((java.lang.String) callbackArg_0));
              }
          }
      }
  };
}
