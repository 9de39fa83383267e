/*
 * Retries a failed retrofit call by enqueueing a fresh clone of the original call with this same
 * callback, so one retry count covers all attempts.
 */
package co.lanritra.app;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A retrofit callback that sends the call again when it fails, up to three more times.
 * Subclasses that override onFailure call super first; they are told about every failure,
 * including the ones that are retried.
 */
public abstract class CallbackWithRetry<T> implements Callback<T> {

    private static final int TOTAL_RETRIES = 3;

    private final Call<T> call;
    private int retryCount = 0;

    public CallbackWithRetry(Call<T> call) {
        this.call = call;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A call that keeps failing runs four times in all; the fourth failure is not retried.
        if (retryCount < TOTAL_RETRIES) {
            retryCount++;
            // A retrofit Call can be executed only once, hence the clone.
            this.call.clone().enqueue(this);
        }
    }
}
