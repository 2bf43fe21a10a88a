/*
 * A RecyclerView adapter that shows a picker tile at position 0, followed by one gradient swatch
 * for each GradientColor in the list. getItemViewType chooses the tile type from the position, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then connects taps to the
 * ItemColorClick callback, either signalling the picker or passing the swatch's two color strings.
 */
package com.dalvaza.InstaBorder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvaza.InstaBorder.model.GradientColor;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<GradientColor> list = new ArrayList<>();

    private static final int VIEW_TYPE_PICKER = 0;
    private static final int VIEW_TYPE_COLOR = 1;

    ItemColorClick mItemColorClick;

    AddTextActivity addTextActivity;

    /**
     * The caller's list is stored as given, not copied, so later changes to it are what the
     * adapter reads on its next bind or count.
     */
    public ColorAdapter(ArrayList<GradientColor> list, ItemColorClick mItemColorClick) {
        this.mItemColorClick = mItemColorClick;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == VIEW_TYPE_PICKER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item_picker, parent, false);
            viewHolder = new MyViewPicker(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
            viewHolder = new MyView(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_PICKER) {
            ((MyViewPicker) holder).color_item_picker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A picker tap carries no color; the callback decides what to open.
                    mItemColorClick.colorClickFromPicker();
                }
            });
        } else {
            // position 0 is the picker, so list entries are shifted by one
            final int pos = position - 1;
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // every list entry must hold valid color strings such as "#FF0000".
            setGradient(((MyView) holder).textView, list.get(pos).getFirstColor(),  list.get(pos).getSecondColor());
            ((MyView) holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at tap time using the index captured at bind, so the
                    // callback gets whatever entry sits at that index then.
                    mItemColorClick.colorClick(list.get(pos).getFirstColor(), list.get(pos).getSecondColor());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the picker, so an empty list still shows one item.
        return list.size() + 1;
    }

    interface ItemColorClick {
        void colorClick(String firstColor, String secondColor);
        void colorClickFromPicker();
    }

    public class MyView extends RecyclerView.ViewHolder {
        TextView textView;
        public MyView(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.color_item_text);
        }
    }

    public class MyViewPicker extends RecyclerView.ViewHolder {
        ImageView color_item_picker;

        public MyViewPicker(@NonNull View itemView) {
            super(itemView);
            color_item_picker = itemView.findViewById(R.id.color_item_picker);
        }
    }


    private void setGradient(TextView text, String firstColor, String secondColor) {

        // With TOP_BOTTOM, the first color sits at the top edge and the second at the bottom edge.
        GradientDrawable gradientTxt = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(firstColor), Color.parseColor(secondColor)});

        gradientTxt.setCornerRadius(0f);

        text.setBackgroundDrawable(gradientTxt);
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = 0;

        // With three colors there are positions 0 to 3: position 0 is the picker, and positions 1
        // to 3 map to list indices 0 to 2 in onBindViewHolder.
        if (position == 0) {
            viewType = VIEW_TYPE_PICKER;
        } else {
            viewType = VIEW_TYPE_COLOR;
        }
        return viewType;
    }
}
