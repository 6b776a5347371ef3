package com.netease.nim.uikit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.nim.uikit.databinding.ActivityCommInputBindingImpl;
import com.netease.nim.uikit.databinding.ActivityGroupBuildBindingImpl;
import com.netease.nim.uikit.databinding.ActivityMemberMuteBindingImpl;
import com.netease.nim.uikit.databinding.ActivityRpDetailBindingImpl;
import com.netease.nim.uikit.databinding.ActivityRpSendBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data-binding layouts to their checked-in binding classes (by the root view's
 * "layout/NAME_0" tag).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCOMMINPUT = 1;
  private static final int LAYOUT_ACTIVITYGROUPBUILD = 2;
  private static final int LAYOUT_ACTIVITYMEMBERMUTE = 3;
  private static final int LAYOUT_ACTIVITYRPDETAIL = 4;
  private static final int LAYOUT_ACTIVITYRPSEND = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_comm_input, LAYOUT_ACTIVITYCOMMINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_build, LAYOUT_ACTIVITYGROUPBUILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_member_mute, LAYOUT_ACTIVITYMEMBERMUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rp_detail, LAYOUT_ACTIVITYRPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rp_send, LAYOUT_ACTIVITYRPSEND);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITYCOMMINPUT: {
          if ("layout/activity_comm_input_0".equals(tag)) {
            return new ActivityCommInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_comm_input is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYGROUPBUILD: {
          if ("layout/activity_group_build_0".equals(tag)) {
            return new ActivityGroupBuildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_build is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYMEMBERMUTE: {
          if ("layout/activity_member_mute_0".equals(tag)) {
            return new ActivityMemberMuteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_member_mute is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYRPDETAIL: {
          if ("layout/activity_rp_detail_0".equals(tag)) {
            return new ActivityRpDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rp_detail is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYRPSEND: {
          if ("layout/activity_rp_send_0".equals(tag)) {
            return new ActivityRpSendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rp_send is invalid. Received: " + tag);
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_comm_input_0", R.layout.activity_comm_input);
      sKeys.put("layout/activity_group_build_0", R.layout.activity_group_build);
      sKeys.put("layout/activity_member_mute_0", R.layout.activity_member_mute);
      sKeys.put("layout/activity_rp_detail_0", R.layout.activity_rp_detail);
      sKeys.put("layout/activity_rp_send_0", R.layout.activity_rp_send);
    }
  }
}
