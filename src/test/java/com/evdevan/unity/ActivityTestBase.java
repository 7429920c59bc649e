/*
 * Resets the static singletons before each test, names the Unity GameObject "GameRoot", builds the
 * activity through its full setup, and runs the main-looper tasks that are due. The helpers read
 * ShadowLog by tag: "Unity" holds the messages sent to Unity and "FNSDK" holds what the channel
 * SDK logged.
 */
package com.evdevan.unity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the activity as the game does, with every singleton of an earlier test cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase {
    protected ActivityController<EvdeVanUnityActivity> controller;
    protected EvdeVanUnityActivity activity;

    @Before
    public void launch() throws Exception {
        // Clearing must come before setup, so the activity's creation builds fresh instances
        // instead of reusing state from an earlier test.
        clear("com.lanvelor.evdevan.core.SsjjEVDEVAN", "instance");
        clear("com.lanvelor.evdevan.core.SsjjFNSpecial", "instance");
        clear("com.lanvelor.evdevan.core.share.FNShare", "instance");
        clear("com.lanvelor.evdevan.core.share.ShareStat", "instance");
        clear("com.iflytek.cloud.SpeechUtility", "utility");
        clear("com.evdevan.unity.AndroidCallbackUnity", "instance");
        clear("com.iflytek.unity.IflytekManager", "_instance");
        clear("com.evdevan.push.EventManager", "uniqueInstance");
        // Clearing AndroidCallbackUnity drops the stored name, so Init has to follow it; tests
        // then expect messages prefixed "GameRoot.".
        AndroidCallbackUnity.getInstance().Init("GameRoot");
        controller = Robolectric.buildActivity(EvdeVanUnityActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void clear(String className, String fieldName) throws Exception {
        // Throws if the class or field is absent; set(null, null) works only because each field is
        // static.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void idle() {
        // Runs only tasks that are due now; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages Unity was sent, as "Object.method(payload)". */
    protected static List<String> unity() {
        return messages("Unity");
    }

    /** The latest message sent to Unity. */
    protected static String last() {
        List<String> u = unity();
        // Throws IndexOutOfBoundsException when no message was sent yet.
        return u.get(u.size() - 1);
    }

    /** What the channel SDK stand-in logged. */
    protected static List<String> sdk() {
        return messages("FNSDK");
    }

    private static List<String> messages(String tag) {
        List<String> lines = new ArrayList<String>();
        // Keeps only each log item's message, dropping its tag and level.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }
}
