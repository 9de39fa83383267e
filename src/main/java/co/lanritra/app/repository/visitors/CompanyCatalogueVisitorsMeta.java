/*
 * Keeps a visitor list per catalogue as LiveData and loads it in stages. A REST call returns a
 * first batch and a total count. Once a second populate call succeeds, a one-shot Firebase read
 * adds entries older than that batch. A child listener then streams entries newer than it into the
 * same list. Shared state is the per-catalogue LiveData maps plus one company id used in every
 * Firebase path. Callers should obtain the count and fetched-flag LiveData for a catalogue before
 * asking for a network load, because the load path reads those entries without creating them.
 */
package co.lanritra.app.repository.visitors;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.App;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.models.visitors.CatalogueVisitorsMetaModel;
import co.lanritra.app.models.visitors.VisitorModel;
import co.lanritra.app.repository.network.model.ShowcaseVisitorPopulateMetaModel;
import co.lanritra.app.repository.network.visitor.ShowcaseVisitorInitialMetaModel;
import co.lanritra.app.repository.network.visitor.VisitorResponseModel;
import co.lanritra.app.repository.visitors.model.CatalogueVisitorMeta;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Singleton whose state lives in maps keyed by catalogue id, so several catalogues load
 * independently but share one companyId.
 */
public class CompanyCatalogueVisitorsMeta {

    /**
     * Built lazily by getInstance; clearAll sets it back to null so the next call starts with
     * empty maps.
     */
    private static CompanyCatalogueVisitorsMeta ourInstance;
    /**
     * Database root; every listener path below is built relative to it.
     */
    private DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
    /**
     * Visitor list LiveData per catalogue, created in getVisitorList and filled by the REST,
     * one-shot and child-listener stages in turn.
     */
    ConcurrentHashMap<String, MutableLiveData<ArrayList<VisitorModel>>> map = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, MutableLiveData<Double>> visitorCount = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Boolean> apiOnceExecute = new ConcurrentHashMap<>();
    /**
     * True once no more visitors are expected from the bulk stages; entries are created only by
     * getAllVisitorsFetched.
     */
    private ConcurrentHashMap<String, MutableLiveData<Boolean>> allVisitorFetched = new ConcurrentHashMap<>();
    /**
     * Paired with childListeners by catalogue id so removeChildListener can detach the exact query
     * and listener that were added.
     */
    private ConcurrentHashMap<String, Query> childQueries = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, ChildEventListener> childListeners = new ConcurrentHashMap<>();
    /**
     * Set on each network load from the self company and read later by fetchVisitor and
     * childEventListener; the most recent value is used for every catalogue.
     */
    private String companyId;

    /**
     * Lazily creates the shared instance on first use.
     */
    public static CompanyCatalogueVisitorsMeta getInstance() {
        if (ourInstance == null) {
            ourInstance = new CompanyCatalogueVisitorsMeta();
        }
        return ourInstance;
    }

    private CompanyCatalogueVisitorsMeta() {

    }

