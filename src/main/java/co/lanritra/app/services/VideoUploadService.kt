/*
 * Tracks video uploads by id, shows a processing notification with a thumbnail for each one, and
 * polls the upload status on a thread pool until the server reports each video processed or
 * failed. onStartCommand records the id, notification id, thumbnail and notification in shared
 * collections, then hands every tracked id to pollForStatus. checkPollingData loops on the status
 * request and resolves a deferred, and pollForStatus waits on that promise before clearing the
 * video's state. The first video's notification is the foreground one; when a video finishes, the
 * next remaining one is promoted, or the service stops when none remain. Changes to the
 * collections are made under the service's monitor.
 */
package co.lanritra.app.services

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.IBinder
import android.provider.MediaStore
import co.lanritra.app.common.NotificationMap
import co.lanritra.app.repository.network.model.product.VideoStatusResponse
import co.lanritra.app.repository.network.product.ProductManager
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.jdeferred.DoneCallback
import org.jdeferred.FailCallback
import org.jdeferred.Promise
import org.jdeferred.impl.DeferredObject
import timber.log.Timber

class VideoUploadService : Service() {
    /**
     * Ids in arrival order without duplicates; index 0 is promoted to foreground when another
     * video finishes, and an empty list stops the service.
     */
    private val videoIdList = ArrayList<String>()
    /**
     * An entry is removed on a status error, so the completion step finds no id and leaves the
     * error notification showing.
     */
    private val videoIdToNotificationId = HashMap<String, Int>()
    private val videoIdToThumbnail = HashMap<String, Bitmap>()
    /**
     * Kept so that a remaining video's processing notification can be posted again as the
     * foreground notification.
     */
    private val videoIdToPendingNotification = HashMap<String, Notification>()
    private var notificationManager: NotificationManager? = null
    private var foregroundServiceId = 1
    private val videoTaskQueue: BlockingQueue<Runnable> =
        LinkedBlockingQueue()
    /**
     * Fixed 50 core and maximum threads with an unbounded queue: each poller holds its thread
     * through its sleeps, so at most 50 videos poll at once and any further tasks wait in the
     * queue.
     */
    private val videoThreadPool = ThreadPoolExecutor(
        50, 50, 1000, TimeUnit.MILLISECONDS, videoTaskQueue
    )

    /**
     * Synchronized so that a new start cannot interleave with the pollers' locked callbacks on the
     * shared collections.
     */
    @Synchronized
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val path = intent?.getStringExtra("path")
        val videoId = intent?.getStringExtra("video_id")
        // Derived from the id's hash plus 1001; for example, a hash of 5 gives 1006. The same id
        // always maps to the same notification id, so a repeated start replaces its notification.
        val notificationId = videoId.hashCode() + 1001
        videoIdToNotificationId[videoId!!] = notificationId
        if (!videoIdList.contains(videoId)) videoIdList.add(videoId)
        val bitmap = ThumbnailUtils.createVideoThumbnail(
            path!!, MediaStore.Video.Thumbnails.MICRO_KIND
        )
        videoIdToThumbnail[videoId] = bitmap
        val processingNotification =
            NotificationMap.getInstance().getVideoProcessingNotification(this, bitmap)
        videoIdToPendingNotification[videoId] = processingNotification

