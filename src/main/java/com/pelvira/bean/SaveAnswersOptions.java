/*
 * Pairs a question id with an option id, both nullable Long values set by the caller.
 */
package com.pelvira.bean;

import java.io.Serializable;

public class SaveAnswersOptions implements Serializable {
	private Long optId;
	private Long qId;

	public Long getqId() {
		return qId;
	}

	public void setqId(Long qId) {
		this.qId = qId;
	}

	public Long getOptId() {
		return optId;
	}

	public void setOptId(Long optId) {
		this.optId = optId;
	}

}
