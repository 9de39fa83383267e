/*
 * Keeps one LiveData of CatalogueVisitorData for each catalogue and visitor pair and fills it from
 * Firebase Realtime Database listeners. The first call of the three-argument
 * getCatalogueVisitorData creates the entry, seeds it with an empty value, resolves the app's own
 * company, and only then attaches listeners for opens, seen products and online state per
 * showcase, plus one on the visitor record. Each listener callback finds the entry again by the
 * same concatenated key, changes the current value in place and sets it back so observers are
 * notified. Callers read results through the returned LiveData or through getUnreadVisitors.
 */
package co.lanritra.app.repository.visitors;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.Showcase;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.eventbus.ShowcaseVisitorOpenEvent;
import co.lanritra.app.repository.network.model.UnreadOpensModel;
import co.lanritra.app.repository.visitors.model.CatalogueVisitorData;
import co.lanritra.app.repository.visitors.model.ShowcaseVisitorData;
import co.lanritra.app.repository.visitors.model.VisitorData;
import co.lanritra.app.repository.visitors.model.VisitorOpenModel;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;

import timber.log.Timber;

public class CatalogueVisitorDataRepository {
    /**
     * Built on the first getInstance call; clearAll drops it, so the next call builds a fresh
     * instance with an empty map.
     */
    private static CatalogueVisitorDataRepository ourInstance;
    /**
     * Keyed by catalogueId followed directly by showcaseVisitorId with no separator, e.g. "cat1"
     * and "v9" give "cat1v9"; every method rebuilds the key the same way.
     */
    private HashMap<String, MutableLiveData<CatalogueVisitorData>> map = new HashMap<>();
    /**
     * Overwritten each time the company lookup succeeds, just before the listeners are attached.
     */
    private String companyId;

