/*
 * Tests the JPEG info module's getImgInfo on a simulated page. EXIF tags written into a real JPEG
 * come back in the answer's info object, and a missing file answers an error whose msg names the
 * file.
 */
package com.dorrobex.jpginfomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import device.Page;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UZJpgManagerModuleTest {

	@Test
	public void getImgInfoReportsTheExifOfAJpegInTheFilesFolder() throws Exception {
		Page page = new Page();
		File file = new File(page.activity.getFilesDir(), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The JPEG is written first; ExifInterface then adds the tags to it in place through
		// saveAttributes.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
		exif.setAttribute(ExifInterface.TAG_MODEL, "Model 7");
		exif.setAttribute(ExifInterface.TAG_DATETIME, "2026:12:12 08:00:00");
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,15/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "120/1,10/1,0/1");
		exif.saveAttributes();

		new UZJpgManagerModule(page.webView).jsmethod_getImgInfo(page.call("{\"imagePath\":\"fs://photo.jpg\"}"));

		assertTrue(page.last(), page.last().startsWith("success "));
		// Drops the 8 characters of "success " to parse the JSON that follows.
		JSONObject info = new JSONObject(page.last().substring(8)).getJSONObject("info");
		assertEquals("Maker", info.getString("device"));
		assertEquals("Model 7", info.getString("deviceModel"));
		assertEquals("2026:12:12 08:00:00", info.getString("dateTime"));
		assertEquals("6", info.getString("orientation"));
		assertEquals("30/1,15/1,0/1", info.getString("latitude"));
		assertEquals("120/1,10/1,0/1", info.getString("longitude"));
		// A tag never set comes back as an empty string, not as a missing key; here info holds 12
		// keys, set or not.
		assertEquals("", info.getString("aperture"));
		assertEquals(12, info.length());
	}

	@Test
	public void getImgInfoOfAMissingFileAnswersTheErrorMessage() throws Exception {
		Page page = new Page();
		new UZJpgManagerModule(page.webView).jsmethod_getImgInfo(page.call("{\"imagePath\":\"file:///no/such.jpg\"}"));
		// The failure message must contain the missing file's name.
		assertTrue(page.last(), page.last().matches("error \\{\"msg\":\".*such.jpg.*\"\\}"));
	}
}
