/*
 * Picks the server host that RequestHelper uses for requests. Each entry of a fixed list becomes a
 * radio button whose id encodes its list index, and the button whose URL equals the current host
 * starts checked. Checking another button saves that URL and asks whether to restart. Restarting
 * logs the user out, schedules the app's own launch intent and ends the process, so the app starts
 * over with the new host.
 */
package com.baidu.travel.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.travel.R;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;

public class ServerAddressSettingActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Pairs the label shown on a radio button with the host URL that gets saved.
     */
    class ServerItem {
        ServerItem(String showTitle, String serverUrl) {
            this.showTitle = showTitle;
            this.serverUrl = serverUrl;
        }

        String showTitle;
        String serverUrl;
    }

    /**
     * Added to each list index to form a radio button id; subtracting it recovers the index. With
     * 0x00010000 (65536), the third entry gets id 65538, which maps back to index 2.
     */
    public static final int ID_BASE = 0x00010000;
    /**
     * Order matters: each button's id comes from its position here, so reordering changes which
     * URL an id selects. The stored host is matched by exact string equality, so a difference such
     * as a missing trailing slash leaves no button checked.
     */
    private ServerItem hostAddress[] = {
            new ServerItem("线上环境", "http://travel.example/"),
            new ServerItem("QA: 203.0.113.10/", "http://203.0.113.10/"),
            new ServerItem("QA: qa-01.test.example:8080",
                    "http://qa-01.test.example:8080/"),
            new ServerItem("QA: qa-02.test.example:8080",
                    "http://qa-02.test.example:8080/"),
            new ServerItem("QA: qa-00.test.example:8080",
                    "http://qa-00.test.example:8080/"),
            new ServerItem("QA: qa-03.test.example:8080",
                    "http://qa-03.test.example:8080/"),
            new ServerItem("QA: qa-04.test.example:8080",
                    "http://qa-04.test.example:8080/"),
                    new ServerItem("QA: qa-05.test.example:8080",
                            "http://qa-05.test.example:8080/"),
                    new ServerItem("QA: qa-06.test.example:8080",
                                    "http://qa-06.test.example:8080/"),
            new ServerItem("QA:Mock环境",
                    "http://qa-07.test.example:8844/static/api_test/mockserver/pid/1/"),
            new ServerItem("沙盒: sandbox-01.test.example:8080",
                    "http://sandbox-01.test.example:8080/"),
            new ServerItem("沙盒: qa-03.test.example:8080",
                    "http://qa-03.test.example:8080/"),
            new ServerItem("沙盒: sandbox-02.test.example:8080",
                    "http://sandbox-02.test.example:8080/"),
            new ServerItem("RD: http://rd-01.test.example:8080/",
                    "http://rd-01.test.example:8080/"),
            new ServerItem("RD: http://rd-02.test.example:8008",
                    "http://rd-02.test.example:8008/"),
            new ServerItem("RD: http://rd-03.test.example:8008",
                    "http://rd-03.test.example:8008/"),
            new ServerItem("RD: http://rd-04.test.example:8008",
                    "http://rd-04.test.example:8008/"),
            new ServerItem("rd-05.test.example",
                    "http://rd-05.test.example:8081/"),
            new ServerItem("mis-01.test.example:8080",
                    "http://mis-01.test.example:8080/"),
            new ServerItem("mirror-01.test.example:8080",
                    "http://mirror-01.test.example:8080/"),
            new ServerItem("http://10.99.33.41:8997/travel/", 
            		"http://10.99.33.41:8997/travel/"),
            new ServerItem("mis.travel.example:8688",
            		"http://mis.travel.example:8688/"),
            new ServerItem("test-00.test.example:8080",
            		"http://test-00.test.example:8080/"),
            new ServerItem("rd-06.test.example:8008",
            		"http://rd-06.test.example:8008/"),
             new ServerItem("rd-07.test.example:8080",
             		"http://rd-07.test.example:8080/"),
             new ServerItem("sandbox-01.test.example:8080",
             		"http://sandbox-01.test.example:8080/"),
             new ServerItem("qa-08.test.example:8080",
             		"http://qa-08.test.example:8080/"),
             new ServerItem("http://qa-07.test.example:8080",
                     "http://qa-07.test.example:8080/"),
             new ServerItem("http://dev-01.test.example:8080",
                     "http://dev-01.test.example:8080/"),
             new ServerItem("http://dev-02.test.example:8080",
                     "http://dev-02.test.example:8080/"),
             new ServerItem("http://dev-03.test.example:8080",
                     "http://dev-03.test.example:8080/"),
             new ServerItem("http://dev-04.test.example:8080",
                     "http://dev-04.test.example:8080"),
             new ServerItem("http://mis-02.test.example:8080",
                     "http://mis-02.test.example:8080/"),
             new ServerItem("http://dev-05.test.example:8080/",
                     "http://dev-05.test.example:8080/"),
             new ServerItem("http://dev-06.test.example:8080/",
                     "http://dev-06.test.example:8080/"),
             new ServerItem("http://dev-07.test.example:8080/",
                     "http://dev-07.test.example:8080/"),
             new ServerItem("http://dev-08.test.example:8080/",
                     "http://dev-08.test.example:8080/"),
             new ServerItem("http://sandbox-03.test.example:8080/",
             		        "http://sandbox-03.test.example:8080/"),
             new ServerItem("http://sandbox-04.test.example/",
                     "http://sandbox-04.test.example/"),
             new ServerItem("http://dev-09.test.example:8080/",
                             "http://dev-09.test.example:8080/"),

    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The views are wired only when setupContentView reports success.
        if (setupContentView(R.layout.layout_server_address_setting)) {
            initViews();
        }
    }

    private void initViews() {
        RadioGroup life_page_group = (RadioGroup) findViewById(R.id.list_page_group);
        String tmpStr = RequestHelper.getHostAddress();
        // With no stored host, the first entry's URL is used, so that button starts checked.
        if (tmpStr == null) {
            tmpStr = "http://travel.example/";
        }
        int tmpId = 0;
        for (ServerItem msi : hostAddress) {
            RadioButton tmpRadioButton = new RadioButton(this);
            // Ids run upward from ID_BASE in list order; tmpId counts the items.
            tmpRadioButton.setId(ID_BASE + tmpId++);
            tmpRadioButton.setText(msi.showTitle);
            if (tmpStr.equals(msi.serverUrl)) {
                // The check is set before the listener is attached, so it neither saves the host
                // nor opens the restart dialog.
                tmpRadioButton.setChecked(true);
            }
            tmpRadioButton.setOnCheckedChangeListener(this);
            life_page_group.addView(tmpRadioButton);
        }

        Button btnFinish = (Button) findViewById(R.id.btn_ok);
        btnFinish.setOnClickListener(this);

        ImageButton ibBack = (ImageButton) findViewById(R.id.back);
        ibBack.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean ischecked) {
        // Runs for the button being checked and also for the one being unchecked; only the checked
        // one acts. Ids outside the list range are ignored.
        if (btn != null && ischecked) {
            int itemIndex = btn.getId() - ID_BASE;
            int netItemLen = hostAddress.length;
            if (itemIndex >= 0 && itemIndex < netItemLen) {
                // The new host is saved at once, before the dialog, so it stays in effect even
                // when the user chooses to keep running.
                RequestHelper.setHostAddress(hostAddress[itemIndex].serverUrl);
                quaryAppRestart();
            }
        }
    }

    /**
     * Shows a dialog whose positive button calls restart and whose negative button only dismisses
     * it.
     */
    public void quaryAppRestart() {
        AlertDialog d = new AlertDialog.Builder(this)
                .setPositiveButton("重启应用",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                restart();
                            }
                        })
                .setNegativeButton("继续运行",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        })
                .setTitle(R.string.setting)
                .setMessage("服务器地址修改后需要重启应用，否则可能引起一些功能错误").create();
        d.show();
    }

    public void restart() {
        // The user is logged out before the screen closes and the process ends.
        UserCenterManager.getInstance(this).doLogout();
        finish();
        // relaunch the app one second after the process exits
        final int interval = 1000;
        // The pending intent wraps the app's own launch intent with FLAG_IMMUTABLE.
        // AlarmManager.RTC uses wall-clock time and does not wake the device, so the launch fires
        // one second from now, or once the device is awake.
        PendingIntent restartTaskEndingMainIntent = PendingIntent.getActivity(
                this,
                0,
                getPackageManager().getLaunchIntentForPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
                AlarmManager.RTC,
                System.currentTimeMillis() + interval,
                restartTaskEndingMainIntent);
        // The alarm has to be set before this point, because the process ends here with status 2
        // and nothing after this line runs.
        System.exit(2);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // The back view closes the screen; the host was already saved when its button was checked.
        int resId = v.getId();
        switch (resId) {
        case R.id.back:
            finish();
            break;
        default:
            break;
        }
    }
}
