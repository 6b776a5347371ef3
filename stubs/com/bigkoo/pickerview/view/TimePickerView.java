// Stand-in for Android-PickerView (com.contrarywind / com.bigkoo.pickerview), not served: a dialog with a title
// bar (cancel, title, submit) and one NumberPicker per shown column (year, month, day, hours, minutes, seconds).
// Submit hands the chosen date, kept within the range, to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * This picker always opens as a Dialog holding framework NumberPickers, one per shown column; the
 * library draws its own wheel views and by default shows the picker inside the activity's decor
 * view rather than in a dialog.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final boolean[] mType;
    private final Calendar mStartDate;
    private final Calendar mEndDate;
    private final String[] mLabels;
    private final String mTitle;
    private final int mTitleColor;
    private final int mTitleSize;
    private final int mTitleBgColor;
    private final int mBgColor;
    private final String mSubmitText;
    private final int mSubmitColor;
    private final String mCancelText;
    private final int mCancelColor;
    private final boolean mOutSideCancelable;
    private final Calendar mSelected = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[6];
    private Dialog mDialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar startDate,
                          Calendar endDate, String[] labels, String title, int titleColor, int titleSize,
                          int titleBgColor, int bgColor, String submitText, int submitColor, String cancelText,
                          int cancelColor, boolean outSideCancelable) {
        mContext = context;
        mListener = listener;
        mType = type;
        mStartDate = startDate;
        mEndDate = endDate;
        mLabels = labels;
        mTitle = title;
        mTitleColor = titleColor;
        mTitleSize = titleSize;
        mTitleBgColor = titleBgColor;
        mBgColor = bgColor;
        mSubmitText = submitText;
        mSubmitColor = submitColor;
        mCancelText = cancelText;
        mCancelColor = cancelColor;
        mOutSideCancelable = outSideCancelable;
        clamp(mSelected);
    }

    public void setDate(Calendar date) {
        mSelected.setTimeInMillis(date == null ? System.currentTimeMillis() : date.getTimeInMillis());
        clamp(mSelected);
        if (mDialog != null) showSelected();
    }

    public void show() {
        if (mDialog == null) mDialog = createDialog();
        showSelected();
        mDialog.show();
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(mOutSideCancelable);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mBgColor);

        LinearLayout bar = new LinearLayout(mContext);
        bar.setBackgroundColor(mTitleBgColor);
        TextView cancel = text(mCancelText, mCancelColor, 16);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = text(mTitle, mTitleColor, mTitleSize);
        TextView submit = text(mSubmitText, mSubmitColor, 16);
        submit.setOnClickListener(v -> {
            Calendar chosen = (Calendar) mSelected.clone();
            for (int i = 0; i < 6; i++) {
                if (mPickers[i] != null) chosen.set(FIELDS[i], mPickers[i].getValue() - (i == 1 ? 1 : 0));
            }
            // A date outside the start–end range is only pulled back to the nearest bound here, on
            // submit; the library's wheels already hide the months and days beyond the start and
            // end dates.
            clamp(chosen);
            mSelected.setTimeInMillis(chosen.getTimeInMillis());
            dialog.dismiss();
            // This calls the listener after the dialog is dismissed; the library returns the date
            // first and dismisses afterwards.
            if (mListener != null) mListener.onTimeSelect(chosen.getTime(), null);
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setGravity(Gravity.CENTER);
        int minYear = mStartDate != null ? mStartDate.get(Calendar.YEAR) : 1900;
        int maxYear = mEndDate != null ? mEndDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{minYear, maxYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (i >= mType.length || !mType[i]) continue;
            NumberPicker picker = new NumberPicker(mContext);
            picker.setMinValue(ranges[i][0]);
            picker.setMaxValue(ranges[i][1]);
            picker.setWrapSelectorWheel(false);
            if (i < 2) picker.setOnValueChangedListener((p, oldVal, newVal) -> fitDays());
            mPickers[i] = picker;
            wheels.addView(picker);
            if (mLabels[i] != null && !mLabels[i].isEmpty()) wheels.addView(text(mLabels[i], 0xFF333333, 16));
        }
        root.addView(wheels);
        dialog.setContentView(root);
        return dialog;
    }

    private TextView text(String s, int color, int sizeSp) {
        TextView view = new TextView(mContext);
        view.setText(s);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private void showSelected() {
        for (int i = 0; i < 6; i++) {
            if (mPickers[i] != null) mPickers[i].setValue(mSelected.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        fitDays();
    }

    /** Limits the day column to the days of the chosen month. */
    private void fitDays() {
        if (mPickers[2] == null) return;
        Calendar c = (Calendar) mSelected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (mPickers[0] != null) c.set(Calendar.YEAR, mPickers[0].getValue());
        if (mPickers[1] != null) c.set(Calendar.MONTH, mPickers[1].getValue() - 1);
        mPickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void clamp(Calendar c) {
        if (mStartDate != null && c.before(mStartDate)) c.setTimeInMillis(mStartDate.getTimeInMillis());
        if (mEndDate != null && c.after(mEndDate)) c.setTimeInMillis(mEndDate.getTimeInMillis());
    }
}