        Timber.d("dodododo %s", videoIdList.size)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Only the first tracked video is posted through startForeground; later videos get plain
        // notifications under their own ids.
        if (videoIdList.size > 1) {
            notificationManager?.notify(
                notificationId,
                processingNotification
            )
        } else {
            // Offset by one from the plain id; for example, notification id 1006 gives foreground
            // id 1007.
            foregroundServiceId = notificationId + 1
            startForeground(foregroundServiceId, processingNotification)
        }
        // Schedules a poller for every tracked id, not only the one just added.
        initiatePolling(path)
        return START_NOT_STICKY
    }

    private fun initiatePolling(path: String?) {
        for (id in videoIdList) videoThreadPool.execute { pollForStatus(id) }
    }

    /**
     * Sleeps 7 seconds before each status request and repeats until a callback clears running; a
     * processed flag or an error resolves the deferred with the video id, and the promise is
     * returned only after the loop exits.
     */
    private fun checkPollingData(videoId: String): Promise<String, Exception, Void> {
        val deferred = DeferredObject<String, Exception, Void>()
        val promise = deferred.promise()
        var running = true
        while (running) {
            Thread.sleep(7000)
            ProductManager
                .getInstance()
                .getVideoUploadStatus(videoId)
                .then(DoneCallback<Any> {
                    val videoStatusResponse = it as VideoStatusResponse
                    for (videoStatus in videoStatusResponse.videos) {
                        Timber.d(videoStatus.videoId)
                        if (videoStatus.videoId == videoId) {
                            // processed is nullable, and null counts as not yet processed.
                            if (videoStatus.processed != null && videoStatus.processed) {
                                Timber.d(videoStatus.processed.toString())
                                running = false
                                // The pending check keeps a repeated match from resolving the
                                // deferred a second time.
                                if (deferred.isPending) {
                                    deferred.resolve(videoId)
                                }
                                // Stops scanning the rest of this response once the video is done.
                                return@DoneCallback
                            }
                            if (videoStatus.error != null) {
                                running = false
                                // Runs on a pool thread, so it takes the same lock as
                                // onStartCommand before touching the shared maps.
                                synchronized(this@VideoUploadService) {
                                    // show error notification
                                    val errorThumbnail = videoIdToThumbnail[videoStatus.videoId]
                                    val videoErrorNotification =
                                        NotificationMap.getInstance()
                                            .getVideoErrorNotification(this, errorThumbnail)
                                    val errorNotificationId =
                                        videoIdToNotificationId[videoStatus.videoId]
                                    if (errorNotificationId != null) {
                                        notificationManager?.notify(
                                            errorNotificationId,
                                            videoErrorNotification
                                        )
                                    }
                                    videoIdToNotificationId.remove(videoStatus.videoId)
                                }

                                // An error still resolves rather than rejects, so the completion
                                // path below clears this video's tracking while the error
                                // notification stays.
                                if (deferred.isPending) {
                                    deferred.resolve(videoId)
                                }
                            }
                        }
                    }
                })
                .fail(FailCallback {
                    // A network failure leaves the deferred pending and does not clear running,
                    // so polling continues.
                    Timber.d("status request failed: %s", it)
                })
        }
        return promise
    }

    /**
     * Waits in a loop until the promise settles; an interrupt is logged and waiting resumes. The
     * completion step then clears the video's tracking.
     */
    private fun pollForStatus(videoId: String?) {
        val promise = checkPollingData(videoId!!)
        synchronized(promise) {
            while (promise.isPending) {
                try {
                    promise.waitSafely()
                } catch (e: InterruptedException) {
                    Timber.e(e)
                }
            }
            promise.then(DoneCallback<String> {
                synchronized(this@VideoUploadService) {
                    Timber.d("ending")
                    val notificationId = videoIdToNotificationId[it]
                    if (notificationId != null) {
                        notificationManager?.cancel(notificationId)
                    }
                    videoIdToPendingNotification.remove(it)
                    // Removes by value, so the list keeps its arrival order for the promotion
                    // below.
                    if (videoIdList.contains(it)) videoIdList.remove(it)
                    if (videoIdList.isEmpty()) {
                        stopSelf()
                    } else {
                        // The earliest remaining video takes over the foreground slot, so the
                        // service keeps a foreground notification while videos are still polling.
                        val id = videoIdList[0]
                        val pendingNotification = videoIdToPendingNotification[id]
                        if (pendingNotification != null) {
                            val firstNotificationId = videoIdToNotificationId[id]
                            if (firstNotificationId != null) {
                                // The plain notification under firstNotificationId is cancelled
                                // before the same notification is posted as the foreground one.
                                notificationManager?.cancel(firstNotificationId)
                                startForeground(firstNotificationId, pendingNotification)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Started service only: binding returns no binder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
