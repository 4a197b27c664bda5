package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.ui.PictureUploadSettingsActivity;
import com.baidu.travel.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** M13: the picture-upload row opens its screen; the choice made there is saved and shown on the row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void pictureUploadRowOpensItsScreenAndShowsTheChoiceMadeThere() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        TextView cond = settings.findViewById(R.id.picture_upload_cond);
        assertEquals(settings.getString(R.string.setting_picture_upload_cond_wifi_only), cond.getText().toString());

        settings.findViewById(R.id.btnPictureUpload).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PictureUploadSettingsActivity.class.getName(), next.getComponent().getClassName());
        PictureUploadSettingsActivity upload = Robolectric.buildActivity(PictureUploadSettingsActivity.class, next)
                .setup().get();
        controller.pause().stop();
        upload.findViewById(R.id.uploadonall_button).performClick();
        assertEquals(2, PreferenceHelper.getInt(upload, "picture_upload_condition", 1));

        controller.restart().start().resume();
        assertEquals(settings.getString(R.string.setting_picture_upload_cond_all), cond.getText().toString());
    }
}
