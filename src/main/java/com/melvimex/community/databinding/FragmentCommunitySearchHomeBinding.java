/*
 * Declares the typed view handles and the view-model slot for the community search layout, while
 * FragmentCommunitySearchHomeBindingImpl does the binding itself. inflate creates the layout
 * together with its binding, bind wraps a root view already inflated from it, and both go through
 * the app's default binding component.
 */
package com.melvimex.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvimex.community.R;
import com.melvimex.community.viewmodels.state.CommunitySearchStateViewModel;

/**
 * The views of fragment_community_search_home that carry an id, plus the bound view model.
 */
public abstract class FragmentCommunitySearchHomeBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Stored by the subclass's setViewModel, which also reports BR.viewModel; getViewModel returns
   * null until one is set.
   */
  @Bindable
  protected CommunitySearchStateViewModel mViewModel;

  protected FragmentCommunitySearchHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearch, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.recyclerView = recyclerView;
  }

  public abstract void setViewModel(@Nullable CommunitySearchStateViewModel viewModel);

  @Nullable
  public CommunitySearchStateViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentCommunitySearchHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentCommunitySearchHomeBinding>inflateInternal(inflater, R.layout.fragment_community_search_home, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view passed in must be the root of fragment_community_search_home, or the library cannot
   * match it to this binding class.
   */
  public static FragmentCommunitySearchHomeBinding bind(@NonNull View view) {
    return (FragmentCommunitySearchHomeBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_community_search_home);
  }
}
