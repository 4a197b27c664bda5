/*
 * Dialog button listener that does nothing, so pressing the button only dismisses the dialog.
 */
package com.baidu.travel.plugin.plan;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
