/*
 * Builds, once per process, the Retrofit client behind ApiRepository and hands out its generated
 * implementation. The constructor combines an OkHttp client with fixed timeouts, a callback
 * executor that posts to App.mainHander, a Gson converter with two custom rules, and a call
 * adapter factory. That factory lets interface methods return LiveData of ApiResponse. The adapter
 * wraps each Call in a LiveData that enqueues it on first activation and posts one ApiResponse,
 * built from either the HTTP response or the thrown failure.
 */
package co.lanritra.app.network;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import co.lanritra.app.App;
import co.lanritra.app.Product;
import co.lanritra.app.models.catalogue.ChangeSettingsRequestModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client of {@link ApiRepository}. Its calls go to the app API, at
 * App.getApiBaseUrl(); the ones declared as LiveData of {@link ApiResponse} start when the LiveData
 * is first observed and deliver one ApiResponse.
 */
public class ApiRetrofit {

    private static ApiRetrofit ourInstance;

    private final ApiRepository apiRepository;

    /**
     * Synchronized so that two threads asking at the same moment cannot build two clients. The
     * first caller pays for the network setup.
     */
    public static synchronized ApiRetrofit getInstance() {
        if (ourInstance == null) {
            ourInstance = new ApiRetrofit();
        }
        return ourInstance;
    }

    private ApiRetrofit() {
        String baseUrl = App.getApiBaseUrl();
        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended:
        // ".../api" becomes ".../api/".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(App.mainHander::post)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        // A product answered by the API is its data map, as Product keeps it.
                        .registerTypeAdapter(Product.class, (JsonDeserializer<Product>) (json, type, context) ->
                                new Product(context.deserialize(json, HashMap.class)))
                        // A catalogue setting changed to null is reset to the company's default,
                        // so those changes are sent with their nulls.
                        .registerTypeAdapterFactory(new TypeAdapterFactory() {
                            @Override
                            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                                // Returning null tells Gson this factory does not handle the type.
                                // Every other class keeps its normal adapter and Gson's default of
                                // leaving out null fields.
                                if (type.getRawType() != ChangeSettingsRequestModel.class) {
                                    return null;
                                }
                                // getDelegateAdapter skips this factory, so the delegate is the
                                // adapter Gson would otherwise pick, and the wrapper never calls
                                // itself.
                                TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
                                return new TypeAdapter<T>() {
                                    @Override
                                    public void write(JsonWriter out, T value) throws IOException {
                                        // With null output turned on for this writer, the delegate
                                        // writes unset fields as explicit JSON nulls instead of
                                        // dropping them.
                                        out.setSerializeNulls(true);
                                        delegate.write(out, value);
                                    }

                                    @Override
                                    public T read(JsonReader in) throws IOException {
                                        // Reading is passed through unchanged.
                                        return delegate.read(in);
                                    }
                                };
                            }
                        })
                        .create()))
                .build();
        apiRepository = retrofit.create(ApiRepository.class);
    }

    public ApiRepository getApiRepository() {
        return apiRepository;
    }

    /**
     * Lets ApiRepository methods return {@code LiveData<ApiResponse<T>>}.
     */
    private static final class LiveDataCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
            // Returning null lets Retrofit try other factories, or its built-in Call handling, for
            // return types that are not LiveData.
            if (getRawType(returnType) != LiveData.class) {
                return null;
            }
            // For LiveData<ApiResponse<List<String>>> this yields ApiResponse<List<String>>, and
            // the next step unwraps it to List<String>. The return type must be parameterized for
            // the cast to hold.
            Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
            // A raw ApiResponse, or any other wrapped type, fails here when Retrofit builds the
            // adapter for that interface method.
            if (getRawType(observableType) != ApiResponse.class || !(observableType instanceof ParameterizedType)) {
                throw new IllegalArgumentException("LiveData must hold an ApiResponse<T>");
            }
            // This inner type is what the Gson converter parses a successful body into.
            Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
            return new LiveDataCallAdapter<>(bodyType);
        }
    }

    private static final class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {
        private final Type responseType;

        LiveDataCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @NonNull
        @Override
        public Type responseType() {
            return responseType;
        }

        @NonNull
        @Override
        public LiveData<ApiResponse<R>> adapt(@NonNull Call<R> call) {
            return new LiveData<ApiResponse<R>>() {
                // LiveData becomes active again each time it gains an observer after having none.
                // The flag makes sure the request is sent only on the first activation, and later
                // observers just receive the last posted value.
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    super.onActive();
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(@NonNull Call<R> call, @NonNull Response<R> response) {
                                // postValue works from any thread. For an HTTP error, the
                                // ApiResponse constructor reads the error body at this point.
                                postValue(new ApiResponse<>(response));
                            }

                            @Override
                            public void onFailure(@NonNull Call<R> call, @NonNull Throwable throwable) {
                                postValue(new ApiResponse<>(throwable));
                            }
                        });
                    }
                }
            };
        }
    }
}
