/*
 * A custom view that draws a circular progress ring. It has a background arc, a progress arc
 * running clockwise from the top, an optional radial marker line and an optional diamond-shaped
 * thumb at the progress end. onMeasure makes the view square and works out the radius, bounds,
 * thumb point and a gravity-based offset. onDraw uses these after translating the canvas to the
 * circle's center. Paints are rebuilt whenever a color or the stroke width changes.
 * setProgressDrawRealTime animates progress up to a target and notifies a listener. Progress,
 * colors and visibility flags survive through a saved-state Bundle.
 */
package com.calretia.pass.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.calretia.pass.R;

public class CircularProgressBarView extends View {

    private static final  int progressColorDefault = 23431;
    private static final  int mBarColorDefault     = 23431;

	/**
	 * Keys for the Bundle built in onSaveInstanceState and read back in onRestoreInstanceState.
	 */
	private static final String INSTANCE_STATE_SAVEDSTATE = "saved_state";
	private static final String INSTANCE_STATE_PROGRESS = "progress";
	private static final String INSTANCE_STATE_MARKER_PROGRESS = "marker_progress";
	private static final String INSTANCE_STATE_PROGRESS_COLOR = "progress_color";
	private static final String INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR = "progress_background_color";
	private static final String INSTANCE_STATE_THUMB_VISIBLE = "thumb_visible";
	private static final String INSTANCE_STATE_MARKER_VISIBLE = "marker_visible";

	private static final Interpolator DEFAULT_INTERPOLATER = new AccelerateDecelerateInterpolator();

	/**
	 * Centered on the origin because onDraw translates the canvas to the circle's center first.
	 */
	private final RectF circleBounds = new RectF();
	private final RectF squareRect  = new RectF();

	private Paint backgroundColorPaint              = new Paint();
	private Paint markerColorPaint;
	private Paint progressColorPaint;
	private Paint thumbColorPaint                   = new Paint();
	private int mgravity = Gravity.CENTER;

	/**
	 * In pixels; the constructor replaces it with the stroke_width attribute, which defaults to
	 * 30.
	 */
	private int circleStrokeWidth = 120;
	private int thumbRadius       = 20;

	private float mRadius;
	private float translationOffsetX;
	private float translationOffsetY;
	private int   horizontalInset = 0;
	private int   verticalInset   = 0;

	private float thumbPosX;
	private float thumbPosY;
	private int progressColor;
	private int progressBackgroundColor;

	/**
	 * While true, setProgress skips invalidate, so applying attributes in the constructor does not
	 * request redraws.
	 */
	private boolean isInitializing = true;
	private boolean isMarkerEnabled = false;
	private boolean isThumbEnabled = true;

	private float markerProgress = 0f;

	private float progress = 0.3f;

	private boolean animate = true;
    private ValueAnimator animator;
    private ValueAnimator animatorSecondary;
	CircularProgressBarViewListener mListener;
	/**
	 * True when the last value given to setProgress was above 1 but not exactly 1; onDraw then
	 * paints the whole ring in the progress color and skips the background.
	 */
	private boolean overrdraw = false;


	public CircularProgressBarView(Context context) {
		this(context,null);
	}

	public void setCircularProgressBarViewListener(CircularProgressBarViewListener listener){
		mListener = listener;
	}

	public CircularProgressBarView(Context ctx, AttributeSet attrSet) {
		this(ctx, attrSet, R.attr.circularProgressBarStyle);
	}

