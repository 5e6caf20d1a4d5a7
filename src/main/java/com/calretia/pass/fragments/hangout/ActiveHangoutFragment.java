/*
 * Shows a running hangout: the hangout's friends orbit around the signed-in user's picture, a
 * header clock ticks once a second, and a share button picks a status text that matches the
 * hangout. Callers must pass the hangout through setHangoutId before startActiveHangoutAnimation,
 * which parses the friend ids and sets the friend count that the share handler later reads. The
 * Next button reports completion through the listener and stops the clock thread, which
 * onDestroyView also stops. The slide, hide and show methods change only the motion and visibility
 * of the header, main view and buttons.
 */
package com.calretia.pass.fragments.hangout;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calretia.pass.R;
import com.calretia.pass.animation.EmittingFriendCircleView;
import com.calretia.pass.animation.RotatingFriendView;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Activity;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.Hangout;
import com.calretia.pass.helpers.ImageHelper;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.managers.FeedManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.ShareManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.utils.DLog;
import com.calretia.pass.utils.DevUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class ActiveHangoutFragment extends BaseFragment {
    public View mMainView;
    private Button mNextButton;
    private ImageView mShareButton;
    private TextView mClockTextView;
    private Thread mClockThread;
    private RotatingFriendView mRotatingCustomView;
    /**
     * One slot per parsed friend id; a slot stays null when no friend record is found for that id.
     */
    private EmittingFriendCircleView[] mRotatingItems;
    private Hangout mHangout;
    /**
     * Set by startActiveHangoutAnimation from the friend ids and stays 0 if no hangout was given;
     * the share handler shares only when it is 1 or more.
     */
    private int mFriendCount = 0;
    /**
     * Fixed-size list over the parsed friend ids, passed to the multi-friend share.
     */
    private List<String> mFbIds;

    private OnFinishFragmentListener mFinishFragmentListener;

    private static final String TAG_SCREEN_NAME = "/activehangout";
    private static final String TAG = ActiveHangoutFragment.class.getSimpleName();

    /**
     * Host callback fired when Next is tapped; it must be set before that tap, since the click
     * handler calls it without a null check.
     */
    public interface OnFinishFragmentListener{
        void onFinishFragment();
    }

    public ActiveHangoutFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_hangout, container, false);
        mMainView = view.findViewById(R.id.hangout_main_view);
        mRotatingCustomView = (RotatingFriendView) view.findViewById(R.id.rotating_view);
        mClockTextView = (TextView) view.findViewById(R.id.header_clock);
        mNextButton = (Button) view.findViewById(R.id.next_hangout_button);
        mShareButton = (ImageView) view.findViewById(R.id.share_button);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Background ticker that sleeps one second and then posts the clock update. The handler is
        // created while onViewCreated runs on the main thread, so the posted update touches the
        // text view only on the UI thread.
        mClockThread = new Thread(new Runnable() {
            Handler handler = new Handler();
            @Override
            public void run() {
                while(true) {
                    try {
                        // If the interrupt lands between sleeps, the interrupt flag stays set and
                        // the next sleep throws at once, so the loop still ends within one tick.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        DevUtils.printStacktTrace(e);
                        // interrupted by the next button or when the view is destroyed: stop updating the clock
                        return;
                    }
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            final SimpleDateFormat sdf;
                            // Twelve-hour time with an AM/PM marker; for example 14:05 shows as
                            // 02:05 PM.
                            sdf = new SimpleDateFormat("hh:mm a");
                            mClockTextView.setText(sdf.format(new Date()));
                        }
                    });
                }
            }
        });
        mClockThread.start();

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, and the clock is stopped afterwards.
                mFinishFragmentListener.onFinishFragment();
                if(!mClockThread.isInterrupted())
                    mClockThread.interrupt();
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text comes from the status formats of the hangout's activity; with no
                // activity found, nothing is shared.
                Activity activity = ResourceManager.getActivityById(mHangout.getActivityId());
                if(activity!=null) {
                    // magic code to match share text with hangout
                    ActivityFeedStatus statusTemp = null;
                    List<ActivityFeedStatus> statuses = activity.getStatusFormats();
                    // Highest priority first, so the loop below takes the highest-priority status
                    // that passes every filter.
                    Collections.sort(statuses, new Comparator<ActivityFeedStatus>() {
                        @Override
                        public int compare(ActivityFeedStatus lhs, ActivityFeedStatus rhs) {
                            return rhs.getPriority() - lhs.getPriority();
                        }
                    });
                    // Each failed check skips to the next status; a status with no date, day or
                    // time limits only needs enough friends.
                    for (ActivityFeedStatus status : statuses) {
                        // check min friends
                        if(mFriendCount < status.getMinFriends()) continue;
                        // check dates
                        if(status.getBeginDate()!=null && status.getBeginDate().length()>0) {
                            // has a begin date
                            try {
                                // Dates are stored as numeric strings; if one fails to parse, the
                                // exception is caught and that date limit is ignored, so the
                                // status can still match.
                                Long beginDate = Long.parseLong(status.getBeginDate());
                                // A hangout with no creation time (zero or less) cannot pass any
                                // date limit.
                                if(mHangout.getDateCreated()<=0) continue;
                                if(mHangout.getDateCreated()<beginDate) continue;
                            } catch (Exception e) {e.printStackTrace();}
                        }
                        if(status.getEndDate()!=null && status.getEndDate().length()>0) {
                            // has a end date
                            try {
                                Long endDate = Long.parseLong(status.getEndDate());
                                if(mHangout.getDateCreated()<=0) continue;
                                if(mHangout.getDateCreated()>endDate) continue;
                            } catch (Exception e) {e.printStackTrace();}
                        }
                        // check days of week
                        DateTime dt = new DateTime(mHangout.getDateCreated() * 1000);
                        // The creation time is taken as seconds and multiplied by 1000 into
                        // milliseconds for Joda-Time; for example 1,400,000,000 becomes
                        // 1,400,000,000,000 ms. The day and time-of-day buckets both come from
                        // that moment.
                        Constants.DayOfWeek recordDayOfWeek = FeedManager.getDayOfWeek(dt.getDayOfWeek());
                        Constants.TimeOfDay recordTimeOfDay = FeedManager.getTimeOfDay(dt);
                        String[] daysOfWeek = status.getDaysOfWeekArray();
                        if(daysOfWeek!=null) {
                            boolean found = false;
                            for (String day : daysOfWeek) {
                                // Day names match the enum name case-insensitively, so "monday"
                                // matches MONDAY.
                                if (recordDayOfWeek.name().equalsIgnoreCase(day))
                                    found = true;
                            }
                            if(!found) continue;
                        }
                        // check times of day
                        String[] times = status.getTimeOfDayArray();
                        if(times!=null) {
                            boolean found = false;
                            for (String time : times) {
                                // Unlike days, a time of day must equal the enum name exactly,
                                // case included.
                                if(recordTimeOfDay.name().equals(time)) {
                                    found = true;
                                }
                            }
                            if(!found) continue;
                        }
                        statusTemp = status;
                        break;
                    }
                    if (statusTemp != null) {
                        String imageUrl = null;
                        // The image falls back from the status's 3x media to the activity's 3x
                        // media, and stays null if neither has one.
                        if (statusTemp.getMedia() != null && statusTemp.getMedia().getUrl3x() != null)
                            imageUrl = statusTemp.getMedia().getUrl3x();
                        else if (activity.getMedia() != null && activity.getMedia().getUrl3x() != null)
                            imageUrl = activity.getMedia().getUrl3x();

                        // get the share message
                        String message = statusTemp.getShareMessage();
                        // The status's share message and the activity id go to the share manager,
                        // which returns the final text.
                        message = ShareManager.getInstance().getShareMessageForActivity(message, activity.getId());

                        // Two or more friends share with the whole id list, one friend shares with
                        // the summed hangout points for that friend, and a count of 0 shares
                        // nothing. Each sharing branch logs a share_success event labelled with
                        // the activity type.
                        if(mFriendCount >= 2) {
                            ShareManager.getInstance().shareMultipleFriends(v.getContext(), statusTemp.getTitle(), imageUrl, mFbIds, message);
                            PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/share").setAction("share_success").setLabel(activity.getType()).build());


                        } else if(mFriendCount==1) {
                            // The points sum is narrowed to int before it is passed to the
                            // single-friend share.
                            int hangoutPointsSum = (int) UserManager.getHangoutPointsSumWithFriend(mHangout.getFriendFbUid());
                            ShareManager.getInstance().shareSingleFriend(v.getContext(), hangoutPointsSum, mHangout.getFriendFbUid(),message);
                            PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/share").setAction("share_success").setLabel(activity.getType()).build());
                        }
                    }
                }
            }
        });
    }

    public void startSlideInAnimation(){
        Animation slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom_full);
        // Fill-after keeps the views at the animation's end position once it finishes.
        slideAnimation.setFillEnabled(true);
        slideAnimation.setFillAfter(true);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Next is made visible when the slide starts, so it moves in with the other views
                // even if it was gone before.
                mNextButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        mMainView.startAnimation(slideAnimation);
        mClockTextView.startAnimation(slideAnimation);
        mNextButton.startAnimation(slideAnimation);
    }

    public void startSlideOutAnimation(){
        Animation slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slideAnimation.setFillEnabled(true);
        slideAnimation.setFillAfter(true);
        // The clock and Next share this fade animation, so one end listener hides both at once.
        Animation slideFadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_fade_out);
        slideFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Gone rather than invisible, so they stop taking layout space after fading out.
                mClockTextView.setVisibility(View.GONE);
                mNextButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mMainView.startAnimation(slideAnimation);
        mClockTextView.startAnimation(slideFadeAnimation);
        mNextButton.startAnimation(slideFadeAnimation);
    }

    public void hide(){
        // The main view stays laid out but invisible, while the header and buttons collapse.
        mMainView.setVisibility(View.INVISIBLE);
        mClockTextView.setVisibility(View.GONE);
        mNextButton.setVisibility(View.GONE);
        mShareButton.setVisibility(View.GONE);
    }

    public void show(){
        mMainView.setVisibility(View.VISIBLE);
        mClockTextView.setVisibility(View.VISIBLE);
        mNextButton.setVisibility(View.VISIBLE);
        mShareButton.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the hangout itself; it must be called before startActiveHangoutAnimation and before
     * Share is tapped, since both read it.
     */
    public void setHangoutId(Hangout hangout){
        mHangout = hangout;
    }

    public void startActiveHangoutAnimation(){
        if(mHangout!=null) {
            DLog.d("ActiveHangout Frag::::","getFriendFbUid==="+mHangout.getFriendFbUid());
            String[] friendIds;
            // Friend ids arrive as one string: "a,b,c" gives three ids and a count of 3, while a
            // string without a comma counts as one friend.
            if(mHangout.getFriendFbUid().contains(",") ){
                friendIds = mHangout.getFriendFbUid().split(",");
                mFriendCount = friendIds.length;
            } else {
                friendIds = new String[]{mHangout.getFriendFbUid()};
                mFriendCount =1;
            }

            // Only the first id is checked; if that friend is unknown, the share button is hidden.
            FacebookFriend friend = FacebookManager.getFriend(friendIds[0]);
            if (friend == null) {
                // dont show the share button... invalid state
                mShareButton.setVisibility(View.GONE);
            }

            mFbIds = Arrays.asList(friendIds);
            // ga tracking
            PepsiApp.tracker.setScreenName(TAG_SCREEN_NAME);
            // Custom dimension 1 carries the friend count as text.
            PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(1, String.valueOf(mFriendCount))
                    .build());


            mRotatingItems = new EmittingFriendCircleView[mFriendCount];
            // Each friend gets an emitting circle with its own animation index. Friends without a
            // record are left out of the rotating view, but the count passed to addChild still
            // includes them.
            for (int index = 0; index < mFriendCount; index++) {
                EmittingFriendCircleView emittingItemView = new EmittingFriendCircleView(getActivity());
                emittingItemView.setAnimation(index);
                emittingItemView.setCentralImage(R.drawable.light_blue_circle, 110);
                FacebookFriend fbFriend = FacebookManager.getFriend(friendIds[index]);
                if(fbFriend!=null){
                    emittingItemView.setText(fbFriend.getName());

                    // show the facebook user picture
                    ImageHelper.loadImageWithUrl(String.valueOf(fbFriend.getPicture()), emittingItemView.getCenterImageView(), true);

                    mRotatingItems[index] = emittingItemView;
                    mRotatingCustomView.addChild(emittingItemView, index, mFriendCount);
                }
            }

            // add user in center
            EmittingFriendCircleView loggedInUserView = new EmittingFriendCircleView(getActivity());
            // The signed-in user sits in the centre with a larger circle (200 against 110 for
            // friends) and a 150x150 profile picture fetched from the Graph API by their user id.
            loggedInUserView.setAnimation(0);
            loggedInUserView.setCentralImage(R.drawable.light_blue_circle, 200);
            String loggedInUserFbId = UserManager.getCurrentUser().getFacebookUserId();
            String url = "https://graph.facebook.com/"+loggedInUserFbId+"/picture?width=150&height=150";
            ImageHelper.loadImageWithUrl(url, loggedInUserView.getCenterImageView(), true);
            mRotatingCustomView.addCenterView(loggedInUserView);

            // Rotation starts only after every friend view and the centre view are added.
            mRotatingCustomView.startRotation();
        } else {
            // Without a hangout there are no friends to share with, so Share is hidden.
            mShareButton.setVisibility(View.GONE);
        }
    }

    public void setOnFinishFragmentListener(OnFinishFragmentListener listener){
        mFinishFragmentListener = listener;
    }

    @Override
    public void onDestroyView() {
        // Stops the clock before the views go away, so no later tick posts to a destroyed text
        // view.
        if (mClockThread != null)
            mClockThread.interrupt();
        super.onDestroyView();
    }
}
