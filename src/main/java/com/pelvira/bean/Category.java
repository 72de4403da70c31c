/*
 * Holds one category record as a mutable, serializable bean: content flags for paid, active,
 * child, audio, notes and video, two price strings, image and gallery fields, and a collection of
 * ExamPaper objects. Nothing here checks or links the values. Callers fill the fields through the
 * setters or the three-argument constructor and read them back through the getters, so any rule
 * between fields, such as a parent naming another category, lives in the calling code.
 */
package com.pelvira.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class Category implements Serializable {
    private Long categoryId;
    private String name;
    /**
     * The parent is kept as a plain String, not a Category reference, so this bean holds no object
     * link to any other category.
     */
    private String parent;
    private String categoryPath;
    /**
     * Starts as an empty ArrayList, so getExamsPapers returns a non-null collection until
     * setExamsPapers is given null.
     */
    private Collection<ExamPaper> examsPapers= new ArrayList<>();
    private boolean has_child;
    private boolean hasAudio;
    private boolean hasNotes;
    private boolean hasVideos;
    private boolean isPaid;
    /**
     * Both prices are stored as text with no parsing or format check, so any numeric use must
     * convert them first.
     */
    private String amount;
    private String testAmount;
    private boolean activeStatus;
    private String imageName;
    private String galleryType;

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public boolean isActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isHasVideos() {
        return hasVideos;
    }

    public void setHasVideos(boolean hasVideos) {
        this.hasVideos = hasVideos;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isHasNotes() {
        return hasNotes;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }




    public Category() {
    }

    /**
     * Sets only name, parent and categoryPath. categoryId stays null, every boolean flag stays
     * false and examsPapers stays empty.
     */
    public Category(String name, String parent, String categoryPath) {
        this.name = name;
        this.parent = parent;
        this.categoryPath = categoryPath;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    public boolean isHas_child() {
        return has_child;
    }

    public void setHas_child(boolean has_child) {
        this.has_child = has_child;
    }

    /**
     * Returns the stored collection itself, so adding to or removing from it changes this bean.
     */
    public Collection<ExamPaper> getExamsPapers() {
        return examsPapers;
    }

    public void setExamsPapers(Collection<ExamPaper> examsPapers) {
        this.examsPapers = examsPapers;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getGalleryType() {
        return galleryType;
    }

    public void setGalleryType(String galleryType) {
        this.galleryType = galleryType;
    }

    public String getTestAmount() {
        return testAmount;
    }

    public void setTestAmount(String testAmount) {
        this.testAmount = testAmount;
    }
}
