package com.baidu.travel.mainlib;

/**
 * Holds drawable resource ids. btn_mall_go, btn_mall_go_normal and btn_mall_go_pressed are three
 * separate ids, 2130837709 to 2130837711. Loading one does not load the others.
 */
public final class R$drawable {
    public static final int bg_bottom_bar = 2130837544;
    public static final int bg_common_title_bar = 2130837554;
    public static final int btn_mall_go = 2130837709;
    public static final int btn_mall_go_normal = 2130837710;
    public static final int btn_mall_go_pressed = 2130837711;
    public static final int color_titlebar_btn = 2130837876;
    public static final int common_btn_bg_normal = 2130837895;
    public static final int common_btn_bg_pressed = 2130837896;
    public static final int common_btn_blue = 2130837897;
    public static final int common_btn_retry_normal = 2130837898;
    public static final int common_btn_retry_pressed = 2130837899;
    /**
     * Assigned in the static block together with common_img_network_error. Neither is a
     * compile-time constant, so neither can serve as a switch case label or annotation value.
     */
    public static final int common_img_empty_page;
    public static final int common_img_load_failed = 2130837923;
    public static final int common_img_network_error;
    public static final int common_loading_balloon = 2130837937;
    public static final int common_loading_bear = 2130837938;
    public static final int common_loading_bg = 2130837939;
    public static final int common_loading_cloud1 = 2130837940;
    public static final int common_loading_cloud2 = 2130837941;
    public static final int common_loading_progress = 2130837942;
    public static final int common_popupdialog_background = 2130837943;
    public static final int img_default_cover = 2130838642;
    public static final int toast_bg = 2130839248;
    public static final int waiting_indeterminate_view = 2130839345;
    public static final int wheel_selected_end_shape = 2130839752;
    public static final int wheel_selected_start_shape = 2130839753;
    public static final int xlistview_arrow = 2130839757;

    static {
        common_img_empty_page = 2130837922;
        common_img_network_error = 2130837924;
    }
}
