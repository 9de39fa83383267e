/*
 * Fills one list row from the VisitorOpensObject that the row holds: a display name, the live and
 * new badges, the number of opens and how long ago the last open was. Every value is read again on
 * each bind, so binding again after the data changes updates the row.
 */
package co.lanritra.app;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * A visitor of a showcase in VisitorsAdapter's list: who, whether they are on the page now or have
 * opens not looked at yet, how often they opened it and when last.
 */
public class VisitorViewHolder extends GenericViewHolder<GenericRow> {

    private final Activity activity;
    private final TextView vName;
    private final TextView vLive;
    private final TextView vNew;
    private final TextView vTotalVisits;
    private final TextView vTimeAgo;

    public VisitorViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        vName = itemView.findViewById(R.id.text_visitor_name);
        vLive = itemView.findViewById(R.id.text_live);
        vNew = itemView.findViewById(R.id.text_new_visitor);
        vTotalVisits = itemView.findViewById(R.id.text_total_visits);
        vTimeAgo = itemView.findViewById(R.id.text_time_ago);
    }

    @Override
    public void bindView(GenericRow row) {
        // The row must hold a VisitorOpensObject; any other object fails this cast.
        VisitorOpensObject visitorOpensObject = (VisitorOpensObject) row.getObject();
        Visitor visitor = visitorOpensObject.getVisitor();
        // Prefers the address-book contact name, then the visitor's own name. getVisitorName
        // already turns an empty name into "Someone", so the string resource below shows only when
        // no visitor is found.
        String name = visitor == null ? null
                : !TextUtils.isEmpty(visitor.getContactName()) ? visitor.getContactName() : visitor.getVisitorName();
        vName.setText(TextUtils.isEmpty(name) ? activity.getString(R.string.Someone) : name);
        vLive.setVisibility(visitorOpensObject.isVisitorViewing() ? View.VISIBLE : View.GONE);
        vNew.setVisibility(visitorOpensObject.isUnread() ? View.VISIBLE : View.GONE);
        int opens = visitorOpensObject.getOpenObjects().size();
        // The singular label is used only for exactly one open: 1 gives past_visit, while 0 or 2
        // give past_visits.
        vTotalVisits.setText(String.format(Locale.getDefault(), "%d %s", opens,
                activity.getString(opens == 1 ? R.string.past_visit : R.string.past_visits)));
        // A timestamp of 0, which setLastOpenTimestamp stores for null, leaves the text empty.
        vTimeAgo.setText(visitorOpensObject.getLastOpenTimestamp() > 0 ? Utility.getTimeAgo(visitorOpensObject.getLastOpenTimestamp()) : "");
    }
}
