package com.example.modulecommentput;

import android.graphics.Bitmap;

public class Face1 {
    /**
     * The name is shown as text; imagePath holds the bitmap itself, not a path.
     */
    private String name;  //图片名称
    private String text;
    private Bitmap imagePath;  //图片

    /**
     * Values are stored as given, with no null checks.
     */
    public Face1(String name, String text, Bitmap imagePath){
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
