/*
 * Checks the music notification that pusher posts. Before each test the static notifyOpenState is
 * cleared, a song and singer are pushed, and the looper idles. The notification is read under id
 * 5, and its RemoteViews are inflated into real views so their texts, visibility and clicks can be
 * checked. A local HTTP server supplies a cover with and without a known length. The other tests
 * cover setMusicInfo, pause, play and stop, closeNotify, the five-second timer, and the toast.
 */
package com.example.modulenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dorrobex.jpginfomanager.MainActivity;
import com.sun.net.httpserver.HttpServer;

import device.Page;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModuleNotificationTest {
    private Page page;
    private ModuleNotification module;
    private NotificationManager manager;
    private HttpServer server;

    @Before
    public void push() {
        // notifyOpenState is static and would carry over from an earlier test; clearing it gives
        // each test the same first push.
        ModuleNotification.notifyOpenState = false;
        page = new Page();
        module = new ModuleNotification(page.webView);
        manager = (NotificationManager) page.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        module.jsmethod_pusher(page.call("{\"musicName\":\"Song\",\"songer\":\"Singer\"}"));
        idle();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // The server is only made by the cover test, hence the null check.
            server.stop(0);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View shown(RemoteViews views) {
        // apply inflates the RemoteViews into an ordinary view tree, so the tests read text and
        // visibility and perform clicks as on normal views.
        return views.apply(page.activity, page.container);
    }

    private String text(RemoteViews views, int id) {
        return ((TextView) shown(views).findViewById(id)).getText().toString();
    }

    private Notification posted() {
        // Id 5 is the one every lookup here uses. It gives null once the notification has been
        // cancelled.
        return shadowOf(manager).getNotification(5);
    }

    private void tap(int id) {
        // Clicks on the small layout fire its pending intents, and idling lets the receivers run
        // before the answer is checked.
        shown(posted().contentView).findViewById(id).performClick();
        idle();
    }

    /** Serves a 120x60 PNG cover on 127.0.0.1, with its length or (chunked.png) without, and answers the address. */
    private String cover() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port, which the returned address then carries.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/chunked.png", exchange -> {
            // With a length of 0, HttpServer uses chunked transfer, so the cover comes without a
            // Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void pusherPostsAnOngoingNotificationWithBothLayoutsAndOnlyUpdatesTheTextsAfter() {
        // The first push answers success exactly once.
        assertEquals("[success {\"sub\":\"success\"}]", page.answers.toString());
        Notification notification = posted();
        // The notification must be ongoing and posted on a channel whose id is the app's package
        // name, and that channel must exist.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("com.dorrobex.jpginfomanager", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("com.dorrobex.jpginfomanager"));
        assertEquals("Song", text(notification.contentView, R.id.song_name));
        assertEquals("Singer", text(notification.bigContentView, R.id.auth_name));

        // A second pusher with only musicName adds no answer and changes just the song name; the
        // singer kept from the first push still shows in both layouts.
        module.jsmethod_pusher(page.call("{\"musicName\":\"Next\"}"));
        idle();
        assertEquals(1, page.answers.size());
        assertEquals("Next", text(posted().bigContentView, R.id.song_name));
        assertEquals("Singer", text(posted().contentView, R.id.auth_name));
    }

    @Test
    public void eachButtonReachesItsReceiver() {
        // Each button answers its own label through its receiver. The song name also starts
        // MainActivity, and close also cancels the notification.
        tap(R.id.leftButton);
        assertEquals("success {\"sub\":\"上一曲\"}", page.last());
        tap(R.id.rightClick);
        assertEquals("success {\"sub\":\"下一曲\"}", page.last());
        tap(R.id.playBtn);
        assertEquals("success {\"sub\":\"播放\\/暂停\"}", page.last());
        tap(R.id.song_name);
        assertEquals("success {\"sub\":\"打开APP\"}", page.last());
        assertEquals(MainActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.closeButton);
        assertEquals("success {\"sub\":\"关闭\"}", page.last());
        assertNull(posted());
    }

    @Test
    public void setMusicInfoPausedPlayAndStopChangeTheNotification() {
        // setMusicInfo changes the texts with no answer checked. Paused shows pauseBtn and hides
        // playBtn, play does the reverse, and stop answers the same label as the close button and
        // removes the notification.
        module.jsmethod_setMusicInfo(page.call("{\"musicName\":\"Other\",\"songer\":\"Band\"}"));
        assertEquals("Band", text(posted().contentView, R.id.auth_name));
        module.jsmethod_setMusicPaused(page.call("{}"));
        assertEquals("success {\"sub\":\"设置暂停\"}", page.last());
        View view = shown(posted().bigContentView);
        assertEquals(View.VISIBLE, view.findViewById(R.id.pauseBtn).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.playBtn).getVisibility());
        module.jsmethod_setMusicPlay(page.call("{}"));
        assertEquals("success {\"sub\":\"设置播放\"}", page.last());
        view = shown(posted().contentView);
        assertEquals(View.GONE, view.findViewById(R.id.pauseBtn).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.playBtn).getVisibility());
        module.jsmethod_setMusicStop(page.call("{}"));
        assertEquals("success {\"sub\":\"关闭\"}", page.last());
        assertNull(posted());
    }

    @Test
    public void closeNotifyCancelsAndTheNextPusherBuildsAnewSilently() {
        // After closeNotify the next pusher answers success again, starts no activity, and posts a
        // fresh notification with the new name.
        module.jsmethod_closeNotify(page.call("{}"));
        assertNull(posted());
        page.answers.clear();
        module.jsmethod_pusher(page.call("{\"musicName\":\"Again\"}"));
        idle();
        assertEquals("[success {\"sub\":\"success\"}]", page.answers.toString());
        assertNull(shadowOf(page.activity).getNextStartedActivity());
        assertEquals("Again", text(posted().contentView, R.id.song_name));
    }

    /** The cover that the posted notification shows once it is not that one; null after 2 s. */
    private Bitmap coverOtherThan(Bitmap old) throws InterruptedException {
        // Polls every 10 ms, up to 200 times, so it gives up after about 2 seconds.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            Drawable drawable = ((ImageView) shown(posted().bigContentView).findViewById(R.id.song_file)).getDrawable();
            Bitmap shown = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            // The bitmaps are compared by identity, so redrawing the same bitmap does not count as
            // a new cover.
            if (shown != null && shown != old) {
                return shown;
            }
        }
        return null;
    }

    @Test
    public void setMusicFileDownloadsTheCoverOrAnswersImgDownFailed() throws Exception {
        String address = cover();
        module.jsmethod_setMusicFile(page.call("{\"file\":\"" + address + "/cover.png\"}"));
        Bitmap shown = coverOtherThan(null);
        assertNotNull(shown);
        // The 120 by 60 cover is shown as 80 by 80, so the module scales every cover into a fixed
        // square.
        assertEquals(80, shown.getWidth());
        assertEquals(80, shown.getHeight());
        module.jsmethod_setMusicFile(page.call("{\"file\":\"" + address + "/chunked.png\"}"));
        // The chunked response must also load, giving a bitmap different from the first.
        assertNotNull(coverOtherThan(shown));

        // No context serves missing.png, so HttpServer answers 404 and the module must answer
        // imgDownFailed within 2 seconds.
        module.jsmethod_setMusicFile(page.call("{\"file\":\"" + address + "/missing.png\"}"));
        page.waitFor("success {\"sub\":\"imgDownFailed\"}", 2000);
    }

    @Test
    public void timeWhileAnswersEveryFiveSecondsUntilCleared() {
        page.answers.clear();
        module.jsmethod_timeWhile(page.call("{}"));
        idle();
        // timeWhile answers once at the start. Ten seconds of looper time add one answer every
        // five seconds, giving 1 + 2 = 3, and after clearTimeWhile another ten seconds add none.
        assertEquals("[success {\"state\":\"success\"}]", page.answers.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, page.answers.size());
        module.jsmethod_clearTimeWhile(page.call("{}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, page.answers.size());
    }

    @Test
    public void toastShowShowsTheTimeAndCloseLoadingLeavesThePage() {
        module.jsmethod_toastShow(page.call("{}"));
        // The toast is the fixed label followed by a date and time in the pattern year-month-day
        // hour:minute:second.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("我被执行了一次,时间是：\\d{4}-\\d+-\\d+ \\d+:\\d+:\\d+"));
        module.jsmethod_closeLoading(page.call("{}"));
        // closeLoading leaves the container with only its first child.
        assertEquals(1, page.container.getChildCount());
    }
}
