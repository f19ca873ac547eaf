package device;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import org.jcodec.containers.mp4.MP4Util;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's MediaPlayer, as Robolectric's, but reading a file path as a device does: an MP4
 * file plays for the length its movie box gives; a missing file or one that is no MP4 throws
 * IOException. Registered in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class MediaPlayerShadow extends ShadowMediaPlayer {

	@Implementation
	protected void setDataSource(String path) throws IOException {
		MovieBox movie;
		try {
			movie = MP4Util.parseMovie(new File(path));
		} catch (RuntimeException e) {
			// Wrapped so a caller gets IOException, as from a device, not an unchecked error.
			throw new IOException(e);
		}
		if (movie == null) {
			throw new IOException("no media in " + path);
		}
		// Registered before super.setDataSource, which fails for a source without media info.
		// Ticks times 1000 before dividing: 90000 at timescale 600 gives 150000 ms.
		addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) (movie.getDuration() * 1000 / movie.getTimescale()), 0));
		super.setDataSource(path);
	}
}
