package com.talvadex.dynamicload;

public final class R {

    public static final class anim {
        public static final int push_bottom_in = 0x7f050035;
        public static final int push_bottom_out = 0x7f050036;
        public static final int push_left_in = 0x7f050037;
        public static final int push_left_out = 0x7f050038;
        public static final int push_right_in = 0x7f050039;
        public static final int push_right_out = 0x7f05003a;
        public static final int push_up_in = 0x7f05003b;
        public static final int push_up_out = 0x7f05003c;
        public static final int cycle_interpolator = 0x7f050019;
    }

    public static final class array {
        public static final int sharing_platforms = 0x7f0b0022;
    }

    public static final class attr {
        public static final int cpv_maxProgress = 0x7f01002e;
        public static final int cpv_progress = 0x7f01002d;
        public static final int wedge_arc = 0x7f010012;
        public static final int color = 0x7f010013;
        public static final int thickness = 0x7f010011;
        public static final int scrollX = 0x7f0100a9;
        public static final int scrollY = 0x7f0100aa;
        public static final int tag = 0x7f0100a8;
        public static final int id = 0x7f0100a7;
        public static final int padding = 0x7f0100ab;
        public static final int paddingLeft = 0x7f0100ac;
        public static final int paddingTop = 0x7f0100ad;
        public static final int paddingRight = 0x7f0100ae;
        public static final int paddingBottom = 0x7f0100af;
        public static final int paddingStart = 0x7f0100b0;
        public static final int paddingEnd = 0x7f0100b1;
        public static final int start_angle = 0x7f010014;
        public static final int end_angle = 0x7f010015;
        public static final int auto_start = 0x7f010016;
        public static final int visibility = 0x7f0100b4;
        public static final int fitsSystemWindows = 0x7f0100b5;
        public static final int scrollbarStyle = 0x7f0100b7;
        public static final int isScrollContainer = 0x7f0100b8;
        public static final int fadeScrollbars = 0x7f0100b9;
        public static final int scrollbarFadeDuration = 0x7f0100ba;
        public static final int scrollbarDefaultDelayBeforeFade = 0x7f0100bb;
        public static final int scrollbarSize = 0x7f0100bc;
        public static final int scrollbarThumbHorizontal = 0x7f0100bd;
        public static final int scrollbarThumbVertical = 0x7f0100be;
        public static final int scrollbarTrackHorizontal = 0x7f0100bf;
        public static final int scrollbarTrackVertical = 0x7f0100c0;
        public static final int scrollbarAlwaysDrawHorizontalTrack = 0x7f0100c1;
        public static final int scrollbarAlwaysDrawVerticalTrack = 0x7f0100c2;
        public static final int fadingEdge = 0x7f0100c3;
        public static final int requiresFadingEdge = 0x7f0100c4;
        public static final int fadingEdgeLength = 0x7f0100c5;
        public static final int nextFocusLeft = 0x7f0100c6;
        public static final int nextFocusRight = 0x7f0100c7;
        public static final int nextFocusUp = 0x7f0100c8;
        public static final int nextFocusDown = 0x7f0100c9;
        public static final int nextFocusForward = 0x7f0100ca;
        public static final int clickable = 0x7f0100cb;
        public static final int longClickable = 0x7f0100cc;
        public static final int saveEnabled = 0x7f0100cd;
        public static final int filterTouchesWhenObscured = 0x7f0100ce;
        public static final int drawingCacheQuality = 0x7f0100cf;
        public static final int keepScreenOn = 0x7f0100d0;
        public static final int duplicateParentState = 0x7f0100d1;
        public static final int minHeight = 0x7f0100d2;
        public static final int minWidth = 0x7f0100d3;
        public static final int soundEffectsEnabled = 0x7f0100d4;
        public static final int hapticFeedbackEnabled = 0x7f0100d5;
        public static final int contentDescription = 0x7f0100d6;
        public static final int onClick = 0x7f0100d7;
        public static final int overScrollMode = 0x7f0100d8;
        public static final int alpha = 0x7f0100d9;
        public static final int translationX = 0x7f0100da;
        public static final int translationY = 0x7f0100db;
        public static final int rotation = 0x7f0100de;
        public static final int rotationX = 0x7f0100df;
        public static final int rotationY = 0x7f0100e0;
        public static final int scaleX = 0x7f0100e1;
        public static final int scaleY = 0x7f0100e2;
        public static final int transformPivotX = 0x7f0100dc;
        public static final int transformPivotY = 0x7f0100dd;
        public static final int verticalScrollbarPosition = 0x7f0100e3;
        public static final int layerType = 0x7f0100e4;
        public static final int layoutDirection = 0x7f0100e5;
        public static final int textDirection = 0x7f0100e6;
        public static final int textAlignment = 0x7f0100e7;
        public static final int importantForAccessibility = 0x7f0100e8;
        public static final int accessibilityFocusable = 0x7f0100e9;
        public static final int focusable = 0x7f0100b2;
        public static final int focusableInTouchMode = 0x7f0100b3;
        public static final int animateLayoutChanges = 0x7f0100ea;
        public static final int clipChildren = 0x7f0100eb;
        public static final int clipToPadding = 0x7f0100ec;
        public static final int layoutAnimation = 0x7f0100ed;
        public static final int persistentDrawingCache = 0x7f0100ef;
        public static final int animationCache = 0x7f0100ee;
        public static final int alwaysDrawnWithCache = 0x7f0100f0;
        public static final int addStatesFromChildren = 0x7f0100f1;
        public static final int descendantFocusability = 0x7f0100f2;
        public static final int splitMotionEvents = 0x7f0100f3;
        public static final int headerDividersEnabled = 0x7f01005c;
        public static final int footerDividersEnabled = 0x7f01005d;
        public static final int overScrollHeader = 0x7f01005e;
        public static final int overScrollFooter = 0x7f01005f;
        public static final int stackFromBottom = 0x7f010008;
        public static final int scrollingCache = 0x7f010009;
        public static final int smoothScrollbar = 0x7f01000e;
        public static final int fastScrollAlwaysVisible = 0x7f010010;
        public static final int listSelector = 0x7f010006;
        public static final int drawSelectorOnTop = 0x7f010007;
        public static final int scrollbars = 0x7f0100b6;
        public static final int dividerHeight = 0x7f01005b;
        public static final int collapsed_height = 0x7f01003e;
        public static final int plaColumnNumber = 0x7f01006e;
        public static final int plaLandscapeColumnNumber = 0x7f01006f;
        public static final int plaColumnPaddingLeft = 0x7f010070;
        public static final int plaColumnPaddingRight = 0x7f010071;
        public static final int listViewStyle = 0x7f010002;
        public static final int absListViewStyle = 0x7f010000;
        public static final int choiceMode = 0x7f01000f;
        public static final int fastScrollEnabled = 0x7f01000d;
        public static final int textFilterEnabled = 0x7f01000a;
        public static final int transcriptMode = 0x7f01000b;
        public static final int cacheColorHint = 0x7f01000c;
        public static final int drag_scroll_start = 0x7f01003f;
        public static final int max_drag_scroll_speed = 0x7f010040;
        public static final int float_background_color = 0x7f010041;
        public static final int remove_mode = 0x7f010042;
        public static final int track_drag_sort = 0x7f010043;
        public static final int float_alpha = 0x7f010044;
        public static final int slide_shuffle_speed = 0x7f010045;
        public static final int remove_animation_duration = 0x7f010046;
        public static final int drop_animation_duration = 0x7f010047;
        public static final int use_default_controller = 0x7f01004f;
        public static final int drag_handle_id = 0x7f01004c;
        public static final int fling_handle_id = 0x7f01004d;
        public static final int click_remove_id = 0x7f01004e;
        public static final int remove_enabled = 0x7f01004a;
        public static final int sort_enabled = 0x7f010049;
        public static final int drag_enabled = 0x7f010048;
        public static final int drag_start_mode = 0x7f01004b;
        public static final int cpv_animDuration = 0x7f01002f;
        public static final int cpv_animSwoopDuration = 0x7f010030;
        public static final int cpv_animSyncDuration = 0x7f010031;
        public static final int cpv_color = 0x7f010032;
        public static final int cpv_thickness = 0x7f010033;
        public static final int cpv_indeterminate = 0x7f010034;
        public static final int cpv_animAutostart = 0x7f010035;
        public static final int cpv_animSteps = 0x7f010036;
        public static final int cpv_startAngle = 0x7f010037;
    }

