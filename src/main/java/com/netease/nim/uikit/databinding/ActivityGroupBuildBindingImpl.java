/*
 * Binds the group-build screen to a GroupPublishViewModel in both directions. executeBindings
 * reads the view model's groupSale, startTime and endTime observable fields and pushes their
 * strings into eleven text views. Eight InverseBindingListener fields copy user edits from eight
 * of those views back into the GroupSale currently held by groupSale. The bits of mDirtyFlags
 * decide which parts a rebind refreshes: setViewModel, invalidateAll and the three onChange
 * handlers set them under the instance lock, and executeBindings takes them and clears them under
 * that lock.
 */
package com.netease.nim.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.nim.uikit.BR;
import com.netease.nim.uikit.R;

/**
 * Extends the abstract binding class, whose constructor receives the typed view references. This
 * class adds the root layout, the dirty-flag bookkeeping and the listeners that push edits back.
 */
public class ActivityGroupBuildBindingImpl extends ActivityGroupBuildBinding  {
    /**
     * Always null here, because the layout pulls in no included layouts for mapBindings to
     * resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id that has no binding expression to its slot in the bindings array.
     * mapBindings uses it to place those views. Slots 12 to 41 are filled this way, while slots 0
     * to 11 hold the root and the views that carry expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Built once per class load and shared by every instance, since the id-to-slot table
        // depends only on the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 12);
        sViewsWithIds.put(R.id.iv_avatar, 13);
        sViewsWithIds.put(R.id.tv_user_name, 14);
        sViewsWithIds.put(R.id.card_group_title, 15);
        sViewsWithIds.put(R.id.iv_cover, 16);
        sViewsWithIds.put(R.id.iv_choose_goods, 17);
        sViewsWithIds.put(R.id.iv_exchange_pic, 18);
        sViewsWithIds.put(R.id.title_unit, 19);
        sViewsWithIds.put(R.id.title_limit_unit, 20);
        sViewsWithIds.put(R.id.tv_group_intro, 21);
        sViewsWithIds.put(R.id.card_group_intro, 22);
        sViewsWithIds.put(R.id.nine_photo, 23);
        sViewsWithIds.put(R.id.title_group_duration, 24);
        sViewsWithIds.put(R.id.card_group_time, 25);
        sViewsWithIds.put(R.id.rl_start_time, 26);
        sViewsWithIds.put(R.id.rl_end_time, 27);
        sViewsWithIds.put(R.id.tv_group_team, 28);
        sViewsWithIds.put(R.id.card_group_team, 29);
        sViewsWithIds.put(R.id.rv_teams, 30);
        sViewsWithIds.put(R.id.tv_team_num, 31);
        sViewsWithIds.put(R.id.title_group_tag, 32);
        sViewsWithIds.put(R.id.card_group_tag, 33);
        sViewsWithIds.put(R.id.rl_choose_tag, 34);
        sViewsWithIds.put(R.id.rl_custom_tag, 35);
        sViewsWithIds.put(R.id.rl_custom_tip, 36);
        sViewsWithIds.put(R.id.ll_bottom, 37);
        sViewsWithIds.put(R.id.cb_protocol, 38);
        sViewsWithIds.put(R.id.tv_service, 39);
        sViewsWithIds.put(R.id.btn_preview, 40);
        sViewsWithIds.put(R.id.btn_build, 41);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Two-way half for etCustomTag: on each text change it writes the view's text into customTag
     * of the current GroupSale.
     */
    private androidx.databinding.InverseBindingListener etCustomTagTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.groupSale.customTag
            //         is viewModel.groupSale.get().setCustomTag((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etCustomTag);
            // localize variables for thread safety
            // viewModel
            com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel = mViewModel;
            // viewModel.groupSale
            androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> viewModelGroupSale = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.groupSale != null
            boolean viewModelGroupSaleJavaLangObjectNull = false;
            // viewModel.groupSale.get()
            com.netease.nim.uikit.business.group.GroupSale viewModelGroupSaleGet = null;
            // viewModel.groupSale.get() != null
            boolean viewModelGroupSaleGetJavaLangObjectNull = false;

