/*
 * Shows a searchable, multi-selectable list of groups for one of four modes (allowed, blocked,
 * customer, broadcast) that arrives as an intent extra set by beginActivity. onCreate stores the
 * mode in the ViewModel, then styles the toolbars and floating buttons for that mode, builds the
 * RecyclerView over a list it shares with the adapter, and loads groups; onResume reloads quietly.
 * The ViewModel holds the selection and an observable list mode ("NORMAL" or "SELECTION"), and
 * each change of that mode swaps the collapsing app bar for the selection toolbar or back.
 * Selection-toolbar actions ask for confirmation, send a ViewModel request, and on success edit
 * the shared list, clear the selection, return to NORMAL and update the group count. Back presses
 * unwind the selection, then search, then the open button menu, before leaving the screen.
 */
package co.lanritra.app.modules.privacysettings.managegroups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.groupmanagement.GroupManagementEvent;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.databinding.ActivityManageGroupsBinding;
import co.lanritra.app.models.managegroups.ManageGroupModel;
import co.lanritra.app.modules.groupmanagement.ShowAllGroupsActivity;
import co.lanritra.app.modules.groupmanagement.creategroup.CreateGroupActivity;
import co.lanritra.app.modules.groupmanagement.groupmembers.GroupMembersActivity;
import co.lanritra.app.modules.groupmanagement.observer.GroupObserver;
import co.lanritra.app.modules.privacysettings.managegroups.adapter.ManageGroupsAdapter;
import co.lanritra.app.widget.DividerItemDecorator;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click handler, adapter row callback, app bar offset listener and search query
 * listener, so all of these callbacks route into the one set of fields below.
 */