    public static final class bool {
        public static final int cpv_default_anim_autostart = 0x7f0c0001;
        public static final int cpv_default_is_indeterminate = 0x7f0c0002;
    }

    public static final class color {
        public static final int addplace_text_color = 0x7f0d0000;
        public static final int album_time_text_color = 0x7f0d0001;
        public static final int all_title_text = 0x7f0d0002;
        public static final int bg_home_grey = 0x7f0d0072;
        public static final int bg_light_gray = 0x7f0d0073;
        public static final int bg_menu_gray = 0x7f0d0074;
        public static final int bg_new_album = 0x7f0d0075;
        public static final int bg_shading = 0x7f0d0076;
        public static final int bg_splash = 0x7f0d0077;
        public static final int black = 0x7f0d0078;
        public static final int btn_blue_normal = 0x7f0d0079;
        public static final int btn_blue_pressed = 0x7f0d007a;
        public static final int btn_yellow_text = 0x7f0d007b;
        public static final int category_list_desc = 0x7f0d007e;
        public static final int category_list_item_name = 0x7f0d007f;
        public static final int category_list_title = 0x7f0d0080;
        public static final int city_list_divider = 0x7f0d0081;
        public static final int city_list_item_selected = 0x7f0d0082;
        public static final int city_raider_item_selected = 0x7f0d0083;
        public static final int color_compose_count_text = 0x7f0d0084;
        public static final int color_compose_text = 0x7f0d0085;
        public static final int color_compose_text_empty = 0x7f0d0086;
        public static final int color_foreign_hotel = 0x7f0d0087;
        public static final int color_home_menu_item_text_normal = 0x7f0d0088;
        public static final int color_home_menu_item_text_selected = 0x7f0d0089;
        public static final int color_item_bottom_border = 0x7f0d008a;
        public static final int color_item_download_fail = 0x7f0d008b;
        public static final int color_item_normal = 0x7f0d008c;
        public static final int color_item_selected = 0x7f0d008d;
        public static final int color_item_text_normal = 0x7f0d008e;
        public static final int color_item_text_normal2 = 0x7f0d008f;
        public static final int color_item_text_selected = 0x7f0d0090;
        public static final int color_item_top_border = 0x7f0d0091;
        public static final int color_reply = 0x7f0d0092;
        public static final int color_sdcard_info = 0x7f0d0093;
        public static final int color_stdbg = 0x7f0d0094;
        public static final int color_text = 0x7f0d0095;
        public static final int color_text2 = 0x7f0d0096;
        public static final int color_text_shadow = 0x7f0d0097;
        public static final int color_translucent = 0x7f0d0098;
        public static final int color_transparent = 0x7f0d0099;
        public static final int color_twenty_percent_transparent = 0x7f0d009a;
        public static final int common_bottom_bar_text = 0x7f0d009b;
        public static final int common_color_blue = 0x7f0d009c;
        public static final int common_divider = 0x7f0d009d;
        public static final int common_gray_item = 0x7f0d009e;
        public static final int common_list_item_gray_bg = 0x7f0d00a0;
        public static final int common_tag_bg_green = 0x7f0d00a1;
        public static final int common_tag_bg_pink = 0x7f0d00a2;
        public static final int common_tag_bg_violet = 0x7f0d00a3;
        public static final int cover_selected = 0x7f0d00a9;
        public static final int cover_unselected = 0x7f0d00aa;
        public static final int cpv_default_color = 0x7f0d00ab;
        public static final int darker_gray = 0x7f0d00ac;
        public static final int destination_hot_shadow = 0x7f0d00b0;
        public static final int dialog_grey = 0x7f0d00b1;
        public static final int dialog_line = 0x7f0d00b2;
        public static final int download_item_cancel = 0x7f0d00b3;
        public static final int download_item_progress_number = 0x7f0d00b4;
        public static final int download_tips_bg = 0x7f0d00b5;
        public static final int emotion_item_pressed = 0x7f0d00ef;
        public static final int excellent_note_item_user = 0x7f0d00f0;
        public static final int filter_widget_tab_normal = 0x7f0d00f1;
        public static final int filter_widget_tab_selected = 0x7f0d00f2;
        public static final int filter_widget_tag_normal = 0x7f0d00f3;
        public static final int filter_widget_tag_selected = 0x7f0d00f4;
        public static final int gray = 0x7f0d00f6;
        public static final int high_light = 0x7f0d00f7;
        public static final int home_plan_state_highlight = 0x7f0d00f8;
        public static final int home_search_black = 0x7f0d00f9;
        public static final int home_search_transparent = 0x7f0d00fa;
        public static final int home_shadow = 0x7f0d00fb;
        public static final int home_window_background_color = 0x7f0d00fc;
        public static final int hotel_book_date = 0x7f0d00fd;
        public static final int image_edit_bar_bg = 0x7f0d00ff;
        public static final int image_reply_content = 0x7f0d0100;
        public static final int image_reply_list_item_normal = 0x7f0d0101;
        public static final int image_reply_list_item_pressed = 0x7f0d0102;
        public static final int image_reply_name = 0x7f0d0103;
        public static final int image_reply_time = 0x7f0d0104;
        public static final int list_item_bg_normal = 0x7f0d011b;
        public static final int list_item_bg_pressed = 0x7f0d011c;
        public static final int listview_divider_color = 0x7f0d011d;
        public static final int local_guide_btn_press = 0x7f0d011f;
        public static final int local_guide_item_act = 0x7f0d0120;
        public static final int local_guide_item_cafe = 0x7f0d0121;
        public static final int local_guide_item_cityaround = 0x7f0d0122;
        public static final int local_guide_item_gray = 0x7f0d0123;
        public static final int local_guide_item_hotel = 0x7f0d0124;
        public static final int local_guide_item_scene = 0x7f0d0125;
        public static final int local_guide_item_shop = 0x7f0d0126;
        public static final int local_guide_item_ticket = 0x7f0d0127;
        public static final int local_guide_item_tip = 0x7f0d0128;
        public static final int local_guide_item_title = 0x7f0d0129;
        public static final int local_guide_item_traffic = 0x7f0d012a;
        public static final int local_guide_item_unmissable = 0x7f0d012b;
        public static final int local_guide_title = 0x7f0d012c;
        public static final int local_play_tab_text_normal = 0x7f0d012e;
        public static final int local_play_tab_text_selected = 0x7f0d012f;
        public static final int map_route_normal_text_color = 0x7f0d0130;
        public static final int map_route_selected_text_color = 0x7f0d0131;
        public static final int mask_layer_color = 0x7f0d0132;
        public static final int message_bar_bg = 0x7f0d0133;
        public static final int nearby_distance_text = 0x7f0d0134;
        public static final int nearby_map_text = 0x7f0d0135;
        public static final int nearby_scene_count_text = 0x7f0d0136;
        public static final int nearby_scene_name = 0x7f0d0137;
        public static final int new_fans_item_bg = 0x7f0d0138;
        public static final int new_page_bg = 0x7f0d0139;
        public static final int note_catalogue_text = 0x7f0d013a;
        public static final int note_day_time_font_color = 0x7f0d013b;
        public static final int note_download_progress = 0x7f0d013c;
        public static final int note_menu_content = 0x7f0d013d;
        public static final int note_menu_index = 0x7f0d013e;
        public static final int note_menu_item_bg = 0x7f0d013f;
        public static final int note_menu_item_bg_selected = 0x7f0d0140;
        public static final int note_reply_list_item_hasreply = 0x7f0d0141;
        public static final int note_reply_list_item_name = 0x7f0d0142;
        public static final int notes_list_text = 0x7f0d0143;
        public static final int offline_line = 0x7f0d0144;
        public static final int offline_title = 0x7f0d0145;
        public static final int offline_user = 0x7f0d0146;
        public static final int page_empty_text = 0x7f0d0147;
        public static final int plan_comment = 0x7f0d0148;
        public static final int plan_detail_comment_normal = 0x7f0d0149;
        public static final int plan_detail_comment_write = 0x7f0d014a;
        public static final int plan_detail_line = 0x7f0d014b;
        public static final int plan_detail_no_start_date = 0x7f0d014c;
        public static final int plan_detail_text_blue = 0x7f0d014d;
        public static final int plan_detail_text_normal = 0x7f0d014e;
        public static final int plan_detail_text_price = 0x7f0d014f;
        public static final int plan_list_info_color = 0x7f0d0150;
        public static final int plan_list_my_color = 0x7f0d0151;
        public static final int plan_list_name_color = 0x7f0d0152;
        public static final int plan_menu_item_pressed = 0x7f0d0153;
        public static final int plan_menu_item_text_color_selected = 0x7f0d0154;
        public static final int plan_menu_text_select_color = 0x7f0d0155;
        public static final int poi_comment_blur = 0x7f0d0156;
        public static final int poi_comment_green = 0x7f0d0157;
        public static final int poi_comment_pink = 0x7f0d0158;
        public static final int poi_comment_yellow = 0x7f0d0159;
        public static final int poi_comnent_purple = 0x7f0d015a;
        public static final int price_per_person = 0x7f0d015c;
        public static final int price_per_person_num = 0x7f0d015d;
        public static final int public_bg1 = 0x7f0d015e;
        public static final int public_bg2 = 0x7f0d015f;
        public static final int public_bg3 = 0x7f0d0160;
        public static final int public_black = 0x7f0d0161;
        public static final int public_brand1 = 0x7f0d0162;
        public static final int public_brand2 = 0x7f0d0163;
        public static final int public_l1 = 0x7f0d0164;
        public static final int public_m2 = 0x7f0d0165;
        public static final int public_t1 = 0x7f0d0166;
        public static final int public_t2 = 0x7f0d0167;
        public static final int public_t3 = 0x7f0d0168;
        public static final int public_t4 = 0x7f0d0169;
        public static final int public_t5 = 0x7f0d016a;
        public static final int public_t6 = 0x7f0d016b;
        public static final int public_t7 = 0x7f0d016c;
        public static final int public_white = 0x7f0d016d;
        public static final int quote_daren = 0x7f0d016e;
        public static final int raider_progress = 0x7f0d016f;
        public static final int raider_reminder = 0x7f0d0170;
        public static final int recommend_hotel_foot_bg = 0x7f0d0171;
        public static final int remark_edit_hint_color = 0x7f0d0172;
        public static final int remark_edit_text_color = 0x7f0d0173;
        public static final int remark_finish_bg = 0x7f0d0174;
        public static final int remark_num = 0x7f0d0175;
        public static final int route_detail_content_text_color = 0x7f0d0178;
        public static final int route_detail_map_disable_btn_text = 0x7f0d0179;
        public static final int route_detail_map_enable_btn_text = 0x7f0d017a;
        public static final int route_list_item_bg = 0x7f0d017b;
        public static final int route_list_item_bg_selected = 0x7f0d017c;
        public static final int scene_content_2_tab_text = 0x7f0d0195;
        public static final int scene_list_item_bg_normal = 0x7f0d0196;
        public static final int scene_list_item_bg_selected = 0x7f0d0197;
        public static final int scene_more_remark = 0x7f0d0198;
        public static final int scene_nearby_tab_text_normal = 0x7f0d0199;
        public static final int scene_nearby_tab_text_selected = 0x7f0d019a;
        public static final int scene_overview_download_progress = 0x7f0d019b;
        public static final int scene_people_text = 0x7f0d019c;
        public static final int search_bar_bg = 0x7f0d019d;
        public static final int search_footer_text_normal = 0x7f0d019e;
        public static final int search_footer_text_pressed = 0x7f0d019f;
        public static final int search_list_item_summary = 0x7f0d01a0;
        public static final int search_list_item_title = 0x7f0d01a1;
        public static final int settings_feedback_text = 0x7f0d01a2;
        public static final int settings_text_color = 0x7f0d01a3;
        public static final int smart_sort = 0x7f0d01a4;
        public static final int tabbar_highlight = 0x7f0d01a5;
        public static final int tabbar_normal = 0x7f0d01a6;
        public static final int tehui_price = 0x7f0d01a7;
        public static final int text_btn_edit = 0x7f0d01a8;
        public static final int text_btn_publish = 0x7f0d01a9;
        public static final int ticket_child_bg = 0x7f0d01aa;
        public static final int ticket_scene_blue = 0x7f0d01ab;
        public static final int title_tab_btn_normal = 0x7f0d01ac;
        public static final int title_tab_btn_selected = 0x7f0d01ad;
        public static final int titlebar_btn_disable = 0x7f0d01ae;
        public static final int titlebar_btn_normal = 0x7f0d01af;
        public static final int titlebar_btn_pressed = 0x7f0d01b0;
        public static final int traffic_text = 0x7f0d01b1;
        public static final int traffic_text_gray = 0x7f0d01b2;
        public static final int traffic_tip = 0x7f0d01b3;
        public static final int traffic_tv = 0x7f0d01b4;
        public static final int transparent = 0x7f0d01b5;
        public static final int travel_share_pic_bg = 0x7f0d01b6;
        public static final int travel_year_window_background_color = 0x7f0d01b7;
        public static final int water_blue_num_color = 0x7f0d01df;
        public static final int water_red_num_color = 0x7f0d01e0;
        public static final int white = 0x7f0d01e1;
        public static final int yearbook_flip_bg = 0x7f0d01e2;
        public static final int yearbook_share_text = 0x7f0d01e3;
        public static final int yearbook_slogan_word_text = 0x7f0d01e4;
    }

