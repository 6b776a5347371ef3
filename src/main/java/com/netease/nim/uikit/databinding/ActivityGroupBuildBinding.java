/*
 * Declares the typed binding for the activity_group_build layout: one final field per view with an
 * id, exposed to the screen's code, plus a bindable GroupPublishViewModel variable. The concrete
 * subclass supplies setViewModel and passes the views it finds in the layout to the constructor in
 * a fixed order. The inflate overloads create the view tree and binding at once, and the bind
 * overloads wrap a view that was already inflated from that layout; the overloads that take no
 * component forward DataBindingUtil's default one.
 */
package com.netease.nim.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvimex.base.view.widget.CenterTitleAppbar;
import com.melvimex.base.view.widget.photopicker.widget.BGASortableNinePhotoLayout;
import com.melvimex.base.view.widget.roundimage.RoundedImageView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.group.GroupPublishViewModel;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Field types must match the real view classes in the layout, because the subclass casts each
 * found view to the declared type before passing it in.
 */
public abstract class ActivityGroupBuildBinding extends ViewDataBinding {
  @NonNull
  public final CenterTitleAppbar appBar;

  @NonNull
  public final FancyButton btnBuild;

  @NonNull
  public final FancyButton btnPreview;

  @NonNull
  public final CardView cardGroupIntro;

  @NonNull
  public final CardView cardGroupTag;

  @NonNull
  public final CardView cardGroupTeam;

  @NonNull
  public final CardView cardGroupTime;

  @NonNull
  public final CardView cardGroupTitle;

  @NonNull
  public final CheckBox cbProtocol;

  @NonNull
  public final EditText etCustomTag;

  @NonNull
  public final EditText etCustomTip;

  @NonNull
  public final EditText etGroupIntro;

  @NonNull
  public final EditText etLimitNum;

  @NonNull
  public final RoundedImageView ivAvatar;

  @NonNull
  public final ImageView ivChooseGoods;

  @NonNull
  public final RoundedImageView ivCover;

  @NonNull
  public final ImageView ivExchangePic;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final BGASortableNinePhotoLayout ninePhoto;

  @NonNull
  public final RelativeLayout rlChooseTag;

  @NonNull
  public final LinearLayout rlCustomTag;

  @NonNull
  public final LinearLayout rlCustomTip;

  @NonNull
  public final RelativeLayout rlEndTime;

  @NonNull
  public final RelativeLayout rlStartTime;

  @NonNull
  public final RecyclerView rvTeams;

  @NonNull
  public final TextView titleGroupDuration;

  @NonNull
  public final TextView titleGroupTag;

  @NonNull
  public final TextView titleLimitUnit;

  @NonNull
  public final TextView titleUnit;

  @NonNull
  public final TextView tvChooseTag;

  @NonNull
  public final TextView tvGroupIntro;

  /**
   * Declared as EditText, as are tvGroupNum, tvGroupPrice and tvMarketPrice, so these accept text
   * input despite their prefix.
   */
  @NonNull
  public final EditText tvGroupName;

  @NonNull
  public final EditText tvGroupNum;

  @NonNull
  public final EditText tvGroupPrice;

  @NonNull
  public final TextView tvGroupTeam;

  @NonNull
  public final EditText tvMarketPrice;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvTeamNum;

  @NonNull
  public final TextView tvTimeBegin;

  @NonNull
  public final TextView tvTimeEnd;

  @NonNull
  public final TextView tvUserName;

  @Bindable
  protected GroupPublishViewModel mViewModel;

