/*
 * Drives one native call from end to end and prints what it caused. ReactTestSupport supplies the
 * module, reflection finds the method, and arguments are built from the parameter types. The main
 * looper is then drained before the toast, the dialog and any started activity are read. All
 * output goes to standard output, and nothing is asserted.
 */
package com.valrivel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README runs it (not part of the test run): Robolectric creates MainApplication from
 * the manifest, and this does React Native's part. It calls the @ReactMethod named by -Dcall on the module
 * UXinGetInfo with the JSON array -Dargs, then prints what the Callback received, the toast or dialog shown,
 * the activity the call started and, when that is one of the app's own, the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ReactTestSupport react = new ReactTestSupport();
        NativeModule module = react.module("UXinGetInfo");
        // Without -Dcall or -Dargs, the call is getMd5Str with the single argument hello.
        String name = System.getProperty("call", "getMd5Str");
        JSONArray args = new JSONArray(System.getProperty("args", "[\"hello\"]"));
        ReactTestSupport.Result result = new ReactTestSupport.Result();
        // Every public overload with this name and @ReactMethod is invoked in turn, and all share
        // one Result. If none matches, nothing is called.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Arguments match parameters by position, and a Callback slot still uses up
                    // its index: for a (String, Callback) method, ["x"] passes "x" and then the
                    // Result. An int slot reads the element as int, and any other type reads it as
                    // a string. An array shorter than the parameter list throws.
                    values[i] = types[i] == Callback.class ? result : types[i] == int.class ? args.getInt(i) : args.getString(i);
                }
                method.invoke(module, values);
                if (Arrays.asList(types).contains(Callback.class)) {
                    // await runs the main looper for up to 5 s; if the callback never fires, this
                    // prints null.
                    System.out.println("Callback: " + Arrays.toString(result.await(5000)));
                }
            }
        }
        // Runs posted main-thread work first, so toasts or dialogs shown from a handler exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            printTexts("Toast: ", toast.getView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so isShowing keeps it from being
        // printed.
        if (dialog != null && dialog.isShowing()) {
            printTexts("Dialog: ", dialog.getWindow().getDecorView());
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null) {
            System.out.println("Started: component=" + intent.getComponent() + " action=" + intent.getAction()
                    + " data=" + intent.getData());
            Bundle extras = intent.getExtras();
            // With no extras getExtras answers null, and the empty set then makes the loop print
            // nothing.
            for (String key : extras == null ? new java.util.TreeSet<String>() : extras.keySet()) {
                System.out.println("  extra " + key + "=" + extras.get(key));
            }
            // Only classes named under com.valrivel are loaded by name and launched through setup
            // with the same intent, so their laid-out texts can be printed.
            if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.valrivel")) {
                Class<?> screen = Class.forName(intent.getComponent().getClassName());
                printTexts("Screen: ", Robolectric.buildActivity((Class<android.app.Activity>) screen, intent)
                        .setup().get().getWindow().getDecorView());
            }
        }
    }

    /**
     * Walks the view tree depth first and prints each visible TextView's text, buttons included.
     * An invisible or gone view hides its whole subtree.
     */
    private static void printTexts(String prefix, View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(prefix + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(prefix, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
