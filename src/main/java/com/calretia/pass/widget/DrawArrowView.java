/*
 * Paints a tutorial overlay of three upward arrows, each a filled triangle over a vertical line,
 * with a white label under each. The left arrow sits 60 dp from the left edge; the other two are
 * measured in from the right using the view's width at draw time. Positions use dp converted to
 * pixels, while triangle size, text size and text insets are raw pixels.
 */
package com.calretia.pass.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import com.calretia.pass.R;

public class DrawArrowView extends View {
    public DrawArrowView(Context context) {
        super(context);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; for example 60 dp at 480 dpi gives 60 × 3 =
     * 180 pixels.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    int display_width = this.getWidth();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);
        paint.setColor(Color.rgb(75, 146,212));

        //Draw labeled arrows
    Path p = new Path();
    // The tip is 50 pixels above the origin and the 50 pixel wide base lies on the origin line, so
    // after the offset the base rests at y = os_1, where the stem begins.
    p.moveTo(0, -50);
    p.lineTo(25, 0);
    p.lineTo(-25, 0);
    p.close();

    float os_1 = this.convertDpToPixel(60, this.getContext());
    p.offset(os_1,os_1);
    canvas.drawPath(p, paint);
    float y_val = this.convertDpToPixel(110, this.getContext());
    canvas.drawLine(os_1, os_1, os_1, y_val, paint);

    Path q = new Path();
    q.moveTo(0, -50);
    q.lineTo(25, 0);
    q.lineTo(-25, 0);
    q.close();

    float os_2 = this.convertDpToPixel(80, this.getContext());
    q.offset(display_width - os_2,os_1);
    canvas.drawPath(q, paint);
    float y_val_2 = this.convertDpToPixel(180, this.getContext());
    canvas.drawLine(display_width - os_2, os_1, display_width - os_2, y_val_2, paint);

    Path r = new Path();
    r.moveTo(0, -50);
    r.lineTo(25, 0);
    r.lineTo(-25, 0);
    r.close();

    float os_3 = this.convertDpToPixel(35, this.getContext());
    r.offset(display_width - os_3,os_1);
    canvas.drawPath(r, paint);
    float y_val_3 = this.convertDpToPixel(250, this.getContext());
    canvas.drawLine(display_width - os_3, os_1, display_width - os_3, y_val_3, paint);


    Paint pt = new Paint();
    pt.setColor(Color.WHITE);
        pt.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/SofiaProRegular.otf"));
    pt.setTextSize(50);
    canvas.drawText(this.getResources().getString(R.string.OnboardingTutorialOverlayViewPointsDefault), 50, this.convertDpToPixel(125, this.getContext()), pt);
    // The left label starts at x = 50; with RIGHT alignment the two right labels end at their x,
    // the middle one flush with its arrow's stem.
    pt.setTextAlign(Paint.Align.RIGHT);
    canvas.drawText(this.getResources().getString(R.string.OnboardingTutorialOverlayCaptureCodesDefault), display_width - os_2, this.convertDpToPixel(195, this.getContext()), pt);
    canvas.drawText(this.getResources().getString(R.string.OnboardingTutorialOverlaySeeRewardsDefault), display_width - 50, this.convertDpToPixel(265, this.getContext()), pt);
}
}
