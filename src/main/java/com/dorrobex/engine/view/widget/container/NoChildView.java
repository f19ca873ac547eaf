package com.dorrobex.engine.view.widget.container;

/**
 * A view that is never attached to a parent by a binding.
 * Implemented by the views that the engine's caller hands in.
 */
public interface NoChildView {
}