    public static CatalogueVisitorDataRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new CatalogueVisitorDataRepository();
        }

        return ourInstance;
    }

    private CatalogueVisitorDataRepository() {
    }

    public LiveData<CatalogueVisitorData> getCatalogueVisitorData(String catalogueId, String showcaseVisitorId, ArrayList<String> showcases) {
        String keyValue = String.format("%s%s", catalogueId, showcaseVisitorId);
        // Only the first request for a key starts the lookup and the listeners; later calls return
        // the same LiveData without registering anything again.
        if (map.get(keyValue) == null) {
            MutableLiveData<CatalogueVisitorData> visitorDataLiveData = new MutableLiveData<>();
            // The entry goes into the map before the asynchronous lookup, so a second call made
            // while the lookup is pending finds it and does not start another.
            map.put(keyValue, visitorDataLiveData);
            // Seeding a non-null value matters because the seen, online and visitor callbacks skip
            // their update when the current value is null.
            visitorDataLiveData.setValue(new CatalogueVisitorData());
            App.getSelfCompany().then(result -> {
                if (result != null) {
                    companyId = result.getId();
                    setupListener(catalogueId, showcaseVisitorId, showcases);
                } else {
                    // Removing the entry lets a later call retry from scratch, while a LiveData
                    // already handed out keeps only the empty seed value.
                    map.remove(keyValue);
                }
            }).fail(e -> {
                map.remove(keyValue);
                Timber.e(e);
            });
        }

        // This can be null when the lookup has already settled with a null company or a failure
        // before this line runs.
        return map.get(keyValue);
    }

    /**
     * Lookup only: this never creates an entry or attaches listeners, and returns null for a pair
     * that was never requested or was removed.
     */
    public LiveData<CatalogueVisitorData> getCatalogueVisitorData(String catalogueId, String showcaseVisitorId) {
        String keyValue = String.format("%s%s", catalogueId, showcaseVisitorId);
        return map.get(keyValue);
    }

    /**
     * Three of these register one listener per showcase id, and the visitor listener registers a
     * single one for the pair.
     */
    private void setupListener(String catalogueId, String showcaseVisitorId, ArrayList<String> showcases) {
        setShowcaseVisitorOpenListener(catalogueId, showcaseVisitorId, showcases);
        setShowcaseVisitorSeenListener(catalogueId, showcaseVisitorId, showcases);
        setOnlineShowcaseVisitorsListener(catalogueId, showcaseVisitorId, showcases);
        setOnVisitorListener(catalogueId, showcaseVisitorId);
    }

    private void setShowcaseVisitorOpenListener(String catalogueId, String showcaseVisitorId, ArrayList<String> showcases) {
        // With an empty showcase list no open listener is attached at all.
        for (String id : showcases) {
            String firebaseUrl = String.format("showcase-visitor-open/%s/%s", id, showcaseVisitorId);
            ValueEventListener eventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing node is ignored, so deleting the opens node leaves the last parsed
                    // data in place.
                    if (dataSnapshot.getValue() == null) {
                        return;
                    }
                    parseVisitorOpenData(catalogueId, id, showcaseVisitorId, dataSnapshot);
                    // The same snapshot also goes to the Showcase for that id once its promise
                    // resolves.
                    DataManager.getShowcaseForId(id).then(new DoneCallback<Showcase>() {
                        @Override
                        public void onDone(Showcase result) {
                            result.handleVisitor(dataSnapshot);
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };

            FirebaseListeners.getInstance().addValueEventListener(firebaseUrl, eventListener);
        }
    }

    private void setShowcaseVisitorSeenListener(String catalogueId, String showcaseVisitorId, ArrayList<String> showcases) {
        for (String id : showcases) {
            String firebaseUrl = String.format("showcase-visitor-seen/%s/%s", id, showcaseVisitorId);
            ChildEventListener eventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    setProductsSeen(catalogueId, showcaseVisitorId, dataSnapshot);
                    Timber.d(dataSnapshot.getValue().toString());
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
                }
            };

            FirebaseListeners.getInstance().addChildListener(firebaseUrl, eventListener);
        }
    }

    private void setOnlineShowcaseVisitorsListener(String catalogueId, String showcaseVisitorId, ArrayList<String> showcases) {
        for (String id : showcases) {
            String url = String.format("online-showcase-visitors/%s/%s", id, showcaseVisitorId);
            ValueEventListener eventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    setOnlineVisitor(catalogueId, showcaseVisitorId, dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Timber.e(databaseError.toException());
                }
            };

            FirebaseListeners.getInstance().addValueEventListener(url, eventListener);
        }
    }

    private void setOnVisitorListener(String catalogueId, String showcaseVisitorId) {
        // FIREBASE: VISITOR LISTENER
        String url = String.format("visitors/%s", showcaseVisitorId);
        ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                setVisitorData(catalogueId, showcaseVisitorId, dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.e(databaseError.toException());
            }
        };

        // The path is the same for every catalogue, while the first argument is prefixed with
        // catalogueId, so each catalogue registers under its own distinct value for that shared
        // path.
        FirebaseListeners.getInstance().addValueEventListener(catalogueId + url, url, eventListener);
    }

    private void parseVisitorOpenData(String catalogueId, String showcaseId,
                                      String visitorId, DataSnapshot dataSnapshot) {
        String keyValue = String.format("%s%s", catalogueId, visitorId);
        // Assumes the entry is still in the map; it is only called from listeners attached after
        // the entry was created.
        CatalogueVisitorData catalogueVisitorData = map.get(keyValue).getValue();
        if (catalogueVisitorData == null) {
            catalogueVisitorData = new CatalogueVisitorData();
        }

        Gson gson = new Gson();

        // The snapshot value is round-tripped through JSON into a plain HashMap, so Gson turns
        // every JSON number into a Double.
        String json = gson.toJson(dataSnapshot.getValue());
        HashMap visitormap = gson.fromJson(json, HashMap.class);

        catalogueVisitorData.setCatalogueVisitor(keyValue);
        for (Object data : visitormap.entrySet()) {
            Map.Entry e = (Map.Entry) data;
            String openId = (String) e.getKey();
            // The two bookkeeping keys are matched case-insensitively; every other key is treated
            // as an open id whose value is an open record.
            if (openId.equalsIgnoreCase("last_open_timestamp")) {
                // Gson's Double is narrowed to long, e.g. 1.7E12 becomes 1700000000000.
                catalogueVisitorData.setLastOpenTimestamp(((Double) e.getValue()).longValue());
            } else if (openId.equalsIgnoreCase("last_open_id")) {
                catalogueVisitorData.addLastOpenId(e.getValue().toString(), true);
            } else {
                String openJson = gson.toJson(e.getValue());
                VisitorOpenModel model = gson.fromJson(openJson, VisitorOpenModel.class);
                setVisitorOpenData(showcaseId, catalogueVisitorData, openId, model);
            }
        }

        // Setting the value notifies observers, and the bus event is posted afterwards.
        map.get(keyValue).setValue(catalogueVisitorData);
        EventBus.getDefault().post(new ShowcaseVisitorOpenEvent());
    }

    /**
     * Copies one open record into the ShowcaseVisitorData returned by getVisitor, which is changed
     * in place. Fields that are null in the model are skipped, so a partial update keeps earlier
     * values.
     */
    private void setVisitorOpenData(String showcaseId, CatalogueVisitorData catalogueVisitorData, String openId, VisitorOpenModel model) {
        if (model == null) {
            return;
        }

        try {
            ShowcaseVisitorData visitorData = catalogueVisitorData.getVisitor(openId);

            // The showcase id comes from the listener's path, not the stored record, and is read
            // back from the model on the next lines.
            model.setShowcaseId(showcaseId);

            visitorData.setOpenId(openId);
            visitorData.setShowcaseId(model.getShowcaseId());

            if (model.getTotalViewTime() != null) {
                visitorData.setTotalViewTime(model.getTotalViewTime());
            }

            if (model.getTimestampCreated() != null) {
                visitorData.setTimestampCreated(model.getTimestampCreated());
            }

            if (model.getRead() != null) {
                visitorData.setRead(model.getRead());
            }

            if (model.getDomainTag() != null) {
                visitorData.setCustomerName(model.getDomainTag().getQsCustomerName());
                visitorData.setCountryCode(model.getDomainTag().getQsPhoneCountry());
                visitorData.setPhoneNumber(model.getDomainTag().getQsPhoneNumber());
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void setProductsSeen(String catalogueId, String showcaseVisitorId, DataSnapshot snapshot) {
        String keyValue = String.format("%s%s", catalogueId, showcaseVisitorId);
        CatalogueVisitorData catalogueVisitorData = map.get(keyValue).getValue();
        // Skipped while the entry has no value; otherwise the child key is added and the value is
        // set again to notify observers.
        if (catalogueVisitorData != null && snapshot.getKey() != null) {
            catalogueVisitorData.addProduct(snapshot.getKey());
            map.get(keyValue).setValue(catalogueVisitorData);
        }
    }

    private void setOnlineVisitor(String catalogueId, String showcaseVisitorId, DataSnapshot snapshot) {
        // The result depends only on whether a value exists, not on what it contains.
        Boolean isOnline = false;
        if (snapshot.getValue() != null) {
            isOnline = true;
        }

        String keyValue = String.format("%s%s", catalogueId, showcaseVisitorId);
        CatalogueVisitorData catalogueVisitorData = map.get(keyValue).getValue();
        if (catalogueVisitorData != null) {
            catalogueVisitorData.setLive(isOnline);
            map.get(keyValue).setValue(catalogueVisitorData);
        }
    }

    private void setVisitorData(String catalogueId, String showcaseVisitorId, DataSnapshot dataSnapshot) {
        // A deleted or absent visitor node leaves the previous visitor data untouched.
        if (dataSnapshot.getValue() == null) {
            return;
        }

        String keyValue = String.format("%s%s", catalogueId, showcaseVisitorId);
        Gson gson = new Gson();

        String json = gson.toJson(dataSnapshot.getValue());
        // Like the opens parsing, this converts the snapshot's generic map into a typed object
        // through a JSON round trip.
        VisitorData visitorData = gson.fromJson(json, VisitorData.class);

        CatalogueVisitorData catalogueVisitorData = map.get(keyValue).getValue();
        if (catalogueVisitorData != null) {
            catalogueVisitorData.setVisitorData(visitorData);
            map.get(keyValue).setValue(catalogueVisitorData);
        }
    }

    /**
     * Never returns null: the result is an empty list when there is no entry, no value yet, or no
     * unread list.
     */
    public List<UnreadOpensModel> getUnreadVisitors(String catalogueId, String showcaseVisitorId) {
        String keyValue = String.format("%s%s", catalogueId, showcaseVisitorId);
        List<UnreadOpensModel> list = new ArrayList<>();
        if (map.get(keyValue) != null && map.get(keyValue).getValue() != null) {
            List<UnreadOpensModel> unreadList = map.get(keyValue).getValue().getUnreadOpenIds(showcaseVisitorId);
            if (unreadList != null) {
                list = unreadList;
            }
        }

        return list;
    }

    public void clearAll() {
        // Only the singleton reference is dropped, and the map goes with it. Listeners registered
        // through FirebaseListeners are not touched here.
        ourInstance = null;
    }
}
