// Stand-in for Google App Indexing (play-services-appindexing, not served here): an in-process index of the actions the app starts and ends.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class AppIndex {
    private static final Api.ClientKey<LocalClient> CLIENT_KEY = new Api.ClientKey<>();

    /** For GoogleApiClient.Builder.addApi: its client connects at once, in-process. */
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("AppIndex.API", new LocalClientBuilder(), CLIENT_KEY);

    public static final AppIndexApi AppIndexApi = new LocalIndex();

    private static final List<Action> started = new ArrayList<>();

    private AppIndex() {
    }

    /** Stand-in only (for tests): the actions started and not yet ended, oldest first. */
    public static List<Action> getStartedActions() {
        synchronized (started) {
            return new ArrayList<>(started);
        }
    }

    private static final class LocalIndex implements AppIndexApi {
        @Override
        public PendingResult<Status> start(GoogleApiClient apiClient, Action action) {
            synchronized (started) {
                started.add(action);
            }
            // Succeeds at once and ignores apiClient and whether it is connected, unlike the SDK,
            // which hands the action to Google Play services.
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient apiClient, Action action) {
            synchronized (started) {
                // Removes only the oldest started action with the same type and the same URL as
                // text, so two null URLs also match. Ending an action that was never started
                // changes nothing and still reports success.
                for (int i = 0; i < started.size(); i++) {
                    Action a = started.get(i);
                    if (same(a, action)) {
                        started.remove(i);
                        break;
                    }
                }
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        private static boolean same(Action a, Action b) {
            return a.getType().equals(b.getType())
                    && String.valueOf(a.getObject().getUrl()).equals(String.valueOf(b.getObject().getUrl()));
        }
    }

    private static final class LocalClientBuilder extends Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> {
        @Override
        public LocalClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                       Api.ApiOptions.NoOptions options,
                                       GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                       GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
            return new LocalClient(looper, connectionCallbacks);
        }
    }

    /** The index lives in this process, so connecting needs no service binding. */
    private static final class LocalClient implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private volatile boolean connected;

        LocalClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            this.handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        /** GoogleApiClient expects both reports on its own looper, after connect returns. */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(() -> {
                callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                connected = true;
                connectionCallbacks.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void disconnect(String reason) {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Always false, even while the posted connect report is still pending, unlike the real
            // client, which reports connecting while it binds to Google Play services.
            return false;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "";
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // False, so GoogleApiClient can connect with no Google Play services installed, unlike
            // the real App Indexing client.
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