    public static final class dimen {
        public static final int arc_view_def_thickness = 0x7f08001d;
        public static final int bar_height = 0x7f080021;
        public static final int activity_horizontal_margin = 0x7f080019;
        public static final int activity_vertical_margin = 0x7f08001a;
        public static final int common_divider_line_width = 0x7f080090;
        public static final int bottom_bar_height = 0x7f080079;
        public static final int btn_height = 0x7f08007d;
        public static final int common_margin = 0x7f080091;
        public static final int common_titlebar_height = 0x7f08009a;
        public static final int cpv_default_thickness = 0x7f0800a0;
        public static final int home_footbar_height = 0x7f0800fe;
        public static final int tip_height_1 = 0x7f0801a2;
        public static final int tip_height_2 = 0x7f0801a3;
        public static final int tip_text_width = 0x7f0801a4;
        public static final int title_button_text_size = 0x7f0801a9;
        public static final int title_text_side_size = 0x7f0801aa;
        public static final int title_text_size = 0x7f0801ab;
    }

    public static final class drawable {
        public static final int bg_common_title_bar = 0x7f020032;
        public static final int btn_mall_go = 0x7f0200cd;
        public static final int btn_mall_go_normal = 0x7f0200ce;
        public static final int btn_mall_go_pressed = 0x7f0200cf;
        public static final int color_titlebar_btn = 0x7f020174;
        public static final int common_btn_bg_normal = 0x7f020187;
        public static final int common_btn_bg_pressed = 0x7f020188;
        public static final int common_btn_blue = 0x7f020189;
        public static final int common_btn_retry_normal = 0x7f02018a;
        public static final int common_btn_retry_pressed = 0x7f02018b;
        public static final int common_img_empty_page = 0x7f0201a2;
        public static final int common_img_load_failed = 0x7f0201a3;
        public static final int common_img_network_error = 0x7f0201a4;
        public static final int common_loading_balloon = 0x7f0201b1;
        public static final int common_loading_bear = 0x7f0201b2;
        public static final int common_loading_bg = 0x7f0201b3;
        public static final int common_loading_cloud1 = 0x7f0201b4;
        public static final int common_loading_cloud2 = 0x7f0201b5;
        public static final int common_loading_progress = 0x7f0201b6;
        public static final int common_popupdialog_background = 0x7f0201b7;
        public static final int img_default_cover = 0x7f020472;
        public static final int toast_bg = 0x7f0206d0;
        public static final int waiting_indeterminate_view = 0x7f020731;
        public static final int wheel_selected_end_shape = 0x7f0208c8;
        public static final int wheel_selected_start_shape = 0x7f0208c9;
        public static final int xlistview_arrow = 0x7f0208cd;
        public static final int bg_bottom_bar = 0x7f020028;
    }
/**
 * Every field here is a compile-time constant expression. Java copies such values into each class
 * that reads them when that class is compiled, so changing a number here has no effect on
 * already-compiled readers until they are rebuilt. It also means any field can serve as a switch
 * case label. Values rise strictly in declaration order, and declaration order follows the names'
 * code-point order, so no two fields share a value. The values are not contiguous; adding an
 * offset to one field lands on another only inside the runs noted below.
 */
public static final class string {

