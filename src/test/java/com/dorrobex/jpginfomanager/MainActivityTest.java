/*
 * Checks that starting through Page uses the main layout, pinned to its raw resource id, and that
 * its RelativeLayout container holds the web view directly.
 */
package com.dorrobex.jpginfomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import device.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithItsLayoutByTheRawId() {
		assertEquals(2130903063, R.layout.activity_main);
		Page page = new Page();
		assertTrue(page.container instanceof RelativeLayout);
		assertEquals(page.container, page.webView.getParent());
	}
}
