/*
 * Offers a dial dialog for one or more phone numbers passed in as fragment arguments, then places
 * the call. findPhoneNumbers can pull the numbers out of free text, and newInstance stores them.
 * onCreateDialog shows a call/cancel prompt for a single number or a pick list for several. Either
 * choice ends in confirmCallPhone, which dials only when the SIM is ready.
 */
package com.baidu.travel.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.travel.R;
import com.baidu.travel.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地拨打相关类
 */
public class PickPhoneCallFragment extends DialogFragment {

    private static final String PHONE_NUMBERS = "phone_numbers";
    public static final String DIALOG_TAG_PHONE = "phone_dialog";

    /**
     * 对于多号码选择
     */
    public static PickPhoneCallFragment newInstance(String[] phoneNumbers) {
        // The array must not be null, since onCreateDialog reads its length unchecked. An empty
        // array takes the pick-list branch and shows no items.
        PickPhoneCallFragment f = new PickPhoneCallFragment();
        Bundle args = new Bundle();
        args.putStringArray(PHONE_NUMBERS, phoneNumbers);
        f.setArguments(args);
        return f;
    }

    /**
     * 从文本中查找所有连续的号码集合
     */
    public static String[] findPhoneNumbers(String text) {
        // Example: "Tel (010)1234-5678, or 400" gives ["(010)1234-5678", "400"], because the
        // comma, spaces and letters end a run.
        final List<String> phoneNumbers = new ArrayList<String>();

        // Every maximal run of digits, hyphens and parentheses that holds at least one digit
        // becomes one entry, in text order. Text with none gives an empty array.
        final Pattern phonepattern = Pattern.compile("[(\\-)]*[0-9][(0-9\\-)]*");
        Matcher matcher = phonepattern.matcher(text);
        while (matcher.find()) {
            phoneNumbers.add(matcher.group(0));
        }
        return phoneNumbers.toArray(new String[0]);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] phoneNumbers = getArguments().getStringArray(PHONE_NUMBERS);
        final Dialog confirmDialog;
        // Exactly one number gets a confirmation prompt; zero or several get a list to pick from.
        if (phoneNumbers.length == 1) {
            confirmDialog = new AlertDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(String.format(getString(R.string.place_detail_fmt_phone_confirm_call), phoneNumbers[0]))
                    .setPositiveButton(R.string.place_detail_item_phone_call,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismiss();
                                    confirmCallPhone(phoneNumbers[0]);
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                // Nothing to do here, because AlertDialog buttons dismiss the
                                // dialog on their own.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //no op
                                }
                            })
                    .create();
        } else {
            confirmDialog = new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.place_detail_dialog_pick_call_title)
                    .setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                            // which is the index of the tapped row, matching the same array given
                            // to setItems.
                            confirmCallPhone(phoneNumbers[which]);
                        }
                    })
                    .create();

        }
        return confirmDialog;
    }

    /**
     * Does nothing for an empty number, a detached fragment or a missing telephony service.
     */
    final void confirmCallPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber) && (getActivity() != null)) {
            // 呼叫时判断SIM卡状态
            final String uri = "tel:" + phoneNumber;
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    // ACTION_CALL places the call directly rather than opening the dialer with the
                    // number filled in.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
                } else {
                    if (getActivity() != null) {
                        // Any SIM state other than ready, such as absent or locked, only shows a
                        // no-SIM toast.
                        DialogUtils.showToast(getString(R.string.getListData_noSim), false);
                    }
                }
            }
        }
    }
}
