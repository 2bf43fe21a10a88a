/*
 * Shows a bottom sheet for one image's settings: it edits the corner value and lock state, or
 * deletes the image, and reports each change at once through ItemClickListener. It starts from the
 * ImageSettingModel passed in, with its corner on the seek bar and label and its isLock on the
 * switch. Delete calls setImageDelete and then closes the sheet, while OK only closes it. The
 * no-argument constructor plugs in empty callbacks, and onCreate closes any sheet rebuilt from
 * saved state, so such a sheet never reports changes.
 */
package com.dalvaza.InstaBorder

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalvaza.InstaBorder.model.ImageSettingModel

class ImageCornerBottomSheetDialog(
    var itemlistener: ItemClickListener,
    var mImageSettingModel: ImageSettingModel
) : BottomSheetDialogFragment() {

    /**
     * The framework re-creates a shown sheet through this after a rotation or a process restore.
     * The image that it was opened for is not re-created, so such a sheet closes in onCreate.
     */
    constructor() : this(object : ItemClickListener {
        // Every callback is empty, so a sheet built through this constructor reports nothing to
        // any caller.
        override fun setImageDelete() {}
        override fun setCorner(value: Int) {}
        override fun isLock(isLock: Boolean) {}
    }, ImageSettingModel(0, false))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A newly shown sheet gets null here, so only a sheet rebuilt from saved state is closed.
        if (savedInstanceState != null) dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // The view holding the inflated layout is made transparent, so only the layout's own
        // background shows.
        val contentView = View.inflate(context, R.layout.image_corner_setting, null)
        dialog.setContentView(contentView)

        (contentView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the XML layout for this dialog
        return inflater.inflate(R.layout.image_corner_setting, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Max is set before progress because the default maximum is 100, so a corner of 150 would
        // otherwise be clamped to 100.
        requireView().findViewById<SeekBar>(R.id.imageCornerTextSizeSeekbar).max = 200
        requireView().findViewById<SeekBar>(R.id.imageCornerTextSizeSeekbar).progress = mImageSettingModel.corner
        requireView().findViewById<TextView>(R.id.imageCornerPaddingProgressText).text = mImageSettingModel.corner.toString()

        // The listener is attached after the starting progress is set, so the initial corner is
        // not sent back to the caller.
        requireView().findViewById<SeekBar>(R.id.imageCornerTextSizeSeekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seek: SeekBar, value: Int, usr: Boolean) {
                // Only user drags are reported, and the corner value goes out through setCorner.
                if (usr){
                    requireView().findViewById<TextView>(R.id.imageCornerPaddingProgressText).text = value.toString()
                    itemlistener.setCorner(value)
                }
            }

            override fun onStartTrackingTouch(seek: SeekBar) {
            }

            override fun onStopTrackingTouch(seek: SeekBar) {
            }
        })

        // Delete reports first and then closes, so the caller handles removal while the sheet is
        // still attached.
        requireView().findViewById<TextView>(R.id.imageCornerDelete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                itemlistener.setImageDelete()
                dismiss()
            }
        })

        requireView().findViewById<TextView>(R.id.imageCornerOK).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }
        })


        // The switch state is set before its listener is attached, so the starting isLock value
        // does not fire isLock.
        requireView().findViewById<SwitchCompat>(R.id.switchLock).isChecked = mImageSettingModel.isLock
        requireView().findViewById<SwitchCompat>(R.id.switchLock).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton?, isCheck: Boolean) {
                // Unlike the seek bar, this does not check whether the user made the change, so
                // every toggle is forwarded.
                itemlistener.isLock(isCheck)
            }
        })

        // The corner row is hidden on releases before Android 8.0 (API 26) and shown on later
        // ones. Its seek bar listener is attached either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            requireView().findViewById<LinearLayout>(R.id.layoutImageCorner).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutImageCorner).visibility = View.VISIBLE
        }

    }

    /**
     * setCorner carries the corner value, from 0 to 200.
     */
    interface ItemClickListener {
        /**
         * Called only from the delete button, just before the sheet closes.
         */
        fun setImageDelete()
        fun setCorner(value: Int)
        fun isLock(isLock: Boolean)
    }

}
