/*
 * Carries one scheduled test: its title and type, display strings for the date, start and end,
 * scoring values as doubles, a duration in seconds, and the start and end as epoch milliseconds.
 * The class declares no constructor, so it gets Java's implicit no-arg one, and every field keeps
 * its zero or null default until a setter runs. Nothing here keeps the display strings in step
 * with the millisecond values, or checks that the end comes after the start.
 */
package com.pelvira.bean;

import java.io.Serializable;

/**
 * One scheduled test. startTimeInLong and endTimeInLong are epoch milliseconds; timeInSeconds is
 * the test duration.
 */
public class ScheduledTest implements Serializable {
	private static final long serialVersionUID = 1L;
	private long testId;
	private String testTitle;
	private String testType;
	private String dateString;
	private String startTime;
	private String endTime;
	/**
	 * These three are doubles so fractional scores keep their fraction: a negativeMark of 0.25
	 * stays 0.25, whereas ExamPaper.setMarks casts its value to long and turns 10.9 into 10.
	 */
	private double marks;
	private double markPerQuestion;
	private double negativeMark;
	/**
	 * The duration is kept apart from the window: 1800 seconds is 1,800,000 ms, but endTimeInLong
	 * minus startTimeInLong is set separately and may differ from it.
	 */
	private long timeInSeconds;
	/**
	 * Millisecond values fit a long comfortably and compare directly with
	 * System.currentTimeMillis().
	 */
	private long startTimeInLong;
	private long endTimeInLong;
	private boolean activeStatus;

	public long getTestId() {
		return testId;
	}

	public void setTestId(long testId) {
		this.testId = testId;
	}

	public String getTestTitle() {
		return testTitle;
	}

	public void setTestTitle(String testTitle) {
		this.testTitle = testTitle;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public double getMarks() {
		return marks;
	}

	public void setMarks(double marks) {
		this.marks = marks;
	}

	public double getMarkPerQuestion() {
		return markPerQuestion;
	}

	public void setMarkPerQuestion(double markPerQuestion) {
		this.markPerQuestion = markPerQuestion;
	}

	public double getNegativeMark() {
		return negativeMark;
	}

	public void setNegativeMark(double negativeMark) {
		this.negativeMark = negativeMark;
	}

	public long getTimeInSeconds() {
		return timeInSeconds;
	}

	public void setTimeInSeconds(long timeInSeconds) {
		this.timeInSeconds = timeInSeconds;
	}

	public long getStartTimeInLong() {
		return startTimeInLong;
	}

	public void setStartTimeInLong(long startTimeInLong) {
		this.startTimeInLong = startTimeInLong;
	}

	public long getEndTimeInLong() {
		return endTimeInLong;
	}

	public void setEndTimeInLong(long endTimeInLong) {
		this.endTimeInLong = endTimeInLong;
	}

	public void setActiveStatus(boolean activeStatus) {
		this.activeStatus = activeStatus;
	}
}
