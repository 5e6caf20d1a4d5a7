package com.calretia.pass.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView version that plays an animation sequence that was assigned as the background in XML.
 */
public class ImageSequenceView extends ImageView
{
	public ImageSequenceView(Context context)
	{
		super(context);
		init();
	}

	public ImageSequenceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ImageSequenceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Find the background and start it. Must be an AnimationDrawable to play.
	 */
	private void init()
	{
		// Only a background applied by the superclass constructor, such as one from XML, is seen
		// here. A background of any other drawable type makes this cast throw ClassCastException.
		final AnimationDrawable animationDrawable = (AnimationDrawable) this.getBackground();

		if (animationDrawable != null)
		{
			// The start is posted to the view's queue instead of being called inside the
			// constructor.
			post(new Runnable() {
				@Override
				public void run()
				{
					animationDrawable.start();
				}
			});
		}
	}
}
