package device;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's MediaRecorder, as Robolectric's, but refusing a new audio source once it is set up,
 * recording or released, as a device does. Registered in robolectric.properties.
 */
@Implements(MediaRecorder.class)
public class MediaRecorderShadow extends ShadowMediaRecorder {

	@Implementation
	protected void setAudioSource(int audioSource) {
		// Only idle or initialized may take a source again; this relies on later states having
		// higher numbers.
		if (getState() > STATE_INITIALIZED) {
			throw new IllegalStateException("setAudioSource called in state " + getState());
		}
		super.setAudioSource(audioSource);
	}
}
