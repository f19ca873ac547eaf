package com.example.modulegetorder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A dialog of the given theme showing the given layout; a width or height of 0 keeps the
 * layout's own size.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only positive sizes are applied, so 0 and the negative constants such as MATCH_PARENT
        // (-1) keep the window's own size.
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        // Setting the attributes back makes the window apply the new size.
        getWindow().setAttributes(params);
    }
}
