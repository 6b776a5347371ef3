/*
 * Keeps the full list of pictures but creates a child view for at most the first nine. It lays
 * them out in a square grid whose column count and cell size depend on how many children there
 * are. setData rebuilds the children and starts Glide loads. onMeasure and onLayout both derive
 * the cell size from the width through cellSize and columns, so the two stay in step. Clicks go
 * through onCellClick, which sends them to the delegate as either item or expand events.
 */
package com.melvimex.base.view.widget.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvimex.base.image.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine pictures (paths or URLs) in a grid: one picture large, four in two columns,
 * otherwise three columns. A tap on a picture goes to {@link Delegate#onClickNinePhotoItem}; when
 * there are more than nine, a tap on the last cell goes to {@link Delegate#onClickExpand}.
 */
public class BGANinePhotoLayout extends ViewGroup {

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);

        void onClickExpand(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    /**
     * Caps the number of cells; when the data holds more, the ninth cell becomes the expand cell.
     */
    private static final int MAX_SHOWN = 9;

    /**
     * Holds every picture given, which may be more than the children shown.
     */
    private final ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    private final int mSpacing;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four dp of spacing, rounded to whole pixels.
        mSpacing = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Copies the list instead of keeping the caller's, drops all old cells, and hides the layout
     * when there is nothing to show.
     */
    public void setData(ArrayList<String> photos) {
        mData.clear();
        if (photos != null) mData.addAll(photos);
        removeAllViews();
        int shown = Math.min(mData.size(), MAX_SHOWN);
        for (int i = 0; i < shown; i++) {
            final int position = i;
            BGAImageView imageView = new BGAImageView(getContext());
            // Each listener captures its own index, since the loop variable cannot be captured.
            imageView.setOnClickListener(v -> onCellClick(v, position));
            addView(imageView);
            GlideApp.with(getContext()).load(mData.get(i)).centerCrop().into(imageView);
        }
        setVisibility(mData.isEmpty() ? GONE : VISIBLE);
        requestLayout();
    }

    /**
     * Returns the internal list itself, not a copy; changing it does not rebuild the cells.
     */
    public ArrayList<String> getData() {
        return mData;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    /** The picture cell at {@code position}, or the given view when that cell is not shown. */
    public ImageView getBGAImage(int position, View view) {
        // Positions beyond the nine shown cells fall back to the passed view, or to null if that
        // view is not an ImageView.
        if (position >= 0 && position < getChildCount()) return (ImageView) getChildAt(position);
        return view instanceof ImageView ? (ImageView) view : null;
    }

    private void onCellClick(View view, int position) {
        if (mDelegate == null) return;
        // Only index 8 with more than nine pictures counts as expand. With 12 pictures, a tap
        // there sends onClickExpand with the ninth model; with exactly 9, it is an ordinary item
        // tap.
        if (position == MAX_SHOWN - 1 && mData.size() > MAX_SHOWN) {
            mDelegate.onClickExpand(this, view, position, mData.get(position), mData);
        } else {
            mDelegate.onClickNinePhotoItem(this, view, position, mData.get(position), mData);
        }
    }

    private int columns() {
        int count = getChildCount();
        // One picture gets 1 column, four get 2, and every other count gets 3.
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        int count = getChildCount();
        // A single picture takes two thirds of the width. Every other count uses thirds, so four
        // pictures in 2 columns fill about two thirds of the width. With 300 px and 8 px spacing,
        // a cell is (300 - 16) / 3 = 94.
        if (count == 1) return width * 2 / 3;
        return (width - 2 * mSpacing) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        // With no cells or no usable width, the height is 0, whatever the padding.
        if (count == 0 || width <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) getChildAt(i).measure(spec, spec);
        // Rounds the row count up: 5 cells in 3 columns gives (5 + 2) / 3 = 2 rows.
        int rows = (count + columns() - 1) / columns();
        int height = rows * cell + (rows - 1) * mSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        // Recomputes the cell from the final width, which matches onMeasure when the measured
        // width is kept.
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        int columns = columns();
        for (int i = 0; i < count; i++) {
            // Places cells row by row, each cell plus its spacing further along; index 4 of 3
            // columns sits at column 1, row 1.
            int left = getPaddingLeft() + (i % columns) * (cell + mSpacing);
            int top = getPaddingTop() + (i / columns) * (cell + mSpacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
