// Part of the FlycoTabLayout stand-in (com.flyco.tablayout), not served: the row of text tabs that
// SlidingTabLayout and CommonTabLayout share. A tap selects a tab and tells the OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

abstract class TabStrip extends LinearLayout {
    private final List<TextView> mTabs = new ArrayList<>();
    private OnTabSelectListener mListener;
    int mCurrentTab;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void buildTabs(List<String> titles) {
        removeAllViews();
        mTabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mTabs.add(tab);
        }
        mCurrentTab = Math.max(0, Math.min(mCurrentTab, titles.size() - 1));
        updateTabStyles();
    }

    private void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) mListener.onTabReselect(position);
        } else {
            setCurrentTab(position);
            if (mListener != null) mListener.onTabSelect(position);
        }
    }

    void updateTabStyles() {
        for (int i = 0; i < mTabs.size(); i++) {
            boolean selected = i == mCurrentTab;
            // The selected tab's grey and bold and the other tabs' lighter grey are fixed here,
            // whereas FlycoTabLayout takes tab text colours from layout attributes such as
            // tl_textSelectColor and tl_textUnselectColor.
            mTabs.get(i).setTextColor(selected ? 0xFF333333 : 0xFF999999);
            mTabs.get(i).setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public abstract void setCurrentTab(int currentTab);
}
