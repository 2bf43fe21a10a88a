/*
 * Checks FrameActivity, GetFrame and Adpt_Frame against a FrameServer that starts on a free
 * loopback port before each test and stops after it. Setup points the "MyPref" list URL at that
 * server. keptList instead writes a "frame_packs" file and a check date and points the URL at a
 * closed port, so only the file can supply the list. Results arrive asynchronously, so waitFor
 * polls while running the main looper. The counts of 3 and 2 rest on the served folder holding
 * three feed images and two stroy images.
 */
package com.dalvaza.InstaBorder.frame

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalvaza.InstaBorder.MainActivity
import com.dalvaza.InstaBorder.R
import com.dalvaza.InstaBorder.Utility
import com.etsy.android.grid.util.DynamicHeightImageView
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import frames.FrameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.ServerSocket
import kotlin.concurrent.thread

/** The frame list from the stand-in server in stubs/frames, its file, its tabs and the chosen frame. */
@RunWith(RobolectricTestRunner::class)
class FrameActivityTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    private val pref = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startServer() {
        // Port 0 takes a free port. The folder path is relative, so the tests run from the project
        // root.
        server = FrameServer.start(0, File("stubs/frames"))
        // FrameServer builds list URLs from the request's Host header, so the served URLs start
        // with this base, as the expected frameURL below does.
        base = "http://127.0.0.1:${server.address.port}"
        pref.edit().putString(FrameActivity.FRAME_LIST_URL, "$base/frames.json").commit()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // The assertion fails with "timed out" after ten seconds. Each round runs the due
            // main-looper tasks and then sleeps briefly so other threads can get on.
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Runs one GetFrame and returns what it hands to onListLoaded: the list and the update flag. */
    private fun fetch(url: String): Pair<String?, Boolean> {
        var reply: Pair<String?, Boolean>? = null
        GetFrame(app, object : GetFrame.Callbacks {
            override fun onListLoaded(jsonReplyString: String?, isAnyUpdate: Boolean) { reply = jsonReplyString to isAnyUpdate }
            override fun stopProgressBar() {}
        }, url).execute()
        waitFor { reply != null }
        return reply!!
    }

    private fun open(): FrameActivity = Robolectric.buildActivity(FrameActivity::class.java).setup().get()

    private fun count(frames: FrameActivity) = frames.frame_view.adapter?.itemCount

    /** A kept list, written the given time ago, with the server down. */
    private fun keptList(json: String, age: Long = 0) {
        app.openFileOutput("frame_packs", Context.MODE_PRIVATE).use { it.write(json.toByteArray()) }
        // The socket is closed at once, so nothing listens on its port and connections to it are
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        // An age of 0 stamps the check as just now, so the kept list counts as young.
        pref.edit().putLong(FrameActivity.LAST_FRAME_CHECK_DATE, System.currentTimeMillis() - age)
            .putString(FrameActivity.FRAME_LIST_URL, "http://127.0.0.1:$closedPort/frames.json").commit()
    }

    @Test
    fun listIsDownloadedKeptAndShownUnderFeedThenStory() {
        val frames = open()
        val list = java.net.URL("$base/frames.json").readText()
        // Both of onCreate's downloads write the file: wait for the list, not for one of them.
        waitFor { count(frames) == 3 && !frames.pd.isShowing && Utility.readFile("frame_packs", app) == list }
        assertEquals(View.VISIBLE, frames.frameFeedView.visibility)

        frames.frameStroyText.performClick()
        assertEquals(2, count(frames))
        assertEquals(View.VISIBLE, frames.frameStroyView.visibility)
        assertEquals(View.INVISIBLE, frames.frameFeedView.visibility)
        assertEquals(FrameActivity.STORY, pref.getString(FrameActivity.LAST_LIST_SHOW, null))
    }

