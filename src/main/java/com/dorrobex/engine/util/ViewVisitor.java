package com.dorrobex.engine.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view and its descendants depth first.
 */
public class ViewVisitor {

	/** Called for each visited view that is an instance of the given class. */
	public abstract static class ViewCallback<T> {
		private final Class<T> type;

		public ViewCallback(Class<T> type) {
			this.type = type;
		}

		public abstract void onVisit(T view);
	}

	public static <T> void visit(View view, ViewCallback<T> callback) {
		// A null view is no instance, so nothing is visited.
		if (callback.type.isInstance(view)) {
			callback.onVisit(callback.type.cast(view));
		}
		// A parent is visited before its children, and children go in index order.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visit(group.getChildAt(i), callback);
			}
		}
	}
}
