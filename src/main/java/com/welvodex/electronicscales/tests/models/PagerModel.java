package com.welvodex.electronicscales.tests.models;

/**
 * One content page: its image, and its type (1 a plain page, 2 the page that offers the video).
 */
public class PagerModel {
    private int image;
    private int type;

    public PagerModel(int image, int type) {
        this.image = image;
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
