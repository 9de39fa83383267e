/*
 * Collects one visitor's activity on one showcase: their opens, each with its own events, and the
 * set of products they have seen. Opens and events are stored keyed by id in SetArrayList, so
 * adding an id again replaces the earlier entry instead of duplicating it. Every summary (unread
 * state, view time, inquiry and order counts, seen share, the product viewing list) is worked out
 * again on each call by walking the opens, so it reflects whatever was added last. The live checks
 * need the showcase set, and the product figures need the catalogue set; without them those
 * methods give false, null, zero or empty results.
 */
package co.lanritra.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What one visitor did with a showcase: their opens of it (from the showcase's visitor-open data
 * and events) and the products they have seen.
 */
public class VisitorOpensObject {

    /**
     * One opening of the showcase by the visitor: when, for how long (seconds), whether the
     * company has looked at it, who the link was for, and its events.
     */
    public static class OpenObject {
        private final String id;
        private long timestampCreated;
        private double totalViewTime;
        /**
         * Starts true, so an open counts as looked at until setRead(false) is called.
         */
        private boolean read = true;
        private DomainTag domainTag;
        /**
         * Keyed by event id, so an event added twice replaces its earlier copy.
         */
        private final SetArrayList<ShowcaseEvent> showcaseEvents = new SetArrayList<>();

