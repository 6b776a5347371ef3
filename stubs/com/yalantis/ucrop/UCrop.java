// Stand-in for uCrop (com.yalantis:ucrop), not served: start() asks the system's cropper (the
// "com.android.camera.action.CROP" Intent, in a chooser) to crop the source image into the destination Uri with
// the aspect ratio and maximum size given; getOutput() reads the cropped image's Uri from the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Intent mCropIntent = new Intent("com.android.camera.action.CROP");

    private UCrop(Uri source, Uri destination) {
        mCropIntent.setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, destination)
                .putExtra(EXTRA_INPUT_URI, source)
                .putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        // Ratios are cut to whole numbers here, so 1.5 by 1 becomes 1 by 1, while uCrop keeps
        // float ratios.
        mCropIntent.putExtra("aspectX", (int) x).putExtra("aspectY", (int) y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        mCropIntent.putExtra("outputX", width).putExtra("outputY", height);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(Intent.createChooser(mCropIntent, null), REQUEST_CROP);
    }

    /** The cropped image: the result's output Uri extra, else its data Uri (as system croppers return it). */
    public static Uri getOutput(Intent intent) {
        Uri output = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
        return output != null ? output : intent.getData();
    }
}
