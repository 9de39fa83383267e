/*
 * Gathers what is known about one visitor of one catalogue. The opens are kept by open id, each as
 * a ShowcaseVisitorData filled through getVisitor. Alongside them sit the links' last-open flags,
 * the products seen, a live flag and the visitor's record. The derived getters scan the opens each
 * time they are called: total and latest view time, unread state, name and unread list.
 * lastOpenIds limits which opens count as the latest.
 */
package co.lanritra.app.repository.visitors.model;

import co.lanritra.app.repository.network.model.UnreadOpensModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything known about one visitor of one catalogue, gathered from the visitor's opens of the
 * catalogue's links, the products they saw, whether they are on the page now, and the visitor's
 * own record. catalogueVisitor is the catalogue id followed by the visitor id.
 */
public class CatalogueVisitorData {

    private String catalogueVisitor;
    private Long lastOpenTimestamp;
    /**
     * Starts false and never holds null, because setLive maps null to false.
     */
    private Boolean live = false;
    private VisitorData visitorData;
    /**
     * Keyed by open id; its size is the number of opens.
     */
    private final HashMap<String, ShowcaseVisitorData> showcaseVisitorDataHashMap = new HashMap<>();
    /**
     * Open id to whether that open is its link's last open. While empty, every open counts toward
     * the latest.
     */
    private final HashMap<String, Boolean> lastOpenIds = new HashMap<>();
    /**
     * A set, so the same product seen in several opens counts once.
     */
    private final Set<String> productsSeen = new HashSet<>();

    public String getCatalogueVisitor() {
        return catalogueVisitor;
    }

    public void setCatalogueVisitor(String catalogueVisitor) {
        this.catalogueVisitor = catalogueVisitor;
    }

    public Long getLastOpenTimestamp() {
        return lastOpenTimestamp;
    }

    public void setLastOpenTimestamp(Long lastOpenTimestamp) {
        // Each of the visitor's links reports its own last open; the latest one is kept.
        if (this.lastOpenTimestamp == null || (lastOpenTimestamp != null && lastOpenTimestamp > this.lastOpenTimestamp)) {
            // With 500 stored, 300 or null leave it at 500. While nothing is stored, any value is
            // taken, null included.
            this.lastOpenTimestamp = lastOpenTimestamp;
        }
    }

    /**
     * Records the last open of one of the catalogue's links.
     */
    public void addLastOpenId(String openId, boolean isLastOpen) {
        // Writing the same open id again replaces its flag.
        lastOpenIds.put(openId, isLastOpen);
    }

    public void addProduct(String productId) {
        productsSeen.add(productId);
    }

    public int getTotalProductSeen() {
        return productsSeen.size();
    }

    public Boolean getLive() {
        return live;
    }

    public void setLive(Boolean live) {
        // Null and false both store false.
        this.live = live != null && live;
    }

    public VisitorData getVisitorData() {
        return visitorData;
    }

    public void setVisitorData(VisitorData visitorData) {
        this.visitorData = visitorData;
    }

    /**
     * The data of one open, created empty the first time the open is seen.
     */
    public ShowcaseVisitorData getVisitor(String openId) {
        // Creates and stores an empty entry, so reading an open id that was never seen still adds
        // it to the history count.
        ShowcaseVisitorData data = showcaseVisitorDataHashMap.get(openId);
        if (data == null) {
            data = new ShowcaseVisitorData();
            showcaseVisitorDataHashMap.put(openId, data);
        }
        return data;
    }

    public HashMap<String, ShowcaseVisitorData> getShowcaseVisitorDataHashMap() {
        return showcaseVisitorDataHashMap;
    }

    /**
     * Number of times the visitor opened the catalogue.
     */
    public int getHistory() {
        return showcaseVisitorDataHashMap.size();
    }

    /**
     * Seconds spent on the catalogue over all opens.
     */
    public int getTotalViewTime() {
        // Sums the raw seconds and rounds once, so opens of 1.4 and 1.4 give 3 rather than 2.
        // Opens without a view time are skipped.
        double total = 0;
        for (ShowcaseVisitorData data : showcaseVisitorDataHashMap.values()) {
            if (data.getTotalViewTime() != null) {
                total += data.getTotalViewTime();
            }
        }
        return (int) Math.round(total);
    }

    /**
     * Seconds spent in the latest open.
     */
    public int getLastViewTime() {
        // Returns 0 when no open qualifies, including when lastOpenIds has entries but none of
        // them is true.
        ShowcaseVisitorData latest = getLatestOpen();
        if (latest == null || latest.getTotalViewTime() == null) {
            return 0;
        }
        return (int) Math.round(latest.getTotalViewTime());
    }

    /**
     * True while the visitor has an open the seller has not seen yet.
     */
    public Boolean getRead() {
        for (ShowcaseVisitorData data : showcaseVisitorDataHashMap.values()) {
            // Only an explicit false counts. A null read flag is treated as read, so a visitor
            // whose flags are all null returns false.
            if (Boolean.FALSE.equals(data.getRead())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name the visitor gave on the catalogue page, from the latest open that has one.
     */
    public String getMaybeName() {
        // Skips null and empty names. Among the rest, the newest creation time wins, and a missing
        // time counts as 0. With A at 10 and B without a time, A wins. On equal times, the first
        // in the map's unspecified order is kept.
        String name = null;
        long nameTimestamp = Long.MIN_VALUE;
        for (ShowcaseVisitorData data : showcaseVisitorDataHashMap.values()) {
            if (data.getCustomerName() != null && !data.getCustomerName().isEmpty()) {
                long timestamp = data.getTimestampCreated() != null ? data.getTimestampCreated() : 0;
                if (name == null || timestamp > nameTimestamp) {
                    name = data.getCustomerName();
                    nameTimestamp = timestamp;
                }
            }
        }
        return name;
    }

    /**
     * The opens of this visitor that are not read yet, to be marked read on the server.
     */
    public List<UnreadOpensModel> getUnreadOpenIds(String visitorId) {
        List<UnreadOpensModel> unread = new ArrayList<>();
        for (Map.Entry<String, ShowcaseVisitorData> entry : showcaseVisitorDataHashMap.entrySet()) {
            // Same rule as getRead: only an explicit false is listed. Each entry carries the
            // open's showcase id, the given visitor id and the open id.
            if (Boolean.FALSE.equals(entry.getValue().getRead())) {
                unread.add(new UnreadOpensModel(entry.getValue().getShowcaseId(), visitorId, entry.getKey()));
            }
        }
        return unread;
    }

    /**
     * The newest open by creation time, among those allowed by lastOpenIds, or null if none is
     * allowed.
     */
    private ShowcaseVisitorData getLatestOpen() {
        ShowcaseVisitorData latest = null;
        long latestTimestamp = Long.MIN_VALUE;
        for (Map.Entry<String, ShowcaseVisitorData> entry : showcaseVisitorDataHashMap.entrySet()) {
            // The links' last opens are preferred; without them every open is considered.
            if (!lastOpenIds.isEmpty() && !Boolean.TRUE.equals(lastOpenIds.get(entry.getKey()))) {
                continue;
            }
            // A missing creation time counts as 0, so such an open loses to any open that has a
            // time.
            long timestamp = entry.getValue().getTimestampCreated() != null ? entry.getValue().getTimestampCreated() : 0;
            if (latest == null || timestamp > latestTimestamp) {
                latest = entry.getValue();
                latestTimestamp = timestamp;
            }
        }
        return latest;
    }
}
