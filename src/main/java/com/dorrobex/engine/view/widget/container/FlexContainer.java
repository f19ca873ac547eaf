package com.dorrobex.engine.view.widget.container;

/**
 * A container laid out by the flex keys of a style.
 * Implemented by the views that the engine's caller hands in.
 */
public interface FlexContainer {
}
