/*
 * Drives a message-based image viewer popup that opens on a tapped image and loads more images as
 * the user nears either end. show asks IMImageSourceImpl for pages around the anchor, and this
 * object is itself the ImageLoadCallback. onImageLoadFirst stores the reversed list and opens the
 * XPopup. onSrcViewUpdate runs when the page changes and requests older or newer pages, which
 * onImageCallback reverses and prepends or appends to mImages. noMore clears hasMorePre or
 * hasMoreNext to stop further requests in that direction. mImages is the one list shared with the
 * popup view.
 */
package com.netease.nim.uikit.business.image.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupType;
import com.netease.nim.uikit.business.image.ImageLoadCallback;
import com.netease.nim.uikit.business.image.ImageSource;
import com.netease.nim.uikit.business.image.ImageViewer;
import com.netease.nim.uikit.business.image.ImageViewerPopupViewEx;
import com.netease.nim.uikit.business.image.MyImageViewerPopupview;
import com.netease.nim.uikit.business.image.OnImageUpdateCallback;
import com.netease.nim.uikit.business.image.XPopupImageLoaderImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMImageViewerImpl implements ImageViewer, MyImageViewerPopupview.OnSrcViewUpdateListener, ImageLoadCallback {

    private static final String TAG = "IMImageViewerImpl";

    private ImageViewerPopupViewEx popupView;
    private ImageSource mImageSource;
    private OnImageUpdateCallback callback;

    private ImageView mFirstView;

    /**
     * Holds IMMessage objects ordered with older images at index 0 and newer ones at the end,
     * because every page is reversed before insertion.
     */
    private List<Object> mImages = new ArrayList<>();

    private static final int PRE_SIZE     = 100;
    private static final int NEXT_SIZE    = 100;

    private boolean hasMorePre  = true;
    private boolean hasMoreNext = true;
    private boolean isFirst     = true;

    public IMImageViewerImpl(Builder builder) {
        this.callback = builder.getOnImageUpdateCallback();
        mImageSource = new IMImageSourceImpl();
        popupView = new ImageViewerPopupViewEx(builder.context);
    }

    /**
     * Builds without an update callback, so onSrcViewUpdate never calls updateSrcView for viewers
     * made here.
     */
    public static IMImageViewerImpl builder(Context context){
        return new Builder(context).build();
    }


    @Override
    public void show(ImageView srcView,
                     IMMessage anchor,
                     int pos) {
        Log.d(TAG, "show: anchor ====> " + anchor.getUuid());
        mImageSource.fetchImagesFirst(anchor, PRE_SIZE, this);
        // Kept for onImageLoadFirst, which uses it as the popup's source view and takes the
        // popup's context from it.
        this.mFirstView = srcView;
    }

    @Override
    public void onSrcViewUpdate(MyImageViewerPopupview popupview, int position) {
        Log.d(TAG, "onSrcViewUpdate: 当前的position ==> " + position);
        // Fires on the second item, and the anchor for the older query is the first, oldest loaded
        // item. Example: at position 1 the query asks for images older than mImages.get(0).
        if(hasMorePre && position == 1){
            Log.d(TAG, "onSrcViewUpdate: 开始加载之前的数据 ==");
            Log.d(TAG, "show: pre ====> " + ((IMMessage) mImages.get(position)).getUuid());
            mImageSource.fetchImages(((IMMessage) mImages.get(position - 1)), QueryDirectionEnum.QUERY_OLD, PRE_SIZE, this);
        }
        // With 6 loaded items, position 4 triggers the query, anchored on mImages.get(5), the
        // newest loaded item.
        if(hasMoreNext && position == mImages.size() - 2){
            Log.d(TAG, "onSrcViewUpdate: 开始加载最新的数据 ==");
            Log.d(TAG, "show: next ====> " + ((IMMessage) mImages.get(position)).getUuid());
            mImageSource.fetchImages(((IMMessage) mImages.get(position + 1)), QueryDirectionEnum.QUERY_NEW, NEXT_SIZE, this);
        }
        if(callback != null){
            // The caller maps the current message to an ImageView, which is passed to the popup
            // through updateSrcView.
            popupview.updateSrcView(callback.onImageUpdated(((IMMessage) mImages.get(position))));
        }
    }

    @Override
    public void onImageLoadFirst(int index, List<IMMessage> imageList) {
        // Reversing puts older images first, so the anchor sits at index, the count of older
        // images.
        Collections.reverse(imageList);
        Log.d(TAG, "show: first pre ====> " + imageList.get(0).getUuid());
        Log.d(TAG, "show: first next ====> " + imageList.get(imageList.size() - 1).getUuid());
        mImages.clear();
        mImages.addAll(imageList);

        new XPopup.Builder(mFirstView.getContext())
                .popupType(PopupType.ImageViewer)
                .asCustom(popupView.builder(mFirstView, index, mImages, this, new XPopupImageLoaderImpl()))
                .show();
    }

    @Override
    public void onImageCallback(QueryDirectionEnum direction, List<IMMessage> messages) {

        // Pages arrive in the same order as the first query, so reversing them matches the order
        // of mImages.
        Collections.reverse(messages);
        Log.d(TAG, "show: loadmore pre ====> " + messages.get(0).getUuid());
        Log.d(TAG, "show: loadmore next ====> " + messages.get(messages.size() - 1).getUuid());

        if(direction == QueryDirectionEnum.QUERY_OLD){
            int size = messages.size();
            Log.d(TAG, "onImageCallback: 之前的数据加载完成，共有" + messages.size() + "条记录");
            mImages.addAll(0, messages);
            // The prepended count is passed along with the list, since every existing item has
            // moved up by that many positions.
            popupView.update(size, mImages);
        }else {
            Log.d(TAG, "onImageCallback: 最新的数据加载完成，共有" + messages.size() + "条记录");
            mImages.addAll(messages);
            popupView.update(mImages);
        }

    }

    @Override
    public void loadFailed(String msg) {

    }

    @Override
    public void noMore(QueryDirectionEnum direction, String msg) {
        // The flags start true and are only ever cleared here, so once a direction reports no more
        // images this instance never queries that direction again.
        if(direction == QueryDirectionEnum.QUERY_OLD){
            Log.d(TAG, "onImageCallback: 没有更多之前的数据了");
            hasMorePre = false;
        }else {
            Log.d(TAG, "onImageCallback: 没有更多最新的数据了");
            hasMoreNext = false;
        }
    }

    /**
     * Host code has to forward its activity results here for the popup view to receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (popupView != null) {
            popupView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Collects the context and an optional update callback; build passes the builder itself to the
     * constructor.
     */
    public static class Builder{
        private OnImageUpdateCallback onImageUpdateCallback;

        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnImageUpdateCallback(OnImageUpdateCallback onImageUpdateCallback) {
            this.onImageUpdateCallback = onImageUpdateCallback;
            return this;
        }

        public OnImageUpdateCallback getOnImageUpdateCallback() {
            return onImageUpdateCallback;
        }

        public IMImageViewerImpl build(){
            return new IMImageViewerImpl(this);
        }
    }

}
