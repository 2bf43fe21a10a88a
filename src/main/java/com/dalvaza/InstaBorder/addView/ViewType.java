/*
 * Names the overlay kinds; getLayout inflates views only for TEXT and IMAGE.
 */
package com.dalvaza.InstaBorder.addView;

public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI,
    FRAME,
    LAYOUT,
}
