/*
 * A task that makes the given progress display cancelable again when run.
 */
package co.lanritra.app.modules.cataloguedetails;

import co.lanritra.app.ProgressDisplayer;

class CatalogueDetailActivity$54 implements Runnable {
    final CatalogueDetailActivity activity;
    final ProgressDisplayer progressDisplayer;

    CatalogueDetailActivity$54(CatalogueDetailActivity activity, ProgressDisplayer progressDisplayer) {
        this.activity = activity;
        this.progressDisplayer = progressDisplayer;
    }

    public void run() {
        // A null display is skipped, so running the task when no progress was shown does nothing.
        if (this.progressDisplayer != null) {
            this.progressDisplayer.setCancelable(true);
        }
    }
}
