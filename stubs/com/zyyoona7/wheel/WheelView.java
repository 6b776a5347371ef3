// Stand-in for WheelView (com.zyyoona7:wheelview), not served: a NumberPicker whose rows are the data list's items.
// A selection, by the user or by setSelectedItemPosition (reported once the move is done, like the library's
// scroll), goes to the OnItemSelectedListener.
package com.zyyoona7.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends NumberPicker {
    private final List<T> mData = new ArrayList<>();
    private OnItemSelectedListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldVal, newVal) -> notifySelected(newVal));
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        String[] labels = new String[Math.max(mData.size(), 1)];
        for (int i = 0; i < labels.length; i++) labels[i] = i < mData.size() ? String.valueOf(mData.get(i)) : "";
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(0);
    }

    public void setTextSize(float textSize, boolean isSp) {
        setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()) : textSize);
    }

    public void setSelectedItemPosition(int position, boolean isSmoothScroll) {
        if (position < 0 || position >= mData.size()) return;
        // isSmoothScroll is ignored: the row jumps at once, where the library animates the scroll
        // when it is true.
        setValue(position);
        new Handler(Looper.getMainLooper()).post(() -> notifySelected(position));
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return mListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void notifySelected(int position) {
        if (mListener != null && position < mData.size()) mListener.onItemSelected(this, mData.get(position), position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelView<?> wheelView, Object data, int position);
    }
}
