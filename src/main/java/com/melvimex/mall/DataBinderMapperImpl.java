/*
 * Resolves data-binding objects for this module's layouts. A layout resource id is turned into a
 * local index, the root view's tag is checked against the expected tag string, and the matching
 * binding class is built. Two nested holders map tag strings back to layout ids and variable ids
 * back to their names; each map is filled when its holder class is first used. Mappers from the
 * base-adapters library, the bingoogolapple adapter library and the base module are returned as
 * dependencies.
 */
package com.melvimex.mall;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvimex.mall.databinding.ActivityGoodEvaluateBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYGOODEVALUATE = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_good_evaluate, LAYOUT_ACTIVITYGOODEVALUATE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unregistered layout id, so any layout outside this
    // module skips the branch and gets null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A tag is required because it tells which binding class fits the inflated view.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYGOODEVALUATE: {
          // Only the exact tag "layout/activity_good_evaluate_0" is accepted; a registered layout
          // with any other tag throws rather than returning null.
          if ("layout/activity_good_evaluate_0".equals(tag)) {
            return new ActivityGoodEvaluateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_good_evaluate is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked. This overload builds no binding and returns null in
    // every case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag yields 0, the same value the method returns for a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 6.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for exactly the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.bingoogolapple.baseadapter.DataBinderMapperImpl());
    result.add(new com.melvimex.base.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "uiHandler");
      sKeys.put(2, "viewHolder");
      sKeys.put(3, "statusModel");
      sKeys.put(4, "model");
      sKeys.put(5, "viewModel");
      sKeys.put(6, "fragment");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_good_evaluate_0", R.layout.activity_good_evaluate);
    }
  }
}
