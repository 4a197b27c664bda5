/*
 * A modal dialog that shows a single progress message from a fixed layout. Each constructor runs
 * init after the superclass, so the message view is cached once.
 */
package com.baidu.sapi2.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.baidu.travel.R;

public class LoadingDialog extends Dialog {

    private TextView msgText;

    public LoadingDialog(Context context) {
        super(context, 2131361803);
        init();
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Sets the layout before the lookup below, so both setMessage overloads, one for a string
        // and one for a string resource id, write to a view that exists.
        setContentView(2130968976);
        setCanceledOnTouchOutside(false);
        msgText = (TextView) findViewById(R.id.loading_dialog_msg_text);
    }

    public void setMessage(String str) {
        msgText.setText(str);
    }

    public void setMessage(int resID) {
        msgText.setText(resID);
    }
}
