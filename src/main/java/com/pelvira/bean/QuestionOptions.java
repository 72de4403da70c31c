/*
 * Represents one option of a question as a serializable bean: option text, an image string, a type
 * string, a flag marking the answer, and a reference to a Questions object.
 */
package com.pelvira.bean;

import java.io.Serializable;

public class QuestionOptions implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long idQuestionOption;
	private String option;
	/**
	 * This is a primitive boolean, so an option never passed to setAnswer reads as false. The
	 * getter is named getAnswer rather than isAnswer, and JavaBeans introspection accepts either
	 * form for a boolean.
	 */
	private boolean answer;
	private Questions options;
	private String optionImage;
	private String optionType;

	public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionImage() {
        return optionImage;
    }

    public void setOptionImage(String optionImage) {
        this.optionImage = optionImage;
    }

    public Long getIdQuestionOption() {
		return idQuestionOption;
	}

	public void setIdQuestionOption(Long idQuestionOption) {
		this.idQuestionOption = idQuestionOption;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public boolean getAnswer() {
		return answer;
	}

	public void setAnswer(boolean answer) {
		this.answer = answer;
	}

	public Questions getOptions() {
		return options;
	}

	public void setOptions(Questions options) {
		this.options = options;
	}

	

}
