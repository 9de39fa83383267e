// Stand-in for React Native (not runnable on a JVM): the context of a React instance. It holds the instance's
// native modules and the current host activity. There is no JavaScript engine: calls made on a JavaScript
// module (e.g. DeviceEventManagerModule.RCTDeviceEventEmitter.emit) are recorded in order, readable via
// getJSCalls().
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** One call made from Java on a JavaScript module. */
    public static final class JSCall {
        private final String module;
        private final String method;
        private final List<Object> arguments;

        JSCall(String module, String method, List<Object> arguments) {
            this.module = module;
            this.method = method;
            this.arguments = arguments;
        }

        public String getModule() {
            return module;
        }

        public String getMethod() {
            return method;
        }

        public List<Object> getArguments() {
            return arguments;
        }

        @Override
        public String toString() {
            return module + "." + method + arguments;
        }
    }

    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<>();
    private final List<JSCall> jsCalls = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Stand-in hook (the real one gets its modules from the catalyst instance): called by ReactInstanceManager. */
    public void registerNativeModule(NativeModule module) {
        nativeModules.add(module);
    }

    @Nullable
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return self == args[0];
                            case "hashCode":
                                return System.identityHashCode(self);
                            default:
                                return jsInterface.getSimpleName();
                        }
                    }
                    List<Object> arguments = args == null ? Collections.emptyList()
                            : Collections.unmodifiableList(Arrays.asList(args));
                    jsCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), arguments));
                    return null;
                });
        return jsInterface.cast(proxy);
    }

    /** The calls made on JavaScript modules of this context, oldest first. */
    public List<JSCall> getJSCalls() {
        return Collections.unmodifiableList(jsCalls);
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public void onHostResume(@Nullable Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Does nothing: the real context moves to BEFORE_RESUME and calls each
     * LifecycleEventListener's onHostPause; this stub has no listeners and keeps the current
     * activity.
     */
    public void onHostPause() {
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    /** Runs the runnable later on the main (UI) thread. */
    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
