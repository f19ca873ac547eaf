/*
 * Tests the attribute binder on views under a root LinearLayout whose only child is a FrameLayout
 * given the id box. A style sheet keyed by id, class, tag name and a :disabled state supplies
 * rules. Each test applies a script object to a view, then checks the view's properties, its kept
 * attributes and the object of unhandled keys that apply returns. Runs at xhdpi, where one dp or
 * sp is two pixels, so a size given as 20 reads back as 40.
 */
package com.dorrobex.engine.view.attr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;
import com.dorrobex.engine.style.ValueResolver;
import com.dorrobex.engine.view.ViewAttrs;
import com.dorrobex.engine.view.data.JsonMap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AttributeBinderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LinearLayout root;
    private FrameLayout box;
    private AttributeBinder binder;

    /**
     * Builds a JsonMap from alternating key and value arguments, keeping their order; an odd count
     * throws on the missing last value.
     */
    static JsonMap map(Object... pairs) {
        JsonMap map = new JsonMap();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Before
    public void build() {
        root = new LinearLayout(context);
        box = new FrameLayout(context);
        root.addView(box);
        // Rules overlap on purpose: #title and textview#title both match a text view with id
        // title, and .big and .red both set color, so the tests show how the rules combine.
        JsonMap sheet = map(
                "#title", map("color", "#FF0000"),
                "textview#title", map("font-size", "20"),
                ".big", map("font-size", "30", "color", "#0000FF"),
                ".red", map("background-color", "#FF0000", "color", "#00FF00"),
                "textview.red", map("opacity", "0.5"),
                "textview", map("text", "from tag"),
                ".btn", map("background-color", "#FFFFFF"),
                ".btn:disabled", map("background-color", "#888888", "opacity", "0.25"));
        binder = new AttributeBinder(new ViewContext(root, new ValueResolver(sheet), this));
        // Gives box the id that the parent lookups below find.
        binder.apply(box, map("id", "box"));
    }

    private int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void parentMovesTheViewToTheParentFoundByIdOrOnlyDetaches() {
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        root.addView(first);
        root.addView(second);
        // A parent key moves the view and the call answers null; elements reach the view's kept
        // attributes, but the text in the same object is not applied.
        assertNull(binder.apply(first, map("parent", "box", "elements", map("kind", "row"), "text", "ignored")));
        assertSame(box, first.getParent());
        assertEquals("row", ViewAttrs.get(first).getElements().opt("kind"));
        assertEquals("", first.getText().toString());
        // Index 0 puts second before first inside box.
        binder.apply(second, map("parent", "box", "index", 0));
        assertSame(second, box.getChildAt(0));
        // $remove and an empty id both only detach; an unknown id throws with the id in its
        // message.
        binder.apply(first, map("parent", "$remove"));
        assertNull(first.getParent());
        binder.apply(second, map("parent", ""));
        assertNull(second.getParent());
        try {
            binder.apply(second, map("parent", "nowhere"));
            throw new AssertionError("an unknown parent id must throw");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("nowhere"));
        }
    }

    @Test
    public void hiddenEnabledAndDisabledSetVisibilityAndState() {
        TextView child = new TextView(context);
        box.addView(child);
        binder.apply(box, map("hidden", true));
        assertEquals(View.GONE, box.getVisibility());
        // The kept hidden state reads back as 1 or 0.
        assertEquals(1, ViewAttrs.getState(box).getHidden());
        binder.apply(box, map("hidden", false));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(0, ViewAttrs.getState(box).getHidden());
        binder.apply(box, map("enabled", false));
        assertFalse(box.isEnabled());
        // Disabling the container disables its child too.
        assertFalse(child.isEnabled());
        // disabled also takes strings, with any letter case: FALSE enables, and after true an
        // unreadable value such as maybe leaves the child disabled.
        binder.apply(box, map("disabled", "FALSE"));
        assertTrue(child.isEnabled());
        binder.apply(box, map("disabled", "true"));
        assertFalse(child.isEnabled());
        binder.apply(box, map("disabled", "maybe"));
        assertFalse(child.isEnabled());
    }

    @Test
    public void dataNameAndScopeAreKeptOnTheView() {
        binder.apply(box, map("data-user", 7, "name", "card", "scope", "page"));
        assertEquals(7, ViewAttrs.get(box).getData("user"));
        assertEquals("card", ViewAttrs.get(box).getName());
        // scope reads back as the word scope, not the given value page.
        assertEquals("scope", ViewAttrs.get(box).getScope());
    }

    @Test
    public void idClassAndTagNameRulesApplyThroughTheHandlers() {
        TextView title = new TextView(context);
        binder.apply(title, map("id", "title"));
        // Both rules apply: the color comes from #title, and the font-size of 20 sp comes from
        // textview#title, which is 40 px at xhdpi.
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(40f, title.getTextSize(), 0.01f);

        TextView label = new TextView(context);
        // Spaces around and between class names are ignored. The green of .red wins over the blue
        // of .big, while font-size 30 from .big gives 60 px and textview.red adds opacity 0.5.
        binder.apply(label, map("class", " big  red "));
        assertEquals(Color.GREEN, label.getCurrentTextColor());
        assertEquals(60f, label.getTextSize(), 0.01f);
        assertEquals(Color.RED, background(label));
        assertEquals(0.5f, label.getAlpha(), 0.001f);

        TextView plain = new TextView(context);
        // With only an empty tagName, the textview tag rule still supplies the text.
        binder.apply(plain, map("tagName", ""));
        assertEquals("from tag", plain.getText().toString());
    }

    @Test
    public void aDisabledRuleHoldsWhileTheViewIsDisabled() {
        Button button = new Button(context);
        binder.apply(button, map("class", "btn"));
        assertEquals(Color.WHITE, background(button));
        // Disabling switches to the .btn:disabled rule; enabling again restores white and resets
        // alpha to 1, though the .btn rule sets no opacity.
        binder.apply(button, map("disabled", true));
        assertEquals(0xFF888888, background(button));
        assertEquals(0.25f, button.getAlpha(), 0.001f);
        binder.apply(button, map("enabled", true));
        assertEquals(Color.WHITE, background(button));
        assertEquals(1f, button.getAlpha(), 0.001f);
    }

    @Test
    public void aStyleStringIsParsedAndApplied() {
        // Whitespace around declarations and values is trimmed.
        binder.apply(box, map("style", " background-color: #00FF00 ;opacity:0.75"));
        assertEquals(Color.GREEN, background(box));
        assertEquals(0.75f, box.getAlpha(), 0.001f);
    }

    @Test
    public void eachHandlerTakesItsKeysOnItsKindOfViewAndTheRestComesBack() throws Exception {
        TextView text = new TextView(context);
        // Handlers for a text view take text, color, size and layout keys. src and overflow belong
        // to other view kinds, so they come back with unknown, in the order they were put.
        ScriptObject rest = binder.apply(text, map("text", map("a", 1), "color", "#0000FF", "font-size", "12",
                "width", "100%", "height", "auto", "unknown", "kept", "src", "/x.png", "overflow", "hidden"));
        // A non-string text value is shown as [object].
        assertEquals("[object]", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        assertEquals(24f, text.getTextSize(), 0.01f);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, text.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().height);
        assertEquals("{unknown=kept, src=/x.png, overflow=hidden}", rest.toString());

        View.OnClickListener listener = v -> { };
        // Every key is handled on box, so no key is left and apply answers null; height 40 dp is
        // 80 px.
        assertNull(binder.apply(box, map("onclick", listener, "overflow", "visible", "height", "40")));
        assertTrue(box.hasOnClickListeners());
        // overflow visible turns clipping of children off, and hidden turns it back on.
        assertFalse(box.getClipChildren());
        assertEquals(80, box.getLayoutParams().height);
        binder.apply(box, map("overflow", "hidden"));
        assertTrue(box.getClipChildren());

        File png = new File(context.getFilesDir(), "dot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView image = new ImageView(context);
        binder.apply(image, map("src", png.getPath()));
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        ListView list = new ListView(context);
        // divider-height 3 dp gives 6 px.
        binder.apply(list, map("divider-color", "#FF0000", "divider-height", "3"));
        assertEquals(Color.RED, ((ColorDrawable) list.getDivider()).getColor());
        assertEquals(6, list.getDividerHeight());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        activity.setContentView(screen);
        // Runs pending main-thread work so the screen is laid out before scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        ScrollView scroll = new ScrollView(activity);
        HorizontalScrollView across = new HorizontalScrollView(activity);
        for (ViewGroup scroller : new ViewGroup[] {scroll, across}) {
            View big = new View(activity);
            big.setMinimumHeight(5000);
            big.setMinimumWidth(5000);
            scroller.addView(big);
            screen.addView(scroller, 300, 300);
        }
        // 40 dp scrolls 80 px in each direction, read after another idle.
        binder.apply(scroll, map("scroll-top", "40"));
        binder.apply(across, map("scroll-left", "40"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, scroll.getScrollY());
        assertEquals(80, across.getScrollX());
        // Once laid out, scroll-top 30 takes effect at once as 60 px.
        binder.apply(scroll, map("scroll-top", "30"));
        assertEquals(60, scroll.getScrollY());
    }

    @Test
    public void viewUtilsKeepsATagValueAndGivesBoundsInDp() {
        ViewUtils.setTagValue(box, "value");
        assertEquals("value", ViewUtils.getTagValue(box));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 120);
        params.leftMargin = 40;
        params.topMargin = 20;
        frame.addView(view, params);
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        ScriptObject bounds = (ScriptObject) ViewUtils.getBounds(view);
        // Window pixels are halved to dp; the 40 px left margin gives x 20.
        int x = Math.round(location[0] / 2f);
        int y = Math.round(location[1] / 2f);
        assertEquals(20, x);
        // Bounds hold x and y, their copies left and top, and right and bottom from the 200x120 px
        // size, which is 100x60 dp.
        assertEquals("{x=" + x + ", y=" + y + ", left=" + x + ", top=" + y + ", right=" + (x + 100) + ", bottom=" + (y + 60)
                + ", width=100, height=60}", bounds.toString());
    }
}
