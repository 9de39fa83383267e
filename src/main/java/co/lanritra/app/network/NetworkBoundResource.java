/*
 * Drives one cache-then-network load as a chain of sources on a MediatorLiveData, hopping between
 * the main, network and disk executors of AppExecutors. start() emits loading, watches the first
 * cache value and asks shouldFetch. fetchFromNetwork then shows the cache as loading while it
 * builds and observes the call. On success it saves the body and re-reads the cache; on failure it
 * shows the cached value as an error. Sources are only ever added and removed on the main thread.
 */
package co.lanritra.app.network;

import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.common.AppExecutors;

/**
 * Serves a value from the local cache and, when {@link #shouldFetch} asks for it, refreshes it from
 * the API: the response is saved with {@link #saveCallResult} on the disk thread and the cache is
 * read again. The call itself is built on a network thread, since building it reads the user's ID
 * token synchronously.
 *
 * @param <ResultType>  the type kept in the cache and handed to observers
 * @param <RequestType> the type the API returns
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    /**
     * Whether observers get loading(null) until the network call settles, rather than the cached
     * value as loading data: callers that take the first value with data as the answer (such as
     * DataManager's catalogue observer) ask for this, so a forced fetch gives them the fresh value.
     */
    private final boolean holdCacheWhileFetching;

    public NetworkBoundResource() {
        this(false);
    }

    public NetworkBoundResource(boolean holdCacheWhileFetching) {
        this.holdCacheWhileFetching = holdCacheWhileFetching;
        // addSource and setValue need the main thread, so a resource built on another thread
        // defers its start to the main executor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start();
        } else {
            AppExecutors.getInstance().mainThread().execute(this::start);
        }
    }

    @MainThread
    private void start() {
        result.setValue(Resource.loading(null));
        LiveData<ResultType> cacheSource = loadFromCache();
        result.addSource(cacheSource, data -> {
            // The first cache value only drives the decision. Removing the source here stops
            // shouldFetch from being asked again on later cache changes.
            result.removeSource(cacheSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(cacheSource);
            } else {
                // Re-adding the source replays the current cache value as success, followed by
                // every later cache change.
                result.addSource(cacheSource, newData -> setValue(Resource.success(newData)));
            }
        });
    }

    @MainThread
    private void fetchFromNetwork(LiveData<ResultType> cacheSource) {
        // The just-removed cache is attached again, so its current value shows at once as loading
        // data, or as loading(null) when holdCacheWhileFetching is set.
        result.addSource(cacheSource, newData ->
                setValue(Resource.loading(holdCacheWhileFetching ? null : newData)));

        AppExecutors.getInstance().networkIO().execute(() -> {
            LiveData<ApiResponse<RequestType>> call;
            try {
                call = createCall();
            } catch (RuntimeException e) {
                MutableLiveData<ApiResponse<RequestType>> failed = new MutableLiveData<>();
                failed.postValue(new ApiResponse<>(e));
                call = failed;
            }
            LiveData<ApiResponse<RequestType>> apiResponse = call;
            // MediatorLiveData.addSource must run on the main thread, hence the hop back from the
            // network executor.
            AppExecutors.getInstance().mainThread().execute(() -> result.addSource(apiResponse, response -> {
                // A null value is ignored, and the source stays attached until a real response
                // arrives.
                if (response == null) {
                    return;
                }
                result.removeSource(apiResponse);
                // Both sources are dropped before any new one is added, so the old cache cannot
                // emit over the final state.
                result.removeSource(cacheSource);
                if (response.isSuccessful()) {
                    RequestType body = response.getBody();
                    AppExecutors.getInstance().diskIO().execute(() -> {
                        // A successful response with no body, such as a 204, skips saving but
                        // still re-reads the cache.
                        if (body != null) {
                            saveCallResult(body);
                        }
                        // A fresh loadFromCache() is observed so that the saved value, and each
                        // later change, is emitted as success.
                        AppExecutors.getInstance().mainThread().execute(() ->
                                result.addSource(loadFromCache(), newData -> setValue(Resource.success(newData))));
                    });
                } else {
                    onFetchFailed();
                    Exception exception = new Exception(response.getError());
                    // The cached data is kept alongside the error, so observers can still show it.
                    result.addSource(cacheSource, newData -> setValue(Resource.error(exception, newData)));
                }
            }));
        });
    }

    @MainThread
    private void setValue(Resource<ResultType> newValue) {
        Resource<ResultType> current = result.getValue();
        // This compares references, so it only skips re-setting the same Resource object. A new
        // Resource with equal content is still set.
        if (current != newValue) {
            result.setValue(newValue);
        }
    }

    /**
     * Called on the main thread when the API call failed.
     */
    protected void onFetchFailed() {
    }

    public LiveData<Resource<ResultType>> getAsLiveData() {
        return result;
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromCache();

    @NonNull
    @WorkerThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
