/*
 * Shows a text toast for script calls, keeping the last toast so each new message first cancels
 * the previous one rather than queueing behind it.
 */
package com.example.moduletoaster;

import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class ModuleToaster extends UZModule {
    Toast toast = null;
	public ModuleToaster(UZWebView webView) {
		super(webView);
	}

	/*
	 * 目标：显示Toast提示，先取消上一条
	 */
	public void jsmethod_showMsg(final UZModuleContext moduleContext) {
        //提示文本
        String text = moduleContext.optString("text","");
        //持续时间：0为长，非0为短
        int time = moduleContext.optInt("time",0);
        if(toast!=null){
          toast.cancel();
        }
        // Any nonzero time gives LENGTH_SHORT; 0, also the default when the parameter is absent,
        // gives LENGTH_LONG.
        if(time!=0){
            toast = Toast.makeText(moduleContext.getContext(),null, Toast.LENGTH_SHORT);
        }else{
            toast = Toast.makeText(moduleContext.getContext(),null, Toast.LENGTH_LONG);
        }
        toast.setText(text);
        toast.show();
    }
}
