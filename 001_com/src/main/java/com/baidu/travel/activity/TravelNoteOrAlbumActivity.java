/*
 * Hosts either a travel note list or an album list for one user, chosen by the is_note_page extra,
 * which defaults to notes. A missing uid, or one equal to the signed-in id, counts as self, and
 * the uid is then blanked before it goes to the fragment. While started, it listens for a lottery
 * broadcast and shows a dialog when the broadcast carries a positive num and a nonzero id.
 */
package com.baidu.travel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.dialog.LotteryDialogOk;
import com.baidu.travel.fragment.TravelAlbumFragment;
import com.baidu.travel.fragment.TravelNoteFragment;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.util.SafeUtils;

public class TravelNoteOrAlbumActivity extends BaseActivity implements OnClickListener {
    public static final String KEY_SELF = "self";
    public static final String KEY_UID = "uid";
    public static final String KEY_IS_PAGE_NOTE = "is_note_page";
    public static final String KEY_ALBUM_CREATE_DISABLED = "album_create_disabled";

    /**
     * startNote and startPA differ only in the page flag, true for notes and false for albums.
     */
    public static void startNote(Context context, String id) {
        if (context != null) {
            context.startActivity(new Intent(Intent.ACTION_MAIN).putExtra(KEY_UID, id).putExtra(KEY_IS_PAGE_NOTE, true).setClass(
                    context, TravelNoteOrAlbumActivity.class));
        }
    }

    public static void startPA(Context context, String id2) {
        if (context != null) {
            context.startActivity(new Intent(Intent.ACTION_MAIN).putExtra(KEY_UID, id2).putExtra(KEY_IS_PAGE_NOTE, false).setClass(
                    context, TravelNoteOrAlbumActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_note_or_album_activity);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // An intent without the flag opens the note page.
        boolean noteOrNot = getIntent().getBooleanExtra(KEY_IS_PAGE_NOTE, true);
        String uid = getIntent().getStringExtra(KEY_UID);

        ((TextView) findViewById(R.id.title)).setText(noteOrNot ? R.string.note : R.string.PA);

        // Null or empty uid, or uid equal to the signed-in id, means self; the empty check runs
        // first, so equals is never called on null.
        boolean self = SafeUtils.safeStringEmpty(uid) || uid.equals(UserCenterManager.getUserId(this));
        if (self) {
            // For self, an empty uid is what goes to the fragment.
            uid = "";
        }
        // Only on first creation; after recreation the fragment restored by the FragmentManager is
        // kept, not duplicated.
        if (savedInstanceState == null) {
            // Notes come from TravelNoteFragment's factory; albums are created by class name with
            // the argument Bundle from getArgs.
            Fragment fragment = noteOrNot ? TravelNoteFragment.getInstance(this, uid, self) : Fragment.instantiate(this,
                    TravelAlbumFragment.class.getName(), getArgs(uid, self));

            if (!fragment.isAdded()) {

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // commitAllowingStateLoss lets the commit go through even after state was saved,
                // at the cost of the change possibly not being restored.
                transaction.add(R.id.contentLayout, fragment).commitAllowingStateLoss();
            }

        }

    }

    /**
     * These keys have the same values as KEY_UID and KEY_SELF.
     */
    private Bundle getArgs(String uid, boolean self) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putBoolean("self", self);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;

        default:
            break;
        }
    }

    LotteryDialogOk lotteryDialogOk;
    /**
     * The dialog is built once with the first qualifying id and shown again for each later
     * broadcast; broadcasts with num 0 or id 0 are ignored.
     */
    private BroadcastReceiver mRecevier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int num = intent.getIntExtra("num", 0);
            int id = intent.getIntExtra("id", 0);
            if (num > 0 && id != 0) {

                if (lotteryDialogOk == null) {
                    lotteryDialogOk = new LotteryDialogOk(context, id, false);
                }
                lotteryDialogOk.show();
            }

        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the two calls stay paired and
        // dialogs appear only while the activity is started.
        registerReceiver(mRecevier, new IntentFilter("activity_lottery_info"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mRecevier);
    }
}