	public CircularProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Retrieve styled attributes
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBarView, defStyle, 0);
		if (attributes != null) {

			try {

				setProgressColor(attributes.getColor(R.styleable.CircularProgressBarView_progress_color, Color.CYAN));
				setProgressBackgroundColor(attributes.getColor(R.styleable.CircularProgressBarView_progress_background_color, Color.GREEN));
				setProgress(attributes.getFloat(R.styleable.CircularProgressBarView_progress, 0f));
				setMarkerProgress(attributes.getFloat(R.styleable.CircularProgressBarView_marker_progress, 0f));
				setWheelSize((int) attributes.getDimension(R.styleable.CircularProgressBarView_stroke_width, 30f));
				setThumbEnabled(attributes.getBoolean(R.styleable.CircularProgressBarView_thumb_visible, false));
				// Applied after setMarkerProgress, which always turns the marker on, so this
				// attribute has the final say on visibility.
				setMarkerEnabled(attributes.getBoolean(R.styleable.CircularProgressBarView_marker_visible, false));
				this.mgravity = attributes.getInt(R.styleable.CircularProgressBarView_android_gravity,Gravity.CENTER);
			} finally {
				attributes.recycle();
			}
		}

		// The thumb size is derived from the stroke width only here: a 30 px stroke gives a
		// thumbRadius of 60.
		thumbRadius = 2*circleStrokeWidth ;

		updateBackgroundColor();
		updateMarkerColor();
		updateProgressColor();

		isInitializing = false;
	}


	/**
	 * A single run steps progress by 0.05 eighty times and resets it to 0 each time it reaches 1.
	 */
	Runnable SmoothIncrement = new Runnable() {
		@Override
		public void run() {
			int track=0;
			while(track<80) {
				if (track != 80) {
					if (getProgress() >= 1) {
						setProgress(0);
					}
					setProgress(getProgress() + 0.05f);
					track++;
				}
			}
		}
	};



	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(),  heightMeasureSpec);
		final int width  = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);

		final int min;
		// A spec of 0 (unspecified mode, size 0) puts no limit on that axis, so the other
		// dimension alone sets the square and there is no inset.
		if (heightMeasureSpec == 0) {
			min = width;
			computeInsets(0, 0);
		} else if (widthMeasureSpec == 0) {
			min = height;
			computeInsets(0, 0);
		} else {
			// Uses the smaller side and leaves the rest for gravity: for 300x200, min is 200, dx
			// is 100, and centered gravity gives a horizontal inset of 50.
			min = Math.min(width, height);
			computeInsets(width - min, height - min);
		}
		setMeasuredDimension(min, min);

		final float halfWidth = min * 0.5f;
		final float input;
		// Shrinks the radius to make room for whatever sticks out of the ring. With a 30 px stroke
		// and the thumb on, thumbRadius is 60 and input is 50, so a 200 px view gets a radius of
		// 100 - 50 - 0.5 = 49.5.
		if (isThumbEnabled()) {
			input = thumbRadius * 0.8333333f;
		}
		else if(isMarkerEnabled()) {
			input = circleStrokeWidth*1.4f;
		}
		else {
			input = circleStrokeWidth / 2.0f;
		}
		mRadius = halfWidth - input - 0.5f;

		circleBounds.set(-mRadius, -mRadius, mRadius, mRadius);

		// The thumb point sits at angle 0 on the positive x axis; onDraw rotates the canvas to
		// move it along the ring.
		double startAngle = 0;
		thumbPosX = (float) (mRadius * Math.cos(startAngle) );
		thumbPosY = (float) (mRadius * Math.sin(startAngle) );

		// Calculate the translation required to draw the circle on the center of the view
		translationOffsetX = horizontalInset + halfWidth;
		translationOffsetY = verticalInset   + halfWidth;
	}

    public int getCircleStrokeWidth(){
        return circleStrokeWidth;
    }


    public float getMarkerProgress() {
		return markerProgress;
	}

	public void setMarkerProgress(float markerProgress) {

		// Setting a marker value also enables the marker.
		isMarkerEnabled = true;
		this.markerProgress = markerProgress;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		if (this.progress != progress) {
			// Exactly 1 is kept as 1 so a full arc is drawn. Other values wrap modulo 1: 1.25
			// stores 0.25 with overdraw on, and 0.5 stores 0.5.
			if(progress == 1){
				overrdraw = false;
				this.progress = 1f;
			}
			else {
				if (progress >= 1f) {
					overrdraw = true;
				}
				else {
					overrdraw = false;
				}
				this.progress = progress % 1f;
			}
			if (!isInitializing ) {
				invalidate();
			}
		}

	}

	public int getProgressColor() {
		return progressColor;
	}

	public void setProgressColor(int progressColor) {

		this.progressColor = progressColor;
		updateProgressColor();

	}

	public boolean isMarkerEnabled() {
		return isMarkerEnabled;
	}

	public void setMarkerEnabled(boolean isMarkerEnabled) {
		this.isMarkerEnabled = isMarkerEnabled;
	}

	public boolean isThumbEnabled() {
		return isThumbEnabled;
	}

	public void setThumbEnabled(boolean isThumbEnabled) {
		this.isThumbEnabled = isThumbEnabled;
	}


    /**
     * Only start and end drive nothing here besides end: progress is animated from 0 to end in
     * hundredths over 1800 ms, and only while animate is true. For end 0.75, the ints 0..75 become
     * progress 0.00..0.75.
     */
    public void setProgressDrawRealTime(float start,float end,int drawTime){
        float progress = end;


        if(animate){

            // Cancelling a running ValueAnimator also calls its onAnimationEnd, so the listener is
            // notified before the restart.
            if(animator !=null)
               animator.cancel();
            if (animator == null) {
                // The animator is created once and reused; later calls only reset its values.
                // Casting truncates the target, so 0.756 becomes 75.
                animator = ValueAnimator.ofInt(0,(int) (progress * 100));
                animator.setInterpolator(DEFAULT_INTERPOLATER);
                animator.setDuration(1800);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        int tempProgress = ((Integer) va.getAnimatedValue()).intValue();
                        setProgress((float) (tempProgress * 0.01));
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(mListener != null){
                            mListener.onProgressFinish();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                animator.setIntValues(0,(int) (progress * 100));
            }
            animator.start();

        }

    }


    @Override protected void onDraw(Canvas canvas) {
		canvas.translate(translationOffsetX, translationOffsetY);

		final float progressRotation = getCurrentRotation();

		if(!overrdraw) {
			// The background arc runs counterclockwise from the top over the unfilled part:
			// progress 0.25 gives a rotation of 90 and a sweep of -270.
			canvas.drawArc(circleBounds, 270, -(360 - progressRotation), false, backgroundColorPaint);
		}
		// The progress arc runs clockwise from the top, or covers the full 360 degrees while
		// overdraw is set.
		canvas.drawArc(circleBounds, 270, overrdraw?360:progressRotation, false, progressColorPaint);

		if (isMarkerEnabled) {
			final float markerRotation = getMarkerRotation();

			canvas.save();
			// Subtracting 90 turns the angle-0 thumb point to the top. The line is drawn along the
			// x axis, so after rotation it crosses the ring radially, 1.4 times thumbRadius long.
			canvas.rotate(markerRotation-90);

			canvas.drawLine((float) (thumbPosX+((thumbRadius/2)*1.4)), thumbPosY, (float) (thumbPosX-((thumbRadius/2)*1.4)), thumbPosY, markerColorPaint);
			canvas.restore();
		}

		if (isThumbEnabled()) {
			canvas.save();
			canvas.rotate(progressRotation-90);
			// Rotating 45 degrees about the thumb point turns the square into a diamond; its
			// half-side is thumbRadius/3 using integer division.
			canvas.rotate(45,thumbPosX,thumbPosY);

			squareRect.left = thumbPosX  - thumbRadius/3;
			squareRect.right = thumbPosX + thumbRadius/3;
			squareRect.top = thumbPosY  - thumbRadius/3;
			squareRect.bottom = thumbPosY + thumbRadius/3;

			canvas.drawRect(squareRect, thumbColorPaint);

			canvas.restore();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(INSTANCE_STATE_SAVEDSTATE, super.onSaveInstanceState());
		bundle.putFloat(INSTANCE_STATE_PROGRESS, progress);
		bundle.putFloat(INSTANCE_STATE_MARKER_PROGRESS, markerProgress);
		bundle.putInt(INSTANCE_STATE_PROGRESS_COLOR, progressColor);
		bundle.putInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR, progressBackgroundColor);
		bundle.putBoolean(INSTANCE_STATE_THUMB_VISIBLE, isThumbEnabled);
		bundle.putBoolean(INSTANCE_STATE_MARKER_VISIBLE, isMarkerEnabled);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if(state instanceof Bundle){
			Bundle bundle = (Bundle) state;
			// Restoring the marker value re-enables the marker; the saved flag read afterwards
			// decides its real visibility.
			setProgress(bundle.getFloat(INSTANCE_STATE_PROGRESS));
			setMarkerProgress(bundle.getFloat(INSTANCE_STATE_MARKER_PROGRESS));

			final int progressColor = bundle.getInt(INSTANCE_STATE_PROGRESS_COLOR);
			// Paints are rebuilt only when the restored color differs from the current one.
			if (progressColor != this.progressColor) {
				this.progressColor = progressColor;

				updateProgressColor();
			}

			final int progressBackgroundColor = bundle.getInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR);
			if (progressBackgroundColor != this.progressBackgroundColor) {
				this.progressBackgroundColor = progressBackgroundColor;

				updateBackgroundColor();
			}

			isThumbEnabled = bundle.getBoolean(INSTANCE_STATE_THUMB_VISIBLE);
			isMarkerEnabled = bundle.getBoolean(INSTANCE_STATE_MARKER_VISIBLE);

			// The parent View gets back only the state it saved itself.
			super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_SAVEDSTATE));
			return;
		}
		super.onRestoreInstanceState(state);
	}

	public void setProgressBackgroundColor(int progressBackgroundColor) {

		this.progressBackgroundColor = progressBackgroundColor;

		// The marker is drawn in the background color, so its paint is rebuilt together with the
		// background paint.
		updateMarkerColor();
		updateBackgroundColor();
	}

	/**
	 * The value is in pixels and all three paints are rebuilt with it; thumbRadius keeps the value
	 * set in the constructor.
	 */
	public void setWheelSize(int dimension) {
		this.circleStrokeWidth = dimension;

		updateBackgroundColor();
		updateMarkerColor();
		updateProgressColor();
	}

	/**
	 * Compute the insets that place the circle inside the view according to the gravity
	 */
	private void computeInsets(final int dx, final int dy) {
		// On API 17 and up, relative gravity is resolved against the layout direction. Below that,
		// it is used as given.
		int absoluteGravity = mgravity;
        if (Build.VERSION.SDK_INT >= 17)
		    absoluteGravity = Gravity.getAbsoluteGravity(mgravity, getLayoutDirection());

		switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			horizontalInset = 0;
			break;
		case Gravity.RIGHT:
			horizontalInset = dx;
			break;
		case Gravity.CENTER_HORIZONTAL:
		// An unset or centered gravity splits the leftover evenly, so the circle sits in the
		// middle.
		default:
			horizontalInset = dx / 2;
			break;
		}
		switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			verticalInset = 0;
			break;
		case Gravity.BOTTOM:
			verticalInset = dy;
			break;
		case Gravity.CENTER_VERTICAL:
		default:
			verticalInset = dy / 2;
			break;
		}
	}

	/**
	 * Maps progress to degrees: 0.5 gives 180.
	 */
	private float getCurrentRotation() {
		return 360 * progress;
	}

	private float getMarkerRotation() {
		return 360 * markerProgress;
	}


	private void updateBackgroundColor() {
		// A new Paint is made each time instead of changing the old one, and the color comes from
		// progressBackgroundColor.
		backgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundColorPaint.setColor(progressBackgroundColor);
		backgroundColorPaint.setStyle(Paint.Style.STROKE);
		backgroundColorPaint.setStrokeWidth(circleStrokeWidth);

		invalidate();
	}

	private void updateMarkerColor() {
		markerColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerColorPaint.setColor(progressBackgroundColor);
		markerColorPaint.setStyle(Paint.Style.STROKE);
		// The marker line is half as thick as the ring.
		markerColorPaint.setStrokeWidth(circleStrokeWidth/2);
		invalidate();
	}

	private void updateProgressColor() {
		progressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressColorPaint.setColor(progressColor);
		progressColorPaint.setStyle(Paint.Style.STROKE);
		progressColorPaint.setStrokeWidth(circleStrokeWidth);

		// The thumb uses the progress color and is filled as well as stroked.
		thumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbColorPaint.setColor(progressColor);
		thumbColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		thumbColorPaint.setStrokeWidth(circleStrokeWidth);

		invalidate();
	}

	/**
	 * Receives onProgressFinish when the animation started by setProgressDrawRealTime ends.
	 */
	public interface CircularProgressBarViewListener {

		void onProgressFinish();

	}

}
