/*
 * Answers whether the app is online in two ways. The synchronous check reads Android's active
 * network on the device. The asynchronous check reads the Firebase Realtime Database's connection
 * flag once and then calls the listener exactly once. The first reflects only the device's own
 * link, while the second reflects whether the database client currently reaches its server.
 */
package co.lanritra.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import co.lanritra.app.common.listeners.OnNetworkConnectionListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Connectivity checks.
 */
public class NetworkManager {

    /**
     * Whether the device has a connected network.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and that case is reported as offline rather than
        // failing.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks the database whether it is connected (".info/connected") and tells the listener once.
     */
    public static void isNetworkConnected(OnNetworkConnectionListener listener) {
        FirebaseDatabase.getInstance().getReference(".info/connected").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing value counts as disconnected, because only a true value means
                // connected.
                if (Boolean.TRUE.equals(dataSnapshot.getValue(Boolean.class))) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                listener.onCancelled();
            }
        });
    }
}
