package com.baidu.travel.mainlib;

public final class R {
/**
 * Holds the integer ids of the view and custom attributes used by layouts and styled-attribute
 * lookups. Each value must match the compiled resource table. A changed number makes a lookup
 * resolve to a different attribute or to none. No two fields may share a number, or their
 * attributes could not be told apart.
 */
public static final class attr {
    /**
     * This field gets its value in the static block, not here, so it is not a compile-time
     * constant. Other classes read it at run time rather than inlining it. It cannot be used as a
     * switch case label or an annotation value, unlike the fields given a value on their own line.
     */
    public static final int absListViewStyle;
    public static final int accessibilityFocusable = 2130772201;
    public static final int addStatesFromChildren = 2130772209;
    public static final int animateLayoutChanges = 2130772202;
    public static final int alpha = 2130772185;
    public static final int alwaysDrawnWithCache = 2130772208;
    public static final int animationCache = 2130772206;
    public static final int auto_start = 2130771990;
    public static final int cacheColorHint = 2130771980;
    public static final int choiceMode = 2130771983;
    public static final int click_remove_id = 2130772046;
    public static final int clickable = 2130772171;
    public static final int clipChildren = 2130772203;
    public static final int clipToPadding = 2130772204;
    public static final int collapsed_height = 2130772030;
    public static final int color = 2130771987;
    public static final int contentDescription = 2130772182;
    public static final int cpv_animAutostart = 2130772021;
    public static final int cpv_animDuration = 2130772015;
    public static final int cpv_animSteps = 2130772022;
    public static final int cpv_animSwoopDuration = 2130772016;
    public static final int cpv_animSyncDuration = 2130772017;
    public static final int cpv_color = 2130772018;
    public static final int cpv_indeterminate = 2130772020;
    public static final int cpv_maxProgress = 2130772014;
    public static final int cpv_progress = 2130772013;
    public static final int cpv_startAngle = 2130772023;
    public static final int cpv_thickness = 2130772019;
    public static final int descendantFocusability = 2130772210;
    public static final int dividerHeight = 2130772059;
    public static final int drag_enabled = 2130772040;
    public static final int drag_handle_id = 2130772044;
    public static final int drag_scroll_start = 2130772031;
    public static final int drag_start_mode = 2130772043;
    public static final int drawSelectorOnTop = 2130771975;
    public static final int drawingCacheQuality = 2130772175;
    public static final int drop_animation_duration = 2130772039;
    public static final int duplicateParentState = 2130772177;
    public static final int end_angle = 2130771989;
    public static final int fadeScrollbars = 2130772153;
    public static final int fadingEdge = 2130772163;
    public static final int fadingEdgeLength = 2130772165;
    public static final int fastScrollAlwaysVisible = 2130771984;
    public static final int fastScrollEnabled = 2130771981;
    public static final int filterTouchesWhenObscured = 2130772174;
    public static final int fitsSystemWindows = 2130772149;
    public static final int fling_handle_id = 2130772045;
    public static final int float_alpha = 2130772036;
    public static final int float_background_color = 2130772033;
    public static final int focusable = 2130772146;
    public static final int focusableInTouchMode = 2130772147;
    public static final int footerDividersEnabled = 2130772061;
    public static final int hapticFeedbackEnabled = 2130772181;
    public static final int headerDividersEnabled = 2130772060;
    public static final int id = 2130772135;
    public static final int importantForAccessibility = 2130772200;
    public static final int isScrollContainer = 2130772152;
    public static final int keepScreenOn = 2130772176;
    public static final int layerType = 2130772196;
    public static final int layoutAnimation = 2130772205;
    public static final int layoutDirection = 2130772197;
    public static final int listSelector = 2130771974;
    /**
     * Like absListViewStyle, this is assigned in the static block below. It has the same limits:
     * it is read at run time and is not usable as a case label.
     */
    public static final int listViewStyle;
    public static final int longClickable = 2130772172;
    public static final int max_drag_scroll_speed = 2130772032;
    public static final int minHeight = 2130772178;
    public static final int minWidth = 2130772179;
    public static final int nextFocusDown = 2130772169;
    public static final int nextFocusForward = 2130772170;
    public static final int nextFocusLeft = 2130772166;
    public static final int nextFocusRight = 2130772167;
    public static final int nextFocusUp = 2130772168;
    public static final int onClick = 2130772183;
    public static final int overScrollFooter = 2130772063;
    public static final int overScrollHeader = 2130772062;
    public static final int overScrollMode = 2130772184;
    public static final int padding = 2130772139;
    public static final int paddingBottom = 2130772143;
    public static final int paddingEnd = 2130772145;
    public static final int paddingLeft = 2130772140;
    public static final int paddingRight = 2130772142;
    public static final int paddingStart = 2130772144;
    public static final int paddingTop = 2130772141;
    public static final int persistentDrawingCache = 2130772207;
    public static final int plaColumnNumber = 2130772078;
    public static final int plaColumnPaddingLeft = 2130772080;
    public static final int plaColumnPaddingRight = 2130772081;
    public static final int plaLandscapeColumnNumber = 2130772079;
    public static final int remove_animation_duration = 2130772038;
    public static final int remove_enabled = 2130772042;
    public static final int remove_mode = 2130772034;
    public static final int requiresFadingEdge = 2130772164;
    public static final int rotation = 2130772190;
    public static final int rotationX = 2130772191;
    public static final int rotationY = 2130772192;
    public static final int saveEnabled = 2130772173;
    public static final int scaleX = 2130772193;
    public static final int scaleY = 2130772194;
    public static final int scrollX = 2130772137;
    public static final int scrollY = 2130772138;
    public static final int scrollbarAlwaysDrawHorizontalTrack = 2130772161;
    public static final int scrollbarAlwaysDrawVerticalTrack = 2130772162;
    public static final int scrollbarDefaultDelayBeforeFade = 2130772155;
    public static final int scrollbarFadeDuration = 2130772154;
    public static final int scrollbarSize = 2130772156;
    public static final int scrollbarStyle = 2130772151;
    public static final int scrollbarThumbHorizontal = 2130772157;
    public static final int scrollbarThumbVertical = 2130772158;
    public static final int scrollbarTrackHorizontal = 2130772159;
    public static final int scrollbarTrackVertical = 2130772160;
    public static final int scrollbars = 2130772150;
    public static final int scrollingCache = 2130771977;
    public static final int slide_shuffle_speed = 2130772037;
    public static final int smoothScrollbar = 2130771982;
    public static final int sort_enabled = 2130772041;
    public static final int soundEffectsEnabled = 2130772180;
    public static final int splitMotionEvents = 2130772211;
    public static final int stackFromBottom = 2130771976;
    public static final int start_angle = 2130771988;
    public static final int tag = 2130772136;
    public static final int textAlignment = 2130772199;
    public static final int textDirection = 2130772198;
    public static final int textFilterEnabled = 2130771978;
    public static final int thickness = 2130771985;
    public static final int track_drag_sort = 2130772035;
    public static final int transcriptMode = 2130771979;
    public static final int transformPivotX = 2130772188;
    public static final int transformPivotY = 2130772189;
    public static final int translationX = 2130772186;
    public static final int translationY = 2130772187;
    public static final int use_default_controller = 2130772047;
    public static final int verticalScrollbarPosition = 2130772195;
    public static final int visibility = 2130772148;
    public static final int wedge_arc = 2130771986;

