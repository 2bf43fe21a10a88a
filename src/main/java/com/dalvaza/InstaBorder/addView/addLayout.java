/*
 * Builds and manages movable text and image overlays placed on a RelativeLayout canvas. getLayout
 * inflates a root view for a ViewType, tags it and wires its close icon to remove it from the
 * canvas; addText and addImage then fill it, attach a MultiTouchListener for gestures and add it
 * centred. Each overlay's settings live in view tags (a tagSetGet on the text view, an
 * ImageSettingModel on the lock icon), which updateText and the corner dialog later read or
 * replace. The image corner radius is shared through default SharedPreferences under
 * "image_corner", so the last radius chosen becomes the starting radius for the next image.
 */
package com.dalvaza.InstaBorder.addView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.dalvaza.InstaBorder.ImageCornerBottomSheetDialog;
import com.dalvaza.InstaBorder.MainActivity;
import com.dalvaza.InstaBorder.R;
import com.dalvaza.InstaBorder.model.ImageSettingModel;
import com.dalvaza.InstaBorder.touch.MultiTouchListener;

public class addLayout {

    /**
     * Used for resources and Glide loading, and, when it is a MainActivity, for the edit and
     * corner-dialog callbacks.
     */
    Activity activity;
    private final LayoutInflater mLayoutInflater;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public addLayout(Activity activity) {
        this.activity = activity;
            /*
            this is used to get the layout inflater
             */
        mLayoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The editor is created once here and reused by every setCorner callback.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        editor = prefs.edit();
    }

    /**
         * this method used to get the layout view based on view enum class
         *
         * @param viewType any enum which is form ViewType class
         * @return Get the layout view
         */
        public View getLayout(ViewType viewType, final RelativeLayout relativeLayout) {
            View rootView = null;
            // Only TEXT and IMAGE inflate a view; every other ViewType leaves rootView null, so
            // the method returns null. Inflating with a null parent skips the XML root's layout
            // params, so callers pass their own when adding.
            switch (viewType) {
                case TEXT:
                    rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_text, null);
                    break;
                case IMAGE:
                    rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_image, null);

