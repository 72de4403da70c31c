/*
 * Holds one exam alert row as plain data: an id, the event text, a document link, a website link,
 * a date and a time string.
 */
package com.pelvira.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One exam alert row. Nothing sets time, so getTime() stays null and the row time shows empty.
 */
public class TimeTable implements Serializable {
	private static final long serialVersionUID = 1L;
	private long timetableId;
	private String event;
	private String documentUrl;
	private String websiteUrl;
	/**
	 * java.util.Date can be changed in place, and setDate and getDate pass the same object along,
	 * so changing that object changes this row's date too.
	 */
	private Date date;
	private String time;

	public void setTimetableId(long timetableId) {
		this.timetableId = timetableId;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getDocumentUrl() {
		return documentUrl;
	}

	public void setDocumentUrl(String documentUrl) {
		this.documentUrl = documentUrl;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}
}
