/*
 * Guards four MessageFragment operations (photo choice, camera, location and audio recording)
 * behind Android runtime permission checks. Each WithPermissionCheck method runs the fragment's
 * wrapper at once when every listed permission is already held. Otherwise it stores a pending
 * request in a static field and asks the fragment to request the permissions under a per-operation
 * code. The fragment's permission results are expected to reach onRequestPermissionsResult, which
 * matches the code, replays or rejects the pending request, and then clears it. Pending requests
 * reach the fragment through a WeakReference, so once the fragment is collected they do nothing.
 */
package com.netease.nim.uikit.business.session.fragment;

import com.netease.nim.uikit.business.permission.PermissionProxy;
import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MessageFragmentPermissionsDispatcher {
    /**
     * hasSelfPermissions is true only when every entry in the array is granted, so photo choice
     * needs both storage permissions.
     */
    private static final String[] PERMISSION_CHOICEPHOTOWRAPPER = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Each operation has one static pending slot; a second check made before the result arrives
     * replaces the first, so only the latest action runs on grant.
     */
    private static GrantableRequest PENDING_CHOICEPHOTOWRAPPER;
    /**
     * Request codes 1 to 4 must stay distinct, because onRequestPermissionsResult selects the
     * pending slot and callbacks by code alone.
     */
    private static final int REQUEST_CHOICEPHOTOWRAPPER = 1;
    private static final String[] PERMISSION_LOCATIONWRAPPER = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    private static GrantableRequest PENDING_LOCATIONWRAPPER;
    private static final int REQUEST_LOCATIONWRAPPER = 2;
    private static final String[] PERMISSION_RECORDAUDIOWRAPPER = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
    private static GrantableRequest PENDING_RECORDAUDIOWRAPPER;
    private static final int REQUEST_RECORDAUDIOWRAPPER = 3;
    /**
     * The camera path needs all four permissions, including audio and both storage ones, before
     * takeCameraWrapper runs.
     */
    private static final String[] PERMISSION_TAKECAMERAWRAPPER = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private static GrantableRequest PENDING_TAKECAMERAWRAPPER;
    private static final int REQUEST_TAKECAMERAWRAPPER = 4;

    private MessageFragmentPermissionsDispatcher() {
    }

    /**
     * Runs choicePhotoWrapper directly when storage access is held; otherwise saves the action so
     * a later grant can replay it with the same argument.
     */
    static void choicePhotoWrapperWithPermissionCheck(MessageFragment target, BaseAction action) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_CHOICEPHOTOWRAPPER)) {
            target.choicePhotoWrapper(action);
        } else {
            // The pending request is stored before the system request is issued, since the result
            // callback reads this field.
            PENDING_CHOICEPHOTOWRAPPER = new MessageFragmentChoicePhotoWrapperPermissionRequest(target, action);
            target.requestPermissions(PERMISSION_CHOICEPHOTOWRAPPER, REQUEST_CHOICEPHOTOWRAPPER);
        }
    }

    static void takeCameraWrapperWithPermissionCheck(MessageFragment target, BaseAction action) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_TAKECAMERAWRAPPER)) {
            target.takeCameraWrapper(action);
        } else {
            PENDING_TAKECAMERAWRAPPER = new MessageFragmentTakeCameraWrapperPermissionRequest(target, action);
            target.requestPermissions(PERMISSION_TAKECAMERAWRAPPER, REQUEST_TAKECAMERAWRAPPER);
        }
    }

    static void locationWrapperWithPermissionCheck(MessageFragment target, BaseAction action) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_LOCATIONWRAPPER)) {
            target.locationWrapper(action);
        } else {
            PENDING_LOCATIONWRAPPER = new MessageFragmentLocationWrapperPermissionRequest(target, action);
            target.requestPermissions(PERMISSION_LOCATIONWRAPPER, REQUEST_LOCATIONWRAPPER);
        }
    }

    /**
     * Audio takes a PermissionProxy instead of a BaseAction and hands it on unchanged to
     * recordAudioWrapper.
     */
    static void recordAudioWrapperWithPermissionCheck(MessageFragment target, PermissionProxy action) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_RECORDAUDIOWRAPPER)) {
            target.recordAudioWrapper(action);
        } else {
            PENDING_RECORDAUDIOWRAPPER = new MessageFragmentRecordAudioWrapperPermissionRequest(target, action);
            target.requestPermissions(PERMISSION_RECORDAUDIOWRAPPER, REQUEST_RECORDAUDIOWRAPPER);
        }
    }

    /**
     * Unknown request codes fall to default and leave every pending slot untouched.
     */
    static void onRequestPermissionsResult(MessageFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_LOCATIONWRAPPER:
                // verifyPermissions is true only when every entry in grantResults is granted; a
                // single refusal sends the flow to the denial branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_LOCATIONWRAPPER != null) {
                        PENDING_LOCATIONWRAPPER.grant();
                    }
                } else {
                    // When no rationale should be shown, the denial is treated as permanent and
                    // the never-ask-again callback runs; otherwise the ordinary denied callback
                    // runs.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONWRAPPER)) {
                        target.onLocationNeverAskAgain();
                    } else {
                        target.permissionsDeniedLocation();
                    }
                }

                // Cleared after both grant and denial, so a stale request cannot be replayed by a
                // later result.
                PENDING_LOCATIONWRAPPER = null;
                break;
            case REQUEST_CHOICEPHOTOWRAPPER:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CHOICEPHOTOWRAPPER != null) {
                        PENDING_CHOICEPHOTOWRAPPER.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHOICEPHOTOWRAPPER)) {
                        target.onStorageNeverAskAgain();
                    } else {
                        target.permissionsDeniedStorage();
                    }
                }

                PENDING_CHOICEPHOTOWRAPPER = null;
                break;
            case REQUEST_TAKECAMERAWRAPPER:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_TAKECAMERAWRAPPER != null) {
                        PENDING_TAKECAMERAWRAPPER.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKECAMERAWRAPPER)) {
                        target.onCameraNeverAskAgain();
                    } else {
                        target.permissionsDeniedCamera();
                    }
                }

                PENDING_TAKECAMERAWRAPPER = null;
                break;
            case REQUEST_RECORDAUDIOWRAPPER:
                // Audio has no denial callbacks here, so a refusal only drops the pending request.
                if (PermissionUtils.verifyPermissions(grantResults) && PENDING_RECORDAUDIOWRAPPER != null) {
                    PENDING_RECORDAUDIOWRAPPER.grant();
                }

                PENDING_RECORDAUDIOWRAPPER = null;
                break;
            default:
                break;
        }
    }

    /**
     * Remembers the fragment and action for a deferred photo choice; the weak reference does not
     * keep the fragment alive while the request waits.
     */
    private final static class MessageFragmentChoicePhotoWrapperPermissionRequest implements GrantableRequest {
        private final WeakReference<MessageFragment> weakTarget;
        private final BaseAction action;

        private MessageFragmentChoicePhotoWrapperPermissionRequest(MessageFragment target, BaseAction action) {
            weakTarget = new WeakReference<>(target);
            this.action = action;
        }

        /**
         * Issues the same permissions and code again, so the result returns through
         * onRequestPermissionsResult to this operation's case.
         */
        public void proceed() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_CHOICEPHOTOWRAPPER, REQUEST_CHOICEPHOTOWRAPPER);
        }

        /**
         * Reports a storage denial to the fragment, provided it still exists.
         */
        public void cancel() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.permissionsDeniedStorage();
        }

        /**
         * Replays choicePhotoWrapper with the saved action; a collected fragment makes this a
         * no-op.
         */
        public void grant() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.choicePhotoWrapper(action);
        }
    }

    /**
     * Camera counterpart of the photo request: grant replays takeCameraWrapper and cancel reports
     * a camera denial.
     */
    private final static class MessageFragmentTakeCameraWrapperPermissionRequest implements GrantableRequest {
        private final WeakReference<MessageFragment> weakTarget;
        private final BaseAction action;

        private MessageFragmentTakeCameraWrapperPermissionRequest(MessageFragment target, BaseAction action) {
            weakTarget = new WeakReference<>(target);
            this.action = action;
        }

        public void proceed() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_TAKECAMERAWRAPPER, REQUEST_TAKECAMERAWRAPPER);
        }

        public void cancel() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.permissionsDeniedCamera();
        }

        public void grant() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.takeCameraWrapper(action);
        }
    }

    /**
     * Location counterpart: grant replays locationWrapper with the saved action and cancel reports
     * a location denial.
     */
    private final static class MessageFragmentLocationWrapperPermissionRequest implements GrantableRequest {
        private final WeakReference<MessageFragment> weakTarget;
        private final BaseAction action;

        private MessageFragmentLocationWrapperPermissionRequest(MessageFragment target, BaseAction action) {
            weakTarget = new WeakReference<>(target);
            this.action = action;
        }

        public void proceed() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_LOCATIONWRAPPER, REQUEST_LOCATIONWRAPPER);
        }

        public void cancel() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.permissionsDeniedLocation();
        }

        public void grant() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.locationWrapper(action);
        }
    }

    /**
     * Audio request holding a PermissionProxy, which grant passes to recordAudioWrapper.
     */
    private final static class MessageFragmentRecordAudioWrapperPermissionRequest implements GrantableRequest {
        private final WeakReference<MessageFragment> weakTarget;
        private final PermissionProxy proxy;

        private MessageFragmentRecordAudioWrapperPermissionRequest(MessageFragment target, PermissionProxy action) {
            weakTarget = new WeakReference<>(target);
            this.proxy = action;
        }

        public void proceed() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_RECORDAUDIOWRAPPER, REQUEST_RECORDAUDIOWRAPPER);
        }

        /**
         * Does nothing, matching the audio case in onRequestPermissionsResult, which has no denial
         * callback.
         */
        public void cancel() {
        }

        public void grant() {
            MessageFragment target = weakTarget.get();
            if (target == null) return;
            target.recordAudioWrapper(proxy);
        }
    }
}
