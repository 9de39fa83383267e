/*
 * Gives React Native the app's four native modules and no view managers. React Native calls
 * createNativeModules with the application context and registers whatever list comes back.
 */
package co.lanritra.app.reactmodules;

import co.lanritra.app.reactmodules.filesystem.ReactFileSystemModule;
import co.lanritra.app.reactmodules.premium.ReactPremiumModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules for its React Native screens: navigation ("ReactActivityModule"),
 * company ("ReactCompany"), premium ("ReactPremiumModule") and file system
 * ("ReactFileSystemModule"). It has no view managers.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Creates a new list and new module objects on every call; the order only fixes the order
        // in which they are added.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactActivityModule(reactContext));
        modules.add(new ReactCompanyModule(reactContext));
        modules.add(new ReactPremiumModule(reactContext));
        modules.add(new ReactFileSystemModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An immutable empty list, since no native views are offered.
        return Collections.emptyList();
    }
}
