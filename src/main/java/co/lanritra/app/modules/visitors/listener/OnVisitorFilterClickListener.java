/*
 * Positions are adapter positions in the filtered list; isBlocked is the new state, which is
 * already set on the visitor.
 */
package co.lanritra.app.modules.visitors.listener;

import co.lanritra.app.models.visitors.VisitorModel;

/**
 * Told when a visitor row is tapped, or its block switch is turned.
 */
public interface OnVisitorFilterClickListener {
    void onClick(int position, VisitorModel visitor);

    void onBlockToggle(int position, boolean isBlocked, VisitorModel visitor);
}
