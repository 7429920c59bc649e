/*
 * Holds the parsed fields of one notice as public fields, with getters for all of them except
 * isActive.
 */
package com.evdevan.push;

/**
 * One local notice as Unity describes it: id#type#title#content#month#day#hour#minute#isActive.
 */
public class EventInfo {
	public int id;
	public int type;
	public String title;
	public String content;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int isActive;

	public int getId() { return id; }
	public int getType() { return type; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public int getMonth() { return month; }
	public int getDay() { return day; }
	public int getHour() { return hour; }
	public int getMinute() { return minute; }
}
