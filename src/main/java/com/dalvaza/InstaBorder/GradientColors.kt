package com.dalvaza.InstaBorder

import com.dalvaza.InstaBorder.model.GradientColor

/** The preset colours and gradients offered after the picker cell. */
fun loadGradient(): ArrayList<GradientColor> = arrayListOf(
    GradientColor("#FFFFFF", "#FFFFFF"),
    GradientColor("#000000", "#000000"),
    GradientColor("#F44336", "#F44336"),
    GradientColor("#2196F3", "#2196F3"),
    GradientColor("#4CAF50", "#4CAF50"),
    GradientColor("#FFEB3B", "#FFEB3B"),
    GradientColor("#833AB4", "#FD1D1D"),
    GradientColor("#FF5F6D", "#FFC371"),
    GradientColor("#2193B0", "#6DD5ED"),
    GradientColor("#11998E", "#38EF7D"),
    GradientColor("#FC466B", "#3F5EFB"),
    GradientColor("#F7971E", "#FFD200"),
    GradientColor("#232526", "#414345")
)
