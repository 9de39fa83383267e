/*
 * Title and end time have only getters, so the countdown text is the one writable value.
 */
package co.lanritra.app.modules.main.model;

/**
 * The Black Friday offer banner of the home list: when the offer ends (milliseconds) and the
 * countdown text the adapter's timer keeps up to date.
 */
public class BlackFridayBanner {

    private String title;
    private long offerEndTime;
    /**
     * Gson skips transient fields by default, so stored data never supplies a countdown.
     */
    private transient String timer;

    public String getTitle() {
        return title;
    }

    public long getOfferEndTime() {
        return offerEndTime;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
