/*
 * Checks the three open and stop pairs of the timer module. The pairs are called by name through
 * reflection so that one helper serves all of them, and the test counts how many reports arrive
 * and then checks that none come after stop.
 */
package com.example.moduletimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import device.Page;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleTimerTest {

	/** Opens the timer, counts its reports over 350 ms of 100 ms periods, stops it, checks that it stays quiet. */
	private Page tick(String open, String stop) throws Exception {
		Page page = new Page();
		ModuleTimer module = new ModuleTimer(page.webView);
		// The methods are found as "jsmethod_" plus the given name, with a single UZModuleContext
		// parameter.
		Method opener = ModuleTimer.class.getMethod("jsmethod_" + open, UZModuleContext.class);
		opener.invoke(module, page.call("{\"whileTime\":100}"));
		// With a 100 ms period, 350 ms holds about three periods. Between 3 and 6 reports are
		// allowed to absorb uneven timing.
		Thread.sleep(350);
		ModuleTimer.class.getMethod("jsmethod_" + stop, UZModuleContext.class).invoke(module, page.call("{}"));
		// This gives any report already under way time to arrive before the count.
		Thread.sleep(50);
		int count = page.answers.size();
		assertTrue(open + " reported " + count + " times", count >= 3 && count <= 6);
		// A further 250 ms, more than two periods, must add nothing, which shows that stop ended
		// the timer.
		Thread.sleep(250);
		assertEquals(count, page.answers.size());
		return page;
	}

	@Test
	public void openReportsLoadingEveryPeriodUntilStop() throws Exception {
		assertEquals("success {\"state\":\"loading\"}", tick("open", "stop").answers.get(0));
	}

	@Test
	public void open1ReportsLoadingEveryPeriodUntilStop1() throws Exception {
		assertEquals("success {\"state\":\"loading\"}", tick("open1", "stop1").answers.get(0));
	}

	@Test
	public void stopsBeforeTheirOpenDoNothing() {
		Page page = new Page();
		ModuleTimer module = new ModuleTimer(page.webView);
		module.jsmethod_stop(page.call("{}"));
		module.jsmethod_stop1(page.call("{}"));
		module.jsmethod_stop2(page.call("{}"));
		assertTrue(page.answers.isEmpty());
	}

	@Test
	public void open2AlsoReportsTheTime() throws Exception {
		String first = tick("open2", "stop2").answers.get(0);
		// The expected time has a full-width colon before the seconds and an ASCII colon before
		// the minutes, exactly as the pattern requires.
		assertTrue(first, first.matches("success \\{\"state\":\"loading\",\"time\":\"\\d{4}-\\d+-\\d+ \\d+:\\d+：\\d+\"\\}"));
	}
}
