/*
 * A timer task that, when fired, refreshes the upload status using the delay captured at creation
 * and then calls cancel on the activity's t.
 */
package co.lanritra.app.modules.cataloguedetails;

import java.util.TimerTask;

class CatalogueDetailActivity$72 extends TimerTask {
    final CatalogueDetailActivity activity;
    final long finalDelay;

    CatalogueDetailActivity$72(CatalogueDetailActivity activity, long finalDelay) {
        this.activity = activity;
        this.finalDelay = finalDelay;
    }

    public void run() {
        // The delay is fixed when the task is created, not read again when it fires.
        this.activity.updateUploadingStatus(this.finalDelay);
        this.activity.t.cancel();
    }
}
