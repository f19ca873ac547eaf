/*
 * Exposes a script-callable method that reads EXIF metadata from an image file.
 * jsmethod_getImgInfo resolves the path through MouleUtil, reads the tags with ExifInterface and
 * collects twelve of them into a map. enterInfo turns that map into JSON. The result goes back
 * under "info" through MouleUtil.succes, and read failures are reported through MouleUtil.error
 * with the exception message.
 */
package com.dorrobex.jpginfomanager;

import android.media.ExifInterface;

import com.dorrobex.jpginfomanager.utils.MouleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UZJpgManagerModule extends UZModule {

	public UZJpgManagerModule(UZWebView webView) {
		super(webView);

	}

	/**
	 * The imagePath argument is mapped to a readable path before ExifInterface opens it. An
	 * IOException while opening or reading is caught below and sent back as an error rather than
	 * thrown.
	 */
	public void jsmethod_getImgInfo(UZModuleContext moduleContext) {
		String imgPath = moduleContext.optString("imagePath");
		try {
			ExifInterface exif = new ExifInterface(
					MouleUtil.getReadPath(this, imgPath));
			String aperture = exif.getAttribute(ExifInterface.TAG_APERTURE);
			String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			String exposureTime = exif
					.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
			String flash = exif.getAttribute(ExifInterface.TAG_FLASH);
			String focalLength = exif
					.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
			String imageLength = exif
					.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
			String imageWidth = exif
					.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
			String iso = exif.getAttribute(ExifInterface.TAG_ISO);

			String device = exif.getAttribute(ExifInterface.TAG_MAKE);
			String deviceModel = exif.getAttribute(ExifInterface.TAG_MODEL);
			String orientation = exif
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			String whiteBalance = exif
					.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
			String gpsLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			String gpsLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			HashMap<String, Object> ret = new HashMap<String, Object>();

			HashMap<String, Object> tags = new HashMap<String, Object>();
			tags.put("aperture", aperture);
			tags.put("dateTime", dateTime);
			tags.put("exposureTime", exposureTime);
			tags.put("flash", flash);
			tags.put("focalLength", focalLength);
			// EXIF stores pixel height as the image length tag, hence the key height.
			tags.put("height", imageLength);
			tags.put("width", imageWidth);

			tags.put("device", device);
			tags.put("deviceModel", deviceModel);
			tags.put("orientation", orientation);
			// GPS values are the raw EXIF attribute strings, not converted to decimal degrees.
			tags.put("longitude", gpsLongitude);
			tags.put("latitude", gpsLatitude);

			ret.put("info", enterInfo(tags));
			MouleUtil.succes(moduleContext, ret, true);
		} catch (IOException e) {
			e.printStackTrace();
			MouleUtil.error(moduleContext, e.getMessage());
		}

	}

	/**
	 * Null values become "" so every key appears in the output. A JSONException on a key is
	 * printed and that key is skipped. Key order follows HashMap iteration.
	 */
	public JSONObject enterInfo(HashMap<String, Object> tags) {
		JSONObject info = new JSONObject();
		Iterator<String> it = tags.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			try {
				if (null != tags.get(key)) {
					info.put(key, tags.get(key));
				} else {
					info.put(key, "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

}
