/*
 * Makes a paste chosen from the text context menu first call
 * ModuleCommentPut.checkParseAndFormartStr to record the clipboard text and cursor, then lets
 * EditText paste as usual, so setTextInPut can rewrite it.
 */
package com.example.modulecommentput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

    static String TAG = "打印信息";

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        //监听粘贴事件
        if (id == android.R.id.paste) {
            //获得剪切板内容
            ModuleCommentPut.checkParseAndFormartStr();
        }
        return super.onTextContextMenuItem(id);

    }

}
