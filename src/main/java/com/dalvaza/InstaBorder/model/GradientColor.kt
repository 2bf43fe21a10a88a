package com.dalvaza.InstaBorder.model

/** Two colours as "#RRGGBB": the first at the top, the second at the bottom. */
class GradientColor(val firstColor: String, val secondColor: String)
