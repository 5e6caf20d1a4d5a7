package com.calretia.pass.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretia.pass.utils.BitmapUtils;
import com.calretia.pass.widget.RoundedImageView;
import com.calretia.pass.widget.SofiaBlackTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of Facebook friends: round picture and name. Names and picture URLs are parallel arrays.
 */
public class FbFriendsListAdapter extends ArrayAdapter<String> {

    private final String[] mPictureUrls;

    public FbFriendsListAdapter(Activity context, String[] names, String[] pictureUrls) {
        super(context, 0, names);
        mPictureUrls = pictureUrls;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int padding = BitmapUtils.pixelsFromDps(getContext(), 10f);
            int side = BitmapUtils.pixelsFromDps(getContext(), 50f);
            row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            RoundedImageView picture = new RoundedImageView(getContext());
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(picture, new LinearLayout.LayoutParams(side, side));
            TextView name = new SofiaBlackTextView(getContext());
            name.setTextColor(Color.WHITE);
            name.setPadding(padding, 0, 0, 0);
            row.addView(name);
        }
        ((TextView) row.getChildAt(1)).setText(getItem(position));
        ImageLoader.getInstance().displayImage(mPictureUrls[position], (ImageView) row.getChildAt(0));
        return row;
    }
}
