/*
 * Supplies cells for a staggered image grid through BaseAdapter. Each getView call inflates or
 * reuses a cell, gives its image a height ratio, and starts a Glide load of the item's URL while a
 * spinner shows. Height ratios are drawn at random once per position and kept in a static map that
 * every instance shares. That way a cell keeps its shape when it scrolls back into view.
 */
package com.dalvaza.InstaBorder.frame;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.dalvaza.InstaBorder.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Adpt_Frame extends BaseAdapter {

    /**
     * Static, so ratios outlive any single adapter: if position 3 draws 1.27, it keeps 1.27 in any
     * later instance, even one holding a different list.
     */
    private final static SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

    private final Random mRandom;

    private AppCompatActivity activity;
    private List<FeedItem> frameList = new ArrayList<FeedItem>();

    public Adpt_Frame(AppCompatActivity activity, List<FeedItem> frameList) {
        super();
        this.activity = activity;
        this.frameList = frameList;
        mRandom = new Random();
    }

    public int getCount() {
        return frameList.size();
    }

    public Object getItem(int position) {
        return frameList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        final ListContent holder;
        // Only a fresh cell is inflated and has its views looked up. A recycled cell brings its
        // holder back through the view tag, so setTag and getTag must stay paired.
        if (view == null) {
            vi = View.inflate(activity, R.layout.listitem_frame, null);
            holder = new ListContent();

            holder.imgView = vi.findViewById(R.id.imgView);
            holder.txt_lock = vi.findViewById(R.id.txt_lock);
            holder.frame_progress = vi.findViewById(R.id.frame_progress);
            vi.setTag(holder);
        } else
            holder = (ListContent) vi.getTag();

        double positionHeight = getPositionRatio(position);
        holder.imgView.setHeightRatio(positionHeight);

        // A recycled cell may still have its spinner hidden from the last load.
        holder.frame_progress.setVisibility(View.VISIBLE);
        Glide.with(activity)
                .load(frameList.get(position).getUrl()).thumbnail(0.1f).listener(new RequestListener<Drawable>() {


            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.frame_progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.frame_progress.setVisibility(View.GONE);
                return false;
            }
        })
                .into(holder.imgView);

        return vi;
    }

    private double getPositionRatio(final int position) {
        // 0.0 serves as the "not yet drawn" marker, which works because generated ratios are never
        // below 1.0.
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            // Once stored, later calls for the same position read this value back instead of
            // drawing a new one.
            sPositionHeightRatios.append(position, ratio);
            Log.d("TAG", "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5 the width
    }

    private class ListContent {

        ProgressBar frame_progress;
        DynamicHeightImageView imgView;
        TextView txt_lock;
    }


}
