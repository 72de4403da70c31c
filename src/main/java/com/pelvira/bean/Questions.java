/*
 * Holds one question as plain data: its text, type, optional image, mark, active flag, answer
 * options and the id of the chosen option. The accessors do no checks and no copying, so callers
 * share the very objects stored here.
 */
package com.pelvira.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question with its options. The ids are boxed Long: they key HashMaps and
 * attemptedOptionId stays null until an answer is recorded.
 */
public class Questions implements Serializable {
	/**
	 * Fixed at 1 so that a serialized copy still reads back after compatible edits to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private Long idQuestions;
	private String question;
	private String questionType;
	private String questionImage;
	private long mark;
	private boolean questionActivestatus;
	private List<QuestionOptions> options;
	/**
	 * Compare this with equals, not ==: boxed Long values from -128 to 127 are cached, so == can
	 * seem to work for small ids and then fail for an id such as 1001.
	 */
	private Long attemptedOptionId;

	public Questions() {
	}

	public Long getIdQuestions() {
		return idQuestions;
	}

	public void setIdQuestions(Long idQuestions) {
		this.idQuestions = idQuestions;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getQuestionImage() {
		return questionImage;
	}

	public void setQuestionImage(String questionImage) {
		this.questionImage = questionImage;
	}

	public void setMark(long mark) {
		this.mark = mark;
	}

	public void setQuestionActivestatus(boolean questionActivestatus) {
		this.questionActivestatus = questionActivestatus;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this question; it is null
	 * until setOptions is called.
	 */
	public List<QuestionOptions> getOptions() {
		return options;
	}

	/**
	 * The parameter type admits only an ArrayList, while the field and the getter use List.
	 */
	public void setOptions(ArrayList<QuestionOptions> options) {
		this.options = options;
	}

	public Long getAttemptedOptionId() {
		return attemptedOptionId;
	}

	public void setAttemptedOptionId(Long attemptedOptionId) {
		this.attemptedOptionId = attemptedOptionId;
	}
}
