/*
 * Tells the JavaScript caller whether the device reports its OS brand as "harmony" or "emui", read
 * by reflection from com.huawei.system.BuildEx.getOsBrand. The reply always goes through success
 * as {"state": true} for those two brands and {"state": false} for any other result or any
 * failure; error is used only if building that reply throws.
 */
package com.example.hwmatchphone;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class HwMatchPhone extends UZModule {

    public HwMatchPhone(UZWebView webView) {
        super(webView);
    }
	public void jsmethod_getPhoneInfo(UZModuleContext moduleContext){
		try {
			       Class<?> clz = Class.forName("com.huawei.system.BuildEx");  
			       Method method=clz.getMethod("getOsBrand");  
			       // The method is static, so the receiver passed to invoke is ignored; a null
			       // brand fails both equals checks and gives false.
			       String brand = (String)(method.invoke(clz));  
			       // The match is case-sensitive, so "EMUI" gives state false.
			       if("harmony".equals(brand) || "emui".equals(brand)){
			    	   JSONObject callbackRet = new JSONObject(); //创建一个json节点
		               try {
		            	   callbackRet.put("state",true);
		                   moduleContext.success(callbackRet, false);  //success表示将json节点的内容回传到js的回调函数中
		               } catch (Exception e) {
		                   moduleContext.error(callbackRet, false);  //error表示向js回调的过程出现了异常
		               }
			       }else{
			    	   JSONObject callbackRet = new JSONObject(); //创建一个json节点
		               try {
		            	   callbackRet.put("state",false);
		                   moduleContext.success(callbackRet, false);  //success表示将json节点的内容回传到js的回调函数中
		               } catch (Exception e) {
		                   moduleContext.error(callbackRet, false);  //error表示向js回调的过程出现了异常
		               }
			       }
			   } catch (Exception e) {

			       JSONObject callbackRet = new JSONObject(); //创建一个json节点
                try {
             	   callbackRet.put("state",false);
                    moduleContext.success(callbackRet, false);  //success表示将json节点的内容回传到js的回调函数中
                } catch (Exception s) {
                    moduleContext.error(callbackRet, false);  //error表示向js回调的过程出现了异常
                }
			   }
		
	}

}
