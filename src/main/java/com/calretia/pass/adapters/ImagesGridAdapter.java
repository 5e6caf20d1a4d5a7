/*
 * Fills a grid with one cell per image URL, each cell built fresh as a padded layout. The layout
 * stacks an image loaded through ImageHelper under a ring of the same size, and plays a fly-in
 * animation whose delay grows with the cell's position.
 */
package com.calretia.pass.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calretia.pass.R;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.utils.BitmapUtils;

import java.util.List;

public class ImagesGridAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the cell count and the URL for each position always follow
     * this list's current contents.
     */
    private final List<String> mImageUrls;
    private Context mContext;
    private boolean mBorder = false;

    public ImagesGridAdapter(final Context context, List<String> imageUrls) {
        super();
        mContext = context;
        mImageUrls = imageUrls;

    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View childView, final ViewGroup parent) {
        // A fresh cell is built on every call so the fly-in animation replays
        RelativeLayout mFacebookFriendLayout = new RelativeLayout(mContext);
        ImageView mFriendImage = new ImageView(mContext);
        // The image and the ring share the same 75x70 dp size, so the ring covers the image
        // exactly.
        mFriendImage.setLayoutParams(new RelativeLayout.LayoutParams(BitmapUtils.pixelsFromDps(mContext, 75.f), BitmapUtils.pixelsFromDps(mContext, 70.f)));
        ImageHelper.loadImageWithUrl(mImageUrls.get(position), mFriendImage, true);

        RelativeLayout ring = new RelativeLayout(mContext);
        ring.setLayoutParams(new RelativeLayout.LayoutParams(BitmapUtils.pixelsFromDps(mContext, 75.f), BitmapUtils.pixelsFromDps(mContext, 70.f)));
        ring.setBackground(mContext.getResources().getDrawable(R.drawable.friend_grid_circle_background));

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.flyin);
        // Each position starts 100 ms later than the one before, after a 300 ms base: position 0
        // waits 300 ms, position 3 waits 600 ms.
        anim.setStartOffset(position*100+300);
        mFacebookFriendLayout.setAnimation(anim);
        anim.start();

        // Children are drawn in the order they are added, so adding the ring second puts it on top
        // of the image.
        mFacebookFriendLayout.addView(mFriendImage);
        mFacebookFriendLayout.addView(ring);

        int padding = BitmapUtils.pixelsFromDps(mContext, 5.f);
        mFacebookFriendLayout.setPadding(padding, padding, padding, padding);


        return mFacebookFriendLayout;
    }
}
