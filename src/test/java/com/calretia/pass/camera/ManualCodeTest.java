package com.calretia.pass.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calretia.pass.R;
import com.calretia.pass.activities.CameraActivity;
import com.calretia.pass.activities.WebViewActivity;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.managers.ResourceManager;

import org.junit.Test;

public class ManualCodeTest extends CameraTestBase {

    /** Sends the code in the field as the keyboard's Send key does; waits for the given dialog. */
    private static void send(CameraActivity camera, String code, int shownId) throws Exception {
        EditText field = (EditText) camera.findViewById(R.id.manual_code_text);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        final View shown = camera.findViewById(shownId);
        waitFor(() -> shown.getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.dialog_overlay).performClick();
    }

    @Test
    public void validCodeAddsPointsAndInvalidShowsItsMessage() throws Exception {
        signInAndSync("demo@example.com", "demo1234");
        CameraActivity camera = deepLink("pepsipass://capture?code=BONUS10", CameraActivity.class);
        EditText field = (EditText) camera.findViewById(R.id.manual_code_text);
        assertEquals("BONUS10", field.getText().toString());
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> camera.findViewById(R.id.dialog_success_layout).getVisibility() == View.VISIBLE);
        ActivityRecord record = ResourceManager.getMyActivities().get(0);
        assertEquals("act_code", record.getActivityId());
        assertEquals(10, record.getNumPoints().intValue());
        camera.findViewById(R.id.dialog_overlay).performClick();

        send(camera, "NOPE42", R.id.dialog_invalid_code_layout);
        assertEquals(View.GONE, camera.findViewById(R.id.dialog_success_layout).getVisibility());
    }

    @Test
    public void malformedRepeatedAndCouponCodes() throws Exception {
        signInAndSync("demo@example.com", "demo1234");
        CameraActivity camera = deepLink("pepsipass://capture", CameraActivity.class);
        send(camera, "AB-12", R.id.dialog_invalid_code_layout);
        send(camera, "WELCOME100", R.id.dialog_success_layout);
        send(camera, "WELCOME100", R.id.dialog_server_error_layout);

        EditText field = (EditText) camera.findViewById(R.id.manual_code_text);
        field.setText("COUPON1");
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent web = shadowOf(camera).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/web?destination=coupon", web.getStringExtra("URL_KEY"));
    }
}
