/*
 * Shows the red packet detail screen from RpDetailViewModel: three strings from the view model and
 * the content of its RPDetail become text, and two boolean observables become VISIBLE or GONE. The
 * long bit mask mDirtyFlags records what has changed. setViewModel, invalidateAll and the change
 * handlers only set bits and ask for a rebind, and executeBindings later takes a snapshot of the
 * mask, rereads just the affected values and writes just the affected views. Each observable is
 * registered under a fixed local id from 0 to 5, and onFieldChange maps that id back to its bit.
 * Every read and write of the mask happens under the binding's own lock.
 */
package com.netease.nim.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.nim.uikit.BR;
import com.netease.nim.uikit.R;

public class ActivityRpDetailBindingImpl extends ActivityRpDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of the views that have an id but no binding expression to slots 9 to 11 of the
     * bindings array, and the constructor hands those slots to the base class as appBar, avatar
     * and recyclerView.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 9);
        sViewsWithIds.put(R.id.avatar, 10);
        sViewsWithIds.put(R.id.recyclerView, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;

    /**
     * 12 is the size of the bindings array: slots 0 to 8 hold the views with binding expressions
     * and slots 9 to 11 hold the views listed in sViewsWithIds.
     */
    public ActivityRpDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ActivityRpDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 reserves one observer slot for each observable field the layout watches, matching the
        // local ids 0 to 5 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 6
                , (com.melvimex.base.view.widget.CenterTitleAppbar) bindings[9]
                , (com.netease.nim.uikit.common.ui.imageview.HeadImageView) bindings[10]
                , (androidx.recyclerview.widget.RecyclerView) bindings[11]
        );
        // Each view reference is kept, and the tag it carried for the lookup is then cleared.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        // Links the root view to this binding, then marks everything dirty so the first pass fills
        // every view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough, because 0x80 is part of every mask tested in
            // executeBindings, so all six values are reread and every bound view is written.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the one left by the constructor, means executeBindings still has
        // work to do.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The layout declares only the viewModel variable, so any other id returns false and
        // leaves the binding unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x40 is in every mask of executeBindings, so a new view model, or null, makes
            // every observable be fetched again and registered again.
            mDirtyFlags |= 0x40L;
        }
        // Listeners on the binding itself are told first, then the pass that applies the new
        // values is scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration. Returning true marks the
        // matching bit so a rebind follows, and an unknown id is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelNoteStr((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelRandomTpeObservable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelMyMoney((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onChangeViewModelRpDetail((androidx.databinding.ObservableField<com.netease.nim.uikit.proxy.redpacket.entity.RPDetail>) object, fieldId);
            case 4:
                return onChangeViewModelName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5:
                return onChangeViewModelShowMoneyObservable((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelNoteStr(androidx.databinding.ObservableField<java.lang.String> ViewModelNoteStr, int fieldId) {
        // Only a change of the whole object (BR._all) counts here; any other property id leaves
        // the flags alone and returns false. The other five handlers follow the same rule, each
        // with its own bit.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelRandomTpeObservable(androidx.databinding.ObservableBoolean ViewModelRandomTpeObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelMyMoney(androidx.databinding.ObservableField<java.lang.String> ViewModelMyMoney, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelRpDetail(androidx.databinding.ObservableField<com.netease.nim.uikit.proxy.redpacket.entity.RPDetail> ViewModelRpDetail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelName(androidx.databinding.ObservableField<java.lang.String> ViewModelName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelShowMoneyObservable(androidx.databinding.ObservableBoolean ViewModelShowMoneyObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The mask is copied and cleared under the lock, so a change that arrives while the
            // views are being written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelNoteStrGet = null;
        int viewModelRandomTpeObservableBooleanVisibleGone = 0;
        // Read once into a local, so the whole pass works with the same view model reference.
        com.netease.nim.uikit.proxy.redpacket.viewmodels.state.RpDetailViewModel viewModel = mViewModel;
        androidx.databinding.ObservableBoolean viewModelRandomTpeObservable = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMyMoney = null;
        androidx.databinding.ObservableField<com.netease.nim.uikit.proxy.redpacket.entity.RPDetail> viewModelRpDetail = null;
        java.lang.String viewModelMyMoneyGet = null;
        boolean viewModelRandomTpeObservableGet = false;
        androidx.databinding.ObservableField<java.lang.String> viewModelNoteStr = null;
        com.netease.nim.uikit.proxy.redpacket.entity.RPDetail viewModelRpDetailGet = null;
        java.lang.String viewModelRpDetailGetContent = null;
        java.lang.String viewModelNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelName = null;
        androidx.databinding.ObservableBoolean viewModelShowMoneyObservable = null;
        boolean viewModelShowMoneyObservableGet = false;
        int viewModelShowMoneyObservableBooleanVisibleGone = 0;

        // 0xff covers the six observable bits, the view model bit and the invalidate-all bit. If
        // none of them is set nothing is read, and since each later test checks only bits inside
        // 0xff, no view is written either.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 means invalidate-all, a new view model or a noteStr change. Example: if only
            // name changed, the snapshot is 0x10, which fails this test and passes 0xd0, so only
            // the name text is rewritten.
            if ((dirtyFlags & 0xc1L) != 0) {
                // read viewModel.noteStr
                if (viewModel != null) {
                    viewModelNoteStr = viewModel.getNoteStr();
                }
                // Called whether or not the field was found, so slot 0 tracks the current view
                // model's field rather than the field of an earlier one.
                updateRegistration(0, viewModelNoteStr);


                if (viewModelNoteStr != null) {
                    // read viewModel.noteStr.get()
                    viewModelNoteStrGet = viewModelNoteStr.get();
                }
            }
            // The random-type flag defaults to false, so a null view model or a null observable
            // also yields GONE.
            if ((dirtyFlags & 0xc2L) != 0) {
                // read viewModel.randomTpeObservable
                if (viewModel != null) {
                    viewModelRandomTpeObservable = viewModel.getRandomTpeObservable();
                }
                updateRegistration(1, viewModelRandomTpeObservable);


                if (viewModelRandomTpeObservable != null) {
                    // read viewModel.randomTpeObservable.get()
                    viewModelRandomTpeObservableGet = viewModelRandomTpeObservable.get();
                }
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelRandomTpeObservableGet) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }


                // read viewModel.randomTpeObservable.get() ? View.VISIBLE : View.GONE
                viewModelRandomTpeObservableBooleanVisibleGone = ((viewModelRandomTpeObservableGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                // read viewModel.myMoney
                if (viewModel != null) {
                    viewModelMyMoney = viewModel.getMyMoney();
                }
                updateRegistration(2, viewModelMyMoney);


                if (viewModelMyMoney != null) {
                    // read viewModel.myMoney.get()
                    viewModelMyMoneyGet = viewModelMyMoney.get();
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                // read viewModel.rpDetail
                if (viewModel != null) {
                    viewModelRpDetail = viewModel.getRpDetail();
                }
                updateRegistration(3, viewModelRpDetail);


                if (viewModelRpDetail != null) {
                    // read viewModel.rpDetail.get()
                    viewModelRpDetailGet = viewModelRpDetail.get();
                }


                // A null RPDetail, or a null observable or view model ahead of it, leaves the
                // content null, so the text view is cleared.
                if (viewModelRpDetailGet != null) {
                    // read viewModel.rpDetail.get().content
                    viewModelRpDetailGetContent = viewModelRpDetailGet.getContent();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                // read viewModel.name
                if (viewModel != null) {
                    viewModelName = viewModel.getName();
                }
                updateRegistration(4, viewModelName);


                if (viewModelName != null) {
                    // read viewModel.name.get()
                    viewModelNameGet = viewModelName.get();
                }
            }
            // Like the random-type flag, this flag falls back to false and therefore to GONE when
            // anything on its path is null.
            if ((dirtyFlags & 0xe0L) != 0) {
                // read viewModel.showMoneyObservable
                if (viewModel != null) {
                    viewModelShowMoneyObservable = viewModel.getShowMoneyObservable();
                }
                updateRegistration(5, viewModelShowMoneyObservable);


                if (viewModelShowMoneyObservable != null) {
                    // read viewModel.showMoneyObservable.get()
                    viewModelShowMoneyObservableGet = viewModelShowMoneyObservable.get();
                }
                if((dirtyFlags & 0xe0L) != 0) {
                    if(viewModelShowMoneyObservableGet) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }


                // read viewModel.showMoneyObservable.get() ? View.VISIBLE : View.GONE
                viewModelShowMoneyObservableBooleanVisibleGone = ((viewModelShowMoneyObservableGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The write phase uses the same masks as the read phase, so a view is written only when
        // the value it shows was reread in this pass.
        if ((dirtyFlags & 0xc2L) != 0) {

            this.mboundView2.setVisibility(viewModelRandomTpeObservableBooleanVisibleGone);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // Views 3, 4, 6 and 8 show name, the detail content, myMoney and noteStr; a null
            // string clears the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelNameGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelRpDetailGetContent);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // One flag drives both views, so they always have the same visibility.
            this.mboundView5.setVisibility(viewModelShowMoneyObservableBooleanVisibleGone);
            this.mboundView7.setVisibility(viewModelShowMoneyObservableBooleanVisibleGone);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelMyMoneyGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelNoteStrGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.noteStr
        flag 1 (0x2L): viewModel.randomTpeObservable
        flag 2 (0x4L): viewModel.myMoney
        flag 3 (0x8L): viewModel.rpDetail
        flag 4 (0x10L): viewModel.name
        flag 5 (0x20L): viewModel.showMoneyObservable
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): invalidate all
        flag 8 (0x100L): viewModel.randomTpeObservable.get() ? View.VISIBLE : View.GONE
        flag 9 (0x200L): viewModel.randomTpeObservable.get() ? View.VISIBLE : View.GONE
        flag 10 (0x400L): viewModel.showMoneyObservable.get() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): viewModel.showMoneyObservable.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