            // Each link of viewModel, then groupSale, then its value is checked in turn. If any
            // link is null, the typed text is discarded without error and nothing else records it.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelGroupSale = viewModel.getGroupSale();

                viewModelGroupSaleJavaLangObjectNull = (viewModelGroupSale) != (null);
                if (viewModelGroupSaleJavaLangObjectNull) {




                    viewModelGroupSaleGet = viewModelGroupSale.get();

                    viewModelGroupSaleGetJavaLangObjectNull = (viewModelGroupSaleGet) != (null);
                    if (viewModelGroupSaleGetJavaLangObjectNull) {




                        // The edit goes through GroupSale's own setter rather than
                        // ObservableField.set, so groupSale itself does not report a change from
                        // this listener.
                        viewModelGroupSaleGet.setCustomTag(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Two-way half for etCustomTip. It follows the same null-guarded chain as the custom-tag
     * listener and ends in setTip.
     */
    private androidx.databinding.InverseBindingListener etCustomTipTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.groupSale.tip
            //         is viewModel.groupSale.get().setTip((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etCustomTip);
            // localize variables for thread safety
            // viewModel
            com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel = mViewModel;
            // viewModel.groupSale
            androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> viewModelGroupSale = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.groupSale != null
            boolean viewModelGroupSaleJavaLangObjectNull = false;
            // viewModel.groupSale.get()
            com.netease.nim.uikit.business.group.GroupSale viewModelGroupSaleGet = null;
            // viewModel.groupSale.get() != null
            boolean viewModelGroupSaleGetJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelGroupSale = viewModel.getGroupSale();

                viewModelGroupSaleJavaLangObjectNull = (viewModelGroupSale) != (null);
                if (viewModelGroupSaleJavaLangObjectNull) {




                    viewModelGroupSaleGet = viewModelGroupSale.get();

                    viewModelGroupSaleGetJavaLangObjectNull = (viewModelGroupSaleGet) != (null);
                    if (viewModelGroupSaleGetJavaLangObjectNull) {




                        // The same text also reaches the view model through the shared GroupSale
                        // instance, because the object is updated in place.
                        viewModelGroupSaleGet.setTip(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Two-way half for etGroupIntro. It copies the view's text into the intro property of the
     * current GroupSale and drops the edit if the view model, groupSale or its value is null.
     */
    private androidx.databinding.InverseBindingListener etGroupIntroTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.groupSale.intro
            //         is viewModel.groupSale.get().setIntro((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etGroupIntro);
            // localize variables for thread safety
            // viewModel
            com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel = mViewModel;
            // viewModel.groupSale
            androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> viewModelGroupSale = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.groupSale != null
            boolean viewModelGroupSaleJavaLangObjectNull = false;
            // viewModel.groupSale.get()
            com.netease.nim.uikit.business.group.GroupSale viewModelGroupSaleGet = null;
            // viewModel.groupSale.get() != null
            boolean viewModelGroupSaleGetJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelGroupSale = viewModel.getGroupSale();

                viewModelGroupSaleJavaLangObjectNull = (viewModelGroupSale) != (null);
                if (viewModelGroupSaleJavaLangObjectNull) {




                    viewModelGroupSaleGet = viewModelGroupSale.get();

                    viewModelGroupSaleGetJavaLangObjectNull = (viewModelGroupSaleGet) != (null);
                    if (viewModelGroupSaleGetJavaLangObjectNull) {




                        viewModelGroupSaleGet.setIntro(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Two-way half for etLimitNum. The text is passed to setLimit as a String, so no numeric
     * parsing or range check happens at this point.
     */
    private androidx.databinding.InverseBindingListener etLimitNumTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.groupSale.limit
            //         is viewModel.groupSale.get().setLimit((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etLimitNum);
            // localize variables for thread safety
            // viewModel
            com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel = mViewModel;
            // viewModel.groupSale
            androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> viewModelGroupSale = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.groupSale != null
            boolean viewModelGroupSaleJavaLangObjectNull = false;
            // viewModel.groupSale.get()
            com.netease.nim.uikit.business.group.GroupSale viewModelGroupSaleGet = null;
            // viewModel.groupSale.get() != null
            boolean viewModelGroupSaleGetJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelGroupSale = viewModel.getGroupSale();

                viewModelGroupSaleJavaLangObjectNull = (viewModelGroupSale) != (null);
                if (viewModelGroupSaleJavaLangObjectNull) {




                    viewModelGroupSaleGet = viewModelGroupSale.get();

                    viewModelGroupSaleGetJavaLangObjectNull = (viewModelGroupSaleGet) != (null);
                    if (viewModelGroupSaleGetJavaLangObjectNull) {




                        viewModelGroupSaleGet.setLimit(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Two-way half for tvGroupName. It writes the text into the title property, skipping the write
     * when any step of the chain is null.
     */
    private androidx.databinding.InverseBindingListener tvGroupNameTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.groupSale.title
            //         is viewModel.groupSale.get().setTitle((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvGroupName);
            // localize variables for thread safety
            // viewModel
            com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel = mViewModel;
            // viewModel.groupSale
            androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> viewModelGroupSale = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.groupSale != null
            boolean viewModelGroupSaleJavaLangObjectNull = false;
            // viewModel.groupSale.get()
            com.netease.nim.uikit.business.group.GroupSale viewModelGroupSaleGet = null;
            // viewModel.groupSale.get() != null
            boolean viewModelGroupSaleGetJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelGroupSale = viewModel.getGroupSale();

                viewModelGroupSaleJavaLangObjectNull = (viewModelGroupSale) != (null);
                if (viewModelGroupSaleJavaLangObjectNull) {




                    viewModelGroupSaleGet = viewModelGroupSale.get();

                    viewModelGroupSaleGetJavaLangObjectNull = (viewModelGroupSaleGet) != (null);
                    if (viewModelGroupSaleGetJavaLangObjectNull) {




                        viewModelGroupSaleGet.setTitle(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Two-way half for tvGroupNum. It stores the raw text through setTotal without converting it
     * to a number.
     */
    private androidx.databinding.InverseBindingListener tvGroupNumTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.groupSale.total
            //         is viewModel.groupSale.get().setTotal((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvGroupNum);
            // localize variables for thread safety
            // viewModel
            com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel = mViewModel;
            // viewModel.groupSale
            androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> viewModelGroupSale = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.groupSale != null
            boolean viewModelGroupSaleJavaLangObjectNull = false;
            // viewModel.groupSale.get()
            com.netease.nim.uikit.business.group.GroupSale viewModelGroupSaleGet = null;
            // viewModel.groupSale.get() != null
            boolean viewModelGroupSaleGetJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelGroupSale = viewModel.getGroupSale();

                viewModelGroupSaleJavaLangObjectNull = (viewModelGroupSale) != (null);
                if (viewModelGroupSaleJavaLangObjectNull) {




                    viewModelGroupSaleGet = viewModelGroupSale.get();

                    viewModelGroupSaleGetJavaLangObjectNull = (viewModelGroupSaleGet) != (null);
                    if (viewModelGroupSaleGetJavaLangObjectNull) {




                        viewModelGroupSaleGet.setTotal(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Two-way half for tvGroupPrice. It stores the text as entered through setGroupPrice, so any
     * formatting or validation must happen elsewhere.
     */
    private androidx.databinding.InverseBindingListener tvGroupPriceTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.groupSale.groupPrice
            //         is viewModel.groupSale.get().setGroupPrice((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvGroupPrice);
            // localize variables for thread safety
            // viewModel
            com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel = mViewModel;
            // viewModel.groupSale
            androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> viewModelGroupSale = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.groupSale != null
            boolean viewModelGroupSaleJavaLangObjectNull = false;
            // viewModel.groupSale.get()
            com.netease.nim.uikit.business.group.GroupSale viewModelGroupSaleGet = null;
            // viewModel.groupSale.get() != null
            boolean viewModelGroupSaleGetJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelGroupSale = viewModel.getGroupSale();

                viewModelGroupSaleJavaLangObjectNull = (viewModelGroupSale) != (null);
                if (viewModelGroupSaleJavaLangObjectNull) {




                    viewModelGroupSaleGet = viewModelGroupSale.get();

                    viewModelGroupSaleGetJavaLangObjectNull = (viewModelGroupSaleGet) != (null);
                    if (viewModelGroupSaleGetJavaLangObjectNull) {




                        viewModelGroupSaleGet.setGroupPrice(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Two-way half for tvMarketPrice. It stores the text through setMarketPrice and is the last of
     * the eight write-back listeners.
     */
    private androidx.databinding.InverseBindingListener tvMarketPriceTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.groupSale.marketPrice
            //         is viewModel.groupSale.get().setMarketPrice((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvMarketPrice);
            // localize variables for thread safety
            // viewModel
            com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel = mViewModel;
            // viewModel.groupSale
            androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> viewModelGroupSale = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.groupSale != null
            boolean viewModelGroupSaleJavaLangObjectNull = false;
            // viewModel.groupSale.get()
            com.netease.nim.uikit.business.group.GroupSale viewModelGroupSaleGet = null;
            // viewModel.groupSale.get() != null
            boolean viewModelGroupSaleGetJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelGroupSale = viewModel.getGroupSale();

                viewModelGroupSaleJavaLangObjectNull = (viewModelGroupSale) != (null);
                if (viewModelGroupSaleJavaLangObjectNull) {




                    viewModelGroupSaleGet = viewModelGroupSale.get();

                    viewModelGroupSaleGetJavaLangObjectNull = (viewModelGroupSaleGet) != (null);
                    if (viewModelGroupSaleGetJavaLangObjectNull) {




                        viewModelGroupSaleGet.setMarketPrice(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };

    /**
     * Public entry point: mapBindings walks the inflated tree and fills a 42-slot array (indices 0
     * to 41). Slot 0 is the root and the other slots are tagged or id-listed views. That array is
     * then handed to the private constructor.
     */
    public ActivityGroupBuildBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private ActivityGroupBuildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observable fields this binding watches. It matches the local field
        // ids 0, 1 and 2 handled in onFieldChange and passed to updateRegistration.
        super(bindingComponent, root, 3
            , (com.melvimex.base.view.widget.CenterTitleAppbar) bindings[12]
            , (mehdi.sakout.fancybuttons.FancyButton) bindings[41]
            , (mehdi.sakout.fancybuttons.FancyButton) bindings[40]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (androidx.cardview.widget.CardView) bindings[33]
            , (androidx.cardview.widget.CardView) bindings[29]
            , (androidx.cardview.widget.CardView) bindings[25]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (android.widget.CheckBox) bindings[38]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (com.melvimex.base.view.widget.roundimage.RoundedImageView) bindings[13]
            , (android.widget.ImageView) bindings[17]
            , (com.melvimex.base.view.widget.roundimage.RoundedImageView) bindings[16]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[37]
            , (com.melvimex.base.view.widget.photopicker.widget.BGASortableNinePhotoLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[26]
            , (androidx.recyclerview.widget.RecyclerView) bindings[30]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[21]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[28]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            );
        // Views with binding expressions carry a layout tag that mapBindings used to find them.
        // The tag is cleared here once the reference is held.
        this.etCustomTag.setTag(null);
        this.etCustomTip.setTag(null);
        this.etGroupIntro.setTag(null);
        this.etLimitNum.setTag(null);
        // The root ConstraintLayout sits in slot 0 and is kept here rather than in the parent
        // class.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvChooseTag.setTag(null);
        this.tvGroupName.setTag(null);
        this.tvGroupNum.setTag(null);
        this.tvGroupPrice.setTag(null);
        this.tvMarketPrice.setTag(null);
        this.tvTimeBegin.setTag(null);
        this.tvTimeEnd.setTag(null);
        // Attaches this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Replaces the all-ones initial flag value with 0x10 and schedules the first rebind. That
        // rebind reads every field and installs the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is bit 4. Every mask tested in executeBindings includes it, so this one bit
                // forces all values to be reread, and it alone triggers the setTextWatcher block.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed. A value such as 0x2 left by a start-time
            // change counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable belongs to this layout. Any other id returns false so the
        // caller knows the variable was not applied.
        if (BR.viewModel == variableId) {
            setViewModel((com.netease.nim.uikit.business.group.GroupPublishViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new view model, even when it is null, and marks bit 0x8. Because 0x8 is part of
     * the 0x19, 0x1a and 0x1c masks, the next rebind rereads groupSale, startTime and endTime from
     * the new object.
     */
    public void setViewModel(@Nullable com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Notifies listeners of this binding itself that viewModel changed, before the rebind is
        // queued.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change callback by the local field id that updateRegistration assigned: 0 is
        // groupSale, 1 is startTime and 2 is endTime. Other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelGroupSale((androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale>) object, fieldId);
            case 1 :
                return onChangeViewModelStartTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelEndTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Called when the registered groupSale field reports a change. It only reacts to BR._all,
     * which is the id ObservableField reports when its value is set.
     */
    private boolean onChangeViewModelGroupSale(androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> ViewModelGroupSale, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x1 makes the 0x19 sections of executeBindings run, so only the nine
                    // GroupSale-backed views are refreshed.
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class a rebind is needed. Returning false for other
            // field ids leaves the flags untouched.
            return true;
        }
        return false;
    }
    /**
     * Handles start-time changes by setting bit 0x2. The next rebind then refreshes only
     * tvTimeBegin, through the 0x1a masks.
     */
    private boolean onChangeViewModelStartTime(androidx.databinding.ObservableField<java.lang.String> ViewModelStartTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles end-time changes by setting bit 0x4, which the 0x1c masks use to refresh tvTimeEnd
     * alone.
     */
    private boolean onChangeViewModelEndTime(androidx.databinding.ObservableField<java.lang.String> ViewModelEndTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so changes arriving during the rebind
        // set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelGroupSaleTip = null;
        java.lang.String viewModelGroupSaleIntro = null;
        java.lang.String viewModelGroupSaleTitle = null;
        java.lang.String viewModelGroupSaleTotal = null;
        java.lang.String viewModelGroupSaleLimit = null;
        java.lang.String viewModelStartTimeGet = null;
        java.lang.String viewModelGroupSaleCustomTag = null;
        com.netease.nim.uikit.business.group.GroupSale viewModelGroupSaleGet = null;
        java.lang.String viewModelGroupSaleMarketPrice = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEndTime = null;
        java.lang.String viewModelEndTimeGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelStartTime = null;
        java.lang.String viewModelGroupSaleTag = null;
        androidx.databinding.ObservableField<com.netease.nim.uikit.business.group.GroupSale> viewModelGroupSale = null;
        java.lang.String viewModelGroupSaleGroupPrice = null;
        // The view model is read once into a local, so the whole pass uses a single instance even
        // if setViewModel runs meanwhile.
        com.netease.nim.uikit.business.group.GroupPublishViewModel viewModel = mViewModel;

        // 0x1f covers all five bits. For example, after setViewModel (0x8) all three inner blocks
        // run, while after a start-time change alone (0x2) only the 0x1a block runs, because 0x2 &
        // 0x19 and 0x2 & 0x1c are both 0.
        if ((dirtyFlags & 0x1fL) != 0) {



                // 0x19 is groupSale (0x1), viewModel (0x8) and the full refresh (0x10).
                if ((dirtyFlags & 0x19L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.groupSale
                            viewModelGroupSale = viewModel.getGroupSale();
                        }
                        // Moves the change listener for id 0 onto the current groupSale field.
                        // When the view model is null the field stays null and any earlier
                        // registration is dropped, so a replaced view model stops triggering
                        // rebinds.
                        updateRegistration(0, viewModelGroupSale);


                        if (viewModelGroupSale != null) {
                            // read viewModel.groupSale.get()
                            viewModelGroupSaleGet = viewModelGroupSale.get();
                        }


                        // When no GroupSale is present, all nine strings stay null and the views
                        // below are set with null text.
                        if (viewModelGroupSaleGet != null) {
                            // read viewModel.groupSale.get().tip
                            viewModelGroupSaleTip = viewModelGroupSaleGet.getTip();
                            // read viewModel.groupSale.get().intro
                            viewModelGroupSaleIntro = viewModelGroupSaleGet.getIntro();
                            // read viewModel.groupSale.get().title
                            viewModelGroupSaleTitle = viewModelGroupSaleGet.getTitle();
                            // read viewModel.groupSale.get().total
                            viewModelGroupSaleTotal = viewModelGroupSaleGet.getTotal();
                            // read viewModel.groupSale.get().limit
                            viewModelGroupSaleLimit = viewModelGroupSaleGet.getLimit();
                            // read viewModel.groupSale.get().marketPrice
                            viewModelGroupSaleMarketPrice = viewModelGroupSaleGet.getMarketPrice();
                            // read viewModel.groupSale.get().tag
                            viewModelGroupSaleTag = viewModelGroupSaleGet.getTag();
                            // read viewModel.groupSale.get().customTag
                            viewModelGroupSaleCustomTag = viewModelGroupSaleGet.getCustomTag();
                            // read viewModel.groupSale.get().groupPrice
                            viewModelGroupSaleGroupPrice = viewModelGroupSaleGet.getGroupPrice();
                        }
                }
                // 0x1a is startTime (0x2), viewModel (0x8) and the full refresh (0x10).
                if ((dirtyFlags & 0x1aL) != 0) {



                        if (viewModel != null) {
                            // read viewModel.startTime
                            viewModelStartTime = viewModel.getStartTime();
                        }
                        // Registers id 1 on the startTime field, or clears the registration when
                        // it is null.
                        updateRegistration(1, viewModelStartTime);


                        if (viewModelStartTime != null) {
                            // read viewModel.startTime.get()
                            viewModelStartTimeGet = viewModelStartTime.get();
                        }
                }
                // 0x1c is endTime (0x4), viewModel (0x8) and the full refresh (0x10).
                if ((dirtyFlags & 0x1cL) != 0) {



                        if (viewModel != null) {
                            // read viewModel.endTime
                            viewModelEndTime = viewModel.getEndTime();
                        }
                        // Registers id 2 on the endTime field. Later set calls on it come back
                        // through onChangeViewModelEndTime.
                        updateRegistration(2, viewModelEndTime);


                        if (viewModelEndTime != null) {
                            // read viewModel.endTime.get()
                            viewModelEndTimeGet = viewModelEndTime.get();
                        }
                }
        }
        // The views are written under the same 0x19 mask that gated the reads, so they never
        // receive values that were skipped in this pass.
        if ((dirtyFlags & 0x19L) != 0) {

            // TextViewBindingAdapter.setText leaves a view alone when its text already matches.
            // This keeps a write-back from a listener above from being pushed straight back into
            // the view being edited.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etCustomTag, viewModelGroupSaleCustomTag);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etCustomTip, viewModelGroupSaleTip);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etGroupIntro, viewModelGroupSaleIntro);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etLimitNum, viewModelGroupSaleLimit);
            // tvChooseTag gets the tag value one way only, since no inverse listener feeds it
            // back.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvChooseTag, viewModelGroupSaleTag);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGroupName, viewModelGroupSaleTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGroupNum, viewModelGroupSaleTotal);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGroupPrice, viewModelGroupSaleGroupPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMarketPrice, viewModelGroupSaleMarketPrice);
        }
        // Only the 0x10 bit from invalidateAll installs the watchers. Ordinary data changes
        // therefore never reattach them.
        if ((dirtyFlags & 0x10L) != 0) {

            // Only the inverse-binding argument is set and the three callbacks are null, so each
            // edit simply calls the matching listener field.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCustomTag, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etCustomTagTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCustomTip, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etCustomTipTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etGroupIntro, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etGroupIntroTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etLimitNum, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etLimitNumTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvGroupName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvGroupNameTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvGroupNum, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvGroupNumTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvGroupPrice, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvGroupPriceTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvMarketPrice, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tvMarketPriceTextAttrChanged);
        }
        // tvTimeBegin is display-only; its text flows from startTime to the view and never back.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTimeBegin, viewModelStartTimeGet);
        }
        // tvTimeEnd shows endTime and is refreshed when bit 0x4, 0x8 or 0x10 is set.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTimeEnd, viewModelEndTimeGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.groupSale
        flag 1 (0x2L): viewModel.startTime
        flag 2 (0x4L): viewModel.endTime
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
