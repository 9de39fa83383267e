/*
 * A timer task that refreshes the upload status with the value 1000, then calls cancel on the
 * activity's t.
 */
package co.lanritra.app.modules.cataloguedetails;

import java.util.TimerTask;

class CatalogueDetailActivity$73 extends TimerTask {
    final CatalogueDetailActivity activity;

    CatalogueDetailActivity$73(CatalogueDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.updateUploadingStatus(1000);
        this.activity.t.cancel();
    }
}
