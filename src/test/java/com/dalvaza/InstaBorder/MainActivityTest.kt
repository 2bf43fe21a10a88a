package com.dalvaza.InstaBorder

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvaza.InstaBorder.addView.tagSetGet
import com.flask.colorpicker.ColorPickerView
import com.google.android.material.imageview.ShapeableImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

/** Each feature of the app, run from its own screens as a user runs it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A rotation: the activity is re-created from its saved state. */
    private fun rotate() {
        main = controller.recreate().get()
        idle()
    }

    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    private inline fun <reified T : Fragment> shown(): T =
        main.supportFragmentManager.fragments.filterIsInstance<T>().last()

    private fun cell(recycler: RecyclerView, position: Int): View {
        recycler.measure(0, 0)
        recycler.layout(0, 0, 700, 700)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun userSets(seekBar: SeekBar, value: Int) =
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, value, true)

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** A tap in the middle, clear of the corner icons. */
    private fun tap(view: View) {
        touch(view, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f)
        touch(view, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f)
        idle()
    }

    /** Runs AddTextActivity as MainActivity opened it and hands its result back. */
    private fun runAddText(edit: (AddTextActivity) -> Unit) {
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(AddTextActivity::class.java.name, started.intent.component!!.className)
        val addText = Robolectric.buildActivity(AddTextActivity::class.java, started.intent).setup().get()
        edit(addText)
        click(addText.window.decorView, R.id.btnDone)
        val result = shadowOf(addText)
        shadowOf(main).receiveResult(started.intent, result.resultCode, result.resultIntent)
        idle()
    }

    private fun addText(text: String): View {
        click(main.window.decorView, R.id.btnText)
        runAddText { it.findViewById<EditText>(R.id.editText).setText(text) }
        return main.mainFrameLayout.getChildAt(main.mainFrameLayout.childCount - 1)
    }

    private fun addPhoto(): View {
        click(main.window.decorView, R.id.btnPhoto)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        assertEquals("image/*", started.intent.type)
        val photo = File(main.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        idle()
        return main.mainFrameLayout.getChildAt(main.mainFrameLayout.childCount - 1)
    }

    @Test
    fun splashClearsSavedImagesAndOpensTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        val images = File(app.filesDir, app.packageName + "/Images")
        File(images, "old").mkdirs()
        File(images, "old/a.png").writeText("x")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertFalse(images.exists())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun photoIsAddedAsAnOverlayWithTheRememberedCorner() {
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("image_corner", 25).commit()
        val overlay = addPhoto()
        val image = overlay.findViewById<ShapeableImageView>(R.id.imgPhotoEditorImage)
        assertEquals(25f, image.shapeAppearanceModel.topLeftCornerSize.getCornerSize(android.graphics.RectF()), 0f)
        assertEquals(1, main.mainFrameLayout.childCount)
    }

    @Test
    fun backgroundTakesAPresetThePickerAndThePadding() {
        click(main.window.decorView, R.id.btnBackground)
        val sheet = shown<BackgroundSettingBottomSheetDialog>().requireView()
        val colors = sheet.findViewById<RecyclerView>(R.id.recyclerviewColorItem)

        cell(colors, 7).performClick()
        val preset = loadGradient()[6]
        assertArrayEquals(intArrayOf(Color.parseColor(preset.firstColor), Color.parseColor(preset.secondColor)),
            (main.borderView.background as GradientDrawable).colors)

        cell(colors, 0).performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val picker = find(dialog.window!!.decorView) { it is ColorPickerView } as ColorPickerView
        picker.layout(0, 0, 120, 50)
        touch(picker, MotionEvent.ACTION_DOWN, 45f, 10f)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val picked = (main.borderView.background as GradientDrawable).colors!!
        assertEquals(picker.selectedColor, picked[0])
        assertEquals(picked[0], picked[1])
        assertNotEquals(Color.WHITE, picked[0])

        val seekBar = sheet.findViewById<SeekBar>(R.id.textsizeSeekbar)
        assertEquals(30, seekBar.progress)
        userSets(seekBar, 80)
        assertEquals(80, main.borderView.paddingTop)
        assertEquals("80", sheet.findViewById<TextView>(R.id.paddingProgressText).text.toString())

        // After a rotation the sheet comes back and works on the new screen.
        rotate()
        userSets(shown<BackgroundSettingBottomSheetDialog>().requireView().findViewById(R.id.textsizeSeekbar), 50)
        assertEquals(50, main.borderView.paddingTop)
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    @Test
    fun textIsAddedWithItsSettings() {
        click(main.window.decorView, R.id.btnText)
        runAddText {
            it.findViewById<EditText>(R.id.editText).setText("Hello")
            cell(it.findViewById(R.id.textColors), 3).performClick()
            it.findViewById<SeekBar>(R.id.sizeSeekbar).progress = 44
            it.findViewById<SeekBar>(R.id.opacitySeekbar).progress = 70
        }
        val text = main.mainFrameLayout.getChildAt(0).findViewById<TextView>(R.id.tvPhotoEditorText)
        assertEquals("Hello", text.text.toString())
        assertEquals(0.7f, text.alpha, 0.001f)
        val tag = text.tag as tagSetGet
        assertEquals(44, tag.size)
        assertEquals(loadGradient()[2].firstColor, tag.colorFirst)
        assertEquals("fonts/DejaVuSans.ttf", tag.font)
    }

    @Test
    fun editIconReopensTheTextWithItsValuesAndUpdatesTheSameOverlay() {
        val overlay = addText("Hello")
        tap(overlay)
        click(overlay, R.id.imgPhotoEditorEdit)
        runAddText {
            val editText = it.findViewById<EditText>(R.id.editText)
            assertEquals("Hello", editText.text.toString())
            assertEquals(100, it.findViewById<SeekBar>(R.id.opacitySeekbar).progress)
            editText.setText("Bye")
        }
        assertEquals(1, main.mainFrameLayout.childCount)
        assertEquals("Bye", overlay.findViewById<TextView>(R.id.tvPhotoEditorText).text.toString())
    }

    @Test
    fun overlayIsDraggedPinchedAndTappedAndItsCloseIconRemovesIt() {
        val overlay = addText("Move me")
        touch(overlay, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(overlay, MotionEvent.ACTION_MOVE, 60f, 40f)
        touch(overlay, MotionEvent.ACTION_UP, 60f, 40f)
        assertEquals(50f, overlay.translationX, 0.5f)
        assertEquals(30f, overlay.translationY, 0.5f)

        pinch(overlay, 200f, 300f, 600f)
        assertEquals(2f, overlay.scaleX, 0.01f)

        val close = overlay.findViewById<View>(R.id.imgPhotoEditorClose)
        tap(overlay)
        assertEquals(View.VISIBLE, close.visibility)
        tap(overlay)
        assertEquals(View.GONE, close.visibility)
        tap(overlay)
        close.performClick()
        assertEquals(0, main.mainFrameLayout.childCount)
    }

    /** Two fingers at the span `from`, then moved apart to `begin`, where the pinch starts, and `to`. */
    private fun pinch(view: View, from: Float, begin: Float, to: Float) {
        val now = SystemClock.uptimeMillis()
        val properties = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun event(action: Int, count: Int, span: Float) = MotionEvent.obtain(now, now, action, count, properties,
            Array(2) { MotionEvent.PointerCoords().apply { x = 200f + (it * 2 - 1) * span / 2; y = 200f } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, from))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 2, begin))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 2, to))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, to))
    }

    @Test
    fun imageSheetSetsTheCornerLocksAndDeletes() {
        val overlay = addPhoto()
        tap(overlay)
        click(overlay, R.id.imgPhotoLock)
        val sheet = shown<ImageCornerBottomSheetDialog>().requireView()

        userSets(sheet.findViewById(R.id.imageCornerTextSizeSeekbar), 40)
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(main).getInt("image_corner", 0))
        val image = overlay.findViewById<ShapeableImageView>(R.id.imgPhotoEditorImage)
        assertEquals(40f, image.shapeAppearanceModel.topLeftCornerSize.getCornerSize(android.graphics.RectF()), 0f)

        sheet.findViewById<SwitchCompat>(R.id.switchLock).isChecked = true
        touch(overlay, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(overlay, MotionEvent.ACTION_MOVE, 60f, 40f)
        assertEquals(0f, overlay.translationX, 0f)

        click(sheet, R.id.imageCornerDelete)
        assertEquals(0, main.mainFrameLayout.childCount)

        // An image's sheet shown at a rotation closes: its image is not re-created with the screen.
        val again = addPhoto()
        tap(again)
        click(again, R.id.imgPhotoLock)
        rotate()
        assertTrue(main.supportFragmentManager.fragments.none { it is ImageCornerBottomSheetDialog })
    }

    /** Saves the picture and returns the after-save sheet's view and the file it shows. */
    private fun save(): Pair<View, File> {
        click(main.window.decorView, R.id.btnSave)
        val sheet = shown<OptionsBottomSheetFragment>()
        return sheet.requireView() to File(sheet.requireArguments().getString("file")!!)
    }

    @Test
    fun saveWritesThePictureAndShowsTheAfterSaveSheet() {
        main.backgroundColor("#FF0000", "#FF0000")
        val (_, file) = save()
        assertEquals(File(main.filesDir, main.packageName + "/Images"), file.parentFile)
        val bitmap = android.graphics.BitmapFactory.decodeFile(file.path)
        assertEquals(main.borderView.width, bitmap.width)
        assertEquals(bitmap.width, bitmap.height)
    }

    @Test
    fun eachShareTargetGetsTheSavedFile() {
        for ((id, target) in listOf(R.id.shareWhatspp to "com.whatsapp", R.id.shareInsta to "com.instagram.android", R.id.shareToOTher to null)) {
            val (sheet, file) = save()
            click(sheet, id)
            var intent = shadowOf(main).nextStartedActivity
            if (target == null) {
                assertEquals(Intent.ACTION_CHOOSER, intent.action)
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT)!!
            }
            assertEquals(target, intent.`package`)
            assertEquals(Intent.ACTION_SEND, intent.action)
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("com.dalvaza.InstaBorder.provider", uri.authority)
            assertTrue(uri.path!!.endsWith(file.name))
            assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        }
    }

    @Test
    fun eachMoreEntryOpensItsPage() {
        click(main.window.decorView, R.id.btnMore)
        val sheet = shown<MoreBottomSheetFragment>().requireView()
        val store = "https://play.google.com/store/apps/details?id=com.dalvaza.InstaBorder"
        for ((id, url) in listOf(R.id.moreInstagram to "https://instagram.com/sample_studio",
                R.id.morePrivacy to "https://sample-studio.example/privacy-policy.html", R.id.moreReview to store)) {
            click(sheet, id)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        click(sheet, R.id.moreShare)
        val chooser = shadowOf(main).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("InstaBorder app from play store $store"))
    }
}
