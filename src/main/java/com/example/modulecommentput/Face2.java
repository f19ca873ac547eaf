/*
 * Holds one row of the second face list with the same three values as Face1, set only in the
 * constructor and exposed through getters.
 */
package com.example.modulecommentput;

import android.graphics.Bitmap;

public class Face2 {
    private String name;
    /**
     * Shown in the row and passed to ModuleCommentPut.selectFaceItem on tap.
     */
    private String text;
    private Bitmap image;

    public Face2(String name, String text ,Bitmap image) {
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
