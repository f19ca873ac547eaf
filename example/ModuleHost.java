import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorrobex.jpginfomanager.MainActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Size;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: does the script engine's part under Robolectric. It starts MainActivity,
 * puts a UZWebView page on it and runs the steps of the files named in its arguments:
 * "<module class>.<method> <json params>", "click <id name>", "link <url>" and "wait <ms>".
 */
public class ModuleHost {

	public static void main(String[] args) {
		// JUnit builds the test class itself, so the file names reach it through a system
		// property, joined by newlines and split again in run.
		System.setProperty("modulehost.steps", String.join("\n", args));
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		private Activity activity;
		private UZWebView page;
		private final Map<String, Object> modules = new HashMap<>();
		private Toast lastToast;

		@Test
		public void run() throws Exception {
			// setup() takes MainActivity through resume before the page is added.
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			page = new UZWebView(activity);
			ViewGroup content = activity.findViewById(android.R.id.content);
			((ViewGroup) content.getChildAt(0)).addView(page, -1, -1);
			for (String file : System.getProperty("modulehost.steps").split("\n")) {
				for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
					line = line.trim();
					// Blank lines and lines starting with "#" are skipped.
					if (line.isEmpty() || line.startsWith("#")) {
						continue;
					}
					System.out.println("> " + line);
					// The line splits into at most two parts, so JSON params may hold spaces.
					// click, link and wait need the second part and throw without it.
					String[] step = line.split("\\s+", 2);
					if (step[0].equals("click")) {
						click(step[1]);
					} else if (step[0].equals("link")) {
						link(step[1]);
					} else if (step[0].equals("wait")) {
						pass(Long.parseLong(step[1]));
					} else {
						call(step[0], step.length > 1 ? step[1] : "{}");
					}
					// Each step drains the main looper, so a toast or callback it caused shows
					// before the next step.
					pass(0);
					Toast toast = ShadowToast.getLatestToast();
					// Prints only a toast that differs from the last one printed, so a toast is
					// never printed twice.
					if (toast != null && toast != lastToast) {
						lastToast = toast;
						System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
					}
				}
			}
		}

		private void call(String target, String params) throws Exception {
			// The target is a fully qualified class name, a dot, then the method name.
			int dot = target.lastIndexOf('.');
			String className = target.substring(0, dot);
			// For example, "a.b.VideoModule.compress" prints as "VideoModule.compress".
			final String name = className.substring(className.lastIndexOf('.') + 1) + "." + target.substring(dot + 1);
			// One instance per class serves the whole run, so later calls reach the same module.
			Object module = modules.get(className);
			if (module == null) {
				module = Class.forName(className).getConstructor(UZWebView.class).newInstance(page);
				modules.put(className, module);
			}
			JSONObject values = new JSONObject(params);
			// This must come before the method runs, so the media reader already knows the file. A
			// missing path gives "" and nothing is registered.
			describe(values.optString("path"));
			UZModuleContext context = new UZModuleContext(values, activity,
					(success, json, delete) -> System.out.println(name + (success ? " success " : " error ") + json));
			// The module needs a public method jsmethod_<name>(UZModuleContext). An exception it
			// throws fails the run, wrapped by invoke.
			module.getClass().getMethod("jsmethod_" + target.substring(dot + 1), UZModuleContext.class)
					.invoke(module, context);
		}

		/** The device's media reader knows an MP4 file's size and duration, as a device reads them. */
		private void describe(String path) throws Exception {
			if (path.endsWith(".mp4") && new File(path).isFile()) {
				FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(path)));
				Size size = grab.getMediaInfo().getDim();
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + size.getWidth());
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + size.getHeight());
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
						"" + Math.round(grab.getVideoTrack().getMeta().getTotalDuration() * 1000));
			}
		}

		/** Clicks the shown view with that id name in any window (the Activity, a dialog, a floating window) or posted notification. */
		private void click(String idName) {
			List<View> shown = shown(idName);
			if (!shown.isEmpty()) {
				shown.get(0).performClick();
				return;
			}
			// getIdentifier answers 0 for an unknown name.
			int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
			NotificationManager manager = activity.getSystemService(NotificationManager.class);
			for (StatusBarNotification posted : manager.getActiveNotifications()) {
				View view = posted.getNotification().contentView.apply(activity, (ViewGroup) page.getParent()).findViewById(id);
				if (view != null) {
					view.performClick();
					return;
				}
			}
			System.out.println("no view shows " + idName);
		}

		/** The page of the newest window with a shown WebView follows the link, as the system hands it to the page's client. */
		private void link(String url) {
			List<View> shown = shown("webView");
			// The newest window is the last one, because shown lists windows oldest first.
			View view = shown.isEmpty() ? null : shown.get(shown.size() - 1);
			if (view instanceof WebView) {
				shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading((WebView) view, url);
			} else {
				System.out.println("no window shows a page");
			}
		}

		/** The shown views with that id name, in the order of their windows, oldest first. */
		private List<View> shown(String idName) {
			int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
			WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
			List<View> shown = new ArrayList<>();
			for (String root : windows.getViewRootNames()) {
				View view = windows.getRootView(root).findViewById(id);
				// isShown is false when the view or any ancestor is not visible.
				if (view != null && view.isShown()) {
					shown.add(view);
				}
			}
			return shown;
		}

		/** Lets the time pass on the clock and on the main looper together. */
		private void pass(long millis) throws InterruptedException {
			Looper main = Looper.getMainLooper();
			// Drains what is due now first, so "wait 0" and the step after each line still run
			// pending work.
			shadowOf(main).idle();
			// Real sleep and the looper clock move together in 10 ms steps, so other threads get
			// real time too. An amount that is not a multiple of 10 rounds up: 25 ms passes as 30.
			for (long left = millis; left > 0; left -= 10) {
				Thread.sleep(10);
				shadowOf(main).idleFor(Duration.ofMillis(10));
			}
		}
	}
}
