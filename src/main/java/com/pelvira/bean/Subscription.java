/*
 * Holds one subscription section entry: an id, a description, a link and an image name. Unlike the
 * other classes shown here, it does not implement Serializable.
 */
package com.pelvira.bean;

public class Subscription {
    private Long subscriptionSectionId;
    private String description;
    private String subscriptionLink;
    private String imageName;
    public Long getSubscriptionSectionId() {
        return subscriptionSectionId;
    }
    public void setSubscriptionSectionId(Long subscriptionSectionId) {
        this.subscriptionSectionId = subscriptionSectionId;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getSubscriptionLink() {
        return subscriptionLink;
    }
    public void setSubscriptionLink(String subscriptionLink) {
        this.subscriptionLink = subscriptionLink;
    }
    public String getImageName() {
        return imageName;
    }
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
    
}
