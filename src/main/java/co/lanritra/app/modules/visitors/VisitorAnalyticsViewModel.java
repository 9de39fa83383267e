/*
 * Holds the state behind a visitor-analytics screen for one catalogue. It loads the catalogue and
 * its default showcase id. It passes the visitor list, the total visitor count and an all-fetched
 * flag from the shared visitor store on to the screen as LiveData. It keeps a fixed list of filter
 * tags with one selected position. The toolbar title is worked out from the visitor count, the
 * chosen tag and the screen state, and a lower count is ignored until resetVisitorCount. Callers
 * set the context and the catalogue id first; getVisitors then attaches the observers that drive
 * the count and the title.
 */
package co.lanritra.app.modules.visitors;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.Catalogue;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.models.toolbar.ToolbarModel;
import co.lanritra.app.models.visitors.VisitorModel;
import co.lanritra.app.modules.visitors.adapter.VisitorTagAdapter;
import co.lanritra.app.modules.visitors.model.VisitorTag;
import co.lanritra.app.repository.network.model.ReadCatalogueOpenModel;
import co.lanritra.app.repository.network.model.UnreadOpensModel;
import co.lanritra.app.repository.visitors.CatalogueVisitorDataRepository;
import co.lanritra.app.repository.visitors.CompanyCatalogueVisitorsMeta;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jdeferred.FailCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * As an androidx ViewModel, its fields outlive the activity that asks for it, so the tag list and
 * the counters below carry over when the screen is rebuilt.
 */
public class VisitorAnalyticsViewModel extends ViewModel {

    /**
     * Starts true; catalogueRefresh overwrites it, and only getProductsChanged reads it.
     */
    private Boolean productsChanged = true;
    MutableLiveData<Catalogue> catalogue = new MutableLiveData<>();
    MutableLiveData< ToolbarModel > toolbar = new MutableLiveData<>();
    /**
     * Screen state: 0 after init, set to 1 when no default showcase can be found; setToolbarTitle
     * shows the no-visitors text only in state 1 or 2.
     */
    private ObservableInt state = new ObservableInt();
    private String showcaseId, catalogueId;
    private MutableLiveData<ArrayList<VisitorModel>> mutableVisitorList = new MutableLiveData<>();
    private MutableLiveData<ArrayList<VisitorTag>> mutableVisitorTagList = new MutableLiveData<>();
    private MutableLiveData<Integer> mutableVisitorTagSelectedPosition = new MutableLiveData<>();
    private MutableLiveData<VisitorTag> visitorTagMutableLiveData = new MutableLiveData<>();
    private ObservableBoolean showContacts = new ObservableBoolean();
    private ObservableBoolean hideShowContacts = new ObservableBoolean();
    private ObservableBoolean internetConnected = new ObservableBoolean();
    private LifecycleOwner lifecycleOwner;
    /**
     * Keyed by visitor id, so a later visitor with the same id replaces the earlier entry.
     */
    private HashMap<String, VisitorModel> visitorsSeen = new HashMap<>();
    private ObservableBoolean isPremium = new ObservableBoolean();
    /**
     * Highest count shown in the title so far; -1 means none yet, so the first count (any value
     * from 0 up) always passes the guard in setToolbarTitle.
     */
    private int visitorCount = -1;
    /**
     * Total from the visitor store, -1 until the count observer delivers one; used to raise the
     * count shown for the "all" tag.
     */
    private int totalAllVisitorCount = -1;
    private Context context;
    private MutableLiveData<Boolean> allVisitorsFetched = new MutableLiveData<>();
    private int currentListCount = 0;
    private MutableLiveData<Boolean> shouldRemoveLiveVisitorOnboarding = new MutableLiveData<>();

    /**
     * Each instance starts from the defaults set in init.
     */
    public VisitorAnalyticsViewModel(){
        init();
    }