    /**
     * Every member is static, so an instance built here carries no state. Reading the fields
     * through the class name yields the same values.
     */
    public string() {
    }

    /**
     * This is the smallest value in the class. The largest, yearbook_share_title, is 2131692132,
     * which is 2660 above it. The class declares 1334 fields, so about half the numbers in that
     * span belong to no field here.
     */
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

    /**
     * The step from add_comment_success (2131689482) to here is 7, not 1. add_comment_success + 1
     * is not the value of any field in this class.
     */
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
     * array_cn1 through array_cn6 are six consecutive values, 2131689517 to 2131689522, so
     * array_cn1 + (k - 1) gives array_cnk for k from 1 to 6. For example, array_cn4 = 2131689517 +
     * 3 = 2131689520. array_cn1 + 6 already leaves the run and equals array_en1.
     */
    public static final int array_cn1 = 2131689517;

    public static final int array_cn2 = 2131689518;

    public static final int array_cn3 = 2131689519;

    public static final int array_cn4 = 2131689520;

    public static final int array_cn5 = 2131689521;

    public static final int array_cn6 = 2131689522;

    /**
     * The en run directly follows the cn run, so array_enk = array_cnk + 6 for k from 1 to 6. For
     * example, array_cn3 is 2131689519 and array_en3 is 2131689525. This holds only because both
     * runs are unbroken; nothing in the names implies it.
     */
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
     * Content and index fields alternate, content first because "content" sorts before "index".
     * Section k content is 2131689531 + 2k and its index is one higher. For k = 7 that gives
     * 2131689545 and 2131689546, the last pair. The formula at k = 8 gives 2131689547, which is
     * article_title.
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
     * The value jumps by 213 from avatar_upload_error (2131689550) to here. Larger jumps occur
     * before edit_remark (303), scene_area_map (303) and wantto_add_footprint_hint (310), so the
     * distance between two values says nothing about how two names relate.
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

