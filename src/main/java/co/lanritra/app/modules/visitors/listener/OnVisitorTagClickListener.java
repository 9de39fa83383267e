/*
 * The position indexes the adapter's whole tag list, spacer items included.
 */
package co.lanritra.app.modules.visitors.listener;

import co.lanritra.app.modules.visitors.model.VisitorTag;

/**
 * Told which visitor tag (filter chip) was tapped.
 */
public interface OnVisitorTagClickListener {
    void onClick(int position, VisitorTag visitorTag);
}
