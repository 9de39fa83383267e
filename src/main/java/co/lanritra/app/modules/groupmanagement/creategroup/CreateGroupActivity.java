/*
 * Collects a name, a description and contacts, then creates the group through AccessLevelManager
 * with the entity type and id from the intent. For WHITELIST or BLACKLIST, the new group's id then
 * goes to markAsAllowedGroup or markAsBlockedGroup with the same entity id, and groupCreated runs
 * only after that step succeeds. Any failure goes to failed, which ends the progress state. Picked
 * contacts live in one map keyed by phone number, which both the request and the list read.
 * Picking a contact needs the contacts permission: the screen asks for it first and retries the
 * pick once it is granted.
 */
package co.lanritra.app.modules.groupmanagement.creategroup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.PermissionChecker;
import co.lanritra.app.databinding.ActivityCreateGroupBinding;
import co.lanritra.app.databinding.ItemCreateGroupBinding;
import co.lanritra.app.models.groupmanagement.CreateGroupResponseModel;
import co.lanritra.app.models.privacysettings.PrivacySettingDataHolder;
import co.lanritra.app.modules.contactspicker.ContactHelper;
import co.lanritra.app.modules.contactspicker.ContactModel;
import co.lanritra.app.modules.groupmanagement.groupmembers.GroupMembersActivity;
import co.lanritra.app.modules.groupmanagement.observer.GroupObserver;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Creates a contact group from a name, a description and contacts picked from the device. A group
 * created as an allowed (WHITELIST) or blocked (BLACKLIST) group is then marked so for the
 * company. When done, the new group's members screen opens, except when the screen was opened
 * from the React Native settings, which it returns to.
 */
public class CreateGroupActivity extends BaseActivity {

    /** What the new group belongs to: the company's customer groups, or the company's filter. */
    public enum GroupEntityType {
        DEFAULT,
        COMPANY
    }

    /** Whether the new group is a plain customer group, or allowed or blocked for the company. */
    public enum GroupType {
        DEFAULT,
        WHITELIST,
        BLACKLIST
    }

    /**
     * Intent extra keys. The two enums travel as their names and are read back with valueOf, so
     * beginActivity is the way to start this screen.
     */
    private static final String KEY_ENTITY_TYPE = "ENTITY_TYPE";
    private static final String KEY_ENTITY_ID = "ENTITY_ID";
    private static final String KEY_GROUP_TYPE = "GROUP_TYPE";

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult to tell the
     * picker's callback apart from the permission's.
     */
    private static final int REQUEST_PICK_CONTACT = 4102;
    private static final int REQUEST_CONTACT_PERMISSION = 4112;

    private ActivityCreateGroupBinding binding;
    private GroupEntityType entityType;
    private String entityId;
    private GroupType groupType;
    /**
     * Picked contacts keyed by phone number. Picking the same number twice replaces the first
     * entry instead of adding a row, and insertion order is the display order.
     */
    private final LinkedHashMap<String, ContactModel> contacts = new LinkedHashMap<>();
    private final ContactsAdapter contactsAdapter = new ContactsAdapter();