    /**
     * Records the call time and asks the initial-meta endpoint for a first batch, passing a flag
     * that says whether data is already held locally.
     */
    private void getDataFromNetwork(String catalogueId){
        // True when enough time has passed since the last call for this catalogue, e.g. now 10000,
        // last call 4000, interval 5000 gives 6000 >= 5000.
        boolean canCallApi = ( (Utility.getCurrentTime() - SharedPreferencesHelper.getInstance().getPopulateMetaCallTime(catalogueId)) >= SharedPreferencesHelper.getInstance().getPopulateMetaConfig() );

        // "true" while the last call is still recent and visitors are already loaded
        String finalNoData = !canCallApi && map.get(catalogueId).getValue() != null ? "true" : "false";
        // The time is stamped before the request, so a second load inside the interval sends
        // "true" if a list is already present.
        SharedPreferencesHelper.getInstance().setPopulateMetaCallTime(catalogueId);
        apiOnceExecute.put(catalogueId, false);
        App.getInstance().getQsApiRepository().showcaseVisitorInitialMeta(catalogueId, finalNoData, "android", 518).enqueue(new Callback<ShowcaseVisitorInitialMetaModel>() {
            @Override
            public void onResponse(Call<ShowcaseVisitorInitialMetaModel> call, Response<ShowcaseVisitorInitialMetaModel> response) {
                // The response is used only if full data was requested or nothing has loaded yet,
                // and the body must be present.
                if ((finalNoData.equalsIgnoreCase("false") || map.get(catalogueId).getValue() == null) && response.isSuccessful() && response.body() != null) {
                    // Parsing runs off the main thread; results reach LiveData through postValue
                    // or the main handler.
                    AsyncTask.execute(() -> {
                        ShowcaseVisitorInitialMetaModel model = response.body();
                        SharedPreferencesHelper.getInstance().setPopulateMetaCallTime(catalogueId);
                        SharedPreferencesHelper.getInstance().setPopulateMetaCallFailed(catalogueId, false);
                        parseApiResponse(model.getVisitors(), catalogueId, response.body().getCount().doubleValue());
                        allVisitorFetched.get(catalogueId).postValue(false);
                    });
                }
            }

            @Override
            public void onFailure(Call<ShowcaseVisitorInitialMetaModel> call, Throwable e) {
                Timber.e(e);
            }
        });
    }

    /**
     * Turns the REST batch into VisitorModels, publishes the count and list, and finds the oldest
     * and newest lastOpenTimestamp to bound the Firebase stages.
     */
    private void parseApiResponse(List<VisitorResponseModel> responses, String catalogueId, Double count) {
        visitorCount.get(catalogueId).postValue(count);
        // Both bounds stay 0 when the batch is null or empty, which later switches setupListener
        // to its startAt(0) branch.
        Long highestTime = 0L, lowestTime = 0L;
        ArrayList<VisitorModel> visitorModels = new ArrayList<>();
        if (responses != null && responses.size() != 0) {
            lowestTime = responses.get(0).getLastOpenTimestamp();
            highestTime = responses.get(0).getLastOpenTimestamp();
        }
        if (responses != null && responses.size() != 0) {
            for (VisitorResponseModel responseModel : responses) {
                VisitorModel visitorModel = new VisitorModel();
                visitorModel.setVisitorId(responseModel.getVisitorId());
                CatalogueVisitorsMetaModel catalogueVisitorsMetaModel = new CatalogueVisitorsMetaModel(responseModel.getStatus(), responseModel.getLastOpenTimestamp(),
                        responseModel.getPhone(), responseModel.getShowcaseIds(), responseModel.getDomainTags());
                visitorModel.setCatalogueVisitorsMeta(catalogueVisitorsMetaModel);
                // Visitors without showcase ids are dropped from the list but still count toward
                // the time bounds, e.g. timestamps 500, 300, 800 give lowest 300 and highest 800.
                if (catalogueVisitorsMetaModel.getShowcaseIds() != null)
                    visitorModels.add(visitorModel);
                if (lowestTime > responseModel.getLastOpenTimestamp())
                    lowestTime = responseModel.getLastOpenTimestamp();
                if (highestTime < responseModel.getLastOpenTimestamp())
                    highestTime = responseModel.getLastOpenTimestamp();
                Timber.i(visitorModel.getVisitorId(), responseModel.getLastOpenTimestamp());
            }
            Timber.i(String.valueOf(visitorModels.size()));
        }
        // Posting an empty list still replaces a null value, which the null checks in
        // getDataFromNetwork rely on.
        map.get(catalogueId).postValue(visitorModels);
        Long finalLowestTime = lowestTime;
        Long finalHighestTime = highestTime;
        // Runs on the main thread because setValue below must not be called from the background
        // thread.
        App.mainHander.post(()->{
            fetchVisitor(catalogueId, finalLowestTime, finalHighestTime);
            // A count below 100 is treated as the whole set already returned, so the fetched flag
            // is raised without waiting for Firebase.
            if (count < 100) {
                allVisitorFetched.get(catalogueId).setValue(true);
            }
        });
    }

