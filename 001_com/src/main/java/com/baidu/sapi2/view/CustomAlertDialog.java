/*
 * A modal alert dialog whose content comes from a fixed layout holding a message text and
 * positive, negative and neutral buttons inside a view switcher. Every constructor calls init
 * after the Dialog superclass, so the views are looked up once and cached. The setters then write
 * text and click listeners onto those cached views, and setBtnCount picks which switcher child is
 * visible.
 */
package com.baidu.sapi2.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.travel.R;

public class CustomAlertDialog extends Dialog {

    /**
     * Holds the button groups: child 0 is shown for two buttons, child 1 for one.
     */
    private ViewSwitcher viewSwitcher;
    private Button positiveBtn;
    private Button negativeBtn;
    private Button neutralBtn;
    private TextView msgText;

    public CustomAlertDialog(Context context) {
        // Uses a literal theme resource id instead of one passed in by the caller.
        super(context, 2131361803);
        init();
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public CustomAlertDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Must come before the findViewById calls below, which find nothing until a content view
        // is set; a touch outside the window does not dismiss the dialog.
        setContentView(2130968975);
        setCanceledOnTouchOutside(false);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.dialog_btns_switcher);
        msgText = (TextView) findViewById(R.id.alert_dialog_msg_text);
        positiveBtn = (Button) findViewById(R.id.alert_dialog_positive_btn);
        negativeBtn = (Button) findViewById(R.id.alert_dialog_negative_btn);
        neutralBtn = (Button) findViewById(R.id.alert_dialog_neutral_btn);
    }

    /**
     * Clamps cnt into 1..2 before choosing the child, so 0 becomes 1 and shows child 1, and 5
     * becomes 2 and shows child 0.
     */
    public void setBtnCount(int cnt) {
        if (cnt < 1) {
            cnt = 1;
        } else if (cnt > 2) {
            cnt = 2;
        }
        if (cnt == 2) {
            viewSwitcher.setDisplayedChild(0);
        } else {
            viewSwitcher.setDisplayedChild(1);
        }
    }

    public void setMessageText(String str) {
        msgText.setText(str);
    }

    public void setMessageIcon(int resID) {
        msgText.setText(resID);
    }

    public void setPositiveBtn(String text, View.OnClickListener listener) {
        positiveBtn.setText(text);
        positiveBtn.setOnClickListener(listener);
    }

    public void setNegativeBtn(String text, View.OnClickListener listener) {
        negativeBtn.setText(text);
        negativeBtn.setOnClickListener(listener);
    }

    public void setNeutralBtn(String text, View.OnClickListener listener) {
        neutralBtn.setText(text);
        neutralBtn.setOnClickListener(listener);
    }

}
