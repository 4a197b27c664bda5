package com.baidu.travel.activity;

/**
 * Runs on the UI thread to apply the blurred screenshot as the background. setBackGround skips a
 * null or recycled bitmap.
 */
class PlanSelectDestinationActivity$3$1 implements Runnable {
        final PlanSelectDestinationActivity$3 thread;

        PlanSelectDestinationActivity$3$1(PlanSelectDestinationActivity$3 thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            this.thread.activity.setBackGround(PlanSelectDestinationActivity.sBlurBitMap);
        }
    }
