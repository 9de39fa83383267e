/*
 * Mirrors one showcase record from the Firebase Realtime Database: a raw key-value map read and
 * written through typed accessors, plus in-memory state built from visitor opens and per-visitor
 * events. fetchVisitors reads the showcase-visitor-open node once, hands each child to
 * handleVisitor, then attaches a live child listener starting at the newest open timestamp seen;
 * fetchEventsForVisitor and fetchVisitorSeenData follow the same read-once-then-listen pattern per
 * visitor. handleEvent stores each ShowcaseEvent by id, enriches some types through product,
 * inquiry and order lookups, attaches them to the visitor's VisitorOpensObject and announces them
 * on the EventBus. Boolean guards make each public fetch run at most once per instance, and the
 * showcase-wide timestamp setters keep maxima so live listeners start where the initial read
 * ended. Counting getters derive their figures from the stored events, and several setters write
 * both the local map and the database.
 */
package co.lanritra.app;

import android.text.TextUtils;
import android.util.Log;

import co.lanritra.app.repository.network.product.ProductManager;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;

public class Showcase {
    /**
     * Raw field map of the showcase record; getData, getString and the typed getters read from it,
     * and setDataObject can swap the whole map, after which every getter reads the new one.
     */
    private HashMap<String, Object> dataObject = new HashMap<>();
    /**
     * Resolved user and company objects are held apart from the id strings kept in dataObject;
     * their setters do not touch those ids.
     */
    private User sentByUser;
    private Company sentToCompany;
    private User sentToUser;
    private Company sentByCompany;
    /**
     * Catalogues keyed by catalogue id. Many paths read the entry at index 0 and link it into
     * VisitorOpensObject instances, so they rely on that entry being present before events or
     * visitors are handled.
     */
    private SetArrayList<Catalogue> catalogues = new SetArrayList<>();
    /**
     * Atomic so increments and decrements from different threads need no lock; it changes only
     * through the setters below and is not derived from events.
     */
    private AtomicInteger viewingNowCount = new AtomicInteger(0);
    /**
     * Copy-on-write lists let readers call contains while other threads add or remove. Duplicates
     * are allowed, so an id added twice is still present after one removal.
     */
    private CopyOnWriteArrayList<String> liveVisitorsList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> liveOpensList = new CopyOnWriteArrayList<>();
    /**
     * Per-visitor aggregate keyed by visitor id, created lazily by handleVisitor,
     * handleProductSeen or an event processor, whichever runs first for that visitor.
     */
    private SetArrayList<VisitorOpensObject> visitorOpensObjects = new SetArrayList<>();
    /**
     * Timestamp of the most recently handled event per visitor, read as the startAt value when the
     * live per-visitor listeners are attached.
     */
    private ConcurrentHashMap<String, Long> lastEventTimestampForVisitors = new ConcurrentHashMap<>();
    /**
     * Showcase-wide timestamps; their synchronized setters only move them forward.
     */
    private long last_opened_timestamp = 0L;
    private long last_visitor_timestamp = 0L;
    private long last_event_timestamp = 0L;
    /**
     * Set by fetchEvents before its read is sent; nothing in this class clears it, so later calls
     * are no-ops even if the first read was cancelled.
     */
    boolean eventsFetched = false;
    private ConcurrentHashMap<String, ShowcaseEvent> showcaseEvents = new ConcurrentHashMap<>();
    /**
     * Starts true and is cleared by the first handleEvent call, whether or not that snapshot held
     * a value or its event was kept.
     */
    boolean showcaseEventsLoading = true;
    /**
     * Visitor id to that visitor's open map after handleVisitor has stripped the bookkeeping keys,
     * leaving only open ids mapped to open details.
     */
    public HashMap<String, Object> visitorOpenMap = new HashMap<>();
    /**
     * Visitor ids recorded by handleVisitor; the result of addOrReplace here decides whether
     * NewVisitorNotification is posted.
     */
    public SetArrayList<String> visitors = new SetArrayList<>();
    /**
     * Guard for fetchVisitors, set before the request is made.
     */
    private boolean alreadyFetched = false;
    /**
     * Per-visitor guards for fetchVisitorSeenData and fetchEventsForVisitor; a visitor absent from
     * the map or mapped to false has not been fetched yet.
     */
    HashMap<String, Boolean> visitorSeenDataFetched = new HashMap<>();
    HashMap<String, Boolean> visitorEventsFetched = new HashMap<>();
    /**
     * Latest OPENED event by timestamp_created, maintained by handleEvent.
     */
    private ShowcaseEvent lastOpenedShowcaseEvent = null;

