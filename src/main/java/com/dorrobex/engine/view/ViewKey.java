package com.dorrobex.engine.view;

/**
 * A view's tag name and id, as a style sheet names it.
 */
public class ViewKey {

	private final String tagName;
	private String id;

	public ViewKey(String tagName) {
		this.tagName = tagName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getTagName() {
		return tagName;
	}

	/** The tag name, or tagName#id once an id is set. */
	public String getName() {
		// "textview" with id "title" gives "textview#title". An empty id counts as none.
		return id == null || id.isEmpty() ? tagName : tagName + "#" + id;
	}
}
