/*
 * Runs one Robolectric test that binds attributes to a small view tree and prints both what each
 * binder call handed back and what the views ended up with. main runs the Run test through JUnit
 * and turns its outcome into the exit code, while map builds the attribute and style objects from
 * key-value pairs. The test puts card under root as the Activity's content, builds the binder on a
 * context rooted at root, applies three attribute sets, lets the main looper run, then reads the
 * views back.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;
import com.dorrobex.engine.style.ValueResolver;
import com.dorrobex.engine.view.attr.AttributeBinder;
import com.dorrobex.engine.view.attr.ViewUtils;
import com.dorrobex.engine.view.data.JsonMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The view engine's binder as a caller uses it: a small view tree under Robolectric, a style sheet,
 * a few attributes, and what came of them.
 */
public class AttributeBinderExample {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit status is 0 only when every test passed, and 1 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	static JsonMap map(Object... pairs) {
		JsonMap map = new JsonMap();
		// Arguments alternate key then value, so keys sit at even indexes and the count must be
		// even: map("a", 1, "b", 2) puts a=1 and b=2.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			LinearLayout root = new LinearLayout(activity);
			LinearLayout card = new LinearLayout(activity);
			TextView title = new TextView(activity);
			root.addView(card);
			activity.setContentView(root);

			JsonMap sheet = map(
					"#card", map("background-color", "#FFEEEEEE", "width", "200", "height", "80"),
					".headline", map("color", "#FF0000FF", "font-size", "18"),
					"textview.headline", map("opacity", "0.8"));
			// Id lookups through this context's registry search depth first from root, so only
			// views inside root's tree, such as card, can be found by id. A selector like
			// textview.headline uses the lowercased class name that ViewAttrs gives a TextView.
			AttributeBinder binder = new AttributeBinder(new ViewContext(root, new ValueResolver(sheet), activity));
			System.out.println("card  {id: card} gave back " + binder.apply(card, map("id", "card")));
			System.out.println("title {parent: card} gave back " + binder.apply(title, map("parent", "card")));
			ScriptObject rest = binder.apply(title, map("class", "headline", "text", "Hello", "tooltip", "unknown"));
			System.out.println("title {class: headline, text: Hello, tooltip: unknown} gave back " + rest);
			// Runs what is queued on the main looper before the views are read back.
			shadowOf(Looper.getMainLooper()).idle();

			System.out.println("card: background " + Integer.toHexString(((ColorDrawable) card.getBackground()).getColor())
					+ ", size " + card.getWidth() + "x" + card.getHeight() + " px, children " + card.getChildCount());
			System.out.println("title: parent is card " + (title.getParent() == card) + ", text \"" + title.getText()
					+ "\", color " + Integer.toHexString(title.getCurrentTextColor()) + ", size " + title.getTextSize()
					+ " px, alpha " + title.getAlpha());
			System.out.println("bounds of card in dp: " + ViewUtils.getBounds(card));
		}
	}
}
