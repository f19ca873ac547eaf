/*
 * Drives the comment input panel through its JavaScript methods and through real clicks on its
 * views. Each test starts from open, which passes two face-list files and a hint, lets the main
 * looper run the work the module posted, and then takes the panel as the container's second child.
 * The checks cover layout, the two face grids and their tabs, putting a face in at the cursor,
 * deleting, pasting, and the submit and close paths. The tests read the typed text through the
 * static ModuleCommentPut.input field, so it must refer to the input of the most recent open.
 */
package com.example.modulecommentput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ImageSpan;
import android.view.View;

import device.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleCommentPutTest {
    private Page page;
    private ModuleCommentPut module;
    /**
     * Set again by every call to open, so a test that reopens then checks the new panel, not the
     * one it replaced.
     */
    private View panel;

    @Before
    public void open() {
        page = new Page();
        module = new ModuleCommentPut(page.webView);
        module.jsmethod_open(page.call("{\"faceList1\":\"test/faces.json\",\"faceList2\":\"test/ghosts.json\",\"hint\":\"Say it\"}"));
        // Work posted during open only runs when the looper idles, so the grids and the focus are
        // not ready before this line.
        shadowOf(Looper.getMainLooper()).idle();
        // The module adds its panel after what the container already holds, so index 1 is the
        // panel and not the page.
        panel = page.container.getChildAt(1);
    }

    private void click(int id) {
        panel.findViewById(id).performClick();
    }

    private int spans() {
        // Counts ImageSpans over the whole text; each face that became a picture adds exactly one.
        return ModuleCommentPut.input.getText().getSpans(0, ModuleCommentPut.input.length(), ImageSpan.class).length;
    }

    @Test
    public void openCoversThePageWithTheHintBothGridsAndFocus() {
        assertEquals(page.container.getWidth(), panel.getWidth());
        assertEquals(page.container.getHeight(), panel.getHeight());
        assertEquals("Say it", ModuleCommentPut.input.getHint().toString());
        RecyclerView grid1 = panel.findViewById(R.id.listView1);
        RecyclerView grid2 = panel.findViewById(R.id.listView2);
        // faces.json yields two cells and ghosts.json one, and both grids lay their cells out
        // seven to a row.
        assertEquals(2, grid1.getAdapter().getItemCount());
        assertEquals(1, grid2.getAdapter().getItemCount());
        assertEquals(7, ((GridLayoutManager) grid1.getLayoutManager()).getSpanCount());
        assertEquals(7, ((GridLayoutManager) grid2.getLayoutManager()).getSpanCount());
        assertTrue(ModuleCommentPut.input.hasFocus());

        // Closing, making a fresh module and opening twice more with only faceList1 must still
        // give two cells, so repeated opens neither duplicate nor drop faces.
        module.jsmethod_close(page.call("{}"));
        module = new ModuleCommentPut(page.webView);
        module.jsmethod_open(page.call("{\"faceList1\":\"test/faces.json\"}"));
        module.jsmethod_close(page.call("{}"));
        module.jsmethod_open(page.call("{\"faceList1\":\"test/faces.json\"}"));
        grid1 = page.container.getChildAt(1).findViewById(R.id.listView1);
        assertEquals(2, grid1.getAdapter().getItemCount());
    }

    @Test
    public void theButtonsSwitchTabsAndShowOrHideTheFacePanel() {
        // buttonChange1 shows the face panel and swaps itself for buttonChange2, which hides the
        // panel again at the end.
        click(R.id.buttonChange1);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.faceInner).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.buttonChange2).getVisibility());
        click(R.id.faceButtonSelectButton2);
        assertEquals(View.GONE, panel.findViewById(R.id.face_1).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.face_2).getVisibility());
        // The selected tab's layout turns light grey (0xFFF4F4F4) while the other goes white, and
        // only the chosen grid stays visible.
        assertEquals(0xFFF4F4F4, ((ColorDrawable) panel.findViewById(R.id.faceButtonSelectLayout2).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) panel.findViewById(R.id.faceButtonSelectLayout1).getBackground()).getColor());
        click(R.id.faceButtonSelectButton1);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.face_1).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.face_2).getVisibility());
        click(R.id.buttonChange2);
        assertEquals(View.GONE, panel.findViewById(R.id.faceInner).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.buttonChange1).getVisibility());
    }

    @Test
    public void aTappedFaceGoesInAtTheCursorAsAnImage() {
        click(R.id.buttonChange1);
        // Idling lays out the grid, so its child views exist before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        ModuleCommentPut.input.setText("xy");
        ModuleCommentPut.input.setSelection(1);
        ((RecyclerView) panel.findViewById(R.id.listView1)).getChildAt(1).performClick();
        // With "xy" and the cursor after x, tapping the second cell puts its code "[b]" between
        // the two letters, as one image span.
        assertEquals("x[b]y", ModuleCommentPut.input.getText().toString());
        assertEquals(1, spans());
    }

    @Test
    public void deleteRemovesAWholeKnownFaceOrOneCharacter() {
        // The cursor is at the end of "k[zz][a]" (length 8). The first delete drops all of "[a]"
        // because it is a known face, while "[zz]" is not a face, so each later delete removes one
        // character: "k[zz]" becomes "k[zz", then "k[z".
        ModuleCommentPut.input.setText("k[zz][a]");
        ModuleCommentPut.input.setSelection(8);
        click(R.id.delStrButton);
        assertEquals("k[zz]", ModuleCommentPut.input.getText().toString());
        click(R.id.delStrButton);
        assertEquals("k[zz", ModuleCommentPut.input.getText().toString());
        click(R.id.delStrButton);
        assertEquals("k[z", ModuleCommentPut.input.getText().toString());
    }

    @Test
    public void aPasteTurnsKnownFacesIntoImagesAndKeepsOtherText() {
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "[a]x[q][c]"));
        ModuleCommentPut.input.onTextContextMenuItem(android.R.id.paste);
        // The paste keeps every character, but only the known faces "[a]" and "[c]" become images;
        // "[q]" stays plain text, which gives two spans.
        assertEquals("[a]x[q][c]", ModuleCommentPut.input.getText().toString());
        assertEquals(2, spans());
    }

    @Test
    public void submitMakeValueCloseAndTheOutsideTap() {
        // makeValue with non-empty text shows subButton1 and hides subButton2, and with no text it
        // does the reverse.
        module.jsmethod_makeValue(page.call("{\"text\":\"hello\"}"));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.subButton1).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.subButton2).getVisibility());
        click(R.id.subButton1);
        // The submit button answers state sub together with the text given to makeValue.
        assertEquals("success {\"state\":\"sub\",\"text\":\"hello\"}", page.last());
        module.jsmethod_makeValue(page.call("{}"));
        assertEquals(View.GONE, panel.findViewById(R.id.subButton1).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.subButton2).getVisibility());

        // The close button and a tap on nullBox both answer close and take the panel off the
        // screen, while jsmethod_close only removes it.
        click(R.id.closeImageButton);
        assertEquals("success {\"state\":\"close\"}", page.last());
        assertNull(panel.getParent());

        // Calling open again makes a new page, module and panel, so each block checks a panel that
        // is still attached.
        open();
        click(R.id.nullBox);
        assertEquals("success {\"state\":\"close\"}", page.last());
        assertNull(panel.getParent());

        open();
        module.jsmethod_close(page.call("{}"));
        assertNull(panel.getParent());
    }
}
