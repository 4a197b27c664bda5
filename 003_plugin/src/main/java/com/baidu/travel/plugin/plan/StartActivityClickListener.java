/*
 * Dialog button listener that ignores which dialog and button fired and runs onStart on the
 * OnStartActivity given at construction, which must be non-null by click time.
 */
package com.baidu.travel.plugin.plan;

import android.content.DialogInterface;

final class StartActivityClickListener implements DialogInterface.OnClickListener {
    final DialogUtils.OnStartActivity toStart;

    StartActivityClickListener(DialogUtils.OnStartActivity aToStart) {
        toStart = aToStart;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        toStart.onStart();
    }
}
