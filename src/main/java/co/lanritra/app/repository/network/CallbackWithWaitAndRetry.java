/*
 * Retries Retrofit calls that fail before any answer arrives, waiting longer each time, then
 * reports the failure. The retry count and next wait live in the instance, so one instance serves
 * one request.
 */
package co.lanritra.app.repository.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A callback that, when a request fails to reach the server, sends it again after a wait that
 * doubles each time, up to waitTimes retries; only then is onFailed called. Answers, successful or
 * not, go to onResponse as usual.
 */
public abstract class CallbackWithWaitAndRetry<T> implements Callback<T> {

    /**
     * Shared by all instances; retries are posted to the main thread's looper.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Call<T> call;
    private int retriesLeft;
    private long waitInMs;

    protected CallbackWithWaitAndRetry(Call<T> call, int waitTimes, int initialWaitInS) {
        this.call = call;
        this.retriesLeft = waitTimes;
        this.waitInMs = initialWaitInS * 1000L;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (retriesLeft > 0 && !call.isCanceled()) {
            retriesLeft--;
            long wait = waitInMs;
            waitInMs *= 2;
            // Clones the original because a Retrofit Call runs once, and reuses this callback so
            // the counters carry over. With waitTimes 3 and initialWaitInS 2 it waits 2 s, 4 s and
            // 8 s, and the fourth failure goes to onFailed.
            handler.postDelayed(() -> this.call.clone().enqueue(this), wait);
        } else {
            onFailed(call, t);
        }
    }

    public abstract void onFailed(Call<T> call, Throwable throwable);
}
