/*
 * Base image viewer built on XPopup's ImageViewerPopupView, with its own ViewPager as content.
 * Subclasses call setup to fill the image list, the start index and the page listener, then set
 * the loader. initPopupContent later builds the pager over that list. position and urls are shared
 * with subclasses: page changes write position, and refresh re-reads both after a subclass edits
 * the list.
 */
package com.netease.nim.uikit.business.image;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image viewer over several images: swipe between them (each loaded by the XPopup image loader),
 * tap to close. On each page change the listener may give the view that shows that image.
 */
public class MyImageViewerPopupview extends ImageViewerPopupView {

    public interface OnSrcViewUpdateListener {
        void onSrcViewUpdate(MyImageViewerPopupview popupView, int position);
    }

    /**
     * Final, so the adapter always reads this one list; subclasses change its contents but never
     * replace it.
     */
    protected final List<Object> urls = new ArrayList<>();
    /**
     * Index of the page shown; it sets the pager's start page and is kept current by page changes.
     */
    protected int position;
    protected OnSrcViewUpdateListener srcViewUpdateListener;
    /**
     * Null until initPopupContent runs, which is why refresh checks it.
     */
    protected ViewPager pager;

    public MyImageViewerPopupview(Context context) {
        super(context);
    }

    protected void setup(ImageView srcView, int position, List<?> urls, OnSrcViewUpdateListener listener) {
        this.srcView = srcView;
        this.position = position;
        // Copies the items, so later changes to the caller's list do not reach the pager; a null
        // list leaves the viewer empty.
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        this.srcViewUpdateListener = listener;
    }

    /** The view showing the current image in the page behind (may be null). */
    public void updateSrcView(ImageView srcView) {
        this.srcView = srcView;
    }

    @Override
    protected void initPopupContent() {
        pager = new ViewPager(getContext());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is the ImageView itself, as instantiateItem returns.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int pos) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dismiss());
                // Loading goes through bindPage, so subclasses can add behaviour to each page.
                bindPage(image, pos);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int pos, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Forces every kept page to be rebuilt on notifyDataSetChanged. Without it, after
                // items are put in front, existing pages would keep showing the images of their
                // old indices.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Kept so that a later refresh returns to the page the user is on.
                position = pos;
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(MyImageViewerPopupview.this, pos);
                }
            }
        });
        addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without animation, so the viewer opens directly on the chosen image.
        pager.setCurrentItem(position, false);
    }

    /** Loads the image of one page. */
    protected void bindPage(ImageView image, int pos) {
        if (imageLoader != null) {
            // Without a loader set, pages stay blank.
            imageLoader.loadImage(pos, urls.get(pos), image);
        }
    }

    /** Shows the (changed) list again, at the current position. */
    protected void refresh() {
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(position, false);
        }
    }
}
