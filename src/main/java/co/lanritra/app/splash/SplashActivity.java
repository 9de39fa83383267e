/*
 * Routes app start. onCreate starts the version fetch and creates the remote-config singleton,
 * then makes one read of the config node. Whether that read succeeds or is cancelled, route()
 * picks the next screen from the sign-in state and finishes the splash. Because both outcomes
 * route, a failed read never leaves the user stuck on the splash.
 */
package co.lanritra.app.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.IntroActivity;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.common.RemoteConfigUtil;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * The launcher. Fetches the latest app version (the home screen's update row), waits for the
 * remote config (the login screen reads its experiments, and BaseActivity sends a user whose
 * company can't be loaded to login only once it is fetched), then opens the intro tour, which ends
 * in the login screen, when nobody is signed in, else the home screen, whose session checks
 * (BaseActivity) take the user on to company setup or back to login when needed.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_splash);

        // Not awaited. Routing does not depend on its result.
        DataManager.getLatestVersion();
        // RemoteConfigUtil listens to the same node and was registered first, so it has stored
        // the values (and the fetched flag) when this listener runs.
        RemoteConfigUtil.getInstance();
        DataManager.getFirebaseRef().child("config").child("remote-config").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The snapshot itself is not used. This listener exists only to know when the
                // config has arrived.
                route();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read routes the same way, so a config failure still lets the app
                // start.
                route();
            }
        });
    }

    private void route() {
        // The user may have left the splash before the read returned. Without this check, a new
        // screen would open after they had gone.
        if (isFinishing()) {
            return;
        }
        // Both a Firebase user and a stored App.selfUserId are needed for the home screen. If
        // either one is missing, the intro is shown.
        if (FirebaseAuth.getInstance().getCurrentUser() == null || TextUtils.isEmpty(App.selfUserId)) {
            IntroActivity.beginActivity(this);
        } else {
            MainCataloguesActivity.beginActivity(this);
        }
        // Finished so that Back from the next screen does not return to the splash.
        finish();
    }

    public static void beginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }
}