    /**
     * The field with the _with_number suffix (2131689809) sorts directly after its prefix
     * (2131689808), as a name always does after a shorter name it begins with.
     */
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

    /**
     * Dialog answer labels are scattered by name: dlg_cancel 2131689896, dlg_no 2131689900, dlg_ok
     * 2131689902, dlg_yes 2131689907. None can be derived from another, so each must be referenced
     * by name.
     */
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

    public static final int download_sd_card_not_exist = 2131689918;

    public static final int download_sdcard_select_desc = 2131689919;

    public static final int downloaded = 2131689920;

    public static final int downloading = 2131689921;

    public static final int downloading_update = 2131689922;

    public static final int draftbox_menu_delete = 2131689923;

    public static final int draftbox_menu_edit = 2131689924;

    public static final int draftbox_menu_publish = 2131689925;

    public static final int edit_remark = 2131690228;

    public static final int empty_page_text = 2131690231;

    public static final int empty_page_text_netfail = 2131690232;

    /**
     * tab_1 to tab_5 are 2131690233 to 2131690237, so tab_k = 2131690232 + k. entertainment_title
     * (2131690238) follows directly, so k = 6 silently yields the title field.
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

    /**
     * err_location_failed (2131690244) and err_location_failed_2 (2131690245) are separate
     * constants; the suffix sorts the second directly after the first.
     */
    public static final int err_internal_error = 2131690243;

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

