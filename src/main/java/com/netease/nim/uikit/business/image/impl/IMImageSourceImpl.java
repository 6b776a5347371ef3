/*
 * Pages image messages out of the NIM message history around an anchor message and reports them
 * through an ImageLoadCallback. fetchImages runs one query in a given direction. fetchImagesFirst
 * chains a newer-side query and then an older-side query with RxJava, and after both succeed it
 * merges them with the anchor and hands the combined list to onImageLoadFirst. Empty results are
 * reported through noMore per direction, and failures through loadFailed with the SDK error code
 * or the exception message. Both methods share the types list, so every query is limited to image
 * messages.
 */
package com.netease.nim.uikit.business.image.impl;

import com.netease.nim.uikit.business.image.ImageLoadCallback;
import com.netease.nim.uikit.business.image.ImageSource;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IMImageSourceImpl implements ImageSource {

    /**
     * Filled once in the constructor with only MsgTypeEnum.image.
     */
    private List<MsgTypeEnum> types = new ArrayList<>();

    public IMImageSourceImpl() {
        types.add(MsgTypeEnum.image);
    }

    @Override
    public void fetchImages(IMMessage anchor,
                            QueryDirectionEnum direction,
                            int limit,
                            ImageLoadCallback callback) {
        NIMClient.getService(MsgService.class)
                .queryMessageListByTypes(types, anchor, 0, direction,
                        limit, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        // With a null callback the query still runs but its result is dropped.
                        if (callback != null) {
                            // An empty page is reported through noMore instead of onImageCallback,
                            // so onImageCallback here never receives an empty list.
                            if (param.isEmpty()) {
                                callback.noMore(direction,
                                        direction == QueryDirectionEnum.QUERY_OLD?"没有更多的图片了":"已经是最后一张了");
                            } else {
                                callback.onImageCallback(direction, param);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.loadFailed("加载图片失败 code = " + code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.loadFailed("加载图片失败 throwable = " + exception.getMessage());
                        }
                    }
                });
    }

    @Override
    public void fetchImagesFirst(IMMessage anchor,
                                 int limit,
                                 ImageLoadCallback callback) {

        // Query newer images first, then older ones, and deliver both around the anchor
        Observable.create((ObservableOnSubscribe<List<IMMessage>>) emitter -> {
            NIMClient.getService(MsgService.class)
                    .queryMessageListByTypes(types, anchor, 0, QueryDirectionEnum.QUERY_NEW,
                            limit, false)
                    .setCallback(new RequestCallback<List<IMMessage>>() {
                        @Override
                        public void onSuccess(List<IMMessage> param) {
                            // Unlike fetchImages, an empty newer list is still emitted after
                            // noMore, so the older query still runs and the anchor is still
                            // delivered.
                            if (param.isEmpty()) {
                                callback.noMore(QueryDirectionEnum.QUERY_NEW,
                                        "已经是最后一张了");
                            }
                            // Emitting the list is what triggers the flatMap; if this query fails
                            // nothing is emitted, so the older query never runs and only
                            // loadFailed is called.
                            emitter.onNext(param);
                            emitter.onComplete();
                        }

                        @Override
                        public void onFailed(int code) {
                            if (callback != null) {
                                callback.loadFailed("加载图片失败 code = " + code);
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            if (callback != null) {
                                callback.loadFailed("加载图片失败 throwable = " + exception.getMessage());
                            }
                        }
                    });

        })
                .subscribeOn(Schedulers.io())
                .flatMap((Function<List<IMMessage>, ObservableSource<Object>>) newMessages ->
                        Observable.create((ObservableOnSubscribe<Object>) emitter ->
                                NIMClient.getService(MsgService.class)
                                        .queryMessageListByTypes(types, anchor, 0, QueryDirectionEnum.QUERY_OLD,
                                                limit, false)
                                        .setCallback(new RequestCallback<List<IMMessage>>() {
                                            @Override
                                            public void onSuccess(List<IMMessage> param) {
                                                // An empty older list still produces a result, so
                                                // the anchor and any newer images still reach
                                                // onImageLoadFirst.
                                                if (param.isEmpty()) {
                                                    callback.noMore(QueryDirectionEnum.QUERY_OLD,
                                                            "没有更多的图片了");
                                                }
                                                // The anchor goes in first, the newer messages are
                                                // inserted before it and the older ones after it.
                                                // Example: newer [N1,N2], anchor A, older [O1,O2,O3]
                                                // gives [N1,N2,A,O1,O2,O3].
                                                List<IMMessage> result = new ArrayList<>();

                                                result.add(anchor);
                                                result.addAll(0, newMessages);
                                                result.addAll(param);

                                                // param.size() is the anchor's index once the viewer
                                                // reverses the list. In the example, reversing gives
                                                // [O3,O2,O1,A,N2,N1], and A sits at index 3, the
                                                // count of older messages.
                                                callback.onImageLoadFirst(param.size(), result);
                                                // Results travel only through the callback; the
                                                // inner observable completes without emitting an
                                                // item.
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onFailed(int code) {
                                                if (callback != null) {
                                                    callback.loadFailed("加载图片失败 code = " + code);
                                                }
                                            }

                                            @Override
                                            public void onException(Throwable exception) {
                                                if (callback != null) {
                                                    callback.loadFailed("加载图片失败 throwable = " + exception.getMessage());
                                                }
                                            }
                                        })
                        ))
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }

}
