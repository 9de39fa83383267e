/*
 * One eagerly built singleton owns a single LiveData slot. A creating screen writes the reply
 * through setCreateGroup, and listing screens observe it through groupCreated.
 */
package co.lanritra.app.modules.groupmanagement.observer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.lanritra.app.models.groupmanagement.CreateGroupResponseModel;

/**
 * Lets the screens that list groups hear of a group just created on another screen. The value is
 * the server's reply for the new group; a receiver sets it back to null once handled.
 */
public class GroupObserver {

    private static final GroupObserver ourInstance = new GroupObserver();

    private final MutableLiveData<CreateGroupResponseModel> createGroup = new MutableLiveData<>();

    public static GroupObserver getInstance() {
        return ourInstance;
    }

    private GroupObserver() {
    }

    public LiveData<CreateGroupResponseModel> groupCreated() {
        return createGroup;
    }

    public void setCreateGroup(CreateGroupResponseModel createGroupResponseModel) {
        // postValue delivers on the main thread, so any thread may call this. Several posts made
        // before delivery leave only the last value.
        createGroup.postValue(createGroupResponseModel);
    }
}
