// Stand-in for Android-PickerView (com.contrarywind / com.bigkoo.pickerview), not served: collects the picker's
// settings; build() makes the TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private boolean[] mType = {true, true, true, false, false, false};
    private Calendar mDate;
    private Calendar mStartDate;
    private Calendar mEndDate;
    private String[] mLabels = {"", "", "", "", "", ""};
    private String mTitle = "";
    /**
     * Defaults to "OK" and "Cancel" here; the library takes its defaults from its own string
     * resources.
     */
    private String mSubmitText = "OK";
    private String mCancelText = "Cancel";
    private int mTitleColor = 0xFF000000;
    private int mSubmitColor = 0xFF057DFF;
    private int mCancelColor = 0xFF057DFF;
    private int mTitleBgColor = 0xFFF5F5F5;
    private int mBgColor = 0xFFFFFFFF;
    private int mTitleSize = 18;
    private boolean mOutSideCancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** Which of year, month, day, hours, minutes, seconds are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        mType = type.clone();
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    /** The earliest and latest dates that can be chosen; either may be null. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        mTitleColor = color;
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        mTitleSize = size;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        mTitleBgColor = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        mBgColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        mSubmitText = text;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        mSubmitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        mCancelText = text;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        mCancelColor = color;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOutSideCancelable = cancelable;
        return this;
    }

    /** Wheels don't wrap around in this stand-in. */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        return this;
    }

    /** Each column shows its label beside the numbers in this stand-in. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /** The picker always shows as a dialog in this stand-in. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        return this;
    }

    public TimePickerView build() {
        TimePickerView view = new TimePickerView(mContext, mListener, mType, mStartDate, mEndDate, mLabels,
                mTitle, mTitleColor, mTitleSize, mTitleBgColor, mBgColor,
                mSubmitText, mSubmitColor, mCancelText, mCancelColor, mOutSideCancelable);
        if (mDate != null) view.setDate(mDate);
        return view;
    }
}
