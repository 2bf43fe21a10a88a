/*
 * RecyclerView adapter that shows each FeedItem's image, loaded from its URL, in a grid cell and
 * reports taps by position to an ItemClick listener. MyView looks its views up once per holder.
 * onBindViewHolder starts a Glide load and sets a click listener each time a holder is bound.
 */
package com.dalvaza.InstaBorder.frame;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvaza.InstaBorder.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyView> {
    /**
     * Holds the caller's list by reference; FrameActivity passes its feed or stroy list directly.
     */
    private ArrayList<FeedItem> frameList = new ArrayList<FeedItem>();
    ItemClick mItemClick;

    public FrameAdapter(ArrayList<FeedItem> frameList, ItemClick mItemClick) {
        this.mItemClick = mItemClick;
        this.frameList = frameList;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_recycler_frame, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        // Loads a tenth-size thumbnail first. Both callbacks hide the spinner and return false, so
        // Glide still delivers the result to the target.
        Glide.with(holder.imgView.getContext())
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
        }).into(holder.imgView);

        // A new listener on each bind replaces the one a reused holder carried, so a tap reports
        // the position the holder was last bound to.
        holder.imgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mItemClick.frameItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return frameList.size();
    }

    // myView extends ViewHolder
    public class MyView extends RecyclerView.ViewHolder {
        TextView txt_lock;
        ProgressBar frame_progress;
        ImageView imgView;

        /**
         * The three views are looked up once here, so binding needs no findViewById calls.
         */
        public MyView(View view) {
            super(view);
            txt_lock = view.findViewById(R.id.txt_lock);
            frame_progress = view.findViewById(R.id.frame_progress);
            imgView = view.findViewById(R.id.imgView);
        }
    }

    /**
     * Package-private callback; FrameActivity implements it to return the chosen frame.
     */
    interface ItemClick {
        void frameItemClick(int pos);
    }

}
