/*
 * Records one exam result as a serializable bean that links an ExamPaper object and a User to the
 * marks. The paper title and type are kept as separate strings.
 */
package com.pelvira.bean;

import java.io.Serializable;

public class StudentExams implements Serializable {
	private Long examId;
	/**
	 * Despite its name, this field holds a whole ExamPaper object rather than a numeric id.
	 */
	private ExamPaper paperId;
	private User mUser;
	private Double marks;
	private String paperTitle;
	private String paperType;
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

	

	

	public Long getExamId() {
		return examId;
	}

	public void setExamId(Long examId) {
		this.examId = examId;
	}

	public ExamPaper getPaperId() {
		return paperId;
	}

	public void setPaperId(ExamPaper paperId) {
		this.paperId = paperId;
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	public Double getMarks() {
		return marks;
	}

	public void setMarks(Double marks) {
		this.marks = marks;
	}

}