    public static void beginActivity(Context context, GroupEntityType entityType, String entityId, GroupType groupType) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtra(KEY_ENTITY_TYPE, entityType.name());
        intent.putExtra(KEY_ENTITY_ID, entityId);
        intent.putExtra(KEY_GROUP_TYPE, groupType.name());
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return CreateGroupActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_group);
        entityType = GroupEntityType.valueOf(getIntent().getStringExtra(KEY_ENTITY_TYPE));
        entityId = getIntent().getStringExtra(KEY_ENTITY_ID);
        groupType = GroupType.valueOf(getIntent().getStringExtra(KEY_GROUP_TYPE));

        binding.toolbar.setTitle(R.string.create_group);
        binding.toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_back));
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        binding.recyclerContacts.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerContacts.setAdapter(contactsAdapter);

        binding.textAddContact.setOnClickListener(v -> pickContact());
        binding.buttonCreateGroup.setOnClickListener(v -> createGroup());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check. Once
        // the permission is granted, the pick the user asked for resumes.
        if (requestCode == REQUEST_CONTACT_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests and cancelled or empty picks.
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != RESULT_OK || data == null) return;
        // ContactHelper returns a string array. Index 1 is the phone number, which must be present
        // and becomes the map key; indices 0 and 2 go to ContactModel as given.
        String[] contact = ContactHelper.getContactData(this, data.getData());
        if (contact == null || TextUtils.isEmpty(contact[1])) {
            Utility.showToast(getString(R.string.contact_has_no_phone_number));
            return;
        }
        // Contacts with the same number collapse to one: the newer pick replaces the older one and
        // keeps the older one's place in the order.
        contacts.put(contact[1], new ContactModel(contact[0], contact[1], contact[2]));
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the device's contact picker, after asking for the contacts permission that reading
     * the picked contact's number needs.
     */
    private void pickContact() {
        if (PermissionChecker.hasContactPermission(this)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACT_PERMISSION);
        }
    }

    private void createGroup() {
        // Trimmed first, so a name made only of spaces counts as empty and shows the field error
        // without sending anything.
        String name = binding.editGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            binding.editGroupName.setError(getString(R.string.please_enter_group_name));
            return;
        }
        setInProgress(true);
        // A copy of the map is sent, so removing a contact while the request runs does not change
        // what was sent. The description is trimmed but may be empty.
        AccessLevelManager.getInstance().createGroup(name, entityType.name(), entityId,
                binding.editGroupDescription.getText().toString().trim(), new HashMap<>(contacts))
                .then(response -> {
                    // The marking calls take a list, here holding only the new group's id.
                    List<String> groupIds = Collections.singletonList(response.getId());
                    // For WHITELIST and BLACKLIST, entityId is passed as the company id to the
                    // marking call. If marking fails, the group already exists, but the screen
                    // stays open and shows the error.
                    switch (groupType) {
                        case WHITELIST:
                            AccessLevelManager.getInstance().markAsAllowedGroup(entityId, groupIds)
                                    .then(done -> {
                                        groupCreated(response);
                                    })
                                    .fail(e -> {
                                        failed(e);
                                    });
                            break;
                        case BLACKLIST:
                            AccessLevelManager.getInstance().markAsBlockedGroup(entityId, groupIds)
                                    .then(done -> {
                                        groupCreated(response);
                                    })
                                    .fail(e -> {
                                        failed(e);
                                    });
                            break;
                        default:
                            // A DEFAULT group needs no marking, so it finishes at once.
                            groupCreated(response);
                    }
                })
                .fail(e -> {
                    failed(e);
                });
    }

    private void groupCreated(CreateGroupResponseModel response) {
        // GroupObserver receives the created group before this screen closes.
        GroupObserver.getInstance().setCreateGroup(response);
        Utility.showToast(getString(R.string.group_created));
        boolean fromReactNative = PrivacySettingDataHolder.getInstance().isGroupCreationFromReactNative();
        // The flag is read and then reset here so that it applies to one creation only; the next
        // creation opens the members screen unless the flag is set again.
        PrivacySettingDataHolder.getInstance().setGroupCreationFromReactNative(false);
        if (!fromReactNative) {
            // The members screen gets CUSTOMER for a plain group, and otherwise WHITELIST or
            // BLACKLIST.
            String accessType = groupType == GroupType.DEFAULT ? "CUSTOMER" : groupType.name();
            GroupMembersActivity.beginActivity(this, response.getId(), response.getName(), "",
                    response.getIconColor(), accessType, response.getMemberCount());
        }
        // Finishes in both cases; when opened from React Native, closing returns to the settings
        // that opened it.
        finish();
    }

    private void failed(Exception e) {
        // Ends the progress state so the user can try again; the error text is shown as a toast.
        setInProgress(false);
        Utility.showToast(e.getMessage());
    }

    private void setInProgress(boolean inProgress) {
        // No view changes are made once the activity is finishing.
        if (isFinishing()) return;
        binding.progress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        binding.buttonCreateGroup.setEnabled(!inProgress);
    }

    /**
     * The contacts chosen so far; each row can be removed.
     */
    private class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(ItemCreateGroupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The map has no index access, so each bind copies its values into a list; position n
            // is the n-th contact in pick order.
            ContactModel contact = new ArrayList<>(contacts.values()).get(position);
            holder.binding.textContactName.setText(contact.getName());
            holder.binding.textContactPhone.setText(contact.getPhone());
            holder.binding.imageRemove.setOnClickListener(v -> {
                // Removes the contact by its phone key. A full refresh is needed because every
                // later row shifts up by one.
                contacts.remove(contact.getPhone());
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ItemCreateGroupBinding binding;

            ViewHolder(ItemCreateGroupBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
