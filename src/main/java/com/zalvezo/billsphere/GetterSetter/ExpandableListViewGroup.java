package com.zalvezo.billsphere.GetterSetter;

/**
 * One group of the drawer list: its name and the drawable resource of its icon.
 */
public class ExpandableListViewGroup {

    private String name;
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
