package com.baidu.travel.mainlib;

/**
 * Holds resource ids for dimensions, not sizes in pixels. Resolve them through the resources
 * before using them as lengths.
 */
public final class R$dimen {
    /**
     * Set in the static block, so this is not a compile-time constant.
     */
    public static final int arc_view_def_thickness;
    public static final int bar_height = 2131230753;
    public static final int bottom_bar_height = 2131230841;
    public static final int btn_height = 2131230845;
    public static final int common_divider_line_width = 2131230864;
    public static final int common_margin = 2131230865;
    public static final int common_titlebar_height = 2131230874;
    public static final int cpv_default_thickness;
    public static final int home_footbar_height = 2131230974;
    public static final int tip_height_1 = 2131231138;
    public static final int tip_height_2 = 2131231139;
    public static final int tip_text_width = 2131231140;
    public static final int title_button_text_size = 2131231145;
    public static final int title_text_side_size = 2131231146;
    public static final int title_text_size = 2131231147;

    static {
        arc_view_def_thickness = 2131230749;
        cpv_default_thickness = 2131230880;
    }
}
