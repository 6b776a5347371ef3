/*
 * Shows a video full screen in one of two ways. In the first, it plays an IM message's video
 * attachment, either from its local file or by streaming the remote URL while the SDK downloads
 * it. In the second, it plays an intent-supplied URL, either from a copy cached in the app's files
 * directory or by streaming it while Aria downloads it there. A touch held for 500 ms posts a
 * message through MyHandler that opens a dialog with save, forward and locate items. Forwarding
 * goes through TransferActivity and comes back in onActivityResult, with forwardMessage carrying
 * the message between the two. The accelerometer listener is registered in onResume and removed in
 * onPause, and the status observer is removed in onDestroy.
 */
package com.netease.nim.uikit.common.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.arialyy.aria.core.Aria;
import com.bumptech.glide.Glide;
import com.melvimex.base.utils.ToastUtilsKt;
import com.melvimex.base.view.activity.BaseActivity;
import com.melvimex.comm.arouter.IMKitRouter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.transfer.TransferActivity;
import com.netease.nim.uikit.business.transfer.TransferContact;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.kodein.di.KodeinTrigger;

/**
 * 全屏视频播放
 */
@Route(path = IMKitRouter.ACTIVITY_PLAY_VIDEO)
public class VideoFullScreenActivity extends BaseActivity {

    /**
     * Cast from the layout view, so R.layout.activity_video must declare R.id.videoPlayer as an
     * IMJzvdStd.
     */
    private IMJzvdStd videoPlayer;
    /**
     * Set by ARouter injection; null when the activity is opened with a "url" extra, which
     * showOperationDialog relies on to offer no dialog.
     */
    public IMMessage message;
    /**
     * Names both the Aria download target inside getFilesDir() and the file that checkIsDown looks
     * for, so the two paths agree.
     */
    public String fileName;

    private MyHandler mHandler;
    VideoAttachment attachment;

