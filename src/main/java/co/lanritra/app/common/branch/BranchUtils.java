/*
 * Wraps the Branch SDK for the referral program: making an invite link, reading reward credits and
 * credit history, redeeming credits, and reporting named user actions. Each asynchronous request
 * first registers its callback through attach. The SDK's answer then goes through deliver, which
 * passes it on only if the callback is still registered. detach empties the registrations, so
 * answers that arrive after a screen is gone are dropped. The singleton also keeps the last link
 * made in shareLink.
 */
package co.lanritra.app.common.branch;

import co.lanritra.app.App;
import co.lanritra.app.modules.referral.model.ReferralCounts;
import co.lanritra.app.modules.referral.model.ReferralJoined;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import org.json.JSONObject;

/**
 * The user's referral program through Branch: the invite link, the reward points earned from
 * people who joined with it, and the referral events.
 */
public class BranchUtils {

    /**
     * The Branch credit bucket of referral rewards.
     */
    private static final String REFERRAL_BUCKET = "referral_points";
    /**
     * Action names sent through userCompletedAction.
     */
    private static final String EVENT_MOBILE_VERIFIED = "mobile_verified";
    private static final String EVENT_SHARE_REFERRAL_LINK = "share_referral_link";
    /**
     * A history event with this name marks the referred person as a first-time user.
     */
    private static final String EVENT_FIRST_TIME_USER = "first_time_user";

    private static BranchUtils ourInstance;

    /**
     * Written only on success, before deliver runs, so it is set even after detach.
     */
    private String shareLink;

    /**
     * The callbacks of the requests still running; detach() drops them so late answers reach no
     * screen.
     */
    private final List<BranchCallback> attachedCallbacks = new ArrayList<>();

    public static synchronized BranchUtils getInstance() {
        if (ourInstance == null) {
            ourInstance = new BranchUtils();
        }
        return ourInstance;
    }

    private BranchUtils() {
    }

    /**
     * The invite link made earlier, or null.
     */
    public String getShareLink() {
        return shareLink;
    }

    /**
     * Makes the user's invite link and gives it (a String) to the callback.
     */
    public void generateShareLink(BranchCallback callback) {
        // Registered before the request, so an answer can never arrive ahead of its registration.
        attach(callback);
        branch();
        // The identifier is built from the user id, so every request for the same user uses the
        // same identifier.
        BranchUniversalObject universalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("referral/" + App.selfUserId)
                .setTitle("referral");
        // Puts the referrer's id into the link as a control parameter; a null id is sent as "".
        LinkProperties linkProperties = new LinkProperties()
                .setFeature("referral")
                .setChannel("app")
                .addControlParameter("referrer_user_id", App.selfUserId == null ? "" : App.selfUserId);
        universalObject.generateShortUrl(App.context, linkProperties, (url, error) -> {
            // Success needs both no error and a URL; if neither an error nor a URL comes back, the
            // callback gets the error "No link".
            if (error == null && url != null) {
                shareLink = url;
                deliver(callback, url, null);
            } else {
                deliver(callback, null, new Exception(error == null ? "No link" : error.getMessage()));
            }
        });
    }

    /**
     * Gives the user's points in the bucket (an Integer) to the callback.
     */
    public void loadPoints(String bucket, BranchCallback callback) {
        attach(callback);
        branch().loadRewards((changed, error) -> {
            if (error == null) {
                // Credits are read after loadRewards has refreshed them; the int reaches onDone
                // boxed as an Integer.
                deliver(callback, branch().getCreditsForBucket(bucket), null);
            } else {
                deliver(callback, null, new Exception(error.getMessage()));
            }
        });
    }

