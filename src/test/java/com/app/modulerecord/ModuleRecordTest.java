/*
 * Drives the recording module through its script methods on a simulated page and checks each
 * answer the page receives. Setup resets the module's static recording flags and recorder, then
 * starts a recording, so each test begins after a start at a known cache path. Answers are
 * compared through Page.answer, and those sent from other threads are awaited with waitFor or
 * await.
 */
package com.app.modulerecord;

import static device.Page.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Page;

import java.io.File;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleRecordTest {
	private Page page;
	private ModuleRecord module;
	private String path;

	@Before
	public void start() {
		// These statics outlive a module instance; without resetting them, a test that ended while
		// recording would make this setup's start answer failed.
		ModuleRecord.recordState = false;
		ModuleRecord.recordPauseState = false;
		ModuleRecord.mediaRecorder = null;
		page = new Page();
		module = new ModuleRecord(page.webView);
		path = page.activity.getExternalCacheDir().getPath() + "/article_record_index.amr";
		module.jsmethod_startRecord(page.call("{}"));
	}

	@Test
	public void startRecordAnswersThePathAndRefusesASecondStart() throws Exception {
		assertEquals(answer("start", path), page.last());
		// createNewFile returns true only if no file existed yet after the start; the later exists
		// check shows that a refused start leaves the file in place.
		assertTrue(new File(path).createNewFile());
		module.jsmethod_startRecord(page.call("{}"));
		assertEquals(answer("failed", "录音中，无法继续开始"), page.last());
		assertTrue(new File(path).exists());
		module.jsmethod_pauseRecord(page.call("{}"));
		// Starting again while paused is refused with a different message than starting during a
		// recording.
		module.jsmethod_startRecord(page.call("{}"));
		assertEquals(answer("failed", "录音失败：麦克风被占用"), page.last());
	}

	@Test
	public void voiceLevelsComeWhileRecordingAndStopWhilePaused() throws Exception {
		page.answers.clear();
		// Voice levels arrive over time, so the test waits for them before reading; the first
		// level reported is 0.
		page.await(5, 2000);
		assertEquals(answer("voice", "0"), page.answers.get(0));
		module.jsmethod_pauseRecord(page.call("{}"));
		page.answers.clear();
		// Once paused, no voice answer may arrive during the wait.
		page.await(1, 1000);
		assertTrue(page.answers.isEmpty());
	}

	@Test
	public void pauseAndContinueAnswerAndRefuseOutOfTurn() {
		module.jsmethod_continueRecord(page.call("{}"));
		assertEquals(answer("error", "暂停状态读取错误，无法继续"), page.last());
		module.jsmethod_pauseRecord(page.call("{}"));
		assertEquals(answer("pause", "暂停成功"), page.last());
		module.jsmethod_pauseRecord(page.call("{}"));
		assertEquals(answer("error", "没有录音操作，无法暂停"), page.last());
		module.jsmethod_continueRecord(page.call("{}"));
		assertEquals(answer("resume", "已恢复录制"), page.last());
	}

	@Test
	public void stopRecordAnswersThePathFromItsThread() throws Exception {
		page.answers.clear();
		module.jsmethod_stopRecord(page.call("{}"));
		// The stop answer is sent from another thread, so the test waits for it instead of reading
		// last().
		page.waitFor(answer("stop", path), 1000);
		assertEquals(null, ModuleRecord.mediaRecorder);
		// A second stop, with the recorder already cleared to null, answers failed.
		module.jsmethod_stopRecord(page.call("{}"));
		page.waitFor(answer("failed", "结束录音出现错误"), 1000);
	}

	@Test
	public void closeRecordClosesARecordingOnly() {
		module.jsmethod_closeRecord(page.call("{}"));
		assertEquals(answer("success", "成功关闭"), page.last());
		module.jsmethod_closeRecord(page.call("{}"));
		assertEquals(answer("failed", "不支持关闭"), page.last());
		module.jsmethod_startRecord(page.call("{}"));
		assertEquals(answer("start", path), page.last());
	}

	@Test
	public void checkPauseAllowedOnThisSdk() {
		module.jsmethod_checkPauseAllowed(page.call("{}"));
		assertEquals(answer("success", "支持暂停录音"), page.last());
	}

	@Test
	public void getDurtationAnswersAnMp4sMillisecondsAndAnErrorForNoMedia() throws Exception {
		File clip = new File(page.activity.getFilesDir(), "clip.mp4");
		// Five frames at 10 frames a second make a 500 ms clip, the duration answered below.
		SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(clip, 10);
		for (int i = 0; i < 5; i++) {
			encoder.encodeNativeFrame(Picture.create(16, 16, ColorSpace.RGB));
		}
		encoder.finish();
		module.jsmethod_getDurtation(page.call("{\"path\":\"" + clip + "\"}"));
		assertEquals(answer("success", "500"), page.last());
		module.jsmethod_getDurtation(page.call("{}"));
		assertEquals(answer("error", ""), page.last());
		module.jsmethod_getDurtation(page.call("{\"path\":\"\"}"));
		assertEquals(answer("error", ""), page.last());
	}
}
