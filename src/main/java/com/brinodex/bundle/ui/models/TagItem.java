/*
 * Plain tag holder with public fields; the constructor uppercases the text, so text must not be
 * null, and selection defaults to false.
 */
package com.brinodex.bundle.ui.models;

public class TagItem {
    public String id;
    public String text;
    public boolean isSelected;
    /**
     * Stays 0 until setResourceId is called.
     */
    public int resourceId;

    public TagItem(String id, String text) {
        this(id, text, false);
    }

    public TagItem(String id, String text, boolean isSelected) {
        this.id = id;
        this.text = text.toUpperCase();
        this.isSelected = isSelected;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
