/*
 * Checks small rules under Robolectric: how the colour adapter maps positions to cells and
 * callbacks, the opacity floor of a text layer placed on a real MainActivity's frame, and
 * Utility's helpers for folders, files, age and connectivity.
 */
package com.dalvaza.InstaBorder

import android.content.Context
import android.net.ConnectivityManager
import android.widget.FrameLayout
import android.widget.TextView
import com.dalvaza.InstaBorder.addView.addLayout
import com.dalvaza.InstaBorder.model.GradientColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

/** The rules that the features rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun colorAdapterPutsThePickerFirstAndShiftsTheListByOne() {
        // Both callbacks append to one list, so its final order shows which callback each position
        // fires.
        val clicks = mutableListOf<String>()
        val adapter = ColorAdapter(arrayListOf(GradientColor("#111111", "#222222"), GradientColor("#333333", "#444444")),
            object : ColorAdapter.ItemColorClick {
                override fun colorClick(firstColor: String, secondColor: String) { clicks += "$firstColor $secondColor" }
                override fun colorClickFromPicker() { clicks += "picker" }
            })
        val parent = FrameLayout(context)
        assertEquals(3, adapter.itemCount)
        for (position in 0 until adapter.itemCount) {
            // createViewHolder and bindViewHolder run the adapter's onCreate and onBind. The type
            // is asked per position because the picker cell may use a different one.
            val holder = adapter.createViewHolder(parent, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            // Position 0 gives "picker", position 1 the list's item 0 and position 2 item 1, so
            // colour i sits at position i + 1.
            holder.itemView.performClick()
        }
        assertEquals(listOf("picker", "#111111 #222222", "#333333 #444444"), clicks)
    }

    @Test
    fun textOpacityHasAFloorOfAFifth() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val layout = addLayout(activity)
        val font = "fonts/DejaVuSans.ttf"
        // The seventh argument is the opacity in percent. A value of 10 would give 0.1, yet the
        // floor lifts it to 0.2.
        layout.addText("a", "#000000", "#000000", 0, 20, 10, font, 0, 0, activity.mainFrameLayout)
        val overlay = activity.mainFrameLayout.getChildAt(0)
        val text = overlay.findViewById<TextView>(R.id.tvPhotoEditorText)
        assertEquals(0.2f, text.alpha, 0.001f)
        layout.updateText(overlay, "a", "#000000", "#000000", 0, 20, 65, font, 0, 0, activity.mainFrameLayout)
        assertEquals(0.65f, text.alpha, 0.001f)
        // Zero also falls to the floor rather than hiding the text.
        layout.updateText(overlay, "a", "#000000", "#000000", 0, 20, 0, font, 0, 0, activity.mainFrameLayout)
        assertEquals(0.2f, text.alpha, 0.001f)
    }

    @Test
    fun utilityFilesTimesAndNetwork() {
        val folder = File(context.filesDir, "a/b")
        folder.mkdirs()
        File(folder, "c.txt").writeText("c")
        // The whole non-empty tree goes, the top folder included.
        Utility.deleteFolder(File(context.filesDir, "a"))
        assertFalse(File(context.filesDir, "a").exists())

        // A missing name gives false and null, not an exception.
        assertFalse(Utility.fileExistance("frame_packs", context))
        assertNull(Utility.readFile("frame_packs", context))
        context.openFileOutput("frame_packs", Context.MODE_PRIVATE).use { it.write("{\"feed\":[]}".toByteArray()) }
        assertTrue(Utility.fileExistance("frame_packs", context))
        assertEquals("{\"feed\":[]}", Utility.readFile("frame_packs", context))

        val hour = 60 * 60 * 1000L
        // 25 hours ago counts as older than a day and 23 hours does not; exactly 24 hours is
        // unchecked.
        assertTrue(Utility.isOldThenOneDay(System.currentTimeMillis() - 25 * hour))
        assertFalse(Utility.isOldThenOneDay(System.currentTimeMillis() - 23 * hour))

        assertTrue(Utility.isNetworkAvailable(context))
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // The arguments are state, type, subtype, available and connected. A Wi-Fi network that is
        // available but not connected counts as no network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, false))
        assertFalse(Utility.isNetworkAvailable(context))
    }
}
