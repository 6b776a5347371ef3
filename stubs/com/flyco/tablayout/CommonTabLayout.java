// Stand-in for FlycoTabLayout (com.flyco.tablayout), not served: text tabs from tab data; given fragments and a
// container, the selected tab's fragment is shown there and the others are hidden.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {
    private FragmentManager mFragmentManager;
    private final List<Fragment> mFragments = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.size() == 0) throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity tab : tabEntitys) titles.add(tab.getTabTitle());
        buildTabs(titles);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        mFragmentManager = fa.getSupportFragmentManager();
        mFragments.clear();
        mFragments.addAll(fragments);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragments) {
            if (!fragment.isAdded()) ft.add(containerViewId, fragment);
            ft.hide(fragment);
        }
        ft.commit();
        setTabData(tabEntitys);
        showFragment();
    }

    @Override
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabStyles();
        showFragment();
    }

    private void showFragment() {
        if (mFragmentManager == null || mFragments.isEmpty()) return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == mCurrentTab) ft.show(mFragments.get(i));
            else ft.hide(mFragments.get(i));
        }
        ft.commit();
    }
}