    static {
        // Runs once when the class is first initialized. Any read of these fields triggers
        // initialization first, so a reader never sees them unset. The values never change after
        // this.
        absListViewStyle = 2130771968;
        listViewStyle = 2130771970;
    }
}
public static final class bool {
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
/**
 * Holds resource ids for colors, not color values. The number 2131558520 in black is an id, not
 * the ARGB value of black. Passing a field from here where a packed color int is expected draws an
 * unrelated color. Resolve it through the resources first, for example with getColor. Each value
 * must equal the id in the compiled resource table, or the lookup returns another color or fails.
 */
public static final class color {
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
/**
 * Holds resource ids for dimensions, not sizes in pixels. Resolve them through the resources
 * before using them as lengths.
 */
public static final class dimen {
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
/**
 * Holds drawable resource ids. btn_mall_go, btn_mall_go_normal and btn_mall_go_pressed are three
 * separate ids, 2130837709 to 2130837711. Loading one does not load the others.
 */
public static final class drawable {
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
/**
 * Each field is the Android resource id of one string, in the standard 0xPPTTEEEE layout: a
 * package byte, a type byte, then a 16-bit entry index. The first value, 2131689472, is
 * 0x7F0F0000, which is package 0x7F, type 0x0F and entry 0. Every field here shares the 0x7F0F
 * prefix, so only the low 16 bits differ. Every value stays below 0x80000000, so all of them are
 * positive Java ints. A value must equal the id of the same-named string in the packaged resource
 * table. Any other value makes Resources.getString return a different string or throw
 * Resources.NotFoundException. These are static final int fields set from literals, so javac
 * copies each number into every class that reads it. A class compiled against an older value keeps
 * that value until it is recompiled. Fields are listed in ASCII name order and their ids rise in
 * the same order, so an id's position reflects its name, not its meaning.
 */
public static final class string {
  public static final int about_moreapp = 2131689472;
  public static final int about_moreapps_dialog = 2131689473;
  public static final int about_new = 2131689474;
  public static final int about_new_dialog = 2131689475;
  public static final int about_newfunction = 2131689476;
  public static final int about_server = 2131689477;
  public static final int about_verson = 2131689478;
  public static final int accommadation_area_reccomend = 2131689479;
  public static final int accommadation_area_title = 2131689480;
  public static final int activity_details_share_text = 2131689481;
  public static final int add_comment_success = 2131689482;
  public static final int add_reply_success = 2131689489;
  public static final int add_suc = 2131689490;
  public static final int advise_travel_time = 2131689491;
  public static final int album_note = 2131689493;
  public static final int alert_create_shortcut = 2131689500;
  public static final int alert_network_unavailable = 2131689501;
  public static final int all_foreign_hotel_title = 2131689502;
  public static final int app_copyright = 2131689504;
  public static final int app_exit = 2131689505;
  public static final int app_name = 2131689506;
  public static final int app_title_about = 2131689507;
  public static final int app_title_cancel = 2131689508;
  public static final int app_title_hot_scene = 2131689509;
  public static final int app_title_nearby_map = 2131689510;
  public static final int app_title_selectall = 2131689511;
  public static final int app_title_settings = 2131689512;
  public static final int app_title_unselectall = 2131689513;
  public static final int app_update = 2131689514;
  public static final int append_loading = 2131689515;
  public static final int append_more = 2131689516;
  /**
   * The six cn ids (2131689517 to 2131689522) are followed directly by the six en ids (2131689523
   * to 2131689528). So cn k and en k happen to be 6 apart, but that follows from the names, not
   * from any pairing.
   */
  public static final int array_cn1 = 2131689517;
  public static final int array_cn2 = 2131689518;
  public static final int array_cn3 = 2131689519;
  public static final int array_cn4 = 2131689520;
  public static final int array_cn5 = 2131689521;
  public static final int array_cn6 = 2131689522;
  public static final int array_en1 = 2131689523;
  public static final int array_en2 = 2131689524;
  public static final int array_en3 = 2131689525;
  public static final int array_en4 = 2131689526;
  public static final int array_en5 = 2131689527;
  public static final int array_en6 = 2131689528;
  public static final int array_traffic = 2131689529;
  public static final int array_traffic_stop = 2131689530;
  public static final int article_appendix = 2131689531;
  public static final int article_appendix_url = 2131689532;
  /**
   * Content and index ids alternate. Section n's content id is 2131689533 + 2(n - 1), and its
   * index id is one higher; section 7 ends at 2131689546. This holds only because of how these
   * names sort, so read each section's id from its field.
   */
  public static final int article_section_1_content = 2131689533;
  public static final int article_section_1_index = 2131689534;
  public static final int article_section_2_content = 2131689535;
  public static final int article_section_2_index = 2131689536;
  public static final int article_section_3_content = 2131689537;
  public static final int article_section_3_index = 2131689538;
  public static final int article_section_4_content = 2131689539;
  public static final int article_section_4_index = 2131689540;
  public static final int article_section_5_content = 2131689541;
  public static final int article_section_5_index = 2131689542;
  public static final int article_section_6_content = 2131689543;
  public static final int article_section_6_index = 2131689544;
  public static final int article_section_7_content = 2131689545;
  public static final int article_section_7_index = 2131689546;
  public static final int article_title = 2131689547;
  public static final int article_top = 2131689548;
  public static final int auth_weibo_failed = 2131689549;
  public static final int avatar_upload_error = 2131689550;
  /**
   * The ids are not contiguous. avatar_upload_error is entry 0x4E (2131689550) and
   * before_yesterday is entry 0x123 (2131689763), 213 apart. Never compute one id by adding an
   * offset to another; refer to each string by its field.
   */
  public static final int before_yesterday = 2131689763;
  public static final int book_search_city = 2131689764;
  public static final int book_search_city_empty_air = 2131689765;
  public static final int book_search_city_empty_train = 2131689766;
  public static final int book_search_city_hot_title = 2131689767;
  public static final int cancel_update = 2131689772;
  public static final int cannot_download_no_sdcard = 2131689775;
  public static final int cannot_load_image = 2131689776;
  public static final int cannot_locate_retry_later = 2131689777;
  public static final int cate_assemble = 2131689780;
  public static final int cate_guide = 2131689781;
  public static final int cate_restaurant_recommend = 2131689782;
  public static final int cate_snack = 2131689783;
  public static final int cheat = 2131689784;
  public static final int city_classic_play = 2131689785;
  public static final int city_classic_play_content = 2131689786;
  public static final int city_food = 2131689787;
  public static final int city_guide = 2131689788;
  public static final int city_highlight = 2131689789;
  public static final int city_in_depth_experience = 2131689790;
  public static final int city_in_depth_experience_content = 2131689791;
  public static final int city_list_empty = 2131689792;
  public static final int city_list_empty_download = 2131689793;
  public static final int city_list_tab_all = 2131689794;
  public static final int city_list_tab_downloaded = 2131689795;
  public static final int city_live_show = 2131689796;
  public static final int city_no_note = 2131689797;
  public static final int city_no_pa = 2131689798;
  public static final int city_note = 2131689799;
  public static final int city_offline_update = 2131689800;
  public static final int city_online = 2131689801;
  public static final int city_pa = 2131689802;
  public static final int city_pa_and_note = 2131689803;
  public static final int city_private_guide = 2131689804;
  public static final int city_raider_downloading = 2131689805;
  public static final int city_shopping = 2131689806;
  public static final int clear_search_history = 2131689807;
  public static final int comfirm_phone_call_title = 2131689808;
  public static final int comfirm_phone_call_title_with_number = 2131689809;
  public static final int comment_empty = 2131689810;
  public static final int comment_list_empty = 2131689811;
  public static final int common_continue_load = 2131689812;
  public static final int common_data_null_text = 2131689813;
  public static final int common_defalut_error_text = 2131689814;
  public static final int common_dialog_title_add = 2131689815;
  public static final int common_dialog_title_delete = 2131689816;
  public static final int common_gprs_text = 2131689817;
  public static final int common_network_error = 2131689818;
  public static final int common_network_error_text = 2131689819;
  public static final int common_retry = 2131689820;
  public static final int compose_no_sdcard = 2131689822;
  public static final int compose_pic_camera = 2131689823;
  public static final int compose_pic_delete = 2131689824;
  public static final int compose_pic_error = 2131689825;
  public static final int compose_pic_gallery = 2131689826;
  public static final int compose_submit = 2131689827;
  public static final int compose_upload_error = 2131689828;
  public static final int consultant_plan = 2131689829;
  public static final int continue_package_network_traffic_tips = 2131689831;
  public static final int country_raider_citys = 2131689832;
  public static final int country_raider_route = 2131689833;
  public static final int country_raider_visa = 2131689834;
  public static final int daren_contact_has_copy = 2131689840;
  public static final int daren_contact_mail = 2131689841;
  public static final int daren_contact_qq = 2131689842;
  public static final int daren_contact_title = 2131689843;
  public static final int daren_contact_weibo = 2131689844;
  public static final int daren_contact_weixin = 2131689845;
  public static final int daren_contribute_item = 2131689846;
  public static final int daren_contribution_title = 2131689847;
  public static final int daren_desc_title = 2131689848;
  public static final int daren_goto_user = 2131689849;
  public static final int daren_list_title = 2131689850;
  public static final int daren_poi_title = 2131689851;
  public static final int daren_reply = 2131689852;
  public static final int daren_title = 2131689853;
  public static final int daren_topic = 2131689854;
  public static final int data_error = 2131689855;
  public static final int delete_comment_success = 2131689857;
  public static final int delete_reply_success = 2131689873;
  public static final int delete_review = 2131689874;
  public static final int delete_review_failed = 2131689875;
  public static final int delete_review_success = 2131689876;
  public static final int destination_recommand = 2131689877;
  public static final int destination_search_hit = 2131689878;
  public static final int destination_seleced = 2131689879;
  public static final int dialog_baidu_helper_cancel = 2131689880;
  public static final int dialog_baidu_helper_download = 2131689881;
  public static final int dialog_baidu_helper_title = 2131689882;
  public static final int dialog_install_button_normal = 2131689883;
  public static final int dialog_install_button_smart = 2131689884;
  public static final int dialog_install_title = 2131689885;
  public static final int discover_tab_note = 2131689891;
  public static final int discover_tab_picture_album = 2131689892;
  public static final int discover_tab_post_card = 2131689893;
  public static final int discover_tab_topic = 2131689894;
  public static final int distance = 2131689895;
  public static final int dlg_cancel = 2131689896;
  public static final int dlg_loading = 2131689897;
  public static final int dlg_locationerr_content = 2131689898;
  public static final int dlg_networkerr_content = 2131689899;
  public static final int dlg_no = 2131689900;
  public static final int dlg_notsave = 2131689901;
  public static final int dlg_ok = 2131689902;
  public static final int dlg_save = 2131689903;
  public static final int dlg_select_city = 2131689904;
  public static final int dlg_setting = 2131689905;
  public static final int dlg_title = 2131689906;
  public static final int dlg_yes = 2131689907;
  public static final int done = 2131689908;
  public static final int download_city_raider = 2131689909;
  public static final int download_city_tip = 2131689910;
  public static final int download_file_not_extist = 2131689911;
  public static final int download_item_fail = 2131689912;
  public static final int download_item_pause = 2131689913;
  public static final int download_note = 2131689914;
  public static final int download_note_delete_confirm = 2131689915;
  public static final int download_pause_sdcard_error = 2131689916;
  public static final int download_scene_delete_confirm = 2131689917;
  /**
   * This id (2131689918) is a different resource from sd_card_not_exist (2131691523), even though
   * the names are close.
   */
  public static final int download_sd_card_not_exist = 2131689918;
  public static final int download_sdcard_select_desc = 2131689919;
  public static final int downloaded = 2131689920;
  public static final int downloading = 2131689921;
  public static final int downloading_update = 2131689922;
  public static final int draftbox_menu_delete = 2131689923;
  public static final int draftbox_menu_edit = 2131689924;
  public static final int draftbox_menu_publish = 2131689925;
  /**
   * This is another jump in entry index. draftbox_menu_publish is entry 0x1C5 (2131689925) and
   * edit_remark is entry 0x2F4 (2131690228), 303 apart.
   */
  public static final int edit_remark = 2131690228;
  public static final int empty_page_text = 2131690231;
  public static final int empty_page_text_netfail = 2131690232;
  /**
   * Tabs 1 to 5 happen to be consecutive (2131690233 to 2131690237), so tab N equals 2131690232 +
   * N here. Refer to each tab by its field rather than by that sum.
   */
  public static final int entertainment_tab_1 = 2131690233;
  public static final int entertainment_tab_2 = 2131690234;
  public static final int entertainment_tab_3 = 2131690235;
  public static final int entertainment_tab_4 = 2131690236;
  public static final int entertainment_tab_5 = 2131690237;
  public static final int entertainment_title = 2131690238;
  public static final int err_actsctrl_failed = 2131690239;
  public static final int err_confilter_failed = 2131690240;
  public static final int err_form_check_fail = 2131690241;
  public static final int err_form_valid_fail = 2131690242;
  public static final int err_internal_error = 2131690243;
  /**
   * err_location_failed (2131690244) and err_location_failed_2 (2131690245) are distinct strings;
   * the suffix does not mark a fallback.
   */
  public static final int err_location_failed = 2131690244;
  public static final int err_location_failed_2 = 2131690245;
  public static final int err_no_username = 2131690246;
  public static final int err_notes_not_exists = 2131690247;
  public static final int err_notes_post_not_exists = 2131690248;
  public static final int err_scene_mod_not_exist = 2131690249;
  public static final int err_scene_not_exist = 2131690250;
  public static final int err_system_time = 2131690251;
  public static final int err_unknown = 2131690252;
  public static final int err_user_no_rights = 2131690253;
  public static final int err_user_not_acived = 2131690254;
  public static final int err_user_not_login = 2131690255;
  public static final int error_url = 2131690260;
  public static final int expert_route_detail_more_day_text = 2131690261;
  public static final int expert_route_detail_one_day_text = 2131690262;
  public static final int expert_route_list_head_title = 2131690263;
  public static final int expert_route_people_recommend = 2131690264;
  public static final int expert_scene_daren_recommend = 2131690265;
  public static final int external_rewards_time_remark = 2131690266;
  public static final int fail_add_favorite = 2131690267;
  public static final int fail_delete_favorite = 2131690268;
  public static final int fans = 2131690269;
  public static final int fans_follows = 2131690270;
  public static final int fans_notes_number = 2131690271;
  public static final int fans_picture_album_number = 2131690272;
  public static final int fans_verify_cancel_follow = 2131690273;
  public static final int feed_newnote_cost_cost = 2131690274;
  public static final int feed_newnote_cost_name = 2131690275;
  public static final int feed_newnote_cost_remark = 2131690276;
  public static final int feedback_submit = 2131690277;
  public static final int feedback_submit_done = 2131690278;
  public static final int feedback_submit_fail = 2131690279;
  public static final int feedback_tip = 2131690280;
  public static final int filter_parent_other_list = 2131690283;
  public static final int filter_parent_surround_list = 2131690284;
  public static final int finish_count = 2131690285;
  public static final int follow = 2131690286;
  public static final int foot_add_list_empty = 2131690287;
  public static final int foot_add_list_title = 2131690288;
  public static final int foot_area_china = 2131690289;
  public static final int foot_area_world = 2131690290;
  public static final int foot_change = 2131690291;
  public static final int foot_comment = 2131690292;
  public static final int foot_comment_suc = 2131690293;
  public static final int foot_comment_suc_city = 2131690294;
  public static final int foot_comment_suc_country = 2131690295;
  public static final int foot_comment_suc_distance = 2131690296;
  public static final int foot_comment_suc_finish = 2131690297;
  public static final int foot_comment_suc_gone = 2131690298;
  public static final int foot_comment_suc_km = 2131690299;
  public static final int foot_comment_suc_light = 2131690300;
  public static final int foot_comment_suc_province = 2131690301;
  public static final int foot_commit_failed = 2131690302;
  public static final int foot_commit_not_city = 2131690303;
  public static final int foot_commit_success = 2131690304;
  public static final int foot_delete_dialog_btn_ok = 2131690305;
  public static final int foot_delete_dialog_message = 2131690306;
  public static final int foot_delete_dialog_title = 2131690307;
  public static final int foot_delete_failed = 2131690308;
  public static final int foot_delete_success = 2131690309;
  public static final int foot_hot = 2131690310;
  public static final int footprint_delete_city_hint = 2131690314;
  public static final int foreign_hotel_date_format = 2131690315;
  public static final int foreign_hotel_price = 2131690316;
  public static final int foreign_hotel_remark_count = 2131690317;
  public static final int fortune_mall = 2131690318;
  public static final int friendly_tips_continue = 2131690324;
  public static final int friendly_tips_empty_page = 2131690325;
  public static final int friendly_tips_load_failed = 2131690326;
  public static final int friendly_tips_loading = 2131690327;
  public static final int friendly_tips_traffic_alert = 2131690328;
  public static final int friendly_tips_try_again = 2131690329;
  public static final int get_album_failed = 2131690337;
  public static final int get_data_fail = 2131690338;
  public static final int get_more_from_net = 2131690339;
  public static final int get_validate_code = 2131690340;
  public static final int go_fortune_mall_tips = 2131690341;
  public static final int go_to_detail = 2131690342;
  public static final int gps_not_open = 2131690343;
  public static final int guide_all_raider = 2131690344;
  public static final int guide_classic_scene = 2131690345;
  public static final int guide_domestic = 2131690346;
  public static final int guide_domestic_downloaded = 2131690347;
  public static final int guide_foreign = 2131690348;
  public static final int guide_foreign_downloaded = 2131690349;
  public static final int guide_hot_topic = 2131690350;
  public static final int guide_name = 2131690351;
  public static final int guide_note = 2131690352;
  public static final int guide_private_scene = 2131690353;
  public static final int guide_recommend_scene = 2131690354;
  public static final int guide_recommended = 2131690355;
  public static final int guide_regionname_other = 2131690356;
  public static final int guide_search = 2131690357;
  public static final int guide_see_all_hotel = 2131690358;
  public static final int guide_see_all_restaurant = 2131690359;
  public static final int guide_see_all_scene = 2131690360;
  public static final int guide_tab_all = 2131690361;
  public static final int guide_tab_downloaded = 2131690362;
  public static final int guide_tab_recommended = 2131690363;
  public static final int habitual_residence_search_btn = 2131690364;
  public static final int habitual_residence_select = 2131690365;
  public static final int hadgone = 2131690366;
  public static final int has_add_footprint_hint = 2131690367;
  public static final int has_footprint_in_city = 2131690368;
  public static final int have_reply = 2131690369;
  public static final int hello_blank_fragment = 2131690370;
  public static final int history_culture = 2131690371;
  public static final int home_book_hotel = 2131690372;
  public static final int home_dialog_locate_retry = 2131690373;
  public static final int home_dlg_close = 2131690374;
  public static final int home_dlg_discover_local = 2131690375;
  public static final int home_dlg_message = 2131690376;
  public static final int home_entry_discover_big = 2131690377;
  public static final int home_entry_discover_small = 2131690378;
  public static final int home_entry_guide_big = 2131690379;
  public static final int home_entry_guide_small = 2131690380;
  public static final int home_i_am_in = 2131690381;
  public static final int home_local_residence = 2131690382;
  public static final int home_local_suffix = 2131690383;
  public static final int home_local_traveling = 2131690384;
  public static final int home_locate_error = 2131690385;
  public static final int home_on_locate = 2131690386;
  public static final int home_plan_state_checkgoingplan = 2131690387;
  public static final int home_plan_state_checkmyplans = 2131690388;
  public static final int home_plan_state_checkplan = 2131690389;
  public static final int home_plan_state_restaurant = 2131690390;
  public static final int home_plan_state_ticket = 2131690391;
  public static final int home_plan_state_weather = 2131690392;
  public static final int home_publish_album = 2131690393;
  public static final int home_search_strategy = 2131690394;
  public static final int home_search_trip = 2131690395;
  public static final int home_sub_entry_cityaround = 2131690396;
  public static final int home_sub_entry_guide = 2131690397;
  public static final int home_sub_entry_nearby = 2131690398;
  public static final int home_sub_entry_picture_album = 2131690399;
  public static final int home_sub_entry_plan = 2131690400;
  public static final int home_sub_entry_remark = 2131690401;
  public static final int home_sub_entry_user_plan = 2131690402;
  public static final int hot_scene_like = 2131690403;
  public static final int hotel_begin = 2131690404;
  public static final int hotel_book = 2131690405;
  public static final int hotel_cannot_book = 2131690406;
  public static final int hotel_comment_list_title = 2131690407;
  public static final int hotel_date_format = 2131690408;
  public static final int hotel_desc_title = 2131690409;
  public static final int hotel_equipment = 2131690410;
  public static final int hotel_fen = 2131690411;
  public static final int hotel_filter = 2131690412;
  public static final int hotel_group = 2131690413;
  public static final int hotel_introduction = 2131690414;
  public static final int hotel_list_tab = 2131690415;
  public static final int hotel_loading_data = 2131690416;
  public static final int hotel_loading_price = 2131690417;
  public static final int hotel_more_remark = 2131690418;
  public static final int hotel_no_book = 2131690419;
  public static final int hotel_no_ota = 2131690420;
  public static final int hotel_num_remark = 2131690421;
  public static final int hotel_price = 2131690422;
  public static final int hotel_price_currency = 2131690423;
  public static final int hotel_rank = 2131690424;
  public static final int hotel_reason = 2131690425;
  public static final int hotel_remark = 2131690426;
  public static final int hotel_remark_user = 2131690427;
  public static final int hotel_rmb = 2131690428;
  public static final int hotel_room_no_ota = 2131690429;
  public static final int hotel_room_type = 2131690430;
  public static final int hotel_search_not_found = 2131690431;
  public static final int hotel_title = 2131690432;
  public static final int ihadgone = 2131690433;
  public static final int image_comment_edit_hint = 2131690434;
  public static final int image_comment_empty = 2131690435;
  public static final int image_comment_fail = 2131690436;
  public static final int image_comment_process = 2131690437;
  public static final int image_comment_success = 2131690438;
  public static final int image_crop_error = 2131690439;
  public static final int image_delete_reply_fail = 2131690440;
  public static final int image_delete_reply_success = 2131690441;
  public static final int image_delete_reply_tips = 2131690442;
  public static final int image_edit_effect_betterskin = 2131690443;
  public static final int image_edit_effect_classhdr = 2131690444;
  public static final int image_edit_effect_dazzle = 2131690445;
  public static final int image_edit_effect_fleeting = 2131690446;
  public static final int image_edit_effect_loading = 2131690447;
  public static final int image_edit_effect_lomo = 2131690448;
  public static final int image_edit_effect_more = 2131690449;
  public static final int image_edit_effect_nashiv = 2131690450;
  public static final int image_edit_effect_neon = 2131690451;
  public static final int image_edit_effect_sunny = 2131690452;
  public static final int image_edit_effect_sweet = 2131690453;
  public static final int image_edit_effect_yellow = 2131690454;
  public static final int image_edit_next_button = 2131690455;
  public static final int image_edit_original = 2131690456;
  public static final int image_local_can_not_recommend_tips = 2131690457;
  public static final int image_recommends_empty = 2131690458;
  public static final int image_reply_count = 2131690459;
  public static final int image_save_reply_tips = 2131690460;
  public static final int know_local_list_title = 2131690462;
  public static final int know_local_title = 2131690463;
  public static final int list_null = 2131690495;
  public static final int live_commend_place = 2131690496;
  public static final int live_share_content = 2131690497;
  public static final int live_show_empty = 2131690498;
  public static final int live_show_title = 2131690499;
  public static final int load_city_list_failed = 2131690500;
  public static final int load_data_empty = 2131690501;
  /**
   * load_data_fail (2131690502) and load_data_fail2 (2131690503) are separate entries and are not
   * interchangeable.
   */
  public static final int load_data_fail = 2131690502;
  public static final int load_data_fail2 = 2131690503;
  public static final int load_data_network_fail = 2131690504;
  public static final int load_fail2 = 2131690505;
  public static final int load_fail_scene = 2131690506;
  public static final int load_more_click = 2131690509;
  public static final int load_more_comment_failed = 2131690510;
  public static final int load_more_loading = 2131690511;
  public static final int load_more_no_more = 2131690512;
  public static final int load_scene_failed = 2131690514;
  public static final int local_all_restaurant = 2131690518;
  public static final int local_all_scene_ticket = 2131690519;
  public static final int local_change_title = 2131690520;
  public static final int local_classic_play = 2131690521;
  public static final int local_deep_play = 2131690522;
  public static final int local_discount_ticket = 2131690523;
  public static final int local_guide_act = 2131690524;
  public static final int local_guide_answer = 2131690525;
  public static final int local_guide_cafe = 2131690526;
  public static final int local_guide_cityaround = 2131690527;
  public static final int local_guide_classic = 2131690528;
  public static final int local_guide_classic_num = 2131690529;
  public static final int local_guide_classic_text = 2131690530;
  public static final int local_guide_classify = 2131690531;
  public static final int local_guide_dialog = 2131690532;
  public static final int local_guide_dialog_ok = 2131690533;
  public static final int local_guide_hotel = 2131690534;
  public static final int local_guide_hotel_text = 2131690535;
  public static final int local_guide_pack = 2131690536;
  public static final int local_guide_play = 2131690537;
  public static final int local_guide_private_num = 2131690538;
  public static final int local_guide_scene = 2131690539;
  public static final int local_guide_shop = 2131690540;
  public static final int local_guide_sname = 2131690541;
  public static final int local_guide_special = 2131690542;
  public static final int local_guide_special_num = 2131690543;
  public static final int local_guide_special_text = 2131690544;
  public static final int local_guide_ticket = 2131690545;
  public static final int local_guide_ticket_scene = 2131690546;
  public static final int local_guide_ticket_scene_text = 2131690547;
  public static final int local_guide_tip = 2131690548;
  public static final int local_guide_title = 2131690549;
  public static final int local_guide_traffic = 2131690550;
  public static final int local_guide_weather = 2131690551;
  public static final int local_hot_scene_ticket = 2131690552;
  public static final int local_hotel_date_format = 2131690553;
  public static final int local_hotel_title = 2131690554;
  public static final int local_nearby_scene_ticket = 2131690555;
  public static final int local_nearly_restaurant = 2131690556;
  public static final int local_nearly_title = 2131690557;
  public static final int local_no_in_current_city = 2131690558;
  public static final int local_play_tips = 2131690559;
  public static final int local_price = 2131690560;
  public static final int local_restaurant_mark_recommend = 2131690561;
  public static final int local_restaurant_price_unit = 2131690562;
  public static final int local_restaurant_tab_guide = 2131690563;
  public static final int local_restaurant_tab_specific = 2131690564;
  public static final int local_save = 2131690565;
  public static final int local_scene_hot_nearby = 2131690566;
  public static final int local_scene_mark_advance = 2131690567;
  public static final int local_scene_mark_popular = 2131690568;
  public static final int local_scene_mark_season_hot = 2131690569;
  public static final int local_scene_order = 2131690570;
  public static final int local_scene_tab_all = 2131690571;
  public static final int local_scene_title = 2131690572;
  public static final int local_search_not_found = 2131690573;
  public static final int local_set_residence_dialog = 2131690574;
  public static final int local_set_residence_title = 2131690575;
  public static final int local_specific_restaurant = 2131690576;
  public static final int local_tab_comment = 2131690577;
  public static final int local_tab_guide = 2131690578;
  public static final int local_tab_live = 2131690579;
  public static final int local_tab_nearby = 2131690580;
  public static final int local_tab_plan = 2131690581;
  public static final int locate_failed = 2131690582;
  public static final int login = 2131690583;
  public static final int login_success = 2131690584;
  public static final int loginning = 2131690585;
  public static final int look_this_people = 2131690586;
  public static final int mall_title = 2131690587;
  public static final int map_load_more = 2131690588;
  public static final int map_poi_empty = 2131690589;
  public static final int map_poi_title = 2131690590;
  public static final int map_process_name = 2131690591;
  public static final int maybegone_empty = 2131690596;
  public static final int me = 2131690597;
  public static final int memento_book_destination_text = 2131690598;
  public static final int memento_book_destination_title = 2131690599;
  public static final int memento_book_feedback_default_text = 2131690600;
  public static final int memento_book_feedback_text = 2131690601;
  public static final int memento_book_feedback_title = 2131690602;
  public static final int memento_book_final_share = 2131690603;
  public static final int memento_book_final_text = 2131690604;
  public static final int memento_book_final_title = 2131690605;
  public static final int memento_book_leifeng_text = 2131690606;
  public static final int memento_book_leifeng_title = 2131690607;
  public static final int memento_book_note_default = 2131690608;
  public static final int memento_book_note_pa_default = 2131690609;
  public static final int memento_book_note_pa_text = 2131690610;
  public static final int memento_book_note_pa_title = 2131690611;
  public static final int memento_book_record_text = 2131690612;
  public static final int memento_book_record_text_level_default = 2131690613;
  public static final int memento_book_record_text_without_month = 2131690614;
  public static final int memento_book_record_title = 2131690615;
  public static final int memento_book_time_first = 2131690616;
  public static final int memento_book_time_to_travel = 2131690617;
  public static final int menu_delete = 2131690618;
  public static final int menu_exit = 2131690619;
  public static final int menu_home = 2131690620;
  public static final int menu_me = 2131690621;
  public static final int menu_search = 2131690622;
  /**
   * menu_setting (2131690623) and menu_settings (2131690624) are two distinct strings, not
   * aliases.
   */
  public static final int menu_setting = 2131690623;
  public static final int menu_settings = 2131690624;
  public static final int menu_share = 2131690625;
  public static final int message_comment = 2131690626;
  public static final int message_delete_replying = 2131690627;
  public static final int message_empty = 2131690628;
  public static final int message_good_note = 2131690629;
  public static final int message_notice_notification = 2131690630;
  public static final int message_notify = 2131690631;
  public static final int message_notify_new = 2131690632;
  public static final int message_praise_note = 2131690633;
  public static final int message_praise_picture_album = 2131690634;
  public static final int message_push_notification = 2131690635;
  public static final int message_reply = 2131690636;
  /**
   * In ASCII, 'M' (0x4D) sorts before '_' (0x5F). So message_replyMyMessage and
   * message_replyMyReply come before message_reply_card, and their ids are lower: 2131690637 and
   * 2131690638 against 2131690639.
   */
  public static final int message_replyMyMessage = 2131690637;
  public static final int message_replyMyReply = 2131690638;
  public static final int message_reply_card = 2131690639;
  public static final int message_reply_done = 2131690640;
  public static final int message_reply_fail = 2131690641;
  public static final int message_reply_new = 2131690642;
  public static final int message_reply_note = 2131690643;
  public static final int message_reply_note_reply = 2131690644;
  public static final int message_reply_note_reply_reply = 2131690645;
  public static final int message_reply_notification = 2131690646;
  public static final int message_reply_picture_album = 2131690647;
  public static final int message_reply_picture_album_other_reply = 2131690648;
  public static final int message_reply_picture_album_reply = 2131690649;
  public static final int message_reply_remark = 2131690650;
  public static final int message_reply_remark_reply = 2131690651;
  public static final int message_reply_remark_reply_you = 2131690652;
  public static final int message_reply_to = 2131690653;
  public static final int message_replying = 2131690654;
  public static final int message_title = 2131690655;
  public static final int message_tourism_daren = 2131690656;
  public static final int message_zan_picture_album = 2131690657;
  public static final int message_zan_remark = 2131690658;
  public static final int micro_note_deleting = 2131690659;
  public static final int more_scenes = 2131690661;
  public static final int more_temp = 2131690662;
  public static final int my_plan = 2131690667;
  public static final int myreply_context_menu_reply = 2131690668;
  public static final int myreply_context_menu_replylist = 2131690669;
  public static final int myreply_context_menu_source = 2131690670;
  public static final int myreply_context_menu_title = 2131690671;
  public static final int near_all = 2131690672;
  public static final int near_all_going = 2131690673;
  public static final int near_all_recommend = 2131690674;
  public static final int near_change_scene = 2131690675;
  public static final int near_detail_tab1 = 2131690676;
  public static final int near_detail_tab2 = 2131690677;
  public static final int near_filter_no_result = 2131690678;
  public static final int near_gps_abroad = 2131690679;
  public static final int near_gps_fail = 2131690680;
  public static final int near_gps_tip = 2131690681;
  public static final int near_hadgone = 2131690682;
  public static final int near_live_num = 2131690683;
  public static final int near_more_recommend = 2131690684;
  public static final int near_play = 2131690685;
  public static final int near_season_list_empty = 2131690686;
  public static final int near_season_list_name = 2131690687;
  public static final int near_season_sug_only_string = 2131690688;
  /**
   * Hour (2131690689) sorts before min (2131690690) by name, not by unit size.
   */
  public static final int near_season_traffic_hour = 2131690689;
  public static final int near_season_traffic_min = 2131690690;
  public static final int near_season_traffic_only_string = 2131690691;
  public static final int near_season_traffic_string = 2131690692;
  public static final int nearby_alert_new_version_title = 2131690693;
  public static final int nearby_alert_no_browser = 2131690694;
  public static final int nearby_alert_no_update_url = 2131690695;
  public static final int nearby_alert_update_force = 2131690696;
  public static final int nearby_cannot_locate_toast = 2131690697;
  public static final int nearby_entertainment = 2131690698;
  public static final int nearby_hotel = 2131690699;
  public static final int nearby_location_close_toast = 2131690700;
  public static final int nearby_network_error = 2131690701;
  public static final int nearby_network_error_toast = 2131690702;
  public static final int nearby_no_more_data = 2131690703;
  public static final int nearby_restaurant = 2131690704;
  public static final int nearby_scene = 2131690705;
  public static final int nearby_scene_count = 2131690706;
  public static final int nearby_scene_distance_km = 2131690707;
  public static final int nearby_scene_distance_m = 2131690708;
  public static final int nearby_scene_not_exist = 2131690709;
  public static final int nearby_scene_not_exist_toast = 2131690710;
  public static final int network_fail = 2131690712;
  public static final int networkerr_message = 2131690713;
  public static final int new_version_found = 2131690714;
  public static final int next = 2131690715;
  public static final int no_comment_update = 2131690716;
  public static final int no_more_data = 2131690718;
  public static final int note_cancel_download_btn_text = 2131690722;
  public static final int note_download = 2131690723;
  public static final int note_download_cancel_download = 2131690724;
  public static final int note_download_error = 2131690725;
  public static final int note_download_waiting = 2131690726;
  public static final int note_downloading_btn_text = 2131690727;
  public static final int note_foot_text = 2131690728;
  public static final int note_load_online = 2131690729;
  public static final int note_network_error = 2131690730;
  public static final int note_recommend_cancel_fail = 2131690731;
  public static final int note_recommend_save_fail = 2131690732;
  public static final int note_unzip = 2131690733;
  public static final int notes_detail_catalogue = 2131690737;
  public static final int notes_detail_deleted = 2131690738;
  public static final int notes_detail_load_more = 2131690739;
  public static final int notes_detail_loading = 2131690740;
  public static final int notes_detail_start_time = 2131690741;
  /**
   * Day, month and week follow name order, so the ids do not rise with the length of the period:
   * day is 2131690742, month 2131690743, week 2131690744.
   */
  public static final int notes_detail_time_day = 2131690742;
  public static final int notes_detail_time_month = 2131690743;
  public static final int notes_detail_time_week = 2131690744;
  public static final int offline_note_empty = 2131690745;
  public static final int offline_note_size = 2131690746;
  public static final int offline_package_network_traffic_tips = 2131690747;
  public static final int offline_package_ready = 2131690748;
  public static final int offline_package_ready_toast = 2131690749;
  public static final int offline_package_unzipping = 2131690750;
  public static final int one_more_click_to_quit = 2131690751;
  public static final int order_list = 2131690757;
  public static final int order_local = 2131690758;
  public static final int order_query = 2131690759;
  public static final int other_review_share_content = 2131690760;
  public static final int other_review_share_content_empty_content = 2131690761;
  public static final int personal_center = 2131690763;
  public static final int personal_center_travel_foots_bottom = 2131690764;
  public static final int photo_comment_share_content = 2131690765;
  public static final int photo_edit_hint = 2131690766;
  public static final int photo_recommend_count_title = 2131690767;
  public static final int photo_save_fail = 2131690768;
  public static final int photo_save_success = 2131690769;
  public static final int photo_share_content = 2131690770;
  public static final int pic_album_begin_upload = 2131690771;
  public static final int pic_album_dialog_delete_warning = 2131690772;
  public static final int pic_album_dialog_first_upload = 2131690773;
  public static final int pic_album_dialog_go_shopping = 2131690774;
  public static final int pic_album_dialog_known = 2131690775;
  public static final int pic_album_dialog_not_enough_word = 2131690776;
  public static final int picture_album_default_name = 2131690785;
  public static final int picture_album_deleted = 2131690786;
  public static final int picture_album_edit = 2131690787;
  public static final int picture_album_empty_name = 2131690788;
  public static final int picture_album_featured = 2131690789;
  public static final int picture_album_latest = 2131690790;
  public static final int picture_album_list_day_count = 2131690791;
  public static final int picture_album_list_empty = 2131690792;
  public static final int picture_album_list_err_no_network = 2131690793;
  public static final int picture_album_list_err_not_login = 2131690794;
  public static final int picture_album_list_err_server_exception = 2131690795;
  public static final int picture_album_list_err_unknown = 2131690796;
  public static final int picture_album_list_no_more = 2131690797;
  public static final int picture_album_list_not_login = 2131690798;
  public static final int picture_album_long_share_android_icon_name = 2131690799;
  public static final int picture_album_long_share_app_icon_name = 2131690800;
  public static final int picture_album_long_share_iphone_icon_name = 2131690801;
  public static final int picture_album_long_share_more_photo = 2131690802;
  public static final int picture_album_my = 2131690803;
  public static final int picture_album_prepare_publish = 2131690804;
  public static final int picture_album_publish = 2131690805;
  public static final int picture_album_publish_wifi_query = 2131690806;
  public static final int picture_album_share = 2131690807;
  public static final int picture_album_state_not_published = 2131690808;
  public static final int picture_album_state_pausing = 2131690809;
  public static final int picture_album_state_published = 2131690810;
  public static final int picture_album_state_publishing = 2131690811;
  public static final int picture_album_state_waiting = 2131690812;
  public static final int picture_album_view_day = 2131690813;
  public static final int picture_album_view_time = 2131690814;
  public static final int picture_album_view_time_day = 2131690815;
  public static final int picture_does_not_exist = 2131690817;
  public static final int picture_eidt_error = 2131690818;
  public static final int picture_eidt_success = 2131690819;
  public static final int plan_add_hotel = 2131690821;
  public static final int plan_add_restaurant = 2131690822;
  public static final int plan_add_scene = 2131690823;
  public static final int plan_add_traffic_car = 2131690824;
  public static final int plan_add_traffic_departure = 2131690825;
  public static final int plan_add_traffic_destination = 2131690826;
  public static final int plan_add_traffic_plane = 2131690827;
  public static final int plan_add_traffic_search = 2131690828;
  public static final int plan_add_traffic_tip1 = 2131690829;
  public static final int plan_add_traffic_tip2 = 2131690830;
  public static final int plan_add_traffic_tip3 = 2131690831;
  public static final int plan_add_traffic_title = 2131690832;
  public static final int plan_add_traffic_train = 2131690833;
  public static final int plan_addpoi_nav_des = 2131690834;
  public static final int plan_cannot_location = 2131690835;
  public static final int plan_cate_notlocal_tips = 2131690836;
  public static final int plan_change_alert_content = 2131690837;
  public static final int plan_cities_optimized_info = 2131690838;
  public static final int plan_create_companion_alert_msg = 2131690839;
  public static final int plan_create_day_count = 2131690840;
  public static final int plan_create_day_count_dialog = 2131690841;
  public static final int plan_create_day_count_dialog_unit = 2131690842;
  public static final int plan_create_day_count_title = 2131690843;
  public static final int plan_create_default_text = 2131690844;
  public static final int plan_create_desc_text = 2131690845;
  public static final int plan_create_destination_title = 2131690846;
  public static final int plan_create_intelligent = 2131690847;
  public static final int plan_create_loading_text = 2131690848;
  /**
   * The three point ids (2131690849 to 2131690851) fall between plan_create_loading_text and
   * plan_create_loading_text_top because of name order. Adjacent ids do not mean these strings
   * belong together.
   */
  public static final int plan_create_loading_text_point_1 = 2131690849;
  public static final int plan_create_loading_text_point_2 = 2131690850;
  public static final int plan_create_loading_text_point_3 = 2131690851;
  public static final int plan_create_loading_text_top = 2131690852;
  public static final int plan_create_manually = 2131690853;
  public static final int plan_create_no_day = 2131690854;
  public static final int plan_create_no_destination = 2131690855;
  public static final int plan_create_no_start_month = 2131690856;
  public static final int plan_create_no_start_place = 2131690857;
  public static final int plan_create_saved = 2131690858;
  public static final int plan_create_start_month = 2131690859;
  public static final int plan_create_start_month_title = 2131690860;
  public static final int plan_create_start_place_title = 2131690861;
  public static final int plan_create_submit_error = 2131690862;
  public static final int plan_create_submit_no_result = 2131690863;
  public static final int plan_create_title = 2131690864;
  public static final int plan_dest_guess_you_want = 2131690865;
  public static final int plan_detail_collect = 2131690866;
  public static final int plan_detail_copy = 2131690867;
  public static final int plan_detail_copy_fail = 2131690868;
  public static final int plan_detail_copy_ing = 2131690869;
  public static final int plan_detail_copy_ok = 2131690870;
  public static final int plan_detail_copy_poor = 2131690871;
  public static final int plan_detail_copy_poor_ok = 2131690872;
  public static final int plan_detail_copy_suc = 2131690873;
  public static final int plan_detail_copy_suc_ok = 2131690874;
  public static final int plan_detail_copy_suc_text = 2131690875;
  public static final int plan_detail_day = 2131690876;
  public static final int plan_detail_detail = 2131690877;
  public static final int plan_detail_discount_hint = 2131690878;
  public static final int plan_detail_distance = 2131690879;
  public static final int plan_detail_distance_bus = 2131690880;
  public static final int plan_detail_distance_drive = 2131690881;
  public static final int plan_detail_distance_walk = 2131690882;
  public static final int plan_detail_edit_add = 2131690883;
  public static final int plan_detail_edit_day = 2131690884;
  public static final int plan_detail_edit_dialog_delete = 2131690885;
  public static final int plan_detail_edit_dialog_delete_all = 2131690886;
  public static final int plan_detail_edit_dialog_delete_day = 2131690887;
  public static final int plan_detail_edit_dialog_delete_day_alert = 2131690888;
  public static final int plan_detail_edit_dialog_delete_hotel = 2131690889;
  public static final int plan_detail_edit_dialog_delete_one = 2131690890;
  public static final int plan_detail_edit_menu_delete_day = 2131690891;
  public static final int plan_detail_edit_menu_next_day = 2131690892;
  public static final int plan_detail_edit_menu_pre_day = 2131690893;
  public static final int plan_detail_edit_menu_save = 2131690894;
  public static final int plan_detail_edit_menu_save_fail = 2131690895;
  public static final int plan_detail_edit_menu_save_suc = 2131690896;
  public static final int plan_detail_edit_order = 2131690897;
  public static final int plan_detail_edit_tilte = 2131690898;
  public static final int plan_detail_edit_type = 2131690899;
  public static final int plan_detail_empty = 2131690900;
  public static final int plan_detail_pre_notice = 2131690901;
  public static final int plan_detail_routes_not_supported = 2131690902;
  public static final int plan_detail_simplify = 2131690903;
  public static final int plan_detail_tips_from = 2131690904;
  public static final int plan_details_edit = 2131690905;
  public static final int plan_details_guide = 2131690906;
  public static final int plan_details_note_reminder = 2131690907;
  public static final int plan_details_send_flower = 2131690908;
  public static final int plan_details_sent_flower = 2131690909;
  public static final int plan_favorite_poi = 2131690910;
  public static final int plan_list_city_no_plan = 2131690911;
  public static final int plan_list_day_count = 2131690912;
  public static final int plan_list_no_start_time = 2131690913;
  public static final int plan_list_start = 2131690914;
  public static final int plan_menu_cate = 2131690915;
  public static final int plan_menu_hotel = 2131690916;
  public static final int plan_menu_more = 2131690917;
  public static final int plan_menu_scene = 2131690918;
  public static final int plan_menu_title = 2131690919;
  public static final int plan_most_dest_hint = 2131690920;
  public static final int plan_no_start_date = 2131690921;
  public static final int plan_not_login = 2131690922;
  public static final int plan_notice_header_title = 2131690923;
  public static final int plan_notice_item_title = 2131690924;
  public static final int plan_notice_no_data = 2131690925;
  public static final int plan_notice_push = 2131690926;
  public static final int plan_optimize_allday = 2131690927;
  public static final int plan_optimize_oneday = 2131690928;
  public static final int plan_push_notifiction = 2131690929;
  public static final int plan_recommand_hotel = 2131690930;
  public static final int plan_recommand_restaurant = 2131690931;
  public static final int plan_recommand_scence = 2131690932;
  public static final int plan_scene_no_hot_scene = 2131690933;
  public static final int plan_scene_no_location = 2131690934;
  public static final int plan_scene_not_in_location = 2131690935;
  public static final int plan_select_destination = 2131690936;
  public static final int plan_select_guest = 2131690937;
  public static final int plan_select_list_header_title = 2131690938;
  public static final int plan_select_search_destination = 2131690939;
  public static final int plan_set_push_failed = 2131690940;
  public static final int plan_set_start_date = 2131690941;
  public static final int plan_set_starttime_failed = 2131690942;
  public static final int plan_starttime_setting = 2131690943;
  public static final int plan_title_city = 2131690944;
  public static final int plan_title_edit = 2131690945;
  public static final int plan_title_my = 2131690946;
  public static final int plan_title_other = 2131690947;
  public static final int poi_desc_title = 2131690948;
  public static final int poi_detail_goto = 2131690949;
  public static final int poi_detail_name = 2131690950;
  public static final int poi_detail_phone = 2131690951;
  public static final int poi_detail_recommend_food = 2131690952;
  public static final int poi_hotel_desc_title = 2131690953;
  public static final int poi_hotel_imagine = 2131690954;
  public static final int poi_partner_remark = 2131690955;
  public static final int previous = 2131690972;
  public static final int price = 2131690973;
  public static final int price_at_least = 2131690974;
  public static final int price_per_person = 2131690975;
  public static final int private_price = 2131690976;
  public static final int private_rec = 2131690977;
  public static final int priz_title = 2131690978;
  public static final int prize_content_sumarry = 2131690979;
  public static final int prize_content_title = 2131690980;
  public static final int publish_review_fail = 2131690981;
  public static final int publish_review_succeed = 2131690982;
  public static final int publish_too_fast = 2131690983;
  public static final int push_process_name = 2131690990;
  public static final int qr_login = 2131691006;
  public static final int raider_continue = 2131691007;
  public static final int raider_hot = 2131691008;
  public static final int raider_network_error = 2131691009;
  public static final int raider_num_download = 2131691010;
  public static final int raider_read = 2131691011;
  public static final int raider_try_again = 2131691012;
  public static final int rate = 2131691013;
  public static final int read_remark = 2131691014;
  public static final int recommend_hotel_more = 2131691015;
  public static final int recommend_hotel_qi = 2131691016;
  public static final int recommend_hotel_qunaer = 2131691017;
  public static final int recommend_hotel_title = 2131691018;
  public static final int recommend_restaurant = 2131691019;
  public static final int recommend_scene = 2131691020;
  public static final int refresh_comment_list_failed = 2131691021;
  public static final int register = 2131691022;
  public static final int remark_content_hint = 2131691023;
  public static final int remark_dialog_delete_warning = 2131691024;
  /**
   * These five ids follow name order (bad, good, normal, noscore, satisfied), not any rating
   * order. Pick the field for a level by name, not by adding the level to desc_bad.
   */
  public static final int remark_level_desc_bad = 2131691025;
  public static final int remark_level_desc_good = 2131691026;
  public static final int remark_level_desc_normal = 2131691027;
  public static final int remark_level_desc_noscore = 2131691028;
  public static final int remark_level_desc_satisfied = 2131691029;
  /**
   * There are four title fields against five desc fields; there is no title for noscore. Pairing
   * by offset breaks after normal. desc_satisfied is desc_bad + 4 (2131691029), but
   * title_satisfied is title_bad + 3 (2131691033).
   */
  public static final int remark_level_title_bad = 2131691030;
  public static final int remark_level_title_good = 2131691031;
  public static final int remark_level_title_normal = 2131691032;
  public static final int remark_level_title_satisfied = 2131691033;
  public static final int remark_more_text = 2131691034;
  public static final int remark_more_text_cancel = 2131691035;
  public static final int remark_more_text_ok = 2131691036;
  public static final int remark_more_text_title = 2131691037;
  public static final int remark_no_score = 2131691038;
  public static final int remark_no_sid = 2131691039;
  public static final int remark_see_more = 2131691040;
  public static final int remove_suc = 2131691041;
  public static final int reply_all_blank_space = 2131691042;
  public static final int reply_hint = 2131691043;
  public static final int reply_notify = 2131691044;
  public static final int reply_this_reply = 2131691045;
  public static final int reservation_order = 2131691046;
  public static final int residence_dialog_login_title = 2131691047;
  public static final int residence_dialog_negative = 2131691048;
  public static final int residence_dialog_neutral = 2131691049;
  public static final int residence_dialog_nologin = 2131691050;
  public static final int residence_dialog_positive = 2131691051;
  public static final int residence_dialog_setfail = 2131691052;
  public static final int residence_dialog_setsuc = 2131691053;
  public static final int residence_dialog_sync = 2131691054;
  public static final int residence_dialog_text = 2131691055;
  public static final int residence_dialog_title = 2131691056;
  public static final int residence_locating = 2131691057;
  public static final int residence_manual_settings = 2131691058;
  public static final int residence_save_failed = 2131691059;
  public static final int residence_save_succeed = 2131691060;
  public static final int residence_saving = 2131691061;
  public static final int residence_settings_cancel = 2131691062;
  public static final int restaurant_cost_per_person = 2131691063;
  public static final int restaurant_desc = 2131691064;
  public static final int restaurant_food = 2131691065;
  public static final int restaurant_more_comment = 2131691066;
  public static final int restaurant_overview = 2131691067;
  public static final int restaurant_rank = 2131691068;
  public static final int restaurant_rank_num = 2131691069;
  public static final int restaurant_relative = 2131691070;
  public static final int restaurant_title = 2131691071;
  public static final int restaurant_traffic = 2131691072;
  public static final int restaurant_traffic_help = 2131691073;
  public static final int restaurant_user_comment = 2131691074;
  public static final int retry_download = 2131691075;
  public static final int review_comment_share_content = 2131691076;
  public static final int review_share_content = 2131691077;
  public static final int review_share_content_in_active = 2131691078;
  public static final int review_succeed = 2131691079;
  public static final int route_detail_accommodation = 2131691080;
  public static final int route_detail_dayX = 2131691081;
  public static final int route_detail_high_light = 2131691082;
  public static final int route_detail_map_next = 2131691083;
  public static final int route_detail_map_prev = 2131691084;
  public static final int route_detail_restaurant = 2131691085;
  public static final int route_detail_tips = 2131691086;
  public static final int route_list_item_day = 2131691087;
  public static final int route_list_title = 2131691088;
  public static final int route_step_distance = 2131691089;
  public static final int safeguard_text = 2131691090;
  /**
   * This is another jump. safeguard_text is entry 0x652 (2131691090) and scene_area_map is entry
   * 0x781 (2131691393), 303 apart.
   */
  public static final int scene_area_map = 2131691393;
  /**
   * Ratings 1 to 4 are consecutive here (2131691394 to 2131691397) only because their names sort
   * together.
   */
  public static final int scene_comment_rating1 = 2131691394;
  public static final int scene_comment_rating2 = 2131691395;
  public static final int scene_comment_rating3 = 2131691396;
  public static final int scene_comment_rating4 = 2131691397;
  public static final int scene_content_empty_info = 2131691398;
  public static final int scene_desc = 2131691399;
  public static final int scene_downloading = 2131691400;
  public static final int scene_empty = 2131691401;
  public static final int scene_goto_remark = 2131691402;
  public static final int scene_long_travel = 2131691403;
  public static final int scene_long_travel_topic = 2131691404;
  public static final int scene_map_are_you_looking_for = 2131691405;
  public static final int scene_map_bus_line_list = 2131691406;
  public static final int scene_map_bus_plan_list = 2131691407;
  public static final int scene_map_driving_plan_list = 2131691408;
  public static final int scene_map_edit_end_hint = 2131691409;
  public static final int scene_map_edit_start_hint = 2131691410;
  public static final int scene_map_input_end = 2131691411;
  public static final int scene_map_input_start = 2131691412;
  public static final int scene_map_my_location = 2131691413;
  public static final int scene_map_sorry = 2131691414;
  public static final int scene_map_walking_plan_list = 2131691415;
  public static final int scene_more_tab_title = 2131691416;
  public static final int scene_network_failure = 2131691417;
  public static final int scene_new_package_exist = 2131691418;
  public static final int scene_order = 2131691419;
  public static final int scene_order_more = 2131691420;
  public static final int scene_overview = 2131691421;
  public static final int scene_overview_abstract = 2131691422;
  public static final int scene_overview_activities = 2131691423;
  public static final int scene_overview_addr = 2131691424;
  public static final int scene_overview_address = 2131691425;
  public static final int scene_overview_album = 2131691426;
  public static final int scene_overview_arrival_and_departure = 2131691427;
  public static final int scene_overview_best_time_of_travel = 2131691428;
  public static final int scene_overview_btn_back = 2131691429;
  public static final int scene_overview_btn_download = 2131691430;
  public static final int scene_overview_btn_download_offline = 2131691431;
  public static final int scene_overview_car_guide = 2131691432;
  public static final int scene_overview_check_hot = 2131691433;
  public static final int scene_overview_citys = 2131691434;
  public static final int scene_overview_culture_and_geography = 2131691435;
  public static final int scene_overview_download_continue = 2131691436;
  public static final int scene_overview_download_text_with_size = 2131691437;
  public static final int scene_overview_entertainment = 2131691438;
  public static final int scene_overview_entertainment_queries = 2131691439;
  public static final int scene_overview_fair = 2131691440;
  public static final int scene_overview_food_raiders = 2131691441;
  public static final int scene_overview_go_remark = 2131691442;
  public static final int scene_overview_goto_write_plan = 2131691443;
  public static final int scene_overview_high_light = 2131691444;
  public static final int scene_overview_history_and_culture = 2131691445;
  public static final int scene_overview_hot_scenes = 2131691446;
  public static final int scene_overview_hotel_queries = 2131691447;
  public static final int scene_overview_immigration_information = 2131691448;
  public static final int scene_overview_label_scene_guide = 2131691449;
  public static final int scene_overview_label_scene_nearby = 2131691450;
  public static final int scene_overview_label_scene_remark = 2131691451;
  public static final int scene_overview_live = 2131691452;
  public static final int scene_overview_live_people = 2131691453;
  public static final int scene_overview_local_traffic = 2131691454;
  public static final int scene_overview_more_album = 2131691455;
  public static final int scene_overview_more_note = 2131691456;
  public static final int scene_overview_more_remark = 2131691457;
  public static final int scene_overview_more_tab = 2131691458;
  public static final int scene_overview_must_read = 2131691459;
  public static final int scene_overview_nearby = 2131691460;
  public static final int scene_overview_nearby_food = 2131691461;
  public static final int scene_overview_nearby_hotel_price = 2131691462;
  public static final int scene_overview_nearby_restaurant_price = 2131691463;
  public static final int scene_overview_nearby_scene_gone_count = 2131691464;
  public static final int scene_overview_nearby_scenes = 2131691465;
  public static final int scene_overview_nearby_see_more = 2131691466;
  public static final int scene_overview_nearby_stay = 2131691467;
  public static final int scene_overview_network_tips_check = 2131691468;
  public static final int scene_overview_network_tips_message = 2131691469;
  public static final int scene_overview_network_tips_title = 2131691470;
  public static final int scene_overview_note = 2131691471;
  public static final int scene_overview_num_comment = 2131691472;
  public static final int scene_overview_num_private_guide = 2131691473;
  public static final int scene_overview_opening_time = 2131691474;
  public static final int scene_overview_plan = 2131691475;
  public static final int scene_overview_pratical_information = 2131691476;
  public static final int scene_overview_precautions = 2131691477;
  public static final int scene_overview_price = 2131691478;
  public static final int scene_overview_private_guide = 2131691479;
  public static final int scene_overview_raiders = 2131691480;
  public static final int scene_overview_recommended_stay = 2131691481;
  public static final int scene_overview_related = 2131691482;
  public static final int scene_overview_related_tips = 2131691483;
  public static final int scene_overview_remark = 2131691484;
  public static final int scene_overview_remote = 2131691485;
  public static final int scene_overview_reply_allow_network = 2131691486;
  public static final int scene_overview_restaurants = 2131691487;
  public static final int scene_overview_routes = 2131691488;
  public static final int scene_overview_scene = 2131691489;
  public static final int scene_overview_scene_detail = 2131691490;
  public static final int scene_overview_share_text = 2131691491;
  public static final int scene_overview_share_title = 2131691492;
  public static final int scene_overview_shopping_raiders = 2131691493;
  public static final int scene_overview_stay = 2131691494;
  public static final int scene_overview_stay_raiders = 2131691495;
  public static final int scene_overview_tel = 2131691496;
  public static final int scene_overview_ticket_book = 2131691497;
  public static final int scene_overview_ticket_book_with_price = 2131691498;
  public static final int scene_overview_tip_require_network = 2131691499;
  public static final int scene_overview_tips = 2131691500;
  public static final int scene_overview_traffic = 2131691501;
  public static final int scene_overview_traffic2 = 2131691502;
  public static final int scene_overview_travel_time = 2131691503;
  public static final int scene_overview_wonderful_travels = 2131691504;
  public static final int scene_package_isoutdated = 2131691505;
  public static final int scene_people_had_gone = 2131691506;
  public static final int scene_people_remark = 2131691507;
  public static final int scene_rank = 2131691508;
  public static final int scene_remark_score_label = 2131691509;
  public static final int scene_remark_total_count = 2131691510;
  public static final int scene_review_desc = 2131691511;
  public static final int scene_review_title = 2131691512;
  public static final int scene_three_travel = 2131691513;
  public static final int scene_three_travel_topic = 2131691514;
  public static final int scenedetailabstract_openinghours = 2131691515;
  public static final int scenedetailabstract_sceneprice = 2131691516;
  public static final int schedule_add = 2131691517;
  public static final int schedule_ajust = 2131691518;
  public static final int schedule_optimization = 2131691519;
  public static final int schematics = 2131691520;
  /**
   * This field (2131691522) and sdcard_not_enough_space (2131691524) are separate resources with
   * different ids. Using one in place of the other shows whatever text the other holds.
   */
  public static final int sd_card_not_enoug_space = 2131691522;
  public static final int sd_card_not_exist = 2131691523;
  public static final int sdcard_not_enough_space = 2131691524;
  public static final int seacherr_select_text = 2131691525;
  public static final int seacherr_text = 2131691526;
  public static final int search_all_hint = 2131691527;
  public static final int search_book_item_text = 2131691528;
  public static final int search_cate = 2131691529;
  public static final int search_city = 2131691530;
  public static final int search_destinaion = 2131691531;
  public static final int search_destination_gone = 2131691532;
  public static final int search_error_no_ticket = 2131691533;
  public static final int search_failed = 2131691534;
  public static final int search_failed_no_network = 2131691535;
  public static final int search_footprint_china = 2131691536;
  public static final int search_footprint_out = 2131691537;
  public static final int search_hint_footprint = 2131691538;
  public static final int search_history_empty = 2131691539;
  public static final int search_hotel = 2131691540;
  public static final int search_lint_global = 2131691541;
  public static final int search_local = 2131691542;
  public static final int search_not_a_city = 2131691543;
  public static final int search_not_found = 2131691544;
  public static final int search_plan_destination = 2131691545;
  public static final int search_plan_empty_text = 2131691546;
  public static final int search_result = 2131691547;
  public static final int search_scene = 2131691548;
  public static final int search_scene_failed = 2131691549;
  public static final int search_scene_not_found = 2131691550;
  public static final int search_ticket = 2131691551;
  public static final int searchbar_searchbutton = 2131691552;
  public static final int security_message = 2131691553;
  public static final int security_title = 2131691554;
  public static final int select_city = 2131691556;
  public static final int select_city_gps = 2131691557;
  public static final int select_scene = 2131691560;
  public static final int select_scene_note = 2131691561;
  public static final int selected_city_count = 2131691562;
  public static final int send = 2131691563;
  public static final int sending_weibo_waitting = 2131691564;
  public static final int settings_about = 2131691565;
  public static final int settings_clear_cookie_failed = 2131691566;
  public static final int settings_clear_cookie_succeed = 2131691567;
  public static final int settings_download_sdcard = 2131691568;
  public static final int settings_download_sdcard_external = 2131691569;
  public static final int settings_download_sdcard_internal = 2131691570;
  public static final int settings_feedback = 2131691571;
  public static final int settings_journey_always = 2131691572;
  public static final int settings_journey_img_hint = 2131691573;
  public static final int settings_journey_not = 2131691574;
  public static final int settings_journey_only_wifi = 2131691575;
  public static final int settings_journey_stragy = 2131691576;
  public static final int settings_logoff = 2131691577;
  public static final int settings_logoff_query = 2131691578;
  public static final int settings_logoff_query_name = 2131691579;
  public static final int settings_menu_new_notice = 2131691580;
  public static final int settings_menu_new_version = 2131691581;
  public static final int settings_menu_title = 2131691582;
  public static final int settings_push = 2131691586;
  public static final int settings_recommend_apps = 2131691587;
  public static final int settings_share = 2131691588;
  public static final int share_2_sina_weibo = 2131691589;
  public static final int share_desctription = 2131691590;
  public static final int share_label = 2131691591;
  public static final int sharing_canceled = 2131691592;
  public static final int sharing_failed = 2131691593;
  public static final int sharing_succeed = 2131691594;
  public static final int shopping_business = 2131691595;
  public static final int shopping_desc_title = 2131691596;
  public static final int shopping_good = 2131691597;
  public static final int shopping_not_started = 2131691598;
  public static final int shopping_title = 2131691599;
  public static final int snack_where_to_eat = 2131691602;
  public static final int str_calendar_month_title = 2131691603;
  public static final int str_calendar_title = 2131691604;
  /**
   * The weekday ids run in name order: friday, monday, saturday, sunday, thursday, tuesday,
   * wednesday. They do not follow week order. For example, monday + 1 is 2131691607, which is the
   * saturday string, so map each day to its field explicitly.
   */
  public static final int str_calendar_weekly_friday = 2131691605;
  public static final int str_calendar_weekly_monday = 2131691606;
  public static final int str_calendar_weekly_saturday = 2131691607;
  public static final int str_calendar_weekly_sunday = 2131691608;
  public static final int str_calendar_weekly_thursday = 2131691609;
  public static final int str_calendar_weekly_tuesday = 2131691610;
  public static final int str_calendar_weekly_wednesday = 2131691611;
  public static final int str_dragging_checkin = 2131691612;
  public static final int str_dragging_count = 2131691613;
  public static final int str_dragging_guide = 2131691614;
  public static final int str_menu_item_discover = 2131691615;
  public static final int str_menu_item_downloaded = 2131691616;
  public static final int str_menu_item_guide = 2131691617;
  public static final int str_menu_item_main = 2131691618;
  public static final int str_menu_item_order = 2131691619;
  public static final int str_menu_item_plan = 2131691620;
  public static final int str_menu_item_settings = 2131691621;
  public static final int str_menu_item_wealth = 2131691622;
  public static final int str_plan_detail_send_flower = 2131691623;
  public static final int str_plan_detail_send_flower_content = 2131691624;
  public static final int str_remark_add_from_album = 2131691626;
  public static final int str_remark_delete_picture = 2131691627;
  public static final int str_title_more = 2131691629;
  public static final int str_title_order = 2131691630;
  public static final int str_train_calendar_title = 2131691631;
  public static final int str_username_unknow = 2131691632;
  public static final int success_add_favorite = 2131691633;
  public static final int success_delete_favorite = 2131691634;
  public static final int tag_all = 2131691639;
  public static final int tag_filter = 2131691640;
  public static final int tag_sort = 2131691641;
  public static final int tag_type = 2131691642;
  public static final int tehui_price = 2131691643;
  public static final int tehui_title = 2131691644;
  public static final int temp_plan = 2131691645;
  public static final int temp_plan_lert = 2131691646;
  public static final int temp_plan_note_content = 2131691647;
  public static final int temp_plan_note_title = 2131691648;
  public static final int temp_plan_sync = 2131691649;
  public static final int temp_plan_sync_fail = 2131691650;
  public static final int temp_plan_title = 2131691651;
  public static final int temperature = 2131691652;
  public static final int ticket_booking_should_konw = 2131691653;
  public static final int ticket_ding = 2131691654;
  public static final int ticket_discount = 2131691655;
  public static final int ticket_most_special_line = 2131691656;
  public static final int ticket_order = 2131691657;
  public static final int ticket_order_dialog_sync_warning = 2131691658;
  public static final int ticket_piao = 2131691659;
  public static final int ticket_price = 2131691660;
  public static final int ticket_qi = 2131691661;
  public static final int ticket_sell_out = 2131691662;
  public static final int ticket_special_price = 2131691663;
  public static final int ticket_time = 2131691664;
  public static final int ticket_title = 2131691665;
  public static final int ticket_title_opentime = 2131691666;
  public static final int ticket_title_price = 2131691667;
  public static final int tip_app_not_exists = 2131691668;
  public static final int tip_no_more_data = 2131691669;
  public static final int tip_tel_net_exists = 2131691670;
  public static final int tips_for_share_on_active = 2131691671;
  public static final int title_activity_image_quality = 2131691672;
  public static final int title_attention = 2131691674;
  public static final int title_discover_album = 2131691675;
  public static final int title_discover_note = 2131691676;
  public static final int title_discover_post_card = 2131691677;
  public static final int title_discover_topic = 2131691678;
  public static final int title_necessary = 2131691679;
  public static final int title_qa = 2131691680;
  public static final int top_scene = 2131691681;
  public static final int top_scene_index = 2131691682;
  public static final int topic = 2131691683;
  public static final int traffic = 2131691687;
  public static final int traffic_null = 2131691688;
  public static final int traffic_request_route = 2131691689;
  public static final int traffic_tab_arrival = 2131691690;
  public static final int traffic_tab_location = 2131691691;
  public static final int travel_achievement_loading = 2131691692;
  public static final int travel_achievement_title = 2131691693;
  public static final int travel_achievement_title_front = 2131691694;
  public static final int travel_achievement_title_front_other = 2131691695;
  public static final int travel_achievement_title_other = 2131691696;
  public static final int travel_album_create = 2131691697;
  public static final int travel_album_dont_show = 2131691698;
  public static final int travel_album_known = 2131691699;
  public static final int travel_album_publishing = 2131691700;
  public static final int travel_album_tips = 2131691701;
  public static final int travel_china_explore = 2131691702;
  public static final int travel_counselor = 2131691703;
  public static final int travel_create_pa = 2131691704;
  public static final int travel_create_remark = 2131691705;
  public static final int travel_distance = 2131691706;
  public static final int travel_distance_count = 2131691707;
  public static final int travel_download = 2131691708;
  public static final int travel_exceed = 2131691709;
  public static final int travel_fall_behind_all = 2131691710;
  public static final int travel_fans = 2131691711;
  public static final int travel_favor_album = 2131691712;
  public static final int travel_favor_album_none = 2131691713;
  public static final int travel_favor_note = 2131691714;
  public static final int travel_favor_note_none = 2131691715;
  public static final int travel_favorite = 2131691716;
  public static final int travel_follows = 2131691717;
  public static final int travel_footprint_num_city = 2131691718;
  public static final int travel_footprint_num_province = 2131691719;
  public static final int travel_for_a_change = 2131691720;
  public static final int travel_guest_remark_list = 2131691721;
  public static final int travel_in_china_footprint = 2131691722;
  public static final int travel_mall_product = 2131691723;
  public static final int travel_mall_value = 2131691724;
  public static final int travel_modify_location = 2131691725;
  public static final int travel_my = 2131691726;
  public static final int travel_my_achievement = 2131691727;
  public static final int travel_note = 2131691728;
  public static final int travel_note_tips = 2131691729;
  public static final int travel_other_achievement = 2131691730;
  public static final int travel_out_china_footprint = 2131691731;
  public static final int travel_owner_remark_list = 2131691732;
  public static final int travel_percent = 2131691733;
  public static final int travel_picture_album = 2131691734;
  public static final int travel_plan = 2131691735;
  public static final int travel_remark = 2131691736;
  public static final int travel_set_location = 2131691737;
  public static final int travel_share_title = 2131691738;
  public static final int travel_start = 2131691739;
  public static final int travel_ta = 2131691740;
  public static final int travel_traveler = 2131691741;
  public static final int travel_user_location = 2131691742;
  public static final int travel_where_you_live = 2131691743;
  public static final int travel_world_explore = 2131691744;
  public static final int travel_yearbook = 2131691745;
  public static final int travel_yearbook_dest_slogan = 2131691746;
  public static final int travel_yearbook_destination_work_middle = 2131691747;
  public static final int travel_yearbook_destination_work_right = 2131691748;
  public static final int travel_yearbook_name = 2131691749;
  public static final int travel_yearbook_share = 2131691750;
  public static final int travel_yearbook_ugc_distance = 2131691751;
  public static final int travel_yearbook_ugc_i_have = 2131691752;
  public static final int travel_yearbook_ugc_note = 2131691753;
  public static final int travel_yearbook_ugc_pa = 2131691754;
  public static final int travel_yearbook_ugc_remark = 2131691755;
  public static final int travel_yearbook_ugc_site = 2131691756;
  public static final int travel_yearbook_ugc_slogan = 2131691757;
  public static final int travel_yearbook_user = 2131691758;
  public static final int travel_you_might_have_been = 2131691759;
  public static final int travel_you_might_have_been_loading = 2131691760;
  public static final int trip_plan_custom = 2131691761;
  public static final int trip_plan_more = 2131691762;
  public static final int trip_plan_theme = 2131691763;
  public static final int trip_plan_tite = 2131691764;
  public static final int two_days_ago = 2131691765;
  public static final int understand = 2131691766;
  public static final int unknown_error = 2131691767;
  public static final int unzipping = 2131691769;
  public static final int update_failed = 2131691771;
  public static final int update_note = 2131691772;
  public static final int user_cancel_follow_fail = 2131691773;
  public static final int user_comment = 2131691774;
  public static final int user_empty_album_other = 2131691775;
  public static final int user_empty_note = 2131691776;
  public static final int user_empty_plan_my = 2131691777;
  public static final int user_empty_plan_other = 2131691778;
  public static final int user_follow_fail = 2131691779;
  /**
   * The same name order applies here: day 2131691780, month 2131691781, week 2131691782.
   */
  public static final int user_list_ducation_day = 2131691780;
  public static final int user_list_ducation_month = 2131691781;
  public static final int user_list_ducation_week = 2131691782;
  public static final int user_maybe_gone = 2131691783;
  public static final int user_no_fans = 2131691784;
  public static final int user_no_follows = 2131691785;
  public static final int user_note = 2131691786;
  public static final int user_pic_album = 2131691787;
  public static final int user_picture = 2131691788;
  public static final int user_tab_favorite = 2131691789;
  public static final int user_tab_note = 2131691790;
  public static final int user_tab_pic_album = 2131691791;
  public static final int user_tab_plan = 2131691792;
  public static final int user_tab_recommend = 2131691793;
  public static final int user_tab_remark = 2131691794;
  public static final int userinfo_account_locked = 2131691795;
  public static final int userinfo_button_follow = 2131691796;
  public static final int userinfo_button_followed = 2131691797;
  public static final int userinfo_pic_dialog_title = 2131691798;
  public static final int userinfo_uploading_avatar = 2131691799;
  public static final int userinfo_uploading_avatar_canceled = 2131691800;
  public static final int view_empty = 2131691801;
  public static final int waiting_download = 2131691802;
  /**
   * This is another jump. waiting_download is entry 0x91A (2131691802) and
   * wantto_add_footprint_hint is entry 0xA50 (2131692112), 310 apart.
   */
  public static final int wantto_add_footprint_hint = 2131692112;
  public static final int weather = 2131692113;
  public static final int webview_promotion_local_error = 2131692114;
  public static final int webview_promotion_name = 2131692115;
  public static final int weibo_edit_hint = 2131692116;
  public static final int weixin_not_installed = 2131692117;
  public static final int weixin_version_too_low = 2131692118;
  public static final int where_are_you = 2131692119;
  public static final int xlistview_footer_hint_normal = 2131692120;
  public static final int xlistview_footer_hint_ready = 2131692121;
  public static final int xlistview_header_hint_loading = 2131692122;
  public static final int xlistview_header_hint_normal = 2131692123;
  public static final int xlistview_header_hint_ready = 2131692124;
  public static final int xlistview_header_last_time = 2131692125;
  public static final int yearbook_share_content_sina = 2131692126;
  public static final int yearbook_share_content_sina_other = 2131692127;
  public static final int yearbook_share_content_weixin = 2131692128;
  public static final int yearbook_share_content_weixin_other = 2131692129;
  public static final int yearbook_share_hope_cn = 2131692130;
  public static final int yearbook_share_hope_en = 2131692131;
  /**
   * This is the highest id, entry 0xA64 (2660). The 1334 fields spread over entries 0 to 2660, far
   * inside the 16-bit entry range of 0xFFFF.
   */
  public static final int yearbook_share_title = 2131692132;
}
}
