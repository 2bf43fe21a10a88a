// Stand-in for the QuadFlask colour picker's view, which no registry here serves: a strip of
// `density` fully saturated hues; a touch picks the hue under the finger.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /** The stand-in draws the same strip for every type. */
    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint();
    public int density = 10;
    public int selectedColor = Color.WHITE;
    public OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    private int colorOf(int cell) {
        return Color.HSVToColor(new float[]{360f * cell / density, 1f, 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (96 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / density;
        for (int cell = 0; cell < density; cell++) {
            paint.setColor(colorOf(cell));
            canvas.drawRect(cell * cellWidth, 0, (cell + 1) * cellWidth, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int cell = (int) (event.getX() * density / getWidth());
        selectedColor = colorOf(Math.max(0, Math.min(density - 1, cell)));
        if (listener != null) listener.onColorSelected(selectedColor);
        return true;
    }
}
