/*
 * Translates between layout resource ids, root-view tags and binding variable ids for this module,
 * and lists the base adapters mapper as a dependency. The binder lookup first narrows a resource
 * id to a small internal number, then checks the root tag before constructing the matching
 * binding.
 */
package com.melvimex.community;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvimex.community.databinding.ActivityTransferConfirmBindingImpl;
import com.melvimex.community.databinding.FragmentCommunitySearchHomeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the binding class of the community's two data-binding layouts from the root view's tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYTRANSFERCONFIRM = 1;

  private static final int LAYOUT_FRAGMENTCOMMUNITYSEARCHHOME = 2;

  /**
   * Maps the two resource ids to internal numbers 1 and 2; SparseIntArray.get returns 0 for any
   * other id.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_transfer_confirm, LAYOUT_ACTIVITYTRANSFERCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community_search_home, LAYOUT_FRAGMENTCOMMUNITYSEARCHHOME);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 means the layout isn't one of this module's, so the method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A binding layout's root must carry its tag; a missing tag throws instead of returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTRANSFERCONFIRM: {
          // Only the "_0" tag is accepted; any other tag on a known layout throws, naming the tag
          // received.
          if ("layout/activity_transfer_confirm_0".equals(tag)) {
            return new ActivityTransferConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_transfer_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMUNITYSEARCHHOME: {
          if ("layout/fragment_community_search_home_0".equals(tag)) {
            return new FragmentCommunitySearchHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_community_search_home is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the binder lookup: a known tag gives its layout resource id, and a null or
    // unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for ids other than 0 and 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes fill their tables only when first used, since Java initialises a nested
   * class on first access.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_transfer_confirm_0", R.layout.activity_transfer_confirm);
      sKeys.put("layout/fragment_community_search_home_0", R.layout.fragment_community_search_home);
    }
  }
}
