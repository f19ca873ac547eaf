/*
 * Holds one row of the first face list: a name, a text and a bitmap, all set once in the
 * constructor and only read afterwards.
 */
package com.example.modulecommentput;

import android.graphics.Bitmap;

public class Face1 {
    private String name;  //图片名称
    /**
     * Shown in the row and handed to ModuleCommentPut.selectFaceItem when the row is tapped.
     */
    private String text;
    private Bitmap image;  //图片

    public Face1(String name, String text, Bitmap image){
        this.name = name;
        this.text = text;
        this.image = image;
    }
    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public Bitmap getImage() { return image; }

}
