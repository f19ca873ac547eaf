package device;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's Toast, as Robolectric's, but taking null text as a device does (the modules make
 * their toasts with null text and set it afterwards). Registered in robolectric.properties.
 */
@Implements(Toast.class)
public class ToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// Null becomes empty text; any other text passes to Robolectric unchanged.
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}
