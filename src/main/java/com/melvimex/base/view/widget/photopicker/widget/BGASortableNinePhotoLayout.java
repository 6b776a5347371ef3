/*
 * Holds the pictures of an editor and rebuilds all child cells from scratch whenever the data or
 * the settings change. Each picture cell is a FrameLayout holding the image and a delete button in
 * its top-right corner. A "+" cell is appended after the pictures when it is allowed. Every
 * listener captures its index at rebuild time, so a rebuild after each change keeps indices in
 * step with mData. Measuring and layout place all children in a fixed three-column grid of square
 * cells.
 */
package com.melvimex.base.view.widget.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvimex.base.R;
import com.melvimex.base.image.GlideApp;

import java.util.ArrayList;

/**
 * The picture grid of an editor (three columns): every picture has a delete button, and while
 * {@link #isPlusEnable()} and fewer than {@link #getMaxItemCount()} pictures are held, a "+" cell
 * follows them. Taps go to the {@link Delegate}; the screen then changes the data
 * ({@link #removeItem}, {@link #addMoreData}).
 */
public class BGASortableNinePhotoLayout extends ViewGroup {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    /**
     * The column count is fixed, unlike BGANinePhotoLayout, so the cell size does not depend on
     * the number of pictures.
     */
    private static final int COLUMNS = 3;

    private final ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    /**
     * By default a "+" cell shows until nine pictures are held.
     */
    private boolean mPlusEnable = true;
    private int mMaxItemCount = 9;
    private final int mSpacing;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        // Builds right away, so a new layout shows just the "+" cell.
        rebuild();
    }

    /**
     * Copies the given list and replaces everything held; null clears it.
     */
    public void setData(ArrayList<String> photos) {
        mData.clear();
        if (photos != null) mData.addAll(photos);
        rebuild();
    }

    public ArrayList<String> getData() {
        return mData;
    }

    /**
     * Appends without checking mMaxItemCount, so the list can grow past it; the "+" cell simply
     * stops appearing.
     */
    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) mData.addAll(photos);
        rebuild();
    }

    /**
     * Ignores out-of-range positions, which guards against a stale index from a delegate callback.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            rebuild();
        }
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public boolean isPlusEnable() {
        return mPlusEnable;
    }

    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        rebuild();
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        // Density is truncated to a whole number here, so at 2.75 the delete button is 40 px
        // square.
        int density = (int) getResources().getDisplayMetrics().density;
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            BGAImageView image = new BGAImageView(getContext());
            cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView delete = new ImageView(getContext());
            delete.setImageResource(R.drawable.base_photo_delete);
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(20 * density, 20 * density, Gravity.TOP | Gravity.END);
            cell.addView(delete, deleteParams);
            // mData.get(position) is read at click time, from the index captured when this cell
            // was built.
            image.setOnClickListener(v -> {
                if (mDelegate != null) mDelegate.onClickNinePhotoItem(this, v, position, mData.get(position), mData);
            });
            delete.setOnClickListener(v -> {
                if (mDelegate != null) mDelegate.onClickDeleteNinePhotoItem(this, v, position, mData.get(position), mData);
            });
            addView(cell);
            GlideApp.with(getContext()).load(mData.get(i)).centerCrop().into(image);
        }
        // With a maximum of 9, eight pictures give nine cells including "+", while nine pictures
        // give no "+".
        if (mPlusEnable && mData.size() < mMaxItemCount) {
            ImageView plus = new ImageView(getContext());
            plus.setImageResource(R.drawable.base_photo_add);
            plus.setScaleType(ImageView.ScaleType.CENTER);
            plus.setOnClickListener(v -> {
                // Passes the current count as the position, which is the index the next added
                // picture will take.
                if (mDelegate != null) mDelegate.onClickAddNinePhotoItem(this, v, mData.size(), mData);
            });
            addView(plus);
        }
        requestLayout();
    }

    private int cellSize(int width) {
        // Three cells and two gaps fill the width: 320 px with 8 px spacing gives (320 - 16) / 3 =
        // 101.
        return (width - (COLUMNS - 1) * mSpacing) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        // With no children or no width, only the vertical padding is used as height.
        if (count == 0 || width <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + getPaddingBottom());
            return;
        }
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) getChildAt(i).measure(spec, spec);
        // Rounds up: a "+" cell after six pictures makes 7 cells, which need 3 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows * cell + (rows - 1) * mSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same cellSize and column math as onMeasure, so each child is laid out at the
        // size it was measured at.
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mSpacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mSpacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
