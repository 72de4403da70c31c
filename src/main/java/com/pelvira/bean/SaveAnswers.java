/*
 * Collects one set of saved answers: two paper ids, a user id, the marks, the correct, incorrect
 * and unsolved counts, and a list of SaveAnswersOptions, each pairing a question id with an option
 * id. The class computes nothing. Marks and counts hold whatever the caller sets and are not
 * derived from the answers list.
 */
package com.pelvira.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveAnswers implements Serializable {
	private Long examPaperId;
	private Double marks;
	private Double incorrectCount;
	private Double unsolvedCount;
	private Long mUserId;
	private Long paperId;
	/**
	 * Starts as an empty ArrayList. setAnswers replaces it with the given list, and getAnswers
	 * returns that list itself.
	 */
	private List<SaveAnswersOptions> answers = new ArrayList<>();
	private Double correctCount;

	public Long getExamPaperId() {
		return examPaperId;
	}

	public void setExamPaperId(Long examPaperId) {
		this.examPaperId = examPaperId;
	}

	public Double getMarks() {
		return marks;
	}

	public void setMarks(Double marks) {
		this.marks = marks;
	}

	public Double getIncorrectCount() {
		return incorrectCount;
	}

	public void setIncorrectCount(Double incorrectCount) {
		this.incorrectCount = incorrectCount;
	}

	public Double getUnsolvedCount() {
		return unsolvedCount;
	}

	public void setUnsolvedCount(Double unsolvedCount) {
		this.unsolvedCount = unsolvedCount;
	}

	public Long getmUserId() {
		return mUserId;
	}

	public void setmUserId(Long mUserId) {
		this.mUserId = mUserId;
	}

	public Long getPaperId() {
		return paperId;
	}

	public void setPaperId(Long paperId) {
		this.paperId = paperId;
	}

	public List<SaveAnswersOptions> getAnswers() {
		return answers;
	}

	public void setAnswers(List<SaveAnswersOptions> answers) {
		this.answers = answers;
	}

	public Double getCorrectCount() {
		return correctCount;
	}

	public void setCorrectCount(Double correctCount) {
		this.correctCount = correctCount;
	}
}
