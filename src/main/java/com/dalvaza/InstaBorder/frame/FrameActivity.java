/*
 * Lets the user pick a frame image from two lists, feed and story, shown in a two-column
 * RecyclerView, and hands the chosen URL back to the caller. GetFrame fetches the list JSON from a
 * URL, which a MyPref setting can override, into a private file named frame_packs. onListLoaded
 * then stamps the check time, and loadAdapter parses that file. The tab labels switch adapters and
 * record the last tab, onPause records the scroll position, and loadAdapter restores both the next
 * time it runs.
 */
package com.dalvaza.InstaBorder.frame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.dalvaza.InstaBorder.MainActivity;
import com.dalvaza.InstaBorder.R;
import com.dalvaza.InstaBorder.Utility;
import com.dalvaza.InstaBorder.notification.Analystics;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class FrameActivity extends AppCompatActivity implements GetFrame.Callbacks, FrameAdapter.ItemClick {
    RecyclerView frame_view;
    TextView frameFeedText, frameStroyText, frameFeedView, frameStroyView;

    ProgressDialog pd;
    SharedPreferences pref;
    /**
     * Default list address, used only when MyPref holds no FRAME_LIST_URL value.
     */
    private String frameURL = "https://frames.example/testing/-/raw/master/instaBoarderFrame.json";
    // The setting in MyPref that points the app at another frame list.
    public static String FRAME_LIST_URL = "frameListURL";
    SharedPreferences.Editor editor;
    public static String LAST_FRAME_CHECK_DATE = "lastFrameCheckDate";
    /**
     * Both lists stay empty until loadAdapter reads a parsed file, and each tab handler does
     * nothing while its list is empty.
     */
    private ArrayList<FeedItem> feed = new ArrayList<>();
    private ArrayList<FeedItem> stroy = new ArrayList<>();
    Analystics mAnalystics;
    public static String LAST_LIST_SHOW = "last_list_show";
    public static String FEED = "feed", STORY = "story";
    public static String LIST_POSITION = "list_position";

    /**
     * Must match the adapter on screen, because frameItemClick picks feed or stroy by this flag.
     */
    boolean isFeedSelect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_dialog);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        frameURL = pref.getString(FRAME_LIST_URL, frameURL);
        editor = pref.edit();

        mAnalystics = new Analystics(FrameActivity.this);


        setTitle("Select Frame");
        frame_view = findViewById(R.id.frameViewtaggeredGridView);
        frameFeedText = findViewById(R.id.framFeedText);
        frameStroyText = findViewById(R.id.framStroyText);
        frameFeedView = findViewById(R.id.framFeedView);
        frameStroyView = findViewById(R.id.framStroyView);

        pd = new ProgressDialog(FrameActivity.this);
        pd.setCancelable(false);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_color));
        frame_view.setLayoutManager(new GridLayoutManager(FrameActivity.this, 2));
        initAds();
        new GetFrame(FrameActivity.this, FrameActivity.this, frameURL).execute();


        // A cache younger than one day is rendered straight from disk. A stale or missing cache is
        // re-fetched only when online, with the blocking dialog shown until onListLoaded or
        // stopProgressBar dismisses it.
        if (Utility.fileExistance("frame_packs", this)) {
            if (Utility.isOldThenOneDay(pref.getLong(LAST_FRAME_CHECK_DATE, 0))) {
                if (Utility.isNetworkAvailable(this)) {
                    pd.show();
                    new GetFrame(FrameActivity.this, FrameActivity.this, frameURL).execute();
                }
            } else {

                loadAdapter();
            }
        } else {
            if (Utility.isNetworkAvailable(this)) {
                pd.show();
                new GetFrame(FrameActivity.this, FrameActivity.this, frameURL).execute();
            }
        }


        frameFeedText.setOnClickListener(view -> {
            // The size check also makes the performClick from loadAdapter do nothing when parsing
            // left this list empty: no adapter is set and no event or preference is written.
            if (feed.size() > 0) {
                isFeedSelect = true;
                frameFeedView.setVisibility(View.VISIBLE);
                frameStroyView.setVisibility(View.INVISIBLE);
                FrameAdapter mAdapter = new FrameAdapter(feed, FrameActivity.this);
                frame_view.setAdapter(mAdapter);
                mAnalystics.setEvent(Analystics.COMPONENT_FRAME_FEED, "Select Feed", Analystics.EVENT_FRAME);
                // Remembered so that loadAdapter reopens this tab; apply writes in the background.
                editor.putString(LAST_LIST_SHOW, FEED).apply();
            }
        });

        frameStroyText.setOnClickListener(view -> {
            if (stroy.size() > 0) {
                isFeedSelect = false;
                frameFeedView.setVisibility(View.INVISIBLE);
                frameStroyView.setVisibility(View.VISIBLE);
                FrameAdapter mAdapter = new FrameAdapter(stroy, FrameActivity.this);
                frame_view.setAdapter(mAdapter);
                mAnalystics.setEvent(Analystics.COMPONENT_FRAME_STOREY, "Select Story", Analystics.EVENT_FRAME);
                editor.putString(LAST_LIST_SHOW, STORY).apply();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        GridLayoutManager layoutManager = (GridLayoutManager)
                frame_view.getLayoutManager();
        // findFirstVisibleItemPosition gives -1 when no item is laid out. One LIST_POSITION key
        // serves both tabs, so the stored index belongs to whichever tab was open.
        int mListState = layoutManager.findFirstVisibleItemPosition();
        Log.i("LIST_POSITION", " LIST_POSITION onPause " + mListState);

        editor.putInt(LIST_POSITION, mListState).apply();
    }

    private void loadAdapter() {

        // Reads the file GetFrame last wrote; a null result skips parsing, and the lists keep what
        // they held.
        String jsonString = Utility.readFile("frame_packs", FrameActivity.this);
        if (jsonString != null) {
            try {
                Log.i("json", "" + jsonString);
                FrameModelResponse frameModelResponse = new Gson().fromJson(jsonString, FrameModelResponse.class);

                if (frameModelResponse != null) {
                    // Both lists are replaced together or not at all, so feed and stroy come from
                    // the same file. A JSON null for either key leaves the old lists in place, and
                    // a parse failure caught below has the same effect.
                    if (frameModelResponse.getFeed() != null && frameModelResponse.getStroy() != null) {
                        feed = frameModelResponse.getFeed();
                        stroy = frameModelResponse.getStroy();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // With no stored value the default FEED opens the feed tab; any stored value other than
        // FEED opens the story tab.
        String lastListShow = pref.getString(LAST_LIST_SHOW, FEED);
        if (lastListShow.equals(FEED)) {
            frameFeedText.performClick();
        } else {
            frameStroyText.performClick();
        }


        Log.i("LIST_POSITION", " LIST_POSITION loadAdapter " + pref.getInt(LIST_POSITION, 0));
        // Runs after performClick has set the tab's adapter, so the saved index applies to that
        // tab's list.
        Objects.requireNonNull(frame_view.getLayoutManager()).scrollToPosition(pref.getInt(LIST_POSITION, 0));

    }

    private void initAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adViewFrame);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onListLoaded(String jsonResult, boolean isListUpdated) {

        // Stamped whenever GetFrame finishes, whatever isListUpdated says, so the one-day rule in
        // onCreate counts from the last check, not the last change. commit writes synchronously
        // before the list is rebuilt.
        editor.putLong(LAST_FRAME_CHECK_DATE, new Date().getTime());
        editor.commit();
        loadAdapter();
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    @Override
    public void stopProgressBar() {

        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    @Override
    public void frameItemClick(int pos) {

        // pos is the adapter position from FrameAdapter and indexes the list chosen by
        // isFeedSelect. The URL returns to the caller under the frameURL extra with RESULT_OK.
        Intent returnIntent = new Intent(this, MainActivity.class);
        if (isFeedSelect) {
            returnIntent.putExtra("frameURL", feed.get(pos).getUrl());
        } else {
            returnIntent.putExtra("frameURL", stroy.get(pos).getUrl());
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
