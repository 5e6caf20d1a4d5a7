/*
 * Factories for view animations: a pop-in for action buttons, a grow-and-fade flash for sales, and
 * slide-ins for list cells whose start delay grows with the cell's position. Each call returns a
 * new, unstarted animation; callers attach it to a view and start it.
 */
package com.calretia.pass.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class PepsiAnimationUtils {


    public static AnimationSet getActionItemButtonAnimation() {

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);

        // Scales from 0 to 1.2 about the view's centre (pivots at 0.5 of its own size) between 0
        // and 300 ms.
        ScaleAnimation expand = new ScaleAnimation(
                0.0f, 1.2f, 0.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        expand.setDuration(300);
        expand.setInterpolator(new DecelerateInterpolator());
        expand.setFillAfter(true);
        animationSet.addAnimation(expand);

        // Runs from 300 to 450 ms. Child transforms in a set multiply, so with expand held at 1.2
        // this brings the view to 1.2 × 0.7 = 0.84.
        ScaleAnimation shrink = new ScaleAnimation(
                1.0f, 0.7f, 1.0f, 0.7f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        shrink.setStartOffset(300);
        shrink.setDuration(150);
        shrink.setInterpolator(new DecelerateInterpolator());
        shrink.setFillAfter(true);
        animationSet.addAnimation(shrink);

        // Runs from 450 to 550 ms, ending at 0.84 × 1.1 ≈ 0.92 of full size. fillAfter holds that
        // final resting scale.
        ScaleAnimation settle = new ScaleAnimation(
                1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        settle.setStartOffset(450);
        settle.setDuration(100);
        settle.setInterpolator(new DecelerateInterpolator());
        settle.setFillAfter(true);
        animationSet.addAnimation(settle);


        return animationSet;
    }

    public static AnimationSet getFlashSaleAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);

        // Scale from 1 to 1.25 and alpha from 1 to 0 run together over the same 400 ms.
        ScaleAnimation scale = new ScaleAnimation(
                1f, 1.25f,
                1f, 1.25f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); //Both scale x and y for 1.25x
        scale.setDuration(400);
        // AccelerateInterpolator(10f) computes t^20, so almost all the change comes at the end: at
        // t = 0.9 progress is only about 0.12.
        scale.setInterpolator(new AccelerateInterpolator(10f)); //control how fast it accelerates
        scale.setFillAfter(true);

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(400);
        fadeOut.setInterpolator(new AccelerateInterpolator(10f)); //control how fast it accelerates
        // fillAfter on the children and on the set leaves the view fully transparent and enlarged
        // once the 400 ms end.
        fadeOut.setFillAfter(true);

        animationSet.addAnimation(scale);
        animationSet.addAnimation(fadeOut);

        return animationSet;
    }

    public static TranslateAnimation getCellAnimationRewardWishlist(final Integer position) {

        // fromXDelta of -1.0 of the view's own width: the cell starts one full width to the left
        // and slides into its laid-out place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setDuration(700);
        animation.setInterpolator(new DecelerateInterpolator());
        // Delay is 300 + 100 × position ms, e.g. position 0 gives 300 and position 3 gives 600.
        // position is unboxed, so it must not be null.
        animation.setStartOffset(300 + (100 * position));
        return animation;
    }


    public static TranslateAnimation getCellAnimationRewardCategory(final Integer position) {
        // Mirror of the wishlist slide: the cell starts one width to the right (1.0) and moves
        // left into place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setDuration(700);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartOffset(300 + (100 * position));
        return animation;
    }

    public static TranslateAnimation getCellAnimationRewardCategoryDetail(final Integer position) {
        // Slides up from 4 × the view's own height below its place, with the same staggered delay
        // and 700 ms duration.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 4.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setDuration(700);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartOffset(300 + (100 * position));
        return animation;
    }

}
