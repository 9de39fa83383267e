/*
 * Shows a catalogue's visitors as a filterable list, backed by a view model shared with the host
 * activity. Once the view exists, the fragment observes the view model's visitor list, sorts it
 * newest first and hands it to an adapter, which calls back through startListening for each
 * visitor. That callback attaches a per-visitor LiveData observer whose data fills in visit
 * counts, view times, interest and a display name. Tag changes run the adapter's filter, and
 * onChange then decides whether the list or an upgrade card is shown. Contact-permission results,
 * EventBus catalogue refreshes and a live-visitor showcase also lead to adapter refreshes.
 */
package co.lanritra.app.modules.visitors;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.Catalogue;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.RefreshNotification;
import co.lanritra.app.Utility;
import co.lanritra.app.VisitorsDetailActivity;
import co.lanritra.app.common.ContactsUtil;
import co.lanritra.app.common.PermissionChecker;
import co.lanritra.app.databinding.FragmentVisitorFilterBinding;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.models.visitors.VisitorModel;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.visitors.adapter.VisitorFilterAdapter;
import co.lanritra.app.modules.visitors.listener.AttachFirebaseListener;
import co.lanritra.app.modules.visitors.listener.OnFilteredResultListener;
import co.lanritra.app.modules.visitors.listener.OnVisitorFilterClickListener;
import co.lanritra.app.modules.visitors.model.VisitorTag;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.visitors.CatalogueVisitorDataRepository;
import co.lanritra.app.repository.visitors.model.CatalogueVisitorData;
import co.lanritra.app.repository.visitors.model.ShowcaseOpenId;
import co.lanritra.app.repository.visitors.model.ShowcaseVisitorData;
import co.lanritra.app.showcaselibrary.AnimatedShowcaseView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class VisitorAnalyticsFragment extends BaseFragment implements OnVisitorFilterClickListener,
        OnFilteredResultListener,
        AttachFirebaseListener,
        View.OnClickListener {
    FragmentVisitorFilterBinding binding;
    VisitorAnalyticsViewModel model;
    VisitorFilterAdapter visitorFilterAdapter;
    /**
     * Same list object the adapter was given; it is replaced on each visitor emission and read
     * again by nameVisitorsAfterContacts and the showcase click.
     */
    ArrayList<VisitorModel> visitorModels;
    /**
     * One observer per visitor id, so startListening can tell a visitor's first callback from a
     * repeat and swap in a fresh observer instead of piling up entries.
     */
    HashMap<String, Observer> visitorObserver = new HashMap<>();
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two must stay equal.
     */
    final int MY_PERMISSIONS_READ_CONTACTS_FOR_VISITORS = 50010;
    private Context mContext;
    private VisitorAnalyticsActivity mVisitorAnalyticsActivity;
    private boolean atleastOneVisitorLoaded = false;
    private AnimatedShowcaseView animatedShowcaseView;
    private boolean liveVisitorClickTimerStarted = false;
    /**
     * Set in onPause and cleared in onResume, so onChange ignores filter results that arrive while
     * the fragment is paused.
     */
    private boolean isOnPauseCalled = false;
    /**
     * Kept so onDestroyView can detach it from the view model's showContacts observable.
     */
    private Observable.OnPropertyChangedCallback showContactsCallback;

    public VisitorAnalyticsFragment() {

    }

    /**
     * Arguments are empty, but setting them gives the fragment a Bundle that survives recreation.
     */
    public static Fragment newInstance() {
        Bundle args = new Bundle();
        VisitorAnalyticsFragment fragment = new VisitorAnalyticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visitor_filter, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResumeCalled() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to the host activity, so it relies on onAttach having stored
        // mVisitorAnalyticsActivity. The steps run in order: permission wiring before binding, and
        // the tag observer before setupVisitor, because the tag observer skips emissions while no
        // adapter exists yet.
        model = ViewModelProviders.of(mVisitorAnalyticsActivity).get(VisitorAnalyticsViewModel.class);
        model.observer(this);
        setupShowContactsView();
        binding.setListener(this);
        binding.setModel(model);
        tagSelectionObserver();
        setupVisitor();
        setStateListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so catalogue refresh events are only
        // handled while the fragment is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        isOnPauseCalled = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPauseCalled = false;
        // Re-checks the permission on return, for example after the settings screen opened from
        // the permission dialog, where the user may have granted contacts access outside the
        // runtime prompt.
        if (model.getShowContacts().get()) {
            if (PermissionChecker.hasContactPermission(mContext)) {
                model.permissionGranted();
                nameVisitorsAfterContacts();
                if (visitorFilterAdapter != null)
                    visitorFilterAdapter.refreshAll();
            }
        }
        // Always rebinds rows on resume, because onChange results were dropped while the fragment
        // was paused.
        if (visitorFilterAdapter != null) {
            visitorFilterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Detaches the callback added in setupShowContactsView so the view model does not keep
        // calling into a fragment whose view is gone.
        if (showContactsCallback != null) {
            model.getShowContacts().removeOnPropertyChangedCallback(showContactsCallback);
            showContactsCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_upgrade)
            upgradeToPremium();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // mVisitorAnalyticsActivity stays null when the host is another activity; onViewCreated
        // and the dialogs use it.
        if (context instanceof VisitorAnalyticsActivity) {
            mVisitorAnalyticsActivity = ((VisitorAnalyticsActivity) context);
        }
    }

    @Override
    public void onDetach() {
        mVisitorAnalyticsActivity = null;
        mContext = null;
        super.onDetach();
    }

    @Override
    public void onClick(int position, VisitorModel visitor) {
        // Opens the detail screen using the visitor's first showcase open id, so the visitor must
        // have at least one entry from setShowcaseOpenIds.
        model.setVisitorsSeen(visitor);
        VisitorsDetailActivity.beginActivity(
                getActivity(),
                model.getCatalogueId(),
                visitor.getShowcaseOpenIds().get(0).getShowcaseId(),
                visitor.getVisitorId()
        );
        HashMap<String, Object> map = new HashMap<>();
        map.put("visitor_id", visitor.getVisitorId());
        map.put("catalogue_id", model.getCatalogueId());
        // The catalogue LiveData value is read directly here, so the catalogue must already be
        // loaded when a row is clicked.
        map.put("catalogue_belongs_to_company_id", model.getCatalogue().getValue().getBelongsToCompanyId());
        map.put("catalogue_belongs_to_user_id", model.getCatalogue().getValue().getBelongsToUserId());
        Analytics.getInstance().sendEvent(VisitorAnalyticsFragment.class.getSimpleName(), "visitor_layout_clicked", map);
        model.setShouldRemoveLiveVisitorOnboarding(true);
        // Tapping any visitor while either onboarding step is pending marks both the
        // simulated-visitor and the viewed-live-visitor events as done.
        if (OnboardingManager.getInstance().shouldShowFakeVisitorSimulation() || OnboardingManager.getInstance().shouldShowLiveVisitorOnboarding()) {
            OnboardingManager.getInstance().markEventCompleted(OnboardingManager.EventType.LIVE_VISITOR_SIMULATED);
            OnboardingManager.getInstance().markEventCompleted(OnboardingManager.EventType.VIEWED_LIVE_VISITOR);
        }
    }

    @Override
    public void onBlockToggle(int position, boolean isBlocked, VisitorModel visitorForId) {
        // Blocking is keyed by the visitor's phone number, not the visitor id; the whole list is
        // then refreshed so the block state shown updates.
        model.blockVisitor(model.getCatalogueId(), visitorForId.getPhoneNumber(), isBlocked);
        visitorFilterAdapter.refreshAll();
    }

    @Override
    public void onChange(List<VisitorModel> list) {
        // Results that arrive while paused are dropped, and onResume forces a full rebind instead.
        if (isOnPauseCalled) return;
        if (list != null) {
            model.setCurrentListCount(list.size());
            model.setToolbarTitle(list.size(), model.getFilterByTag().getValue());
            // With a premium account, the list is hidden and the upgrade card is shown only when
            // the filter left zero rows and the tag is not All. Without premium, any tag other
            // than All shows the upgrade card, whatever the count. The All check trims the tag
            // name and ignores case.
            if (model.getFilterByTag().getValue() != null) {
                if (model.getIsPremium().get()) {
                    if (visitorFilterAdapter.getItemCount() == 0 && !model.getFilterByTag().getValue().
                            getTagName().trim().equalsIgnoreCase(getString(R.string.string_all))) {
                        binding.recyclerVisitors.setVisibility(View.GONE);
                        setUpgradeToPremiumData();
                    } else binding.recyclerVisitors.setVisibility(View.VISIBLE);
                } else {
                    if (model.getFilterByTag().getValue().getTagName().trim().
                            equalsIgnoreCase(getString(R.string.string_all))) {
                        binding.recyclerVisitors.setVisibility(View.VISIBLE);
                    } else {
                        binding.recyclerVisitors.setVisibility(View.GONE);
                        setUpgradeToPremiumData();
                    }
                }
            }
        }
    }

    @Override
    public void startListening(VisitorModel visitorModel, Catalogue catalogue) {
        // Built fresh on every call, so it captures this visitorModel and catalogue; data is
        // applied only when the visitor has at least one past visit.
        Observer<CatalogueVisitorData> viewTimeObserver = catalogueVisitorData -> {
            if (catalogueVisitorData != null && catalogueVisitorData.getHistory() > 0) {
                // The stream carries data for other visitors too; only records whose key equals
                // the catalogue id followed by the visitor id are applied, for example catalogue
                // c1 and visitor v9 need the key c1v9.
                if (!catalogueVisitorData.getCatalogueVisitor().equals(catalogue.getId() + visitorModel.getVisitorId())) {
                    return;
                }
                if (catalogueVisitorData.getLastOpenTimestamp() != null) {
                    visitorModel.setTimeAgo(Utility.getTimeAgo(catalogueVisitorData.getLastOpenTimestamp()));
                }

                // Chooses the singular string only for exactly one visit, for example 1 gives "1"
                // plus past_visit, and 3 gives "3" plus past_visits.
                visitorModel.setTotalVisits(String.format(Locale.getDefault(),
                        "%d %s",
                        catalogueVisitorData.getHistory(),
                        getString(catalogueVisitorData.getHistory() == 1 ?
                                R.string.past_visit : R.string.past_visits)));

                visitorModel.setTotalViewTime(Utility.getTimeSpent(catalogueVisitorData.getTotalViewTime()));
                visitorModel.setLastViewTime(Utility.getTimeSpent(catalogueVisitorData.getLastViewTime()));
                visitorModel.setIsNewVisitor(catalogueVisitorData.getRead());
                visitorModel.setVisitorMaybe(catalogueVisitorData.getMaybeName());
                visitorModel.setLive(catalogueVisitorData.getLive());
                if (catalogueVisitorData.getVisitorData() != null) {
                    visitorModel.setPhoneNumberExists(!TextUtils.isEmpty(catalogueVisitorData.getVisitorData().getPhone()));
                    visitorModel.setPhoneNumber(catalogueVisitorData.getVisitorData().getPhone());
                    // Block state is looked up by phone in the view model, so a visitor with no
                    // visitor data keeps its earlier phone and block values.
                    visitorModel.setIsBlocked(model.isVisitorBlocked(catalogueVisitorData.getVisitorData().getPhone()));
                }
                setInterest(visitorModel, catalogueVisitorData.getTotalProductSeen(), catalogue.getProductCount());
                if (catalogueVisitorData.getVisitorData() != null) {
                    setName(visitorModel, catalogueVisitorData);
                }
                setShowcaseOpenIds(visitorModel, catalogueVisitorData.getShowcaseVisitorDataHashMap());
                // A row is marked ready and redrawn only once setName has produced a name; with no
                // visitor data, setName is skipped and the row waits for a later emission.
                if (!TextUtils.isEmpty(visitorModel.getVisitorName())) {
                    visitorModel.setDataAvailable(true);
                    atleastOneVisitorLoaded = true;
                    postAndNotifyAdapter(visitorModel.getPosition(), new Handler(), binding.recyclerVisitors, visitorFilterAdapter);
                }
                // The showcase needs a simulated visitor that is live while live-visitor
                // onboarding is still pending; showLiveVisitorOnboarding itself lets only the
                // first such call through.
                if (catalogueVisitorData.getVisitorData() != null && catalogueVisitorData.getVisitorData().isSimulatedVisitor()
                        && catalogueVisitorData.getLive()
                        && OnboardingManager.getInstance().shouldShowLiveVisitorOnboarding()) {
                    showLiveVisitorOnboarding();
                }
            }
        };
        // Visitors with no showcase ids are never observed and keep whatever the adapter shows by
        // default.
        if (visitorModel.getCatalogueVisitorsMeta().getShowcaseIds() != null) {
            // The first time a visitor id is seen, DataManager is asked for that visitor. Later
            // calls only clear the visitor's start-listening flag and replace its stored observer.
            if (visitorObserver.get(visitorModel.getVisitorId()) == null) {
                visitorObserver.put(visitorModel.getVisitorId(), viewTimeObserver);
                DataManager.getVisitorForId(visitorModel.getVisitorId());
            } else {
                visitorModel.setStartListeningToFirebase(false);
                visitorObserver.remove(visitorModel.getVisitorId());
                visitorObserver.put(visitorModel.getVisitorId(), viewTimeObserver);
            }
            // Observes under the view model's lifecycle owner, not the fragment view, using the
            // observer just stored for this visitor id.
            CatalogueVisitorDataRepository.getInstance()
                    .getCatalogueVisitorData(
                            catalogue.getId(),
                            visitorModel.getVisitorId(),
                            visitorModel.getCatalogueVisitorsMeta().getShowcaseIds()
                    ).observe(model.getLifecycleOwner(), visitorObserver.get(visitorModel.getVisitorId()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_READ_CONTACTS_FOR_VISITORS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    model.permissionGranted();
                    nameVisitorsAfterContacts();
                    if (visitorFilterAdapter != null)
                        visitorFilterAdapter.refreshAll();
                } else {

                    // If user checks don't ask again it is not possible to prompt the user
                    // Show a dialog to open settings page to enable permission
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On M and above, a denial with no rationale to show is treated as "don't
                        // ask again", so the only path left is the app's system settings page.
                        if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.enable_contact_permission))
                                    .setIcon(ContextCompat.getDrawable(mContext, R.drawable.ic_warning))
                                    .setMessage(getString(R.string.contact_permission_required_desc))
                                    .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", mVisitorAnalyticsActivity.getPackageName(), null);
                                            intent.setData(uri);
                                            // Goes to the settings page; onResume re-checks the
                                            // permission when the user comes back.
                                            startActivityForResult(intent, 106);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            model.deniedPermission();
                                        }
                                    })
                                    .create();
                            alertDialog.show();
                        } else model.deniedPermission();
                    } else model.deniedPermission();
                }
            }
        }
    }

    /**
     * Invoked by EventBus on the main thread while registered between onStart and onStop; a
     * product change is passed on so the view model can tell it apart from a catalogue-only
     * change.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RefreshNotification refreshNotification) {
        if (refreshNotification.hasCatalogueChanged() || refreshNotification.hasProductChanged()) {
            model.catalogueRefresh(refreshNotification.hasProductChanged());
        }
    }

    private void setupVisitor() {
        // Bound to the view's lifecycle, so a null list is ignored and each non-null list rebuilds
        // or updates the adapter.
        model.getVisitors(this).observe(getViewLifecycleOwner(), visitors -> {
            if (visitors != null)
                setupVisitorFilterRecycler(visitors);
        });
    }

    private void setCatalogue() {
        model.getCatalogue().observe(getViewLifecycleOwner(), catalogue -> {
            // The catalogue is pushed to the adapter only when the view model reports that
            // products changed, and only once the adapter exists.
            if (catalogue != null && visitorFilterAdapter != null) {
                if (model.getProductsChanged()) {
                    visitorFilterAdapter.setCatalogue(catalogue);
                    postAndNotifyAdapter(new Handler(), binding.recyclerVisitors, visitorFilterAdapter);
                }
            }
        });
    }

    private void setShowcaseOpenIds(VisitorModel visitorModel, HashMap<String, ShowcaseVisitorData> showcaseOpenIds) {
        // Adds one showcase and open id pair for each map entry; a visitor whose data repeats
        // keeps adding through setShowcaseOpenIds on each emission.
        for (Map.Entry<String, ShowcaseVisitorData> entry : showcaseOpenIds.entrySet()) {
            visitorModel.setShowcaseOpenIds(new ShowcaseOpenId(entry.getValue().getShowcaseId(), entry.getValue().getOpenId()));
        }
    }

    /**
     * @param visitors the visitors data
     */
    private void setupVisitorFilterRecycler(ArrayList<VisitorModel> visitors) {
        // State 2 marks a non-empty visitor list and state 1 an empty one; setStateListener reacts
        // to state 1.
        if (visitors.size() != 0) {
            model.setState(2);
        } else {
            model.setState(1);
        }
        sortByTimestamp(visitors);
        // The first list creates the layout manager and adapter; later lists only swap the
        // adapter's data so the RecyclerView and its scroll state are kept.
        if (visitorFilterAdapter == null) {
            this.visitorModels = visitors;
            binding.recyclerVisitors.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            visitorFilterAdapter = new VisitorFilterAdapter(mContext, visitorModels, this.model.getCatalogue().getValue(), this, this, this, this, model.getCatalogueId());
            binding.recyclerVisitors.setAdapter(visitorFilterAdapter);
            ((SimpleItemAnimator) binding.recyclerVisitors.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            this.visitorModels = visitors;
            visitorFilterAdapter.setVisitorModels(visitorModels);
        }
        // Runs after the adapter is set, so anything it makes the tag observer do passes that
        // observer's adapter null check.
        model.setFilterTag();
        postAndNotifyAdapter(new Handler(), binding.recyclerVisitors, visitorFilterAdapter);
        // Registers the catalogue observer, which needs visitorFilterAdapter to exist, so it must
        // follow the adapter setup above.
        setCatalogue();
    }

    private void tagSelectionObserver() {
        model.getFilterByTag().observe(getViewLifecycleOwner(), visitorFilterTag -> {
            if (visitorFilterTag != null && visitorFilterAdapter != null) {
                // The All tag filters with an empty string to show everyone; any other tag first
                // resets the view model's visitor count and then filters by the tag name. Either
                // way the list jumps back to the top.
                if (visitorFilterTag.getTagName().trim().equalsIgnoreCase(getString(R.string.string_all))) {
                    visitorFilterAdapter.getFilter().filter("");
                } else {
                    model.resetVisitorCount();
                    visitorFilterAdapter.getFilter().filter(visitorFilterTag.getTagName());
                }
                binding.recyclerVisitors.scrollToPosition(0);
            }
        });
    }

    /**
     * All the notify in recyclerView should be called only after it's computation is finished
     */
    private void postAndNotifyAdapter(Handler handler, RecyclerView recyclerView, VisitorFilterAdapter visitorFilterAdapter) {
        handler.post(() -> {
            // If the RecyclerView is still computing layout when the posted task runs, the refresh
            // is skipped rather than retried.
            if (!recyclerView.isComputingLayout()) {
                visitorFilterAdapter.refreshAll();
            }
        });
    }

    /**
     * Single-row version used when one visitor's data arrives, so only that row is rebound.
     */
    private void postAndNotifyAdapter(int position, Handler handler, RecyclerView recyclerView, VisitorFilterAdapter visitorFilterAdapter) {
        handler.post(() -> {
            if (!recyclerView.isComputingLayout()) {
                visitorFilterAdapter.notifyItemChanged(position);
            }
        });
    }


    private void setupShowContactsView() {
        // If contacts access is already granted, names can be shown at once. Otherwise the
        // permission is only requested later, when the view model's showContacts flag turns true.
        if (ContextCompat.checkSelfPermission(App.context, android.Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            model.permissionGranted();
            if (visitorFilterAdapter != null)
                visitorFilterAdapter.refreshAll();
        } else {
            showContactsCallback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    if (((ObservableBoolean) observable).get())
                        requestPermissionForContacts();
                }
            };
            model.getShowContacts().addOnPropertyChangedCallback(showContactsCallback);
        }
    }

    private void requestPermissionForContacts() {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Shows an explanation dialog first when the system says a rationale is due; Proceed
            // launches the request and Cancel tells the view model the permission was denied.
            if (shouldShowRequestPermissionRationale(
                    android.Manifest.permission.READ_CONTACTS)) {
                androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(mVisitorAnalyticsActivity)
                        .setTitle(R.string.permission_request)
                        .setIcon(getResources().getDrawable(R.drawable.ic_warning))
                        .setMessage(R.string.quick_sell_needs_contacts_access_to_display_contact_names_for_customer_inquiries)
                        .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(
                                        new String[]{android.Manifest.permission.READ_CONTACTS},
                                        MY_PERMISSIONS_READ_CONTACTS_FOR_VISITORS);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                model.deniedPermission();
                            }
                        })
                        .create();
                alertDialog.show();
            } else {
                requestPermissions(
                        new String[]{android.Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_READ_CONTACTS_FOR_VISITORS);
            }
        } else {
            // Reached when permission was granted between registration and the flag change; only a
            // refresh is needed.
            if (visitorFilterAdapter != null)
                visitorFilterAdapter.refreshAll();
        }
    }

    /**
     * Names the visitors already shown after their contacts, now that the contacts can be read:
     * setName found none for them while the permission was missing.
     */
    private void nameVisitorsAfterContacts() {
        // Runs before the first visitor list arrives when permission is granted early, in which
        // case there is nothing to rename yet.
        if (visitorModels == null) return;
        for (VisitorModel visitor : visitorModels) {
            String contactName = ContactsUtil.getInstance().getName(mContext, visitor.getPhoneNumber());
            if (!TextUtils.isEmpty(contactName)) visitor.setVisitorName(contactName);
        }
    }

    private void setName(VisitorModel visitorModel, CatalogueVisitorData catalogueVisitorData) {
        // Name priority with a phone number: contact name for that phone, then the name in the
        // visitor data, then the phone itself. Without a phone: the data's name, else the Someone
        // string.
        if (!TextUtils.isEmpty(catalogueVisitorData.getVisitorData().getPhone())) {
            String contactName = ContactsUtil.getInstance()
                    .getName(binding.getRoot().getContext(), catalogueVisitorData.getVisitorData().getPhone());
            if (!TextUtils.isEmpty(contactName)) {
                visitorModel.setVisitorName(contactName);
            } else if (!TextUtils.isEmpty(catalogueVisitorData.getVisitorData().getName()))
                visitorModel.setVisitorName(catalogueVisitorData.getVisitorData().getName());

            else visitorModel.setVisitorName(catalogueVisitorData.getVisitorData().getPhone());
        } else if (!TextUtils.isEmpty(catalogueVisitorData.getVisitorData().getName())) {
            visitorModel.setVisitorName(catalogueVisitorData.getVisitorData().getName());
        } else {
            visitorModel.setVisitorName(binding.getRoot().getContext().getString(R.string.Someone));
        }
    }

    private void setInterest(VisitorModel visitorModel, Integer totalProductsSeen, int totalProducts) {
        int percentInterest;
        // Ratio of products seen to catalogue size, capped at 1 and scaled to a percent. For
        // example 7 of 20 gives 0.35, which is 35; 25 of 20 is capped at 100. A zero-product
        // catalogue gives 100 when some were seen and 0 when none were, since 0/0 is NaN and
        // Math.round(NaN) is 0.
        percentInterest = Math.round(Math.min((totalProductsSeen + 0.0f) / totalProducts, 1) * 100);
        visitorModel.setVisitorInterest(
                String.format(getString(R.string.seen_percent_of_the_catalogue), percentInterest));
    }

    private void setStateListener() {
        // Listens on the view model's state observable for state 1, which
        // setupVisitorFilterRecycler sets when the list is empty.
        model.getState().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                int state = ((ObservableInt) observable).get();
                if (state == 1 && visitorModels != null && visitorModels.size() == 0)
                    visitorModels.clear();
            }
        });
    }

    public void upgradeToPremium() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Uses the platform fragment manager from the activity; the analytics event reads the
            // current tag, so it expects a tag to be selected.
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.SMART_VISITOR_FILTERS)
                    .show(getActivity().getFragmentManager(), "");
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("visitor_filter_name", model.getFilterByTag().getValue().getTagName());
            properties.put("catalogue_id", model.getCatalogueId());
            Analytics.getInstance().sendEvent(VisitorAnalyticsFragment.class.getSimpleName(),
                    "go_premium_visitor_analytics", properties);
        }
    }

    public void setUpgradeToPremiumData() {
        VisitorTag visitorFilterTag = model.getFilterByTag().getValue();
        // Fills the upgrade card with the selected tag's icon, title and explanation; with no tag
        // there is nothing to upsell, so the list is shown instead.
        if (visitorFilterTag != null) {
            binding.layoutUpgrade.imageTagIcon.setImageResource(visitorFilterTag.getSelectedTagImage());
            binding.layoutUpgrade.textTagName.setText(visitorFilterTag.getCardTagName());
            binding.layoutUpgrade.textTagExplanation.setText(visitorFilterTag.getExplanation());
        } else {
            binding.recyclerVisitors.setVisibility(View.VISIBLE);
        }
    }

    private void sortByTimestamp(ArrayList<VisitorModel> visitorModels) {
        if (visitorModels == null) {
            Timber.e(new Exception("visitorModels is null - This shouldn't happen"));
            return;
        }

        // Sorts in place by the meta timestamp, newest first: timestamps 100, 300, 200 come out as
        // 300, 200, 100. The adapter shares this list, so the order it shows changes with it.
        Collections.sort(visitorModels, new Comparator<VisitorModel>() {
            @Override
            public int compare(VisitorModel o1, VisitorModel o2) {
                Long value1 = o1.getCatalogueVisitorsMeta().getTimestamp();
                Long value2 = o2.getCatalogueVisitorsMeta().getTimestamp();
                return value2.compareTo(value1);
            }
        });
    }

    private void showLiveVisitorOnboarding() {
        // The flag is set before the target checks, so this method schedules at most one showcase
        // per fragment instance, even if the first row is not yet laid out.
        if (liveVisitorClickTimerStarted) {
            return;
        }
        liveVisitorClickTimerStarted = true;
        if (animatedShowcaseView != null && binding.recyclerVisitors.getChildAt(0) == null) return;
        View target = binding.recyclerVisitors.getChildAt(0);
        if (animatedShowcaseView != null || target == null) return;
        // Waits two seconds, then checks again that onboarding is still wanted and the activity is
        // still alive before building the showcase on the first visible row.
        App.mainHander.postDelayed(() -> {
            if (OnboardingManager.getInstance().shouldShowLiveVisitorOnboarding() && getActivity() != null && !getActivity().isFinishing()) {
                animatedShowcaseView = new AnimatedShowcaseView
                        .Builder(getActivity())
                        .setTarget(target)
                        .setTitleText(getString(R.string.click_to_view_live_visitor))
                        .setStartRadius(App.dpToPx(100))
                        .setEndRadius(App.dpToPx(200))
                        .setTitleBackgroundGradientStartColor(Color.parseColor("#14181D"))
                        .setTargetClickListener(view -> {
                            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "onboarding_live_visitor_card_clicked", new HashMap<String, Object>());
                            // Tapping the highlighted row acts like a normal click on the first
                            // visitor, which also marks the onboarding events done.
                            if (visitorModels != null && visitorModels.get(0) != null)
                                onClick(0, visitorModels.get(0));
                        })
                        .show();
                // Resets the removal flag so the showcase, just shown, is not removed at once by
                // the listener registered next.
                model.setShouldRemoveLiveVisitorOnboarding(false);
                setUpLiveVisitorOnboardingListener();
            }
        }, 2000);
    }

    private void setUpLiveVisitorOnboardingListener() {
        // Observed with the fragment as owner, not its view. When the view model emits true, the
        // showcase is taken off the window's decor view and cleared so it is not removed twice.
        model.isShowingLiveVisitorOnboarding().observe(this, shouldRemoveOnboarding -> {
            if (getActivity() != null && shouldRemoveOnboarding != null && shouldRemoveOnboarding && animatedShowcaseView != null) {
                ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                decorView.removeView(animatedShowcaseView);
                animatedShowcaseView = null;
            }
        });
    }
}
