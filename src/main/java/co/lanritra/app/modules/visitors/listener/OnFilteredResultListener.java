/*
 * VisitorFilterAdapter calls it on the main thread after each published filtering, passing the
 * list the rows now show.
 */
package co.lanritra.app.modules.visitors.listener;

import co.lanritra.app.models.visitors.VisitorModel;

import java.util.List;

/**
 * Told the visitors left after the visitor list was filtered.
 */
public interface OnFilteredResultListener {
    void onChange(List<VisitorModel> list);
}
