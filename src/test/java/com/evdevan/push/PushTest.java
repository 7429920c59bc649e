/*
 * Tests EventManager's local notices under Robolectric's clock. Each test sets the time, feeds
 * InitEvent '@'-separated events of '#'-separated fields, and then inspects the AlarmManager
 * alarms, whose request codes equal the event ids. Firing an alarm moves the clock to its trigger
 * time plus a chosen delay, so the receiver's decision can be read back from the notification
 * posted under the same id.
 */
package com.evdevan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brarorex.szw.R;
import com.evdevan.unity.ActivityTestBase;
import com.evdevan.unity.EvdeVanUnityActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

// instrumented so that the code's System.currentTimeMillis() reads Robolectric's clock
@Config(instrumentedPackages = "com.evdevan.push")
public class PushTest extends ActivityTestBase {
    /**
     * Four events, types 1 to 4: a daily one at 20:30, a weekly one for day 3 at 21:00, a type-3
     * one due 1 h 30 after init, and a type-4 one due 2 days after init.
     */
    static final String EVENTS = "1#1#Daily#Come back#0#0#20#30#1@2#2#Weekly#Boss#0#3#21#0#1"
            + "@3#3#Cond#Energy#0#0#1#30#1@4#4#Away#Miss you#0#2#0#0#1";
    static final long MIN = 60000, DAY = 1440 * MIN;

    // local time on 2030-01-<day>; the 1st is a Tuesday (day-of-week 3)
    static long at(int day, int hour, int min) {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes seconds and milliseconds, so the results compare exactly with the
        // scheduled trigger times.
        c.clear();
        c.set(2030, Calendar.JANUARY, day, hour, min);
        return c.getTimeInMillis();
    }

    void init(long now, String events) {
        // The clock must be set before InitEvent, because trigger times are computed from the
        // current time.
        SystemClock.setCurrentTimeMillis(now);
        EventManager.getInstance().InitEvent(activity, events);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (ScheduledAlarm a : alarms().getScheduledAlarms()) ids.add(shadowOf(a.operation).getRequestCode());
        return ids;
    }

    ScheduledAlarm alarm(int id) {
        // Finds an alarm by its request code; an id with no alarm gives indexOf -1, and get then
        // throws IndexOutOfBoundsException.
        return alarms().getScheduledAlarms().get(ids().indexOf(id));
    }

    // the device fires alarm `id` `late` ms after its time; returns the notice posted under that id
    Notification fire(int id, long late) {
        ScheduledAlarm a = alarm(id);
        // Moving the clock to the trigger time plus late lets the receiver judge how late the
        // alarm fired.
        SystemClock.setCurrentTimeMillis(a.triggerAtTime + late);
        alarms().fireAlarm(a);
        idle();
        // Returns null when the receiver posted nothing, which the skip tests rely on.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
    }