    /**
     * Reads the referral history: gives the counts of people who joined (a ReferralCounts) to the
     * first callback and the people (a List of ReferralJoined) to the second.
     */
    public void loadReferrals(BranchCallback countsCallback, BranchCallback joinedCallback) {
        attach(countsCallback);
        attach(joinedCallback);
        // Only the history of the referral bucket is read.
        branch().getCreditHistory(REFERRAL_BUCKET, (history, error) -> {
            // One exception object goes to both callbacks.
            if (error != null || history == null) {
                Exception exception = new Exception(error == null ? "No referral history" : error.getMessage());
                deliver(countsCallback, null, exception);
                deliver(joinedCallback, null, exception);
                return;
            }
            Gson gson = new Gson();
            List<ReferralJoined> joined = new ArrayList<>();
            int totalUser = 0;
            int totalFirstTimeUser = 0;
            for (int i = 0; i < history.length(); i++) {
                JSONObject entry = history.optJSONObject(i);
                // An entry with no referree is skipped and counts nowhere.
                if (entry == null || entry.optString("referree", "").isEmpty()) {
                    continue;
                }
                JSONObject transaction = entry.optJSONObject("transaction");
                JSONObject event = entry.optJSONObject("event");
                JSONObject metadata = event == null ? null : event.optJSONObject("metadata");
                boolean firstTime = event != null && EVENT_FIRST_TIME_USER.equals(event.optString("name"));

                totalUser++;
                if (firstTime) {
                    totalFirstTimeUser++;
                }

                Map<String, Object> person = new HashMap<>();
                // The name comes from the event metadata when it has one, otherwise from the
                // referree; example: no metadata and referree "u42" gives name "u42".
                person.put("name", metadata != null && metadata.has("name") ? metadata.optString("name") : entry.optString("referree"));
                person.put("time", transaction == null ? "" : transaction.optString("date"));
                // A missing transaction gives time "" and point 0.
                person.put("point", transaction == null ? 0 : transaction.optInt("amount"));
                person.put("firstTime", firstTime);
                // Round-trips the map through a Gson JSON tree, so the keys must match the names
                // Gson maps to ReferralJoined's fields.
                joined.add(gson.fromJson(gson.toJsonTree(person), ReferralJoined.class));
            }
            Map<String, Object> counts = new HashMap<>();
            // Example: three entries, one without a referree and one with a first_time_user event,
            // give totalUser 2 and totalFirstTimeUser 1.
            counts.put("totalUser", totalUser);
            counts.put("totalFirstTimeUser", totalFirstTimeUser);
            deliver(countsCallback, gson.fromJson(gson.toJsonTree(counts), ReferralCounts.class), null);
            deliver(joinedCallback, joined, null);
        });
    }

    /**
     * Spends the points from the referral bucket.
     */
    public void redeemPoints(int points) {
        // No callback here, so the outcome is never reported.
        branch().redeemRewards(REFERRAL_BUCKET, points);
    }

    public void triggerMobileVerify() {
        branch().userCompletedAction(EVENT_MOBILE_VERIFIED);
    }

    public void triggerShareReferralLink() {
        branch().userCompletedAction(EVENT_SHARE_REFERRAL_LINK);
    }

    /**
     * Stops delivering the answers of the requests still running.
     */
    public synchronized void detach() {
        // Running requests are not cancelled; only their answers are dropped.
        attachedCallbacks.clear();
    }

    /**
     * The Branch SDK, set up on first use.
     */
    private static Branch branch() {
        // Called on every use with the application context.
        return Branch.getAutoInstance(App.context);
    }

    private synchronized void attach(BranchCallback callback) {
        attachedCallbacks.add(callback);
    }

    private void deliver(BranchCallback callback, Object result, Exception error) {
        synchronized (this) {
            // remove takes away one registration, so a callback attached twice gets two answers;
            // it returns false after detach or after an earlier delivery, so no registration is
            // ever answered twice.
            if (!attachedCallbacks.remove(callback)) {
                return;
            }
        }
        // The callback runs outside the lock, so other threads are not held up while it works.
        if (error == null) {
            callback.onDone(result);
        } else {
            callback.onError(error);
        }
    }
}
