package com.dalvaza.InstaBorder

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.bumptech.glide.Glide
import com.dalvaza.InstaBorder.addView.addLayout
import com.dalvaza.InstaBorder.addView.tagSetGet
import com.dalvaza.InstaBorder.frame.FrameActivity
import java.io.File
import java.io.FileOutputStream

/**
 * The editor: a square border area with a colour or gradient background and padding, holding the
 * photo and the text overlays, under a frame from the frame list, with save and share.
 */
class MainActivity : AppCompatActivity(), OptionsBottomSheetFragment.ItemClickListener,
    BackgroundSettingBottomSheetDialog.ItemClickListener {

    lateinit var pictureView: FrameLayout
    lateinit var borderView: FrameLayout
    lateinit var frameView: ImageView
    lateinit var mainFrameLayout: RelativeLayout
    lateinit var mAddLayout: addLayout
    private var padding = 30
    // The text overlay that AddTextActivity is editing.
    private var editingView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A background sheet that was shown when this screen is re-created (a rotation, a process
        // restore) comes back through this, with the new activity as its listener.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == BackgroundSettingBottomSheetDialog::class.java.name) BackgroundSettingBottomSheetDialog(this@MainActivity, padding)
                else super.instantiate(classLoader, className)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pictureView = findViewById(R.id.pictureView)
        borderView = findViewById(R.id.borderView)
        frameView = findViewById(R.id.frameView)
        mainFrameLayout = findViewById(R.id.mainFrameLayout)
        mAddLayout = addLayout(this)

        val side = resources.displayMetrics.widthPixels
        pictureView.layoutParams = LinearLayout.LayoutParams(side, side)
        setPadding(padding)

        findViewById<View>(R.id.btnPhoto).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
        }
        findViewById<View>(R.id.btnBackground).setOnClickListener {
            BackgroundSettingBottomSheetDialog(this, padding).show(supportFragmentManager, "background")
        }
        findViewById<View>(R.id.btnText).setOnClickListener {
            startActivityForResult(Intent(this, AddTextActivity::class.java), ADD_TEXT)
        }
        findViewById<View>(R.id.btnSave).setOnClickListener { save() }
        findViewById<View>(R.id.btnFrame).setOnClickListener {
            startActivityForResult(Intent(this, FrameActivity::class.java), PICK_FRAME)
        }
        findViewById<View>(R.id.btnMore).setOnClickListener {
            MoreBottomSheetFragment.newInstance().show(supportFragmentManager, "more")
        }
    }

    /** Called by a text overlay's edit icon: opens AddTextActivity with that overlay's settings. */
    fun updateTextView(view: View) {
        editingView = view
        val tag = view.findViewById<TextView>(R.id.tvPhotoEditorText).tag as tagSetGet
        startActivityForResult(Intent(this, AddTextActivity::class.java).putExtra(AddTextActivity.TAG, tag), EDIT_TEXT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        val t = data.getSerializableExtra(AddTextActivity.TAG) as tagSetGet?
        when (requestCode) {
            PICK_PHOTO -> data.data?.let { mAddLayout.addImage(it.toString(), mainFrameLayout) }
            PICK_FRAME -> Glide.with(this).load(data.getStringExtra("frameURL")).into(frameView)
            ADD_TEXT -> mAddLayout.addText(t!!.text, t.colorFirst, t.colorSecond, t.colorBackground, t.size, t.opactiy, t.font, t.shadowRadius, t.shadowPosition, mainFrameLayout)
            EDIT_TEXT -> mAddLayout.updateText(editingView, t!!.text, t.colorFirst, t.colorSecond, t.colorBackground, t.size, t.opactiy, t.font, t.shadowRadius, t.shadowPosition, mainFrameLayout)
        }
    }

    override fun backgroundColor(firstColor: String, secondColor: String) {
        borderView.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.parseColor(firstColor), Color.parseColor(secondColor)))
    }

    override fun setPadding(value: Int) {
        padding = value
        borderView.setPadding(value, value, value, value)
    }

    /** Draws the picture, frame included, into a PNG in the folder that SplashActivity clears. */
    private fun save() {
        val bitmap = Bitmap.createBitmap(pictureView.width, pictureView.height, Bitmap.Config.ARGB_8888)
        pictureView.draw(Canvas(bitmap))
        val folder = File(filesDir, packageName + File.separator + "Images")
        folder.mkdirs()
        val file = File(folder, "${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        OptionsBottomSheetFragment.newInstance(file).show(supportFragmentManager, "options")
    }

    override fun onItemClick(item: String, file: String) {
        val uri = FileProvider.getUriForFile(this, "$packageName.provider", File(file))
        val share = Intent(Intent.ACTION_SEND).setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            when (item) {
                "shareWhatspp" -> startActivity(share.setPackage("com.whatsapp"))
                "shareInsta" -> startActivity(share.setPackage("com.instagram.android"))
                else -> startActivity(Intent.createChooser(share, "Share"))
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "That app is not installed", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val PICK_PHOTO = 1
        const val ADD_TEXT = 2
        const val EDIT_TEXT = 3
        const val PICK_FRAME = 4
    }
}
