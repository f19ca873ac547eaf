/*
 * Answers a script call with whether the app's current configuration is in night mode, reporting a
 * boolean under the key state through the call's module context each time it is invoked.
 */
package com.example.modulestyle;

import android.content.res.Configuration;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class ModuleStyle extends UZModule {
	
	public ModuleStyle(UZWebView webView) {
		super(webView);
	}

	/*
	 * 目标：查询当前是否为夜间模式，实时
	 * 返回状态值：state
	 */
	public void jsmethod_checkState(final UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
        Configuration config = moduleContext.getContext().getApplicationContext().getResources().getConfiguration();
        // True only when uiMode equals exactly the night-yes bit combined with the normal UI type;
        // any other combination reports false, such as night mode with a different UI type or with
        // extra bits set.
        if (config.uiMode == (Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL)) {
            try {
    			ret.put("state", true);
                moduleContext.success(ret, false);
            } catch (Exception e) {
                moduleContext.error(ret, false);
            }
        }else{
            try {
    			ret.put("state", false);
                moduleContext.success(ret, false);
            } catch (Exception e) {
                moduleContext.error(ret, false);
            }
        }
	}
	
	public void jsmethod_showLoad(final UZModuleContext moduleContext) {
		
	}
	
}