    /**
     * Calls the populate-meta endpoint and, only on a successful response, moves on to the
     * Firebase stages with the bounds from the REST batch.
     */
    private void fetchVisitor(String catalogueId, Long finalLowestTime, Long finalHighestTime) {
        App.getInstance().getQsApiRepository().showcaseVisitorPopulateMeta(new ShowcaseVisitorPopulateMetaModel(catalogueId)).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if(response.isSuccessful()) {
                    // Uses the companyId field as it stands when the response arrives.
                    setupListener(companyId, catalogueId, finalLowestTime, finalHighestTime);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable e) {
                Timber.e(e);
            }
        });
    }

    /**
     * Returns the catalogue's visitor LiveData, creating it when absent; with fetchFromNetwork the
     * load starts asynchronously after the self company resolves, so the returned LiveData fills
     * in later.
     */
    public LiveData<ArrayList<VisitorModel>> getVisitorList(String catalogueId, Boolean fetchFromNetwork) {

        if (map.get(catalogueId) == null) {
            MutableLiveData<ArrayList<VisitorModel>> visitors = new MutableLiveData<>();
            map.put(catalogueId, visitors);
        }

        if(fetchFromNetwork) {
            // companyId must be set before getDataFromNetwork, since later stages build Firebase
            // paths from it.
            App.getSelfCompany().then(company -> {
                if (company != null) {
                    companyId = company.getId();
                    getDataFromNetwork(catalogueId);
                } else {
                    // Without a company the entry is dropped, so the next call creates a new
                    // LiveData.
                    map.remove(catalogueId);
                }
            }).fail(e -> Timber.e(e));
        }

        return map.get(catalogueId);
    }

    /**
     * Lazily creates the count LiveData that parseApiResponse posts the REST total into.
     */
    public MutableLiveData<Double> getVisitorCount(String catalogueId) {
        if (visitorCount.get(catalogueId) == null) {
            MutableLiveData<Double> visitorCountMutableLiveData = new MutableLiveData<>();
            visitorCount.put(catalogueId, visitorCountMutableLiveData);
        }
        return visitorCount.get(catalogueId);
    }

    /**
     * Attaches a value listener that reads visitors outside the REST batch once and then hands off
     * to parseVisitorMeta.
     */
    private void setupListener(String companyId, String catalogueId, Long lowestTime, Long finalHighestTime){
        // Same path format as childEventListener, so both stages read the same node.
        String refString = String.format("company-catalogue-visitors-meta/%s/%s", companyId, catalogueId);

        // Detaches any listener still registered under this path by an earlier load before a new
        // one is obtained.
        FirebaseListeners.getInstance().removeValueListener(refString);

        // A one-element array acts as a mutable flag the anonymous listener can change.
        final Boolean[] isFirstTime = {false};

        ValueEventListener valueEventListener = FirebaseListeners.getInstance().getValueListener(refString, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the first snapshot is handled; the listener is then removed, making this a
                // one-shot read.
                if (!isFirstTime[0]) {
                    isFirstTime[0] = true;
                    FirebaseListeners.getInstance().removeValueListener(refString);
                    parseVisitorMeta(dataSnapshot, catalogueId, finalHighestTime);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation the list entry is discarded, so a later getVisitorList creates a
                // new one.
                map.remove(catalogueId);
                Timber.e(databaseError.toException());
            }
        });

        // With a REST batch, reads only older entries, e.g. lowest 300 queries up to 299; with an
        // empty batch, reads every entry from 0 upward.
        if (lowestTime != 0)
            reference.child(refString).orderByChild("lastOpenTimestamp").endAt((lowestTime-1)).addValueEventListener(valueEventListener);
        else
            reference.child(refString).orderByChild("lastOpenTimestamp").startAt(lowestTime).addValueEventListener(valueEventListener);
    }

    /**
     * Merges the one-shot snapshot into the current list, marks the catalogue fully fetched and
     * starts the live child listener.
     */
    private void parseVisitorMeta(DataSnapshot dataSnapshot, String catalogueId, Long highestTime) {
        // An empty node means nothing older exists, so the flag is set at once and streaming
        // starts.
        if (dataSnapshot.getValue() == null) {
            allVisitorFetched.get(catalogueId).setValue(true);
            App.mainHander.post(() -> childEventListener(catalogueId, highestTime));
            return;
        }

        AsyncTask.execute(()-> {
            try {
                Gson gsonWithUnderScore = new GsonBuilder().create();
                // The snapshot value is serialised through Gson into a JSONObject whose keys are
                // visitor ids.
                JSONObject valueJustVisitors = new JSONObject(gsonWithUnderScore.toJson(dataSnapshot.getValue()));
                Iterator<String> visitorIds = valueJustVisitors.keys();

                String visitorId;
                // Appends to the list object the LiveData currently holds, so REST visitors stay
                // ahead of these older ones.
                ArrayList<VisitorModel> visitorArrayList = map.get(catalogueId).getValue();
                if (visitorArrayList == null)
                    visitorArrayList = new ArrayList<>();

                while (visitorIds.hasNext()) {
                    visitorId = visitorIds.next();
                    VisitorModel  visitor = new VisitorModel();
                    visitor.setVisitorId(visitorId);
                    CatalogueVisitorMeta catalogueVisitorsMeta = gsonWithUnderScore.fromJson(valueJustVisitors.get(visitorId).toString(), CatalogueVisitorMeta.class);
                    CatalogueVisitorsMetaModel catalogueVisitorsMetaModel = new CatalogueVisitorsMetaModel(catalogueVisitorsMeta.getStatus(), catalogueVisitorsMeta.getTimestamp(),
                            catalogueVisitorsMeta.getPhone(), catalogueVisitorsMeta.getShowcaseIds(), catalogueVisitorsMeta.getDomainTags());
                    visitor.setCatalogueVisitorsMeta(catalogueVisitorsMetaModel);
                    // As in parseApiResponse, only a null showcase id list excludes a visitor
                    // here.
                    if (catalogueVisitorsMetaModel.getShowcaseIds() != null)
                        visitorArrayList.add(visitor);
                }
                Timber.i(String.valueOf(visitorArrayList.size()));
                // The flag is posted before the merged list.
                allVisitorFetched.get(catalogueId).postValue(true);
                map.get(catalogueId).postValue(visitorArrayList);
                App.mainHander.post(() -> {
                    childEventListener(catalogueId, highestTime);
                });
            } catch (JSONException e) {
                Timber.e(e);
                // Streaming of new visitors still starts when parsing fails, so live updates do
                // not depend on this stage.
                App.mainHander.post(() -> {
                    childEventListener(catalogueId, highestTime);
                });
            }
        });

    }

    /**
     * Streams visitors newer than the REST batch into the list.
     */
    private void childEventListener(String catalogueId, Long highestTime) {
        String refString = String.format("company-catalogue-visitors-meta/%s/%s", companyId, catalogueId);
        // Any listener from an earlier load of this catalogue is detached before a new one is added.
        removeChildListener(catalogueId);
        // Starts just past the newest REST timestamp, e.g. highest 800 starts at 801; with an
        // empty batch it starts at 1.
        Query query = reference.child(refString).orderByChild("lastOpenTimestamp").startAt(highestTime + 1);
        ChildEventListener listener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Additions and changes both go through the same merge, which updates a known
                // visitor or appends a new one.
                saveSingleDataToList(catalogueId, dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                saveSingleDataToList(catalogueId, dataSnapshot);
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
        });
        // Stored so a later load or clearAll can detach this listener.
        childQueries.put(catalogueId, query);
        childListeners.put(catalogueId, listener);
    }

    /**
     * Removes both stored entries and detaches the old listener only when both were present.
     */
    private void removeChildListener(String catalogueId) {
        Query oldQuery = childQueries.remove(catalogueId);
        ChildEventListener oldListener = childListeners.remove(catalogueId);
        if (oldQuery != null && oldListener != null)
            oldQuery.removeEventListener(oldListener);
    }

    /**
     * Merges one child snapshot into the list: an existing visitor with the same key gets new
     * meta, otherwise a new model is built.
     */
    private void saveSingleDataToList(String catalogueId, DataSnapshot dataSnapshot) {

        if (dataSnapshot.getValue() == null)
            return;

        AsyncTask.execute(() -> {
            Gson gsonWithUnderScore = new GsonBuilder().create();
            String key = dataSnapshot.getKey();
            try {
                JSONObject visitor = new JSONObject(gsonWithUnderScore.toJson(dataSnapshot.getValue()));
                int position = -1;
                boolean isNewCreated;
                // Searches the list the LiveData currently holds; when it is null a fresh list is
                // used and becomes the value below.
                ArrayList<VisitorModel> visitorModels = map.get(catalogueId).getValue();
                VisitorModel visitorModel;
                if (visitorModels != null) {
                    for (int i = 0; i < visitorModels.size(); i++) {
                        if (visitorModels.get(i).getVisitorId().equals(key)) {
                            position = i;
                            break;
                        }
                    }
                } else visitorModels = new ArrayList<>();

                // Position -1 means no visitor with this key was found.
                isNewCreated = position == -1;

                if (position != -1)
                    visitorModel = visitorModels.get(position);
                else
                    visitorModel = new VisitorModel();

                visitorModel.setVisitorId(key);
                CatalogueVisitorMeta catalogueVisitorsMeta = gsonWithUnderScore.fromJson(visitor.toString(), CatalogueVisitorMeta.class);
                CatalogueVisitorsMetaModel catalogueVisitorsMetaModel = new CatalogueVisitorsMetaModel(catalogueVisitorsMeta.getStatus(),
                        catalogueVisitorsMeta.getTimestamp(), catalogueVisitorsMeta.getPhone(), catalogueVisitorsMeta.getShowcaseIds(), catalogueVisitorsMeta.getDomainTags());
                visitorModel.setCatalogueVisitorsMeta(catalogueVisitorsMetaModel);

                VisitorModel finalVisitorModel = visitorModel;
                boolean finalIsNewCreated = isNewCreated;
                ArrayList<VisitorModel> finalVisitorModels = visitorModels;
                App.mainHander.post(new Runnable() {
                    @Override
                    public void run() {
                        // New visitors are appended only with a non-empty showcase id list,
                        // stricter than the bulk stages' null check; an updated visitor is already
                        // in the list.
                        if (finalIsNewCreated && catalogueVisitorsMetaModel.getShowcaseIds() != null && catalogueVisitorsMetaModel.getShowcaseIds().size() > 0)
                            finalVisitorModels.add(finalVisitorModel);
                        else Timber.d("This should not call");
                        // setValue with the same list object re-notifies observers so in-place
                        // meta changes are seen.
                        map.get(catalogueId).setValue(finalVisitorModels);
                    }
                });
            } catch (JSONException e) {
                Timber.e(e);
            }
        });
    }

    /**
     * Detaches every stored child listener before the singleton is dropped.
     */
    public void clearAll() {
        // Live child listeners are detached before the singleton reference is cleared.
        for (String catalogueId : childQueries.keySet())
            removeChildListener(catalogueId);
        // The next getInstance builds a new instance with empty maps.
        ourInstance = null;
    }

    /**
     * Lazily creates the fetched flag; it must exist before a network load, because the load
     * stages read it without a null check.
     */
    public LiveData<Boolean> getAllVisitorsFetched(String catalogueId) {
        if (allVisitorFetched.get(catalogueId) == null) {
            allVisitorFetched.put(catalogueId, new MutableLiveData<>());
        }
        return allVisitorFetched.get(catalogueId);
    }
}