    public HashMap<String, Object> getDataObject() {
        return dataObject;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object getData(String key) {
        if(dataObject.containsKey(key)) {
            return dataObject.get(key);
        } else {
            return null;
        }
    }

    /**
     * Non-string values come back through toString, and an empty result is reported as null, so
     * callers can treat missing and empty alike.
     */
    public String getString(String key) {
        if(dataObject.containsKey(key)) {
            if(dataObject.get(key).toString().isEmpty()) {
                return null;
            } else {
                return dataObject.get(key).toString();
            }
        } else {
            return null;
        }
    }

    /**
     * Changes only the local map; nothing in this method writes to the database.
     */
    public void putData(String key, Object data) {
        dataObject.put(key, data);
    }

    public String getLastViewingNowProductEvent() {
        return getString("lastViewingNowProductEvent");
    }

    /**
     * Adds up viewing_since across every stored VIEWING_NOW_PRODUCT event whose detail productId
     * matches, for all visitors. For example, two such events with 12.5 and 30 give 42.5; other
     * event types are skipped, and 0 is returned when none match.
     */
    public double getProductViewTime(String productId) {
        double viewTime = 0;
        ArrayList<ShowcaseEvent> showcaseEvents = new ArrayList<>(getShowcaseEvents().values());
        for(ShowcaseEvent showcaseEvent : showcaseEvents) {
            switch (showcaseEvent.getShowcaseEventType()) {
                case VIEWING_NOW_PRODUCT:
                    if(((String)showcaseEvent.getDetail().get("productId")).equals(productId)) {
                        // viewing_since goes through toString before parsing, so both numeric and
                        // string values in the detail map are accepted.
                        viewTime += Double.parseDouble(showcaseEvent.getDetail().get("viewing_since").toString());
                    }
                    break;
            }
        }
        return viewTime;
    }

    /**
     * Same summation as getProductViewTime but over VIEWING events, regardless of product or
     * visitor.
     */
    @Deprecated
    public double getViewTime() {
        ArrayList<ShowcaseEvent> showcaseEvents = new ArrayList<>(getShowcaseEvents().values());
        double viewTime = 0.0d;
        for(ShowcaseEvent showcaseEvent : showcaseEvents) {
            switch (showcaseEvent.getShowcaseEventType()) {
                case VIEWING:
                    viewTime += Double.parseDouble(showcaseEvent.getDetail().get("viewing_since").toString());
                    break;
            }
        }
        return viewTime;
    }

    public boolean areShowcaseEventsLoading() {
        return showcaseEventsLoading;
    }

    /**
     * Turns one event snapshot into a stored ShowcaseEvent and returns a promise that settles once
     * any type-specific enrichment finishes. Snapshots without a value, or whose event lacks a
     * showcase id, visitor id or event type, resolve to null and change nothing apart from the
     * loading flag. With notifyBulkEvent true a NewShowcaseEvent is posted per event once it is
     * ready; fetchEventsForVisitor passes false and posts a single NewShowcaseBulkEvent after all
     * promises finish instead.
     */
    private Promise handleEvent(final DataSnapshot dataSnapshot, boolean notifyBulkEvent) {
        final Deferred<ShowcaseEvent, Exception, Void> deferred = new DeferredObject<>();
        // Cleared before the null check, so even an empty snapshot ends the loading state reported
        // by areShowcaseEventsLoading.
        showcaseEventsLoading = false;
        if(dataSnapshot.getValue() != null) {
            final String eventId = dataSnapshot.getKey();
            ShowcaseEvent showcaseEvent = new ShowcaseEvent();
            // An event already stored under this key is reused and its data replaced, so
            // VisitorOpensObject entries holding the same instance see the update instead of a
            // stale copy.
            if(getShowcaseEvents().get(eventId) != null) {
                showcaseEvent = getShowcaseEvents().get(eventId);
            }
            showcaseEvent.dataObject = (HashMap<String, Object>) dataSnapshot.getValue();
            // The required fields are checked after the data is written into the object, so a
            // reused event that fails the check keeps the new data in the stored map but is not
            // re-stored or re-dispatched.
            if(TextUtils.isEmpty(showcaseEvent.getShowcaseId())
                    || TextUtils.isEmpty(showcaseEvent.getVisitorId())
                    || TextUtils.isEmpty(showcaseEvent.getEvent_type())) {
                deferred.resolve(null);
                return deferred.promise();
            }
            if(showcaseEvent.getShowcaseEventType().equals(ShowcaseEvent.ShowcaseEventType.OPENED)) {
                // The first OPENED event sets this field, and a later one replaces it only when the
                // stored event is older.
                if(getLastOpenedShowcaseEvent() == null || getLastOpenedShowcaseEvent().getTimestamp_created() < showcaseEvent.getTimestamp_created()) {
                    setLastOpenedShowcaseEvent(showcaseEvent);
                    // The catalogue at index 0 receives the same event, so its own last-opened
                    // value follows the showcase's.
                    getCatalogues().get(0).setLastOpenedShowcaseEvent(showcaseEvent);
                }
            }
                // The showcase-wide value only grows, but the per-visitor value is overwritten by
                // each handled event, so handling an older event after a newer one lowers it;
                // startFetchingVisitorEvents reads that value as its start point.
                setLastEventTimestamp(showcaseEvent.getTimestamp_created());
                setLastEventTimestampForVisitor(showcaseEvent.getVisitorId(), showcaseEvent.getTimestamp_created());
                // Stored only after the required-field check, so rejected events never reach the
                // counts and status derived from this map.
                getShowcaseEvents().put(showcaseEvent.getId(), showcaseEvent);

                Promise promise = null;
                // Three branches get async processing: VIEWING_NOW_PRODUCT, PRODUCT_SELECTED or
                // PRODUCT_UNSELECTED, and VIEWING; every other type resolves at once below.
                if (showcaseEvent.getShowcaseEventType().equals(ShowcaseEvent.ShowcaseEventType.VIEWING_NOW_PRODUCT)) {
                    promise = processViewingNowProductEvent(showcaseEvent);
                } else if(showcaseEvent.getShowcaseEventType().equals(ShowcaseEvent.ShowcaseEventType.PRODUCT_SELECTED)
                        || showcaseEvent.getShowcaseEventType().equals(ShowcaseEvent.ShowcaseEventType.PRODUCT_UNSELECTED)) {
                    promise = processProductSelectedOrUnselectedEvent(showcaseEvent);
                } else if(showcaseEvent.getShowcaseEventType().equals(ShowcaseEvent.ShowcaseEventType.VIEWING)) {
                    promise = processViewingNowEvent(showcaseEvent);
                }
                if (promise != null) {
                    // The notification waits for the enriched event, so listeners see product,
                    // inquiry and order already set; a null result is not announced.
                    if (notifyBulkEvent) {
                        promise.then(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                if (result instanceof ShowcaseEvent) {
                                    EventBus.getDefault().post(new NewShowcaseEvent(((ShowcaseEvent) result)));
                                }
                            }
                        });
                    }
                    return promise;
                } else {
                    // Types without enrichment are announced and resolved immediately with the
                    // stored event.
                    if(notifyBulkEvent) {
                        EventBus.getDefault().post(new NewShowcaseEvent(showcaseEvent));
                    }
                    deferred.resolve(showcaseEvent);
                    return deferred.promise();
                }
        } else {
            deferred.resolve(null);
            return deferred.promise();
        }
    }

    /**
     * Records a VIEWING event under its visitor and open id, creating the VisitorOpensObject and
     * OpenObject on first sight. The open's total view time is replaced, not added to, with
     * viewing_since rounded to a whole number, for example 12.6 becomes 13, so the last processed
     * VIEWING event for an open sets its total. An event with no detail map resolves unchanged.
     */
    private Promise<ShowcaseEvent, Exception, Void> processViewingNowEvent(ShowcaseEvent showcaseEvent) {
        DeferredObject<ShowcaseEvent, Exception, Void> deferredObject = new DeferredObject<>();
        if(showcaseEvent.getDetail() != null) {
            final String visitorId = showcaseEvent.getVisitorId();
            final String open_id = showcaseEvent.getOpenId();
            VisitorOpensObject visitorOpensObject = getVisitorOpensObjects().get(visitorId);
            if(visitorOpensObject == null) {
                visitorOpensObject = new VisitorOpensObject();
                getVisitorOpensObjects().addOrReplace(visitorId, visitorOpensObject);
            }
            // Catalogue, showcase and visitor id are set again on every call, not only when the
            // object is created.
            visitorOpensObject.setCatalogue(getCatalogues().get(0));
            visitorOpensObject.setShowcase(this);
            visitorOpensObject.setVisitorId(visitorId);


            VisitorOpensObject.OpenObject openObject = visitorOpensObject.getOpenObject(open_id);
            if(openObject == null) {
                openObject = new VisitorOpensObject.OpenObject(open_id);
                visitorOpensObject.addOpenObject(openObject);
            }
            openObject.setTotalViewTime(Math.round(showcaseEvent.getViewingSince()));
            openObject.addShowcaseEvent(showcaseEvent);
            deferredObject.resolve(showcaseEvent);
        } else {
            deferredObject.resolve(showcaseEvent);
        }
        return deferredObject.promise();
    }

    /**
     * Looks up the product named by detail productId through ProductManager and, once found,
     * stores it on the event and adds the event to its visitor's open. The deferred resolves only
     * after that bookkeeping, so handleEvent's notification sees the product already attached.
     */
    private Promise<ShowcaseEvent, Exception, Void> processViewingNowProductEvent(final ShowcaseEvent finalEvent) {
        final DeferredObject<ShowcaseEvent, Exception, Void> deferredObject = new DeferredObject<>();
        final Showcase self = this;
        // If the detail has no productId, or the product lookup fails, the deferred resolves with
        // the event unenriched, so a when() over this promise in fetchEventsForVisitor completes.
        if(finalEvent.getDetail() != null) {
                if (finalEvent.getDetail().get("productId") != null) {
                    final String productId = (String) finalEvent.getDetail().get("productId");
                    Promise<Product, Exception, Void> promise = ProductManager.getInstance().getProductPromise(productId, true);
                    promise.then(new DoneCallback<Product>() {
                        @Override
                        public void onDone(Product product) {
                            finalEvent.setProduct(product);
                            final String visitorId = finalEvent.getVisitorId();
                            final String open_id = finalEvent.getOpenId();
                            VisitorOpensObject visitorOpensObject = getVisitorOpensObjects().get(visitorId);
                            if(visitorOpensObject == null) {
                                visitorOpensObject = new VisitorOpensObject();
                                getVisitorOpensObjects().addOrReplace(visitorId, visitorOpensObject);
                            }
                            visitorOpensObject.setCatalogue(getCatalogues().get(0));
                            visitorOpensObject.setShowcase(self);
                            visitorOpensObject.setVisitorId(visitorId);
                            VisitorOpensObject.OpenObject openObject = visitorOpensObject.getOpenObject(open_id);
                            if(openObject == null) {
                                openObject = new VisitorOpensObject.OpenObject(open_id);
                                visitorOpensObject.addOpenObject(openObject);
                            }

                            openObject.addShowcaseEvent(finalEvent);
                            deferredObject.resolve(finalEvent);
                        }
                    }, new FailCallback<Exception>() {
                        @Override
                        public void onFail(Exception e) {
                            deferredObject.resolve(finalEvent);
                        }
                    });
                } else {
                    deferredObject.resolve(finalEvent);
                }
        } else {
            deferredObject.resolve(finalEvent);
        }
        return deferredObject.promise();
    }

    /**
     * Enriches PRODUCT_SELECTED and PRODUCT_UNSELECTED events with their product and, when the
     * detail names them, the inquiry and order ids returned by DataManager, then adds the event to
     * its visitor's open. Detail keys here are product_id, inquiry_id and order_id, unlike the
     * productId key read for viewing events.
     */
    private Promise<ShowcaseEvent, Exception, Void> processProductSelectedOrUnselectedEvent(final ShowcaseEvent showcaseEvent) {
        final DeferredObject<ShowcaseEvent, Exception, Void> deferredObject = new DeferredObject<>();
        final Showcase self = this;
        if(showcaseEvent.getDetail() != null) {
            // The list gets exactly three promises in the order product, inquiry, order; when a
            // key is absent an already-resolved null placeholder takes its slot, so indices 0, 1
            // and 2 of MultipleResults line up with those lookups.
            ArrayList<Promise> promises = new ArrayList<>();
            if (showcaseEvent.getDetail().get("product_id") != null) {
                final String productId = (String) showcaseEvent.getDetail().get("product_id");
                Promise<Product, Exception, Void> promise = ProductManager.getInstance().getProductPromise(productId, true);
                promises.add(promise);
            } else {
                Deferred<Product, Exception, Void> temporaryDef = new DeferredObject<>();
                temporaryDef.resolve(null);
                promises.add(temporaryDef.promise());
            }

            if(showcaseEvent.getDetail().get("inquiry_id") != null) {
                final String inquiryId = (String) showcaseEvent.getDetail().get("inquiry_id");
                Promise inquiryPromise = DataManager.getInquiryForId(inquiryId);
                promises.add(inquiryPromise);
            } else {
                // Placeholders for inquiry and order reuse a Product-typed deferred; only the null
                // value reaches the done handler, which checks for null before any cast.
                Deferred<Product, Exception, Void> temporaryDef = new DeferredObject<>();
                temporaryDef.resolve(null);
                promises.add(temporaryDef.promise());
            }

            if(showcaseEvent.getDetail().get("order_id") != null) {
                final String orderId = (String) showcaseEvent.getDetail().get("order_id");
                Promise orderPromise = DataManager.getOrderForId(orderId);
                promises.add(orderPromise);
            } else {
                Deferred<Product, Exception, Void> temporaryDef = new DeferredObject<>();
                temporaryDef.resolve(null);
                promises.add(temporaryDef.promise());
            }

            DefaultDeferredManager dm = new DefaultDeferredManager();
            // when() rejects if any lookup fails; the fail handler then resolves the event's
            // deferred without enrichment.
            Promise p = dm.when(promises.toArray(new Promise[promises.size()]));
            p.then(new DoneCallback<MultipleResults>() {
                   @Override
                   public void onDone(MultipleResults results) {
                       Product product = null;
                       String inquiryId = null;
                       String orderId = null;
                       // Each slot is checked for both a missing entry and a null result, so a
                       // placeholder leaves the matching local as null.
                       if(results.get(0) != null && results.get(0).getResult() != null) {
                           product = (Product) results.get(0).getResult();
                       }

                       if(results.get(1) != null && results.get(1).getResult() != null) {
                           // Inquiry and order lookups are cast to String; empty ids are skipped
                           // below, so the event keeps whatever inquiry or order id it already
                           // had.
                           inquiryId = (String) results.get(1).getResult();
                       }

                       if(results.get(2) != null && results.get(2).getResult() != null) {
                           orderId = (String) results.get(2).getResult();
                       }

                       if(inquiryId != null && !inquiryId.isEmpty()) {
                           showcaseEvent.setInquiryId(inquiryId);
                       }

                       if(orderId != null && !orderId.isEmpty()) {
                           showcaseEvent.setOrderId(orderId);
                       }

                       showcaseEvent.setProduct(product);
                       final String visitorId = showcaseEvent.getVisitorId();
                       final String open_id = showcaseEvent.getOpenId();
                       // Same lookup-or-create and relinking as processViewingNowEvent, done
                       // inside the callback so the open receives the event only after enrichment.
                       VisitorOpensObject visitorOpensObject = getVisitorOpensObjects().get(visitorId);
                       if(visitorOpensObject == null) {
                           visitorOpensObject = new VisitorOpensObject();
                           getVisitorOpensObjects().addOrReplace(visitorId, visitorOpensObject);
                       }
                       visitorOpensObject.setCatalogue(getCatalogues().get(0));
                       visitorOpensObject.setShowcase(self);
                       visitorOpensObject.setVisitorId(visitorId);
                       VisitorOpensObject.OpenObject openObject = visitorOpensObject.getOpenObject(open_id);
                       if(openObject == null) {
                           openObject = new VisitorOpensObject.OpenObject(open_id);
                           visitorOpensObject.addOpenObject(openObject);
                       }

                       openObject.addShowcaseEvent(showcaseEvent);
                       deferredObject.resolve(showcaseEvent);
                   }
               }
            );
            p.fail(new FailCallback() {
                @Override
                public void onFail(Object result) {
                    deferredObject.resolve(showcaseEvent);
                }
            });
        } else {
            deferredObject.resolve(showcaseEvent);
        }
        return deferredObject.promise();
    }


    /**
     * Folds one child of showcase-visitor-open into visitor state. Non-map children, such as the
     * scalar last_visitor_timestamp that fetchVisitors also passes in, are ignored by the
     * instanceof check. After the bookkeeping keys are stripped, each remaining key is taken as an
     * open id whose value must itself be a map, or the cast in the loop fails.
     */
    public void handleVisitor(DataSnapshot visitorSnapshot) {
        final String visitorId = visitorSnapshot.getKey();
        if(visitorSnapshot.getValue() instanceof HashMap) {
            if(visitorSnapshot.getValue() == null) {
                return;
            } else {
                final HashMap<String, Object> visitorObject = (HashMap<String, Object>) visitorSnapshot.getValue();
                // The map from the snapshot is edited in place: last_open_id, last_open_timestamp
                // and latest_timestamp are removed so only open entries remain for the loop and
                // for visitorOpenMap.
                visitorObject.remove("last_open_id");
                Long lastOpenTimestamp = 0L;
                if(visitorObject.containsKey("last_open_timestamp")) {
                    if(visitorObject.get("last_open_timestamp") != null) {
                        // Concatenating with an empty string lets Long.parseLong accept a Long, an
                        // Integer or a numeric string alike.
                        Long openTimestamp = Long.parseLong("" + visitorObject.get("last_open_timestamp"));
                        setLastOpenedTimestamp(openTimestamp);
                        // The catalogue receives the showcase's stored maximum for its opened
                        // timestamp but this visitor's raw value for its visitor timestamp; for
                        // example, with 500 stored and 300 arriving, the catalogue is given 500
                        // and 300.
                        getCatalogues().get(0).setLastOpenedTimestamp(last_opened_timestamp);
                        getCatalogues().get(0).setLastVisitorTimestamp(openTimestamp);
                        setLastVisitorTimestamp(openTimestamp);
                        // lastOpenTimestamp stays 0 when the stored value is zero or negative.
                        if(openTimestamp > 0) {
                            lastOpenTimestamp = openTimestamp;
                        }
                        visitorObject.remove("last_open_timestamp");
                    }
                }
                visitorObject.remove("latest_timestamp");
                visitorOpenMap.put(visitorId, visitorObject);
                VisitorOpensObject visitorOpensObject = visitorOpensObjects.get(visitorId);
                if(visitorOpensObject == null) {
                    visitorOpensObject = new VisitorOpensObject();
                    visitorOpensObjects.add(visitorId, visitorOpensObject);
                }
                visitorOpensObject.setCatalogue(getCatalogues().get(0));
                visitorOpensObject.setShowcase(this);
                visitorOpensObject.setVisitorId(visitorId);
                // Set on every pass, so a changed child overwrites this visitor's previous last
                // open time, possibly with 0.
                visitorOpensObject.setLastOpenTimestamp(lastOpenTimestamp);
                // Existing OpenObjects are updated in place; fields missing from the snapshot keep
                // their previous values.
                for(String openObjectId : visitorObject.keySet()) {
                    HashMap<String, Object> openObjectHashMap = (HashMap<String, Object>)visitorObject.get(openObjectId);
                    VisitorOpensObject.OpenObject openObject = visitorOpensObject.getOpenObject(openObjectId);
                    if(openObject == null) {
                        openObject =  new VisitorOpensObject.OpenObject(openObjectId);
                        visitorOpensObject.addOpenObject(openObject);
                    }
                    if(openObjectHashMap.get("timestamp_created") != null) {
                        openObject.setTimestampCreated(Long.parseLong("" + openObjectHashMap.get("timestamp_created")));
                    }
                    if(openObjectHashMap.get("total_view_time") != null) {
                        openObject.setTotalViewTime(Double.parseDouble("" + openObjectHashMap.get("total_view_time")));
                    }
                    // Only an explicit Boolean false sets read to false; true, a non-Boolean or a
                    // missing key leaves the read state unchanged.
                    if(openObjectHashMap.get("read") != null) {
                        if(openObjectHashMap.get("read") instanceof Boolean) {
                            if(openObjectHashMap.get("read").equals(false)) {
                                openObject.setRead(false);
                            }
                        }
                    }

                    // The domain tag map is copied field by field into a new DomainTag, replacing
                    // any earlier tag on this open.
                    if(openObjectHashMap.containsKey("domainTag") && openObjectHashMap.get("domainTag") != null) {
                        HashMap<String, String> domainTagObject = (HashMap<String, String>) openObjectHashMap.get("domainTag");
                        DomainTag domainTag = new DomainTag();
                        domainTag.setQs_phone_country(domainTagObject.get("qs_phone_country"));
                        domainTag.setQs_phone_number(domainTagObject.get("qs_phone_number"));
                        domainTag.setShowcaseId(domainTagObject.get("showcaseId"));
                        domainTag.setQs_customer_name(domainTagObject.get("qs_customer_name"));
                        openObject.setDomainTag(domainTag);
                    }
                }

                // Catalogue-level bookkeeping and both notifications run only when the showcase
                // has exactly one catalogue; with none or several, the visitor is recorded only on
                // the showcase.
                if(getCatalogues().size() == 1) {
                    getCatalogues().get(0).putVisitorOpenMap(getId(), visitorId, visitorObject);
                    getCatalogues().get(0).addVisitor(getId(), visitorId);
                    // NewVisitorNotification is posted only when addOrReplace returns true, while
                    // NewShowcaseVisitorNotification is posted on every pass through here.
                    if(visitors.addOrReplace(visitorId, visitorId)) {
                        EventBus.getDefault().post(new NewVisitorNotification(getCatalogues().get(0), this, visitorId));
                    }
                    EventBus.getDefault().post(new NewShowcaseVisitorNotification(getCatalogues().get(0), this, visitorId));
                }
            }
        }
    }

    /**
     * Moves forward only: with 100 stored, a call with 90 keeps 100 and a call with 120 stores
     * 120. Synchronized so two threads cannot lose the larger value between the compare and the
     * write.
     */
    public synchronized void setLastEventTimestamp(long last_event_timestamp) {
        if(last_event_timestamp > this.last_event_timestamp) {
            this.last_event_timestamp = last_event_timestamp;
        }
    }

    /**
     * Same forward-only rule as setLastEventTimestamp.
     */
    public synchronized void setLastOpenedTimestamp(long last_opened_timestamp) {
        if(last_opened_timestamp > this.last_opened_timestamp) {
            this.last_opened_timestamp = last_opened_timestamp;
        }
    }

    public synchronized void setLastVisitorTimestamp(long last_visitor_timestamp) {
        if(last_visitor_timestamp > this.last_visitor_timestamp) {
            this.last_visitor_timestamp = last_visitor_timestamp;
        }
    }

    public long getLastOpenedTimestamp() {
        return last_opened_timestamp;
    }

    public long getLastVisitorTimestamp() {
        return last_visitor_timestamp;
    }

    public long getLastEventTimestamp() {
        return last_event_timestamp;
    }

    /**
     * Unlike the showcase-wide setters this overwrites rather than keeping the larger value.
     */
    public void setLastEventTimestampForVisitor(String visitorId, long last_event_timestamp_for_visitor) {
        lastEventTimestampForVisitors.put(visitorId,last_event_timestamp_for_visitor);
    }

    /**
     * A visitor with no handled event yields 0 rather than null, so the result can be passed
     * straight to startAt.
     */
    public Long getLastEventTimestampForVisitor(String visitorId) {
        return lastEventTimestampForVisitors.get(visitorId) != null ? lastEventTimestampForVisitors.get(visitorId) : 0L;
    }

    /**
     * Loads the product ids this visitor has seen, then listens for more. The guard is set before
     * the read and is not cleared on cancellation, so each visitor is fetched at most once per
     * Showcase instance. The initial batch is applied without per-product notifications and
     * announced by a single NewSeenProductEvent, and the live listener is attached only after that
     * batch has run on App.eventHandler.
     */
    public synchronized void fetchVisitorSeenData(final String visitorId) {
        if(visitorSeenDataFetched.get(visitorId) != null && visitorSeenDataFetched.get(visitorId)) {
            return;
        }
        visitorSeenDataFetched.put(visitorId, true);
        final Showcase self = this;
        DataManager.getFirebaseRef().child("showcase-visitor-seen").child(getId()).child(visitorId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() != null) {
                            App.eventHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each child key is a product id; child values are not read.
                                    for(DataSnapshot productSeenSnapshot : dataSnapshot.getChildren()) {
                                        String productId = productSeenSnapshot.getKey();
                                        handleProductSeen(visitorId, productId, false);
                                    }
                                    EventBus.getDefault().post(new NewSeenProductEvent(self.getId(), visitorId));
                                    // Firebase child listeners also report existing children as
                                    // added, so products from this batch reach handleProductSeen
                                    // again, now with notify true; whether that posts depends on
                                    // what addSeenProduct returns.
                                    startFetchingVisitorSeenEvents(visitorId);
                                }
                            });
                        } else {
                            startFetchingVisitorSeenEvents(visitorId);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if(databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });
    }

    /**
     * Reads every stored event for one visitor once, runs each through handleEvent without
     * individual notifications, and posts one NewShowcaseBulkEvent when all their promises have
     * resolved. As in fetchVisitorSeenData, the guard is set first and stays set on cancellation.
     */
    public synchronized void fetchEventsForVisitor(final String  visitorId) {
        if(visitorEventsFetched.get(visitorId) != null && visitorEventsFetched.get(visitorId)) {
            return;
        }
        visitorEventsFetched.put(visitorId, true);
        DataManager.getFirebaseRef().child("showcase-visitor-events").child(getId()).child(visitorId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() != null) {
                            App.eventHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<Promise> promises = new ArrayList<Promise>();
                                    // handleEvent runs synchronously and in order on
                                    // App.eventHandler, so stored state and the per-visitor
                                    // timestamp are updated before startFetchingVisitorEvents
                                    // reads it; only the enrichment lookups finish later.
                                    for(DataSnapshot eventSnapshot : dataSnapshot.getChildren()) {
                                        final Promise<ShowcaseEvent,Exception,Void> promise = handleEvent(eventSnapshot, false);
                                        promises.add(promise);
                                    }

                                    DefaultDeferredManager defaultDeferredManager = new DefaultDeferredManager();
                                    Promise p = defaultDeferredManager.when(promises.toArray(new Promise[promises.size()]));
                                    p.then(new DoneCallback<MultipleResults>() {
                                               @Override
                                               public void onDone(MultipleResults results) {
                                                   // getSelf is used because this inside the callback
                                                   // refers to the anonymous DoneCallback.
                                                   EventBus.getDefault().post(new NewShowcaseBulkEvent(getSelf()));
                                               }
                                           }
                                    );
                                    // The live listeners are attached right after the batch is
                                    // dispatched, without waiting for the bulk promise.
                                    startFetchingVisitorEvents(visitorId);
                                }
                            });
                        } else {
                            startFetchingVisitorEvents(visitorId);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if(databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });
    }

    /**
     * Showcase-wide variant reading the events node; unlike the per-visitor path it notifies per
     * event and posts no bulk event.
     */
    @Deprecated
    public synchronized void fetchEvents() {
        if(eventsFetched) {
            return;
        }
        eventsFetched = true;
        DataManager.getFirebaseRef().child("events").child(getId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        Log.d("BREAK", "TRIUE");
                        if(dataSnapshot.getValue() != null) {
                            App.eventHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for(DataSnapshot eventSnapshot : dataSnapshot.getChildren()) {
                                        handleEvent(eventSnapshot, true);
                                    }
                                    startFetchingEvents();
                                }
                            });
                        } else {
                            startFetchingEvents();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if(databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });
    }


    /**
     * Only additions are acted on; changed, removed and moved children are ignored, so a product
     * marked seen stays seen for this instance.
     */
    private synchronized void startFetchingVisitorSeenEvents(final String visitorId) {
        DataManager.getFirebaseRef().child("showcase-visitor-seen").child(getId()).child(visitorId)
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        App.eventHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String productId = dataSnapshot.getKey();
                                handleProductSeen(visitorId, productId, true);
                            }
                        });
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if(databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });
    }

    /**
     * Creates the visitor's aggregate if needed, linking catalogue, showcase and visitor id only
     * at creation. A NewSeenProductEvent is posted only when notify is true and addSeenProduct
     * returns true.
     */
    public synchronized void handleProductSeen(String visitorId, String productId, Boolean notify) {
        VisitorOpensObject visitorOpensObject = getVisitorOpensObjects().get(visitorId);
        if(visitorOpensObject == null) {
            visitorOpensObject = new VisitorOpensObject();
            visitorOpensObject.setCatalogue(getCatalogues().get(0));
            visitorOpensObject.setShowcase(this);
            visitorOpensObject.setVisitorId(visitorId);
            getVisitorOpensObjects().addOrReplace(visitorId, visitorOpensObject);
        }
        if(visitorOpensObject.addSeenProduct(productId)) {
            if(notify) {
                EventBus.getDefault().post(new NewSeenProductEvent(getId(), visitorId));
            }
        }
    }
    /**
     * Attaches two live listeners to the same per-visitor node, one ordered by
     * detail/latest_timestamp and one by timestamp_created, both starting at the visitor's last
     * handled timestamp as read at attach time. An event matching both queries reaches handleEvent
     * twice; the second pass reuses the stored instance by key. The first listener ignores moves,
     * while the second also re-handles moved children.
     */
    private synchronized void startFetchingVisitorEvents(final String visitorId) {
        DataManager.getFirebaseRef().child("showcase-visitor-events").child(getId()).child(visitorId)
                .orderByChild("detail/latest_timestamp")
                .startAt(getLastEventTimestampForVisitor(visitorId)).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                App.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(dataSnapshot, true);
                    }
                });

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                App.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(dataSnapshot, true);
                    }
                });
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if(databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });
        DataManager.getFirebaseRef().child("showcase-visitor-events").child(getId()).child(visitorId)
                .orderByChild("timestamp_created")
                .startAt(getLastEventTimestampForVisitor(visitorId)).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                App.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(dataSnapshot, true);
                    }
                });

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                App.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(dataSnapshot, true);
                    }
                });
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                App.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(dataSnapshot, true);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if(databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });
    }

    /**
     * Showcase-wide counterpart used by fetchEvents, starting at the overall maximum event
     * timestamp.
     */
    private synchronized void startFetchingEvents() {
        DataManager.getFirebaseRef().child("events").child(getId())
                .orderByChild("timestamp_created")
                .startAt(getLastEventTimestamp()).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                App.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(dataSnapshot, true);
                    }
                });

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                App.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(dataSnapshot, true);
                    }
                });
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                App.eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(dataSnapshot, true);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if(databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                }
            }
        });
    }

    /**
     * Resolves true when showcase-visitor-open holds a last_visitor_timestamp value for this
     * showcase and false otherwise. The listener removes itself from the same path inside its own
     * callbacks.
     */
    public synchronized Promise visitorExists() {
        final Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        DataManager.getFirebaseRef().child("showcase-visitor-open").child(getId()).child("last_visitor_timestamp")
            .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.getValue() != null) {
                        deferred.resolve(true);
                    } else {
                        deferred.resolve(false);
                    }
                    DataManager.getFirebaseRef().child("showcase-visitor-open").child(getId()).child("last_visitor_timestamp")
                            .removeEventListener(this);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    DataManager.getFirebaseRef().child("showcase-visitor-open").child(getId()).child("last_visitor_timestamp")
                            .removeEventListener(this);
                    if(databaseError != null) {
                        ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                    }
                }
            });
        return deferred.promise();
    }

    /**
     * Counts through getUnreadVisitors, so it builds the full list each call; both methods lock on
     * the showcase.
     */
    public synchronized int getUnreadVisitorCount() {
        return getUnreadVisitors().size();
    }

    public synchronized ArrayList<VisitorOpensObject> getUnreadVisitors() {
        ArrayList<VisitorOpensObject> unreadVisitors = new ArrayList<>();
        // Iterating a snapshot copy keeps concurrent additions to visitorOpensObjects from
        // disturbing the loop.
        for(VisitorOpensObject visitorOpensObject : new ArrayList<>(visitorOpensObjects)) {
            if(visitorOpensObject.isUnread()) {
                unreadVisitors.add(visitorOpensObject);
            }
        }
        return unreadVisitors;
    }

    /**
     * Reads the whole visitor-open node once, then attaches startFetchingVisitors. A
     * last_visitor_timestamp in the snapshot updates the visitor timestamps first; the visitor
     * loop runs on App.onlineCountHandler and the live listener is attached only after it, so
     * startAt uses the largest open timestamp that handleVisitor recorded. The guard is set before
     * the read and stays set on cancellation.
     */
    public synchronized void fetchVisitors() {
        if(alreadyFetched) {
            return;
        }
        alreadyFetched = true;
        DataManager.getFirebaseRef().child("showcase-visitor-open").child(getId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        // A null snapshot attaches no live listener, while an empty node still
                        // does through the else branch below.
                        if(dataSnapshot != null) {
                            HashMap<String, Object> snapshot = (HashMap<String, Object>) dataSnapshot.getValue();
                            if(snapshot != null) {
                                if (snapshot.containsKey("last_visitor_timestamp")) {
                                    if (snapshot.get("last_visitor_timestamp") != null) {
                                        Long visitorTimestamp = Long.parseLong("" + snapshot.get("last_visitor_timestamp"));
                                        setLastVisitorTimestamp(visitorTimestamp);
                                        getCatalogues().get(0).setLastVisitorTimestamp(visitorTimestamp);
                                    }
                                }
                                App.onlineCountHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The loop visits every child, including
                                        // last_visitor_timestamp, which handleVisitor skips as a
                                        // non-map value.
                                        for (DataSnapshot visitorSnapshot : dataSnapshot.getChildren()) {
                                            handleVisitor(visitorSnapshot);
                                        }
                                        startFetchingVisitors();
                                    }
                                });
                            } else {
                                startFetchingVisitors();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if(databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });
    }

    /**
     * Each added, changed or moved visitor child is re-run through handleVisitor on
     * App.onlineCountHandler and then announced as a VisitorOpenEvent; moves are reported as NEW,
     * like additions. Because handleVisitor has already run, the posted object is the visitor's
     * updated aggregate. Removals are ignored, so removed visitors stay in memory.
     */
    private void startFetchingVisitors() {
        DataManager.getFirebaseRef().child("showcase-visitor-open").child(getId())
                .orderByChild("last_open_timestamp")
                .startAt(getLastOpenedTimestamp())
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(final DataSnapshot dataSnapshot, String s) {
                        App.onlineCountHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleVisitor(dataSnapshot);
                                EventBus.getDefault().post(new VisitorOpenEvent(VisitorOpenEvent.EventType.NEW,
                                        getVisitorOpensObjects().get(dataSnapshot.getKey())));
                            }
                        });
                    }

                    @Override
                    public void onChildChanged(final DataSnapshot dataSnapshot, String s) {
                        Log.d("CHLD CHANGED", "TRUE");
                        App.onlineCountHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleVisitor(dataSnapshot);
                                EventBus.getDefault().post(new VisitorOpenEvent(VisitorOpenEvent.EventType.CHANGED,
                                        getVisitorOpensObjects().get(dataSnapshot.getKey())));
                            }
                        });
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(final DataSnapshot dataSnapshot, String s) {
                        App.onlineCountHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleVisitor(dataSnapshot);
                                EventBus.getDefault()
                                        .post(new VisitorOpenEvent(VisitorOpenEvent.EventType.NEW,
                                                getVisitorOpensObjects().get(dataSnapshot.getKey())));
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if(databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });
    }

    /**
     * Counts the keys of selected_products in the latest BOOKED event's detail, or returns 0 when
     * nothing is booked; a booked event's detail must hold that key as a map.
     */
    public int getBookedCount() {
        ShowcaseEvent bookedShowcaseEvent = getBookedEvent();
        if(bookedShowcaseEvent != null) {
            return ((HashMap<String, Boolean>)bookedShowcaseEvent.getDetail().get("selected_products")).keySet().size();
        }
        return 0;
    }

    public int getSeenCount(String visitorId) {
        return getSeen(visitorId).size();
    }

    /**
     * Collects distinct product ids from this visitor's VIEWING_NOW_PRODUCT events, so viewing the
     * same product three times counts once.
     */
    public Set<String> getSeen(String visitorId) {
        Set<String> productsSeen = new HashSet<>();
        ArrayList<ShowcaseEvent> showcaseEvents = new ArrayList<>(getShowcaseEvents().values());
        for(ShowcaseEvent showcaseEvent : showcaseEvents) {
            switch (showcaseEvent.getShowcaseEventType()) {
                case VIEWING_NOW_PRODUCT:
                    String productId = (String) showcaseEvent.getDetail().get("productId");
                    if(showcaseEvent.getVisitorId().equals(visitorId)) {
                        productsSeen.add(productId);
                    }
                    break;
            }
        }
        return productsSeen;
    }

    /**
     * Counts stored OPENED events across all visitors; each event counts once because the map is
     * keyed by event id.
     */
    public int getOpenCount() {
        int open_count = 0;
        Collection<ShowcaseEvent> showcaseEvents = getShowcaseEvents().values();
        for (ShowcaseEvent showcaseEvent : showcaseEvents) {
            switch (showcaseEvent.getShowcaseEventType()) {
                case OPENED:
                    open_count++;
                    break;
            }
        }
        return open_count;
    }

    public void setLastOpenedShowcaseEvent(ShowcaseEvent showcaseEvent) {
        this.lastOpenedShowcaseEvent = showcaseEvent;
    }

    public ShowcaseEvent getLastOpenedShowcaseEvent() {
        return lastOpenedShowcaseEvent;
    }

    public int getTotalProductCount() {
        return getAllProductIds().size();
    }

    /**
     * Maps every product id across the showcase's catalogues to a sort value built from the
     * catalogue's position and the product's stored sequence. Positions follow the key order of
     * getCatalogueId's HashMap; ids with no loaded Catalogue are skipped but still take an index.
     * A product listed in several catalogues keeps the value from the last one visited.
     */
    public HashMap<String, Integer> getAllProductIds() {
        HashMap<String, Integer> productIds = new HashMap<>();
        ArrayList<String> catalogueIds = new ArrayList<>(getCatalogueId().keySet());
        for (int i=0; i<catalogueIds.size(); ++i) {
            String catalogueId = catalogueIds.get(i);
            if(getCatalogue(catalogueId) !=  null) {
                HashMap<String, Object> productList = getCatalogue(catalogueId).getProductList();
                Set<String> productIdSet = productList.keySet();
                for(String productId : productIdSet) {
                    int indexForProduct = i;
                    int sequenceValue = Integer.parseInt("" + productList.get(productId));
                    // Worked example: catalogue index 1 and sequence 5 give 5 + (1*1000 + 5) =
                    // 1010, and index 0 with sequence 7 gives 14.
                    int finalValue = sequenceValue + (indexForProduct*1000 + sequenceValue);
                    productIds.put(productId, finalValue);

                }
            }
        }
        return productIds;
    }

    /**
     * Example: 10 products across the catalogues and 3 distinct products seen give 7. The two
     * counts come from different sources, the catalogue product lists and the stored events.
     */
    public int getUnseenCount(String visitorId) {
        return getTotalProductCount() - getSeenCount(visitorId);
    }

    public ConcurrentHashMap<String, ShowcaseEvent> getShowcaseEvents() {
        return showcaseEvents;
    }

    /**
     * Normalizes the catalogueId entry to a map of id to true and returns the stored map itself,
     * so callers that add or remove keys change the showcase data directly. A missing value
     * becomes an empty map and a single string id becomes a one-entry map, both written back so
     * later calls skip the conversion.
     */
    public HashMap<String, Boolean> getCatalogueId() {
        Object catalogueIdObj = getData("catalogueId");
        if(catalogueIdObj == null) {
            catalogueIdObj = new HashMap<String, Boolean>();
            putData("catalogueId", catalogueIdObj);
        }
        if(catalogueIdObj instanceof String) {
            String catalogueId = (String)catalogueIdObj;
            HashMap<String, Boolean> catalogueIds = new HashMap<String, Boolean>();
            catalogueIds.put(catalogueId, true);
            putData("catalogueId", catalogueIds);
        }
        return (HashMap<String, Boolean>)getData("catalogueId");
    }

    public void addCatalogueId(String catalogueId) {
        getCatalogueId().put(catalogueId, true);
    }

    /**
     * The local map changes before the write is sent and stays changed if the write fails;
     * failures are only reported to ErrorHandler.
     */
    public void addCatalogueIdAndSave(String catalogueId) {
        getCatalogueId().put(catalogueId, true);
        Map<String, Object> update = new HashMap<>();
        update.put("/group-catalogue-showcases/" + getId() + "/catalogueId/" + catalogueId, true);
        DataManager.getFirebaseRef().updateChildren(update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
            }
        });
    }

    public void removeCatalogueIdAndSave(String catalogueId) {
        getCatalogueId().remove(catalogueId);
        Map<String, Object> update = new HashMap<>();
        // Writing null through updateChildren deletes that path in the Realtime Database.
        update.put("/group-catalogue-showcases/" + getId() + "/catalogueId/" + catalogueId, null);
        DataManager.getFirebaseRef().updateChildren(update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Writes only to the database; the local allowDuplication value read by
     * getDuplicateCatalogueStatus is not changed here.
     */
    public void updateDuplicateCatalogueStatus(boolean allowDuplication) {
        Map<String, Object> update = new HashMap<>();
        update.put("/showcases/" + getId() + "/allowDuplication", allowDuplication);
        DataManager.getFirebaseRef().updateChildren(update, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null) {
                    ErrorHandler.getInstance().sendErrorReport(databaseError.getMessage());
                }
            }
        });
    }

    /**
     * Only a Boolean value counts; a missing value, a string such as "true", or any other type
     * yields false.
     */
    public boolean getDuplicateCatalogueStatus() {
        Object allowDuplication = getData("allowDuplication");
        if(allowDuplication == null || allowDuplication instanceof String) {
            return false;
        } else if(allowDuplication instanceof Boolean) {
            return ((Boolean)allowDuplication);
        }
        return false;
    }

    /**
     * Unlike the other id getters this does not go through getString, so the value must be
     * present.
     */
    public String getSentByCompanyId() {
        return getData("sentByCompanyId").toString();
    }

    public void setSentByCompanyId(String companyId) {
        putData("sentByCompanyId", companyId);
    }

    public String getSentByUserId() {
        return getString("sentByUserId");
    }

    public void setSentByUserId(String userId) {
        putData("sentByUserId", userId);
    }

    public String getSentToUserId() {
        return getString("sentToUserId");
    }

    public void setSentToUserId(String userId) {
        putData("sentToUserId", userId);
    }

    public void setSentToGroupName(String groupName) {
        putData("sentToGroupName", groupName);
    }

    public String getSentToGroupName() {
        // Null when missing; an empty string is returned as is, unlike getString.
        return getData("sentToGroupName") != null ? getData("sentToGroupName").toString() : null;
    }

    public User getSentToUser() {
        return sentToUser;
    }

    public void setSentToUser(User sentToUser) {
        this.sentToUser = sentToUser;
    }

    public Company getSentToCompany() {
        return sentToCompany;
    }

    public void setSentToCompany(Company sentToCompany) {
        this.sentToCompany = sentToCompany;
    }

    public void setSentByCompany(Company sentByCompany) {
        this.sentByCompany = sentByCompany;
    }

    public void setSentByUser(User sentByUser) {
        this.sentByUser = sentByUser;
    }

    /**
     * Catalogues are keyed by their own id, which getCatalogue later uses for lookup.
     */
    public void addCatalogue(Catalogue catalogue) {
        catalogues.add(catalogue.getId(), catalogue);
    }

    /**
     * Stored in the data map by name through setShowcaseType and read back by getShowcaseType.
     */
    enum SHOWCASE_TYPE {
        SINGLE,
        GROUP
    }

    public void setId(String id) {
        putData("id", id);
    }

    /**
     * An absent id yields the empty string rather than null, and many database paths in this class
     * are built from it.
     */
    public String getId() {
        if(getData("id") != null) {
            return getData("id").toString();
        }
        return "";
    }

    enum CURRENT_STATUS {
        UNOPENED,
        OPENED,
        VIEWING_NOW,
        BOOKED
    }

    /**
     * Replaces the live map rather than merging, so values set through putData before this call
     * are dropped.
     */
    public void setDataObject(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * UNOPENED when no events are stored, BOOKED when any BOOKED event exists, otherwise decided
     * by the element at index 0 of the copied values, whose order follows the map's iteration
     * order. CLOSED maps to OPENED, and unlisted types fall back to UNOPENED.
     */
    public CURRENT_STATUS getStatus() {
        ArrayList<ShowcaseEvent> showcaseEvents = new ArrayList<>(getShowcaseEvents().values());
        if(showcaseEvents.size() == 0) {
            return CURRENT_STATUS.UNOPENED;
        } else if(isBooked()) {
            return CURRENT_STATUS.BOOKED;
        } else {
            ShowcaseEvent showcaseEvent = showcaseEvents.get(0);
            switch (showcaseEvent.getShowcaseEventType()) {
                case OPENED:
                    return CURRENT_STATUS.OPENED;
                case CLOSED:
                    return CURRENT_STATUS.OPENED;
                case VIEWING:
                    return CURRENT_STATUS.VIEWING_NOW;
                case BOOKED:
                    return CURRENT_STATUS.BOOKED;
                default:
                    return CURRENT_STATUS.UNOPENED;
            }
        }
    }

    public boolean isBooked() {
        return getBookedEvent() != null ? true : false;
    }

    /**
     * Returns the BOOKED event with the greatest timestamp_created, or null when there is none.
     * The first match seeds the result and is then compared with itself; among equal timestamps
     * the one visited later wins because of >=.
     */
    public ShowcaseEvent getBookedEvent() {
        ArrayList<ShowcaseEvent> showcaseEvents = new ArrayList<>(getShowcaseEvents().values());
        ShowcaseEvent latestShowcaseEvent = null;
        for (ShowcaseEvent showcaseEvent : getShowcaseEvents().values()) {
            if(showcaseEvent.getShowcaseEventType().equals(ShowcaseEvent.ShowcaseEventType.BOOKED)) {
                if (latestShowcaseEvent == null) {
                    latestShowcaseEvent = showcaseEvent;
                }

                if (showcaseEvent.getTimestamp_created() >= latestShowcaseEvent.getTimestamp_created()) {
                    latestShowcaseEvent = showcaseEvent;
                }
            }
        }
        return latestShowcaseEvent;
    }

    public HashMap<String,Long> getEvents() {
        return (HashMap<String,Long>)getData("events");
    }

    /**
     * Parses the value's string form; a value that is not a number is reported to ErrorHandler and
     * read as 0, as is a missing one.
     */
    public long getTimestamp_created() {
        if(getData("timestamp_created") != null) {
            long timeStamp;
            Object timeStampHere = getData("timestamp_created");
            try {
                timeStamp = Long.parseLong(getData("timestamp_created").toString());
                return timeStamp;
            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
            }
        }
        return 0;
    }

    public void setTimestamp_created(long timestamp) {
        putData("timestamp_created", timestamp);
    }

    public User getSentByUser() {
        return this.sentByUser;
    }

    public Company getSentByCompany() {
        return this.sentByCompany;
    }

    public Catalogue getCatalogue(String catalogueId) {
        return catalogues.get(catalogueId);
    }

    /**
     * The live collection is returned, so callers share it with every path that reads index 0.
     */
    public SetArrayList<Catalogue> getCatalogues() {
        return catalogues;
    }

    public int getViewingNowCount() {
        return viewingNowCount.get();
    }

    public void setViewingNowCount(int viewingNowCount) {
        this.viewingNowCount.set(viewingNowCount);
    }

    public void incrementViewingCount() {
        this.viewingNowCount.incrementAndGet();
    }

    public void decrementViewingNowCount() {
        this.viewingNowCount.decrementAndGet();
    }

    /**
     * Plain list add and remove, so repeated adds need as many removes before isVisitorViewing
     * turns false.
     */
    public void addLiveVisitor(String visitorId) {
        this.liveVisitorsList.add(visitorId);
    }

    public void removeLiveVisitor(String visitorId) {
        this.liveVisitorsList.remove(visitorId);

    }

    public CopyOnWriteArrayList<String> getLiveOpenList() {
        return liveOpensList;
    }

    public void addLiveOpen(String openId) {
        this.liveOpensList.add(openId);
    }

    public void removeLiveOpen(String openId) {
        this.liveOpensList.remove(openId);

    }

    public boolean isLiveOpen(String openId) {
        return this.liveOpensList.contains(openId);
    }

    public boolean isVisitorViewing(String visitorId) {
        return liveVisitorsList.contains(visitorId);
    }
    public void putVisitorOpenMap(String visitorId,  Object visitor) {
        visitorOpenMap.put(visitorId, visitor);
    }

    public SetArrayList<VisitorOpensObject> getVisitorOpensObjects() {
        return this.visitorOpensObjects;
    }

    /**
     * Defaults to SINGLE when the value is absent; a present value must match an enum constant
     * name exactly, as written by setShowcaseType, or valueOf throws.
     */
    public SHOWCASE_TYPE getShowcaseType() {
        SHOWCASE_TYPE showcase_type = null;
        if(getData("showcase_type") != null) {
            showcase_type = SHOWCASE_TYPE.valueOf(getString("showcase_type"));
        }
        return showcase_type != null ?  showcase_type : SHOWCASE_TYPE.SINGLE;
    }

    /**
     * More than one catalogue id selects the multi-catalogue base URL and the two-part slug; zero
     * or one uses the three-part form. When a slug part is missing the slug is empty and the bare
     * base URL is returned.
     */
    public String getLink() {
        if(getCatalogueId().keySet().size() > 1) {
            return App.getBaseUrlForMultipleCatalogue() + getSlugForMultipleCatalogue();
        } else {
            return App.getBaseUrl() + getSlug();
        }
    }

    /**
     * Missing and empty values both become the empty string, which the slug builders treat as
     * absent.
     */
    public String getRandomSlugPart() {
       String slug = (String) getData("randomSlug");
       if(slug == null || slug.isEmpty()) {
            return "";
       }
       return slug;
    }

    public String getCompanySlugPart() {
        String slug = (String) getData("companySlug");
        if(slug == null || slug.isEmpty()) {
            return "";
        }
        return slug;
    }

    public String getCatalogueSlugPart() {
        String slug = (String) getData("catalogueSlug");
        if(slug == null || slug.isEmpty()) {
            return "";
        }
        return slug;
    }


    /**
     * Needs all three parts: company part a, catalogue part b and random part c give a/b/c; if any
     * part is empty the result is empty.
     */
    public String getSlug() {
        if(getRandomSlugPart() == null
                || getRandomSlugPart().isEmpty()
                || getCompanySlugPart() == null
                || getCompanySlugPart().isEmpty()
                || getCatalogueSlugPart() == null
                || getCatalogueSlugPart().isEmpty()) {
            return "";
        }
        return getCompanySlugPart() + "/" + getCatalogueSlugPart() + "/" + getRandomSlugPart();
    }

    /**
     * Two-part form for multi-catalogue links, company/random, also empty when either part is
     * missing.
     */
    public String getSlugForMultipleCatalogue() {
        if(getRandomSlugPart() == null
                || getRandomSlugPart().isEmpty()
                || getCompanySlugPart() == null
                || getCompanySlugPart().isEmpty()) {
            return "";
        }
        return getCompanySlugPart() + "/" + getRandomSlugPart();
    }

    /**
     * Writes the combined slug and its three parts under showcases in one multi-path update, then
     * mirrors the three parts locally; the combined slug is not kept locally, and getSlug rebuilds
     * it. No completion listener is attached, so a failed write is not reported while local data
     * is already changed.
     */
    public void setSlugAndSave(String slug, String companySlug, String catalogueSlug) {
        String fullSlug = companySlug + "/" + catalogueSlug + "/" + slug;
        Map<String, Object> update = new HashMap<>();
        update.put("/showcases/" + getId() + "/slug",  fullSlug);
        update.put("/showcases/" + getId() + "/randomSlug",  slug);
        update.put("/showcases/" + getId() + "/companySlug",  companySlug);
        update.put("/showcases/" + getId() + "/catalogueSlug",  catalogueSlug);
        DataManager.getFirebaseRef().updateChildren(update);
        putData("randomSlug", slug);
        putData("companySlug", companySlug);
        putData("catalogueSlug", catalogueSlug);
    }

    /**
     * Group variant: a two-part slug under group-catalogue-showcases, with the same local
     * mirroring of its parts.
     */
    public void setSlugAndSave(String slug, String companySlug) {
        String fullSlug = companySlug + "/" + slug;
        Map<String, Object> update = new HashMap<>();
        update.put("/group-catalogue-showcases/" + getId() + "/slug",  fullSlug);
        update.put("/group-catalogue-showcases/" + getId() + "/randomSlug",  slug);
        update.put("/group-catalogue-showcases/" + getId() + "/companySlug",  companySlug);
        DataManager.getFirebaseRef().updateChildren(update);
        putData("randomSlug", slug);
        putData("companySlug", companySlug);
    }

    public void setShowcaseType(SHOWCASE_TYPE showcase_type) {
        putData("showcase_type", showcase_type.toString());
    }

    /**
     * Returns -1 for no expiry, which covers a missing value and any value not boxed as Long, such
     * as an Integer.
     */
    public long getExpiryTimestamp() {

        Object expiryData = getData("timestamp_expired");
        if(expiryData == null) {
            return -1;
        }

        if(expiryData instanceof Long == false) {
            return -1;
        }
        return (Long) expiryData;
    }

    /**
     * The database node comes from getDatabaseRef, so which node is written depends on how many
     * catalogue ids are set. Passing null clears the local and remote value, which
     * getExpiryTimestamp then reads as no expiry.
     */
    public void setExpiryTimestampAndSave(Long timestamp) {
        putData("timestamp_expired", timestamp);
        getDatabaseRef().child(getId()).child("timestamp_expired").setValue(timestamp);
    }

    /**
     * Prefers an explicit string name, then the title of the catalogue at index 0 with Untitled
     * for a blank title, and returns empty when there are no catalogues.
     */
    public String getShowcaseName() {
        Object data = getData("showcaseName");
        if(data instanceof String) {
            return (String) data;
        }
        if(getCatalogues().size() != 0) {
            String catalogueName = getCatalogues().get(0).getTitle();
            if(catalogueName == null || catalogueName.isEmpty())
                catalogueName = "Untitled";
            return catalogueName;
        }


        return "";
    }

    /**
     * A negative expiry means it never expires; otherwise it is expired once the current time in
     * milliseconds passes the stored value, so a value equal to now is not yet expired.
     */
    public boolean isExpired() {
        long expiryTime = getExpiryTimestamp();
        if(expiryTime < 0) {
            return false;
        }
        if(Calendar.getInstance().getTimeInMillis() > getExpiryTimestamp()) {
            return true;
        }
        return false;
    }

    public void setShowcaseName(String showcaseName) {
        putData("showcaseName", showcaseName);
    }

    /**
     * The local value is always set, but the database is written only once the showcase has a
     * non-empty id.
     */
    public void setIdentityVerification(boolean identityVerification) {
        putData("requestIdentity", identityVerification);
        if(getId() != null && getId().isEmpty() == false) {
           getDatabaseRef().child(getId()).child("requestIdentity").setValue(identityVerification);
        }
    }

    /**
     * A stored value that is not a Boolean makes the cast throw; that is reported and read as
     * false, as is a missing value.
     */
    public boolean getIdentityVerification() {
        try {
            Boolean data = (Boolean) getData("requestIdentity");
            return data == null ? false: data;
        } catch(Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return false;
        }
    }

    /**
     * Same local-then-remote write as setIdentityVerification, followed by a toast describing the
     * new state on every call.
     */
    public void setOTPVerification(boolean OTPVerification) {
        putData("verifyOTP", OTPVerification);
        if(getId() != null && getId().isEmpty() == false) {
            getDatabaseRef().child(getId()).child("verifyOTP").setValue(OTPVerification);
        }
        if(OTPVerification) {
            Utility.showToast(App.context.getString(R.string.otp_verification_enabled));
        } else {
            Utility.showToast(App.context.getString(R.string.otp_verification_disabled));
        }
    }

    public boolean getOTPVerification() {
        try {
            Boolean data = (Boolean) getData("verifyOTP");
            return data == null ? false: data;
        } catch(Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return false;
        }
    }

    public void setImageDownloadAllowed(boolean isImageDownloadAllowed) {
        putData("allowImageDownloads", isImageDownloadAllowed);
        if(getId() != null && getId().isEmpty() == false) {
            getDatabaseRef().child(getId()).child("allowImageDownloads").setValue(isImageDownloadAllowed);
        }
    }

    /**
     * Exactly one catalogue id selects the showcases node; zero or several select
     * group-catalogue-showcases, so the same showcase writes to a different node once its
     * catalogue set changes.
     */
    public DatabaseReference getDatabaseRef() {
        if(getCatalogueId().keySet().size() == 1) {
            return DataManager.getFirebaseRef().child("showcases");
        } else {
            return DataManager.getFirebaseRef().child("group-catalogue-showcases");
        }
    }

    public boolean areImageDownloadsAllowed() {
        try {
            Boolean data = (Boolean) getData("allowImageDownloads");
            return data == null ? false: data;
        } catch(Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return false;
        }
    }

    /**
     * Clears the expiry through setExpiryTimestampAndSave(null), then tells the user and posts a
     * CHANGED refresh event for this showcase id.
     */
    public void makeLive() {
        setExpiryTimestampAndSave(null);
        Utility.showToastLong(App.context.getString(R.string.link_wont_expire));
        EventBus.getDefault().post(new ShowcasesRefreshEvent(ShowcasesRefreshEvent.Type.CHANGED, getId()));
    }

    /**
     * Sets the expiry one minute in the past, so isExpired reports true straight away.
     */
    public void makeExpired() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, -1);
        setExpiryTimestampAndSave(cal.getTimeInMillis());
        Utility.showToastLong(App.context.getString(R.string.link_expired));
        EventBus.getDefault().post(new ShowcasesRefreshEvent(ShowcasesRefreshEvent.Type.CHANGED, getId()));

    }

    /**
     * Waits for App.getSelfCompany, then generates a random slug and hands company, catalogue,
     * this showcase and the callback to DataManager.setShowcaseSlug. The done callback uses
     * AndroidExecutionScope.BACKGROUND, so it is not dispatched to the UI thread.
     */
    public synchronized void refreshSlug(final Catalogue catalogue, final GenericCallback genericCallback) {
        final Showcase self = this;
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
            @Override
            public void onDone(Company company) {
                String slug = DataManager.getRandomString();
                DataManager.setShowcaseSlug(company, catalogue, self, slug, genericCallback);
            }

            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.BACKGROUND;
            }
        });
    }

    /**
     * Lets anonymous callbacks inside this class pass the showcase itself, since this there refers
     * to the callback.
     */
    public Showcase getSelf() {
        return this;
    }
}
