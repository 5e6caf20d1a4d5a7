/*
 * Backs a feed list in which each run of FeedItems sharing the same relative time label from
 * TimeUtils is preceded by that label as a String header. loadFeedItems rebuilds this mixed list
 * of Strings and FeedItems and refreshes the view; until it is called the list is empty. Views are
 * split into HEADER and ROW by the element's class. A row tap passes the row's index in the mixed
 * list to FeedFragment.openFeedDetail, and a shared flag blocks further taps for half a second.
 * getFeedItemPosition maps an index in the mixed list back to an index among the FeedItems alone.
 */
package com.calretia.pass.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.fragments.home.FeedFragment;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedListAdapter extends BaseAdapter {

    private static final int HEADER = 0 ;
    private static final int ROW = 1;

    private static final int VIEW_COUNT = 2;
    private List<FeedItem> mFeedList;
    private Context mContext;
    private FeedFragment mFeedFragmentListener;
    /**
     * Holds header Strings and FeedItems in display order; getCount, getItem and getView all index
     * into this list.
     */
    private List<Object> mActivityRecordsListWithHeaders = new ArrayList<>();

    /**
     * Indexes of header entries in the mixed list, rebuilt by each loadFeedItems.
     */
    private List<Integer> mHeaderPositions;
    /**
     * The flag is shared by all rows, so one tap blocks taps on every row until the timer
     * finishes.
     */
    private boolean mItemClicked = false;

    public FeedListAdapter(Context context, FeedFragment feedFragmentListener) {
        mContext = context;
        mFeedFragmentListener = feedFragmentListener;
    }

    /**
     * Counts the headers before the given index and subtracts them. In [Today, a, b, Yesterday,
     * c], index 4 gives 4 - 2 = 2. A header index or an index out of range gives 0.
     */
    public int getFeedItemPosition(int actualPositionInList) {
        int numHeaders = 0;
        for(int i = 0; i < mActivityRecordsListWithHeaders.size(); i++) {
            if(!(mActivityRecordsListWithHeaders.get(i) instanceof FeedItem)) {
                numHeaders++;
            } else {
                if(actualPositionInList == i) {
                    return i - numHeaders;
                }
            }
        }
        return 0;
    }

    /**
     * The combined list is rebuilt from the items. For buckets Today, Today, Yesterday it becomes
     * [Today, a, b, Yesterday, c], and mHeaderPositions holds 0 and 3.
     */
    public void loadFeedItems(List<FeedItem> feedItemList) {
        this.mFeedList = feedItemList;
        mActivityRecordsListWithHeaders.clear();
        int listPostion = 0;
        String currentTimeFrame = null;
        mHeaderPositions = new ArrayList<>();

        if(this.mFeedList != null && this.mFeedList.size() > 0) {
            for(FeedItem record : mFeedList) {
                String whenString = TimeUtils.getWhenForTimestamp(record.getDateCreated(), mContext);

                // An empty label adds the item with no header. A label equal to the previous one
                // adds no header. A label that comes back after a different one gets a second
                // header.
                if (!"".equals(whenString) && ( currentTimeFrame == null || !currentTimeFrame.equals(whenString))) {
                    mActivityRecordsListWithHeaders.add(whenString);

                    currentTimeFrame = whenString;
                    // The post-increment records the header's own index and then moves past it, so
                    // the item added next gets the following index.
                    mHeaderPositions.add(listPostion++);
                }

                mActivityRecordsListWithHeaders.add(record);
                listPostion++;
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position reports as disabled, so the ListView's own item click and selection are
        // off. Taps reach only the click listener set on each row.
        return false;
    }

    @Override
    public int getCount() {
        return mActivityRecordsListWithHeaders.size();
    }

    @Override
    public Object getItem(int position) {
        return mActivityRecordsListWithHeaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an element whose class is exactly String is a header; everything else is a row.
        return (mActivityRecordsListWithHeaders.get(position).getClass() != String.class) ? ROW : HEADER;
    }

    static class HeaderHolder {
        TextView mTitleField;
    }

    static class RowHolder {
        TextView mTitleField;
        TextView mFriends;
        TextView mPointsField;
        ImageView mLogoImage;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;

        Object obj = mActivityRecordsListWithHeaders.get(position);
        int type = getItemViewType(position);

        RowHolder row;

        HeaderHolder header;

        // A new view gets a holder only for its own type; the other holder is created but never
        // attached.
        if(view == null) {
            row = new RowHolder();
            header = new HeaderHolder();

            switch (type) {
                case ROW:
                    LayoutInflater vi = (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.record_row_1, parent, false);

                    row.mTitleField = (TextView) view.findViewById(R.id.record_title);
                    row.mFriends = (TextView) view.findViewById(R.id.record_friend);
                    row.mPointsField = (TextView) view.findViewById(R.id.record_points);
                    row.mLogoImage = (ImageView) view.findViewById(R.id.record_logo);

                    view.setTag(R.layout.record_row_1, row);

                    break;
                case HEADER:
                    LayoutInflater vi1 = (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi1.inflate(R.layout.record_header_1, parent, false);

                    header.mTitleField = (TextView) view.findViewById(R.id.time_title);

                    view.setTag(R.layout.record_header_1, header);

                    break;
            }
        } else {
            // On a recycled view, only the tag of its own type is set, so the other lookup returns
            // null. Recycling by view type means the holder used below is the one that was
            // attached.
            row = (RowHolder) view.getTag(R.layout.record_row_1);

            header = (HeaderHolder) view.getTag(R.layout.record_header_1);
        }

        switch (type) {
            case HEADER:
                header.mTitleField.setText(((String)obj).toUpperCase());
                break;
            case ROW:
                // The previous bitmap is cleared first so a recycled row does not show an old logo
                // while the new image loads.
                row.mLogoImage.setImageBitmap(null);

                final int feedPosition = position;
                FeedItem feedItem = (FeedItem) mActivityRecordsListWithHeaders.get(feedPosition);

                if (feedItem != null) {

                    if(feedItem.getSubTitle() != null && feedItem.getSubTitle().length() > 0){
                        row.mFriends.setVisibility(View.VISIBLE);
                    } else {
                        row.mFriends.setVisibility(View.GONE);
                    }

                    row.mFriends.setText(feedItem.getSubTitle());
                    row.mTitleField.setText(feedItem.getTitle());
                    // A plus sign is added to non-negative points. For example, 50 shows "+50", 0
                    // shows "+0" and -20 shows "-20".
                    row.mPointsField.setText((feedItem.getPoints() < 0 ? "" : "+") + feedItem.getPoints());

                    if (feedItem.getImageUrl() != null) {
                        // Rows with no image URL get the bundled bonus-points logo instead.
                        ImageHelper.loadImageWithUrl(String.valueOf(feedItem.getImageUrl()), row.mLogoImage, true);
                    } else {
                        row.mLogoImage.setImageResource(R.drawable.feed_detail_bonus_points_logo);
                    }
                } else {
                    row.mFriends.setVisibility(View.GONE);
                    row.mPointsField.setVisibility(View.INVISIBLE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The flag and setClickable(false) together ignore repeat taps. The
                        // CountDownTimer clears both after 500 ms; its 100 ms ticks do nothing.
                        if(!mItemClicked) {
                            mItemClicked = true;
                            v.setClickable(false);
                            mFeedFragmentListener.openFeedDetail(feedPosition);
                            // re-enable clicks after half a second
                            new CountDownTimer(500, 100) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    v.setClickable(true);
                                    mItemClicked = false;
                                }
                            }.start();
                        }
                    }
                });
                break;
        }

        return view;
    }
}
