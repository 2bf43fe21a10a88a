package com.dalvaza.InstaBorder.model

/** One image overlay's corner radius and whether it is locked in place. */
class ImageSettingModel(var corner: Int, var isLock: Boolean)
