/*
 * Signs in a user with a company, sets up the React settings screen, and then calls
 * ReactActivityModule.navigate("ReportsActivity") on the React context current at that point. The
 * test checks that this starts AppExtensionActivity, builds that activity from the intent, and
 * waits for its WebView to load a URL. The URL must point at the reports page on the web app host,
 * carry the app's language and source=android, and hold a token that verifies to the signed-in
 * uid.
 */
package co.lanritra.app.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.reactmodules.ReactActivityModule;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.standin.AuthBackend;

/** An app extension opened from the settings screen shows its web app page for the signed-in user. */
public class AppExtensionActivityTest extends AppTestCase {

    @Test
    public void reportsExtensionLoadsItsPageWithTheUsersTokenAndLanguage() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("u-ax", "c-ax", "Asha Textiles");
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();
        ((App) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(ReactActivityModule.class).navigate("ReportsActivity", new WritableNativeMap());

        // The intent is read without waiting, so the test relies on navigate having started the
        // activity before it returns.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppExtensionActivity.class.getName(), started.getComponent().getClassName());
        AppExtensionActivity extension = Robolectric.buildActivity(AppExtensionActivity.class, started).setup().get();
        WebView webView = extension.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);

        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("app.lanritra.co", page.getHost());
        assertEquals("/appext/reports", page.getPath());
        assertEquals(LocaleHelper.getLanguage(app), page.getQueryParameter("language"));
        assertEquals("android", page.getQueryParameter("source"));
        // verifyIdToken returns null for a token it never issued, so only a real ID token for u-ax
        // passes this check.
        assertEquals("u-ax", AuthBackend.verifyIdToken(page.getQueryParameter("token")));
    }
}