    static String text(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE) + "/" + n.extras.getString(Notification.EXTRA_TEXT);
    }

    String extras(int id) {
        Intent i = shadowOf(alarm(id).operation).getSavedIntent();
        // Lists day before month, the reverse of the event string, so event 2 renders as "3, 0".
        return i.getAction() + Arrays.asList(i.getIntExtra("id", -1), i.getIntExtra("type", -1),
                i.getStringExtra("title"), i.getStringExtra("content"), i.getIntExtra("day", -1),
                i.getIntExtra("month", -1), i.getIntExtra("hour", -1), i.getIntExtra("min", -1));
    }

    @Test
    public void initEventSchedulesFourAlarmsThatEachPostTheirNotice() {
        long now = at(1, 10, 0);
        init(now, EVENTS);
        // At 10:00 on the 1st, 20:30 is still ahead, so the daily alarm fires that evening and
        // repeats every DAY.
        assertEquals(at(1, 20, 30), alarm(1).triggerAtTime);
        assertEquals(DAY, alarm(1).interval);
        assertEquals(at(2, 21, 0), alarm(2).triggerAtTime);
        assertEquals(7 * DAY, alarm(2).interval);
        // A type-3 event counts from now: hour 1 and minute 30 give now + 90 minutes.
        assertEquals(now + 90 * MIN, alarm(3).triggerAtTime);
        assertEquals(now + 2 * DAY, alarm(4).triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm(4).type);
        assertEquals("game.ACTION_EVENT_ALARM[2, 2, Weekly, Boss, 3, 0, 21, 0]", extras(2));
        assertEquals("Cond/Energy", text(fire(3, 0)));
        assertEquals("Daily/Come back", text(fire(1, 0)));
        assertEquals("Weekly/Boss", text(fire(2, 0)));
        assertEquals("Away/Miss you", text(fire(4, 0)));
    }

    @Test
    public void testNoticeFiresFiveSecondsOnAsAConditionNotice() {
        SystemClock.setCurrentTimeMillis(at(1, 10, 0));
        EventManager.getInstance().OnTestNotice(activity, 5);
        // The test notice is id 1, due 5000 ms from now, and carries type 3.
        assertEquals(at(1, 10, 0) + 5000, alarm(1).triggerAtTime);
        assertEquals("game.ACTION_EVENT_ALARM[1, 3, title, content, 1, 1, 1, 0]", extras(1));
        assertEquals("title/content", text(fire(1, 0)));
    }

    @Test
    public void noticeShowsAppIconAndOpensTheGame() throws Exception {
        init(at(1, 10, 0), EVENTS);
        Notification n = fire(3, 0);
        assertEquals(R.drawable.app_icon, n.icon);
        assertEquals("app_icon", activity.getResources().getResourceEntryName(n.icon));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Sending the content intent must start the game activity.
        n.contentIntent.send();
        assertEquals(new ComponentName(activity, EvdeVanUnityActivity.class),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void parsingCancelsInactiveEventsAndInitsOnce() {
        init(at(1, 10, 0), "no events");
        assertEquals("[]", ids().toString());
        // Nulling the singleton allows a fresh InitEvent; the later call without a reset schedules
        // nothing, so each instance initialises once.
        EventManager.uniqueInstance = null;
        init(at(1, 10, 0), EVENTS);
        assertEquals(4, ids().size());
        EventManager.uniqueInstance = null;
        // The regex turns each trailing "#1" into "#0", e.g. "...#30#1@2" into "...#30#0@2",
        // making every event inactive; the alarms scheduled earlier are then gone.
        init(at(1, 10, 0), EVENTS.replaceAll("#1(@|$)", "#0$1"));
        assertEquals("[]", ids().toString());
        init(at(1, 10, 0), EVENTS);
        assertEquals("[]", ids().toString());
    }

    @Test
    public void passedTimesMoveToTheNextDayOrWeek() {
        // At 22:00 on the 2nd, both times have passed that day, so the daily alarm moves to the
        // 3rd and the weekly one to the 9th.
        init(at(2, 22, 0), EVENTS);
        assertEquals(at(3, 20, 30), alarm(1).triggerAtTime);
        assertEquals(at(9, 21, 0), alarm(2).triggerAtTime);
    }

    @Test
    public void receiverSkipsOffTimeAlarmsAndTopAppAndNoLoginCancelsOthers() {
        init(at(1, 10, 0), EVENTS);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(activity, EvdeVanUnityActivity.class);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // With the game as the top task, firing posts no notice.
        shadowOf(am).setTasks(Arrays.asList(top));
        assertNull(fire(1, 0));
        shadowOf(am).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
        // Fired 11 minutes late, the same alarm posts nothing.
        assertNull(fire(1, 11 * MIN));
        assertNull(fire(2, 3 * 60 * MIN)); // Thursday 00:00
        assertEquals("Away/Miss you", text(fire(4, 0)));
        // After the type-4 notice posts, no alarm remains scheduled.
        assertEquals("[]", ids().toString());
    }
}
