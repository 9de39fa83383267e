/*
 * Wraps a NetworkBoundResource and forwards each of its five hooks to the matching method of this
 * class. It then exposes the inner resource's states, mapped one by one into Event objects.
 * Subclasses fulfil the same contract and threading as NetworkBoundResource. The inner resource
 * starts as soon as this constructor runs.
 */
package co.lanritra.app.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import co.lanritra.app.modules.cataloguelabel.Event;

/**
 * A {@link NetworkBoundResource} whose states are wrapped in single-use {@link Event}s, for
 * observers that must react to each state once (a toast, a dialog) even after re-subscribing.
 */
public abstract class EventNetworkBoundResource<ResultType, RequestType> {

    private final LiveData<Event<Resource<ResultType>>> result;

    public EventNetworkBoundResource() {
        // Built as an anonymous inner resource because this class exposes a different LiveData
        // type from NetworkBoundResource.getAsLiveData(). On the main thread, the inner
        // constructor calls loadFromCache() at once, which can happen before a subclass's own
        // fields are initialized.
        NetworkBoundResource<ResultType, RequestType> resource = new NetworkBoundResource<ResultType, RequestType>() {
            @Override
            protected void saveCallResult(@NonNull RequestType item) {
                EventNetworkBoundResource.this.saveCallResult(item);
            }

            @Override
            protected boolean shouldFetch(@Nullable ResultType data) {
                return EventNetworkBoundResource.this.shouldFetch(data);
            }

            @NonNull
            @Override
            protected LiveData<ResultType> loadFromCache() {
                return EventNetworkBoundResource.this.loadFromCache();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<RequestType>> createCall() {
                return EventNetworkBoundResource.this.createCall();
            }

            @Override
            protected void onFetchFailed() {
                EventNetworkBoundResource.this.onFetchFailed();
            }
        };
        // Every Resource the inner result emits becomes a new Event, so loading then success
        // yields two distinct Events. The mapping runs only while the result has an active
        // observer.
        result = Transformations.map(resource.getAsLiveData(), Event::new);
    }

    /**
     * Empty by default; it runs on the main thread when the API call fails.
     */
    protected void onFetchFailed() {
    }

    public LiveData<Event<Resource<ResultType>>> getAsLiveData() {
        return result;
    }

    protected abstract void saveCallResult(@NonNull RequestType item);

    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    protected abstract LiveData<ResultType> loadFromCache();

    @NonNull
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
