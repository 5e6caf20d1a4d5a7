package com.calretia.pass.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.face.Face;

/**
 * Box drawn around one tracked face, in a colour picked by the face's tracking id.
 */
public class FaceGraphic extends GraphicOverlay.Graphic {
    private static final int[] COLORS = {Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.GREEN, Color.WHITE};
    private static final float BOX_STROKE_WIDTH = 5.0f;

    private final Paint mBoxPaint = new Paint();
    private volatile Face mFace;

    public FaceGraphic(GraphicOverlay overlay) {
        super(overlay);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(BOX_STROKE_WIDTH);
    }

    public void setId(int id) {
        mBoxPaint.setColor(COLORS[Math.abs(id) % COLORS.length]);
    }

    public Face getFace() {
        return mFace;
    }

    /**
     * Keeps the face's latest position and size and redraws the overlay.
     */
    public void updateFace(Face face) {
        mFace = face;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Face face = mFace;
        if (face == null) {
            return;
        }
        float x = translateX(face.getPosition().x + face.getWidth() / 2);
        float y = translateY(face.getPosition().y + face.getHeight() / 2);
        float halfWidth = scaleX(face.getWidth() / 2);
        float halfHeight = scaleY(face.getHeight() / 2);
        canvas.drawRect(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight, mBoxPaint);
    }
}
