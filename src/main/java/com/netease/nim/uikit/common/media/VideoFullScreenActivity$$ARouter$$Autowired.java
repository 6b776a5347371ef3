/*
 * Fills VideoFullScreenActivity's public message and fileName fields from the launching intent's
 * "message" (serializable) and "fileName" extras. ARouter runs it when the activity calls its
 * inject method.
 */
package com.netease.nim.uikit.common.media;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class VideoFullScreenActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast assumes that ARouter passes a VideoFullScreenActivity; any other target throws
        // ClassCastException.
        VideoFullScreenActivity substitute = (VideoFullScreenActivity)target;
        substitute.message = (IMMessage) substitute.getIntent().getSerializableExtra("message");
        substitute.fileName = substitute.getIntent().getStringExtra("fileName");
    }
}
