/*
 * Shows a bottom sheet for picking a background gradient and a padding amount, and passes each
 * choice straight to the ItemClickListener given at construction. A grid of swatches reports a
 * pair of color strings. Its picker entry opens a color wheel dialog instead, and the chosen color
 * is sent as both colors. A seek bar from 0 to 200, starting at paddingValue, reports the user's
 * drags as padding. Nothing is stored here: the caller owns the current values, and OK only closes
 * the sheet.
 */
package com.dalvaza.InstaBorder

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * itemlistener receives every change as it happens, and paddingValue is read once, to place the
 * seek bar and its label.
 */
class BackgroundSettingBottomSheetDialog(
    var itemlistener: ItemClickListener,
    var paddingValue: Int
) : BottomSheetDialogFragment() {
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // The view holding the inflated layout is made transparent, so only the layout's own
        // background shows.
        val contentView = View.inflate(context, R.layout.background_setting, null)
        dialog.setContentView(contentView)

        (contentView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the XML layout for this dialog
        return inflater.inflate(R.layout.background_setting, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerviewColorItem = requireView().findViewById<RecyclerView>(R.id.recyclerviewColorItem)
        // A normal swatch tap forwards its two color strings unchanged, while the adapter's picker
        // entry routes to the color wheel dialog.
        val mColorAdapter = ColorAdapter(loadGradient(), object : ColorAdapter.ItemColorClick{
            override fun colorClick(firstColor: String, secondColor: String) {
                itemlistener.backgroundColor(firstColor,secondColor)
            }

            override fun colorClickFromPicker() {
                dialogForTextColorPicker(view)
            }
        })
        // Seven swatches per row.
        val mGridLayoutManager = GridLayoutManager(activity, 7)
        recyclerviewColorItem.setLayoutManager(mGridLayoutManager)
        recyclerviewColorItem.setAdapter(mColorAdapter)

        val paddingSeekbar = requireView().findViewById<SeekBar>(R.id.textsizeSeekbar)
        // Max is set before progress because the default maximum is 100, so a paddingValue of 150
        // would otherwise show as 100.
        paddingSeekbar.max = 200
        paddingSeekbar.progress = paddingValue
        requireView().findViewById<TextView>(R.id.paddingProgressText).text = paddingValue.toString()

        paddingSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seek: SeekBar, value: Int, usr: Boolean) {
                // Changes not made by the user are ignored, so each drag step updates the label
                // and calls setPadding.
                if (usr){
                    requireView().findViewById<TextView>(R.id.paddingProgressText).text = value.toString()
                    itemlistener.setPadding(value)
                }
            }

            override fun onStartTrackingTouch(seek: SeekBar) {

            }

            override fun onStopTrackingTouch(seek: SeekBar) {
            }
        })

        // Padding and colors were already sent live, so OK does nothing but close the sheet.
        requireView().findViewById<TextView>(R.id.backgroundSettingOK).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }

    interface ItemClickListener {
        fun backgroundColor(firstColor: String, secondColor: String)
        fun setPadding(value: Int)
    }


    /**
     * The in-progress selection listener is empty, so only the color confirmed with the positive
     * button is used.
     */
    private fun dialogForTextColorPicker(view: View) {
        ColorPickerDialogBuilder
            .with(view.context)
            .setTitle("Choose color")
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setOnColorSelectedListener { selectedColor ->
            }
            .setPositiveButton("ok", object : ColorPickerClickListener{
                override fun onClick(
                    d: DialogInterface,
                    lastSelectedColor: Int,
                    allColors: Array<out Int>?
                ) {
                    // Integer.toHexString gives the ARGB value with a leading '#', so opaque red
                    // 0xFFFF0000 becomes "#ffff0000". Passing it in both slots makes a solid
                    // background.
                    itemlistener.backgroundColor("#"+Integer.toHexString(lastSelectedColor), "#"+Integer.toHexString(lastSelectedColor))
                    d.dismiss()
                }
            })
            .setNegativeButton("cancel") { dialog, which -> dialog.dismiss() }
            .build()
            .show()
    }

}