    @Test
    fun chosenFrameReturnsItsUrlAndLiesOverThePicture() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnFrame).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        val frames = Robolectric.buildActivity(FrameActivity::class.java, started.intent).setup().get()
        waitFor { count(frames) == 3 }

        // A RecyclerView makes no view holders until it is measured and laid out; 320 by 1000
        // pixels leaves room for position 1.
        frames.frame_view.measure(0, 0)
        frames.frame_view.layout(0, 0, 320, 1000)
        frames.frame_view.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.imgView).performClick()
        assertTrue(frames.isFinishing)
        val result = shadowOf(frames).resultIntent
        // Position 1 is the second feed file by name, because FrameServer sorts the names.
        assertEquals("$base/feed/ring-green.png", result.getStringExtra("frameURL"))

        shadowOf(main).receiveResult(started.intent, shadowOf(frames).resultCode, result)
        // The picture loads asynchronously, so the test waits for the frame view's drawable.
        waitFor { main.frameView.drawable != null }
    }

    @Test
    fun youngListIsShownFromItsFileAndAnEmptyTabDoesNothing() {
        keptList("""{"feed":[{"url":"$base/feed/ring-red.png"}],"stroy":[]}""")
        val frames = open()
        // No dialog appears at all, because a young list shown from its file needs no progress
        // dialog.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(1, count(frames))

        val adapter = frames.frame_view.adapter
        frames.frameStroyText.performClick()
        // The empty story tab leaves the feed adapter, the markers and the saved FEED tab as they
        // were.
        assertSame(adapter, frames.frame_view.adapter)
        assertEquals(View.INVISIBLE, frames.frameStroyView.visibility)
        assertEquals(FrameActivity.FEED, pref.getString(FrameActivity.LAST_LIST_SHOW, null))
    }

    @Test
    fun listWithOneSideNullReplacesNeither() {
        keptList("""{"feed":[{"url":"$base/feed/ring-red.png"}],"stroy":null}""")
        // A null stroy list means no adapter is set, not even one for the single feed frame.
        assertNull(open().frame_view.adapter)
    }

    @Test
    fun withTheServerDownTheProgressEndsAndTheOldFileStays() {
        val old = """{"feed":[{"url":"$base/feed/ring-red.png"}],"stroy":[]}"""
        // Two days is past the one-day limit, so a refresh is tried and the progress dialog shows;
        // the closed port makes the refresh fail.
        keptList(old, age = 2 * 24 * 60 * 60 * 1000L)
        val frames = open()
        assertSame(frames.pd, ShadowDialog.getLatestDialog())
        waitFor { !frames.pd.isShowing }
        assertEquals(old, Utility.readFile("frame_packs", app))
        assertEquals(1, count(frames))
    }

    @Test
    fun aListCutOffMidwayIsNeitherKeptNorHandedOn() {
        val old = """{"feed":[{"url":"$base/feed/ring-red.png"}],"stroy":[]}"""
        app.openFileOutput("frame_packs", Context.MODE_PRIVATE).use { it.write(old.toByteArray()) }
        val dropping = ServerSocket(0)
        thread {
            dropping.accept().use {
                it.getInputStream().read(ByteArray(4096))
                // The reply is a chunked 200 with one 9-byte chunk holding the start of the list.
                // The socket then closes without the zero-length end chunk, so the body breaks off
                // midway.
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\n{\"feed\":[\r\n".toByteArray())
            }
        }
        val (reply, _) = fetch("http://127.0.0.1:${dropping.localPort}/frames.json")
        dropping.close()
        assertNull(reply)
        assertEquals(old, Utility.readFile("frame_packs", app))
    }

    @Test
    fun getFrameFlagsAnUpdateOnlyWhenTheListChanged() {
        // The first fetch, with no file written by this test, flags nothing, and neither does a
        // second fetch of the same list. Once the file holds "{}", which differs from the served
        // list, the flag is set.
        fun update() = fetch("$base/frames.json").second
        assertFalse(update())
        assertFalse(update())
        app.openFileOutput("frame_packs", Context.MODE_PRIVATE).use { it.write("{}".toByteArray()) }
        assertTrue(update())
    }

    @Test
    fun staggeredAdapterKeepsEachPositionsHeightRatio() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val items = Gson().fromJson("""{"feed":[{"url":"a"},{"url":"b"},{"url":"c"}]}""", FrameModelResponse::class.java).feed
        val adapter = Adpt_Frame(activity, items)
        assertSame(items[1], adapter.getItem(1))
        val parent = FrameLayout(activity)
        fun ratio(view: View) = view.findViewById<DynamicHeightImageView>(R.id.imgView).heightRatio
        val ratios = (0 until 3).map { ratio(adapter.getView(it, null, parent)) }
        ratios.forEach { assertTrue(it >= 1.0 && it < 1.5) }
        // Reusing the view built for position 2 still gives position 0's ratio, so the ratio
        // follows the position, not the recycled view.
        assertEquals(ratios[0], ratio(adapter.getView(0, adapter.getView(2, null, parent), parent)), 0.0)
        // A second adapter over the same items gives position 1 the same ratio, so the ratio is
        // not drawn afresh for each adapter.
        assertEquals(ratios[1], ratio(Adpt_Frame(activity, items).getView(1, null, parent)), 0.0)
    }
}
