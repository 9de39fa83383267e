/*
 * One instance, created when the class loads and reached through getInstance, holds two flags that
 * every screen in the process shares.
 */
package co.lanritra.app.models.privacysettings;

/**
 * Remembers whether the group screens were opened from the React Native settings (to create or to
 * edit a group), so they can return there when done.
 */
public class PrivacySettingDataHolder {

    private static final PrivacySettingDataHolder ourInstance = new PrivacySettingDataHolder();

    /**
     * Both flags stay set until reset or overwritten, so a screen that reads them after another
     * flow has ended sees old values unless reset was called.
     */
    private boolean groupCreationFromReactNative;
    private boolean groupEditedFromReactNative;

    public static PrivacySettingDataHolder getInstance() {
        return ourInstance;
    }

    private PrivacySettingDataHolder() {
    }

    public boolean isGroupCreationFromReactNative() {
        return groupCreationFromReactNative;
    }

    public void setGroupCreationFromReactNative(boolean groupCreationFromReactNative) {
        this.groupCreationFromReactNative = groupCreationFromReactNative;
    }

    public void setGroupEditedFromReactNative(boolean groupEditedFromReactNative) {
        this.groupEditedFromReactNative = groupEditedFromReactNative;
    }

    /**
     * Clears both flags at once.
     */
    public void reset() {
        groupCreationFromReactNative = false;
        groupEditedFromReactNative = false;
    }
}
