package com.dalvaza.InstaBorder

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvaza.InstaBorder.addView.tagSetGet
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

/**
 * Sets a text overlay's text, gradient colours, background colour, size, opacity, font and shadow.
 * Opened with a tagSetGet under TAG it starts from those values; it returns them under TAG.
 */
class AddTextActivity : AppCompatActivity() {

    private var tag = tagSetGet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_text)
        (intent.getSerializableExtra(TAG) as tagSetGet?)?.let { tag = it }

        val editText = findViewById<EditText>(R.id.editText)
        editText.setText(tag.text)
        val size = seekBar(R.id.sizeSeekbar, tag.size)
        val opacity = seekBar(R.id.opacitySeekbar, tag.opactiy)
        val shadowRadius = seekBar(R.id.shadowRadiusSeekbar, tag.shadowRadius)
        val shadowOffset = seekBar(R.id.shadowOffsetSeekbar, tag.shadowPosition)
        colors(R.id.textColors) { first, second -> tag.colorFirst = first; tag.colorSecond = second }
        colors(R.id.backgroundColors) { first, _ -> tag.colorBackground = Color.parseColor(first) }

        val fonts = assets.list("fonts")!!.map { "fonts/$it" }
        val fontSpinner = findViewById<Spinner>(R.id.fontSpinner)
        fontSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, fonts)
        fontSpinner.setSelection(fonts.indexOf(tag.font).coerceAtLeast(0))

        findViewById<View>(R.id.btnDone).setOnClickListener {
            tag.text = editText.text.toString()
            tag.size = size.progress
            tag.opactiy = opacity.progress
            tag.shadowRadius = shadowRadius.progress
            tag.shadowPosition = shadowOffset.progress
            tag.font = fontSpinner.selectedItem as String
            setResult(RESULT_OK, Intent().putExtra(TAG, tag))
            finish()
        }
    }

    private fun seekBar(id: Int, value: Int) = findViewById<SeekBar>(id).also { it.progress = value }

    /** A grid of the preset colours; the picker cell's one colour serves as both. */
    private fun colors(id: Int, chosen: (String, String) -> Unit) {
        val recyclerView = findViewById<RecyclerView>(id)
        recyclerView.layoutManager = GridLayoutManager(this, 7)
        recyclerView.adapter = ColorAdapter(loadGradient(), object : ColorAdapter.ItemColorClick {
            override fun colorClick(firstColor: String, secondColor: String) = chosen(firstColor, secondColor)

            override fun colorClickFromPicker() {
                ColorPickerDialogBuilder.with(this@AddTextActivity)
                    .setTitle("Choose color")
                    .setPositiveButton("ok") { _, color, _ ->
                        val hex = "#" + Integer.toHexString(color)
                        chosen(hex, hex)
                    }
                    .setNegativeButton("cancel") { dialog, _ -> dialog.dismiss() }
                    .build()
                    .show()
            }
        })
    }

    companion object {
        const val TAG = "tag"
    }
}
