/*
 * Holds an integer id paired with a Bitmap through plain getters and setters, with no checks on
 * either value.
 */
package com.app.modulevedios;

import android.graphics.Bitmap;

public class ModelImg {
    private int id;
    private Bitmap resource;

    public int getId() {
        return id;
    }

    public Bitmap getResource() {
        return resource;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setResource(Bitmap resource) {
        this.resource = resource;
    }
}
