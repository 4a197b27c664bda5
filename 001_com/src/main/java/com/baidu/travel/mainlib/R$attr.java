package com.baidu.travel.mainlib;

/**
 * Holds the integer ids of the view and custom attributes used by layouts and styled-attribute
 * lookups. Each value must match the compiled resource table. A changed number makes a lookup
 * resolve to a different attribute or to none. No two fields may share a number, or their
 * attributes could not be told apart.
 */
public final class R$attr {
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
