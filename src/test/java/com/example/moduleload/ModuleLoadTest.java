/*
 * Checks the loading overlay that showLoad adds as the container's last child: its placement, the
 * size of its frame, the order of its animation frames, and its removal. The xhdpi qualifier fixes
 * the density at 2, which is why dp sizes double in the checks.
 */
package com.example.moduleload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import device.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ModuleLoadTest {

    private View overlay(Page page) {
        // The overlay is always the container's last child, so this also finds the replacement
        // after a second showLoad.
        return page.container.getChildAt(page.container.getChildCount() - 1);
    }

    @Test
    public void showLoadPlacesTheOverlayAndSizesTheFrameInDp() {
        Page page = new Page();
        new ModuleLoad(page.webView).jsmethod_showLoad(page.call(
                "{\"width\":300,\"height\":400,\"left\":1,\"top\":2,\"right\":3,\"bottom\":4,\"gifWidth\":50,\"gifHeight\":60}"));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlay(page).getLayoutParams();
        // width, height and the four margins arrive in the layout params unscaled, exactly as
        // passed.
        assertEquals(300, lp.width);
        assertEquals(400, lp.height);
        assertEquals(1, lp.leftMargin);
        assertEquals(2, lp.topMargin);
        assertEquals(3, lp.rightMargin);
        assertEquals(4, lp.bottomMargin);
        View frame = overlay(page).findViewById(R.id.frameIt);
        // gifWidth 50 and gifHeight 60 are dp, so at density 2 the frame becomes 100 by 120 px.
        assertEquals(100, frame.getLayoutParams().width);
        assertEquals(120, frame.getLayoutParams().height);
    }

    @Test
    public void theAnimationStepsThroughTheFramesInOrder() throws Exception {
        Page page = new Page();
        new ModuleLoad(page.webView).jsmethod_showLoad(page.call("{}"));
        FrameLayout frame = overlay(page).findViewById(R.id.frameIt);
        Thread.sleep(1000);
        int[] frames = new int[13];
        for (int i = 0; i < 13; i++) {
            // The frames are found by adding 0 to 12 to the first id, so the check relies on the
            // 13 frame drawables having consecutive resource ids.
            frames[i] = R.drawable.load_00000 + i;
        }
        int last = -1;
        int steps = 0;
        // This runs up to 60 main-looper tasks and records each change of the foreground's source
        // id. Every change must be the previous index plus 1, mod 13, and 15 changes are needed,
        // so the sequence has to wrap from frame 12 back to frame 0.
        for (int task = 0; task < 60 && steps < 15; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            int now = shadowOf(frame.getForeground()).getCreatedFromResId();
            if (now != last) {
                int index = now - R.drawable.load_00000;
                assertTrue(index >= 0 && index < 13);
                if (last != -1) {
                    assertEquals(frames[(last - R.drawable.load_00000 + 1) % 13], now);
                }
                last = now;
                steps++;
            }
        }
        assertEquals(15, steps);
    }

    @Test
    public void aSecondShowLoadReplacesTheOverlayAndCloseLoadRemovesIt() {
        Page page = new Page();
        ModuleLoad module = new ModuleLoad(page.webView);
        module.jsmethod_showLoad(page.call("{}"));
        View first = overlay(page);
        module.jsmethod_showLoad(page.call("{}"));
        View second = overlay(page);
        // A second showLoad detaches the first overlay, so the container holds the page and a
        // single overlay, 2 children; closeLoad brings it back to 1.
        assertNull(first.getParent());
        assertEquals(2, page.container.getChildCount());
        module.jsmethod_closeLoad(page.call("{}"));
        assertNull(second.getParent());
        assertEquals(1, page.container.getChildCount());
    }
}
