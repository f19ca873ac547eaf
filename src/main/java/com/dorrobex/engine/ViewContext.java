package com.dorrobex.engine;

import android.view.View;

import com.dorrobex.engine.style.ValueResolver;
import com.dorrobex.engine.util.ViewVisitor;
import com.dorrobex.engine.view.ViewAttrs;

/**
 * What the binder works in: the root of the views, the style sheet's resolver and the owner.
 */
public class ViewContext {

	private final View root;
	private final ValueResolver resolver;
	private final Object owner;
	/**
	 * One registry per context, and it searches only this context's root.
	 */
	private final ViewRegistry registry = new ViewRegistry();

	public ViewContext(View root, ValueResolver resolver, Object owner) {
		this.root = root;
		this.resolver = resolver;
		this.owner = owner;
	}

	public ValueResolver getResolver() {
		return resolver;
	}

	public ViewRegistry getViewRegistry() {
		return registry;
	}

	public Object getOwner() {
		return owner;
	}

	/** Finds the views under the root by the ids their keys were given. */
	public class ViewRegistry {

		/** The first view of the type, depth first, whose key has the id; null when none has. */
		public <T extends View> T findView(final String id, Class<T> type) {
			// A one-slot array, because the anonymous callback can only capture effectively final
			// locals.
			final Object[] found = new Object[1];
			ViewVisitor.visit(root, new ViewVisitor.ViewCallback<T>(type) {
				@Override
				public void onVisit(T view) {
					// Only the first match is kept, but the walk still visits the whole tree.
					// getKey also makes attributes for every view it passes.
					if (found[0] == null && id.equals(ViewAttrs.getKey(view).getId())) {
						found[0] = view;
					}
				}
			});
			// Casting null answers null when nothing matched.
			return type.cast(found[0]);
		}
	}
}
