package com.pelvira.bean;

import java.io.Serializable;

/**
 * One test paper. QuestionPaperScreen fills a list of these with Gson, so the field names are
 * the JSON keys: paperId, paperTitle, paperType, marks, time (seconds).
 */
public class ExamPaper implements Serializable {
	private static final long serialVersionUID = 1L;
	private long paperId;
	private String paperTitle;
	private String paperType;
	/**
	 * Kept whole, so String.valueOf(getMarks()) gives "10" and the question screens can read it
	 * back with Long.valueOf. Gson accepts 10 and 10.0 for it.
	 */
	private long marks;
	private long time;

	public ExamPaper() {
	}

	public long getPaperId() {
		return paperId;
	}

	public void setPaperId(long paperId) {
		this.paperId = paperId;
	}

	public String getPaperTitle() {
		return paperTitle;
	}

	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}

	public String getPaperType() {
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public long getMarks() {
		return marks;
	}

	public void setMarks(double marks) {
		this.marks = (long) marks;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
