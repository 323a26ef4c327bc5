package com.valrivel;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * React Native's part, as it joins the app: the packages of MainApplication's ReactNativeHost,
 * their native modules on a ReactApplicationContext whose current activity is resumed.
 */
public class ReactTestSupport {
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * setup runs create, start and resume, so the activity is already resumed when the context
     * takes it.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public ReactTestSupport() {
        // Gives the context a current activity; without this, getCurrentActivity is null.
        context.onHostResume(activity);
    }

    /**
     * What MainApplication's ReactNativeHost answers when React Native calls one of its protected methods.
     */
    public static Object host(String method) throws Exception {
        Method hostMethod = ReactNativeHost.class.getDeclaredMethod(method);
        // These methods are protected, so reflection has to open them.
        hostMethod.setAccessible(true);
        return hostMethod.invoke(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost());
    }

    @SuppressWarnings("unchecked")
    public NativeModule module(String name) throws Exception {
        for (ReactPackage reactPackage : (List<ReactPackage>) host("getPackages")) {
            // A TurboReactPackage builds modules by name on demand, so it is asked for this one;
            // other packages list all their modules.
            List<NativeModule> modules = reactPackage instanceof TurboReactPackage
                    ? Collections.singletonList(((TurboReactPackage) reactPackage).getModule(name, context))
                    : reactPackage.createNativeModules(context);
            for (NativeModule module : modules) {
                // getModule may give null for a name it does not know.
                if (module != null && module.getName().equals(name)) {
                    return module;
                }
            }
        }
        // null when no package provides the name.
        return null;
    }

    /**
     * What a module method called with a Callback hands it (waiting up to 5 s).
     */
    public static Object[] answer(Consumer<Callback> call) throws InterruptedException {
        Result result = new Result();
        // The call may answer at once, or later from the main looper.
        call.accept(result);
        return result.await(5000);
    }

    /**
     * Runs the main looper until done holds, or the given time has passed.
     */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Wall-clock deadline. The 10 ms sleep lets work from other threads arrive between idles.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A JavaScript Callback: keeps what it was called with.
     */
    public static class Result implements Callback {
        /**
         * volatile because invoke may run on another thread while await polls.
         */
        private volatile Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }

        /**
         * What the Callback received, waiting up to the given time while the main looper runs.
         */
        public Object[] await(long millis) throws InterruptedException {
            idleUntil(() -> args != null, millis);
            // Still null if the Callback was not called in time.
            return args;
        }
    }
}
