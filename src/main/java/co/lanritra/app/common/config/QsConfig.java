/*
 * Mirrors three children of the database's config node into LiveData that screens observe. The
 * private constructor registers one value listener for each key, so the first getInstance call
 * starts listening, and nothing here removes the listeners. Each snapshot is converted and posted;
 * postValue may be called from any thread and reaches observers on the main thread. Before the
 * first answer each LiveData holds no value, and a missing or mistyped value posts null.
 */
package co.lanritra.app.common.config;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.DataManager;
import co.lanritra.app.modules.main.model.ChristmasBanner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * App-wide settings from the database's config node, followed live: how long company meta stays
 * fresh, whether discounts are offered, and the Christmas offer banner.
 */
public class QsConfig {

    private static QsConfig ourInstance;

    private final MutableLiveData<Long> companyMetaLiveTime = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showDiscount = new MutableLiveData<>();
    private final MutableLiveData<ChristmasBanner> christmasBanner = new MutableLiveData<>();

    public static synchronized QsConfig getInstance() {
        if (ourInstance == null) {
            ourInstance = new QsConfig();
        }
        return ourInstance;
    }

    private QsConfig() {
        // Any Number is accepted: 3600 gives 3600L, while 12.7 is cut to 12 by longValue; any
        // other type, or an absent node, posts null.
        listen("companyMetaLiveTime", value -> companyMetaLiveTime.postValue(value instanceof Number ? ((Number) value).longValue() : null));
        // Only a real boolean counts; the string "true" posts null.
        listen("showDiscount", value -> showDiscount.postValue(value instanceof Boolean ? (Boolean) value : null));
        listen("christmasBanner", value -> christmasBanner.postValue(toChristmasBanner(value)));
    }

    /**
     * Seconds after which the company meta is populated again.
     */
    public LiveData<Long> getCompanyMetaLiveTime() {
        return companyMetaLiveTime;
    }

    public LiveData<Boolean> getShowDiscount() {
        return showDiscount;
    }

    public LiveData<ChristmasBanner> getChristmasBanner() {
        return christmasBanner;
    }

    private static ChristmasBanner toChristmasBanner(Object value) {
        // An absent node or a value that is not a map gives a null banner.
        if (!(value instanceof Map)) {
            return null;
        }
        Map<String, Object> data = new HashMap<>();
        // Keys are turned into strings, so the map can become a Gson JSON tree.
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            data.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        // Every banner read from the database reports dataAvailable true, whatever the node holds
        // under that key.
        data.put("dataAvailable", true);
        Gson gson = new Gson();
        // Gson fills ChristmasBanner from the tree by matching field names.
        return gson.fromJson(gson.toJsonTree(data), ChristmasBanner.class);
    }

    private interface ValueConsumer {
        void accept(Object value);
    }

    private static void listen(String key, ValueConsumer consumer) {
        // The listener fires once with the current value of config/<key> and then again on every
        // change.
        DataManager.getFirebaseRef().child("config").child(key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                consumer.accept(dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Cancellation is only logged; the LiveData keeps its last value.
                Timber.e(databaseError.toException());
            }
        });
    }
}
