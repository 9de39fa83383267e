/*
 * Opens the company profile as the settings screen does and checks that the WhatsApp updates box
 * follows, and writes, users/u-wa/whatsappUpdates. The first pass starts from false, ticks the box
 * by tapping its row, saves and waits for true. A second activity must then show it ticked, and
 * unticking and saving stores false. A phone number is typed before each save.
 */
package co.lanritra.app.modules.company_info;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.standin.DatabaseBackend;

/** The WhatsApp updates row of the company profile, opened from the settings screen. */
public class WhatsAppUpdatesTest extends AppTestCase {

    private static CompanyInfoActivity openFromSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyInfoActivity.class)
                .putExtra("CallingActivity", ReactSettingsActivity.class.getName());
        // The settings screen as caller is what makes this profile show the WhatsApp box.
        CompanyInfoActivity activity = Robolectric.buildActivity(CompanyInfoActivity.class, intent).setup().get();
        // The box shows once the user's subscription status has come back, and the save needs the
        // company's name, which comes with the company.
        waitFor(() -> activity.findViewById(R.id.checkbox_whatsapp_updates).getVisibility() == View.VISIBLE
                && activity.<TextView>findViewById(R.id.tv_brand_name).length() > 0);
        return activity;
    }

    @Test
    public void tickingTheBoxAndSavingSubscribesAndUntickingUnsubscribes() {
        signIn("u-wa", "c-wa", "Asha Textiles");
        DatabaseBackend.set("users/u-wa/whatsappUpdates", false);

        CompanyInfoActivity activity = openFromSettings();
        CheckBox box = activity.findViewById(R.id.checkbox_whatsapp_updates);
        assertEquals(false, box.isChecked());
        // The tap goes to the row, not the box, and ticks the box from false.
        activity.findViewById(R.id.ll_whatsapp).performClick();
        activity.<EditText>findViewById(R.id.edt_phone_number).setText("+919800000001");
        activity.findViewById(R.id.iv_save).performClick();
        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get("users/u-wa/whatsappUpdates")));

        // A fresh activity reads the stored value, so its box shows the first pass's save.
        CompanyInfoActivity again = openFromSettings();
        CheckBox shown = again.findViewById(R.id.checkbox_whatsapp_updates);
        assertEquals(true, shown.isChecked());
        shown.performClick();
        again.<EditText>findViewById(R.id.edt_phone_number).setText("+919800000001");
        again.findViewById(R.id.iv_save).performClick();
        waitFor(() -> Boolean.FALSE.equals(DatabaseBackend.get("users/u-wa/whatsappUpdates")));
    }
}
