package com.baidu.travel.mainlib;

/**
 * Holds resource ids for colors, not color values. The number 2131558520 in black is an id, not
 * the ARGB value of black. Passing a field from here where a packed color int is expected draws an
 * unrelated color. Resolve it through the resources first, for example with getColor. Each value
 * must equal the id in the compiled resource table, or the lookup returns another color or fails.
 */
public final class R$color {
    public static final int addplace_text_color = 2131558400;
    public static final int album_time_text_color = 2131558401;
    public static final int all_title_text = 2131558402;
    public static final int bg_home_grey = 2131558514;
    public static final int bg_light_gray = 2131558515;
    public static final int bg_menu_gray = 2131558516;
    public static final int bg_new_album = 2131558517;
    /**
     * Assigned in the static block rather than here, so it is not a compile-time constant. Other
     * classes read it at run time, and it cannot appear as a switch case label or annotation
     * value.
     */
    public static final int bg_shading;
    public static final int bg_splash = 2131558519;
    /**
     * black and public_black are separate ids, 2131558520 and 2131558753. Comparing ids says
     * nothing about whether the colors they resolve to are equal, so compare resolved values
     * instead.
     */
    public static final int black = 2131558520;
    public static final int btn_blue_normal = 2131558521;
    public static final int btn_blue_pressed = 2131558522;
    public static final int btn_yellow_text = 2131558523;
    public static final int category_list_desc = 2131558526;
    public static final int category_list_item_name = 2131558527;
    public static final int category_list_title = 2131558528;
    public static final int city_list_divider = 2131558529;
    public static final int city_list_item_selected = 2131558530;
    public static final int city_raider_item_selected = 2131558531;
    public static final int color_compose_count_text = 2131558532;
    public static final int color_compose_text = 2131558533;
    public static final int color_compose_text_empty = 2131558534;
    public static final int color_foreign_hotel = 2131558535;
    public static final int color_home_menu_item_text_normal = 2131558536;
    public static final int color_home_menu_item_text_selected = 2131558537;
    public static final int color_item_bottom_border = 2131558538;
    public static final int color_item_download_fail = 2131558539;
    public static final int color_item_normal = 2131558540;
    public static final int color_item_selected = 2131558541;
    public static final int color_item_text_normal = 2131558542;
    public static final int color_item_text_normal2 = 2131558543;
    public static final int color_item_text_selected = 2131558544;
    public static final int color_item_top_border = 2131558545;
    public static final int color_reply = 2131558546;
    public static final int color_sdcard_info = 2131558547;
    public static final int color_stdbg = 2131558548;
    public static final int color_text = 2131558549;
    public static final int color_text2 = 2131558550;
    public static final int color_text_shadow = 2131558551;
    public static final int color_translucent = 2131558552;
    /**
     * color_transparent (2131558553) and transparent (2131558837) are distinct resources. Code
     * that checks for one id will not match the other, even if both resolve to the same color.
     */
    public static final int color_transparent = 2131558553;
    public static final int color_twenty_percent_transparent = 2131558554;
    public static final int common_bottom_bar_text = 2131558555;
    /**
     * Set in the static block, so not inlinable and not usable as a constant expression.
     */
    public static final int common_color_blue;
    public static final int common_divider = 2131558557;
    public static final int common_gray_item = 2131558558;
    public static final int common_list_item_gray_bg = 2131558560;
    public static final int common_tag_bg_green = 2131558561;
    public static final int common_tag_bg_pink = 2131558562;
    public static final int common_tag_bg_violet = 2131558563;
    public static final int cover_selected = 2131558569;
    public static final int cover_unselected = 2131558570;
    /**
     * Set in the static block like bg_shading and common_color_blue. The same limits on constant
     * use apply.
     */
    public static final int cpv_default_color;
    public static final int darker_gray = 2131558572;
    public static final int destination_hot_shadow = 2131558576;
    public static final int dialog_grey = 2131558577;
    public static final int dialog_line = 2131558578;
    public static final int download_item_cancel = 2131558579;
    public static final int download_item_progress_number = 2131558580;
    public static final int download_tips_bg = 2131558581;
    /**
     * Ids in this class are not contiguous. emotion_item_pressed follows download_tips_bg with a
     * jump from 2131558581 to 2131558639. No id may be derived from another by adding an offset or
     * by iterating a range. Refer to each color only through its own field.
     */
    public static final int emotion_item_pressed = 2131558639;
    public static final int excellent_note_item_user = 2131558640;
    public static final int filter_widget_tab_normal = 2131558641;
    public static final int filter_widget_tab_selected = 2131558642;
    public static final int filter_widget_tag_normal = 2131558643;
    public static final int filter_widget_tag_selected = 2131558644;
    public static final int gray = 2131558646;
    public static final int high_light = 2131558647;
    public static final int home_plan_state_highlight = 2131558648;
    public static final int home_search_black = 2131558649;
    public static final int home_search_transparent = 2131558650;
    public static final int home_shadow = 2131558651;
    public static final int home_window_background_color = 2131558652;
    public static final int hotel_book_date = 2131558653;
    public static final int image_edit_bar_bg = 2131558655;
    public static final int image_reply_content = 2131558656;
    public static final int image_reply_list_item_normal = 2131558657;
    public static final int image_reply_list_item_pressed = 2131558658;
    public static final int image_reply_name = 2131558659;
    public static final int image_reply_time = 2131558660;
    public static final int list_item_bg_normal = 2131558683;
    public static final int list_item_bg_pressed = 2131558684;
    public static final int listview_divider_color = 2131558685;
    public static final int local_guide_btn_press = 2131558687;
    public static final int local_guide_item_act = 2131558688;
    public static final int local_guide_item_cafe = 2131558689;
    public static final int local_guide_item_cityaround = 2131558690;
    public static final int local_guide_item_gray = 2131558691;
    public static final int local_guide_item_hotel = 2131558692;
    public static final int local_guide_item_scene = 2131558693;
    public static final int local_guide_item_shop = 2131558694;
    public static final int local_guide_item_ticket = 2131558695;
    public static final int local_guide_item_tip = 2131558696;
    public static final int local_guide_item_title = 2131558697;
    public static final int local_guide_item_traffic = 2131558698;
    public static final int local_guide_item_unmissable = 2131558699;
    public static final int local_guide_title = 2131558700;
    public static final int local_play_tab_text_normal = 2131558702;
    public static final int local_play_tab_text_selected = 2131558703;
    public static final int map_route_normal_text_color = 2131558704;
    public static final int map_route_selected_text_color = 2131558705;
    public static final int mask_layer_color = 2131558706;
    public static final int message_bar_bg = 2131558707;
    public static final int nearby_distance_text = 2131558708;
    public static final int nearby_map_text = 2131558709;
    public static final int nearby_scene_count_text = 2131558710;
    public static final int nearby_scene_name = 2131558711;
    public static final int new_fans_item_bg = 2131558712;
    public static final int new_page_bg = 2131558713;
    public static final int note_catalogue_text = 2131558714;
    public static final int note_day_time_font_color = 2131558715;
    public static final int note_download_progress = 2131558716;
    public static final int note_menu_content = 2131558717;
    public static final int note_menu_index = 2131558718;
    public static final int note_menu_item_bg = 2131558719;
    public static final int note_menu_item_bg_selected = 2131558720;
    public static final int note_reply_list_item_hasreply = 2131558721;
    public static final int note_reply_list_item_name = 2131558722;
    public static final int notes_list_text = 2131558723;
    public static final int offline_line = 2131558724;
    public static final int offline_title = 2131558725;
    public static final int offline_user = 2131558726;
    public static final int page_empty_text = 2131558727;
    public static final int plan_comment = 2131558728;
    public static final int plan_detail_comment_normal = 2131558729;
    public static final int plan_detail_comment_write = 2131558730;
    public static final int plan_detail_line = 2131558731;
    public static final int plan_detail_no_start_date = 2131558732;
    public static final int plan_detail_text_blue = 2131558733;
    public static final int plan_detail_text_normal = 2131558734;
    public static final int plan_detail_text_price = 2131558735;
    public static final int plan_list_info_color = 2131558736;
    public static final int plan_list_my_color = 2131558737;
    public static final int plan_list_name_color = 2131558738;
    public static final int plan_menu_item_pressed = 2131558739;
    public static final int plan_menu_item_text_color_selected = 2131558740;
    public static final int plan_menu_text_select_color = 2131558741;
    public static final int poi_comment_blur = 2131558742;
    public static final int poi_comment_green = 2131558743;
    public static final int poi_comment_pink = 2131558744;
    public static final int poi_comment_yellow = 2131558745;
    public static final int poi_comnent_purple = 2131558746;
    public static final int price_per_person = 2131558748;
    public static final int price_per_person_num = 2131558749;
    public static final int public_bg1 = 2131558750;
    public static final int public_bg2 = 2131558751;
    public static final int public_bg3 = 2131558752;
    public static final int public_black = 2131558753;
    public static final int public_brand1 = 2131558754;
    public static final int public_brand2 = 2131558755;
    public static final int public_l1 = 2131558756;
    public static final int public_m2 = 2131558757;
    public static final int public_t1 = 2131558758;
    public static final int public_t2 = 2131558759;
    public static final int public_t3 = 2131558760;
    public static final int public_t4 = 2131558761;
    public static final int public_t5 = 2131558762;
    public static final int public_t6 = 2131558763;
    public static final int public_t7 = 2131558764;
    public static final int public_white = 2131558765;
    public static final int quote_daren = 2131558766;
    public static final int raider_progress = 2131558767;
    public static final int raider_reminder = 2131558768;
    public static final int recommend_hotel_foot_bg = 2131558769;
    public static final int remark_edit_hint_color = 2131558770;
    public static final int remark_edit_text_color = 2131558771;
    public static final int remark_finish_bg = 2131558772;
    public static final int remark_num = 2131558773;
    public static final int route_detail_content_text_color = 2131558776;
    public static final int route_detail_map_disable_btn_text = 2131558777;
    public static final int route_detail_map_enable_btn_text = 2131558778;
    public static final int route_list_item_bg = 2131558779;
    public static final int route_list_item_bg_selected = 2131558780;
    public static final int scene_content_2_tab_text = 2131558805;
    public static final int scene_list_item_bg_normal = 2131558806;
    public static final int scene_list_item_bg_selected = 2131558807;
    public static final int scene_more_remark = 2131558808;
    public static final int scene_nearby_tab_text_normal = 2131558809;
    public static final int scene_nearby_tab_text_selected = 2131558810;
    public static final int scene_overview_download_progress = 2131558811;
    public static final int scene_people_text = 2131558812;
    public static final int search_bar_bg = 2131558813;
    public static final int search_footer_text_normal = 2131558814;
    public static final int search_footer_text_pressed = 2131558815;
    public static final int search_list_item_summary = 2131558816;
    public static final int search_list_item_title = 2131558817;
    public static final int settings_feedback_text = 2131558818;
    public static final int settings_text_color = 2131558819;
    public static final int smart_sort = 2131558820;
    public static final int tabbar_highlight = 2131558821;
    public static final int tabbar_normal = 2131558822;
    public static final int tehui_price = 2131558823;
    public static final int text_btn_edit = 2131558824;
    public static final int text_btn_publish = 2131558825;
    public static final int ticket_child_bg = 2131558826;
    public static final int ticket_scene_blue = 2131558827;
    public static final int title_tab_btn_normal = 2131558828;
    public static final int title_tab_btn_selected = 2131558829;
    public static final int titlebar_btn_disable = 2131558830;
    public static final int titlebar_btn_normal = 2131558831;
    public static final int titlebar_btn_pressed = 2131558832;
    public static final int traffic_text = 2131558833;
    public static final int traffic_text_gray = 2131558834;
    public static final int traffic_tip = 2131558835;
    public static final int traffic_tv = 2131558836;
    public static final int transparent = 2131558837;
    public static final int travel_share_pic_bg = 2131558838;
    public static final int travel_year_window_background_color = 2131558839;
    public static final int water_blue_num_color = 2131558879;
    public static final int water_red_num_color = 2131558880;
    /**
     * white and public_white are also different ids, 2131558881 and 2131558765. Swapping one for
     * the other changes which resource is loaded.
     */
    public static final int white = 2131558881;
    public static final int yearbook_flip_bg = 2131558882;
    public static final int yearbook_share_text = 2131558883;
    public static final int yearbook_slogan_word_text = 2131558884;

    static {
        // Runs once at class initialization. Reading any field of the class first triggers it, so
        // bg_shading, common_color_blue and cpv_default_color are always set before use and stay
        // fixed afterwards.
        bg_shading = 2131558518;
        common_color_blue = 2131558556;
        cpv_default_color = 2131558571;
    }
}
