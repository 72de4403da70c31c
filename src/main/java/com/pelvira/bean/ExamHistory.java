/*
 * Groups a list of StudentExams and a list of StudentScheduledTests into one serializable object.
 * Both lists are null until their setters run, and the getters return whatever list was stored.
 */
package com.pelvira.bean;

import java.io.Serializable;
import java.util.List;

public class ExamHistory implements Serializable {
	private static final long serialVersionUID = -4280387752970208991L;
	List<StudentExams> examList;
	List<StudentScheduledTests> scheduledTestList;
	public List<StudentExams> getExamList() {
		return examList;
	}
	public void setExamList(List<StudentExams> examList) {
		this.examList = examList;
	}
	public List<StudentScheduledTests> getScheduledTestList() {
		return scheduledTestList;
	}
	public void setScheduledTestList(List<StudentScheduledTests> scheduledTestList) {
		this.scheduledTestList = scheduledTestList;
	}
	

}
