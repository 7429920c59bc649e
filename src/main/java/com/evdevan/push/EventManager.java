/*
 * Turns a packed event string into local alarms that fire broadcast intents. InitEvent runs once
 * on the singleton, has PraseStrToEvt parse the string into EventInfo records, then hands each
 * record by type to a scheduler. Each scheduler builds an ACTION_EVENT_ALARM intent carrying the
 * record's fields as extras, keys a PendingIntent by the event id, and either arms or cancels an
 * AlarmManager alarm. The AlarmManager and Context kept at init are shared by all schedulers, so
 * SetConditionNotice only works after InitEvent. OnTestNotice fetches its own AlarmManager and
 * fires one fixed condition-type alarm.
 */
package com.evdevan.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EventManager{
	
	/**
	 * Parsed events in input order; only ever appended to.
	 */
	private ArrayList<EventInfo> eventlist;
	public static EventManager uniqueInstance; 
	/**
	 * Last type-3 event seen during init; SetConditionNotice does nothing while this is null.
	 */
	private EventInfo conditionEvtInfo;

	/**
	 * EventReceiver reads the id, type, title, content, day, month, hour and "min" extras put on
	 * intents with this action.
	 */
	public static final String ACTION_EVENT_ALARM = "game.ACTION_EVENT_ALARM";
	
	/**
	 * Type codes match the second field of each record and the "type" extra; InitEvent's switch
	 * uses the literals 1 to 4 for these same values.
	 */
	public static int EveryDayEvent=1;
	public static int WeekEvent=2;
	public static int ConditionEvent=3;
	public static int NoLoginEvent=4;
	
	/**
	 * 86,400,000 ms; times 7 gives 604,800,000, still inside int range.
	 */
	private final int DayTime = 24*60*60*1000;
	
	private AlarmManager am;
	private Context ct;
	/**
	 * Set on the first InitEvent call, so later calls are ignored even with a different string.
	 */
	private boolean Inited;

	private static final String TAG = "EVDEVANUnity";
	
	private EventManager(){
		eventlist = new ArrayList<EventInfo>();
		conditionEvtInfo = null;
		Inited = false;
	}	
	
	public static EventManager getInstance(){
		
		if(uniqueInstance==null){
			uniqueInstance = new EventManager();
		}
		return uniqueInstance;
	}
	
	public void InitEvent(Context ct,String evtStr){
		if(Inited == false){
			Inited = true;
			Log.i(TAG, "InitEvent()");
			am = (AlarmManager)ct.getSystemService(Context.ALARM_SERVICE);
			this.ct =ct;
			PraseStrToEvt(evtStr);
			
			int leng = eventlist.size();
			for(int i1=0;i1<leng;i1++){
				EventInfo evtInfo = eventlist.get(i1);
				// 1: every day, 2: weekly, 3: condition, 4: no login
				switch(evtInfo.type){
				case 1:
					SetDayNotice(evtInfo);
					Log.i(TAG, "SetDayNotice()");
					break;
				case 2:
					SetWeekNotice(evtInfo);
					Log.i(TAG, "SetWeddkNotice()");
					break;
				case 3:
					conditionEvtInfo = evtInfo;
					// For condition events, hour and minute are a delay rather than a clock time:
					// 1 h 30 min gives (60+30)*60 = 5400 seconds from now.
					long second = (conditionEvtInfo.hour*60 + conditionEvtInfo.minute)*60;
					SetConditionNotice(second,conditionEvtInfo);
					Log.i(TAG, "SetConditionNotice()");
					break;
				case 4:
					SetOnLoginNotice(evtInfo);
					Log.i(TAG, "SetOnLoginNotice()");
					break;
				}
				
			}
			Log.i(TAG, "InitEvent()End");
		}	
	}
	
	private void PraseStrToEvt(String evtStr){
		// Input needs at least one '#'; otherwise it only logs, and the list stays empty so
		// nothing is scheduled.
		if((evtStr!=null)&&(evtStr!="")&&(evtStr.indexOf("#")!=-1))
		{
			// Records are separated by '@', each with nine '#'-separated fields: id, type, title,
			// content, month, day, hour, minute, isActive. Titles and content therefore can't
			// contain '#' or '@'. A record with fewer fields or a non-numeric number field throws,
			// leaving earlier records already added.
			String[] params = evtStr.split("@");//分割任务
			int evtLeng = params.length;
			for(int i=0;i<evtLeng;i++)
			{
				String[] evtParms = params[i].split("#");//一个任务
				EventInfo evtInfo = new EventInfo();
				evtInfo.id  = Integer.parseInt(evtParms[0]);
				evtInfo.type  = Integer.parseInt(evtParms[1]);
				evtInfo.title  = evtParms[2];
				evtInfo.content  = evtParms[3];
				evtInfo.month  = Integer.parseInt(evtParms[4]);
				evtInfo.day  = Integer.parseInt(evtParms[5]);
				evtInfo.hour  = Integer.parseInt(evtParms[6]);
				evtInfo.minute  = Integer.parseInt(evtParms[7]);
				evtInfo.isActive  = Integer.parseInt(evtParms[8]);
				eventlist.add(evtInfo);
				Log.i(TAG, "PraseStrToEvt:" + evtInfo.id+ " " + evtInfo.type+ " " + evtInfo.title+ " " + evtInfo.content+ " " + evtInfo.month+ " " + evtInfo.day+ " " + evtInfo.hour+ " " + evtInfo.minute+ " " + evtInfo.isActive );

			}
			Log.i(TAG, "eventlist初始化完成：共"+evtLeng+"条");
		}
		else
		{
			Log.i(TAG, "PraseStrToEvt参数错误");
		}
	}
	
	/**
	 * Arms a daily repeating alarm at the event's hour and minute, or cancels it when the event is
	 * inactive.
	 */
	private void SetDayNotice(EventInfo evtInfo){
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMinute());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// The event id is the request code, so with FLAG_UPDATE_CURRENT a later call for the same
		// id replaces the pending alarm's extras, and cancel finds it by action and id.
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
		calendar.set(Calendar.MINUTE, evtInfo.getMinute());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND,0);
		long alarmtime = calendar.getTimeInMillis();
		Log.i(TAG, "alarmTime: "+alarmtime);
		// If today's time has passed, start tomorrow: at 20:00, an 08:00 event gives today 08:00,
		// which is past, so one day is added.
		if(alarmtime < System.currentTimeMillis()){
			alarmtime+=DayTime;
		}
		// isActive 0 cancels any alarm already set for this id; any other value arms it.
		if(evtInfo.isActive==0){
			am.cancel(pi);
			Log.i(TAG, "DayNotice cancel--");
		}else{
			am.setRepeating(AlarmManager.RTC_WAKEUP, alarmtime, DayTime, pi);
			Log.i(TAG, "DayNotice setRepeating--");
		}
		Log.i(TAG, "setDayNotice()");
	}
	
	/**
	 * Same as SetDayNotice but repeats weekly on the event's weekday.
	 */
	private void SetWeekNotice(EventInfo evtInfo){
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMinute());
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The day field counts 0 to 6 and Calendar weekdays 1 to 7 with Sunday as 1, so day 0
		// means Sunday; EventReceiver checks the same +1 mapping.
		calendar.set(Calendar.DAY_OF_WEEK,evtInfo.getDay()+1);
		calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
		calendar.set(Calendar.MINUTE, evtInfo.getMinute());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND,0);
		long alarmTime  = calendar.getTimeInMillis();
		Log.i(TAG, "alarmTime: "+alarmTime);
		// Setting DAY_OF_WEEK stays in the current week, so a weekday already past moves to next
		// week.
		if(alarmTime < System.currentTimeMillis()){
			alarmTime+=DayTime*7;
		}
		if(evtInfo.isActive==0){
			am.cancel(pi);
			Log.i(TAG, "WeekNotice cancel--");
		}else{
			am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, DayTime*7, pi);
			Log.i(TAG, "WeekNotice setRepeating--");
		}
		Log.i(TAG, "setWeekNotice()");
	}
	
	/**
	 * One-shot alarm set "day" days from now, e.g. day 3 fires 259,200,000 ms later; calling again
	 * for the same id replaces it, restarting the wait from now.
	 */
	private void SetOnLoginNotice(EventInfo evtInfo){
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMinute());
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if(evtInfo.isActive==0){
			am.cancel(pi);
			Log.i(TAG, "LoginNotice cancel--");
		}else{
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+1000L*60*60*24*evtInfo.getDay(), pi);
			Log.i(TAG, "LoginNotice set--");
		}
		Log.i(TAG, "setLoginNotice()");
	}
	
	/**
	 * Takes extras and request code from the stored conditionEvtInfo, while only the isActive flag
	 * comes from evtInfo; the alarm fires second seconds from now.
	 */
	public void SetConditionNotice(long second,EventInfo evtInfo){
		if(conditionEvtInfo!=null){
			Intent intent = new Intent(ACTION_EVENT_ALARM);
			intent.putExtra("id", conditionEvtInfo.getId());
			intent.putExtra("type", conditionEvtInfo.getType());
			intent.putExtra("title", conditionEvtInfo.getTitle());
			intent.putExtra("content", conditionEvtInfo.getContent());
			intent.putExtra("day", conditionEvtInfo.getDay());
			intent.putExtra("month", conditionEvtInfo.getMonth());
			intent.putExtra("hour", conditionEvtInfo.getHour());
			intent.putExtra("min", conditionEvtInfo.getMinute());
			PendingIntent pi = PendingIntent.getBroadcast(ct, conditionEvtInfo.id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			long alarmTime = System.currentTimeMillis()+1000*second;
			Log.i(TAG, "alramtime: "+ alarmTime);
			if(evtInfo.isActive==0){
				am.cancel(pi);
				Log.i(TAG, "SetCondition cancel--");
			}else{
				am.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
				Log.i(TAG, "setConditionNotice--");
			}
			Log.i(TAG, "setConditionNotice()");
		}
	}

	/**
	 * Needs only a Context, not InitEvent; request code 1 replaces any pending alarm for event id
	 * 1.
	 */
	public void OnTestNotice(Context ct,int second){//测试使用，改为condition类型
		Log.i(TAG, "OnTestNotice()=" + second);
		am = (AlarmManager)ct.getSystemService(Context.ALARM_SERVICE);
		if(am ==null)
		{
			Log.i(TAG, "am == null");
		}
		Log.i(TAG, "OnTestNotice()  1");
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", 1);
		intent.putExtra("type", ConditionEvent);
		intent.putExtra("title", "title");
		intent.putExtra("content", "content");
		intent.putExtra("day", 1);
		intent.putExtra("month", 1);
		intent.putExtra("hour", 1);
		intent.putExtra("min", 0);
		Log.i(TAG, "OnTestNotice()  2");
		PendingIntent pi = PendingIntent.getBroadcast(ct, 1, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		long alarmTime = System.currentTimeMillis()+1000*second;
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
		Log.i(TAG, "OnTestNotice()  3");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new java.util.Date(alarmTime));
		Log.i(TAG, "alramtime="+alarmTime+"  date="+date);
	}
}
