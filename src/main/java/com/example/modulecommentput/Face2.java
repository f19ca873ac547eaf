package com.example.modulecommentput;

import android.graphics.Bitmap;

public class Face2 {
    private String name;
    private String text;
    /**
     * Despite its name this holds the bitmap itself, not a file path.
     */
    private Bitmap imagePath;

    /**
     * Same fields as Face1; values are stored as given.
     */
    public Face2(String name, String text ,Bitmap imagePath) {
        this.name = name;
        this.text = text;
        this.imagePath = imagePath;
    }
    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public Bitmap getImagePath() { return imagePath; }
}