                    break;
            }
            if (rootView != null)
            {
                // The ViewType tag on the root lets later code tell a text overlay from an image
                // overlay.
                rootView.setTag(viewType);

                // The close icon removes the overlay from the canvas passed in here.
                ImageView imgPhotoEditorClose = rootView.findViewById(R.id.imgPhotoEditorClose);
                if (imgPhotoEditorClose != null) {
                    final View finalRootView = rootView;
                    imgPhotoEditorClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            relativeLayout.removeView(finalRootView);
                        }
                    });
                }
            }
            return rootView;
        }

    public void addText(String text, String colorFirst, String colorSecond, int bg_color, int fontSize, int sliderTransparenttext, String font, final int shadowRadius, final int shadowPosition, final RelativeLayout mainFrameLayout) {

        final View textRootView = getLayout(ViewType.TEXT, mainFrameLayout);
        final TextView textInputTv = textRootView.findViewById(R.id.tvPhotoEditorText);
        final ImageView imgClose = textRootView.findViewById(R.id.imgPhotoEditorClose);
        final ImageView imgEdit = textRootView.findViewById(R.id.imgPhotoEditorEdit);
        final FrameLayout frmBorder = textRootView.findViewById(R.id.frmBorder);

        textRootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // A new tagSetGet is made for each call and records every input on the text view, so the
        // values can be read back later.
        tagSetGet tag = new tagSetGet();
        tag.size = fontSize;
        tag.colorFirst = colorFirst;
        tag.colorSecond = colorSecond;
        tag.colorBackground = bg_color;
        tag.text = text;
        tag.font = font;
        tag.shadowRadius = shadowRadius;
        tag.shadowPosition = shadowPosition;

        textInputTv.setTag(tag);
        // Assigned after setTag but still stored, because the tag is the same object reference.
        tag.opactiy = sliderTransparenttext;
        // font is an asset path; Typeface.createFromAsset throws if that asset cannot be found.
        textInputTv.setTypeface(Typeface.createFromAsset(mainFrameLayout.getContext().getAssets(),font));
        float value;
        // The opacity slider is a percent mapped to alpha with a floor of 0.2, so the text never
        // fully vanishes: 10 gives 0.1, which is raised to 0.2, while 75 gives 0.75.
        value = (float) sliderTransparenttext/100;
        if(value<=0.2)
        {
            value = .2f;
        } else {
            value = (float) sliderTransparenttext/100;
        }

        textInputTv.setAlpha(value);
        // The gradient is a paint shader, so it colours the glyphs, while setBackgroundColor fills
        // the area behind them.
        setGradient(textInputTv,colorFirst,colorSecond);
        textInputTv.setBackgroundColor(bg_color);
        // The shadow is offset equally on x and y by shadowPosition, always in red.
        textInputTv.setShadowLayer(shadowRadius, shadowPosition, shadowPosition, Color.RED);


        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Editing is handed to MainActivity with the whole root view; under any other host
                // the edit tap does nothing.
                if (activity instanceof MainActivity)
                {
                    ((MainActivity) activity).updateTextView(textRootView);
                }
            }
        });

        MultiTouchListener multiTouchListener = new MultiTouchListener();
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick()
            {
                // frmBorder's tag is the selection flag, where null or false means unselected.
                // Each tap flips it, showing the rounded border with the close and edit icons when
                // selecting and clearing them when deselecting. Nothing sets that tag before the
                // first tap.
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgEdit.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);
            }

            @Override
            public void onLongClick() {

            }
        });

        // The listener sits on the root, so the text, border and icons respond to gestures as one
        // unit.
        textRootView.setOnTouchListener(multiTouchListener);

        // A non-clickable TextView does not consume touches, so they pass to the root's listener.
        textInputTv.setClickable(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // New overlays start centred in the canvas.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainFrameLayout.addView(textRootView, params);
        // Resets the canvas background to transparent each time an overlay is added.
        mainFrameLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        textInputTv.setText(text);
        // setTextSize(float) uses sp units, so fontSize is read as sp.
        textInputTv.setTextSize(fontSize);
        textInputTv.invalidate();


    }

    public void updateText(View view, String text, String colorFirst, String colorSecond, int bg_color, int fontSize, int sliderTransparenttext, String font, int shadowRadius, int shadowPosition, RelativeLayout mainFrameLayout) {

        // view must be a root built by addText, since the same child ids are looked up; its
        // position, listeners and selection state are left unchanged.
        final TextView textInputTv = view.findViewById(R.id.tvPhotoEditorText);
        final ImageView imgClose = view.findViewById(R.id.imgPhotoEditorClose);
        final ImageView imgEdit = view.findViewById(R.id.imgPhotoEditorEdit);
        final FrameLayout frmBorder = view.findViewById(R.id.frmBorder);


        // A fresh tagSetGet object replaces the old tag instead of editing it.
        tagSetGet tag = new tagSetGet();
        tag.size = fontSize;
        tag.colorFirst = colorFirst;
        tag.colorSecond = colorSecond;
        tag.colorBackground = bg_color;
        tag.text = text;
        tag.opactiy = sliderTransparenttext;
        tag.font = font;
        tag.shadowRadius = shadowRadius;
        tag.shadowPosition = shadowPosition;
        textInputTv.setTag(tag);

        textInputTv.setTypeface(Typeface.createFromAsset(mainFrameLayout.getContext().getAssets(),font));
        textInputTv.setText(text);
        textInputTv.setTextSize(fontSize);

        // Same 0.2 alpha floor as in addText.
        float value = (float) sliderTransparenttext/100;
        if(value<=0.2)
        {
            value = .2f;
        } else {
            value = (float) sliderTransparenttext/100;
        }
        textInputTv.setAlpha(value);
        setGradient(textInputTv,colorFirst,colorSecond);
        textInputTv.setShadowLayer(shadowRadius, shadowPosition, shadowPosition, Color.RED);
        textInputTv.setBackgroundColor(bg_color);
        textInputTv.invalidate();
    }

    public View addImage(String imagePath, final RelativeLayout mainFrameLayout)
    {
        final View imageRootView = getLayout(ViewType.IMAGE, mainFrameLayout);
        final ShapeableImageView imageView = imageRootView.findViewById(R.id.imgPhotoEditorImage);
        final FrameLayout frmBorder = imageRootView.findViewById(R.id.frmBorder);
        final ImageView imgPhotoLock = imageRootView.findViewById(R.id.imgPhotoLock);
        // Glide loads the path asynchronously, so the overlay is added before the bitmap arrives.
        Glide.with(activity).load(imagePath).into(imageView);

        // The tag starts false, so the border is drawn at once; the first tap keeps the border,
        // shows the lock icon and sets the tag to true, and the second tap hides both.
        frmBorder.setTag(false);
        frmBorder.setBackgroundResource(frmBorder.getTag() != null && (boolean) frmBorder.getTag() ? 0 : R.drawable.rounded_border_tv);

        final MultiTouchListener multiTouchListener = new MultiTouchListener();
        multiTouchListener.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgPhotoLock.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);
            }

            @Override
            public void onLongClick() {
                // No implementation needed
            }
        });

        // The radius defaults to 10 when none has been saved; setCorner writes the same key, so
        // each new image starts with the last chosen radius.
        int corner = prefs.getInt("image_corner",10);
        imageView.setShapeAppearanceModel(  // set rounded corner
                imageView.getShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, corner)
                .build());

        // This per-image state is stored on the lock icon and handed to the dialog as its starting
        // values.
        ImageSettingModel imageSettingModel = new ImageSettingModel(corner,false);
        imgPhotoLock.setTag(imageSettingModel);

        // The lock icon opens the corner and lock dialog with references to this image's views and
        // its gesture listener.
        imgPhotoLock.setOnClickListener(imgPhotoClick -> {
            showImageCornerDialog(imageSettingModel,imgPhotoLock,imageRootView,frmBorder,multiTouchListener,mainFrameLayout,imageView,imgPhotoClick);
        });
        imageRootView.setOnTouchListener(multiTouchListener);

        // Keeps the image from consuming touches so the root's listener receives them.
        imageView.setClickable(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mainFrameLayout.addView(imageRootView, params);

        mainFrameLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        // Returns the root so the caller keeps a handle to this image overlay.
        return imageRootView;
    }

    public void showImageCornerDialog(ImageSettingModel imageSettingModel,ImageView imgPhotoLock,View imageRootView,FrameLayout frmBorder,MultiTouchListener multiTouchListener,RelativeLayout mainFrameLayout,ShapeableImageView imageView,View imgPhotoClick) {
        // Nothing happens unless the host is a MainActivity, whose fragment manager shows the
        // dialog.
        if (activity instanceof MainActivity){
            ImageCornerBottomSheetDialog imageCornerBottomSheetDialog = new ImageCornerBottomSheetDialog(new ImageCornerBottomSheetDialog.ItemClickListener() {
                @Override
                public void isLock(boolean isLock) {
                    // Locking swaps the multi-touch listener for a plain click listener, so
                    // gestures stop while a tap still toggles the border and lock icon. Unlocking
                    // restores the same listener instance and drops the click listener.
                    imageSettingModel.setLock(isLock);
                    imgPhotoLock.setTag(imageSettingModel);
                    if (isLock) {
                        imageRootView.setOnTouchListener(null);
                        imageRootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                                imgPhotoLock.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                                frmBorder.setTag(!isBackgroundVisible);
                            }
                        });
                    } else {
                        imageRootView.setOnTouchListener(multiTouchListener);
                        imageRootView.setOnClickListener(null);
                    }
                }

                @Override
                public void setImageDelete() {
                    // Removes the overlay from the canvas that was given to addImage.
                    mainFrameLayout.removeView(imageRootView);
                }

                @Override
                public void setCorner(int corner) {
                    // commit writes synchronously, so a following addImage reads this radius at
                    // once.
                    editor.putInt("image_corner", corner).commit();
                    imageSettingModel.setCorner(corner);
                    imgPhotoLock.setTag(imageSettingModel);

                    imageView.setShapeAppearanceModel(  // set rounded corner
                            imageView.getShapeAppearanceModel()
                            .toBuilder()
                            .setAllCorners(CornerFamily.ROUNDED, corner)
                            .build());
                }
            } , (ImageSettingModel) imgPhotoLock.getTag());

            ((MainActivity) activity).getSupportFragmentManager().beginTransaction().add(imageCornerBottomSheetDialog,
                    imageCornerBottomSheetDialog.getTag()).commitAllowingStateLoss();

        }
    }

    public void setGradient(TextView textInputTv,String s,String e)
    {
        // The angle is fixed at 90 degrees: cos is about 0 and sin is 1, so the gradient runs
        // straight down from y=0 to y=2*lineHeight. With lineHeight 40, colour s at the top turns
        // into e at y=80, and CLAMP keeps e below that.
        double rad = Math.toRadians(90);
        float x1 = (float) (textInputTv.getLineHeight() * Math.cos(rad));
        float y1 = (float) (textInputTv.getLineHeight() * Math.sin(rad));

        // Color.parseColor throws IllegalArgumentException for an unparsable string, so both
        // colours must be valid colour strings such as "#RRGGBB".
        textInputTv.getPaint().setShader(new LinearGradient(0f, 0f, x1 , y1 * 2 , Color.parseColor(s), Color.parseColor(e), Shader.TileMode.CLAMP));
    }

}