    /**
     * all, downloaded and recommended run 2131690361 to 2131690363. The city_list_tab_* pair
     * (2131689794 and 2131689795) covers only all and downloaded, so the two tab groups do not
     * line up by offset.
     */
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

    public static final int load_data_fail = 2131690502;

    /**
     * load_data_fail (2131690502) and load_data_fail2 (2131690503) are separate constants.
     * load_fail2 (2131690505) is yet another, with load_data_network_fail (2131690504) between
     * them.
     */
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

    /**
     * comment, guide, live, nearby and plan hold 2131690577 to 2131690581 in alphabetical order.
     * local_tab_comment + 4 is local_tab_plan.
     */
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
     * menu_setting (2131690623) and menu_settings (2131690624) differ by one letter and by 1 in
     * value. Using one where the other is meant still compiles and picks the other number.
     */
    public static final int menu_setting = 2131690623;

    /**
     * Distinct from menu_setting on the line above; the two are not interchangeable even though
     * the names nearly match.
     */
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
     * message_replyMyMessage (2131690637) and message_replyMyReply (2131690638) come before
     * message_reply_card (2131690639) because 'M' (77) sorts before '_' (95) in code-point order.
     * A case-insensitive sort would compare 'm' (109) and place them after it.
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

    /**
     * tab1 (2131690676) and tab2 (2131690677) are adjacent, so tab2 = tab1 + 1. A third index
     * would reach near_filter_no_result.
     */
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
     * hour (2131690689) and min (2131690690) are adjacent, hour first by alphabetical order.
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

