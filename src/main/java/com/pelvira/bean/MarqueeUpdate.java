/*
 * Carries one marquee entry as a serializable bean: an id, a type and subType, a heading and text,
 * optional website and document URLs, and the date it was added. It has plain getters and setters
 * and makes no checks between fields.
 */
package com.pelvira.bean;

import java.io.Serializable;
import java.util.Date;

public class MarqueeUpdate implements Serializable {
	private static final long serialVersionUID = -7188506327386649546L;
	private Long marqueeId;
	private String type;
	private String text;
	private String websiteUrl;
	private String documentUrl;
	/**
	 * The Date is stored and returned by reference, so changing the returned object also changes
	 * this bean's value.
	 */
	private Date addedDate;
	private String subType;
	private String heading;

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
	public String getHeading() {
		return heading;
	}
	public void setHeading(String heading) {
		this.heading = heading;
	}
	public Long getMarqueeId() {
		return marqueeId;
	}
	public void setMarqueeId(Long marqueeId) {
		this.marqueeId = marqueeId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	
	public String getSubType() {
		return subType;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}
	public Date getAddedDate() {
		return addedDate;
	}
	public void setAddedDate(Date addedDate) {
		this.addedDate = addedDate;
	}
}
