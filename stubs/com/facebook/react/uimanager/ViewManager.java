// Stand-in for React Native (not runnable on a JVM): base type of native view managers, named by ReactPackage.
// No views are rendered by the stand-in, so only the name remains.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();
}
