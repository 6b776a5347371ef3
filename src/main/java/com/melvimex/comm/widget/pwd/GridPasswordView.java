/*
 * Overlays six equal-width text cells on a full-size number field whose text and cursor are
 * invisible, so the keyboard types into the field while the cells only mirror its length. A text
 * watcher redraws the cells and informs the listener after every change. The frame claims all
 * touches and turns a lift into a click that focuses the field and raises the keyboard.
 */
package com.melvimex.comm.widget.pwd;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvimex.comm.R;

/**
 * A six-digit password field drawn as six boxes, each showing a dot once its digit is typed.
 * Digits go into a hidden number field; the listener hears every change and, at the sixth
 * digit, {@link OnPasswordChangedListener#onInputFinish}. A tap opens the keyboard.
 */
public class GridPasswordView extends FrameLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private static final int LENGTH = 6;

    private final EditText mInputView;
    private final TextView[] mCells = new TextView[LENGTH];
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInputView = new EditText(context);
        // Number input with the password variation keeps the keyboard numeric and masks the
        // digits.
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter drops any digit beyond the sixth, so the text never exceeds six
        // characters.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mInputView.setCursorVisible(false);
        mInputView.setBackground(null);
        mInputView.setTextColor(Color.TRANSPARENT);
        addView(mInputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout cells = new LinearLayout(context);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(20);
            cell.setBackgroundResource(R.drawable.comm_grid_pwd_cell);
            // Width 0 with weight 1 gives each of the six cells an equal share of the row.
            cells.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mCells[i] = cell;
        }
        // Added after the field, so the cells are drawn on top of it.
        addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                // A cell shows a dot when its index is below the text length, e.g. "123" fills
                // cells 0 to 2 and blanks cells 3 to 5.
                for (int i = 0; i < LENGTH; i++) mCells[i].setText(i < psw.length() ? "●" : "");
                if (mListener != null) {
                    mListener.onTextChanged(psw);
                    // Fires on every change that leaves six digits, so clearing and retyping
                    // reports completion again.
                    if (psw.length() == LENGTH) mListener.onInputFinish(psw);
                }
            }
        });
        setOnClickListener(v -> forceInputViewGetFocus());
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public void clearPassword() {
        // The watcher still runs, so the cells empty and the listener receives an empty string.
        mInputView.setText("");
    }

    /** Focuses the hidden field and shows the keyboard. */
    public void forceInputViewGetFocus() {
        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        mInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the keyboard. */
    public void closeInputView() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the hidden field's window token, then drops its focus.
        if (imm != null) imm.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
        mInputView.clearFocus();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every touch keeps the hidden field from handling touches itself; focusing
        // happens only through the click below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting the finger performs a click, which runs the listener set in the constructor and
        // brings up the keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }
}
