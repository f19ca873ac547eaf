/*
 * Checks that showMsg shows the given text, picks the toast length from time (0 gives long, 2
 * gives short), and cancels the previous toast when it shows a new one.
 */
package com.example.moduletoaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import device.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModuleToasterTest {

	@Test
	public void showMsgShowsTheTextLongForTimeZeroAndReplacesTheLastToast() {
		Page page = new Page();
		ModuleToaster module = new ModuleToaster(page.webView);
		module.jsmethod_showMsg(page.call("{\"text\":\"first\",\"time\":0}"));
		Toast first = ShadowToast.getLatestToast();
		assertEquals("first", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, first.getDuration());

		module.jsmethod_showMsg(page.call("{\"text\":\"second\",\"time\":2}"));
		assertEquals("second", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		// The first toast must be cancelled once the second is shown.
		assertTrue(shadowOf(first).isCancelled());
	}
}
