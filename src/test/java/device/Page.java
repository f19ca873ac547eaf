package device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorrobex.jpginfomanager.MainActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** MainActivity with a page on it, as the host builds it, and the answers its calls got. */
public class Page {
	/**
	 * setup runs create, start and resume, so the content view exists before the container is
	 * looked up.
	 */
	public final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	public final UZWebView webView = new UZWebView(activity);
	/**
	 * Throws ClassCastException if MainActivity's root view is not a ViewGroup.
	 */
	public final ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	/** Every answer as "success {json}" or "error {json}", in the order they came. */
	public final List<String> answers = new CopyOnWriteArrayList<>();

	public Page() {
		// -1 is MATCH_PARENT, for width and height.
		container.addView(webView, -1, -1);
	}

	public UZModuleContext call(String params) {
		try {
			return new UZModuleContext(new JSONObject(params), activity,
					(success, json, delete) -> answers.add((success ? "success " : "error ") + json));
		} catch (JSONException e) {
			// Unchecked, so tests need not declare JSONException for bad params.
			throw new IllegalArgumentException(e);
		}
	}

	public String last() {
		// Null before any answer came.
		return answers.isEmpty() ? null : answers.get(answers.size() - 1);
	}

	/** A module's answer of a state and its infos, as ModuleRecord and ModuleVedios send them. */
	public static String answer(String state, String infos) {
		// Slashes escaped as the answer's JSON writes them; other characters are not escaped, so
		// quotes must not appear.
		return "success {\"state\":\"" + state + "\",\"infos\":\"" + infos.replace("/", "\\/") + "\"}";
	}

	/** Waits on the clock, not the looper, until that answer came from another thread; fails when the time is up. */
	public void waitFor(String answer, long millis) throws InterruptedException {
		// Polls in 10 ms steps and compares the whole answer text.
		for (long left = millis; left > 0 && !answers.contains(answer); left -= 10) {
			Thread.sleep(10);
		}
		// On failure the message lists every answer that came.
		assertTrue(answers.toString(), answers.contains(answer));
	}

	/** Runs the main looper while the clock moves on, until count answers came or the time is up. */
	public void await(int count, long millis) throws InterruptedException {
		for (long left = millis; left > 0 && answers.size() < count; left -= 10) {
			Thread.sleep(10);
			// Moves the paused looper's clock on with the wall clock, so posted delays come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// Runs what is due even once the time is up.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
