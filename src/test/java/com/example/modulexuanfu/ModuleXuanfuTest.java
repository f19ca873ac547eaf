/*
 * Checks the overlay-permission calls and three floating windows: an icon, a write button and a
 * player. Each is a WebView added to the window manager. Their static flags are reset before each
 * test, because they would otherwise carry over from an earlier one. Links loaded in a window are
 * fed straight to its WebViewClient to check the answers they send to the page, and touches are
 * sent to check dragging and the JavaScript calls that the module loads back into the window.
 */
package com.example.modulexuanfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import device.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModuleXuanfuTest {
    private Page page;
    private ModuleXuanfu module;

    @Before
    public void setUp() {
        // Both flags are static on each window class, so without this reset a window shown in one
        // test would change the next test.
        FloatWindow.initFloatWindowState = FloatWindow.openState = false;
        FloatItalkBtn.initFloatWindowState = FloatItalkBtn.openState = false;
        FloatPlayerWindow.initFloatWindowState = FloatPlayerWindow.openState = false;
        page = new Page();
        module = new ModuleXuanfu(page.webView);
    }

    /** The page in the window follows a link, as the system hands it to the window's client. */
    private void follow(WebView webView, String url) {
        // The client must report that it handled the link itself, which is where the answer to the
        // page comes from.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    private String loadedAfterIdle(WebView webView) {
        // The module posts its loadUrl to the main looper, so that call only runs during the idle.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void touch(WebView webView, int action, float y) {
        // Every touch is at x 10; only the y coordinate changes.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void getFloatPermissionsAsksForTheScreenOnlyWhenRequestedIsNotOne() {
        ShadowSettings.setCanDrawOverlays(true);
        // With the permission granted, requested 0 answers true and opens no screen. Without it, a
        // missing requested answers false and opens no screen, while requested 0 opens the overlay
        // permission settings.
        module.jsmethod_getFloatPermissions(page.call("{\"requested\":0}"));
        assertEquals("success {\"state\":true}", page.last());
        assertNull(shadowOf(page.activity).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(false);
        module.jsmethod_getFloatPermissions(page.call("{}"));
        assertEquals("success {\"state\":false}", page.last());
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        module.jsmethod_getFloatPermissions(page.call("{\"requested\":0}"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(page.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void goToPermissionsAsksForTheOverlayScreen() {
        module.jsmethod_goToPermissions(page.call("{}"));
        // The settings screen is started for a result, with the app's own package as the URI data.
        assertEquals("package:com.dorrobex.jpginfomanager",
                shadowOf(page.activity).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void showItAddsTheIconOnceSendItCallsThePageAndHideItRemovesIt() {
        // hideIt and sendIt before any showIt must not throw, and hideIt still answers success.
        // Calling showIt twice gives a single attached icon.
        module.jsmethod_hideIt(page.call("{}"));
        assertEquals("success {\"state\":\"success\"}", page.last());
        module.jsmethod_sendIt(page.call("{\"act\":\"say\"}"));
        module.jsmethod_showIt(page.call("{}"));
        module.jsmethod_showIt(page.call("{}"));
        assertEquals("success {\"state\":\"success\"}", page.last());
        WebView webView = FloatWindow.webView;
        assertNotNull(webView.getRootView().getParent());
        module.jsmethod_sendIt(page.call("{\"act\":\"say\",\"text\":\"it's \\\"a\\\"\"}"));
        // act and text are placed into a callJS call with the double quotes escaped: it's "a"
        // becomes it's \"a\", and the apostrophe is left as it is.
        assertEquals("javascript:callJS(\"say\",\"it's \\\"a\\\"\");", loadedAfterIdle(webView));
        module.jsmethod_hideIt(page.call("{}"));
        assertNull(webView.getRootView().getParent());
    }

    @Test
    public void theIconsLinksReportDownItAndShowTheName() {
        module.jsmethod_showIt(page.call("{}"));
        follow(FloatWindow.webView, "js://downIt");
        assertEquals("success {\"state\":\"downIt\"}", page.last());
        follow(FloatWindow.webView, "js://webview?name=floatIco");
        assertEquals("获取到了对应的信息哈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDragSendsShowTouchBoxOnceThenTheSideBox() {
        module.jsmethod_showIt(page.call("{}"));
        WebView webView = FloatWindow.webView;
        // The first move after down loads showTouchBox. Loading about:blank marks that point, and
        // staying on it after a second move shows the call is sent once per drag.
        touch(webView, MotionEvent.ACTION_DOWN, 5);
        touch(webView, MotionEvent.ACTION_MOVE, 40);
        assertEquals("javascript:callJS(\"showTouchBox\",\"\");", loadedAfterIdle(webView));
        webView.loadUrl("about:blank");
        touch(webView, MotionEvent.ACTION_MOVE, 60);
        assertEquals("about:blank", loadedAfterIdle(webView));
        // The window's y is the raw touch y minus the status bar height minus the y of the down
        // touch: 60 - bar - 5.
        assertEquals(60 - FloatWindow.getSysBarHeight(page.activity) - 5, ((WindowManager.LayoutParams) webView.getRootView().getLayoutParams()).y);
        touch(webView, MotionEvent.ACTION_UP, 60);
        // Lifting the finger loads showRightTouchBox.
        assertEquals("javascript:callJS(\"showRightTouchBox\",\"\");", loadedAfterIdle(webView));
    }

    @Test
    public void theWriteButtonShowsReportsWriteItAndHides() {
        // hideItalkWriteBtn before any show must not throw. Showing the button answers success,
        // and its writeIt link answers writeIt.
        module.jsmethod_hideItalkWriteBtn(page.call("{}"));
        module.jsmethod_showItalkWriteBtn(page.call("{}"));
        assertEquals("success {\"state\":\"success\"}", page.last());
        WebView webView = FloatItalkBtn.webView;
        assertNotNull(webView.getRootView().getParent());
        follow(webView, "js://writeIt");
        assertEquals("success {\"state\":\"writeIt\"}", page.last());
        module.jsmethod_hideItalkWriteBtn(page.call("{}"));
        assertNull(webView.getRootView().getParent());
    }

    @Test
    public void thePlayerSpansTheWidthNearTheBottomAndReportsItsFiveActions() {
        module.jsmethod_hidePlayer(page.call("{}"));
        module.jsmethod_sendPlayer(page.call("{\"act\":\"play\"}"));
        module.jsmethod_showPlayer(page.call("{}"));
        WebView webView = FloatPlayerWindow.webView;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) webView.getRootView().getLayoutParams();
        int width = page.activity.getResources().getDisplayMetrics().widthPixels;
        int height = page.activity.getResources().getDisplayMetrics().heightPixels;
        // The player spans the full display width at x 0, and its y is the display height minus
        // the status bar minus 130 dp converted to pixels.
        assertEquals(width, params.width);
        assertEquals(0, params.x);
        assertEquals(height - FloatPlayerWindow.getSysBarHeight(page.activity) - FloatPlayerWindow.dip2px(page.activity, 130), params.y);
        // Each of the five links answers a state equal to its own name.
        for (String act : new String[] {"closeIt", "upIt", "pauseIt", "playIt", "itemIt"}) {
            follow(webView, "js://" + act);
            assertEquals("success {\"state\":\"" + act + "\"}", page.last());
        }
        module.jsmethod_sendPlayer(page.call("{\"act\":\"play\",\"text\":\"song\"}"));
        assertEquals("javascript:callJS(\"play\",\"song\");", loadedAfterIdle(webView));
        // A down and up with no move in between loads showLeftTouchBox instead of the showTouchBox
        // that a drag sends.
        touch(webView, MotionEvent.ACTION_DOWN, 5);
        touch(webView, MotionEvent.ACTION_UP, 5);
        assertEquals("javascript:callJS(\"showLeftTouchBox\",\"\");", loadedAfterIdle(webView));
        module.jsmethod_hidePlayer(page.call("{}"));
        assertNull(webView.getRootView().getParent());
    }
}
