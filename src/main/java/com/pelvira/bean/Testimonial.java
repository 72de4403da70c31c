/*
 * Holds one testimonial as a serializable bean: its id, the testimonial text, an image string, and
 * the name and post of the person who gave it.
 */
package com.pelvira.bean;

import java.io.Serializable;

public class Testimonial implements Serializable {
	private static final long serialVersionUID = -9114053026187744561L;
	private Long testimonialId;
	private String testimonial;
	private String testimonialImg;
	private String testimonialBy;
	private String testimonialByPost;

	public Long getTestimonialId() {
		return testimonialId;
	}

	public void setTestimonialId(Long testimonialId) {
		this.testimonialId = testimonialId;
	}

	public String getTestimonial() {
		return testimonial;
	}

	public void setTestimonial(String testimonial) {
		this.testimonial = testimonial;
	}

	/**
	 * This accessor pair uses a lowercase t after get and set. JavaBeans introspection still maps
	 * both methods to the property testimonialImg.
	 */
	public String gettestimonialImg() {
		return testimonialImg;
	}

	public void settestimonialImg(String testimonialImg) {
		this.testimonialImg = testimonialImg;
	}

	public String getTestimonialBy() {
		return testimonialBy;
	}

	public void setTestimonialBy(String testimonialBy) {
		this.testimonialBy = testimonialBy;
	}

	public String getTestimonialByPost() {
		return testimonialByPost;
	}

	public void setTestimonialByPost(String testimonialByPost) {
		this.testimonialByPost = testimonialByPost;
	}

}
