package com.dalvaza.InstaBorder.addView;

import java.io.Serializable;

/**
 * The settings of a text overlay, kept as its TextView's tag and passed to and from
 * AddTextActivity.
 */
public class tagSetGet implements Serializable {
    public String text = "";
    public String colorFirst = "#000000";
    public String colorSecond = "#000000";
    public int colorBackground;
    public int size = 30;
    public int opactiy = 100;
    public String font;
    public int shadowRadius;
    public int shadowPosition;
}
