/*
 * Bindable state for an input screen: whether editing is allowed, whether the input is visible,
 * the hint, the current text and a count string. Each field is observable, so bound views update
 * when it is set.
 */
package com.netease.nim.uikit.common.activity;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.melvimex.base.viewmodel.BaseViewModel;

public class CommInputViewModel extends BaseViewModel {
    public ObservableBoolean editable;
    public ObservableInt editVisible;
    public ObservableField<String> hint;
    public ObservableField<String> input;
    public ObservableField<String> inputNum;

    {
        editable = new ObservableBoolean();
        // The input starts hidden (GONE) and the count starts at "0" until a value is set.
        editVisible = new ObservableInt(View.GONE);
        hint = new ObservableField<>();
        input = new ObservableField<>();
        inputNum = new ObservableField<>("0");
    }
}
