/*
 * Re-encodes a video on a new thread: each decoded frame is converted to RGB, shrunk to half size
 * by averaging 2x2 pixel blocks, and fed to an H.264 sequence encoder. The encoder's frame rate
 * comes from the source's frame count and duration. The listener hears onStart, then onProgress
 * after each frame, then onSuccess once the encoder is finished, or onFail if anything throws; all
 * of these arrive on the worker thread.
 */
package com.app.modulevedios;

import java.io.File;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

/**
 * Re-encodes a video at low quality: every frame at half its width and height, as MP4/H.264.
 */
public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * Runs on its own thread: onStart, onProgress as each frame is done (up to 100), then
     * onSuccess, or onFail on any failure.
     */
    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                try (FileChannelWrapper channel = NIOUtils.readableChannel(new File(srcPath))) {
                    FrameGrab grab = FrameGrab.createFrameGrab(channel);
                    DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
                    int frames = meta.getTotalFrames();
                    SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(new File(destPath),
                            Math.max(1, (int) Math.round(frames / meta.getTotalDuration())));
                    Picture picture;
                    int done = 0;
                    while ((picture = grab.getNativeFrame()) != null) {
                        encoder.encodeNativeFrame(half(picture));
                        // Progress is in percent after each frame: frame 150 of 300 gives 50.0.
                        listener.onProgress(100f * ++done / frames);
                    }
                    // Finishing writes out the rest of the MP4 file, so success is reported only
                    // after it.
                    encoder.finish();
                    listener.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail();
                }
            }
        }).start();
    }

    /** The decoded picture in RGB at half its width and height (even), each pixel the mean of four. */
    private static Picture half(Picture picture) {
        Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        // Halves the cropped size and clears the low bit to keep it even: 1302 gives 651, then
        // 650.
        int width = picture.getCroppedWidth() / 2 & ~1;
        int height = picture.getCroppedHeight() / 2 & ~1;
        Picture half = Picture.create(width, height, ColorSpace.RGB);
        byte[] from = rgb.getPlaneData(0);
        byte[] to = half.getPlaneData(0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int c = 0; c < 3; c++) {
                    // Rows in the full RGB plane are rgb.getWidth() pixels of 3 bytes each. Output
                    // pixel (x, y) therefore reads source pixels (2x, 2y) and (2x+1, 2y) from top,
                    // and the same pair one row lower from bottom; with width 8, x=2, y=1 and c=0,
                    // top is 60 and bottom is 84.
                    int top = (2 * y * rgb.getWidth() + 2 * x) * 3 + c;
                    int bottom = top + rgb.getWidth() * 3;
                    to[(y * width + x) * 3 + c] = (byte) ((from[top] + from[top + 3] + from[bottom] + from[bottom + 3]) / 4);
                }
            }
        }
        return half;
    }
}
