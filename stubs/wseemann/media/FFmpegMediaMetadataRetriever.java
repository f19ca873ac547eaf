/*
 * Replacement for FFmpegMediaMetadataRetriever (wseemann.media), whose served AAR carries only
 * Android devices' native libraries: only the members the modules call, handing the decoding on
 * to org.jcodec for MP4/H.264 files.
 */
package wseemann.media;

import android.graphics.Bitmap;

import java.io.File;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

public class FFmpegMediaMetadataRetriever {

	public static final String METADATA_KEY_DURATION = "duration";
	public static final int OPTION_CLOSEST = 3;

	private File file;
	private DemuxerTrackMeta meta;

	/** Throws IllegalArgumentException for a file it cannot read as a video. */
	public void setDataSource(String path) {
		try (FileChannelWrapper channel = NIOUtils.readableChannel(new File(path))) {
			meta = FrameGrab.createFrameGrab(channel).getVideoTrack().getMeta();
			file = new File(path);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The duration in milliseconds; null for any other key. */
	public String extractMetadata(String key) {
		// Only duration is answered; the library also answers other keys, such as title.
		return METADATA_KEY_DURATION.equals(key) ? String.valueOf(Math.round(meta.getTotalDuration() * 1000)) : null;
	}

	/** The frame closest to the time, as an ARGB bitmap; null past the video's end or when it cannot be decoded. */
	public Bitmap getFrameAtTime(long timeUs, int option) {
		// The option is ignored, always giving the closest frame, unlike the library's sync
		// options.
		if (timeUs > meta.getTotalDuration() * 1e6) {
			return null;
		}
		int frames = meta.getTotalFrames();
		int frame = (int) Math.round(timeUs / 1e6 * frames / meta.getTotalDuration());
		try (FileChannelWrapper channel = NIOUtils.readableChannel(file)) {
			Picture rgb = toRgb(FrameGrab.createFrameGrab(channel).seekToFramePrecise(Math.max(0, Math.min(frame, frames - 1))).getNativeFrame());
			int width = rgb.getWidth();
			int[] pixels = new int[width * rgb.getHeight()];
			byte[] data = rgb.getPlaneData(0);
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = 0xFF000000 | (data[3 * i] + 128) << 16 | (data[3 * i + 1] + 128) << 8 | (data[3 * i + 2] + 128);
			}
			return Bitmap.createBitmap(pixels, width, rgb.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Lets go of the video; the retriever is not used after this. */
	public void release() {
		file = null;
		meta = null;
	}

	/** A decoded picture in RGB, cropped to its visible size. */
	private static Picture toRgb(Picture picture) {
		Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
		rgb.setCrop(picture.getCrop());
		return rgb.cropped();
	}
}
