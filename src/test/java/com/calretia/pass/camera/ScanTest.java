package com.calretia.pass.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.activities.EmojiScanActivity;
import com.calretia.pass.activities.EmojiScanSuccessActivity;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.widget.MaxedOutDialogView;

import org.junit.Test;

import java.time.Duration;

public class ScanTest extends CameraTestBase {

    /** A picture of the item: its picture in the scannables bundle shipped with the CraftAR stand-in. */
    private static Bitmap item(String item) {
        return BitmapFactory.decodeFile("stubs/com/craftar/scannables/" + item + ".png");
    }

    /** The picture scaled about its centre and moved sideways by a share of its width, on white: the item seen a little off. */
    private static Bitmap moved(Bitmap picture, float scale, float shift) {
        Bitmap moved = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        moved.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(moved);
        canvas.translate(shift * picture.getWidth(), 0);
        canvas.scale(scale, scale, picture.getWidth() / 2f, picture.getHeight() / 2f);
        canvas.drawBitmap(picture, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return moved;
    }

    /** A picture of none of the items. */
    private static Bitmap blank() {
        Bitmap blank = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        return blank;
    }

    /** Points of the scans recorded today, with each record's scannable. */
    private static String scans() {
        String scans = "";
        for (ActivityRecord record : ResourceManager.getMyActivities()) {
            if (record.getActivityId().equals("act_scan")) {
                scans += record.getScannableId() + ":" + record.getNumPoints() + " ";
            }
        }
        return scans;
    }

    /** Opens the scan, shows it the picture, waits for the post and returns the success screen. */
    private static EmojiScanSuccessActivity scan(Bitmap picture) throws Exception {
        EmojiScanActivity scan = deepLink("pepsipass://scan", EmojiScanActivity.class);
        String before = scans();
        HostCamera.show(picture);
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null && !scans().equals(before));
        return next(scan, EmojiScanSuccessActivity.class);
    }

    private static String points(EmojiScanSuccessActivity success) {
        return ((TextView) success.findViewById(R.id.points_text)).getText().toString();
    }

    @Test
    public void matchingFramePostsScannableAndOpensSuccess() throws Exception {
        signInAndSync("demo@example.com", "demo1234");
        EmojiScanSuccessActivity success = scan(item("sc_can"));
        assertEquals("50 pts", points(success));
        assertEquals("sc_can:50 ", scans());
        success.findViewById(R.id.share_button).performClick();
        waitFor(() -> shadowOf(success).peekNextStartedActivity() != null);
        Intent send = shadowOf(success).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I scanned a can!", send.getStringExtra(Intent.EXTRA_TEXT));

        // A scan whose post is refused shows the error, and the success screen never opens.
        expireToken();
        EmojiScanActivity refused = deepLink("pepsipass://scan", EmojiScanActivity.class);
        HostCamera.show(item("sc_can"));
        waitFor(() -> ((TextView) refused.findViewById(R.id.error_title_text)).getText().toString().equals("Nothing found"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(refused).peekNextStartedActivity());
        assertEquals("sc_can:50 ", scans());
    }

    @Test
    public void unknownFrameRepeatScanDailyCapAndMaxedOut() throws Exception {
        signInAndSync("friend@example.com", "friend1234");
        for (int i = 0; i < 3; i++) {
            assertEquals("30 pts", points(scan(item("sc_bottle"))));
        }
        EmojiScanActivity scan = deepLink("pepsipass://scan", EmojiScanActivity.class);
        HostCamera.show(item("sc_bottle"));
        assertEquals("Already scanned", ((TextView) scan.findViewById(R.id.error_title_text)).getText().toString());
        scan.findViewById(R.id.error_button).performClick();
        HostCamera.show(blank());
        assertNull(shadowOf(scan).peekNextStartedActivity());
        // The red can a little smaller, then a little to the side, is the can, never the blue bottle as bright as it.
        HostCamera.show(moved(item("sc_can"), 0.9f, 0));
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null && scans().contains("sc_can:50"));
        assertEquals("50 pts", points(next(scan, EmojiScanSuccessActivity.class)));
        assertEquals("10 pts", points(scan(moved(item("sc_can"), 1, 0.03f))));
        assertTrue(scans().contains("sc_can:10"));

        EmojiScanActivity maxed = deepLink("pepsipass://scan", EmojiScanActivity.class);
        ViewGroup root = (ViewGroup) maxed.findViewById(R.id.root_view);
        assertEquals(MaxedOutDialogView.class, root.getChildAt(root.getChildCount() - 1).getClass());
    }
}