    private void init(){
        toolbar.setValue(new ToolbarModel());
        state.set(0);
        mutableVisitorTagList.setValue(new ArrayList<>());
        // Position 1 is the "all" chip, because index 0 of the tag list is a spacer item built in
        // getVisitorTags.
        mutableVisitorTagSelectedPosition.setValue(1);
        showContacts.set(false);
        hideShowContacts.set(false);
        internetConnected.set(true);
        isPremium.set(false);
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Must be called with the screen's owner; without it, a change of selected position does not
     * mark the tag as selected.
     */
    public void observer(LifecycleOwner lifecycleOwner){
        observeVisitorTagSelection(lifecycleOwner);
    }

    public MutableLiveData<ToolbarModel> getToolbar(){
        return toolbar;
    }

    public void setToolbar(String title, String subTitle) {
        toolbar.setValue(new ToolbarModel(title, subTitle));
    }

    /**
     * Resolves the word from the count passed in. Example: total 120, tag "all", count 40 gives a
     * count of 120. If 120 is already shown and a later call brings 80, the call returns and
     * leaves the title as it is.
     */
    public void setToolbarTitle(int visitorCount, String tag){
        String visitor = this.context.getString(visitorCount == 1 ? R.string.visitor: R.string.visitors);
        //All Tag
        if(!TextUtils.isEmpty(tag) && tag.trim().equalsIgnoreCase("all")
        && visitorCount < totalAllVisitorCount){
            visitorCount = totalAllVisitorCount;
        }

        // Without a toolbar model, nothing is updated, not even the stored count.
        if(toolbar.getValue() != null){

            if (this.visitorCount > visitorCount){
                return;
            }

            // A count of 0 is stored, but the title changes to the no-visitors text only in state
            // 1 or 2; in state 0 the old title stays.
            if(visitorCount == 0){
                this.visitorCount = visitorCount;
                if(getState().get() == 1 || getState().get() == 2){
                    toolbar.getValue().setTitle(context.getString(R.string.no_visitors));
                }
                return;
            }
            this.visitorCount = visitorCount;
            toolbar.getValue().setTitle(String.format(Locale.getDefault(),"%d %s", visitorCount, visitor));
        }
    }

    /**
     * Lets the next title take any count again, a lower one included.
     */
    public void resetVisitorCount(){
        visitorCount = -1;
    }

    /**
     * Does nothing until a catalogue id is set. On success it publishes the catalogue with
     * postValue, starts the default-showcase lookup and puts the catalogue title into the toolbar
     * subtitle.
     */
    public void fetchCatalogue() {
        if(TextUtils.isEmpty(catalogueId)){
            return;
        }
        DataManager.getCatalogueForId(catalogueId, false).then(catalogue -> {
            if (catalogue != null) {
                this.catalogue.postValue(catalogue);
                setDefaultShowcaseIdListener(catalogue.getId());
            }
            if (catalogue !=null && toolbar.getValue() != null){
                toolbar.getValue().postSubtitle(catalogue.getTitle());
            }
        });
    }

    public LiveData<Catalogue> getCatalogue() {
        return catalogue;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public void setState(Integer state) {
        this.state.set(state);
    }

    public ObservableInt getState() {
        return state;
    }

    public LiveData< ArrayList<VisitorTag> > getVisitorTags(VisitorAnalyticsActivity activity){
        // Tags are built only once; later calls reuse the list and reselect "all" both as chip and
        // as active filter, so a screen coming back always starts on the "all" filter.
        if(mutableVisitorTagList.getValue().size() == 0){
            // Fills the ArrayList held by the LiveData in place. Order: 0 spacer, 1 all, 2 hot, 3
            // warm, 4 with phone, 5 cold, 6 unknown. The positions used elsewhere depend on this
            // order.
            final ArrayList<VisitorTag> visitorTags = mutableVisitorTagList.getValue();

            //Margin top item
            visitorTags.add(new VisitorTag("", -1, -1, false, "",
                    "", 1, VisitorTagAdapter.ViewType.EMPTY_VIEW));

            //All tag so always at the top
            visitorTags.add(new VisitorTag(activity.getString(R.string.string_all), -1, -1,
                    false, "", "", Color.parseColor("#1EA776"), VisitorTagAdapter.ViewType.TAG));

            visitorTags.add(new VisitorTag(activity.getString(R.string.hot), R.drawable.ic_hot_selected,
                    R.drawable.ic_hot_unselected, false, activity.getString(R.string.hot_leads),
                    activity.getString(R.string.see_a_filtered_list_of_visitors_who_are_most_likely_to_buy),
                    Color.parseColor("#DF2A00"), VisitorTagAdapter.ViewType.TAG));

            visitorTags.add(new VisitorTag(activity.getString(R.string.warm), R.drawable.ic_warm_selected,
                    R.drawable.ic_warm_unselected, false, activity.getString(R.string.warm_leads),
                    activity.getString(R.string.see_a_filtered_list_of_visitors_who_have_a_medium_potential_of_buying),
                    Color.parseColor("#FFC51E"), VisitorTagAdapter.ViewType.TAG));

            visitorTags.add(new VisitorTag(activity.getString(R.string.with_phone), R.drawable.ic_phone_selected,
                    R.drawable.ic_phone_unselected, false, activity.getString(R.string.with_phone),
                    activity.getString(R.string.see_a_filtered_list_of_visitors_who_have_provided_their_contact_details),
                    Color.parseColor("#4847F2"), VisitorTagAdapter.ViewType.TAG));

            visitorTags.add(new VisitorTag(activity.getString(R.string.cold), R.drawable.ic_cold_selected,
                    R.drawable.ic_cold_unselected, false, activity.getString(R.string.cold_leads),activity.getString(R.string.see_a_filtered_list_of_visitors_who_are_not_really_interested),
                    Color.parseColor("#42A9FF"), VisitorTagAdapter.ViewType.TAG));

            visitorTags.add(new VisitorTag(activity.getString(R.string.unknown), R.drawable.ic_unknown_selected,
                    R.drawable.ic_unknown_unselected, false, activity.getString(R.string.unknown),
                    activity.getString(R.string.see_a_filtered_list_of_visitors_who_havent_provided_any_contact_details)
                    ,Color.parseColor("#8F8F8F"), VisitorTagAdapter.ViewType.TAG));

            // The active filter is a new "all" tag that matches index 1 in content but is a
            // separate object, so its selected flag does not follow the chip's flag.
            visitorTagMutableLiveData.setValue(new VisitorTag(activity.getString(R.string.string_all), -1, -1,
                    false, "", "", Color.parseColor("#1EA776"), VisitorTagAdapter.ViewType.TAG));
        } else {
            // On later calls the active filter is the list's own "all" item.
            visitorTagMutableLiveData.setValue(mutableVisitorTagList.getValue().get(1));
        }
        // Goes through setVisitorTagSelection, so whichever chip was selected before is cleared.
        setVisitorTagSelection(1);
        return mutableVisitorTagList;
    }

    public void setVisitorTagSelectedPosition(int position) {
        if(mutableVisitorTagList.getValue() != null){
            setVisitorTagSelection(position);
        }
    }

    public MutableLiveData<Integer> getVisitorTagSelectedPosition(){
        return mutableVisitorTagSelectedPosition;
    }

    /**
     * Only sets the flag on the new position, and skips positions outside the list; clearing the
     * old chip is left to setVisitorTagSelection.
     */
    private void observeVisitorTagSelection(LifecycleOwner lifecycleOwner){
        mutableVisitorTagSelectedPosition.observe(lifecycleOwner, pos -> {
            if(pos != null && mutableVisitorTagList.getValue() != null
                    && mutableVisitorTagList.getValue().size() > pos){

                mutableVisitorTagList.getValue().get(pos).setSelected(true);
            }
        });
    }

    /**
     * -1 means no change. Otherwise it clears the old chip, sets the new one, then publishes the
     * position. Both positions must be inside the list, since the indexes are not checked here.
     */
    private void setVisitorTagSelection(int newPosition){
        if(newPosition != -1) {

            if (mutableVisitorTagSelectedPosition.getValue() != null) {
                final int oldPosition = mutableVisitorTagSelectedPosition.getValue();
                mutableVisitorTagList.getValue().get(oldPosition).setSelected(false);
                mutableVisitorTagList.getValue().get(newPosition).setSelected(true);
            }else{
                mutableVisitorTagList.getValue().get(newPosition).setSelected(true);
            }
            mutableVisitorTagSelectedPosition.setValue(newPosition);
        }
    }

    /**
     * Copies each emission of the shared visitor list into this ViewModel's LiveData while the
     * owner is active; does nothing without a catalogue id.
     */
    private void fetchVisitors(LifecycleOwner lifecycleOwner){
        if(TextUtils.isEmpty(catalogueId)){
            return;
        }
        CompanyCatalogueVisitorsMeta.getInstance().getVisitorList(catalogueId, false).observe(lifecycleOwner, mutableVisitorList::setValue);
    }

    public LiveData<ArrayList<VisitorModel>> getVisitors(LifecycleOwner lifecycleOwner){
        // Listeners are attached on the first request and again when a new owner asks; other
        // calls return the same LiveData without observing again.
        if(mutableVisitorList.getValue() == null || this.lifecycleOwner != lifecycleOwner){
            // The owner must be stored before getVisitorCount runs, because that method observes
            // with getLifecycleOwner.
            this.lifecycleOwner = lifecycleOwner;
            fetchVisitors(lifecycleOwner);
            //Get Visitors count
            getVisitorCount();
            //visitor allVisitorFetched observer
            setAllVisitorsfetchedObserver(lifecycleOwner);
        }
        return mutableVisitorList;
    }

    public void filterByTag(VisitorTag visitorTag){
        visitorTagMutableLiveData.setValue(visitorTag);
    }

    public LiveData<VisitorTag> getFilterByTag(){
        return visitorTagMutableLiveData;
    }

    /**
     * Sets the current value again so observers receive the same tag once more and rerun their
     * filtering.
     */
    public void setFilterTag(){
        visitorTagMutableLiveData.setValue(visitorTagMutableLiveData.getValue());
    }

    public ObservableBoolean getShowContacts(){
        return showContacts;
    }

    public void setShowContacts(Boolean contactsVisible){
        this.showContacts.set(contactsVisible);
    }

    public ObservableBoolean getHideShowContacts(){
        return hideShowContacts;
    }

    public void setHideShowContacts(Boolean contactsVisible){
        this.hideShowContacts.set(contactsVisible);
    }

    /**
     * Flips the contact-visibility flag for each click.
     */
    public void showContactsClicked(){
        showContacts.set(!showContacts.get());
    }

    /**
     * A granted permission both shows contacts and turns on the control that toggles them; a
     * denial turns both off.
     */
    public void permissionGranted(){
        setShowContacts(true);
        setHideShowContacts(true);
    }

    public void deniedPermission(){
        setShowContacts(false);
        setHideShowContacts(false);
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Only the first owner is kept here; later calls are ignored, and getVisitors replaces
        // the owner when a new one requests visitors.
        if(this.lifecycleOwner == null){
            this.lifecycleOwner = lifecycleOwner;
        }
    }

    /**
     * Reads the catalogue's default showcase id from the Firebase path built from the company id
     * and the catalogue id. The listener asks FirebaseListeners to drop the entry under that path
     * as soon as data arrives, so only the first reading is used. A missing, empty or non-string
     * value puts the screen in state 1 with a count of 0.
     */
    final void setDefaultShowcaseIdListener(String catalogueId){
        App.getSelfCompany().then(company -> {
            if (company != null) {
                String defaultShowcaseId = String.format("company-catalogue-showcase/%s/%s/default_showcase", company.getId(), catalogueId);
                ValueEventListener valueEventListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        FirebaseListeners.getInstance().removeValueListener(defaultShowcaseId);

                        // A null value also goes on to the try block: the cast gives null, so the
                        // else branch runs and the same state and title are set a second time.
                        if (dataSnapshot.getValue() == null) {
                            setState(1);
                            setToolbarTitle(0, "");
                        }
                        String showcaseId;
                        try {
                            // A value that is not a String throws ClassCastException here, which
                            // the catch handles as "no showcase".
                            showcaseId = (String) dataSnapshot.getValue();
                            if (showcaseId instanceof String && !showcaseId.isEmpty()) {
                                setShowcaseId((String) dataSnapshot.getValue());
                            } else {
                                setState(1);
                                setToolbarTitle(0, "");
                            }
                        } catch (Exception e) {
                            setState(1);
                            setToolbarTitle(0, "");
                            Timber.e(e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Timber.e(databaseError.toException());
                    }
                };
                FirebaseListeners.getInstance().addValueEventListener(defaultShowcaseId, valueEventListener);
            } else {
                // Without a company, the state becomes 1 but the title is left as it is.
                setState(1);
            }
        });
    }

    public String getShowcaseId() {
        return showcaseId;
    }

    public void setShowcaseId(String showcaseId) {
        this.showcaseId = showcaseId;
    }

    /**
     * Changes the local blocked set first, so isVisitorBlocked answers at once. It then writes
     * true under the showcase and phone, or writes null to delete that node, shows a toast and
     * sends an analytics event with the catalogue properties and the new flag. An empty visitor is
     * ignored.
     */
    public void blockVisitor(String showcaseId, String visitor, Boolean shouldBlock) {
        if (TextUtils.isEmpty(visitor)) return;

        HashMap<String, Object> analyticProps = new HashMap<>();
        Catalogue.fillProperties(catalogue.getValue(), analyticProps);

        if (shouldBlock) {
            catalogue.getValue().blockedPhones.add(visitor);
            DataManager.getFirebaseRef()
                    .child("catalogue-phone-blocked")
                    .child(showcaseId)
                    .child(visitor).setValue(shouldBlock);

            Utility.showToast(context.getString(R.string.blocked_phone, visitor).toUpperCase());
            analyticProps.put("shouldBlock", true);

        } else {
            catalogue.getValue().blockedPhones.remove(visitor);
            DataManager.getFirebaseRef()
                    .child("catalogue-phone-blocked")
                    .child(showcaseId)
                    .child(visitor).setValue(null);

            Utility.showToast(context.getString(R.string.unblocked_phone, visitor).toUpperCase());
            analyticProps.put("shouldBlock", false);

        }

        Analytics.getInstance().sendEvent(VisitorAnalyticsViewModel.class.getSimpleName(), "block_visitor", analyticProps);
    }

    /**
     * Starts the DataManager observation for this visitor, but the result comes from the local
     * catalogue copy. It is false when the visitor is empty or no catalogue is loaded yet.
     */
    public boolean isVisitorBlocked(String visitor) {
        if(!TextUtils.isEmpty(visitor) && !TextUtils.isEmpty(catalogueId)){
            DataManager.observeIsVisitorBlocker(catalogueId, visitor);
        }
        return !TextUtils.isEmpty(visitor) && catalogue.getValue() != null && catalogue.getValue().blockedPhones.contains(visitor);
    }

    /**
     * The flag is recorded before the request, so getProductsChanged reflects it even while
     * loading. The result is handled on the background handler, which is why postValue is used. A
     * failure is only logged.
     */
    public void catalogueRefresh(boolean reloadProducts){
        productsChanged = reloadProducts;
        DataManager.getCatalogueForId(catalogueId, false).then(catalogue -> {
            App.backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (catalogue != null) {
                        VisitorAnalyticsViewModel.this.catalogue.postValue(catalogue);
                        setDefaultShowcaseIdListener(catalogue.getId());
                    }
                    if (catalogue !=null && toolbar.getValue() != null){
                        toolbar.getValue().postSubtitle(catalogue.getTitle());
                    }
                }
            });
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception e) {
                Log.d("FAILED", e.getLocalizedMessage());
            }
        });

    }

    public Boolean getProductsChanged() {
        return productsChanged;
    }

    public ObservableBoolean getInternetConnected() {
        return internetConnected;
    }

    public void setInternetConnected(Boolean internetConnected) {
        this.internetConnected.set(internetConnected);
    }

    public HashMap<String, VisitorModel> getVisitorsSeen() {
        return visitorsSeen;
    }

    /**
     * Stores by visitor id; a visitor with a null id goes in under the null key.
     */
    public void setVisitorsSeen(VisitorModel visitor) {
        this.visitorsSeen.put(visitor.getVisitorId(), visitor);
    }

    public ObservableBoolean getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(Boolean premium) {
        this.isPremium.set(premium);
    }

    /**
     * Runs two independent jobs. A background task gathers the unread opens of each visitor that
     * has an id and sends them in one request. At the same time the unread-visitor counter is set
     * to 0 in Firebase and in the local sort meta. Neither job waits for the other.
     */
    public void markVisitorsRead(){
        AsyncTask.execute(() -> {
            //mark opens read for each visitor
            final String catalogueId = getCatalogueId();
            final List<UnreadOpensModel> unreadOpensModelList = new ArrayList<>();
            List<VisitorModel> visitorModelList = CompanyCatalogueVisitorsMeta
                    .getInstance().getVisitorList(getCatalogueId(), false).getValue();

            if(visitorModelList != null && catalogueId != null) {
                // Iterates over a copy, so the loop works on a snapshot of the shared list.
                final List<VisitorModel> visitors = new ArrayList<>(visitorModelList);

                for (VisitorModel visitor : visitors) {
                    if (visitor.getVisitorId() != null) {
                        unreadOpensModelList.addAll(CatalogueVisitorDataRepository.getInstance()
                                .getUnreadVisitors(catalogueId, visitor.getVisitorId()));
                    }
                }
                // The request is sent even when no unread opens were found; the response is
                // ignored, and a failure is only logged.
                App.getInstance().getQsApiRepository().readCatalogueOpens(new ReadCatalogueOpenModel(getCatalogueId(), unreadOpensModelList))
                        .enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {

                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable throwable) {
                                Timber.e(throwable);
                            }
                        });
            }

        });

        // reset unread visitor count in firebase
        App.getSelfUser().then(user -> {
            HashMap<String, Object> updates = new HashMap<>();
            // Keyed by the company the user represents and this catalogue.
            String unreadVisitorPath = String.format("company-catalogue-timestamps/%s/%s/unreadVisitors", user.getRepresentingCompanyId()
                    ,getCatalogueId());
            Long value = 0L;
            updates.put(unreadVisitorPath, value);
            DataManager.getFirebaseRef().updateChildren(updates);

            if(catalogue.getValue() != null && catalogue.getValue().getCatalogueSortMeta() != null){
                catalogue.getValue().getCatalogueSortMeta().setUnreadVisitors(value);
            }

        });
    }

    /**
     * Needs the lifecycle owner set first. It ignores null and the -1 "not known" value, keeps the
     * total for the "all" tag and proposes it as the title with an empty tag.
     */
    private void getVisitorCount(){
        CompanyCatalogueVisitorsMeta.getInstance().getVisitorCount(getCatalogueId()).observe(getLifecycleOwner(),totalVisitors -> {
            if(totalVisitors == null || totalVisitors.doubleValue() == -1.0){
                return;
            }
            totalAllVisitorCount = totalVisitors.intValue();
            setToolbarTitle(totalVisitors.intValue(), "");

        });
    }

    /**
     * Copies only non-null values, so allVisitorsFetched stays null until the store reports.
     */
    private void setAllVisitorsfetchedObserver(LifecycleOwner lifecycleOwner){
        CompanyCatalogueVisitorsMeta.getInstance().getAllVisitorsFetched(getCatalogueId()).observe(lifecycleOwner, fetched -> {
            if (fetched == null){
                return;
            }

            allVisitorsFetched.setValue(fetched);
        });
    }

    public LiveData<Boolean> getAllVisitorsFetched(){
        return allVisitorsFetched;
    }

    /**
     * For any tag other than "all", the title shows the loading text until every visitor has been
     * fetched. Example: "Hot" while fetching shows loading; "Hot" after fetching, or " all ", goes
     * on to the count-based title with the trimmed name.
     */
    public void setToolbarTitle(int visitorCount, VisitorTag tag){

        //Check if all tag is selected
        if(!tag.getTagName().trim().equalsIgnoreCase("all")){
            //All tag has not been selected so check if we are done fetching all visitors

            if(allVisitorsFetched.getValue() == null || !allVisitorsFetched.getValue()){
                getToolbar().getValue().setTitle(context.getString(R.string.loading));
                return;
            }
        }
        setToolbarTitle(visitorCount, tag.getTagName().trim());
    }

    /**
     * Stored for the screen; nothing in this class reads it.
     */
    public void setCurrentListCount(int currentListCount) {
        this.currentListCount = currentListCount;
    }

    public int getCurrentListCount() {
        return currentListCount;
    }

    /**
     * Published with setValue, so it must be called on the main thread.
     */
    public void setShouldRemoveLiveVisitorOnboarding(boolean removeLiveVisitorOnboarding){
        shouldRemoveLiveVisitorOnboarding.setValue(removeLiveVisitorOnboarding);
    }

    public LiveData<Boolean> isShowingLiveVisitorOnboarding(){
        return shouldRemoveLiveVisitorOnboarding;
    }

}
