/*
 * Carries the pending video whose upload has progressed as one notification object; the final
 * field fixes the video when it is built.
 */
package co.lanritra.app;

/**
 * A video upload progressed.
 */
public class VideoUploadProgressNotification {

    private final PendingVideo pendingVideo;

    public VideoUploadProgressNotification(PendingVideo pendingVideo) {
        this.pendingVideo = pendingVideo;
    }

    public PendingVideo getPendingVideo() {
        return pendingVideo;
    }
}
