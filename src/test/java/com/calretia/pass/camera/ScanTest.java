package com.calretia.pass.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretia.pass.R;
import com.calretia.pass.activities.EmojiScanActivity;
import com.calretia.pass.activities.EmojiScanSuccessActivity;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.pepsi.Constants;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.widget.MaxedOutDialogView;
import com.craftar.CraftARSDK;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ScanTest extends CameraTestBase {

    /** Puts an item's reference image, one grey level, into the on-device collection bundle. */
    private static void reference(String item, int grey) throws Exception {
        File dir = new File(PepsiApp.getInstance().getFilesDir(), "craftar/" + Constants.AR_COLLECTION_TOKEN);
        dir.mkdirs();
        Bitmap image = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(grey, grey, grey));
        FileOutputStream out = new FileOutputStream(new File(dir, item + ".png"));
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Hands the camera a frame of one grey level. */
    private static void frame(int grey) {
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) grey);
        CraftARSDK.Instance().onPreviewFrame(frame, null);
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

    /** Opens the scan, shows it the item, waits for the post and returns the success screen. */
    private static EmojiScanSuccessActivity scan(int grey) throws Exception {
        EmojiScanActivity scan = deepLink("pepsipass://scan", EmojiScanActivity.class);
        String before = scans();
        frame(grey);
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null && !scans().equals(before));
        return next(scan, EmojiScanSuccessActivity.class);
    }

    private static String points(EmojiScanSuccessActivity success) {
        return ((TextView) success.findViewById(R.id.points_text)).getText().toString();
    }

    @Test
    public void matchingFramePostsScannableAndOpensSuccess() throws Exception {
        reference("sc_can", 255);
        signInAndSync("demo@example.com", "demo1234");
        EmojiScanSuccessActivity success = scan(255);
        assertEquals("50 pts", points(success));
        assertEquals("sc_can:50 ", scans());
        success.findViewById(R.id.share_button).performClick();
        waitFor(() -> shadowOf(success).peekNextStartedActivity() != null);
        Intent send = shadowOf(success).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I scanned a can!", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownFrameRepeatScanDailyCapAndMaxedOut() throws Exception {
        reference("sc_can", 255);
        reference("sc_bottle", 0);
        signInAndSync("friend@example.com", "friend1234");
        for (int i = 0; i < 3; i++) {
            assertEquals("30 pts", points(scan(0)));
        }
        EmojiScanActivity scan = deepLink("pepsipass://scan", EmojiScanActivity.class);
        frame(0);
        assertEquals("Already scanned", ((TextView) scan.findViewById(R.id.error_title_text)).getText().toString());
        scan.findViewById(R.id.error_button).performClick();
        frame(128);
        assertNull(shadowOf(scan).peekNextStartedActivity());
        frame(255);
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null && scans().contains("sc_can:50"));
        assertEquals("50 pts", points(next(scan, EmojiScanSuccessActivity.class)));
        assertEquals("10 pts", points(scan(255)));
        assertTrue(scans().contains("sc_can:10"));

        EmojiScanActivity maxed = deepLink("pepsipass://scan", EmojiScanActivity.class);
        ViewGroup root = (ViewGroup) maxed.findViewById(R.id.root_view);
        assertEquals(MaxedOutDialogView.class, root.getChildAt(root.getChildCount() - 1).getClass());
    }
}