    /**
     * km (2131690707) precedes m (2131690708) because 'k' sorts before 'm'. The two unit fields
     * are adjacent but in that order only.
     */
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

    /**
     * day, month and week run 2131690742 to 2131690744 in alphabetical order, so month falls
     * between day and week rather than after week. Value order here says nothing about the length
     * of the period.
     */
    public static final int notes_detail_catalogue = 2131690737;

    public static final int notes_detail_deleted = 2131690738;

    public static final int notes_detail_load_more = 2131690739;

    public static final int notes_detail_loading = 2131690740;

    public static final int notes_detail_start_time = 2131690741;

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

    /**
     * tip1 to tip3 are 2131690829 to 2131690831, so tip_k = 2131690828 + k for k from 1 to 3. The
     * base value is plan_add_traffic_search, and k = 4 lands on plan_add_traffic_title.
     */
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
     * point_1 to point_3 are 2131690849 to 2131690851, so point_k = 2131690848 + k. The base
     * 2131690848 is plan_create_loading_text itself, so k = 0 aliases that field rather than a
     * fourth point.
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
     * Values follow alphabetical order, not rating order: bad 2131691025, good 2131691026, normal
     * 2131691027, noscore 2131691028, satisfied 2131691029. The title fields that follow have no
     * noscore entry, so title = desc + 5 holds for bad, good and normal (2131691025 to
     * 2131691030), but satisfied is only + 4 (2131691029 to 2131691033).
     */
    public static final int remark_level_desc_bad = 2131691025;

