/*
 * Checks two settings rows against the screens they open. The picture-upload row and the
 * plan-image row each start their own activity, a choice is clicked there, and the settings screen
 * is cycled through pause, stop, restart, start and resume so that its row is read again. The
 * first test also checks that the choice lands in PreferenceHelper under picture_upload_condition.
 * The second ends with the download-card screen, built on its own, checking that a row click
 * checks its radio button.
 */
package com.baidu.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.ui.DownloadSDCardSettingsActivity;
import com.baidu.travel.ui.JourneyStragySettingActivity;
import com.baidu.travel.ui.PictureUploadSettingsActivity;
import com.baidu.travel.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The picture-upload and plan-image rows open their screens; the choice made there is saved and shown on the row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void pictureUploadRowOpensItsScreenAndShowsTheChoiceMadeThere() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        TextView cond = settings.findViewById(R.id.picture_upload_cond);
        // With no saved choice, the row starts on the Wi-Fi-only label.
        assertEquals(settings.getString(R.string.setting_picture_upload_cond_wifi_only), cond.getText().toString());

        settings.findViewById(R.id.btnPictureUpload).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PictureUploadSettingsActivity.class.getName(), next.getComponent().getClassName());
        PictureUploadSettingsActivity upload = Robolectric.buildActivity(PictureUploadSettingsActivity.class, next)
                .setup().get();
        // Settings goes to the background as it would when the upload screen covers it, so the
        // resume below can refresh the row.
        controller.pause().stop();
        upload.findViewById(R.id.uploadonall_button).performClick();
        // Upload-on-all stores 2; the default of 1 only comes back if nothing was written.
        assertEquals(2, PreferenceHelper.getInt(upload, "picture_upload_condition", 1));

        controller.restart().start().resume();
        // cond was looked up before the restart and the activity was not recreated, so it is still
        // the row's view and shows what resume set.
        assertEquals(settings.getString(R.string.setting_picture_upload_cond_all), cond.getText().toString());
    }

    @Test
    public void planImageAndDownloadCardChoicesAreLabelledAndThePickIsShownOnTheRow() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        settings.findViewById(R.id.btnJourneyStragy).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        JourneyStragySettingActivity plan = Robolectric.buildActivity(JourneyStragySettingActivity.class, next).setup().get();
        RadioButton always = plan.findViewById(R.id.alwaysRadioButton);
        assertEquals(settings.getString(R.string.journey_setting_map), always.getText().toString());
        controller.pause().stop();
        plan.findViewById(R.id.alwaysButton).performClick();
        controller.restart().start().resume();
        // The row repeats the words of the picked radio button, so the two labels are compared
        // rather than a fixed string.
        assertEquals(always.getText().toString(), ((TextView) settings.findViewById(R.id.journey_stragy_text)).getText().toString());

        // Built without an intent, unlike the screens above, since here it is not reached through
        // a settings row.
        DownloadSDCardSettingsActivity card = Robolectric.buildActivity(DownloadSDCardSettingsActivity.class).setup().get();
        RadioButton external = card.findViewById(R.id.settings_promotion_select_external);
        assertEquals(card.getString(R.string.dialog_choose_sdcard_external), external.getText().toString());
        card.findViewById(R.id.settings_promotion_select_external_button).performClick();
        assertTrue(external.isChecked());
    }
}
