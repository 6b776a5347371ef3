/*
 * Keeps an EditText's hint and text in step with the searchHint and searchWord LiveData of a
 * CommunitySearchStateViewModel, and writes typed text back into searchWord. setViewModel moves
 * the LiveData observers from the old view model to the new one and marks the binding dirty. Any
 * LiveData change calls invalidateAll, which sets the single dirty bit and requests a rebind.
 * executeBindings clears the flag and copies the current values into the view. Edits reach
 * searchWord through the text watcher and inverse listener installed in the constructor, and
 * mDirtyFlags is only touched under synchronized(this).
 */
package com.melvimex.community.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melvimex.community.BR;
import com.melvimex.community.R;
import com.melvimex.community.viewmodels.state.CommunitySearchStateViewModel;

/**
 * Binds CommunitySearchStateViewModel to fragment_community_search_home: viewModel.searchHint is
 * the search box's hint and viewModel.searchWord its text, both ways (typing sets searchWord).
 * Slots: 0 root, 1 etSearch (bound), 2 recyclerView (id only).
 */
public class FragmentCommunitySearchHomeBindingImpl extends FragmentCommunitySearchHomeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // Only the RecyclerView is found by id; mapBindings puts it in slot 2 of the array that the
      // private constructor reads.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.recyclerView, 2);
  }

  /** A change of either LiveData asks for a rebind; they are watched while this view model is bound. */
  private final Observer<String> liveDataObserver = value -> invalidateAll();

  public FragmentCommunitySearchHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 3 is the size of the bindings array: root, etSearch and recyclerView.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentCommunitySearchHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The 0 tells the superclass that no local observable fields are tracked, which is why
      // onFieldChange can return false.
      super(bindingComponent, root, 0
          , (android.widget.EditText) bindings[1]
          , (androidx.recyclerview.widget.RecyclerView) bindings[2]
          );
      ((View) bindings[0]).setTag(null);
      this.etSearch.setTag(null);
      setRootTag(root);
      // The watcher is installed before the first bind, so the setText in executeBindings also
      // reaches the inverse listener, whose equality check keeps it from writing the same value
      // back.
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etSearch, null, null, null, etSearchandroidTextAttrChanged);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
          // The binding has a single dirty bit, so any change rebinds both the hint and the text.
          mDirtyFlags = 0x1L;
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
          setViewModel((CommunitySearchStateViewModel) variable);
          return true;
      }
      return false;
  }

  public void setViewModel(@Nullable CommunitySearchStateViewModel ViewModel) {
      // The old view model is detached first so its LiveData stops rebinding this binding; passing
      // null leaves no observers at all.
      if (mViewModel != null) {
          mViewModel.getSearchHint().removeObserver(liveDataObserver);
          mViewModel.getSearchWord().removeObserver(liveDataObserver);
      }
      this.mViewModel = ViewModel;
      if (ViewModel != null) {
          // observeForever is tied to no lifecycle, so these observers stay until the next
          // setViewModel call.
          ViewModel.getSearchHint().observeForever(liveDataObserver);
          ViewModel.getSearchWord().observeForever(liveDataObserver);
      }
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(BR.viewModel);
      super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

  @Override
  protected void executeBindings() {
      synchronized(this) {
          // The flag is cleared before the values are read, so a change that arrives during
          // binding sets it again and schedules another pass.
          mDirtyFlags = 0;
      }
      CommunitySearchStateViewModel viewModel = mViewModel;
      // With no view model both values are null: the hint is cleared, but the current text is kept
      // because of the null check below.
      String hint = viewModel == null ? null : viewModel.getSearchHint().getValue();
      String word = viewModel == null ? null : viewModel.getSearchWord().getValue();
      this.etSearch.setHint(hint);
      // If the user types "ab", searchWord becomes "ab" and the binding rebinds; word now equals
      // the text, so setText is skipped and the loop ends without resetting the cursor.
      if (word != null && !word.equals(this.etSearch.getText().toString())) {
          androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etSearch, word);
      }
  }

  private final InverseBindingListener etSearchandroidTextAttrChanged = new InverseBindingListener() {
      @Override
      public void onChange() {
          // Inverse of viewModel.searchWord.getValue(): the typed text goes back into searchWord.
          String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etSearch);
          CommunitySearchStateViewModel viewModel = mViewModel;
          if (viewModel != null) {
              MutableLiveData<String> searchWord = viewModel.getSearchWord();
              if (!text.equals(searchWord.getValue())) searchWord.setValue(text);
          }
      }
  };
  /**
   * Starts with every bit set; the constructor's invalidateAll narrows it to the one bit in use.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
