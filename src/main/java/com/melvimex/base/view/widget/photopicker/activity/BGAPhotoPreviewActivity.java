/*
 * Shows a list of picture paths or URLs full screen in a ViewPager, over a black background, with
 * an "n/N" label at the top. The caller fills an Intent through IntentBuilder, and onCreate reads
 * the same two extras back. The layout is built in code. The adapter makes one ImageView per page
 * as the pager asks for it and loads it with Glide. Page changes and the opening position both go
 * through showTitle.
 */
package com.melvimex.base.view.widget.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvimex.base.image.GlideApp;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of pictures, opened at one of them; "n/N" shows where the user
 * is, and a tap on a picture closes the screen. Built through {@link IntentBuilder}.
 */
public class BGAPhotoPreviewActivity extends AppCompatActivity {

    /**
     * These keys are shared by IntentBuilder when writing and onCreate when reading, so both must
     * use the same constants.
     */
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    /**
     * Chains extras into a single Intent aimed at this activity; build() returns that same Intent.
     */
    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            mIntent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }

    private ArrayList<String> mPhotos;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotos = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        // A missing list becomes empty, so the adapter reports zero pages and the title stays
        // blank instead of failing.
        if (mPhotos == null) mPhotos = new ArrayList<>();
        int current = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitle = new TextView(this);
        mTitle.setTextColor(Color.WHITE);
        root.addView(mTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // instantiateItem returns the view itself as the page key, which is why isViewFromObject
        // compares by identity and destroyItem casts the key back to a View.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap on any picture closes the whole screen.
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Glide is bound to this activity, so its loads follow the activity's lifecycle.
                GlideApp.with(BGAPhotoPreviewActivity.this).load(mPhotos.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // Clamps the requested page into range. Asking for 7 with 5 photos opens page 4. With no
        // photos, min gives -1 and max lifts it to 0.
        int start = Math.max(0, Math.min(current, mPhotos.size() - 1));
        pager.setCurrentItem(start, false);
        // Sets the title directly for the opening page instead of waiting for a page-change
        // callback.
        showTitle(start);
    }

    private void showTitle(int position) {
        // Position 0 of 5 shows "1/5"; an empty list shows nothing.
        mTitle.setText(mPhotos.isEmpty() ? "" : (position + 1) + "/" + mPhotos.size());
    }
}
