/*
 * Exposes the floating windows to the hybrid page as jsmethod_ entry points, each taking a
 * UZModuleContext for its parameters and its callback. Each module instance lazily creates at most
 * one FloatWindow, one FloatPlayerWindow and one FloatItalkBtn, then shows, hides or messages
 * them. Every show call stores its context in the static uzContext, which the window classes use
 * to report page events, so those reports go to the most recent show caller. The overlay
 * permission methods check Settings.canDrawOverlays from Build.VERSION_CODES.M up and treat older
 * versions as granted.
 */
package com.example.modulexuanfu;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class ModuleXuanfu extends UZModule {

	/**
	 * This field is static, so every module instance and both window classes see the context of
	 * the latest show call. It is null until a show call is made.
	 */
	public static UZModuleContext uzContext;
	FloatWindow floatWindow;
	FloatItalkBtn floatItalkBtn;
	FloatPlayerWindow floatPlayerWindow;

	

	/**
	 * Reads the static uzContext, so a show call must come first. Below M it returns true without
	 * checking.
	 */
	public Boolean getFloatPermissionState(){
    	//返回悬浮窗权限的状态
    	boolean result=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(uzContext.getContext().getApplicationContext())) {
                result = false;
            }
        }
        return result;
	}
	
	public ModuleXuanfu(UZWebView webView) {
		super(webView);
	}
	
	public void jsmethod_getFloatPermissions(final UZModuleContext uzContext){
		// requested defaults to 1. When the permission is missing, any other value also opens the
		// settings screen. For example, requested 0 reports state false and then starts the
		// overlay permission activity with request code 10.
		int requested=uzContext.optInt("requested", 1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(uzContext.getContext().getApplicationContext())) {
            	JSONObject ret = new JSONObject();
        		try {
        			ret.put("state",false);
        			uzContext.success(ret, false);
        		} catch (Exception e) {
        			uzContext.error(ret, false);
            	}
        		if(requested!=1){
        			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + uzContext.getContext().getPackageName()));
        			startActivityForResult(intent, 10);
        		}
            }else{
            	JSONObject ret = new JSONObject();
        		try {
        			ret.put("state",true);
        			uzContext.success(ret, false);
        		} catch (Exception e) {
        			uzContext.error(ret, false);
               }
            }
        }else{
        	// Below M the permission is reported as granted.
        	JSONObject ret = new JSONObject();
    		try {
    			ret.put("state",true);
    			uzContext.success(ret, false);
    		} catch (Exception e) {
    			uzContext.error(ret, false);
           }
        }
	}
	
	

    /**
     * Opens the overlay permission screen for this package with request code 10. It does nothing
     * below M and never calls back.
     */
    public void jsmethod_goToPermissions(final UZModuleContext uzContext){
    	//跳转到悬浮窗权限设置界面，安卓6.0以下没有该界面
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + uzContext.getContext().getPackageName()));
			startActivityForResult(intent, 10);
		}
    }
	
	public void jsmethod_showItalkWriteBtn(final UZModuleContext uzContext){
		// Assigning the static field makes later window events report to this caller.
		this.uzContext = uzContext;		
		// Created once per module instance and reused by later calls, which only show it again.
		if(floatItalkBtn==null){
			floatItalkBtn = new FloatItalkBtn(uzContext.getContext());
		}
        floatItalkBtn.showFloatWindow();
        JSONObject ret = new JSONObject();
		try {
			ret.put("state", "success");
			uzContext.success(ret, false);
		} catch (Exception e) {
			uzContext.error(ret, false);
	   }
	}
	
    public void jsmethod_hideItalkWriteBtn(final UZModuleContext uzContext){
    	// floatItalkBtn is created only by jsmethod_showItalkWriteBtn; before that there is
    	// nothing to hide.
    	if(floatItalkBtn!=null){
    		floatItalkBtn.hideFloatWindow();
    	}
    }
	
	public void jsmethod_showPlayer(final UZModuleContext uzContext){
		this.uzContext = uzContext;		
		if(floatPlayerWindow==null){
			floatPlayerWindow = new FloatPlayerWindow(uzContext.getContext());
		}
        floatPlayerWindow.showFloatWindow();
        JSONObject ret = new JSONObject();
		try {
			ret.put("state", "success");
			uzContext.success(ret, false);
		} catch (Exception e) {
			uzContext.error(ret, false);
	   }
	}
	
    public void jsmethod_hidePlayer(final UZModuleContext uzContext){
    	// floatPlayerWindow is null until jsmethod_showPlayer; before that there is nothing to
    	// hide. Sends no result back.
    	if(floatPlayerWindow!=null){
    		floatPlayerWindow.hideFloatPlayerWindow();
    	}
    }
    
    public void jsmethod_sendPlayer(final UZModuleContext uzContext){
        String act = uzContext.optString("act","");
        String text = uzContext.optString("text", "");
        // Missing act or text becomes an empty string. Before the player is shown there is no
        // page to call.
        if(floatPlayerWindow!=null){
            floatPlayerWindow.sendIt(act, text);
        }
    }
	
	public void jsmethod_showIt(final UZModuleContext uzContext){
		this.uzContext = uzContext;		
		if(floatWindow==null){
			floatWindow = new FloatWindow(uzContext.getContext());
		}
        floatWindow.showFloatWindow();
        // Success is reported after showFloatWindow, whether the window was newly added or already
        // showing.
        JSONObject ret = new JSONObject();
		try {
			ret.put("state", "success");
			uzContext.success(ret, false);
		} catch (Exception e) {
			uzContext.error(ret, false);
	   }
	}
	
	public void jsmethod_hideIt(final UZModuleContext uzContext){
		// floatWindow is created only by jsmethod_showIt. Success is reported even when the
		// window was not shown or not attached.
		if(floatWindow!=null){
			floatWindow.hideFloatWindow();
		}
        JSONObject ret = new JSONObject();
		try {
			ret.put("state", "success");
			uzContext.success(ret, false);
		} catch (Exception e) {
			uzContext.error(ret, false);
	   }
	}
	
    public void jsmethod_sendIt(final UZModuleContext uzContext){
        String act = uzContext.optString("act","");
        String text = uzContext.optString("text", "");
        // Empty strings are sent when the parameters are absent. Before jsmethod_showIt there is
        // no page to call.
        if(floatWindow!=null){
            floatWindow.sendIt(act, text);
        }
    }
}