    public static final int remark_level_desc_good = 2131691026;

    public static final int remark_level_desc_normal = 2131691027;

    public static final int remark_level_desc_noscore = 2131691028;

    public static final int remark_level_desc_satisfied = 2131691029;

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

    public static final int scene_area_map = 2131691393;

    /**
     * rating1 to rating4 are 2131691394 to 2131691397, so rating_k = 2131691393 + k for k from 1
     * to 4. k = 0 gives scene_area_map and k = 5 gives scene_content_empty_info.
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
     * sd_card_not_enoug_space (2131691522) and sdcard_not_enough_space (2131691524) are separate
     * fields with different values. sd_card_not_exist (2131691523) sits between them because '_'
     * (95) sorts before 'c' (99).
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

    /**
     * The three choice fields are not a run. always is 2131691572, not is 2131691574 and only_wifi
     * is 2131691575, with settings_journey_img_hint (2131691573) between them. Mapping a choice
     * index by adding to settings_journey_always would hit the hint at index 1.
     */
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
     * The seven weekday fields run from 2131691605 to 2131691611 in alphabetical order: friday,
     * monday, saturday, sunday, thursday, tuesday, wednesday. str_calendar_weekly_monday + 1 is
     * saturday, not tuesday, so a day-of-week index cannot be added to any one of these fields;
     * each day must be named directly.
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

    /**
     * The eight menu item fields run 2131691615 to 2131691622 in alphabetical order: discover,
     * downloaded, guide, main, order, plan, settings, wealth. Any positional use of them follows
     * that order.
     */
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
     * Same pattern as notes_detail_time_*: day 2131691780, month 2131691781, week 2131691782, in
     * alphabetical rather than period order.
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

    public static final int wantto_add_footprint_hint = 2131692112;

    public static final int weather = 2131692113;

    public static final int webview_promotion_local_error = 2131692114;

    public static final int webview_promotion_name = 2131692115;

    public static final int weibo_edit_hint = 2131692116;

    public static final int weixin_not_installed = 2131692117;

    public static final int weixin_version_too_low = 2131692118;

    public static final int where_are_you = 2131692119;

    /**
     * The footer has normal and ready, and the header adds loading and last_time. Header normal
     * and ready are each footer + 3: 2131692120 to 2131692123 and 2131692121 to 2131692124. That
     * offset does not carry over to loading, which has no footer twin.
     */
    public static final int xlistview_footer_hint_normal = 2131692120;

    public static final int xlistview_footer_hint_ready = 2131692121;

    public static final int xlistview_header_hint_loading = 2131692122;

    public static final int xlistview_header_hint_normal = 2131692123;

    public static final int xlistview_header_hint_ready = 2131692124;

    public static final int xlistview_header_last_time = 2131692125;

    /**
     * Each _other field is exactly one above its base field: sina 2131692126 to 2131692127, weixin
     * 2131692128 to 2131692129.
     */
    public static final int yearbook_share_content_sina = 2131692126;

    public static final int yearbook_share_content_sina_other = 2131692127;

    public static final int yearbook_share_content_weixin = 2131692128;

    public static final int yearbook_share_content_weixin_other = 2131692129;

    public static final int yearbook_share_hope_cn = 2131692130;

    public static final int yearbook_share_hope_en = 2131692131;

    /**
     * This is the largest value in the class. It is 15791515 below Integer.MAX_VALUE (2147483647),
     * so every field fits in an int without sign change.
     */
    public static final int yearbook_share_title = 2131692132;
}
}
