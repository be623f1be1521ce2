// Stand-in for the React Native host (the host program, not rebuilt here): it does what the app
// and its bridge do for this library. It starts a fresh "process" (the library's singletons
// cleared, the device keystore installed), builds an activity, makes the ReactApplicationContext
// over it, takes the module from AtamIntegrationPackage, calls @ReactMethod methods as
// JavaScript would (numbers as Double, arrays and objects as the bridge's types), and runs the
// activities that a call starts, handing their results back to the module.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.security.AndroidKeyStoreStandIn;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import id.calsatia.rn.identity.AtamIntegrationPackage;

import static org.robolectric.Shadows.shadowOf;

public class ReactHost {
    private static final String[] SINGLETONS = {
            "id.calsatia.rn.identity.data.DocumentDatabase", "id.calsatia.rn.identity.utils.SessionData",
            "id.calsatia.rn.identity.utils.SMSSender", "id.calsatia.rn.identity.utils.APIWrapper",
            "id.calsatia.rn.identity.utils.PDFCreator", "id.calsatia.rn.identity.utils.Encryption",
            "id.calsatia.rn.identity.utils.FieldFormatter"};

    public final Activity activity;
    public final ReactApplicationContext context;
    public final NativeModule module;

    public ReactHost() {
        clearSingletons();
        AndroidKeyStoreStandIn.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(activity.getApplicationContext());
        context.onHostResume(activity);
        List<NativeModule> modules = new AtamIntegrationPackage().createNativeModules(context);
        module = modules.get(0);
    }

    private static void clearSingletons() {
        try {
            for (String name : SINGLETONS) {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a module method as JavaScript does and waits for the main looper to settle. */
    public Outcome call(String name, Object... args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = fromJavaScript(args[i], types[i]);
                }
                Outcome outcome = new Outcome();
                values[types.length - 1] = outcome;
                method.invoke(module, values);
                ShadowLooper.idleMainLooper();
                return outcome;
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + name);
    }

    private static Object fromJavaScript(Object value, Class<?> type) {
        if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == double.class) {
            return ((Number) value).doubleValue();
        } else if (type == ReadableArray.class) {
            return WritableNativeArray.fromList((List<?>) value);
        }
        return value;
    }

    /** Builds and starts the activity that the last call started for a result. */
    public <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands the result of a finished activity back to the module, as the host does. */
    public void deliverResult(Activity started) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity shadow = shadowOf(started);
        context.onActivityResult(activity, request.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** What JavaScript gets back from one call. */
    public static class Outcome implements Promise {
        public boolean settled;
        public Object value;
        public String code;
        public String message;

        @Override
        public void resolve(Object value) {
            settled = true;
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            settled = true;
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return !settled ? "pending" : code == null ? "resolved " + value : "rejected " + code + ": " + message;
        }
    }
}
