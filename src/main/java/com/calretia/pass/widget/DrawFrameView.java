/*
 * Draws a dashed light-blue guide outline centred in the view, chosen by the shape string given at
 * construction: "circle", "rectangle" or "square"; any other non-null string draws nothing.
 */
package com.calretia.pass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

public class DrawFrameView  extends View {

    private String shape_to_draw;

    public DrawFrameView(Context context, String shape) {
        super(context);
        shape_to_draw = shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = getWidth();
        int y = getHeight();
        // Radius is width/2.8 rounded; a 1000 pixel wide view gives 357.
        int radius = (int) Math.round(getWidth()/2.8);
        Paint paint = new Paint();
        DashPathEffect dashPath = new DashPathEffect(new float[]{25,25}, 3);
        paint.setStrokeWidth(5);
        paint.setPathEffect(dashPath);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0);
        canvas.drawPaint(paint);
        paint.setColor(Color.rgb(133, 213, 255));
        if(shape_to_draw.equals("circle")) {
            canvas.drawCircle(x / 2, y / 2, radius, paint);
            // The inner box has half-width radius/2 and half-height radius/3 in integer division:
            // 178 by 119 for radius 357.
            canvas.drawRect(x / 2 - radius / 2, y/2 - radius/3, x / 2 + radius / 2, y/2 + radius/3, paint);
        }
        else if(shape_to_draw.equals("rectangle")) {
            canvas.drawRect(x / 9, y/2 - y/10, (x / 9) * 8, y/2 + y/10, paint);
        }
        else if(shape_to_draw.equals("square")) {
            // Insets one seventh on every side, so the outline is square only when the view is.
            canvas.drawRect(x / 7, y/7, (x / 7) * 6, (y/7) * 6, paint);
        }
    }

}
