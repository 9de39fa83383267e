// Stand-in for react-native-gesture-handler 1.x (not runnable on a JVM): the React root view that routes touches
// to the gesture handler. With no JavaScript or native gesture orchestrator here it is a plain ReactRootView.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {

    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
