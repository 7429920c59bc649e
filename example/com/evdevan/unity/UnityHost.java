/*
 * Plays Unity's side against the real activity in a Robolectric test. Each non-blank line of the
 * call file is split on tabs, and its first word picks a public method of EvdeVanUnityActivity or,
 * failing that, of the EventManager singleton. The remaining words become arguments, while Context
 * parameters get the activity itself. After each call the main looper is drained so that posted
 * work logs before the result is printed.
 */
package com.evdevan.unity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evdevan.push.EventManager;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: launches the game's main activity, then makes the calls that the file named
 * by -Dcalls lists, one a line (method name, then its arguments, tab-separated), as a C# script
 * does through AndroidJavaObject.Call. Run: mvn -q test -Dtest=UnityHost -Dcalls=example/calls.tsv
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        EvdeVanUnityActivity activity = Robolectric.buildActivity(EvdeVanUnityActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) continue;
            // The -1 limit keeps trailing empty fields, so a line ending in a tab passes one more,
            // empty, argument.
            String[] words = line.split("\t", -1);
            Object target = activity;
            // The activity is searched first, so a name and count that match on both classes
            // always reach the activity.
            Method method = find(EvdeVanUnityActivity.class, words);
            if (method == null) {
                target = EventManager.getInstance();
                method = find(EventManager.class, words);
            }
            if (method == null) throw new IllegalArgumentException("no method for: " + line);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            int word = 1;
            for (int i = 0; i < types.length; i++) {
                // Only non-Context parameters take words: for a method (Context, int) and the line
                // "m\t5", args become [activity, 5].
                args[i] = types[i] == Context.class ? activity : convert(types[i], words[word++]);
            }
            System.out.println("> " + line.replace('\t', ' '));
            Object result = method.invoke(target, args);
            shadowOf(Looper.getMainLooper()).idle();
            if (method.getReturnType() != void.class) System.out.println("= " + result);
        }
        // Unlike idle, this also runs delayed tasks that are still pending after the last line.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /**
     * Returns the first public method, inherited ones included, whose name matches and whose
     * parameter count, less a leading Context, equals the number of argument words; among such
     * overloads the pick follows getMethods order.
     */
    private static Method find(Class<?> type, String[] words) {
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            int given = params.length > 0 && params[0] == Context.class ? params.length - 1 : params.length;
            if (method.getName().equals(words[0]) && given == words.length - 1) return method;
        }
        return null;
    }

    /**
     * Only int, long, float and boolean are parsed; any other type gets the raw string, and a
     * malformed number throws NumberFormatException.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        return value;
    }
}
