package com.dorrobex.engine.style.state;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bindings told when a view's state changes.
 */
public class ViewBindingRegistry {

	public interface BindingCallback {
		void onStateChanged(int index);
	}

	/**
	 * Static, so it is shared by every view and context, and nothing removes a callback. A
	 * callback may register during a notification.
	 */
	private static final List<BindingCallback> callbacks = new CopyOnWriteArrayList<BindingCallback>();

	public static void register(BindingCallback callback) {
		callbacks.add(callback);
	}

	/** Tells every registered binding that the state of that index changed. */
	public static void notifyStateChanged(int index) {
		for (BindingCallback callback : callbacks) {
			// Every binding hears every change; only the index is passed, not the view.
			callback.onStateChanged(index);
		}
	}
}
