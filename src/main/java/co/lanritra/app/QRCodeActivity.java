/*
 * Hosts the QR code screens in one fragment container and swaps between a QR code fragment and a
 * detail fragment for a chosen code. onCreate installs the toolbar as the action bar with an up
 * button and an empty title, then shows the QR code fragment through perform. perform builds the
 * fragment for a constant and hands it to replaceFragment. The detail fragment goes on the back
 * stack with a fade, so back or up returns to the previous fragment. Fragments call getToolbar and
 * updateTitleVisibility to restyle the shared toolbar.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class QRCodeActivity extends BaseActivity {
    // fragments
    public static final int QRCODE_FRAGMENT = 1;
    public final static int QRCODE_FRAGMENT_DETAIL = 2;
    Toolbar vToolbar;
    TextView vTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setStatusBarColor(getResources().getColor(R.color.title_bar_darker));
        vToolbar = findViewById(R.id.toolbar);
        vTitle = findViewById(R.id.title);

        setSupportActionBar(vToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Only on first creation; after recreation the fragment manager restores the shown
        // fragment and its back stack itself.
        if (savedInstanceState == null) {
            perform(null, QRCODE_FRAGMENT);
        }

        setNavigationBarColor(Color.parseColor("#313A48"));
    }

    @Override
    public String getActivityTag() {
        return QRCodeActivity.class.getSimpleName();
    }

    /**
     * addParent only turns on the fade animations. addToBackstack records the swap under
     * fragmentTag so back undoes it; without it, back leaves the activity.
     */
    public void replaceFragment(Fragment fragment, String fragmentTag, boolean addToBackstack, boolean addParent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if(addParent) {
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        }

        // replace the fragment
        fragmentTransaction.replace(R.id.fragment_container, fragment);

        if(addToBackstack) {
            fragmentTransaction.addToBackStack(fragmentTag);
        }

        // commit the change
        fragmentTransaction.commit();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up is handled as back, so from the detail fragment it pops the back stack to the earlier
        // fragment.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static void beginActivity(Activity activity) {
        Intent intent = new Intent(activity, QRCodeActivity.class);
        activity.startActivity(intent);
    }

    public void perform(Bundle args, int frag) {
        switch (frag) {
            case QRCODE_FRAGMENT:
                replaceFragment(QRCodeFragment.newInstance(), QRCodeFragment.class.getSimpleName(), false, false);
                break;
            case QRCODE_FRAGMENT_DETAIL:
                // The detail case reads the three keys written by
                // QRCodeDetailFragment.newInstance, so args must be non-null here; the first case
                // ignores args.
                String qrCodeId = args.getString("qrCodeId");
                String qrShortId = args.getString("qrShortId");
                int qr_type = args.getInt("qr_type");
                replaceFragment(QRCodeDetailFragment.newInstance(qrCodeId, qrShortId, qr_type), QRCodeDetailFragment.class.getSimpleName(), true, true);
        }
    }
    public Toolbar getToolbar() {
        return vToolbar;
    }

    public void updateTitleVisibility(boolean visibility) {
        if (visibility) vTitle.setVisibility(View.VISIBLE);
        else vTitle.setVisibility(View.GONE);
    }
}
