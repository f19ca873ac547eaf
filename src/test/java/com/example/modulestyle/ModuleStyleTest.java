/*
 * Checks that checkState answers state false in the default configuration and true once
 * Robolectric's qualifiers switch to night mode.
 */
package com.example.modulestyle;

import static org.junit.Assert.assertEquals;

import device.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleStyleTest {

	@Test
	public void checkStateIsTrueOnlyInNightMode() {
		Page page = new Page();
		ModuleStyle module = new ModuleStyle(page.webView);
		module.jsmethod_checkState(page.call("{}"));
		assertEquals("success {\"state\":false}", page.last());

		// The "+" adds night to the current qualifiers instead of replacing them.
		RuntimeEnvironment.setQualifiers("+night");
		module.jsmethod_checkState(page.call("{}"));
		assertEquals("success {\"state\":true}", page.last());
	}
}
