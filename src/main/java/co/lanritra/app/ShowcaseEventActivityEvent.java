/*
 * Wraps a ShowcaseEvent as an ActivityEvent, taking its timestamp from the event's creation time
 * and building a title sentence for the catalogue-opened and order-booked types.
 */
package co.lanritra.app;

import java.util.HashMap;

public class ShowcaseEventActivityEvent extends ActivityEvent{

    ShowcaseEvent mEvent;

    public ShowcaseEventActivityEvent(ShowcaseEvent event, Type type) {
        super(type);
        mType = type;
        mTimestamp = event.getTimestamp_created();
        mEvent = event;
    }

    @Override
    public String getTitleText(){
        String showcaseName = mEvent.getShowcase().getShowcaseName();
        String sentToUser = "";

        // Only SINGLE showcases name the recipient; for any other type the title ends without a
        // name, as in "Catalogue Spring opened by ".
        switch (mEvent.getShowcase().getShowcaseType()){
            case SINGLE:
                sentToUser = mEvent.getShowcase().getSentToUser().getFullName();
                break;
            default:
                sentToUser = "";
                break;

        }

        switch (mType){
            case CATALOGUE_OPENED:
                return "Catalogue " + showcaseName + " opened by " + sentToUser;
            case NEW_ORDER_BOOKED:
                HashMap<String, Object> eventDetails = mEvent.getDetail();
                // The total is parsed from the text form of "total" and the item count is the
                // number of keys in "selected_products". For example, 1500 with 3 keys gives "...
                // selected 3 items and booked an order of Rs. 1500 ...". A decimal total such as
                // "1500.5" throws NumberFormatException.
                Long total = Long.parseLong(eventDetails.get("total").toString());
                HashMap<String, Object> products = (HashMap<String, Object>) eventDetails.get("selected_products");

                return sentToUser + " selected " + products.keySet().size() +  " items and booked an order of Rs. "
                        + total + " in your \"" + showcaseName + "\" catalogue.";
        }

        // Any other type gets an empty title.
        return "";
    }

    public ShowcaseEvent getEvent() {
        return mEvent;
    }
}
