/*
 * Carries the pending video whose upload has finished as one notification object; the final field
 * fixes the video when it is built.
 */
package co.lanritra.app;

/**
 * A video finished uploading (the server then processes it).
 */
public class VideoUploadCompleteNotification {

    private final PendingVideo pendingVideo;

    public VideoUploadCompleteNotification(PendingVideo pendingVideo) {
        this.pendingVideo = pendingVideo;
    }

    public PendingVideo getPendingVideo() {
        return pendingVideo;
    }
}
