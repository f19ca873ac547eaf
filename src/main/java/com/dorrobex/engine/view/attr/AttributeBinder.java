/*
 * Turns a script attribute object into effects on an Android view. apply handles structural keys
 * itself: parent, id, class, tagName, style, name, data-*, scope*, enabled, disabled and hidden.
 * It collects every other value into a new object. Style lookups by tag, id or class resolve
 * through the context's ValueResolver and are fed back into apply recursively, and their results
 * are merged into that collected object. The object then passes through the fixed handler chain
 * built in the constructor, in order. Resolved styles also register callbacks so that
 * state-indexed styles are applied when the registry reports a state change.
 */
package com.dorrobex.engine.view.attr;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorrobex.engine.ScriptObject;
import com.dorrobex.engine.ViewContext;
import com.dorrobex.engine.util.ViewVisitor;
import com.dorrobex.engine.style.ResolvedValue;
import com.dorrobex.engine.style.StringSplitter;
import com.dorrobex.engine.style.ValueResolver;
import com.dorrobex.engine.style.state.ViewBindingRegistry;
import com.dorrobex.engine.style.state.ViewStateApplier;
import com.dorrobex.engine.view.ViewAttrs;
import com.dorrobex.engine.view.ViewKey;
import com.dorrobex.engine.view.widget.container.ChildrenAware;
import com.dorrobex.engine.view.widget.container.FlexContainer;
import com.dorrobex.engine.view.widget.container.NoChildView;
import com.dorrobex.engine.view.widget.container.ParentContainer;
import com.deepe.common.convert.BooleanParser;
import com.deepe.common.text.TextCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AttributeBinder extends AttributeHandler {

	private ValueResolver resolver;
	private List<AttributeHandler> handlers;

	public AttributeBinder(ViewContext context) {
		super(context);
		this.resolver = context.getResolver();
		initHandlers();
	}

	/**
	 * Accepts a ScriptObject or a string parsed by ValueResolver.parse; any other type, or a
	 * failed parse, yields null. The object gets this binder's owner before being applied
	 * recursively, so a style attribute contributes whatever apply returns for it.
	 */
	private Object resolveValue(View v, Object obj) {
		if (obj == null) return null;
		ScriptObject so = null;
		if (obj instanceof ScriptObject) {
			so = (ScriptObject) obj;
		} else if (obj instanceof String) {
			so = ValueResolver.parse(obj.toString());
		}
		if (so != null) {
			so.setOwner(getOwner());
			return apply(v, so);
		} else {
			return null;
		}
	}

	/**
	 * Resolves the style for the view's current tag name combined with the requested one and
	 * applies it. State callbacks are registered whenever a resolved value exists, even if it has
	 * no base style.
	 */
	private Object lookupAttribute(View v, String tagName) {
		String raw = ViewAttrs.getTagName(v);
		ResolvedValue rv = resolver.resolveTag(raw, tagName);
		ScriptObject rso = null;
		if (rv != null) {
			rso = rv.getStyle();
		}
		ScriptObject p = null;
		if (rso != null) {
			p = apply(v, rso);
		}
		bindCallbacks(v, rv);
		return p;
	}

	/**
	 * The return value is what apply merges: a ScriptObject is merged key by key, any other
	 * non-null value is stored under k, and null means the key was consumed here. Keys not handled
	 * here fall through as their raw value, and a nested object under a key other than text
	 * returns the whole source object.
	 */
	private Object applyAttribute(final View v, final String k, ScriptObject so) {
		switch (k) {
		case "tagName":
			return lookupAttribute(v, so.optString("tagName"));
		case "parent":
			handleParent(v, so);
			return null;
		case "tapmode":
			handleTapMode(v, so);
			return null;
		case "name":
			return handleName(v, so);
		case "id":
			return lookupIdAttribute(v, so.optString("id"));
		case "class":
			return lookupClassAttribute(v, so.optString("class"));
		case "hidden":
			handleHidden(v, so);
			return null;
		case "style":
			return resolveValue(v, so.opt("style"));
		case "enabled":
			handleEnabled(v, so);
			return null;
		case "disabled":
			handleDisabled(v, so);
			return null;
		}
		if (k.startsWith("data-")) {
			handleData(v, k, so);
			return null;
		}
		// Any key starting with scope, not only scope itself, stores the full key on the view.
		if (k.startsWith("scope")) {
			handleScope(v, k, so);
			return null;
		}
		Object obj = so.opt(k);
		if (obj instanceof ScriptObject) {
			// XXX: 文本不能为对象
			if ("text".equals(k)) {
				obj = "[object]";
			} else {
				obj = so;
			}
		}
		return obj;
	}

	/**
	 * ParentContainer is checked before ViewGroup, so a parent implementing both gets removeChild
	 * rather than removeView; a view with no parent is left untouched.
	 */
	private void detachFromParent(View v) {
		ViewParent p = v.getParent();
		if (p != null) {
			if (p instanceof ParentContainer) {
				((ParentContainer) p).removeChild(v);
			} else if (p instanceof ViewGroup) {
				((ViewGroup) p).removeView(v);
			}
		}
	}

	private void applyIndexedState(View v, int index, ScriptObject rso) {
		if (rso != null) {
			ViewStateApplier.applyState(v, index, rso);
		}
	}

	/**
	 * A null resolved value registers nothing. Otherwise, for each state index the registry
	 * reports, the matching state style is fetched and applied to this view if present.
	 */
	private void bindCallbacks(final View v, final ResolvedValue resolved) {
		if (resolved == null) return;
		ViewBindingRegistry.register(new ViewBindingRegistry.BindingCallback() {
			@Override
			public void onStateChanged(int index) {
				ScriptObject rso = resolved.getStateStyle(index);
				applyIndexedState(v, index, rso);
			}
		});
	}

	/**
	 * A parent id missing from the view registry throws. A negative index appends the view, while
	 * zero or more inserts it at that position, e.g. 0 makes it the first child.
	 */
	private void attachToParent(View v, String id, int index) {
		ViewGroup p = context.getViewRegistry().findView(id, ViewGroup.class);
		if (p == null) {
			throw new RuntimeException("Can not find view parent with id " + id + " for view " + v);
		}
		if (index >= 0) {
			p.addView(v, index);
		} else {
			p.addView(v);
		}
	}

	/**
	 * The disabled flag is set through the negated state_enabled id when enabled is false, then
	 * setEnabled is called on each view ViewVisitor reports for v.
	 */
	private void setEnabledState(final View v, final boolean enabled) {
		applyStateFlag(v, !enabled, -android.R.attr.state_enabled);
		ViewVisitor.visit(v, new ViewVisitor.ViewCallback<View>(View.class) {
			@Override
			public void onVisit(View child) {
				child.setEnabled(enabled);
			}
		});
	}

	private void applyStateFlag(View v, boolean flag, int id) {
		ViewStateApplier.setStateFlag(context, v, flag, id);
	}

	/**
	 * For FlexContainer views the container style is applied first and the general style's result
	 * is merged into it with putAll, so on a shared key the general style wins. If only one yields
	 * a result, that one is returned.
	 */
	private Object lookupClassAttribute(View v, String classNames) {
		if (TextUtils.isEmpty(classNames)) return null;
		String[] list = StringSplitter.split(classNames);
		ScriptObject p = null;
		String raw = ViewAttrs.getTagName(v);
		ResolvedValue scoped = resolver.resolveClasses(raw, list);
		if (v instanceof FlexContainer) {
			ScriptObject containerStyle = null;
			if (scoped != null) {
				containerStyle = scoped.getContainerStyle();
			}
			if (containerStyle != null) {
				p = apply(v, containerStyle);
			}
		}
		ScriptObject style = null;
		if (scoped != null) {
			style = scoped.getStyle();
		}
		if (style != null) {
			ScriptObject tmp = apply(v, style);
			if (p != null && tmp != null) {
				p.putAll(tmp);
			} else {
				p = tmp;
			}
		}
		bindCallbacks(v, scoped);
		return p;
	}

	/**
	 * Detaching always happens first, so an empty parent or "$remove" simply removes the view, and
	 * NoChildView views are never reattached. The index defaults to -1, meaning append.
	 */
	private void handleParent(View v, ScriptObject so) {
		detachFromParent(v);
		if (v instanceof NoChildView) {
			return;
		}
		String parent = so.optString("parent");
		if (TextCheck.isEmpty(parent) || "$remove".equals(parent)) {
			return;
		}
		int index = so.optInt("index", -1);
		attachToParent(v, parent, index);
		ScriptObject elements = so.optObject("elements");
		ViewAttrs.setElements(v, elements);
		// 将元素属性同步给子组件
		if (v instanceof ChildrenAware) {
			((ChildrenAware) v).setElements(elements);
		}
	}

	private void handleData(View v, String k, ScriptObject so) {
		// The five-character "data-" prefix is stripped, e.g. "data-id" is stored as "id".
		ViewAttrs.setData(v, k.substring(5), so.opt(k));
	}

	/**
	 * Returning the name lets apply also place it under "name" in the object handed to the handler
	 * chain.
	 */
	private Object handleName(View v, ScriptObject so) {
		String name = so.optString("name");
		if (name != null) {
			ViewAttrs.setName(v, name);
		}
		return name;
	}

	/**
	 * The id is set on the view's key before the key's name is read and passed with the id to
	 * resolveId.
	 */
	private Object lookupIdAttribute(View v, String id) {
		ViewKey key = ViewAttrs.getKey(v);
		key.setId(id);
		String raw = key.getName();
		ResolvedValue resolved = resolver.resolveId(raw, id);
		ScriptObject p = null;
		ScriptObject rso = null;
		if (resolved != null) {
			rso = resolved.getStyle();
		}
		if (rso != null) {
			p = apply(v, rso);
		}
		bindCallbacks(v, resolved);
		return p;
	}

	private void handleScope(View v, String k, ScriptObject so) {
		ViewAttrs.setScope(v, k);
	}

	/**
	 * Order matters: apply passes each handler the object returned by the one before it.
	 */
	private void initHandlers() {
		handlers = new ArrayList<AttributeHandler>();
		handlers.add(new ListAttributeHandler(context));
		handlers.add(new LayoutAttributeHandler(context));
		handlers.add(new EventAttributeHandler(context));
		handlers.add(new TextAttributeHandler(context));
		handlers.add(new ChildAttributeHandler(context));
		handlers.add(new ScrollAttributeHandler(context));
		handlers.add(new StyleAttributeHandler(context));
		handlers.add(new ImageAttributeHandler(context));
	}

	private void handleEnabled(View v, ScriptObject so) {
		Boolean enabled = so.optBoolean("enabled");
		if (enabled != null) {
			setEnabledState(v, enabled);
		}
	}

	private void handleDisabled(View v, ScriptObject so) {
		// Parsed with BooleanParser from the raw value rather than optBoolean, then inverted, so
		// disabled true means enabled false.
		Boolean disabled = BooleanParser.toBoolean(so.opt("disabled"));
		if (disabled != null) {
			setEnabledState(v, !disabled);
		}
	}

	/**
	 * A null value leaves both the stored hidden flag (1 or 0) and the visibility unchanged.
	 */
	private void handleHidden(View v, ScriptObject so) {
		Boolean hidden = so.optBoolean("hidden");
		if (hidden != null) {
			if (hidden) {
				getViewState(v).setHidden(1);
				v.setVisibility(View.GONE);
			} else {
				getViewState(v).setHidden(0);
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	private void handleTapMode(View v, ScriptObject so) {}

	/*
	 * if the attributes contains 'parent', then just set parent and do
	 * nothing, after that, the rest attributes will be ignored.
	 */
	@Override
	public final ScriptObject apply(View v, ScriptObject so) {
		// Empty input returns null without touching the view.
		if (so.isEmpty()) return null;

		Set<String> keys = so.keySet();
		if (keys.contains("parent")) {
			applyAttribute(v, "parent", so);
			return null;
		}

		// Results go into a fresh object from createEmpty, so the source object is not changed by
		// the merging below.
		ScriptObject rso = so.createEmpty();
		for (String k : keys) {
			Object obj = applyAttribute(v, k, so);
			if (obj != null) {
				if (obj instanceof ScriptObject) {
					rso.putAll((ScriptObject) obj);
				} else {
					rso.put(k, obj);
				}
			}
		}

		if (rso.isEmpty()) {
			return null;
		}

		// A null result skips every remaining handler and apply returns null. An empty result
		// returns null at once.
		for (AttributeHandler handler : handlers) {
			if (rso != null && !rso.isEmpty()) {
				rso = handler.apply(v, rso);
			}
			if (rso != null && rso.isEmpty()) {
				return null;
			}
		}
		return rso;
	}

}
