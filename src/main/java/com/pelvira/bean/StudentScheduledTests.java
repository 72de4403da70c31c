/*
 * Records one scheduled test result as a serializable bean: the ScheduledTest object, the marks,
 * and a paper title and test type kept as strings beside it.
 */
package com.pelvira.bean;

import java.io.Serializable;

public class StudentScheduledTests implements Serializable {
	private static final long serialVersionUID = -8788798616925025480L;
	private Long studentTestId;
	private ScheduledTest scheduledTest;
	/**
	 * Marks is a nullable Double, so an entry whose marks were never set returns null rather than
	 * zero.
	 */
	private Double marks;
	private String paperTitle;
	private String testType;

	public String getPaperTitle() {
		return paperTitle;
	}

	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public Long getStudentTestId() {
		return studentTestId;
	}

	public void setStudentTestId(Long studentTestId) {
		this.studentTestId = studentTestId;
	}

	public Double getMarks() {
		return marks;
	}

	public void setMarks(Double marks) {
		this.marks = marks;
	}

	public ScheduledTest getScheduledTest() {
		return scheduledTest;
	}

	public void setScheduledTest(ScheduledTest scheduledTest) {
		this.scheduledTest = scheduledTest;
	}

}