public class ManageGroupsActivity extends BaseActivity implements View.OnClickListener,
        ManageGroupsAdapter.OnManageGroupListener, AppBarLayout.OnOffsetChangedListener, SearchView.OnQueryTextListener {

    /**
     * Removed from the root view's tree observer in onDestroy, but only when it is non-null.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    /**
     * Intent extra key that beginActivity writes and handleIntent reads.
     */
    private static final String KEY_MODE = "MODE";
    /**
     * Fraction of the app bar's scroll range that must be collapsed before the compact toolbar is
     * shown. For example, with a range of 200 px an offset of -140 gives 0.7, which shows it.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.7f;
    /**
     * Records whether the compact toolbar is currently shown, so visibility changes only when the
     * collapse fraction crosses the threshold rather than on every offset event.
     */
    private boolean mIsTheTitleVisible = false;

    private ActivityManageGroupsBinding binding;

    private ManageGroupsViewModel model;

    private ManageGroupsAdapter manageGroupsAdapter;
    /**
     * The same list instance is handed to the adapter in setUpRecyclerView. Fetch callbacks clear
     * and refill it and the actions remove or edit items in it, and the adapter shows those edits
     * after refresh().
     */
    private List<ManageGroupModel> manageGroupModels;

    /**
     * Set in onPrepareOptionsMenu. openSearch dereferences both fields, so the options menu must
     * be prepared before search can open.
     */
    private MenuItem mSearchItem;
    private SearchView mSearchView;

    @Override
    public String getActivityTag() {
        return ManageGroupsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_manage_groups);

        // The mode must reach the ViewModel through handleIntent before setUpToolbar and setUpFab
        // run, because both switch on model.getManageGroupMode().
        model = ViewModelProviders.of(this).get(ManageGroupsViewModel.class);
        handleIntent(getIntent());
        setUpToolbar();
        setUpFab();
        // The list and adapter must exist before the first fetch, because the fetch callbacks
        // write into manageGroupModels and call manageGroupsAdapter.refresh().
        setUpRecyclerView();
        // The first load shows the loading panel. onResume runs after onCreate and fetches again
        // without the loader.
        fetchGlobalGroup(true);
        binding.setListener(this);
        // Registered after the adapter exists, because the observer compares against and updates
        // the adapter's list mode.
        listSelectionChangeListener();

        setUpGroupObserver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated into the supported action bar, which setUpToolbar sets to
        // toolbarSearch, so the search action lives on the search toolbar.
        getMenuInflater().inflate(R.menu.manage_group_search_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mSearchItem = menu.findItem(R.id.action_search);
        // The mSearchView null check wires the query listener only once, even though the menu can
        // be prepared many times.
        if(mSearchItem != null && mSearchView == null) {
            mSearchView = (SearchView)mSearchItem.getActionView();
            mSearchView.setOnQueryTextListener(this);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Quiet reload, for example after returning from group creation. Without the loader the
        // current list stays visible, and any fetch error is not shown.
        fetchGlobalGroup(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(onGlobalLayoutListener != null)
            binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer per press: first the selection, then an open search (its toolbar
        // is hidden, the app bar restored and the filter cleared with an empty query), then an
        // open button menu, and only then the default back handling.
        if (model.getSelectedGroupCount() != 0) {
            model.clearSelection();
            manageGroupsAdapter.refresh();
        } else if (binding.toolbarSearch.getVisibility() == View.VISIBLE) {
            binding.toolbarSearch.setVisibility(View.GONE);
            showAppBar();
            manageGroupsAdapter.getFilter().filter("");
        } else if (binding.fabMenu.isOpened()) {
            binding.fabMenu.close(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from views wired through binding.setListener(this) in onCreate.
        switch (v.getId()) {
            case R.id.text_retry:
                fetchGlobalGroup(true);
                break;
            case R.id.fab_create_customer_group:
                // The company id comes from an asynchronous self-user lookup. When the user
                // resolves to null, nothing is opened.
                App.getSelfUser().then(selfUser -> {
                    if (selfUser == null) return;
                    String companyId = selfUser.getRepresentingCompanyId();
                    CreateGroupActivity.beginActivity(this,
                            CreateGroupActivity.GroupEntityType.DEFAULT,
                            companyId,
                            CreateGroupActivity.GroupType.DEFAULT);
                });
                break;
            case R.id.fab_create_group:
                // The menu is closed before the asynchronous lookup, so it does not stay open
                // while the creation screen starts.
                binding.fabMenu.close(true);
                App.getSelfUser().then(selfUser -> {
                    if (selfUser != null) {
                        String companyId = selfUser.getRepresentingCompanyId();
                        // Only ALLOWED and BLOCKED map to a creation type; other modes open
                        // nothing here. setUpFab shows this button menu only in those two modes.
                        switch (model.getManageGroupMode()) {
                            case ALLOWED:
                                CreateGroupActivity.beginActivity(this, CreateGroupActivity.GroupEntityType.COMPANY, companyId, CreateGroupActivity.GroupType.WHITELIST);
                                break;
                            case BLOCKED:
                                CreateGroupActivity.beginActivity(this, CreateGroupActivity.GroupEntityType.COMPANY, companyId, CreateGroupActivity.GroupType.BLACKLIST);
                                break;
                        }
                    }
                });
                break;
            case R.id.fab_add_existing_group:
                binding.fabMenu.close(true);
                // ALLOWED lists groups for the whitelist and BLOCKED for the blacklist; other
                // modes do nothing.
                switch (model.getManageGroupMode()) {
                    case ALLOWED:
                        ShowAllGroupsActivity.beginActivity(this, CreateGroupActivity.GroupType.WHITELIST);
                        break;
                    case BLOCKED:
                        ShowAllGroupsActivity.beginActivity(this, CreateGroupActivity.GroupType.BLACKLIST);
                        break;
                }
                break;
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.image_search:
                openSearch();
                break;
        }
    }

    @Override
    public void viewGroup(int position, ManageGroupModel groupModel) {
        try {
            // The row's own access type wins. The screen mode is used only when the row's access
            // type is null or empty.
            String accessType = groupModel.getAccessType();
            // Fall back to the access type implied by the current screen mode
            if (TextUtils.isEmpty(accessType)) {
                // The four cases cover every ManageGroupMode value, so after this switch
                // accessType is non-null. A null mode would throw here, and the catch below would
                // show it as a toast.
                switch (model.getManageGroupMode()) {
                    case ALLOWED:
                        accessType = "WHITELIST";
                        break;
                    case BLOCKED:
                        accessType = "BLACKLIST";
                        break;
                    case BROADCAST:
                    case CUSTOMER:
                        accessType = "CUSTOMER";
                }
            }

            String accessTypeText;
            // Maps the stored access type to the label sent to analytics. For example, an empty
            // type in BLOCKED mode becomes "BLACKLIST" above and "BLOCKED" here; any value other
            // than the two lists is reported as "CUSTOMER".
            switch (accessType) {
                case "BLACKLIST":
                    accessTypeText = "BLOCKED";
                    break;
                case "WHITELIST":
                    accessTypeText = "ALLOWED";
                    break;
                default:
                    accessTypeText = "CUSTOMER";
            }
            GroupManagementEvent.viewGroup(this, groupModel.getId(), accessTypeText);
            // The resolved accessType is passed to the members screen, not the analytics label.
            GroupMembersActivity.beginActivity(this, groupModel.getId(), groupModel.getName(), groupModel.getIconName(), groupModel.getIconColor(), accessType, groupModel.getMemberCount());
        } catch (Exception e) {
            // Any exception while logging or starting the members screen is shown as a toast
            // instead of propagating.
            Utility.showToast(e.getMessage());
        }
    }

    @Override
    public void groupSelected(int position, ManageGroupModel groupModel) {
        // The ViewModel records the selection by position and model. Only that row is redrawn, and
        // the selection toolbar title is recomputed from the new count.
        model.groupSelected(position, groupModel);
        manageGroupsAdapter.notifyItemChanged(position);
        setSelectionCount();
    }

    @Override
    public void groupDeselected(int position, ManageGroupModel groupModel) {
        // Mirrors groupSelected: the model forgets the row, the row is redrawn and the count title
        // is updated.
        model.groupDeselected(position, groupModel);
        manageGroupsAdapter.notifyItemChanged(position);
        setSelectionCount();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset runs from 0 when fully expanded to minus the total scroll range when fully
        // collapsed, so the ratio runs from 0 to 1. With a zero range the float division gives
        // NaN, which fails the threshold test and keeps the compact toolbar hidden.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(i) / (float) maxScroll;
        handleToolbarTitleVisibility(percentage);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The search view submits the query to the adapter filter and also records a search
        // analytics event tagged with the mode name.
        if (query != null) {
            manageGroupsAdapter.getFilter().filter(query);
            GroupManagementEvent.searchGroup(this, model.getManageGroupMode().name(), query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every text change, so each keystroke also logs a search event. Returning true
        // tells the SearchView the change was handled.
        if (newText != null) {
            manageGroupsAdapter.getFilter().filter(newText);
            GroupManagementEvent.searchGroup(this, model.getManageGroupMode().name(), newText);
        }
        return true;
    }

    /**
     * Swaps the collapsing app bar for the fixed search toolbar, expands the search action, then
     * focuses it and raises the keyboard.
     */
    private void openSearch() {
        hideAppBar();
        binding.toolbarSearch.setVisibility(View.VISIBLE);
        mSearchItem.expandActionView();
        mSearchView.requestFocus();
        Utility.showKeyboard(mSearchView);
    }

    /**
     * Zero selected clears the title and shows the button menu. Exactly one uses the singular
     * format string and anything larger uses the plural one; for example, 3 is formatted into
     * groups_selected_count with the default locale's digits.
     */
    private void setSelectionCount() {
        int selectionCount = model.getSelectedGroupCount();
        if (selectionCount == 0) {
            binding.toolbarSelection.setTitle("");
            binding.fabMenu.setVisibility(View.VISIBLE);
        } else if (selectionCount == 1) {
            binding.toolbarSelection.setTitle(String.format(Locale.getDefault(), getString(R.string.group_selected_count), selectionCount));
        } else {
            binding.toolbarSelection.setTitle(String.format(Locale.getDefault(), getString(R.string.groups_selected_count), selectionCount));
        }
    }

    /**
     * The confirmation dialog runs positiveCallback only when the user accepts. The callback shows
     * a progress dialog, resolves the company id, and calls markAsAllowedGroup, which acts on the
     * ViewModel's current selection.
     */
    private void addToAllowed() {
        Runnable positiveCallback = () -> {
            ProgressDisplayer progressDisplayer = showDialog(getString(R.string.adding_to_allowed_group),
                    getString(R.string.just_a_moment_text));
            progressDisplayer.show();
            App.getSelfUser().then(selfUser -> {
                if (selfUser != null) {
                    String companyId = selfUser.getRepresentingCompanyId();
                    model.markAsAllowedGroup(companyId).then(response -> {
                        List<String> groupIds = new ArrayList<>();

                        List<ManageGroupModel> manageGroupModels;

                        model.getSelectedGroupList();
                        // The selection size is read before model.clearSelection(), so the toast
                        // wording below reflects how many groups were affected.
                        int size = model.getSelectedGroupList().size();
                        manageGroupModels = model.getSelectedGroupList();
                        for (int i = 0; i < size; i++) {
                            groupIds.add(manageGroupModels.get(i).getId());
                            // Each affected group is removed from the shared list the adapter
                            // shows, because the group leaves this screen's list.
                            this.manageGroupModels.remove(manageGroupModels.get(i));
                        }
                        model.clearSelection();
                        manageGroupsAdapter.refresh();
                        // Zero or one affected groups gets the singular message; two or more get
                        // the plural.
                        if (size <= 1) {
                            Utility.showToast(getString(R.string.added_to_allowed_group));
                        } else {
                            Utility.showToast(getString(R.string.added_to_allowed_groups));
                        }
                        model.setManageGroupListMode("NORMAL");
                        dismissProgressDialog(progressDisplayer);
                        // The subtitle is recomputed from the remaining list, for example 5 shown
                        // minus 2 moved gives "3" formatted through group_count.
                        setToolbarSubtitle(this.manageGroupModels.size());
                    }).fail(err -> {
                        // On failure the selection and list are left untouched, so the user can
                        // retry the same action.
                        Utility.showToast(err.getMessage());
                        dismissProgressDialog(progressDisplayer);
                    });
                }
            });
        };
        int groupCount = model.getSelectedGroupCount();
        String number;
        if (groupCount == 1) {
            number = getString(R.string.one_group);
        } else {
            number = String.format(Locale.getDefault(), getString(R.string.group_count), groupCount);
        }
        Utility.confirmationDialog(this, getString(R.string.added_to_allowed_group),
                getString(R.string.are_you_sure_you_want_to_add_selected_group_to_the_allowed_group),
                positiveCallback);
    }

    /**
     * Same flow as addToAllowed, but it calls markAsBlockedGroup and uses blocked-group messages.
     */
    private void addToBlocked() {
        Runnable positiveCallback = () -> {
            ProgressDisplayer progressDisplayer = showDialog(getString(R.string.adding_to_the_blocked_group), getString(R.string.just_a_moment));
            progressDisplayer.show();
            App.getSelfUser().then(selfUser -> {
                if (selfUser != null) {
                    String companyId = selfUser.getRepresentingCompanyId();
                    model.markAsBlockedGroup(companyId).then(response -> {
                        List<String> groupIds = new ArrayList<>();

                        List<ManageGroupModel> manageGroupModels;

                        model.getSelectedGroupList();
                        int size = model.getSelectedGroupList().size();
                        manageGroupModels = model.getSelectedGroupList();
                        for (int i = 0; i < size; i++) {
                            groupIds.add(manageGroupModels.get(i).getId());
                            this.manageGroupModels.remove(manageGroupModels.get(i));
                        }
                        model.clearSelection();
                        manageGroupsAdapter.refresh();
                        if (size <= 1) {
                            Utility.showToast(getString(R.string.added_to_blocked_group));
                        } else {
                            Utility.showToast(getString(R.string.added_to_blocked_groups));
                        }
                        model.setManageGroupListMode("NORMAL");
                        dismissProgressDialog(progressDisplayer);
                        setToolbarSubtitle(this.manageGroupModels.size());
                    }).fail(err -> {
                        Utility.showToast(err.getMessage());
                        dismissProgressDialog(progressDisplayer);
                    });
                }
            });
        };
        // Builds the count phrase inserted into the confirmation text. For example, 1 gives the
        // one_group string and 4 gives group_count formatted with 4.
        int groupCount = model.getSelectedGroupCount();
        String number;
        if (groupCount == 1) {
            number = getString(R.string.one_group);
        } else {
            number = String.format(Locale.getDefault(), getString(R.string.group_count), groupCount);
        }
        Utility.confirmationDialog(this, getString(R.string.add_to_blocked_group),
                String.format(getString(R.string.are_you_sure_you_want_to_add_selected_to_the_blocked_group), number),
                positiveCallback);
    }

    /**
     * Asks for confirmation, then removes the selection from the company's blacklist. On success
     * each affected group is dropped from the shown list and the screen returns to NORMAL mode.
     */
    private void removeFromBlocked() {
        Runnable positiveCallback = () -> {
            ProgressDisplayer progressDisplayer = showDialog(getString(R.string.removing_from_the_blocked_group),
                    getString(R.string.just_a_moment));
            progressDisplayer.show();
            App.getSelfUser().then(selfUser -> {
                if (selfUser != null) {
                    String companyId = selfUser.getRepresentingCompanyId();
                    // The second argument names the list to remove from; removeFromAllowed passes
                    // "WHITELIST" instead.
                    model.removeFromDefaultGroup(companyId, "BLACKLIST").then(response -> {
                        List<String> groupIds = new ArrayList<>();

                        List<ManageGroupModel> manageGroupModels = model.getSelectedGroupList();
                        // The bound is re-read from the selection list on each pass; items are
                        // removed only from this.manageGroupModels, not from the selection list.
                        for (int i = 0; i < manageGroupModels.size(); i++) {
                            groupIds.add(manageGroupModels.get(i).getId());
                            this.manageGroupModels.remove(manageGroupModels.get(i));
                        }
                        model.clearSelection();
                        manageGroupsAdapter.refresh();
                        model.setManageGroupListMode("NORMAL");
                        dismissProgressDialog(progressDisplayer);
                        setToolbarSubtitle(this.manageGroupModels.size());
                    }).fail(err -> {
                        Utility.showToast(err.getMessage());
                        dismissProgressDialog(progressDisplayer);
                    });
                }
            });
        };
        Utility.confirmationDialog(this, getString(R.string.remove_from_blocked_group),
                getString(R.string.are_your_sure_you_want_to_remove_it_from_blocked_groups),
                positiveCallback);
    }

    /**
     * Mirror of removeFromBlocked for the allowed list: confirm, call removeFromDefaultGroup with
     * "WHITELIST", then drop the groups from view on success.
     */
    private void removeFromAllowed() {
        Runnable positiveCallback = () -> {
            ProgressDisplayer progressDisplayer = showDialog(getString(R.string.removing_from_the_allowed_group), getString(R.string.just_a_moment));
            progressDisplayer.show();
            App.getSelfUser().then(selfUser -> {
                if (selfUser != null) {
                    String companyId = selfUser.getRepresentingCompanyId();
                    model.removeFromDefaultGroup(companyId, "WHITELIST").then(response -> {
                        List<String> groupIds = new ArrayList<>();

                        List<ManageGroupModel> manageGroupModels = model.getSelectedGroupList();
                        for (int i = 0; i < manageGroupModels.size(); i++) {
                            groupIds.add(manageGroupModels.get(i).getId());
                            this.manageGroupModels.remove(manageGroupModels.get(i));
                        }
                        model.clearSelection();
                        manageGroupsAdapter.refresh();
                        model.setManageGroupListMode("NORMAL");
                        dismissProgressDialog(progressDisplayer);
                        setToolbarSubtitle(this.manageGroupModels.size());
                    }).fail(err -> {
                        Utility.showToast(err.getMessage());
                        dismissProgressDialog(progressDisplayer);
                    });
                }
            });
        };
        Utility.confirmationDialog(this, getString(R.string.remove_from_allowed_group), getString(R.string.are_you_sure_you_want_to_remove_it_from_allowed_groups), positiveCallback);
    }

    /**
     * Unlike addToAllowed, the groups stay in the list. Each selected model is deselected and its
     * access type set to "WHITELIST" in place, so after refresh the rows show their new type and
     * the subtitle count is unchanged.
     */
    private void markDefaultAllowedGroups() {
        Runnable positiveCallback = () -> {
            ProgressDisplayer progressDisplayer = showDialog(getString(R.string.marking_as_allowed_group), getString(R.string.just_a_moment));
            progressDisplayer.show();
            App.getSelfUser().then(selfUser -> {
                if (selfUser != null) {
                    String companyId = selfUser.getRepresentingCompanyId();
                    model.markAsAllowedGroup(companyId).then(response -> {
                        List<String> groupIds = new ArrayList<>();
                        List<ManageGroupModel> manageGroupModels;
                        model.getSelectedGroupList();
                        int size = model.getSelectedGroupList().size();
                        manageGroupModels = model.getSelectedGroupList();
                        for (int i = 0; i < size; i++) {
                            groupIds.add(manageGroupModels.get(i).getId());
                            // The shared list holds these same objects, because the fetch
                            // callbacks swap selected instances in, so these in-place changes show
                            // up in the adapter.
                            manageGroupModels.get(i).setSelected(false);
                            manageGroupModels.get(i).setAccessType("WHITELIST");
                        }
                        model.clearSelection();
                        manageGroupsAdapter.refresh();
                        if (size <= 1) {
                            Utility.showToast(getString(R.string.marked_as_allowed_group));
                        } else {
                            Utility.showToast(getString(R.string.marked_as_allowd_groups));
                        }
                        model.setManageGroupListMode("NORMAL");
                        dismissProgressDialog(progressDisplayer);
                        setToolbarSubtitle(this.manageGroupModels.size());
                    }).fail(err -> {
                        Utility.showToast(err.getMessage());
                        dismissProgressDialog(progressDisplayer);
                    });
                }
            });
        };
        int groupCount = model.getSelectedGroupCount();
        String number;
        if (groupCount == 1) {
            number = getString(R.string.one_group);
        } else {
            number = String.format(Locale.getDefault(), getString(R.string.group_count), groupCount);
        }
        Utility.confirmationDialog(this, getString(R.string.mark_as_allowed_group),
                String.format(getString(R.string.are_you_sure_you_want_to_mark_as_default_allowed_group), number),
                positiveCallback);
    }

    /**
     * Blocked counterpart of markDefaultAllowedGroups: rows stay in the list, deselected, with
     * access type "BLACKLIST".
     */
    private void markDefaultBlockedGroups() {
        Runnable positiveCallback = () -> {
            ProgressDisplayer progressDisplayer = showDialog(getString(R.string.marking_as_blocked_group),
                    getString(R.string.just_a_moment));
            progressDisplayer.show();
            App.getSelfUser().then(selfUser -> {
                if (selfUser != null) {
                    String companyId = selfUser.getRepresentingCompanyId();
                    model.markAsBlockedGroup(companyId).then(response -> {
                        List<String> groupIds = new ArrayList<>();
                        List<ManageGroupModel> manageGroupModels;
                        model.getSelectedGroupList();
                        int size = model.getSelectedGroupList().size();
                        manageGroupModels = model.getSelectedGroupList();
                        for (int i = 0; i < size; i++) {
                            groupIds.add(manageGroupModels.get(i).getId());
                            manageGroupModels.get(i).setSelected(false);
                            manageGroupModels.get(i).setAccessType("BLACKLIST");
                        }
                        model.clearSelection();
                        manageGroupsAdapter.refresh();
                        if (size <= 1) {
                            Utility.showToast(getString(R.string.marked_as_blocked_group));
                        } else {
                            Utility.showToast(getString(R.string.marked_as_blocked_groups));
                        }
                        model.setManageGroupListMode("NORMAL");
                        dismissProgressDialog(progressDisplayer);
                        setToolbarSubtitle(this.manageGroupModels.size());
                    }).fail(err -> {
                        Utility.showToast(err.getMessage());
                        dismissProgressDialog(progressDisplayer);
                    });
                }
            });
        };
        int groupCount = model.getSelectedGroupCount();
        String number;
        if (groupCount == 1) {
            // A count of one uses fixed singular wording; any other count is formatted through
            // group_count.
            number = "1 group";
        } else {
            number = String.format(Locale.getDefault(), getString(R.string.group_count), groupCount);
        }
        Utility.confirmationDialog(this, getString(R.string.mark_as_blocked_group),
                String.format(getString(R.string.are_you_sure_you_want_to_mark_as_default_blocked_group), number),
                positiveCallback);
    }

    /**
     * Restores the scrolling behaviour so the list scrolls under the collapsing app bar, removes
     * the top margin, hides all three fixed toolbars and shows the app bar fully expanded. The
     * compact toolbar comes back later through the offset listener.
     */
    private void showAppBar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) binding.frameContainer.getLayoutParams();
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        params.topMargin = 0;
        binding.frameContainer.setLayoutParams(params);
        binding.toolbar.setVisibility(View.GONE);
        binding.toolbarSelection.setVisibility(View.GONE);
        binding.toolbarSearch.setVisibility(View.GONE);
        binding.appbar.setVisibility(View.VISIBLE);
        binding.appbar.setExpanded(true);
    }

    private void hideAppBar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) binding.frameContainer.getLayoutParams();
        params.setBehavior(null);
        // The behaviour is removed and the content is pushed down by 56 dp, so it sits below the
        // fixed toolbar that replaces the app bar.
        params.topMargin = App.dpToPx(56);
        binding.frameContainer.setLayoutParams(params);
        binding.appbar.setVisibility(View.GONE);
        binding.toolbar.setVisibility(View.GONE);
        // Always ends with the search toolbar visible. setFabVisibility hides it again afterwards
        // when the selection toolbar should show instead.
        binding.toolbarSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Starts with every button hidden, then shows the mode's buttons: ALLOWED and BLOCKED get the
     * menu with create and add-existing actions, while CUSTOMER and BROADCAST get the single
     * create button.
     */
    private void setUpFab() {
        binding.fabMenu.setVisibility(View.GONE);
        binding.fabCreateCustomerGroup.hide();

        binding.fabAddExistingGroup.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_group_add_white));
        binding.fabAddExistingGroup.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        binding.fabCreateGroup.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_create_group));
        binding.fabCreateGroup.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        switch (model.getManageGroupMode()) {
            case ALLOWED:
                binding.fabMenu.setVisibility(View.VISIBLE);
                break;
            case BLOCKED:
                binding.fabMenu.setVisibility(View.VISIBLE);
                break;
            case BROADCAST:
            case CUSTOMER:
                binding.fabCreateCustomerGroup.show();
                break;
        }
        // Touching outside the open button menu closes it.
        binding.fabMenu.setClosedOnTouchOutside(true);
    }

    private void setUpRecyclerView() {
        // Change animations are turned off and their duration set to zero as well, so selection
        // redraws from notifyItemChanged do not animate.
        binding.recyclerManageGroups.setHasFixedSize(true);
        // Disable change animations so updated items don't flicker
        ((SimpleItemAnimator) binding.recyclerManageGroups.getItemAnimator()).setSupportsChangeAnimations(false);
        binding.recyclerManageGroups.getItemAnimator().setChangeDuration(0);
        manageGroupModels = new ArrayList<>();
        // The adapter receives the very list this activity mutates, so that list's contents are
        // what the adapter renders.
        manageGroupsAdapter = new ManageGroupsAdapter(this, (ArrayList) manageGroupModels, this);
        // Stable ids must be set before setAdapter, because RecyclerView rejects this change once
        // the adapter has registered observers.
        manageGroupsAdapter.setHasStableIds(true);
        DividerItemDecorator dividerItemDecoration = new DividerItemDecorator(ContextCompat.getDrawable(this, R.drawable.recycler_groups_divider));
        binding.recyclerManageGroups.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerManageGroups.setLayoutManager(linearLayoutManager);
        binding.recyclerManageGroups.setAdapter(manageGroupsAdapter);
    }

    /**
     * With showLoader, the list is swapped for the loading panel until data arrives, and errors
     * are shown in that panel with a retry link. Without it, the current list stays visible and
     * errors are ignored.
     */
    private void fetchGlobalGroup(boolean showLoader) {

        if (showLoader) {
            binding.linearStateContainer.setVisibility(View.VISIBLE);
            binding.recyclerManageGroups.setVisibility(View.GONE);

            binding.progress.setVisibility(View.VISIBLE);
            binding.textMessage.setText(getString(R.string.loading));
            binding.textRetry.setVisibility(View.GONE);
        }

        // The callback has separate cache and server paths. Each one replaces the list contents,
        // keeps selected instances and updates the subtitle, so whichever arrives later wins.
        model.getGlobalGroups(new ApiCallback<List<ManageGroupModel>, Exception>() {

            @Override
            public void cacheResponse(List<ManageGroupModel> response) {
                if (showLoader) {
                    binding.linearStateContainer.setVisibility(View.GONE);
                    binding.recyclerManageGroups.setVisibility(View.VISIBLE);
                }
                manageGroupModels.clear();
                manageGroupModels.addAll(response);
                // Keeps selection across reloads. When a fresh entry's id is in the selected map,
                // the selected instance replaces it; for example, a selected "g2" survives a
                // refresh with its selected state intact.
                if (model.getSelectedGroupList().size() != 0)
                    for (int i = 0; i < manageGroupModels.size(); i++) {
                        if (model.getSelectedGroupMap().get(manageGroupModels.get(i).getId()) != null)
                            manageGroupModels.set(i, model.getSelectedGroupMap().get(manageGroupModels.get(i).getId()));
                    }
                manageGroupsAdapter.refresh();
                // The count comes from the response itself, before any later filtering.
                setToolbarSubtitle(response.size());
            }

            @Override
            public void serverResponse(List<ManageGroupModel> response) {
                // The panel may already have been hidden by the cache path, so it is hidden here
                // only if still visible.
                if (showLoader && binding.linearStateContainer.getVisibility() == View.VISIBLE) {
                    binding.linearStateContainer.setVisibility(View.GONE);
                    binding.recyclerManageGroups.setVisibility(View.VISIBLE);
                }
                manageGroupModels.clear();
                manageGroupModels.addAll(response);
                if (model.getSelectedGroupList().size() != 0)
                    for (int i = 0; i < manageGroupModels.size(); i++) {
                        if (model.getSelectedGroupMap().get(manageGroupModels.get(i).getId()) != null)
                            manageGroupModels.set(i, model.getSelectedGroupMap().get(manageGroupModels.get(i).getId()));
                    }
                manageGroupsAdapter.refresh();
                setToolbarSubtitle(response.size());
            }

            @Override
            public void error(Exception err) {
                // Errors show only while the loading panel is up, meaning no data has arrived on
                // this load. A failure after a cached response leaves the list as it is.
                if (showLoader && binding.linearStateContainer.getVisibility() == View.VISIBLE) {
                    Utility.showToast(err.getMessage());
                    binding.progress.setVisibility(View.GONE);
                    // The error text replaces "loading" in the panel, and the retry link calls
                    // fetchGlobalGroup(true) again through onClick.
                    binding.textMessage.setText(err.getMessage());
                    binding.textRetry.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void listSelectionChangeListener() {
        // Reacts to list-mode changes from the ViewModel. The check against the adapter's current
        // mode skips null values and repeats, so the toolbars are only rebuilt on a real change.
        model.getManageGroupListMode().observe(this, manageProductListMode -> {
            if (manageProductListMode != null && !manageProductListMode.equals(manageGroupsAdapter.getListMode())) {
                manageGroupsAdapter.setListMode(manageProductListMode);
                setToolbarSelection(manageProductListMode);
                setFabVisibility(manageProductListMode);
                // Switching mode clears any active search filter, so the full list is shown in the
                // new mode.
                manageGroupsAdapter.getFilter().filter("");
            }
        });
    }

    /**
     * "NORMAL" shows the mode's create buttons and brings back the collapsing app bar. "SELECTION"
     * and any unknown value hide all buttons and show only the selection toolbar.
     */
    private void setFabVisibility(String manageProductListMode) {
        switch (manageProductListMode) {
            case "NORMAL":
                // Customer and broadcast screens use the single create button; the other modes use
                // the button menu.
                if (model.getManageGroupMode().name().equals(ManageGroupsActivity.ManageGroupMode.CUSTOMER.name()) || model.getManageGroupMode().name().equals(ManageGroupMode.BROADCAST.name()))
                    binding.fabCreateCustomerGroup.show();
                else
                    binding.fabMenu.setVisibility(View.VISIBLE);
                binding.toolbarSearch.setVisibility(View.GONE);
                binding.toolbarSelection.setVisibility(View.GONE);
                showAppBar();
                break;
            case "SELECTION":
            default:
                binding.fabMenu.setVisibility(View.GONE);
                binding.fabCreateCustomerGroup.hide();
                // hideAppBar leaves the search toolbar visible, so the next line must hide it
                // before the selection toolbar is shown.
                hideAppBar();
                binding.toolbarSearch.setVisibility(View.GONE);
                binding.toolbarSelection.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The mode picks the title, the bar colours, the header background and the selection toolbar
     * menu. That menu decides which of the action ids handled further down can be tapped in this
     * mode.
     */
    private void setUpToolbar() {
        String title = "";
        switch (model.getManageGroupMode()) {
            case CUSTOMER:
                title = getString(R.string.customer_groups);
                setStatusBarColor(Color.parseColor("#449C77"));
                binding.toolbar.setBackgroundColor(Color.parseColor("#449C77"));
                binding.toolbarSelection.setBackgroundColor(Color.parseColor("#449C77"));
                binding.toolbarSearch.setBackgroundColor(Color.parseColor("#449C77"));
                binding.appbar.setBackground(ContextCompat.getDrawable(this, R.drawable.manage_group_customer_header_bg));
                binding.toolbarSelection.inflateMenu(R.menu.manage_group_customer_menu);
                break;
            case BROADCAST:
                title = getString(R.string.customer_groups);
                setStatusBarColor(Color.parseColor("#449C77"));
                binding.toolbar.setBackgroundColor(Color.parseColor("#449C77"));
                binding.toolbarSelection.setBackgroundColor(Color.parseColor("#449C77"));
                binding.toolbarSearch.setBackgroundColor(Color.parseColor("#449C77"));
                binding.appbar.setBackground(ContextCompat.getDrawable(this, R.drawable.manage_group_customer_header_bg));
                binding.toolbarSelection.inflateMenu(R.menu.manage_group_broadcast_menu);
                break;
            case ALLOWED:
                title = getString(R.string.global_allowed_groups);
                setStatusBarColor(Color.parseColor("#3F6FF5"));
                binding.toolbar.setBackgroundColor(Color.parseColor("#3F6FF5"));
                binding.toolbarSelection.setBackgroundColor(Color.parseColor("#3F6FF5"));
                binding.toolbarSearch.setBackgroundColor(Color.parseColor("#3F6FF5"));
                binding.appbar.setBackground(ContextCompat.getDrawable(this, R.drawable.manage_group_allowed_header_bg));
                binding.toolbarSelection.inflateMenu(R.menu.manage_group_allowed_menu);
                break;
            case BLOCKED:
                title = getString(R.string.global_blocked_groups);
                setStatusBarColor(Color.parseColor("#F53F3F"));
                binding.toolbar.setBackgroundColor(Color.parseColor("#F53F3F"));
                binding.toolbarSelection.setBackgroundColor(Color.parseColor("#F53F3F"));
                binding.toolbarSearch.setBackgroundColor(Color.parseColor("#F53F3F"));
                binding.appbar.setBackground(ContextCompat.getDrawable(this, R.drawable.manage_group_blocked_header_bg));
                binding.toolbarSelection.inflateMenu(R.menu.manage_group_blocked_menu);
                break;
        }
        binding.toolbar.setTitle(title);
        binding.textToolbarTitle.setText(title);
        binding.toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_back));
        binding.toolbarSelection.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_close));
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
        binding.toolbarSearch.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_back));
        binding.toolbarSearch.setNavigationOnClickListener(v -> onBackPressed());
        binding.toolbarSelection.setNavigationOnClickListener(v -> onBackPressed());
        // The compact toolbar carries a search item that only calls openSearch; the real
        // SearchView lives on toolbarSearch.
        binding.toolbar.inflateMenu(R.menu.fake_search_menu);
        binding.toolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.action_fake_search) {
                openSearch();
            }
            return true;
        });
        binding.toolbarSelection.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    // Delete does not need the company id. It calls deleteSelectedGroups directly
                    // and, on success, drops the deleted groups from the shown list.
                    Runnable positiveCallback = () -> {
                        ProgressDisplayer progressDisplayer = showDialog(getString(R.string.deleting_group),
                                getString(R.string.just_a_moment));
                        progressDisplayer.show();
                        model.deleteSelectedGroups().then(response -> {
                            List<String> groupIds = new ArrayList<>();

                            List<ManageGroupModel> manageGroupModels;

                            model.getSelectedGroupList();
                            // The count is captured before the selection is cleared, so the toast
                            // can choose singular or plural.
                            int size = model.getSelectedGroupList().size();
                            manageGroupModels = model.getSelectedGroupList();
                            for (int i = 0; i < size; i++) {
                                groupIds.add(manageGroupModels.get(i).getId());
                                this.manageGroupModels.remove(manageGroupModels.get(i));
                            }
                            manageGroupsAdapter.refresh();
                            model.clearSelection();
                            if (size <= 1) {
                                Utility.showToast(getString(R.string.group_deleted));
                            } else {
                                Utility.showToast(getString(R.string.groups_deleted));
                            }
                            model.setManageGroupListMode("NORMAL");
                            dismissProgressDialog(progressDisplayer);
                            model.clearSelection();
                            setToolbarSubtitle(this.manageGroupModels.size());
                        }).fail(err -> {
                            Utility.showToast(err.getMessage());
                            dismissProgressDialog(progressDisplayer);
                        });
                    };
                    // Count phrase for the delete confirmation; for example, 2 selected gives
                    // group_count formatted with 2.
                    int groupCount = model.getSelectedGroupCount();
                    String number;
                    if (groupCount == 1) {
                        number = "1 group";
                    } else {
                        number = String.format(Locale.getDefault(), getString(R.string.group_count), groupCount);
                    }
                    Utility.confirmationDialog(this, getString(R.string.delete_group), String.format(getString(R.string.are_you_sure_you_want_to_delete_the), number), positiveCallback);
                    break;
                case R.id.action_add_to_allowed:
                    addToAllowed();
                    break;
                case R.id.action_add_to_blocked:
                    addToBlocked();
                    break;
                case R.id.action_remove_blocked_group:
                    removeFromBlocked();
                    break;
                case R.id.action_remove_allowed_group:
                    removeFromAllowed();
                    break;
                case R.id.action_mark_allowed_groups:
                    markDefaultAllowedGroups();
                    break;
                case R.id.action_mark_blocked_groups:
                    markDefaultBlockedGroups();
                    break;
            }
            return true;
        });

        // Registers the collapse listener, then starts in the expanded app bar state.
        binding.appbar.addOnOffsetChangedListener(this);
        showAppBar();
        // toolbarSearch becomes the support action bar, so onCreateOptionsMenu and
        // onPrepareOptionsMenu work against it.
        setSupportActionBar(binding.toolbarSearch);
        setNavigationBarColor(Color.parseColor("#000000"));
    }

    /**
     * 0 gives no_group, 1 gives one_group, and larger counts are formatted, for example 5 through
     * group_count. The same text goes to the compact toolbar and to the expanded header.
     */
    private void setToolbarSubtitle(int groupCount) {
        String subtitle;
        if (groupCount == 0) subtitle = getString(R.string.no_group);
        else if (groupCount == 1) subtitle = getString(R.string.one_group);
        else subtitle = String.format(Locale.getDefault(), getString(R.string.group_count), groupCount);
        binding.toolbar.setSubtitle(subtitle);

        binding.textToolbarSubtitle.setText(subtitle);
    }

    private void setToolbarSelection(String manageProductListMode) {
        switch (manageProductListMode) {
            case "NORMAL":
                break;
            case "SELECTION":
                break;
        }
    }

    /**
     * Shows the compact toolbar once the collapse fraction reaches the threshold and hides it once
     * it drops below. The flag makes each switch happen only on a crossing; for example, 0.75 then
     * 0.8 changes visibility once.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!mIsTheTitleVisible) {
                binding.toolbar.setVisibility(View.VISIBLE);
                binding.relativeHeader.setVerticalGravity(View.GONE);
                mIsTheTitleVisible = true;
            }

        } else {
            if (mIsTheTitleVisible) {
                mIsTheTitleVisible = false;
                binding.toolbar.setVisibility(View.GONE);
                binding.relativeHeader.setVerticalGravity(View.VISIBLE);
            }
        }
    }

    /**
     * The mode is set only when the extra is present. Without it the ViewModel keeps whatever mode
     * it already has.
     */
    private void handleIntent(Intent intent) {

        if (intent.hasExtra(KEY_MODE)) {
            model.setMode(getIntent().getStringExtra(KEY_MODE));
        }
    }

    /**
     * Builds an indeterminate, cancelable spinner dialog but does not show it; callers call show()
     * themselves.
     */
    private ProgressDisplayer showDialog(String title, String message) {
        ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle(title);
        progressDisplayer.setMessage(message);
        progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
        progressDisplayer.setCancelable(true);
        progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
        return progressDisplayer;
    }

    /**
     * Dismissal is skipped while the activity is finishing, because request callbacks can arrive
     * after the user has left.
     */
    private void dismissProgressDialog(ProgressDisplayer progressDisplayer) {
        if (!isFinishing()) {
            progressDisplayer.dismiss();
        }
    }

    /**
     * The screen variants. The mode chosen at launch decides the title, colours, selection menu,
     * creation buttons and the fallback access type used in viewGroup.
     */
    public enum ManageGroupMode {
        ALLOWED,
        BLOCKED,
        CUSTOMER,
        BROADCAST
    }

    /**
     * Throws a checked exception for a null or empty mode before any intent is built, so callers
     * must handle it.
     */
    public static void beginActivity(Context context, String mode) throws Exception {
        if (TextUtils.isEmpty(mode)) {
            throw new Exception("No mode is set");
        }
        Intent intent = new Intent(context, ManageGroupsActivity.class);
        intent.putExtra(KEY_MODE, mode);
        context.startActivity(intent);
    }

    /**
     * On each non-null group-created event, the shared value is reset to null. Since the value is
     * held by GroupObserver's instance, a later observer of groupCreated() does not get the same
     * event again; the list itself is reloaded by onResume.
     */
    private void setUpGroupObserver() {
        GroupObserver.getInstance().groupCreated().observe(this, createGroupResponseModel -> {
            if(createGroupResponseModel != null) {
                GroupObserver.getInstance().setCreateGroup(null);
            }
        });
    }

}