  /**
   * Arguments are stored by position, so the caller's order must match this list exactly; several
   * share a type (EditText, TextView, CardView), so an order mix-up still compiles but wires the
   * wrong view to a field.
   */
  protected ActivityGroupBuildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CenterTitleAppbar appBar, FancyButton btnBuild, FancyButton btnPreview,
      CardView cardGroupIntro, CardView cardGroupTag, CardView cardGroupTeam, CardView cardGroupTime,
      CardView cardGroupTitle, CheckBox cbProtocol, EditText etCustomTag, EditText etCustomTip,
      EditText etGroupIntro, EditText etLimitNum, RoundedImageView ivAvatar,
      ImageView ivChooseGoods, RoundedImageView ivCover, ImageView ivExchangePic,
      LinearLayout llBottom, BGASortableNinePhotoLayout ninePhoto, RelativeLayout rlChooseTag,
      LinearLayout rlCustomTag, LinearLayout rlCustomTip, RelativeLayout rlEndTime,
      RelativeLayout rlStartTime, RecyclerView rvTeams, TextView titleGroupDuration,
      TextView titleGroupTag, TextView titleLimitUnit, TextView titleUnit, TextView tvChooseTag,
      TextView tvGroupIntro, EditText tvGroupName, EditText tvGroupNum, EditText tvGroupPrice,
      TextView tvGroupTeam, EditText tvMarketPrice, TextView tvService, TextView tvTeamNum,
      TextView tvTimeBegin, TextView tvTimeEnd, TextView tvUserName) {
    // _localFieldCount tells the base class how many observable slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.btnBuild = btnBuild;
    this.btnPreview = btnPreview;
    this.cardGroupIntro = cardGroupIntro;
    this.cardGroupTag = cardGroupTag;
    this.cardGroupTeam = cardGroupTeam;
    this.cardGroupTime = cardGroupTime;
    this.cardGroupTitle = cardGroupTitle;
    this.cbProtocol = cbProtocol;
    this.etCustomTag = etCustomTag;
    this.etCustomTip = etCustomTip;
    this.etGroupIntro = etGroupIntro;
    this.etLimitNum = etLimitNum;
    this.ivAvatar = ivAvatar;
    this.ivChooseGoods = ivChooseGoods;
    this.ivCover = ivCover;
    this.ivExchangePic = ivExchangePic;
    this.llBottom = llBottom;
    this.ninePhoto = ninePhoto;
    this.rlChooseTag = rlChooseTag;
    this.rlCustomTag = rlCustomTag;
    this.rlCustomTip = rlCustomTip;
    this.rlEndTime = rlEndTime;
    this.rlStartTime = rlStartTime;
    this.rvTeams = rvTeams;
    this.titleGroupDuration = titleGroupDuration;
    this.titleGroupTag = titleGroupTag;
    this.titleLimitUnit = titleLimitUnit;
    this.titleUnit = titleUnit;
    this.tvChooseTag = tvChooseTag;
    this.tvGroupIntro = tvGroupIntro;
    this.tvGroupName = tvGroupName;
    this.tvGroupNum = tvGroupNum;
    this.tvGroupPrice = tvGroupPrice;
    this.tvGroupTeam = tvGroupTeam;
    this.tvMarketPrice = tvMarketPrice;
    this.tvService = tvService;
    this.tvTeamNum = tvTeamNum;
    this.tvTimeBegin = tvTimeBegin;
    this.tvTimeEnd = tvTimeEnd;
    this.tvUserName = tvUserName;
  }

  /**
   * Implemented by the subclass, which stores the model, flags the binding dirty and schedules a
   * rebind so the layout reflects the new model.
   */
  public abstract void setViewModel(@Nullable GroupPublishViewModel viewModel);

  @Nullable
  public GroupPublishViewModel getViewModel() {
    // Null until setViewModel has been called with a model.
    return mViewModel;
  }

  @NonNull
  public static ActivityGroupBuildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the default component so the deprecated four-argument form does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGroupBuildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the root is used only for layout params and the caller adds the
    // returned root view itself.
    return ViewDataBinding.<ActivityGroupBuildBinding>inflateInternal(inflater, R.layout.activity_group_build, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGroupBuildBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes no parent: the view is inflated unattached through the two-argument form below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGroupBuildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent means layout params declared on the layout's root element are not
    // applied.
    return ViewDataBinding.<ActivityGroupBuildBinding>inflateInternal(inflater, R.layout.activity_group_build, null, false, component);
  }

  public static ActivityGroupBuildBinding bind(@NonNull View view) {
    // For a view that was already inflated from activity_group_build, for example by
    // setContentView, so the binding wraps it without inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGroupBuildBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic result is cast to this type, so the view must come from the activity_group_build
    // layout for the cast to hold.
    return (ActivityGroupBuildBinding)bind(component, view, R.layout.activity_group_build);
  }
}
