package com.dorrobex.jpginfomanager.utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the script modules: the readable path of a page's path, and the answers to a call.
 */
public class MouleUtil {

	public static String getReadPath(UZModule module, String path) {
		return module.makeRealPath(path);
	}

	public static void succes(UZModuleContext moduleContext, HashMap<String, Object> ret, boolean delete) {
		moduleContext.success(new JSONObject(ret), delete);
	}

	public static void error(UZModuleContext moduleContext, String msg) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The caller receives {"msg": msg}, the message alone.
		moduleContext.error(ret, false);
	}
}
