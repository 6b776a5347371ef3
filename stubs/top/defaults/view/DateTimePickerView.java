// Stand-in for PickerView (top.defaults.view, com.github.duanhong169:picker-view), not served: a row of
// NumberPickers for year, month, day and (unless the type is TYPE_YEAR_MONTH_DAY) hour and minute. Every change
// reports the new date to the OnSelectedDateChangedListener.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DateTimePickerView extends LinearLayout {
    public static final int TYPE_DATE_TIME = 0;
    public static final int TYPE_DATE_HOUR_MINUTE = 1;
    public static final int TYPE_YEAR_MONTH_DAY_HOUR_MINUTE = 2;
    public static final int TYPE_YEAR_MONTH_DAY = 3;

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final Calendar mSelectedDate = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[5];
    private OnSelectedDateChangedListener mListener;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mSelectedDate.set(Calendar.SECOND, 0);
        mSelectedDate.set(Calendar.MILLISECOND, 0);
        setType(TYPE_YEAR_MONTH_DAY);
    }

    public void setType(int type) {
        removeAllViews();
        // The year column is fixed to 1900 to 2100 here, whereas the real view takes its bounds
        // from setStartDate and setEndDate, which this stub lacks.
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        int columns = type == TYPE_YEAR_MONTH_DAY ? 3 : 5;
        for (int i = 0; i < 5; i++) {
            mPickers[i] = null;
            if (i >= columns) continue;
            NumberPicker picker = new NumberPicker(getContext());
            picker.setMinValue(ranges[i][0]);
            picker.setMaxValue(ranges[i][1]);
            picker.setValue(mSelectedDate.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            final int field = i;
            picker.setOnValueChangedListener((p, oldVal, newVal) -> onColumnChanged(field, newVal));
            mPickers[i] = picker;
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        fitDays();
    }

    private void onColumnChanged(int column, int value) {
        if (column < 2) {
            // Keep the day within the new month before moving to it.
            Calendar c = (Calendar) mSelectedDate.clone();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(FIELDS[column], value - (column == 1 ? 1 : 0));
            int day = Math.min(mSelectedDate.get(Calendar.DAY_OF_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH));
            c.set(Calendar.DAY_OF_MONTH, day);
            mSelectedDate.setTimeInMillis(c.getTimeInMillis());
            fitDays();
        } else {
            mSelectedDate.set(FIELDS[column], value);
        }
        if (mListener != null) mListener.onSelectedDateChanged((Calendar) mSelectedDate.clone());
    }

    private void fitDays() {
        if (mPickers[2] == null) return;
        mPickers[2].setMaxValue(mSelectedDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        mPickers[2].setValue(mSelectedDate.get(Calendar.DAY_OF_MONTH));
    }

    public Calendar getSelectedDate() {
        return (Calendar) mSelectedDate.clone();
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        mListener = listener;
    }

    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }
}
