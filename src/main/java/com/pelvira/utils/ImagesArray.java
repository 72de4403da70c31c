/*
 * Mutable holder pairing an image name with a slider link; both fields stay null until their
 * setters are called.
 */
package com.pelvira.utils;

public class ImagesArray {

    private String imageName, sliderLink;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getSliderLink() {
        return sliderLink;
    }

    public void setSliderLink(String sliderLink) {
        this.sliderLink = sliderLink;
    }
}
