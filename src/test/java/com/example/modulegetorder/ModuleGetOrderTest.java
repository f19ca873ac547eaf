/*
 * Checks the agree dialog that show opens, which is taken as the latest dialog Robolectric saw.
 * Agree and notAgree each answer their own state and dismiss it, the back key leaves it open, and
 * hide dismisses it without answering.
 */
package com.example.modulegetorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import device.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModuleGetOrderTest {
    private Page page;
    private ModuleGetOrder module;
    private Dialog dialog;

    @Before
    public void show() {
        page = new Page();
        module = new ModuleGetOrder(page.webView);
        module.jsmethod_show(page.call("{}"));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void showOpensADialogThatTheBackKeyCannotClose() {
        // Back must not dismiss it, and the agree button must still be on screen afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.agree).isShown());
    }

    @Test
    public void agreeReportsAgreeAndCloses() {
        // A second show makes a new dialog. Tapping agree in the first one closes only that one
        // and leaves the second showing.
        module.jsmethod_show(page.call("{}"));
        Dialog second = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree).performClick();
        assertEquals("success {\"state\":\"agree\"}", page.last());
        assertFalse(dialog.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void notAgreeReportsNotAgreeAndCloses() {
        dialog.findViewById(R.id.notAgree).performClick();
        assertEquals("success {\"state\":\"notAgree\"}", page.last());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hideCloses() {
        module.jsmethod_hide(page.call("{}"));
        assertFalse(dialog.isShowing());
        // hide closes the dialog without sending any answer to the page.
        assertTrue(page.answers.isEmpty());
    }
}