        public OpenObject(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public long getTimestampCreated() {
            return timestampCreated;
        }

        public void setTimestampCreated(long timestampCreated) {
            this.timestampCreated = timestampCreated;
        }

        public void setTotalViewTime(double totalViewTime) {
            this.totalViewTime = totalViewTime;
        }

        /**
         * Seconds, rounded.
         */
        public long getTotalViewTime() {
            // Math.round rounds half up, so a stored 12.5 gives 13 and 12.4 gives 12. The fraction
            // is kept in the field, and rounding happens only here.
            return Math.round(totalViewTime);
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public void setDomainTag(DomainTag domainTag) {
            this.domainTag = domainTag;
        }

        public void addShowcaseEvent(ShowcaseEvent showcaseEvent) {
            showcaseEvents.addOrReplace(showcaseEvent.getId(), showcaseEvent);
        }
    }

    /**
     * Also read directly by fillProperties. getVisitor's fallback and isVisitorViewing both need
     * it to be non-null.
     */
    public String visitorId;
    private Catalogue catalogue;
    private Showcase showcase;
    private Visitor visitor;
    private long lastOpenTimestamp;
    private final SetArrayList<OpenObject> openObjects = new SetArrayList<>();
    /**
     * A concurrent key set, so ids can be added and checked from different threads without outside
     * locking.
     */
    private final Set<String> seenProducts = ConcurrentHashMap.newKeySet();

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public Catalogue getCatalogue() {
        return catalogue;
    }

    /**
     * The visitor's catalogue if it has this id; null otherwise.
     */
    public Catalogue getCatalogue(String catalogueId) {
        return catalogue != null && catalogue.getId() != null && catalogue.getId().equals(catalogueId) ? catalogue : null;
    }

    public void setCatalogue(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    public Showcase getShowcase() {
        return showcase;
    }

    public void setShowcase(Showcase showcase) {
        this.showcase = showcase;
    }

    /**
     * The visitor, as set or as last loaded (DataManager.getVisitorForId).
     */
    public Visitor getVisitor() {
        // Falls back to the shared visitor cache by id when no visitor was set. The cached value
        // is returned but not stored, so a later change in the cache shows on the next call.
        if (visitor == null && visitorId != null) {
            return DataManager.visitorCache.get(visitorId);
        }
        return visitor;
    }

    public void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }

    public long getLastOpenTimestamp() {
        return lastOpenTimestamp;
    }

    public void setLastOpenTimestamp(Long lastOpenTimestamp) {
        // A null timestamp is stored as 0, and VisitorViewHolder shows no time-ago text for 0.
        this.lastOpenTimestamp = lastOpenTimestamp == null ? 0 : lastOpenTimestamp;
    }

    public void addOpenObject(OpenObject openObject) {
        // Replaces any open already held under the same id.
        openObjects.addOrReplace(openObject.getId(), openObject);
    }

    public OpenObject getOpenObject(String openId) {
        // A null id returns null without reaching the lookup.
        return openId == null ? null : openObjects.get(openId);
    }

    public SetArrayList<OpenObject> getOpenObjects() {
        return openObjects;
    }

    private OpenObject getLatestOpen(boolean liveOnly) {
        OpenObject latest = null;
        for (OpenObject open : openObjects) {
            // With liveOnly set, skips every open the showcase does not report as live. When no
            // showcase is set it skips all of them, so the result is null.
            if (liveOnly && (showcase == null || !showcase.isLiveOpen(open.getId()))) {
                continue;
            }
            // Strict greater-than keeps the first, in iteration order, of several opens that share
            // the newest timestamp.
            if (latest == null || open.timestampCreated > latest.timestampCreated) {
                latest = open;
            }
        }
        return latest;
    }

    /**
     * The newest of the visitor's opens that is going on now; null when none is.
     */
    public OpenObject getLastLiveOpenObject() {
        return getLatestOpen(true);
    }

    public boolean isVisitorViewing() {
        return showcase != null && visitorId != null && showcase.isVisitorViewing(visitorId);
    }

    /**
     * Who the link the visitor came through was made for (from their newest open that tells);
     * null when no open does.
     */
    public DomainTag getDomainTagObject() {
        DomainTag domainTag = null;
        long newest = Long.MIN_VALUE;
        for (OpenObject open : openObjects) {
            // Opens without a tag are ignored. Starting from Long.MIN_VALUE makes the first tagged
            // open always qualify, and >= lets a later one in iteration order win a tie. For
            // example, tagged opens at 10 and 20 plus an untagged open at 30 give the tag from 20.
            if (open.domainTag != null && open.timestampCreated >= newest) {
                domainTag = open.domainTag;
                newest = open.timestampCreated;
            }
        }
        return domainTag;
    }

    /**
     * Whether any open is not yet looked at.
     */
    public boolean isUnread() {
        for (OpenObject open : openObjects) {
            if (!open.read) {
                return true;
            }
        }
        return false;
    }

    /**
     * Seconds over all opens.
     */
    public long getTotalViewTime() {
        // Adds each open's already rounded seconds, so two opens of 1.4 seconds give 1 + 1 = 2,
        // not a rounded 2.8 = 3.
        long total = 0;
        for (OpenObject open : openObjects) {
            total += open.getTotalViewTime();
        }
        return total;
    }

    /**
     * Records a product as seen; true when it was not seen before.
     */
    public boolean addSeenProduct(String productId) {
        // Null ids are never recorded. A repeated id returns false because the set already holds
        // it.
        return productId != null && seenProducts.add(productId);
    }

    private List<String> getCatalogueProductIds() {
        // Copies the catalogue's product keys into a new list on each call. With no catalogue the
        // list is empty.
        return catalogue == null ? new ArrayList<>() : new ArrayList<>(catalogue.getProductList().keySet());
    }

    /**
     * Counts catalogue products missing from the seen set. Seen ids that are not in the catalogue
     * do not change the count.
     */
    public int getUnseenProductCount() {
        int count = 0;
        for (String productId : getCatalogueProductIds()) {
            if (!seenProducts.contains(productId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The catalogue's (loaded) products the visitor has not seen.
     */
    public ArrayList<Product> getUnseenProducts() {
        ArrayList<Product> unseen = new ArrayList<>();
        for (String productId : getCatalogueProductIds()) {
            if (!seenProducts.contains(productId)) {
                // Products that DataManager.getProduct does not return are left out, so this list
                // can be shorter than getUnseenProductCount.
                Product product = DataManager.getProduct(productId);
                if (product != null) {
                    unseen.add(product);
                }
            }
        }
        return unseen;
    }

    /**
     * How much of the catalogue the visitor has seen, 0 to 100.
     */
    public int getSeenPercentage() {
        List<String> productIds = getCatalogueProductIds();
        // An empty or missing catalogue gives 0, which also keeps the division below from dividing
        // by zero.
        if (productIds.isEmpty()) {
            return 0;
        }
        int seen = 0;
        for (String productId : productIds) {
            if (seenProducts.contains(productId)) {
                seen++;
            }
        }
        // Only catalogue ids are counted as seen, so seen never exceeds the list size. Integer
        // division truncates: 2 of 3 seen gives 200 / 3 = 66.
        return Math.min(100, seen * 100 / productIds.size());
    }

    /**
     * Flattens the events of every open into one new list; events from different opens are all
     * kept.
     */
    private List<ShowcaseEvent> getEvents() {
        List<ShowcaseEvent> events = new ArrayList<>();
        for (OpenObject open : openObjects) {
            events.addAll(open.showcaseEvents);
        }
        return events;
    }

    /**
     * Counts distinct non-empty inquiry ids, so several events about one inquiry count once.
     */
    public int getInquiryCount() {
        Set<String> inquiryIds = new HashSet<>();
        for (ShowcaseEvent event : getEvents()) {
            if (event.getInquiryId() != null && !event.getInquiryId().isEmpty()) {
                inquiryIds.add(event.getInquiryId());
            }
        }
        return inquiryIds.size();
    }

    /**
     * Distinct non-empty order ids across the events of all opens, collected into a new set on
     * each call.
     */
    public Set<String> getOrderIds() {
        Set<String> orderIds = new HashSet<>();
        for (ShowcaseEvent event : getEvents()) {
            if (event.getOrderId() != null && !event.getOrderId().isEmpty()) {
                orderIds.add(event.getOrderId());
            }
        }
        return orderIds;
    }

    /**
     * One entry per product the visitor looked at, the most recently looked at first.
     */
    public SetArrayList<OpenProductViewingEventsAdapter.ProductViewingObject> getSortedAndCollatedProductViewingObjects() {
        // Per product id, keeps the newest timestamp of a product-viewing event and the Product
        // from that event. Events of other types, and events without a product or product id, are
        // skipped.
        HashMap<String, Long> lastViewed = new HashMap<>();
        HashMap<String, Product> products = new HashMap<>();
        for (ShowcaseEvent event : getEvents()) {
            Product product = event.getProduct();
            if (product == null || product.getId() == null
                    || event.getShowcaseEventType() != ShowcaseEvent.ShowcaseEventType.VIEWING_NOW_PRODUCT) {
                continue;
            }
            Long previous = lastViewed.get(product.getId());
            // Strict > means that on equal timestamps the first event met keeps its Product.
            if (previous == null || event.getTimestamp_created() > previous) {
                lastViewed.put(product.getId(), event.getTimestamp_created());
                products.put(product.getId(), product);
            }
        }
        List<String> productIds = new ArrayList<>(lastViewed.keySet());
        // Sorts newest first, so views last at 300, 100 and 200 come out in the order 300, 200,
        // 100.
        productIds.sort((id1, id2) -> Long.compare(lastViewed.get(id2), lastViewed.get(id1)));
        SetArrayList<OpenProductViewingEventsAdapter.ProductViewingObject> collated = new SetArrayList<>();
        for (String productId : productIds) {
            // Only the product is set on each entry; its other fields keep what the
            // ProductViewingObject constructor gives them.
            OpenProductViewingEventsAdapter.ProductViewingObject viewingObject = new OpenProductViewingEventsAdapter.ProductViewingObject();
            viewingObject.product = products.get(productId);
            collated.add(productId, viewingObject);
        }
        return collated;
    }

    public static void fillProperties(VisitorOpensObject visitorOpensObject, HashMap<String, Object> properties) {
        // A null object adds nothing and leaves the caller's map untouched.
        if (visitorOpensObject == null) {
            return;
        }
        // visitor_id is put even when it is null.
        properties.put("visitor_id", visitorOpensObject.visitorId);
        // showcase_id is left out entirely, not set to null, when no showcase is set.
        if (visitorOpensObject.showcase != null) {
            properties.put("showcase_id", visitorOpensObject.showcase.getId());
        }
        properties.put("opens_count", visitorOpensObject.openObjects.size());
        // The sum of the rounded seconds of each open, as getTotalViewTime works it out.
        properties.put("total_view_time", visitorOpensObject.getTotalViewTime());
    }
}
