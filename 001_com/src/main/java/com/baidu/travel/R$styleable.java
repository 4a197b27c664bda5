/*
 * Holds groups of public int arrays, each followed by int constants named with the array's name,
 * an underscore and a suffix, where the constant's value is a position inside that array. A reader
 * picks one entry by indexing the array with its matching constant: ArcView[ArcView_color] is
 * ArcView[2], which is 2130771987. There are no methods, and the members do not depend on one
 * another, so no call order applies. The int constants are compile-time constants that javac
 * copies into every class that uses them, so changing one takes effect only after those classes
 * are recompiled.
 */
package com.baidu.travel;

/**
 * The class is final and all of its members are static, so it works only as a namespace and is
 * never instantiated for use. Inside each group the index constants are listed alphabetically by
 * name rather than by position, so the order of entries must be read from the constant values, not
 * from the order of the lines. Declaring an array final fixes only the reference; its elements are
 * one shared array seen by every reader.
 */
public final class R$styleable {
	/**
	 * Eleven entries, 2130771974 through 2130771984, and the eleven constants below name positions
	 * 0 to 10 exactly once. AbsListView_listSelector = 0 selects the first value, 2130771974, and
	 * AbsListView_fastScrollAlwaysVisible = 10 selects the last, 2130771984.
	 */
	public static final int[] AbsListView = { 2130771974, 2130771975,
			2130771976, 2130771977, 2130771978, 2130771979, 2130771980,
			2130771981, 2130771982, 2130771983, 2130771984 };
	/**
	 * Position 6 is the seventh entry, so this constant selects 2130771980.
	 */
	public static final int AbsListView_cacheColorHint = 6;
	public static final int AbsListView_choiceMode = 9;
	public static final int AbsListView_drawSelectorOnTop = 1;
	public static final int AbsListView_fastScrollAlwaysVisible = 10;
	public static final int AbsListView_fastScrollEnabled = 7;
	public static final int AbsListView_listSelector = 0;
	public static final int AbsListView_scrollingCache = 3;
	public static final int AbsListView_smoothScrollbar = 8;
	public static final int AbsListView_stackFromBottom = 2;
	public static final int AbsListView_textFilterEnabled = 4;
	public static final int AbsListView_transcriptMode = 5;
	/**
	 * Six entries, one for each of positions 0 to 5. The values continue directly from the
	 * AbsListView block above, starting at 2130771985, which ArcView_thickness = 0 selects.
	 */
	public static final int[] ArcView = { 2130771985, 2130771986, 2130771987,
			2130771988, 2130771989, 2130771990 };
	public static final int ArcView_auto_start = 5;
	public static final int ArcView_color = 2;
	public static final int ArcView_end_angle = 4;
	public static final int ArcView_start_angle = 3;
	public static final int ArcView_thickness = 0;
	public static final int ArcView_wedge_arc = 1;
	/**
	 * Two entries. overscroll_translation selects position 0, 2130771991, and
	 * overscroll_animation_duration selects position 1, 2130771992.
	 */
	public static final int[] BounceBackViewPager = { 2130771991, 2130771992 };
	public static final int BounceBackViewPager_overscroll_animation_duration = 1;
	public static final int BounceBackViewPager_overscroll_translation = 0;
	/**
	 * Eight entries. The padding constants come in start/end pairs that sit next to each other:
	 * long axis at 2 and 3, short axis at 4 and 5. The cell counts sit at 6 and 7, after the
	 * paddings.
	 */
	public static final int[] CellLayout = { 2130771993, 2130771994,
			2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
			2130772000 };
	public static final int CellLayout_cellHeight = 1;
	public static final int CellLayout_cellWidth = 0;
	public static final int CellLayout_longAxisCells = 7;
	public static final int CellLayout_longAxisEndPadding = 3;
	public static final int CellLayout_longAxisStartPadding = 2;
	public static final int CellLayout_shortAxisCells = 6;
	public static final int CellLayout_shortAxisEndPadding = 5;
	public static final int CellLayout_shortAxisStartPadding = 4;
	/**
	 * Two entries. border_width at 0 selects 2130772001, and border_color at 1 selects 2130772002.
	 */
	public static final int[] CircleImageView = { 2130772001, 2130772002 };
	public static final int CircleImageView_border_color = 1;
	public static final int CircleImageView_border_width = 0;
	/**
	 * Nine entries kept in ascending order. Unlike most groups, the values here are not one
	 * contiguous run: positions 0 and 1 hold 16842948 and 16842964, positions 2 and 3 hold
	 * 2130771969 and 2130771972, and only positions 4 to 8 use the run 2130772003 to 2130772007.
	 * For example, strokeWidth = 3 selects 2130771972.
	 */
	public static final int[] CirclePageIndicator = { 16842948, 16842964,
			2130771969, 2130771972, 2130772003, 2130772004, 2130772005,
			2130772006, 2130772007 };
	public static final int CirclePageIndicator_android_background = 1;
	public static final int CirclePageIndicator_android_orientation = 0;
	public static final int CirclePageIndicator_centered = 2;
	public static final int CirclePageIndicator_fillColor = 4;
	public static final int CirclePageIndicator_pageColor = 5;
	public static final int CirclePageIndicator_radius = 6;
	public static final int CirclePageIndicator_snap = 7;
	public static final int CirclePageIndicator_strokeColor = 8;
	public static final int CirclePageIndicator_strokeWidth = 3;
	/**
	 * Five entries. max1 = 0 selects 2130772008, and inside_interval = 4 selects the last entry,
	 * 2130772012.
	 */
	public static final int[] CircleProgressBar1 = { 2130772008, 2130772009,
			2130772010, 2130772011, 2130772012 };
	public static final int CircleProgressBar1_fill = 1;
	public static final int CircleProgressBar1_inside_interval = 4;
	public static final int CircleProgressBar1_max1 = 0;
	public static final int CircleProgressBar1_paint_color = 3;
	public static final int CircleProgressBar1_paint_width = 2;
	/**
	 * Eleven entries, 2130772013 to 2130772023. cpv_progress = 0 selects the first and
	 * cpv_startAngle = 10 the last, so any new constant here would have to use a position inside 0
	 * to 10.
	 */
	public static final int[] CircularProgressView = { 2130772013,
			2130772014, 2130772015, 2130772016, 2130772017, 2130772018,
			2130772019, 2130772020, 2130772021, 2130772022, 2130772023 };
	public static final int CircularProgressView_cpv_animAutostart = 8;
	public static final int CircularProgressView_cpv_animDuration = 2;
	public static final int CircularProgressView_cpv_animSteps = 9;
	public static final int CircularProgressView_cpv_animSwoopDuration = 3;
	public static final int CircularProgressView_cpv_animSyncDuration = 4;
	public static final int CircularProgressView_cpv_color = 5;
	public static final int CircularProgressView_cpv_indeterminate = 7;
	public static final int CircularProgressView_cpv_maxProgress = 1;
	public static final int CircularProgressView_cpv_progress = 0;
	public static final int CircularProgressView_cpv_startAngle = 10;
	public static final int CircularProgressView_cpv_thickness = 6;
	/**
	 * Six entries. lightImage = 0 and darkImage = 1 sit first, and docpadding = 5 selects the last
	 * value, 2130772029.
	 */
	public static final int[] DocIndicator = { 2130772024, 2130772025,
			2130772026, 2130772027, 2130772028, 2130772029 };
	public static final int DocIndicator_current = 4;
	public static final int DocIndicator_darkImage = 1;
	public static final int DocIndicator_docpadding = 5;
	public static final int DocIndicator_dotWidth = 2;
	public static final int DocIndicator_lightImage = 0;
	public static final int DocIndicator_total = 3;
	/**
	 * Eighteen entries, 2130772030 to 2130772047. The eighteen constants below cover positions 0
	 * to 17 once each, and use_default_controller = 17 selects the final value.
	 */
	public static final int[] DragSortListView = { 2130772030, 2130772031,
			2130772032, 2130772033, 2130772034, 2130772035, 2130772036,
			2130772037, 2130772038, 2130772039, 2130772040, 2130772041,
			2130772042, 2130772043, 2130772044, 2130772045, 2130772046,
			2130772047 };
	public static final int DragSortListView_click_remove_id = 16;
	public static final int DragSortListView_collapsed_height = 0;
	public static final int DragSortListView_drag_enabled = 10;
	public static final int DragSortListView_drag_handle_id = 14;
	public static final int DragSortListView_drag_scroll_start = 1;
	public static final int DragSortListView_drag_start_mode = 13;
	public static final int DragSortListView_drop_animation_duration = 9;
	public static final int DragSortListView_fling_handle_id = 15;
	public static final int DragSortListView_float_alpha = 6;
	public static final int DragSortListView_float_background_color = 3;
	public static final int DragSortListView_max_drag_scroll_speed = 2;
	public static final int DragSortListView_remove_animation_duration = 8;
	public static final int DragSortListView_remove_enabled = 12;
	public static final int DragSortListView_remove_mode = 4;
	public static final int DragSortListView_slide_shuffle_speed = 7;
	public static final int DragSortListView_sort_enabled = 11;
	public static final int DragSortListView_track_drag_sort = 5;
	public static final int DragSortListView_use_default_controller = 17;
	/**
	 * A one-entry array, so index 0 is its only valid index. The same holds for
	 * ExpandableTextView, LaserScannerForScan and RemarkSucItem.
	 */
	public static final int[] ErrorTipsView = { 2130772048 };
	public static final int ErrorTipsView_canReload = 0;
	public static final int[] ExpandableTextView = { 2130772049 };
	/**
	 * Index 0 selects 2130772049, the single value in the array on the line above.
	 */
	public static final int ExpandableTextView_trimLength = 0;
	/**
	 * Three entries. parent = 0 comes before leftDrawable = 1 and rightDrawable = 2.
	 */
	public static final int[] FilterWidget = { 2130772050, 2130772051,
			2130772052 };
	public static final int FilterWidget_leftDrawable = 1;
	public static final int FilterWidget_parent = 0;
	public static final int FilterWidget_rightDrawable = 2;
	/**
	 * The next line's FlowLayout_Layout also has one entry and also uses index 0. A constant
	 * belongs to the array named by its longest matching prefix, so
	 * FlowLayout_Layout_android_layout_gravity goes with FlowLayout_Layout and
	 * FlowLayout_android_gravity goes with FlowLayout. Because both constants are 0, using one
	 * with the wrong array still runs without error and silently returns the other array's value.
	 */
	public static final int[] FlowLayout = { 16842927 };
	public static final int[] FlowLayout_Layout = { 16842931 };
	public static final int FlowLayout_Layout_android_layout_gravity = 0;
	public static final int FlowLayout_android_gravity = 0;
	/**
	 * Five entries. imageWidth = 0, imageHeight = 1 and imageCrop = 2 come first, followed by the
	 * infinite and zoomable flags at 3 and 4.
	 */
	public static final int[] ImagePager = { 2130772053, 2130772054,
			2130772055, 2130772056, 2130772057 };
	public static final int ImagePager_imageCrop = 2;
	public static final int ImagePager_imageHeight = 1;
	public static final int ImagePager_imageWidth = 0;
	public static final int ImagePager_infinite = 3;
	public static final int ImagePager_zoomable = 4;
	public static final int[] LaserScannerForScan = { 2130772058 };
	public static final int LaserScannerForScan_scan_bg = 0;
	/**
	 * Five entries, 2130772059 to 2130772063. dividerHeight = 0 selects the first value.
	 */
	public static final int[] ListView = { 2130772059, 2130772060, 2130772061,
			2130772062, 2130772063 };
	public static final int ListView_dividerHeight = 0;
	public static final int ListView_footerDividersEnabled = 2;
	public static final int ListView_headerDividersEnabled = 1;
	public static final int ListView_overScrollFooter = 4;
	public static final int ListView_overScrollHeader = 3;
	/**
	 * Three entries in ascending order. android_maxWidth = 0 selects 16843039, android_maxHeight =
	 * 1 selects 16843040, and matchChildWidth = 2 selects 2130772064.
	 */
	public static final int[] MultiViewPager = { 16843039, 16843040,
			2130772064 };
	public static final int MultiViewPager_android_maxHeight = 1;
	public static final int MultiViewPager_android_maxWidth = 0;
	public static final int MultiViewPager_matchChildWidth = 2;
	/**
	 * Thirteen entries, 2130772065 to 2130772077. pstsIndicatorColor = 0 selects the first and
	 * pstsTabWidth = 12 selects the last.
	 */
	public static final int[] PagerSlidingTabStrip = { 2130772065,
			2130772066, 2130772067, 2130772068, 2130772069, 2130772070,
			2130772071, 2130772072, 2130772073, 2130772074, 2130772075,
			2130772076, 2130772077 };
	public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
	public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
	public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
	public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
	public static final int PagerSlidingTabStrip_pstsIndicatorPadding = 11;
	public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
	public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
	public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
	public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
	public static final int PagerSlidingTabStrip_pstsTabWidth = 12;
	public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
	public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
	public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
	/**
	 * Four entries. The two column counts sit at 0 and 1, and the two column paddings at 2 and 3.
	 */
	public static final int[] PinterestLikeAdapterView = { 2130772078,
			2130772079, 2130772080, 2130772081 };
	public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
	public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
	public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
	public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
	/**
	 * Nineteen entries, 2130772082 to 2130772100, covered once each by positions 0 to 18. The four
	 * drawable positions are not adjacent: Start and End sit at 7 and 8, while Top and Bottom sit
	 * at 17 and 18. For example, ptrDrawableBottom = 18 selects 2130772100.
	 */
	public static final int[] PullToRefresh = { 2130772082, 2130772083,
			2130772084, 2130772085, 2130772086, 2130772087, 2130772088,
			2130772089, 2130772090, 2130772091, 2130772092, 2130772093,
			2130772094, 2130772095, 2130772096, 2130772097, 2130772098,
			2130772099, 2130772100 };
	public static final int PullToRefresh_ptrAdapterViewBackground = 16;
	public static final int PullToRefresh_ptrAnimationStyle = 12;
	public static final int PullToRefresh_ptrDrawable = 6;
	public static final int PullToRefresh_ptrDrawableBottom = 18;
	public static final int PullToRefresh_ptrDrawableEnd = 8;
	public static final int PullToRefresh_ptrDrawableStart = 7;
	public static final int PullToRefresh_ptrDrawableTop = 17;
	public static final int PullToRefresh_ptrHeaderBackground = 1;
	public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
	public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
	public static final int PullToRefresh_ptrHeaderTextColor = 2;
	public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
	public static final int PullToRefresh_ptrMode = 4;
	public static final int PullToRefresh_ptrOverScroll = 9;
	public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
	public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
	public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
	public static final int PullToRefresh_ptrShowIndicator = 5;
	public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
	/**
	 * Four entries. headerView = 0, contentView = 1, zoomView = 2 and isHeaderParallax = 3.
	 */
	public static final int[] PullToZoomView = { 2130772101, 2130772102,
			2130772103, 2130772104 };
	public static final int PullToZoomView_contentView = 1;
	public static final int PullToZoomView_headerView = 0;
	public static final int PullToZoomView_isHeaderParallax = 3;
	public static final int PullToZoomView_zoomView = 2;
	public static final int[] RemarkSucItem = { 2130772105 };
	public static final int RemarkSucItem_icon = 0;
	/**
	 * Three entries, listed by name as bottom, offset, top. By position the order is top = 0,
	 * bottom = 1, offset = 2.
	 */
	public static final int[] ScrollRelativeLayout = { 2130772106,
			2130772107, 2130772108 };
	public static final int ScrollRelativeLayout_bottom = 1;
	public static final int ScrollRelativeLayout_offset = 2;
	public static final int ScrollRelativeLayout_top = 0;
	/**
	 * Two entries. titleText = 0 selects 2130772109, and contentText = 1 selects 2130772110.
	 */
	public static final int[] SectionView = { 2130772109, 2130772110 };
	public static final int SectionView_contentText = 1;
	public static final int SectionView_titleText = 0;
	/**
	 * Seven entries, 2130772111 to 2130772117. orientation = 0 is first and animateOnClick = 6 is
	 * last.
	 */
	public static final int[] SlidingDrawer = { 2130772111, 2130772112,
			2130772113, 2130772114, 2130772115, 2130772116, 2130772117 };
	public static final int SlidingDrawer_allowSingleTap = 5;
	public static final int SlidingDrawer_animateOnClick = 6;
	public static final int SlidingDrawer_bottomOffset = 3;
	public static final int SlidingDrawer_content = 1;
	public static final int SlidingDrawer_handle = 2;
	public static final int SlidingDrawer_orientation = 0;
	public static final int SlidingDrawer_topOffset = 4;
	/**
	 * Thirteen entries, 2130772118 to 2130772130. mode = 0 is first and selectorDrawable = 12 is
	 * last.
	 */
	public static final int[] SlidingMenu = { 2130772118, 2130772119,
			2130772120, 2130772121, 2130772122, 2130772123, 2130772124,
			2130772125, 2130772126, 2130772127, 2130772128, 2130772129,
			2130772130 };
	public static final int SlidingMenu_behindFadeDegree = 10;
	public static final int SlidingMenu_behindFadeEnabled = 9;
	public static final int SlidingMenu_behindOffset = 3;
	public static final int SlidingMenu_behindScrollScale = 5;
	public static final int SlidingMenu_behindWidth = 4;
	public static final int SlidingMenu_mode = 0;
	public static final int SlidingMenu_selectorDrawable = 12;
	public static final int SlidingMenu_selectorEnabled = 11;
	public static final int SlidingMenu_shadowDrawable = 7;
	public static final int SlidingMenu_shadowWidth = 8;
	public static final int SlidingMenu_touchModeAbove = 6;
	public static final int SlidingMenu_viewAbove = 1;
	public static final int SlidingMenu_viewBehind = 2;
	/**
	 * Two entries. camera_position = 0 and camera_mode_scan = 1.
	 */
	public static final int[] SurfaceViewForScan = { 2130772131, 2130772132 };
	public static final int SurfaceViewForScan_camera_mode_scan = 1;
	public static final int SurfaceViewForScan_camera_position = 0;
	/**
	 * Two entries. title = 0 selects 2130772133, and titleDrawableLeft = 1 selects 2130772134.
	 */
	public static final int[] TicketDrawerLayout = { 2130772133, 2130772134 };
	public static final int TicketDrawerLayout_title = 0;
	public static final int TicketDrawerLayout_titleDrawableLeft = 1;
	/**
	 * The largest group: sixty-seven entries, 2130772135 to 2130772201. The sixty-seven constants
	 * that follow cover positions 0 to 66 exactly once each, so no two constants share an entry.
	 */
	public static final int[] View = { 2130772135, 2130772136, 2130772137,
			2130772138, 2130772139, 2130772140, 2130772141, 2130772142,
			2130772143, 2130772144, 2130772145, 2130772146, 2130772147,
			2130772148, 2130772149, 2130772150, 2130772151, 2130772152,
			2130772153, 2130772154, 2130772155, 2130772156, 2130772157,
			2130772158, 2130772159, 2130772160, 2130772161, 2130772162,
			2130772163, 2130772164, 2130772165, 2130772166, 2130772167,
			2130772168, 2130772169, 2130772170, 2130772171, 2130772172,
			2130772173, 2130772174, 2130772175, 2130772176, 2130772177,
			2130772178, 2130772179, 2130772180, 2130772181, 2130772182,
			2130772183, 2130772184, 2130772185, 2130772186, 2130772187,
			2130772188, 2130772189, 2130772190, 2130772191, 2130772192,
			2130772193, 2130772194, 2130772195, 2130772196, 2130772197,
			2130772198, 2130772199, 2130772200, 2130772201 };
	/**
	 * Position 66 is the last index, and it selects 2130772201.
	 */
	public static final int View_accessibilityFocusable = 66;
	public static final int View_alpha = 50;
	public static final int View_clickable = 36;
	public static final int View_contentDescription = 47;
	public static final int View_drawingCacheQuality = 40;
	public static final int View_duplicateParentState = 42;
	public static final int View_fadeScrollbars = 18;
	public static final int View_fadingEdge = 28;
	public static final int View_fadingEdgeLength = 30;
	public static final int View_filterTouchesWhenObscured = 39;
	public static final int View_fitsSystemWindows = 14;
	public static final int View_focusable = 11;
	public static final int View_focusableInTouchMode = 12;
	public static final int View_hapticFeedbackEnabled = 46;
	/**
	 * Position 0 selects the first value, 2130772135.
	 */
	public static final int View_id = 0;
	public static final int View_importantForAccessibility = 65;
	public static final int View_isScrollContainer = 17;
	public static final int View_keepScreenOn = 41;
	public static final int View_layerType = 61;
	public static final int View_layoutDirection = 62;
	public static final int View_longClickable = 37;
	public static final int View_minHeight = 43;
	public static final int View_minWidth = 44;
	public static final int View_nextFocusDown = 34;
	public static final int View_nextFocusForward = 35;
	public static final int View_nextFocusLeft = 31;
	public static final int View_nextFocusRight = 32;
	public static final int View_nextFocusUp = 33;
	public static final int View_onClick = 48;
	public static final int View_overScrollMode = 49;
	/**
	 * The padding constants occupy positions 4 to 10: padding = 4, then Left 5, Top 6, Right 7,
	 * Bottom 8, Start 9 and End 10.
	 */
	public static final int View_padding = 4;
	public static final int View_paddingBottom = 8;
	public static final int View_paddingEnd = 10;
	public static final int View_paddingLeft = 5;
	public static final int View_paddingRight = 7;
	public static final int View_paddingStart = 9;
	public static final int View_paddingTop = 6;
	public static final int View_requiresFadingEdge = 29;
	public static final int View_rotation = 55;
	public static final int View_rotationX = 56;
	public static final int View_rotationY = 57;
	public static final int View_saveEnabled = 38;
	public static final int View_scaleX = 58;
	public static final int View_scaleY = 59;
	public static final int View_scrollX = 2;
	public static final int View_scrollY = 3;
	public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
	public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
	public static final int View_scrollbarDefaultDelayBeforeFade = 20;
	public static final int View_scrollbarFadeDuration = 19;
	public static final int View_scrollbarSize = 21;
	public static final int View_scrollbarStyle = 16;
	public static final int View_scrollbarThumbHorizontal = 22;
	public static final int View_scrollbarThumbVertical = 23;
	public static final int View_scrollbarTrackHorizontal = 24;
	public static final int View_scrollbarTrackVertical = 25;
	public static final int View_scrollbars = 15;
	public static final int View_soundEffectsEnabled = 45;
	public static final int View_tag = 1;
	public static final int View_textAlignment = 64;
	public static final int View_textDirection = 63;
	public static final int View_transformPivotX = 53;
	public static final int View_transformPivotY = 54;
	public static final int View_translationX = 51;
	public static final int View_translationY = 52;
	public static final int View_verticalScrollbarPosition = 60;
	public static final int View_visibility = 13;
	/**
	 * Ten entries, 2130772202 to 2130772211. animateLayoutChanges = 0 is first and
	 * splitMotionEvents = 9 is last.
	 */
	public static final int[] ViewGroup = { 2130772202, 2130772203,
			2130772204, 2130772205, 2130772206, 2130772207, 2130772208,
			2130772209, 2130772210, 2130772211 };
	public static final int ViewGroup_addStatesFromChildren = 7;
	public static final int ViewGroup_alwaysDrawnWithCache = 6;
	public static final int ViewGroup_animateLayoutChanges = 0;
	public static final int ViewGroup_animationCache = 4;
	public static final int ViewGroup_clipChildren = 1;
	public static final int ViewGroup_clipToPadding = 2;
	public static final int ViewGroup_descendantFocusability = 8;
	public static final int ViewGroup_layoutAnimation = 3;
	public static final int ViewGroup_persistentDrawingCache = 5;
	public static final int ViewGroup_splitMotionEvents = 9;
	/**
	 * Six entries. By position, title = 3 comes before tab = 4, although the alphabetical listing
	 * below shows tab before title.
	 */
	public static final int[] ViewPagerIndicator = { 2130772212,
			2130772213, 2130772214, 2130772215, 2130772216, 2130772217 };
	public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
	public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
	public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
	public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
	public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
	public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
	public static final int[] circularimageview = { 2130772218, 2130772219 };
	public static final int circularimageview_border_color_circular = 1;
	public static final int circularimageview_border_thickness = 0;
}
