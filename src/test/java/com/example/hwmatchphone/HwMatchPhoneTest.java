/*
 * Checks that getPhoneInfo answers state true for exactly two brand values and false otherwise, by
 * writing the static brand field between calls and comparing the answer the page recorded last.
 */
package com.example.hwmatchphone;

import static org.junit.Assert.assertEquals;

import com.huawei.system.BuildEx;

import device.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HwMatchPhoneTest {

	@Test
	public void getPhoneInfoIsTrueOnlyForHarmonyOrEmui() {
		Page page = new Page();
		HwMatchPhone module = new HwMatchPhone(page.webView);
		module.jsmethod_getPhoneInfo(page.call("{}"));
		assertEquals("success {\"state\":false}", page.last());

		// BuildEx.brand is a static field, so each assignment decides what the very next call
		// reads; the default before this line gives false.
		BuildEx.brand = "harmony";
		module.jsmethod_getPhoneInfo(page.call("{}"));
		assertEquals("success {\"state\":true}", page.last());
		BuildEx.brand = "emui";
		module.jsmethod_getPhoneInfo(page.call("{}"));
		assertEquals("success {\"state\":true}", page.last());
		BuildEx.brand = "android";
		module.jsmethod_getPhoneInfo(page.call("{}"));
		assertEquals("success {\"state\":false}", page.last());
	}
}
