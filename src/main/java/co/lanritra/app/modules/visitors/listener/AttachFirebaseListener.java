/*
 * VisitorFilterAdapter calls it at most once per visitor model, when the visitor's row is bound
 * and the catalogue is known.
 */
package co.lanritra.app.modules.visitors.listener;

import co.lanritra.app.Catalogue;
import co.lanritra.app.models.visitors.VisitorModel;

/**
 * Asked by a visitor row to start following that visitor's live data in the catalogue.
 */
public interface AttachFirebaseListener {
    void startListening(VisitorModel visitorModel, Catalogue catalogue);
}
