/*
 * Activity-feed event about a showcase that builds its title text from the event type and the
 * showcase's name or id.
 */
package co.lanritra.app;

public class ShowcaseActivityEvent extends ActivityEvent{
    Showcase mShowcase;
    public ShowcaseActivityEvent(Showcase showcase, final Type type) {
        super(type);
        this.mShowcase = showcase;
        // Only SHOWCASE_CREATED takes mTimestamp from the showcase's creation time.
        switch (type) {
            case SHOWCASE_CREATED:
                mTimestamp = showcase.getTimestamp_created();
        }
    }

    @Override
    public String getTitleText() {
        String showCaseName = mShowcase.getShowcaseName();
        switch (mType) {
            case SHOWCASE_CREATED:
                return "New showcase link created for catalogue \"" + showCaseName + "\"";
            case SHOWCASE_DELETED:
                return "Showcase deleted :" + mShowcase.getId();
            case NEW_ORDER_BOOKED:
                return "Showcase order booked :" + mShowcase.getId();
        }
        // Types other than the three handled above have no title.
        return null;
    }
}
