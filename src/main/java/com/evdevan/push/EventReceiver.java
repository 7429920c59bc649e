/*
 * Handles ACTION_EVENT_ALARM broadcasts from EventManager's alarms and decides from the "type"
 * extra whether to show them. Daily alarms firing more than ten minutes from their set time and
 * weekly alarms on the wrong weekday are dropped. Type 4 first cancels the alarms with request
 * codes 1 to 3. What remains becomes a notification built from the intent's id, title and content,
 * but only when the app's task is not in front; tapping it opens EvdeVanUnityActivity.
 */
package com.evdevan.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evdevan.unity.EvdeVanUnityActivity;
import com.brarorex.szw.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class EventReceiver extends BroadcastReceiver {
	
	public static final String TAG = "EVDEVANUnity";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "EventReceiver.onReceive()" + intent.getAction());
		Log.i(TAG, "00arg0:"+context);
		Log.i(TAG, "00arg1:"+intent);

		// A missing type reads as 0, which matches no filter, so such an alarm always reaches
		// notification.
		int eventtype = intent.getIntExtra("type", 0);
		if (eventtype != EventManager.NoLoginEvent) {
			Log.i(TAG, "onReceive(eventtype!=EventManager.NoLoginEvent");

			long time = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);

			// 每天的闹钟才需要判断时间是否一致
			if (eventtype == EventManager.EveryDayEvent) {
				Log.i(TAG, "(eventtype==EventManager.EveryDayEvent)");
				// Both times are minutes of the day: an 08:00 alarm is 480; firing at 08:07 (487)
				// is 7 off and shown, at 08:15 it is 15 off and dropped.
				int time1 = intent.getIntExtra("hour", 0) * 60 + intent.getIntExtra("min", 0);
				int time2 = mCalendar.get(Calendar.HOUR_OF_DAY) * 60 + mCalendar.get(Calendar.MINUTE);
				// The gap is taken around midnight as well: 23:58 and 00:03 are 5 minutes apart.
				if (Math.min(Math.abs(time1 - time2), 24 * 60 - Math.abs(time1 - time2)) > 10) {
					Log.i(TAG, "误差超过10分钟不弹提示 time1=" + time1 + " time2=" + time2);
					return;
				}
			}
			if (eventtype == EventManager.ConditionEvent) {
				Log.i(TAG, "(eventtype == EventManager.ConditionEvent)");
			} else {
				if (eventtype == EventManager.WeekEvent) {
					Log.i(TAG, "(eventtype==EventManager.WeekEvent)");
					// Same +1 mapping as EventManager.SetWeekNotice, so day 0 passes only on a
					// Sunday.
					if (intent.getIntExtra("day", 0) + 1 != mCalendar.get(Calendar.DAY_OF_WEEK))
						return;
				}
			}

		} else {
			Log.i(TAG, "onReceive(CancelDayNotice)");
			// After cancelling, the no-login event itself still goes on to notify.
			CancelDayNotice(context);
		}
		long alarmTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new java.util.Date(alarmTime));
		Log.i(TAG, "onReceiver alramtime=" + alarmTime + "  date=" + date);

        // The event id is also the notification id, so a newer notice with the same id replaces
        // the old one.
        notification(intent.getIntExtra("id", 0) ,context, intent.getStringExtra("title"), intent.getStringExtra("content"));
	}

	/**
	 * Reports true when the single most recent running task's top activity belongs to this
	 * package.
	 */
	protected boolean isTopActivity(Context ct) {
		Log.i(TAG, "isTopActivity(isTopActivity)");
		String packageName = ct.getPackageName();
		ActivityManager activityManager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			Log.i(TAG, "packageName:" + packageName);
			Log.i(TAG, "tasksInfo.get(0).topActivity.getPackageName():" + tasksInfo.get(0).topActivity.getPackageName());
			if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName()))
				return true;
		}
		return false;
	}

	private void notification(int id,Context ct, String title,  String content) {
		Log.i(TAG, "notification()");
		boolean flag = isTopActivity(ct);

		// While the app is in front the event is dropped rather than shown later.
		if (flag == false) {
			NotificationManager manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
			Log.i(TAG, "manager11:" + manager);
			Notification notification = new Notification(R.drawable.app_icon, content, System.currentTimeMillis());
			Log.i(TAG, "R.drawable.app_icon:" + R.drawable.app_icon);
			Log.i(TAG, "notification22:" + notification);
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			if(EvdeVanUnityActivity.class != null){
				Log.i(TAG, "EvdeVanUnityActivity:" + EvdeVanUnityActivity.class);
			}
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(ct, EvdeVanUnityActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Request code 0 and flags 0 for every notification, so all of them share one launch
			// PendingIntent.
			PendingIntent pendingintent = PendingIntent.getActivity(ct.getApplicationContext(), 0, intent, 0);
			notification.setLatestEventInfo( ct.getApplicationContext(), title, content, pendingintent);
			Log.i(TAG, "manager.notify()");
			manager.notify(id, notification);
		}

	}

	/**
	 * Intents here carry only the action, yet match EventManager's alarms because PendingIntent
	 * matching ignores extras; request codes 1, 2 and 3 are event ids, not type codes.
	 */
	private void CancelDayNotice(Context ct)// 取消每日提示
	{
		Log.i(TAG, "CancelDayNotice() 取消每日提示");

		AlarmManager am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(EventManager.ACTION_EVENT_ALARM);
		PendingIntent pi = PendingIntent.getBroadcast(ct, 1, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		pi = PendingIntent.getBroadcast(ct, 2, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		pi = PendingIntent.getBroadcast(ct, 3, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}

}
