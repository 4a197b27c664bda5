/*
 * Builds and shows a custom toast by inflating a layout, putting the icon left of the message text
 * and the duration string in a second text view.
 */
package com.baidu.sapi2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.R;

public class ViewUtility {

    public static void showToast(Context context, Drawable icon, String msg, String duration) {
        Toast toastView = new Toast(context);
        View layout = View.inflate(context, 2130968982, null);
        toastView.setView(layout);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        text.setText(msg);
        TextView duration_text = (TextView) layout.findViewById(R.id.toast_Duration);
        duration_text.setText(duration);
        // The duration argument is only displayed as text; the toast itself always stays up for
        // LENGTH_SHORT.
        toastView.setDuration(Toast.LENGTH_SHORT);
        toastView.show();
    }

}
