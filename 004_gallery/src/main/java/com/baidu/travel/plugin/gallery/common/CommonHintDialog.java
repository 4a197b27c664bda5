// The gallery plugin's copy of the plugin library class (003's com.baidu.travel.plugin.plan.common.CommonHintDialog, as 002
// carries com.baidu.travel.plugins.common.CommonHintDialog): each plugin APK builds the library against its own
// resource table, and the gallery table gives these names other ids.
package com.baidu.travel.plugin.gallery.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.plugin.gallery.R;

/**
 * Frameless two-button dialog. The left button always dismisses it, while the right button does
 * nothing until a listener is set.
 */
public class CommonHintDialog extends Dialog {

    /**
     * Looked up by init from the inflated layout; each stays null if its id is missing, which the
     * setters check.
     */
    private TextView titleText;
    private TextView contentText;
    private Button leftButton;
    private Button rightButton;

    public CommonHintDialog(Context context) {
        super(context, R.style.ThemeDialogNoFrame);
        init();
    }

    /**
     * These explicit null initializers run after super(...) returns but before the rest of a
     * constructor body, so the second constructor's assignments are not overwritten and init sees
     * them.
     */
    private String mTitle = null;
    private String mContent = null;

    /**
     * Title and content are stored before init() so init can apply them. A null value keeps the
     * layout's own text.
     */
    public CommonHintDialog(Context context, String titleStr, String contentStr) {
        super(context, R.style.ThemeDialogNoFrame);
        mTitle = titleStr;
        mContent = contentStr;
        init();
    }

    private void init() {
        // The layout has to be set before the findViewById calls, which would otherwise find
        // nothing.
        setContentView(R.layout.dialog_common_hint);
        titleText = (TextView) findViewById(R.id.dialog_title);
        contentText = (TextView) findViewById(R.id.dialog_content);
        leftButton = (Button) findViewById(R.id.dialog_left_button);
        rightButton = (Button) findViewById(R.id.dialog_right_button);

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CommonHintDialog.this.dismiss();
            }
        });

        // The one-argument constructor leaves both fields null, so that dialog keeps the layout's
        // texts until the setters are called.
        if (mTitle != null) {
            titleText.setText(mTitle);
        }
        if (mContent != null) {
            contentText.setText(mContent);
        }
    }

    /**
     * Each setter does nothing if its view was not found in the layout.
     */
    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setContentText(String content) {
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    public void setRightButtonText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }

    /**
     * Replaces whatever listener the right button had. This class never dismisses the dialog on a
     * right click, so the listener must call dismiss if the dialog should close.
     */
    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(listener);
        }
    }

    /**
     * Static helpers unrelated to any dialog instance; both use the short toast duration.
     */
    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * resId is resolved through the given context's resources.
     */
    public static void showToast(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
    }
}
