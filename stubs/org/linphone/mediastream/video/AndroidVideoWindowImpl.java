// Stand-in for Linphone mediastream (org.linphone.mediastream.video, not served): the video surfaces of a call; a
// listener hears when the render (remote video) and preview (camera) surfaces come and go.
package org.linphone.mediastream.video;

import android.view.SurfaceView;

public class AndroidVideoWindowImpl {

    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private VideoWindowListener listener;

    public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface, VideoWindowListener listener) {
        this.listener = listener;
        if (listener != null) {
            // Both ready callbacks fire at once, inside the constructor; the real class waits for
            // each SurfaceHolder to report its surface.
            listener.onVideoRenderingSurfaceReady(this, renderingSurface);
            listener.onVideoPreviewSurfaceReady(this, previewSurface);
        }
    }

    public void release() {
        if (listener != null) {
            listener.onVideoRenderingSurfaceDestroyed(this);
            listener.onVideoPreviewSurfaceDestroyed(this);
            listener = null;
        }
    }
}
