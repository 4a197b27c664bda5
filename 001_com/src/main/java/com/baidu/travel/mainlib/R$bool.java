package com.baidu.travel.mainlib;

public final class R$bool {
    /**
     * Assigned in the static block, so this is not a compile-time constant.
     */
    public static final int cpv_default_anim_autostart;
    public static final int cpv_default_is_indeterminate;

    static {
        cpv_default_anim_autostart = 2131492865;
        cpv_default_is_indeterminate = 2131492866;
    }
}
