package com.baidu.travel.activity;

import com.baidu.travel.util.UiUtil;

/**
 * Blurs the static screenshot off the UI thread, passing 25.0F to UiUtil.blur, and stores the
 * result back in the static field.
 */
class PlanSelectDestinationActivity$3 extends Thread {
        final PlanSelectDestinationActivity activity;

        PlanSelectDestinationActivity$3(PlanSelectDestinationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PlanSelectDestinationActivity.sBlurBitMap = UiUtil.blur(this.activity, PlanSelectDestinationActivity.sBlurBitMap, 25.0F);
            // The background is posted only when the blur produced a bitmap.
            if (PlanSelectDestinationActivity.sBlurBitMap != null)
                this.activity.runOnUiThread(new PlanSelectDestinationActivity$3$1(this));
        }
    }
