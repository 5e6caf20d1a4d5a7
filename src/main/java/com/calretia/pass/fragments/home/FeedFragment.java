/*
 * Shows the point feed as a list and opens a story's detail page when a row is tapped, fading in
 * an overlay behind it. onResume loads the feed from FeedManager after a short delay when no feed
 * is shown yet. The load callback keeps a copy in FeedManager's order in mFeedItems and hands a
 * reverse-sorted list to FeedListAdapter. openFeedDetail maps a tapped row back to its index in
 * that copy, and the detail fragment can call showOverlay and hideOverlay because this fragment
 * registers itself as its listener.
 */
package com.calretia.pass.fragments.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.adapters.FeedListAdapter;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FeedItem;
import com.calretia.pass.managers.FeedManager;
import com.calretia.pass.pepsi.PepsiApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedFragment extends BaseFragment implements FeedDetailFragment.FeedDetailInterface {

    private View mView;
    private ListView mListView;
    private FrameLayout mBackgroundContainer;
    private ImageView mBlurBackground;

    private FeedListAdapter mFeedListAdapter;
    /** The feed in FeedManager's order, which FeedDetailFragment pages through. */
    private List<FeedItem> mFeedItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_feed, container, false);

        PepsiApp.tracker.setScreenName("/pointfeed");
        PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        mListView = (ListView)mView.findViewById(R.id.list_view);
        mBlurBackground = (ImageView)mView.findViewById(R.id.blur_background);
        mBackgroundContainer = (FrameLayout)mView.findViewById(R.id.background_container);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a scroll that comes to rest (idle state) is logged, not every scroll movement.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    PepsiApp.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("/pointfeed")
                            .setAction("scroll")
                            .build());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A feed is fetched only when no adapter exists or it is empty, so resuming with rows
        // already shown keeps them; the loading view is shown first and the fetch starts 450 ms
        // later.
        if (mFeedListAdapter == null || mFeedListAdapter.getCount() <= 0) {
            getBaseActivity().showLoadingView();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFeed();
                }
            }, 450L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the loading view from staying up if the fragment is paused before
        // the feed arrives.
        getBaseActivity().dismissLoadingView();
    }

    private void loadFeed() {
        FeedManager.getFeed(new FeedManager.FeedAlgorithmListener() {
            @Override
            public void onCompletion(List<FeedItem> feedItems) {
                // The callback can arrive after the fragment is detached; the check keeps it from
                // touching the list or activity then.
                if (isAdded()) {
                    // The copy is taken before sorting, so mFeedItems keeps FeedManager's order
                    // while feedItems is reordered in place for the list.
                    mFeedItems = new ArrayList<>(feedItems);
                    // Sorting by FeedItem.compareTo and then reversing puts the items in
                    // descending compareTo order.
                    Collections.sort(feedItems, new Comparator<FeedItem>() {
                        public int compare(FeedItem o1, FeedItem o2) {
                            return o1.compareTo(o2);
                        }
                    });
                    Collections.reverse(feedItems);
                    mFeedListAdapter = new FeedListAdapter(mContext, FeedFragment.this);
                    mFeedListAdapter.loadFeedItems(feedItems);
                    mListView.setAdapter(mFeedListAdapter);
                    getBaseActivity().dismissLoadingView();
                }
            }
        });
    }


    /**
     * Converts a row position into an index in mFeedItems using equals-based indexOf: if
     * FeedManager returned [A, B, C] and the list shows [C, A, B], tapping row 0 passes 2. An item
     * not found would give -1.
     */
    public void openFeedDetail(Integer position) {
        // The row's item is looked up in FeedManager's order, the order of the detail pages.
        FeedDetailFragment feedDetailFragment = FeedDetailFragment.newInstance(mFeedItems.indexOf(mFeedListAdapter.getItem(position)));
        feedDetailFragment.mListener = this;
        getBaseActivity().replaceInnerFragment(feedDetailFragment,
                BaseActivity.AnimType.BOTTOM_TO_TOP, true, false);
    }

    @Override
    public void showOverlay() {
        // The fade-in starts 300 ms late and lasts 300 ms, and fill-after keeps the container
        // fully opaque once it ends; the navigation bar is hidden at once.
        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(true);
        alphaAnim.setStartOffset(300);
        mBackgroundContainer.startAnimation(alphaAnim);

        mBackgroundContainer.setVisibility(View.VISIBLE);

        getBaseActivity().showNavigationBar(false);
    }

    @Override
    public void hideOverlay() {
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(500);
        alphaAnim.setFillAfter(true);
        mBackgroundContainer.startAnimation(alphaAnim);

        // The 500 ms delay matches the fade-out, so the container turns invisible and the
        // navigation bar returns only after the fade has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackgroundContainer.setVisibility(View.INVISIBLE);

                getBaseActivity().showNavigationBar(true);
            }
        }, 500L);
    }
}
