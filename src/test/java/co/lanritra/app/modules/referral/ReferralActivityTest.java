/*
 * Follows the referral notification end to end. A broadcast with the referral action to
 * NotificationClickListener must start ReferralActivity, and that activity is then built from the
 * recorded intent. The share card's click then starts an ACTION_SEND whose text embeds the
 * company's referral code twice. The code, read back from DatabaseBackend, must also map to the
 * company.
 */
package co.lanritra.app.modules.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.modules.notification.NotificationClickListener;
import co.lanritra.standin.DatabaseBackend;

/** The referral notification opens the programme, whose share button sends the company's invite. */
public class ReferralActivityTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theReferralNotificationOpensTheProgrammeAndTheInviteIsShared() {
        // Resets DataManager before signing in c-p1, whose referral code the later asserts look
        // up.
        DataManager.reset("test");
        signIn("u-p1", "c-p1", "Asha Textiles");

        // The notification's tap, as NotificationService sets it.
        Intent tap = new Intent(app, NotificationClickListener.class);
        // The action picks the referral route in the listener, and the id is the extra a real tap
        // carries.
        tap.setAction("referral_invite");
        tap.putExtra("notificationId", 1);
        app.sendBroadcast(tap);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ReferralActivity.class.getName(), opened.getComponent().getClassName());
        // Building from the recorded intent keeps whatever extras the listener put on it.
        ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class, opened).setup().get();

        View shareCard = screen.findViewById(R.id.card_share);
        // Waits until a listener is attached, since clicking a card with none would start nothing.
        waitFor(shareCard::hasOnClickListeners);
        shareCard.performClick();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String code = (String) DatabaseBackend.get("company-referral-code/c-p1");
        // The string resource takes the code in two places, so the same code fills both arguments.
        assertEquals(app.getString(R.string.hey_lanritra_is_a_fast_simple, code, code), share.getStringExtra(Intent.EXTRA_TEXT));
        // The reverse entry ties the shared code back to c-p1.
        assertEquals("c-p1", DatabaseBackend.get("referral-codes/" + code));
    }
}
