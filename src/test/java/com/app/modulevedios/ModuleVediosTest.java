/*
 * Tests the video module's script methods against MP4 clips built with jcodec, checking the
 * answers sent to a simulated page and the files written. Setup makes a 2 s, 64x48 clip that is
 * red in its first half and green in its second, so the color of a decoded frame shows the time it
 * came from. Metadata that the emulated retriever cannot read from a file is registered through
 * Robolectric's shadow before the calls that need it. Answers from background work are awaited
 * with waitFor.
 */
package com.app.modulevedios;

import static device.Page.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import device.Page;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class ModuleVediosTest {
    private Page page;
    private ModuleVedios module;
    private File dir;
    private String clip;

    /** A 2 s MP4 at 10 frames a second, 64x48: red for the first second, green for the next. */
    @Before
    public void makeClip() throws Exception {
        page = new Page();
        module = new ModuleVedios(page.webView);
        dir = page.activity.getFilesDir();
        clip = clip("clip.mp4", new Rational(10, 1), 20);
    }

    /** An MP4 of 64x48 frames at that rate: red for the first half of them, green for the rest. */
    private String clip(String name, Rational fps, int frames) throws Exception {
        File file = new File(dir, name);
        try (FileChannelWrapper out = NIOUtils.writableChannel(file)) {
            SequenceEncoder encoder = SequenceEncoder.createWithFps(out, fps);
            for (int i = 0; i < frames; i++) {
                Picture picture = Picture.create(64, 48, ColorSpace.RGB);
                byte[] data = picture.getPlaneData(0);
                // Steps three bytes at a time, one R, G, B triple per pixel of the single RGB
                // plane.
                for (int p = 0; p < data.length; p += 3) {
                    // jcodec keeps samples as signed bytes shifted down by 128, so 127 is full
                    // intensity and -128 is none. The first half of the frames is pure red (255,
                    // 0, 0) and the rest pure green (0, 255, 0).
                    data[p] = (byte) (i < frames / 2 ? 127 : -128);
                    data[p + 1] = (byte) (i < frames / 2 ? -128 : 127);
                    data[p + 2] = -128;
                }
                encoder.encodeNativeFrame(picture);
            }
            encoder.finish();
        }
        return file.getPath();
    }

    /**
     * True when the wanted channel (red, or green when red is false) is above 200 and the other is
     * below 60, leaving room for codec and JPEG loss; blue is not checked.
     */
    private static boolean reddish(int pixel, boolean red) {
        int want = red ? Color.red(pixel) : Color.green(pixel);
        int other = red ? Color.green(pixel) : Color.red(pixel);
        return want > 200 && other < 60;
    }

    @Test
    public void compressVedioReEncodesAtHalfTheSizeWithProgress() throws Exception {
        String out = new File(dir, "small.mp4").getPath();
        module.jsmethod_compressVedio(page.call("{\"path\":\"" + clip + "\",\"compressVideoPath\":\"" + out + "\"}"));
        // Compression runs off the calling thread; waiting for success first makes sure all the
        // progress answers below are in.
        page.waitFor(answer("success", ""), 10000);
        assertEquals(answer("start", ""), page.answers.get(0));
        // With 20 frames, index 1 holds the first 5.0 step and index 20 the last, 100.0.
        assertEquals(answer("progress", "5.0"), page.answers.get(1));
        assertEquals(answer("progress", "100.0"), page.answers.get(20));
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(out)));
        assertEquals(20, grab.getVideoTrack().getMeta().getTotalFrames());
        Picture frame = grab.getNativeFrame();
        // Half the 64x48 source in each dimension.
        assertEquals(32, frame.getCroppedWidth());
        assertEquals(24, frame.getCroppedHeight());
    }

    @Test
    public void compressVedioAnswersErrorsForParamsOrSourceAndFailedForANonVideo() throws Exception {
        String out = new File(dir, "small.mp4").getPath();
        // A missing compressVideoPath or a missing source is answered at once, so last() is read
        // without waiting; a file that exists but is not a video fails later on the worker.
        module.jsmethod_compressVedio(page.call("{\"path\":\"" + clip + "\"}"));
        assertEquals(answer("error", "参数不对"), page.last());
        module.jsmethod_compressVedio(page.call("{\"path\":\"/no/clip.mp4\",\"compressVideoPath\":\"" + out + "\"}"));
        assertEquals(answer("error", "视频文件不存在"), page.last());
        File text = new File(dir, "notes.mp4");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a video");
        }
        module.jsmethod_compressVedio(page.call("{\"path\":\"" + text + "\",\"compressVideoPath\":\"" + out + "\"}"));
        page.waitFor(answer("failed", ""), 10000);
    }

    @Test
    public void getVediosInfoTellsLandscapeFromPortrait() throws Exception {
        // The shadow retriever knows only what is registered for this path. 1920x1080 is wider
        // than tall and answered with org 1; registering the width again as 720 makes it portrait,
        // org 2.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        module.jsmethod_getVediosInfo(page.call("{\"path\":\"" + clip + "\"}"));
        // infos is a JSON string nested inside the answer, hence the doubled escaping.
        page.waitFor("success {\"state\":\"success\",\"infos\":\"{\\\"width\\\":1920,\\\"height\\\":1080,\\\"org\\\":1}\"}", 10000);
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        module.jsmethod_getVediosInfo(page.call("{\"path\":\"" + clip + "\"}"));
        page.waitFor("success {\"state\":\"success\",\"infos\":\"{\\\"width\\\":720,\\\"height\\\":1080,\\\"org\\\":2}\"}", 10000);
        module.jsmethod_getVediosInfo(page.call("{\"path\":\"" + new File(dir, "none.mp4") + "\"}"));
        page.waitFor(answer("error", ""), 10000);
    }

    @Test
    public void getVediosDurationsAnswersSecondsOrAnError() {
        // 2500 ms is answered as 2, so the duration is cut to whole seconds, not rounded.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        module.jsmethod_getVediosDurations(page.call("{\"path\":\"" + clip + "\"}"));
        assertEquals(answer("success", "2"), page.last());
        module.jsmethod_getVediosDurations(page.call("{\"path\":\"/no/clip.mp4\"}"));
        // An unknown path is still answered through success, with state error inside.
        assertTrue(page.last(), page.last().startsWith("success {\"state\":\"error\""));
    }

    @Test
    public void getVedioSizeAnswersMegabytesOrAnError() throws Exception {
        File big = new File(dir, "big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 1572864 bytes is 1.5 MiB; the extra 5000 bytes add about 0.005 MB, too little to
            // change the two-decimal answer 1.50.
            file.setLength(1572864 + 5000);
        }
        module.jsmethod_getVedioSize(page.call("{\"path\":\"" + big + "\"}"));
        assertEquals(answer("success", "1.50"), page.last());
        module.jsmethod_getVedioSize(page.call("{\"path\":\"/no/clip.mp4\"}"));
        assertEquals(answer("error", "视频文件不存在"), page.last());
        module.jsmethod_getVedioSize(page.call("{}"));
        assertEquals(answer("error", "参数不对"), page.last());
    }

    @Test
    public void getSelectVedioCoverSavesTheFrameAtTheTime() throws Exception {
        String cover = new File(dir, "cover.jpg").getPath();
        // At 1.5 s the clip is in its green second; at 5 s, past the 2 s end, no frame is found
        // and failed is answered.
        module.jsmethod_getSelectVedioCover(page.call("{\"path\":\"" + clip + "\",\"coverPath\":\"" + cover + "\",\"duration\":1.5}"));
        page.waitFor(answer("getSuccess", cover), 10000);
        Bitmap bitmap = BitmapFactory.decodeFile(cover);
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
        assertTrue(reddish(bitmap.getPixel(30, 20), false));
        module.jsmethod_getSelectVedioCover(page.call("{\"path\":\"" + clip + "\",\"coverPath\":\"" + cover + "\",\"duration\":5}"));
        page.waitFor(answer("failed", " ，请稍后再试"), 10000);
        module.jsmethod_getSelectVedioCover(page.call("{\"path\":\"" + clip + "\"}"));
        assertEquals(answer("error", "参数不能为空"), page.last());
    }

    @Test
    public void getPicsListsForCoversSavesFourSmallFramesAcrossTheClip() throws Exception {
        // With maxPx 40, the 64x48 frames come out 32x24; the four frames spread over the clip, so
        // the first two are red and the last two green.
        module.jsmethod_getPicsListsForCovers(page.call("{\"path\":\"" + clip + "\",\"maxPx\":40}"));
        String folder = Environment.getExternalStorageDirectory() + "/caches/";
        for (int i = 0; i < 4; i++) {
            String path = folder + "jxbzVedioTmpCache_" + i + ".jpg";
            page.waitFor(answer("getSuccess", path + "," + i), 10000);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            assertEquals(32, bitmap.getWidth());
            assertEquals(24, bitmap.getHeight());
            assertTrue(reddish(bitmap.getPixel(10, 10), i < 2));
        }
        page.answers.clear();
        // A rate of 1/1200 fps makes each of the three frames last 20 minutes, an hour in all.
        // Only frame 0 is red, so the cover for index 3 is green.
        String hour = clip("hour.mp4", new Rational(1, 1200), 3);
        module.jsmethod_getPicsListsForCovers(page.call("{\"path\":\"" + hour + "\",\"maxPx\":40}"));
        page.waitFor(answer("getSuccess", folder + "jxbzVedioTmpCache_3.jpg,3"), 10000);
        assertTrue(reddish(BitmapFactory.decodeFile(folder + "jxbzVedioTmpCache_3.jpg").getPixel(10, 10), false));
    }
}