    /**
     * 通过sdk下载视频附件:监听消息状态,传输完成后记录本地路径,
     * 如果是fail的状态则再次调用sdk的downloadAttachment()方法
     */
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        // Fires for status changes of observed messages; a failure simply requests the download
        // again, so each fail event causes another attempt.
        @Override
        public void onEvent(IMMessage message) {
            if(message.getAttachStatus() == AttachStatusEnum.transferred){
                FileAttachment attachment = (FileAttachment) message.getAttachment();
                pathUrl = attachment.getPath();
            }else if(message.getAttachStatus() == AttachStatusEnum.fail){
                NIMClient.getService(MsgService.class).downloadAttachment(message,false);
            }
        }
    };
    /**
     * Local path of the playing attachment; binds sets it from the attachment, and the observer
     * replaces it once the transfer completes.
     */
    String pathUrl = "";



    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    private SensorManager mSensorManager;
    private Jzvd.JZAutoFullscreenListener mSensorEventListener;

    protected CustomAlertDialog alertDialog;

    @Override
    public void binds() {
        // Must run first, because the branch below reads message and fileName.
        ARouter.getInstance().inject(VideoFullScreenActivity.this);
        Aria.download(this).register();
        videoPlayer = (IMJzvdStd) findViewById(R.id.videoPlayer);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorEventListener = new Jzvd.JZAutoFullscreenListener();
        // These are static Jzvd settings, so they hold for every player in the process, not just
        // this screen.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        Jzvd.SAVE_PROGRESS = false;
        // Picks the source: a video message is played from its attachment, an intent "url" is
        // played or cached by name, and otherwise nothing is set up.
        if (message != null && message.getAttachment()!=null && message.getAttachment() instanceof VideoAttachment) {
            String name=message.getContent();
             attachment= (VideoAttachment) message.getAttachment();
            // Registered only in this branch; onDestroy unregisters it unconditionally.
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver,true);
            Glide.with(VideoFullScreenActivity.this).load(attachment.getThumbUrl()).into(videoPlayer.thumbImageView);
            pathUrl = attachment.getPath();
            // A local file that exists plays directly; otherwise the remote URL is streamed while
            // the SDK downloads the attachment, and statusObserver records the path.
            if (pathUrl != null && new File(pathUrl).exists()) {
                videoPlayer.setUp(pathUrl,name ,JzvdStd.SCREEN_WINDOW_NORMAL );
                videoPlayer.startVideo();
            } else {
                videoPlayer.setUp(attachment.getUrl(),name ,JzvdStd.SCREEN_WINDOW_NORMAL );
                videoPlayer.startVideo();
                NIMClient.getService(MsgService.class).downloadAttachment(message,false);
            }
        }else if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
            // This local variable hides the pathUrl field; an empty result means no file named
            // fileName exists yet.
            String pathUrl=checkIsDown();
            Glide.with(VideoFullScreenActivity.this).load(getIntent().getStringExtra("img")).into(videoPlayer.thumbImageView);
            // When no cached copy exists, the download is written to getFilesDir()/fileName, so a
            // later visit finds it through checkIsDown. Here the player is only set up and is not
            // started.
            if(pathUrl.equals("")){
                Aria.download(this).load(getIntent().getStringExtra("url"))     //读取下载地址
                        .setFilePath(getFilesDir()+"/"+fileName) //设置文件保存的完整路径
                        .create();   //启动下载

                videoPlayer.setUp(getIntent().getStringExtra("url"), getIntent().getStringExtra("name"), JzvdStd.SCREEN_WINDOW_NORMAL);


            }else{
                videoPlayer.setUp(pathUrl, getIntent().getStringExtra("name"), JzvdStd.SCREEN_WINDOW_NORMAL);
                videoPlayer.startVideo();


            }

        }

        // Created last; dispatchTouchEvent uses it for every touch after binds.
        mHandler = new MyHandler(VideoFullScreenActivity.this);

    }

    /**
     * 每次onStart时创建对话框
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A fresh dialog on every start; showOperationDialog assumes it is non-null.
        alertDialog = new CustomAlertDialog(this);
    }

    /**
     * 长按事件判断:down事件到来时发送一个500ms的延时消息,如果up事件在此之前到来,
     * 就移除这个消息;否则500毫秒后在handleMessage()中弹出对话框
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // A press schedules message 1 for 500 ms later. A release at 300 ms removes it, while
            // holding for 600 ms lets MyHandler open the dialog. Moving the finger does not cancel
            // it.
            case MotionEvent.ACTION_DOWN:
                // Clearing first keeps only one pending long-press message.
                mHandler.removeMessages(1);
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessageDelayed(msg, 500);
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeMessages(1);
                break;
        }
        // Always forwards the event, so the player controls still receive every touch.
        return super.dispatchTouchEvent(event);
    }


    /**
     * 保存或转发功能对话框
     */
    private void showOperationDialog() {
        // A long press while the dialog is open closes it instead of rebuilding it.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
            return;
        }
        // Removes the items from the last showing, since each call adds them again.
        alertDialog.clearData();
        // 通过url播放时没有消息附件
        if (message == null || !(message.getAttachment() instanceof VideoAttachment)) {
            return;
        }
        VideoAttachment target=(VideoAttachment) message.getAttachment();

        //保存功能
        if(!TextUtils.isEmpty(target.getPath())) {
            String c = getString(R.string.save_to_device);
            alertDialog.addItem(c, this::saveVideo);

            // When the forward filter ignores the message, only the save item is offered.
            if (!NimUIKitImpl.getMsgForwardFilter().shouldIgnore(message)) {
                //转发功能
                longClickItemForward(message, alertDialog);
                longClickItemLocation(message,alertDialog);

            }

            // Skips showing on a finishing or destroyed activity, whose window can no longer host
            // a dialog.
            if (!isFinishing() && !isDestroyed()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Closes this screen and broadcasts "action.message.location" with the message, leaving local
     * receivers to handle the jump.
     */
    public void longClickItemLocation(final IMMessage item, CustomAlertDialog alertDialog) {
        String con = getString(R.string.location_message);
        alertDialog.addItem(con, new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                VideoFullScreenActivity.this.finish();
                Intent intent = new Intent("action.message.location");
                intent.putExtra("message", item);
                LocalBroadcastManager.getInstance(VideoFullScreenActivity.this).sendBroadcast(intent);
            }


        });
    }
    /**
     * Scans only the top level of getFilesDir() for an exact name match and returns its path, or
     * "" when absent; a null fileName never matches.
     */
    public  String checkIsDown(){
        String pathUrl="";
        File[] files= getFilesDir().listFiles();
        if(files!=null&&files.length!=0){
            for (File file:files) {
                if(file.getName().equals(fileName)){
                    pathUrl=file.getPath();
                }
            }
        }
        return pathUrl;


    }
    @Override
    public void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
        // Paired with the registration in onResume, so the sensor is not listened to while the
        // screen is in the background.
        mSensorManager.unregisterListener(mSensorEventListener);
    }

    @Override
    public void onBackPressed() {
        // Jzvd returns true when it consumed the press, for example by leaving its own fullscreen,
        // and then the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        JzvdStd.goOnPlayOnResume();
        // Accelerometer readings drive Jzvd's listener that switches fullscreen by device
        // orientation.
        Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(mSensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 保存功能实现
     */
    public void saveVideo() {
        // Reached only from the dialog, which is built only for a message with a video attachment
        // that has a local path.
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        String path = attachment.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        String displayName = attachment.getFileName();

        // For example, a file name "clip" with an empty extension gives "clip.mp4", and extension
        // "mov" gives "clip.mov".
        String saveName = displayName + "." + (TextUtils.isEmpty(attachment.getExtension()) ? "mp4" : attachment.getExtension());
        File destFile = new File(StorageUtil.getSystemImagePath() + saveName );
        // A result of -1 is treated as a failed copy, and a toast reports the failure.
        long length = AttachmentStore.copy(path, destFile.getPath());
        if( length != -1L) {
            try {
                ContentResolver contentResolver = getContentResolver();
                ContentValues contentValues = getVideoContentValues(VideoFullScreenActivity.this, destFile,
                        System.currentTimeMillis());
                Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                // On Android 10 and later, the MediaStore entry has no file path, so the copied
                // bytes are written through the returned uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try (OutputStream out = contentResolver.openOutputStream(uri)) {
                        Files.copy(destFile.toPath(), out);
                    }
                }
                // Asks the media scanner to index the new entry so that gallery apps list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                ToastUtilsKt.toast(() -> "视频保存成功!");
            } catch (Exception e) {

                ToastUtilsKt.toast(() -> "视频保存失败!");
            }
        } else {

            ToastUtilsKt.toast(() -> "视频保存失败!");
        }
    }
    public void saveVoide(String path){

            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = getVideoContentValues(VideoFullScreenActivity.this, new File(path),
                    System.currentTimeMillis());
            Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            ToastUtilsKt.toast(() -> "视频保存成功!");
            //视频保存

    }
    /**
     * 将视频的ContentValues设置几个属性，方便保存
     *
     * @param context
     * @param file
     * @param dateTaken
     * @return
     */
    public static ContentValues getVideoContentValues(Context context, File file, long dateTaken) {
        // Builds the MediaStore row for a video; all three date columns get the same dateTaken
        // value.
        ContentValues values = new ContentValues();

        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, getVideoMimeType(file.getName()));
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateTaken);
        // Android 10+ refuses _data: the file is registered by its folder and its bytes written through the uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        }
        // Taken from the file as it is now, so it must be called after the copy has finished.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    /**
     * 判断视频类型，如果不是3gp默认改成mp4
     */
    private static String getVideoMimeType(String path) {
        // Lowercasing makes matching case-insensitive. For example, "A.MP4" gives video/mp4,
        // "x.3gp" gives video/3gp, and "x.mov" falls back to video/mp4.
        path = path.toLowerCase();
        String mimeType = "video/mp4";
        if (path.endsWith("mp4") || path.endsWith("mpeg4")) {
            mimeType = "video/mp4";
        } else if (path.endsWith("3gp")) {
            mimeType = "video/3gp";
        }
        return mimeType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters even when binds never registered the observer, which happens in the url
        // case.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver,false);
    }

    /**
     * 长按菜单项—转发
     */
    private void longClickItemForward(final IMMessage item, CustomAlertDialog alertDialog) {
        String c = getString(R.string.forward_to);
        alertDialog.addItem(c, new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // Kept in a field so that onActivityResult can still reach the message after
                // TransferActivity returns.
                forwardMessage = item;
                TransferActivity.start(VideoFullScreenActivity.this, item, REQUEST_CODE_FORWARD_ALL);
            }
        });
    }
    /**
     * Request codes 1, 2 and 3; the forward menu always starts TransferActivity with 3.
     */
    private static final int REQUEST_CODE_FORWARD_PERSON = 0x01;
    private static final int REQUEST_CODE_FORWARD_TEAM = REQUEST_CODE_FORWARD_PERSON + 1;
    private static final int REQUEST_CODE_FORWARD_ALL = REQUEST_CODE_FORWARD_TEAM + 1;

    private IMMessage forwardMessage;
    /**
     * Forwards to each plain account. A message type that cannot be forwarded stops at the first
     * account, sends nothing further and broadcasts nothing.
     */
    private void doForwardMessage(List<String> toAccounts, SessionTypeEnum sessionType) {
        for (String account : toAccounts) {
            IMMessage message = MessageBuilder.createForwardMessage(forwardMessage, account, sessionType);
            if (message == null) {

                ToastUtilsKt.toast(() -> "该类型不支持转发");
                return;
            }
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
        Intent intent = new Intent("action.local.message");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * dialog的转发功能的回调监听
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results with no data.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        // Code 3 returns TransferContact objects, while codes 1 and 2 return plain account
        // strings.
        if (requestCode == REQUEST_CODE_FORWARD_ALL) {
            List<TransferContact> contactIDs = data.getParcelableArrayListExtra("RESULT_DATA");
            doForwardMessage(contactIDs);
            return;
        }

        ArrayList<String> toAccounts = data.getStringArrayListExtra("RESULT_DATA");
        if (toAccounts == null || toAccounts.isEmpty()) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FORWARD_PERSON:
                doForwardMessage(toAccounts, SessionTypeEnum.P2P);
                break;
            case REQUEST_CODE_FORWARD_TEAM:
                doForwardMessage(toAccounts, SessionTypeEnum.Team);
                break;
        }
    }

    /**
     * Contact type 2 is sent as a team session, and any other type as one-to-one. A local
     * broadcast follows each send.
     */
    private void doForwardMessage(List<TransferContact> contactIDs) {
        //拿到返回contact中的account,将message转发给这个人或群
        for (TransferContact con:contactIDs) {
            if(forwardMessage!=null) {
                IMMessage message = MessageBuilder.createForwardMessage(forwardMessage, con.getContactId(), con.getContactType() == 2 ? SessionTypeEnum.Team : SessionTypeEnum.P2P);
                if (message == null) {
                    ToastUtilsKt.toast(() -> "该类型不支持转发");
                    return;
                }
                NIMClient.getService(MsgService.class).sendMessage(message, false);
                Intent intent = new Intent("action.local.message");
                intent.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            }
        }
        // Cleared after the loop, so a later result without a new forward menu choice sends
        // nothing.
        forwardMessage=null;
    }

    /**
     * 长按监听事件延时发送消息
     */
    static class MyHandler extends Handler {
        /**
         * A weak reference lets a pending delayed message avoid keeping a closed activity alive.
         */
        WeakReference<VideoFullScreenActivity> activityRef;

        MyHandler(VideoFullScreenActivity activityImageMessageItem) {
            this.activityRef = new WeakReference<>(activityImageMessageItem);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the long-press message is dropped.
            if (activityRef.get() != null) {
                activityRef.get().showOperationDialog();
            }



        }
    }

    private static File createFile(){
        File file = new File(Environment.getExternalStorageDirectory(),"EnglishChina") ;
        if (!file.exists()){
            file.mkdir() ;
        }
        File file2 = new File(file,"Download") ;
        if (!file2.exists()){
            file2.mkdir() ;
        }
        return file2 ;
    }

    @Override
    public KodeinTrigger getKodeinTrigger() {
        return null;
    }
}
