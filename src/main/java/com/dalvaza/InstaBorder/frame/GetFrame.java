/*
 * Background task that downloads the frame list JSON from a URL, compares it with the copy saved
 * in the app's private file frame_packs, and overwrites that file with the new text.
 * doInBackground does the network and file work and records jsonResult and isListUpdated.
 * onPostExecute then calls stopProgressBar and onListLoaded on the callbacks, in that order,
 * whether or not the download succeeded.
 */
package com.dalvaza.InstaBorder.frame;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetFrame extends AsyncTask<Void, Void, Void> {

    private String url;
    private String jsonResult;
    /**
     * True only when an earlier file existed and its text differs from the download. On the first
     * run it stays false, even though a file is written.
     */
    boolean isListUpdated = false;
    Context context;
    FileOutputStream outputStream;
    private Callbacks callbacks = null;

    public GetFrame(Context ctx, Callbacks callbacks, String mUrl) {
        this.callbacks = callbacks;
        this.context = ctx;
        this.url = mUrl;
    }

    @Override
    protected Void doInBackground(Void... params) {
        URL url;
        try {
            Log.i("url", "" + this.url);
            url = new URL(this.url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // getInputStream throws an IOException for a failed connection or an HTTP error
            // status, which lands in the outer catch with jsonResult still null.
            InputStream in = urlConnection.getInputStream();
            StringBuilder buffer = inputStreamToString(in);
            jsonResult = buffer.toString();
            Log.i("response", "doInBackground: " + jsonResult);

            //Checking if this is new version
            try {
                if (fileExistance("frame_packs")) {
                    StringBuilder lastList = inputStreamToString(context.openFileInput("frame_packs"));

                    Log.e("LastWallsFile:", lastList.toString());

                    // Compares whole strings, the saved file against the new body, both with line
                    // breaks dropped by inputStreamToString. A change only in line breaks
                    // therefore counts as no change.
                    isListUpdated = !lastList.toString().equals(jsonResult);
                    // Written only after the comparison, since writing first would make the two
                    // texts always equal.
                    writeFrameFile();
                } else {
                    //Writing for 1st time Launch of App
                    try {
                        writeFrameFile();
                    } catch (Exception ex) {
                        if (callbacks != null) {
                            callbacks.stopProgressBar();
                        }
                    }
                }

            } catch (Exception e) {
                if (callbacks != null) {
                    callbacks.stopProgressBar();
                }
            }


        } catch (IOException e) {
            Log.e("IOException", "IOException");
            if (callbacks != null) {
                callbacks.stopProgressBar();
            }
            e.printStackTrace();
        }
        return null;
    }

    private boolean fileExistance(String fname) {
        File file = context.getFileStreamPath(fname);
        return file.exists();
    }

    private void writeFrameFile() {
        try {

            // MODE_PRIVATE replaces any earlier content, so the file holds only this download; the
            // finally closes the stream even if the write fails.
            outputStream = context.openFileOutput("frame_packs", Context.MODE_PRIVATE);
            try {
                outputStream.write(jsonResult.getBytes());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Line terminators are dropped, which JSON tolerates because newlines are only whitespace. A
     * read error, such as a connection dropped midway, is thrown, so that no cut-off text is kept.
     * The stream is closed either way. Uses the platform default charset.
     */
    private StringBuilder inputStreamToString(InputStream is) throws IOException {
        String rLine;
        StringBuilder answer = new StringBuilder();
        try (BufferedReader rd = new BufferedReader(new InputStreamReader(is))) {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        }
        return answer;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (callbacks != null) {

            callbacks.stopProgressBar();
            // Runs on the main thread after doInBackground. onListLoaded is called even after a
            // failed download, with jsonResult null and isListUpdated false.
            callbacks.onListLoaded(jsonResult, isListUpdated);
        }
    }

    /**
     * stopProgressBar may be called more than once per run, so implementations must tolerate
     * repeats.
     */
    public interface Callbacks {
        public void onListLoaded(String jsonReplyString, boolean isAnyUpdate);

        public void stopProgressBar();
    }
}
