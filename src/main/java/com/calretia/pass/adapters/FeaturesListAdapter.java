/*
 * Backs a list of features in which the first entry uses a large main layout and every later entry
 * a secondary layout. Both layouts are filled the same way: the featured_graphic image is loaded
 * from the media URL for the screen density, and feature_title gets the title.
 */
package com.calretia.pass.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.data.models.Feature;
import com.calretia.pass.helpers.ImageHelper;

import java.util.List;

public class FeaturesListAdapter extends BaseAdapter {

    private static final int TYPE_MAIN_FEATURE = 0;
    private static final int TYPE_SECONDARY_FEATURE = 1;
    private static final int TYPE_TOTAL = 2;

    List<Feature> mFeaturesList;

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mFeaturesList != null ? mFeaturesList.size() : 0;
    }

    public FeaturesListAdapter(List<Feature> features) {
        mFeaturesList = features;
    }

    @Override
    public Feature getItem(int position) {
        return mFeaturesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell features apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        Feature fetureItem = getItem(position);

        if (type == TYPE_MAIN_FEATURE){

            // Reusing convertView inside a branch works because ListView only passes back views of
            // the same type, as reported by getViewTypeCount and getItemViewType.
            if (convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feature_main_list_item,parent,false);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.featured_graphic);

            ImageHelper.loadImageWithUrl(fetureItem.getMedia().getDpiUrl(parent.getContext().getResources()), imageView, true);

            TextView tv = (TextView) convertView.findViewById(R.id.feature_title);
            tv.setText(fetureItem.getTitle());
        }else{

            if ( convertView == null ) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feature_secondary_list_item,parent,false);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.featured_graphic);

            ImageHelper.loadImageWithUrl(fetureItem.getMedia().getDpiUrl(parent.getContext().getResources()), imageView, true);

            TextView tv = (TextView) convertView.findViewById(R.id.feature_title);
            tv.setText(fetureItem.getTitle());
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_TOTAL;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the main feature. With three features, the types are main, secondary,
        // secondary.
        return ( position == 0 ) ? TYPE_MAIN_FEATURE : TYPE_SECONDARY_FEATURE;
    }
}
