/*
 * Defines the string constants for statistics events and nothing else. Lowercase snake_case ids
 * such as "home_page" or "v5_0_home" each head a run of Chinese labels that name one count for
 * that screen or feature. The counts are clicks (点击量), impressions (展现量), PV, UV, stay times or
 * failure reasons. The class holds no state and has no methods; it only extends StatisticsHelper,
 * so one class name reaches both these constants and the parent's members. Every field is a public
 * static final String literal, so javac copies the value into each class that reads it, and an
 * edited value reaches a caller only after that caller is recompiled. Some labels carry
 * java.util.Formatter placeholders (%s, %1$s, %2$s) that String.format fills in.
 */
package com.baidu.travel.statistics;

/**
 * Adds only constants to StatisticsHelper. A field declared here with the same name as one in the
 * parent would hide the parent's field for any reference made through this class, so check the
 * parent before adding a name.
 */
public class StatisticsV5Helper extends StatisticsHelper{
	/**
	 * Event id for the home-page group; HOME_PAGE_KEY1 to HOME_PAGE_KEY43 follow. Most of these
	 * labels come in pairs that differ only in a suffix: （常居地） for the home-city view and （旅行中）
	 * for the travelling view. The odd key carries the home-city text and the even key carries the
	 * travelling text. For example, KEY1 and KEY2 both count live-broadcast clicks, and the suffix
	 * alone tells them apart.
	 */
	public static final String HOME_PAGE = "home_page";
	public static final String HOME_PAGE_KEY1 = "现场直播点击量（常居地）";
	public static final String HOME_PAGE_KEY2 = "现场直播点击量（旅行中）";
	public static final String HOME_PAGE_KEY3 = "发布现场直播点击量（常居地）";
	public static final String HOME_PAGE_KEY4 = "发布现场直播点击量（旅行中）";
	public static final String HOME_PAGE_KEY5 = "定制行程点击量（常居地）";
	public static final String HOME_PAGE_KEY6 = "定制行程点击量（旅行中）";
	public static final String HOME_PAGE_KEY7 = "发画册点击量（常居地）";
	public static final String HOME_PAGE_KEY8 = "发画册点击量（旅行中）";
	public static final String HOME_PAGE_KEY9 = "搜索框点击量（常居地）";
	public static final String HOME_PAGE_KEY10 = "搜索框点击量（旅行中）";
	/**
	 * KEY11 to KEY16 have no home-city or travelling suffix, so one constant covers both views.
	 * Where a "更多" (more) label and a "内容" (content) label appear side by side, they split clicks
	 * on the section's more-link from clicks on its items.
	 */
	public static final String HOME_PAGE_KEY11 = "周末去哪儿更多点击量";
	public static final String HOME_PAGE_KEY12 = "周末去哪儿内容点击量";
	public static final String HOME_PAGE_KEY13 = "精选活动更多点击量";
	public static final String HOME_PAGE_KEY14 = "精选活动内容点击量";
	public static final String HOME_PAGE_KEY15 = "短途游更多点击量";
	public static final String HOME_PAGE_KEY16 = "长途游更多点击量";
	/**
	 * The paired pattern resumes here. KEY17/KEY18 and KEY19/KEY20 split the nearby section's more
	 * and content clicks by view, and KEY21 to KEY24 do the same for the selected-itinerary
	 * section.
	 */
	public static final String HOME_PAGE_KEY17 = "我的附近更多点击量（常居地）";
	public static final String HOME_PAGE_KEY18 = "我的附近更多点击量（旅行中）";
	public static final String HOME_PAGE_KEY19 = "我的附近内容点击量（常居地）";
	public static final String HOME_PAGE_KEY20 = "我的附近内容点击量（旅行中）";
	public static final String HOME_PAGE_KEY21 = "精选行程更多点击量（常居地）";
	public static final String HOME_PAGE_KEY22 = "精选行程更多点击量（旅行中）";
	public static final String HOME_PAGE_KEY23 = "精选行程内容点击量（常居地）";
	public static final String HOME_PAGE_KEY24 = "精选行程内容点击量（旅行中）";
	public static final String HOME_PAGE_KEY25 = "不可错过更多点击量";
	public static final String HOME_PAGE_KEY26 = "不可错过内容点击量";
	public static final String HOME_PAGE_KEY27 = "当地景点更多点击量";
	public static final String HOME_PAGE_KEY28 = "当地景点内容点击量";
	public static final String HOME_PAGE_KEY29 = "当地美食更多点击量";
	public static final String HOME_PAGE_KEY30 = "当地美食内容点击量";
	public static final String HOME_PAGE_KEY31 = "当地住宿更多点击量";
	public static final String HOME_PAGE_KEY32 = "当地住宿内容点击量";
	public static final String HOME_PAGE_KEY33 = "当前城市攻略更多点击量（常居地）";
	public static final String HOME_PAGE_KEY34 = "当前城市攻略更多点击量（旅行中）";
	/**
	 * The “是” inside this literal uses full-width quotation marks, not ASCII double quotes, so it
	 * is ordinary text in the value and does not end the Java string.
	 */
	public static final String HOME_PAGE_KEY35 = "设置常居地“是”点击量";
	public static final String HOME_PAGE_KEY36 = "设置其他城市点击量";
	public static final String HOME_PAGE_KEY37 = "成功设置其他城市为常居地次数";
	/**
	 * KEY38 and KEY39 are impression counts of the two home-page views themselves. They are the
	 * natural denominators for the view-specific click pairs above.
	 */
	public static final String HOME_PAGE_KEY38 = "常居地首页展现量";
	public static final String HOME_PAGE_KEY39 = "旅行中首页展现量";
	public static final String HOME_PAGE_KEY40 = "软件内推送消息点击量（常居地）";
	public static final String HOME_PAGE_KEY41 = "软件内推送消息点击量（旅行中）";
	/**
	 * KEY42 (long trip) and KEY43 (short trip) are content clicks that sit apart from the matching
	 * more-clicks KEY16 and KEY15. The order here is long then short, the reverse of KEY15 then
	 * KEY16, so pick the pair by label text rather than by neighbouring number.
	 */
	public static final String HOME_PAGE_KEY42 = "长途游内容点击量";
	public static final String HOME_PAGE_KEY43 = "短途游内容点击量";
	
	/**
	 * The V540 labels add a corrected impression count for each home view (KEY1 for home city,
	 * KEY3 for travelling; the suffix _矫正 is part of the text). They also add show/click pairs for
	 * travel-view cards: KEY4/5, KEY6/7, KEY8/9, KEY10/11 and KEY12/13, where the even-numbered
	 * one of each pair is the click. KEY2 and KEY14 are the click and impression of the itinerary
	 * area.
	 */
	public static final String HOME_PAGE_V540_KEY1 = "居住地首页的展现量_矫正";
	public static final String HOME_PAGE_V540_KEY2 = "行程计划区域点击量";
	public static final String HOME_PAGE_V540_KEY3 = "旅行中首页的展现量_矫正";
	public static final String HOME_PAGE_V540_KEY4 = "旅行中“查看我的行程计划”展现量";
	public static final String HOME_PAGE_V540_KEY5 = "旅行中“查看我的行程计划”点击量";
	public static final String HOME_PAGE_V540_KEY6 = "旅行中“最近景点”展现量";
	public static final String HOME_PAGE_V540_KEY7 = "旅行中“最近景点”点击量";
	public static final String HOME_PAGE_V540_KEY8 = "旅行中“全程天气”展现量";
	public static final String HOME_PAGE_V540_KEY9 = "旅行中“全程天气”点击量";
	public static final String HOME_PAGE_V540_KEY10 = "旅行中“全程门票”展现量";
	public static final String HOME_PAGE_V540_KEY11 = "旅行中“全程门票”点击量";
	public static final String HOME_PAGE_V540_KEY12 = "旅行中”特色美食“展现量";
	public static final String HOME_PAGE_V540_KEY13 = "旅行中”特色美食“点击量";
	public static final String HOME_PAGE_V540_KEY14 = "行程计划区域展现量";
	
	/**
	 * A single V550 label for home-page weather clicks. DESTINATION_DETAIL_V550_KEY1 is its
	 * counterpart on the city guide page.
	 */
	public static final String HOME_PAGE_V550_KEY1 = "首页天气点击量";
	
	/**
	 * Event id for the v5.0 home group, written in lowercase. KEY1 and KEY2 split page views
	 * between the home-city page and other pages. KEY12 to KEY17 give content clicks and
	 * more-recommendation clicks for three-day, long-trip and nearby sections in the same order.
	 * KEY18 to KEY25 do the same for the must-see, sights, food and lodging sections.
	 */
	public static final String V5_0_HOME = "v5_0_home";
	public static final String V5_0_HOME_KEY1 = "常居地页面展现PV";
	public static final String V5_0_HOME_KEY2 = "非常居地页面展现PV";
	public static final String V5_0_HOME_KEY3 = "左侧侧边栏按钮点击";
	public static final String V5_0_HOME_KEY4 = "修改定位地点的点击";
	public static final String V5_0_HOME_KEY5 = "设置常居地成功次数";
	public static final String V5_0_HOME_KEY6 = "右上角个人中心按钮点击";
	/**
	 * KEY7 and KEY8 count clicks on the same search box, separated by where it sits: inside the
	 * page body (KEY7) or pinned at the top (KEY8).
	 */
	public static final String V5_0_HOME_KEY7 = "搜索框在页面中时的点击";
	public static final String V5_0_HOME_KEY8 = "搜索框在页面顶部时的点击";
	public static final String V5_0_HOME_KEY9 = "附近多少人点击";
	public static final String V5_0_HOME_KEY10 = "写点评按钮点击";
	public static final String V5_0_HOME_KEY11 = "发画册按钮点击";
	public static final String V5_0_HOME_KEY12 = "三天内容点击";
	public static final String V5_0_HOME_KEY13 = "长途内容点击";
	public static final String V5_0_HOME_KEY14 = "周边游内容点击";
	public static final String V5_0_HOME_KEY15 = "三天更多推荐点击";
	public static final String V5_0_HOME_KEY16 = "长途更多推荐点击";
	public static final String V5_0_HOME_KEY17 = "周边游更多推荐点击";
	public static final String V5_0_HOME_KEY18 = "不可错过内容点击";
	public static final String V5_0_HOME_KEY19 = "景点内容点击";
	public static final String V5_0_HOME_KEY20 = "美食内容点击";
	public static final String V5_0_HOME_KEY21 = "住宿内容点击";
	public static final String V5_0_HOME_KEY22 = "不可错过更多推荐点击";
	public static final String V5_0_HOME_KEY23 = "景点更多推荐点击";
	public static final String V5_0_HOME_KEY24 = "美食更多推荐点击";
	public static final String V5_0_HOME_KEY25 = "住宿更多推荐点击";
	public static final String V5_0_HOME_KEY26 = "设置常居地提示浮层出现数";
	public static final String V5_0_HOME_KEY27 = "消息浮层总点击";
	/**
	 * KEY28 to KEY33 follow the same three-day then long-trip order: first detail-page
	 * impressions, then topic-list clicks, then topic-detail clicks.
	 */
	public static final String V5_0_HOME_KEY28 = "三天详情页展现";
	public static final String V5_0_HOME_KEY29 = "长途详情页展现";
	public static final String V5_0_HOME_KEY30 = "三天专题列表页点击";
	public static final String V5_0_HOME_KEY31 = "长途专题列表页点击";
	public static final String V5_0_HOME_KEY32 = "三天专题详情页点击";
	public static final String V5_0_HOME_KEY33 = "长途专题详情页点击";
	public static final String V5_0_HOME_KEY34 = "跳转到周边游页点击";
	public static final String V5_0_HOME_KEY35 = "首页全部攻略点击";
	
	/**
	 * Event id for the v5.0 sidebar. KEY1 is the sidebar's own impression count and the remaining
	 * keys are clicks on its entries.
	 */
	public static final String V5_0_SIDEBAR = "v5_0_sidebar";
	public static final String V5_0_SIDEBAR_KEY1 = "侧边栏展现";
	public static final String V5_0_SIDEBAR_KEY2 = "头像点击";
	public static final String V5_0_SIDEBAR_KEY3 = "随便逛逛点击";
	public static final String V5_0_SIDEBAR_KEY4 = "全部攻略点击";
	public static final String V5_0_SIDEBAR_KEY5 = "我的下载点击";
	public static final String V5_0_SIDEBAR_KEY6 = "设置点击";
	public static final String V5_0_SIDEBAR_KEY7 = "首页点击";
	public static final String V5_0_SIDEBAR_KEY8 = "我的订单点击";
	
	/**
	 * Event id for the v5.0 personal page. KEY2 counts clicks on any of the page's 8 modules under
	 * one label, not per module.
	 */
	public static final String V5_0_USER = "v5_0_user";
	public static final String V5_0_USER_KEY1 = "个人页展现";
	public static final String V5_0_USER_KEY2 = "8个模块点击";
	public static final String V5_0_USER_KEY3 = "旅行纪念册点击";
	public static final String V5_0_USER_KEY4 = "修改常居地点击";
	
	/**
	 * Event id for the v5.0 nearby-trips group. KEY3 and KEY4 are format patterns with one %s
	 * slot. String.format(V5_0_AROUND_KEY3, "X") yields "当季推荐X内容点击". Calling format with no
	 * argument throws MissingFormatArgumentException, and any extra arguments are ignored.
	 */
	public static final String V5_0_AROUND = "v5_0_around";
	public static final String V5_0_AROUND_KEY1 = "周边游当季推荐页展现";
	public static final String V5_0_AROUND_KEY2 = "当季推荐活动icon点击";
	public static final String V5_0_AROUND_KEY3 = "当季推荐%s内容点击";
	public static final String V5_0_AROUND_KEY4 = "当季推荐%s更多推荐点击";
	public static final String V5_0_AROUND_KEY5 = "拼个周末去哪儿专题详情页展现";
	public static final String V5_0_AROUND_KEY6 = "拼个周末去哪儿专题详情页点击";
	public static final String V5_0_AROUND_KEY7 = "周边游全部推荐页展现";
	public static final String V5_0_AROUND_KEY8 = "周边游全部推荐页点击";
	public static final String V5_0_AROUND_KEY9 = "大家都在去目的地点击";
	public static final String V5_0_AROUND_KEY10 = "大家都在去换一批按钮点击";
	
	/**
	 * Event id for the v5.0 guide and scene group. KEY1 to KEY8 and KEY14 to KEY16 belong to the
	 * guide page, KEY9 to KEY11 to the special-price booking page, and KEY12, KEY13 and KEY17 to
	 * KEY19 to the sight page.
	 */
	public static final String V5_0_SCENE = "v5_0_scene";
	public static final String V5_0_SCENE_KEY1 = "攻略详情页展现";
	public static final String V5_0_SCENE_KEY2 = "现场直播模块点击";
	public static final String V5_0_SCENE_KEY3 = "预订模块点击";
	public static final String V5_0_SCENE_KEY4 = "预订模块更多点击";
	public static final String V5_0_SCENE_KEY5 = "下载按钮点击";
	public static final String V5_0_SCENE_KEY6 = "攻略分享按钮点击";
	public static final String V5_0_SCENE_KEY7 = "攻略写点评按钮点击";
	public static final String V5_0_SCENE_KEY8 = "出行必读点击量";
	public static final String V5_0_SCENE_KEY9 = "特价预订页点击";
	public static final String V5_0_SCENE_KEY10 = "特价预订页展现";
	public static final String V5_0_SCENE_KEY11 = "特价预订页更多推荐点击";
	public static final String V5_0_SCENE_KEY12 = "景点分享按钮点击";
	public static final String V5_0_SCENE_KEY13 = "景点写点评按钮点击";
	public static final String V5_0_SCENE_KEY14 = "更多信息页面各icon总点击";
	public static final String V5_0_SCENE_KEY15 = "攻略页（除出行必读，更多）其他icon总点击";
	public static final String V5_0_SCENE_KEY16 = "更多icon点击量";
	public static final String V5_0_SCENE_KEY17 = "景点页面展现量";
	public static final String V5_0_SCENE_KEY18 = "景点页面到这里去按钮点击量";
	public static final String V5_0_SCENE_KEY19 = "底部门票按钮点击量";

	
	/**
	 * Event id for the nearby-play page. KEY1 and KEY8 each take one %s.
	 * String.format(NEAR_PLAY_PAGE_KEY1, 3) yields "ICON3点击量", because %s renders an Integer
	 * through its toString.
	 */
	public static final String NEAR_PLAY_PAGE = "near_play_page";
	public static final String NEAR_PLAY_PAGE_KEY1 = "ICON%s点击量";
	public static final String NEAR_PLAY_PAGE_KEY2 = "超值特惠更多点击量";
	public static final String NEAR_PLAY_PAGE_KEY3 = "超值特惠内容点击量";
	public static final String NEAR_PLAY_PAGE_KEY4 = "当季热门更多点击量";
	public static final String NEAR_PLAY_PAGE_KEY5 = "当季热门内容点击量";
	public static final String NEAR_PLAY_PAGE_KEY6 = "大家都在去换一换点击量";
	public static final String NEAR_PLAY_PAGE_KEY7 = "大家都在去内容点击量";
	public static final String NEAR_PLAY_PAGE_KEY8 = "全部推荐中%s点击量";
	public static final String NEAR_PLAY_PAGE_KEY9 = "全部推荐中%1s的%2s点击量";
	/**
	 * KEY10 is the page's impression count, listed after the click labels rather than first as in
	 * most groups.
	 */
	public static final String NEAR_PLAY_PAGE_KEY10 = "周边游页面展现量";
	public static final String NEAR_PLAY_PAGE_KEY11 = "周边游banner点击量";
	
	/**
	 * Event id for publishing live broadcasts. KEY3 to KEY14 come in triples by entry point, in
	 * the order home page, sight detail page, destination detail page. The triples cover entry
	 * clicks (KEY3 to KEY5), photo-review page impressions (KEY6 to KEY8), successful posts (KEY9
	 * to KEY11) and location-switch clicks (KEY12 to KEY14).
	 */
	public static final String LIVE_PAGE = "live_page";
	public static final String LIVE_PAGE_KEY1 = "点击进入发布现场直播";
	public static final String LIVE_PAGE_KEY2 = "成功发布现场直播";
	public static final String LIVE_PAGE_KEY3 = "发布现场直播入口点击量（首页）";
	public static final String LIVE_PAGE_KEY4 = "发布现场直播入口点击量（景点详情页）";
	public static final String LIVE_PAGE_KEY5 = "发布现场直播入口点击量（目的地详情页）";
	public static final String LIVE_PAGE_KEY6 = "拍完照片写点评页展现量（首页）";
	public static final String LIVE_PAGE_KEY7 = "拍完照片写点评页展现量（景点详情页）";
	public static final String LIVE_PAGE_KEY8 = "拍完照片写点评页展现量（目的地详情页）";
	public static final String LIVE_PAGE_KEY9 = "成功发布现场直播量（首页）";
	public static final String LIVE_PAGE_KEY10 = "成功发布现场直播量（景点详情页）";
	public static final String LIVE_PAGE_KEY11 = "成功发布现场直播量（目的地详情页）";
	public static final String LIVE_PAGE_KEY12 = "拍完照片写评论页点击切换地点量（首页）";
	public static final String LIVE_PAGE_KEY13 = "拍完照片写评论页点击切换地点量（景点详情页）";
	public static final String LIVE_PAGE_KEY14 = "拍完照片写评论页点击切换地点量（目的地详情页）";
	public static final String LIVE_PAGE_KEY15 = "发布现场直播无定位展现量";
	/**
	 * KEY16 to KEY22 name one failure reason each: no rating, no address, review creation failed,
	 * image upload failed, no network, not logged in, cloud image add failed. COMMENT_PAGE_KEY9 to
	 * KEY15 repeat the same seven reasons in the same order for the review flow.
	 */
	public static final String LIVE_PAGE_KEY16 = "现场直播发布失败（没有评分）";
	public static final String LIVE_PAGE_KEY17 = "现场直播发布失败（没有地址）";
	public static final String LIVE_PAGE_KEY18 = "现场直播发布失败（创建点评失败）";
	public static final String LIVE_PAGE_KEY19 = "现场直播发布失败（上传图片失败）";
	public static final String LIVE_PAGE_KEY20 = "现场直播发布失败（没有网络）";
	public static final String LIVE_PAGE_KEY21 = "现场直播发布失败（没有登录）";
	public static final String LIVE_PAGE_KEY22 = "现场直播发布失败（添加云图片失败）";
	public static final String LIVE_PAGE_KEY23 = "现场直播(放弃拍照)";
	public static final String LIVE_PAGE_KEY24 = "现场直播(直接退出)";
	
	/** 点评 */
	public static final String COMMENT_PAGE = "comment_page";
	/**
	 * Review-flow labels that belong with the COMMENT_PAGE id. KEY3 to KEY5 split entries into the
	 * review screen by the page they came from (sight detail, destination detail, personal
	 * center).
	 */
	public static final String COMMENT_PAGE_KEY1 = "点击进入点评";
	public static final String COMMENT_PAGE_KEY2 = "点击发布点评";
	public static final String COMMENT_PAGE_KEY3 = "景点详情页进入点评展现量";
	public static final String COMMENT_PAGE_KEY4 = "目的地详情页进入点评展现量";
	public static final String COMMENT_PAGE_KEY5 = "个人中心页进入点评展现量";
	public static final String COMMENT_PAGE_KEY6 = "点评发布点评成功量";
	public static final String COMMENT_PAGE_KEY7 = "点评选择照片量";
	public static final String COMMENT_PAGE_KEY8 = "点评成功后点击更多推荐量";
	public static final String COMMENT_PAGE_KEY9 = "点评发布失败（没有评分）";
	public static final String COMMENT_PAGE_KEY10 = "点评发布失败（没有地址）";
	public static final String COMMENT_PAGE_KEY11 = "点评发布失败（创建点评失败）";
	public static final String COMMENT_PAGE_KEY12 = "点评发布失败（上传图片失败）";
	public static final String COMMENT_PAGE_KEY13 = "点评发布失败（没有网络）";
	public static final String COMMENT_PAGE_KEY14 = "点评发布失败（没有登录）";
	public static final String COMMENT_PAGE_KEY15 = "点评发布失败（添加云图片失败）";
	public static final String COMMENT_PAGE_KEY16 = "点评(放弃选择景点)";
	
	/**
	 * These four labels have numbers after SCENE_DETAIL_PAGE_KEY16 but are declared before the
	 * SCENE_DETAIL_PAGE id. The 【NA景点】 prefix and the _6.0 suffix are literal parts of the text.
	 * KEY20 and KEY21 split ticket clicks into closed-loop and non-closed-loop booking.
	 */
	public static final String SCENE_DETAIL_PAGE_KEY18 = "【NA景点】景点详情页展现量_6.0";
	public static final String SCENE_DETAIL_PAGE_KEY19 = "【NA景点】景点详情页门票展现量_6.0";
	public static final String SCENE_DETAIL_PAGE_KEY20 = "【NA景点】景点详情页门票闭环点击量_6.0";
	public static final String SCENE_DETAIL_PAGE_KEY21 = "【NA景点】景点详情页门票非闭环点击量_6.0";
	
	/**
	 * 景点详情页
	 */
	public static final String SCENE_DETAIL_PAGE = "scene_detail_page";
	/**
	 * Sight detail labels. KEY2 and KEY4 take one %s inside the parentheses, so ticket impressions
	 * and ticket clicks can be labelled per argument. For example,
	 * String.format(SCENE_DETAIL_PAGE_KEY4, "A") yields "门票点击量(A)".
	 */
	public static final String SCENE_DETAIL_PAGE_KEY1 = "景点详情页展现量";
	public static final String SCENE_DETAIL_PAGE_KEY2 = "门票展现量(%s)";
	public static final String SCENE_DETAIL_PAGE_KEY3 = "超值特惠入口展现量";
	public static final String SCENE_DETAIL_PAGE_KEY4 = "门票点击量(%s)";
	public static final String SCENE_DETAIL_PAGE_KEY5 = "超值特惠入口点击量";
	public static final String SCENE_DETAIL_PAGE_KEY6 = "头图写点评点击量";
	public static final String SCENE_DETAIL_PAGE_KEY7 = "底BAR写点评点击量";
	public static final String SCENE_DETAIL_PAGE_KEY8 = "底BAR收藏点击量";
	public static final String SCENE_DETAIL_PAGE_KEY9 = "现场直播更多点击量";
	public static final String SCENE_DETAIL_PAGE_KEY10 = "现场直播内容点击量";
	public static final String SCENE_DETAIL_PAGE_KEY11 = "查看全部门票点击量";
	/**
	 * KEY12, KEY13, KEY15 and KEY16 use explicit argument indexes.
	 * String.format(SCENE_DETAIL_PAGE_KEY12, "A", "B") yields "预订点击量(A)-B". Swapping the two
	 * arguments swaps their places in the label, so callers must pass them in the same order to
	 * land on the same text.
	 */
	public static final String SCENE_DETAIL_PAGE_KEY12 = "预订点击量(%1$s)-%2$s";
	public static final String SCENE_DETAIL_PAGE_KEY13 = "预订须知点击量(%1$s)-%2$s";
	public static final String SCENE_DETAIL_PAGE_KEY14 = "景区特惠路线推荐使用量";
	/**
	 * The comma in this label is full-width (，). It is plain text with no meaning to Formatter,
	 * which reacts only to %.
	 */
	public static final String SCENE_DETAIL_PAGE_KEY15 = "预定须知弹出框中，立即预定点击量(%1$s)-%2$s";
	public static final String SCENE_DETAIL_PAGE_KEY16 = "预定须知弹出框中，关闭点击量(%1$s)-%2$s";
	/**
	 * The two search-page labels sit inside the sight detail group, but their texts name
	 * hot-search words and hot-destination words. Nothing in this class ties them to SEARCH_PAGE
	 * or to SCENE_DETAIL_PAGE.
	 */
	public static final String SEARCH_PAGE_HOTSEARCH_CLICK = "热门搜索各词点击量";
	public static final String SEARCH_PAGE_HOTTRAVEL_CLICK = "热门旅行地各词点击量";
	
	/**
	 * 目的地详情页
	 */
	public static final String DESTINATION_DETAIL_PAGE = "destination_detail_page";
	/**
	 * Destination detail labels. KEY2 to KEY4 are impressions of the special-price offer, ticket
	 * and hotel blocks. KEY5 to KEY7 are clicks on the data in those blocks, and KEY10 to KEY12
	 * are their more-links, in the order offer, lodging, ticket.
	 */
	public static final String DESTINATION_DETAIL_PAGE_KEY1 = "目的地详情页展现量";
	public static final String DESTINATION_DETAIL_PAGE_KEY2 = "特价预定超值特惠展现量";
	public static final String DESTINATION_DETAIL_PAGE_KEY3 = "特价预定门票预定展现量";
	public static final String DESTINATION_DETAIL_PAGE_KEY4 = "特价预定酒店预订展现量";
	public static final String DESTINATION_DETAIL_PAGE_KEY5 = "超值特惠数据点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY6 = "人气住宿数据点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY7 = "特价门票数据点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY8 = "现场直播更多点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY9 = "现场直播内容点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY10 = "特价预定页超值特惠更多点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY11 = "特价预定页人气住宿更多点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY12 = "特价预定页特价门票更多点击量";

	public static final String DESTINATION_DETAIL_PAGE_KEY13 = "画册更多点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY14 = "画册内容点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY15 = "游记更多点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY16 = "游记内容点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY17 = "点评更多点击量";

	/**
	 * KEY18 to KEY27 and KEY32 to KEY33 count clicks on the guide's category entries, such as
	 * must-read, sights, food, lodging, shopping, routes, itineraries, events, transport, getting
	 * there, visa and tickets. KEY28 and KEY29 split download clicks between the bottom bar and
	 * the header image.
	 */
	public static final String DESTINATION_DETAIL_PAGE_KEY18 = "出行必读点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY19 = "景点点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY20 = "美食点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY21 = "住宿点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY22 = "购物点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY23 = "线路点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY24 = "行程点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY25 = "活动点击量";

	public static final String DESTINATION_DETAIL_PAGE_KEY26 = "本地交通点击量";

	public static final String DESTINATION_DETAIL_PAGE_KEY27 = "如何到达点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY28 = "底bar下载点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY29 = "头图下载点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY30 = "写点评点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY31 = "收藏点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY32 = "签证点击量";
	public static final String DESTINATION_DETAIL_PAGE_KEY33 = "门票点击量";

	public static final String DESTINATION_DETAIL_V550_KEY1 = "城市攻略页天气点击量";
	
	/** 长途游与短途游统计 */
	public static final String LONG_DISTANCE_TRAVEL_PAGE = "short_distance_travel_page";
	public static final String LONG_DISTANCE_TRAVEL_PAGE_KEY1 = "长途游页面展现量";
	public static final String LONG_DISTANCE_TRAVEL_PAGE_KEY2 = "专题点击量";
	public static final String LONG_DISTANCE_TRAVEL_PAGE_KEY3 = "全部攻略点击量";
	
	public static final String SHORT_DISTANCE_TRAVEL_PAGE = "short_distance_travel_page";
	public static final String SHORT_DISTANCE_TRAVEL_PAGE_KEY1 = "短途游页面展现量";
	public static final String SHORT_DISTANCE_TRAVEL_PAGE_KEY2 = "专题点击量";
	public static final String SHORT_DISTANCE_TRAVEL_PAGE_KEY3 = "全部攻略点击量";
	

	/**
	 * Itinerary-customisation click label without a view suffix. HOME_PAGE_KEY5 and HOME_PAGE_KEY6
	 * hold the per-view versions of the same count.
	 */
	public static final String V5_1_HOME_PAGE_KEY1 ="定制行程点击量"; 
	
	/**
	 * The V5_1 event ids start with an uppercase V, unlike the lowercase v5_0_ ids. Java string
	 * comparison is case-sensitive, so "V5_1_home_page" and "v5_1_home_page" are different values.
	 * The labels for an id sit below it, in groups named V5_1_<suffix>_KEYn with the same suffix.
	 * For example, V5_1_EVENT_PLAN_EDIT pairs with V5_1_PLAN_EDIT_KEY1 to KEY19.
	 */
	public static final String V5_1_EVENT_HOME_PAGE ="V5_1_home_page";
	public static final String V5_1_EVENT_SCENE_OVERVIEW = "V5_1_scene_overview";
	public static final String V5_1_EVENT_PLAN_CREATE ="V5_1_plan_create";
	public static final String V5_1_EVENT_PLAN_LIST = "V5_1_plan_list";
	public static final String V5_1_EVENT_PLAN_DETAIL = "V5_1_plan_detail" ;
	public static final String V5_1_EVENT_SCENE_DETAIL = "V5_1_scene_detail" ;
	public static final String V5_1_EVENT_NOTE_DETAIL = "V5_1_note_detail" ;
	public static final String V5_1_EVENT_PLAN_DATA = "V5_1_plan_data" ;
	public static final String V5_1_EVENT_SWITCH_CITY = "V5_1_switch_city" ;
	public static final String V5_1_EVENT_PLAN_EDIT = "V5_1_plan_edit" ;
	public static final String V5_1_EVENT_ADD_SCENE = "V5_1_add_scene" ;
	public static final String V5_1_EVENT_ADD_HOTEL = "V5_1_add_hotel" ;
	public static final String V5_1_EVENT_ADD_TRAFFIC = "V5_1_add_traffic" ;
	public static final String V5_1_EVENT_ADD_RESTAURANT = "V5_1_add_restaurant" ;
	public static final String V5_1_EVENT_SMART_SORT = "V5_1_smart_sort" ;
	public static final String V5_1_EVENT_USER = "V5_1_user" ;
	
	public static final String V5_1_EVENT_MENU="V5_1_menu";
	/**
	 * The only label for the V5_1 menu id. It counts clicks on the my-itineraries entry.
	 */
	public static final String V5_1_EVENT_MENU_KEY1="我的行程点击量";
	
	//定制行程页面
	public static final String V5_1_PLAN_CREATE_KEY1 = "定制行程页面展现量";
	
	//创建行程页面
	public static final String CREAGE_JOURNEY_PAGE = "create_journey_page";
	/**
	 * Itinerary-creation funnel in step order: destination picker shown, next clicked, plan screen
	 * shown, then city add, city delete, day-count change and smart-generate clicks. The V550 keys
	 * track the route-order optimisation page: views, then skip or accept.
	 */
	public static final String CREAGE_JOURNEY_PAGE_KEY1 = "选择目的地页面展现量";
	public static final String CREAGE_JOURNEY_PAGE_KEY2 = "选择目的地下一步按钮的点击量";
	public static final String CREAGE_JOURNEY_PAGE_KEY3 = "计划定制的展现量";
	public static final String CREAGE_JOURNEY_PAGE_KEY4 = "继续添加城市的点击量";
	public static final String CREAGE_JOURNEY_PAGE_KEY5 = "计划定制页面删除城市的点击量";
	public static final String CREAGE_JOURNEY_PAGE_KEY6 = "计划定制页面调整天数的点击量";
	public static final String CREAGE_JOURNEY_PAGE_KEY7 = "计划定制页面智能生成行程的点击量";
	public static final String CREAGE_JOURNEY_PAGE_V550_KEY1 = "智能优化线路顺序页pv";
	public static final String CREAGE_JOURNEY_PAGE_V550_KEY2 = "智能优化顺序页跳过点击";
	public static final String CREAGE_JOURNEY_PAGE_V550_KEY3 = "智能优化顺序页采纳点击";
	
	//行程计划列表页
	public static final String V5_1_PLAN_LIST_KEY1 = "行程计划列表页展现量";
	/**
	 * KEY1 is the itinerary list impression count and KEY2 the one-tap customise click.
	 */
	public static final String V5_1_PLAN_LIST_KEY2 = "一键定制行程点击量";
	
	//行程详情页
	public static final String V5_1_PLAN_DETAIL_KEY1 = "行程详情页展现量";
	/**
	 * KEY1 and KEY2 count the same page as views and as unique visitors. The PV/UV split repeats
	 * for the plan-edit, add-scene, add-traffic, add-restaurant and add-hotel labels below.
	 */
	public static final String V5_1_PLAN_DETAIL_KEY2 = "行程详情页UV";
	public static final String V5_1_PLAN_DETAIL_KEY3 = "行程设置页展现量";
	public static final String V5_1_PLAN_DETAIL_KEY4 = "行前须知页展现量";
	public static final String V5_1_PLAN_DETAIL_KEY5 = "更多交通点击量";
	public static final String V5_1_PLAN_DETAIL_KEY6 = "头部地图点击量";
	public static final String V5_1_PLAN_DETAIL_KEY7 = "行程计划分享量";
	public static final String V5_1_PLAN_DETAIL_KEY8 = "底bar调整行程点击量";
	public static final String V5_1_PLAN_DETAIL_KEY9 = "底bar感谢一下点击量";
	public static final String V5_1_PLAN_DETAIL_KEY10 = "编辑备注入口点击量";
	public static final String V5_1_PLAN_DETAIL_KEY11 = "行程概览点击量";
	
	//行前调整行程页面
	public static final String V5_1_PLAN_EDIT_KEY1 = "调整行程页展现量";
	public static final String V5_1_PLAN_EDIT_KEY2 = "调整行程页UV";
	public static final String V5_1_PLAN_EDIT_KEY3 = "返回点击量";
	public static final String V5_1_PLAN_EDIT_KEY4 = "完成点击量";
	public static final String V5_1_PLAN_EDIT_KEY5 = "查看地图点击量";
	/**
	 * Adds (KEY6 to KEY9) and deletes (KEY11 to KEY14) follow the same item order: sight, hotel,
	 * intercity transport, restaurant. KEY15 to KEY17 trace the hotel delete dialog, from shown to
	 * remove-one or remove-all. KEY18 and KEY19 count day removals and day additions.
	 */
	public static final String V5_1_PLAN_EDIT_KEY6 = "添加景点次数";
	public static final String V5_1_PLAN_EDIT_KEY7 = "添加酒店次数";
	public static final String V5_1_PLAN_EDIT_KEY8 = "添加城际交通次数";
	public static final String V5_1_PLAN_EDIT_KEY9 = "添加餐馆次数";
	public static final String V5_1_PLAN_EDIT_KEY10 = "智能排序点击量";
	public static final String V5_1_PLAN_EDIT_KEY11 = "删除景点次数";
	public static final String V5_1_PLAN_EDIT_KEY12 = "删除酒店次数";
	public static final String V5_1_PLAN_EDIT_KEY13 = "删除城际交通次数";
	public static final String V5_1_PLAN_EDIT_KEY14 = "删除餐馆次数";
	public static final String V5_1_PLAN_EDIT_KEY15 = "删除酒店弹出框展现量";
	public static final String V5_1_PLAN_EDIT_KEY16 = "删除单个酒店点击量";
	public static final String V5_1_PLAN_EDIT_KEY17 = "删除全部该酒店点击量";
	public static final String V5_1_PLAN_EDIT_KEY18 = "删除天次数";
	public static final String V5_1_PLAN_EDIT_KEY19 = "增加天次数";
	
	//调整行程添加交通站点
	public static final String ADJUST_PLAN_PAGE = "adjust_plan_page";
	/**
	 * Adding a transport stop while editing a plan. KEY1 is the entry click, KEY2 the page views,
	 * KEY3 and KEY4 split additions into train stations and airports, and KEY5 counts map clicks.
	 */
	public static final String ADJUST_PLAN_PAGE_KEY1 = "添加交通站点点击量";
	public static final String ADJUST_PLAN_PAGE_KEY2 = "添加交通站点页pv";
	public static final String ADJUST_PLAN_PAGE_KEY3 = "添加火车站次数";
	public static final String ADJUST_PLAN_PAGE_KEY4 = "添加机场次数";
	public static final String ADJUST_PLAN_PAGE_KEY5 = "交通站点地图点击量";
	
	//添加景点页面
	public static final String V5_1_ADD_SCENE_KEY1 = "添加景点页展现量";
	public static final String V5_1_ADD_SCENE_KEY2 = "添加景点页UV";
	/**
	 * The add-scene, add-restaurant and add-hotel groups share identical texts for map, search,
	 * filter and sort (KEY3, KEY4, KEY6, KEY7). Only their KEY5 detail labels differ, so the event
	 * id sent alongside is what separates the three pages.
	 */
	public static final String V5_1_ADD_SCENE_KEY3 = "查看地图点击量";
	public static final String V5_1_ADD_SCENE_KEY4 = "搜索点击量";
	public static final String V5_1_ADD_SCENE_KEY5 = "查看景点详情点击量";
	public static final String V5_1_ADD_SCENE_KEY6 = "筛选项使用量";
	public static final String V5_1_ADD_SCENE_KEY7 = "排序使用量";
	
	//添加交通页面
	public static final String V5_1_ADD_TRAFFIC_KEY1 = "添加城际交通页展现量";
	/**
	 * The add-traffic group has only the PV and UV labels, with no click labels of its own.
	 */
	public static final String V5_1_ADD_TRAFFIC_KEY2 = "添加城际交通页UV";
	
	//添加餐馆页面
	public static final String V5_1_ADD_RESTAURANT_KEY1 = "添加餐馆页展现量";
	public static final String V5_1_ADD_RESTAURANT_KEY2 = "添加餐馆页UV";
	public static final String V5_1_ADD_RESTAURANT_KEY3 = "查看地图点击量";
	public static final String V5_1_ADD_RESTAURANT_KEY4 = "搜索点击量";
	public static final String V5_1_ADD_RESTAURANT_KEY5 = "查看餐馆详情点击量";
	public static final String V5_1_ADD_RESTAURANT_KEY6 = "筛选项使用量";
	public static final String V5_1_ADD_RESTAURANT_KEY7 = "排序使用量";
	
	//添加酒店页面
	public static final String V5_1_ADD_HOTEL_KEY1 = "添加酒店页展现量";
	public static final String V5_1_ADD_HOTEL_KEY2 = "添加酒店页UV";
	public static final String V5_1_ADD_HOTEL_KEY3 = "查看地图点击量";
	public static final String V5_1_ADD_HOTEL_KEY4 = "搜索点击量";
	public static final String V5_1_ADD_HOTEL_KEY5 = "查看酒店详情点击量";
	public static final String V5_1_ADD_HOTEL_KEY6 = "筛选项使用量";
	public static final String V5_1_ADD_HOTEL_KEY7 = "排序使用量";
	
	//智能排序页面
	public static final String V5_1_SMART_SORT_KEY1 = "智能排序页我知道啦点击量";
	/**
	 * Smart-sort page outcomes. KEY1 is the acknowledgement click, and KEY2 to KEY4 split what the
	 * user did next into accept, cancel and back.
	 */
	public static final String V5_1_SMART_SORT_KEY2 = "智能排序页采纳点击量";
	public static final String V5_1_SMART_SORT_KEY3 = "智能排序页取消点击量";
	public static final String V5_1_SMART_SORT_KEY4 = "智能排序页返回点击量";
	
	//游记详情页
	public static final String V5_1_NOTE_DETAIL_KEY1 = "游记分享量";
	
	//景点详情页
	public static final String V5_1_SCENE_DETAIL_KEY1 = "头图点评入口点击量";
	
	//景点概览页
	public static final String V5_1_SCENE_OVERVIEW_KEY1 = "底bar定制行程展现量";
	/**
	 * KEY1 and KEY2 are the impression and the click of the same bottom-bar customise button,
	 * giving a click-through ratio when divided.
	 */
	public static final String V5_1_SCENE_OVERVIEW_KEY2 = "底bar定制行程点击量";
	public static final String V5_1_SCENE_OVERVIEW_KEY3 = "头图点评入口点击量";
	
	//行程数据统计
	public static final String V5_1_PLAN_DATA_KEY1 = "每日新增NA行程量";
	/**
	 * KEY1 and KEY3 are daily increments, while KEY2 and KEY4 are running totals to date. KEY3 and
	 * KEY4 contain a space before UV that is part of the text.
	 */
	public static final String V5_1_PLAN_DATA_KEY2 = "截至当前NA总行程量";
	public static final String V5_1_PLAN_DATA_KEY3 = "每日新增NA行程 UV";
	public static final String V5_1_PLAN_DATA_KEY4 = "截至当前NA总行程 UV";
	
	//首页切换地点页面
	public static final String V5_1_SWITCH_CITY_KEY1 = "首页切换定位-选择城市页PV";
	/**
	 * City-switch page opened from the home location. KEY1 is its page views, KEY2 the back clicks
	 * and KEY3 the destination picks.
	 */
	public static final String V5_1_SWITCH_CITY_KEY2 = "返回点击量";
	public static final String V5_1_SWITCH_CITY_KEY3 = "目的地点击量";
	
	//个人页
	public static final String V5_1_USER_KEY1 = "个人页PV";
	/**
	 * KEY2 and KEY3 split clicks on the personal page's bottom bar into photo-album and customise
	 * actions.
	 */
	public static final String V5_1_USER_KEY2 = "个人页底bar发画册点击量";
	public static final String V5_1_USER_KEY3 = "个人页底bar定制行程点击量";
	
	
	public static final String DOMESTIC_TICKET_PAGE = "domestic_ticket_page";
	/**
	 * The domestic and foreign ticket groups use identical texts for KEY1 and KEY2. Only the
	 * foreign group has the fare-list and fare-detail labels, KEY3 and KEY4.
	 */
	public static final String DOMESTIC_TICKET_PAGE_KEY1 = "到达与离开页面PV";
	public static final String DOMESTIC_TICKET_PAGE_KEY2 = "搜索机票点击量";
	public static final String DOMESTIC_TICKET_PAGE_KEY3 = "火车票搜索点击量";
	
	public static final String FOREIGN_TICKET_PAGE = "foreign_ticket_page";
	public static final String FOREIGN_TICKET_PAGE_KEY1 = "到达与离开页面PV";
	public static final String FOREIGN_TICKET_PAGE_KEY2 = "搜索机票点击量";
	public static final String FOREIGN_TICKET_PAGE_KEY3 = "机票报价列表PV";
	public static final String FOREIGN_TICKET_PAGE_KEY4 = "查看报价详情点击量";
	
//	国内酒店详情页
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE = "domestic_hotel_detail_page";
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY1 = "国内酒店详情页PV";
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY2 = "地图点击量";
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY3 = "预订点击量";
	/**
	 * KEY4 to KEY9 share the bracketed prefix 【预定】【NA酒店】【国内】. KEY4 and KEY5 split booking clicks
	 * into closed-loop and non-closed-loop. KEY6 to KEY9 cross those two kinds with whether the
	 * hotel had a quote, giving four cases.
	 */
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY4 = "【预定】【NA酒店】【国内】详情页-闭环预订点击";
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY5 = "【预定】【NA酒店】【国内】详情页-非闭环预订点击";
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY6 = "【预定】【NA酒店】【国内】详情页-闭环酒店有报价";
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY7 = "【预定】【NA酒店】【国内】详情页-闭环酒店没报价";
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY8 = "【预定】【NA酒店】【国内】详情页-非闭环酒店有报价";
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY9 = "【预定】【NA酒店】【国内】详情页-非闭环酒店无报价";
	public static final String DOMESTIC_HOTEL_DETAIL_PAGE_KEY10 = "国内酒店详情页UV";
	
//	国内酒店列表页
	public static final String DOMESTIC_HOTEL_LIST_PAGE = "domestic_hotel_list_page";
	public static final String DOMESTIC_HOTEL_LIST_PAGE_KEY1 = "推荐酒店列表页PV";
	public static final String DOMESTIC_HOTEL_LIST_PAGE_KEY2 = "全部酒店列表页PV";
	/**
	 * KEY3 and KEY4 take one %s for the filter or sort option. For example,
	 * String.format(DOMESTIC_HOTEL_LIST_PAGE_KEY3, "X") yields "筛选项X的点击量".
	 */
	public static final String DOMESTIC_HOTEL_LIST_PAGE_KEY3 = "筛选项%s的点击量";
	public static final String DOMESTIC_HOTEL_LIST_PAGE_KEY4 = "排序项%s的点击量";
	public static final String DOMESTIC_HOTEL_LIST_PAGE_KEY5 = "列表点击量";
	public static final String DOMESTIC_HOTEL_LIST_PAGE_KEY6 = "搜索量";
	public static final String DOMESTIC_HOTEL_LIST_PAGE_KEY7 = "加载更多";
	
//	国外酒店详情页
	public static final String FOREIGN_HOTEL_DETAIL_PAGE_PAGE = "foreign_hotel_detail_page";
	/**
	 * The foreign hotel detail keys are numbered from KEY3 and share their texts with some
	 * domestic labels. For example, the booking click text equals DOMESTIC_HOTEL_DETAIL_PAGE_KEY3.
	 */
	public static final String FOREIGN_HOTEL_DETAIL_PAGE_KEY3 = "供应商详情点击量";
	public static final String FOREIGN_HOTEL_DETAIL_PAGE_KEY4 = "预订点击量";
	public static final String FOREIGN_HOTEL_DETAIL_PAGE_KEY5 = "酒店详情点击量";
	
//	相关折扣列表页
	public static final String TRAVEL_PLAN_DISCOUNT_PAGE = "plan_discount_page";
	/**
	 * Discount list reached from a plan. KEY1 is its page views, and KEY2 and KEY3 split clicks
	 * into tickets and hotels.
	 */
	public static final String TRAVEL_PLAN_DISCOUNT_PAGE_KEY1 = "相关折扣页PV";
	public static final String TRAVEL_PLAN_DISCOUNT_PAGE_KEY2 = "折扣页门票点击量";
	public static final String TRAVEL_PLAN_DISCOUNT_PAGE_KEY3 = "折扣页酒店点击量";
	
//	选择机票代理商列表页
	public static final String SELECT_AIRTICKET_AGENCY_PAGE = "select_airticket_agency_page";
	public static final String SELECT_AIRTICKET_AGENCY_PAGE_KEY1 = "选择机票代理商列表页pv";
	public static final String SELECT_AIRTICKET_AGENCY_PAGE_KEY2 = "选择机票代理商列表页预订点击量";

	/** 个人中心页 */
	public static final String TRAVEL_USER_CENTER_PAGE = "travel_user_center_page";
	/**
	 * Personal center. KEY1 is the page impression count, and KEY2 and KEY3 are clicks on the
	 * souvenir-album and footprint entries.
	 */
	public static final String TRAVEL_USER_CENTER_KEY1 = "个人中心页面展现量";
	public static final String TRAVEL_USER_CENTER_KEY2 = "我的旅行纪念册点击量";
	public static final String TRAVEL_USER_CENTER_KEY3 = "我的足迹点击量";
	
	/** 添加足迹页 */
	public static final String TRAVEL_ADD_FOOTPRINT_PAGE = "travel_add_footprint_page";
	/**
	 * The add-footprint labels come in domestic/foreign pairs: tab impressions (KEY1/KEY2),
	 * city-page impressions (KEY3/KEY4) and save clicks on those city pages (KEY5/KEY6).
	 */
	public static final String TRAVEL_ADD_FOOTPRINT_KEY1 = "添加足迹-国内tab展现量";
	public static final String TRAVEL_ADD_FOOTPRINT_KEY2 = "添加足迹-国外tab展现量";
	public static final String TRAVEL_ADD_FOOTPRINT_KEY3 = "添加足迹-中国省内城市页展现量";
	public static final String TRAVEL_ADD_FOOTPRINT_KEY4 = "添加足迹-国外城市页展现量";
	public static final String TRAVEL_ADD_FOOTPRINT_KEY5 = "添加足迹-中国省内城市页保存点击量";
	public static final String TRAVEL_ADD_FOOTPRINT_KEY6 = "添加足迹-国外城市页保存点击量";

	public static final String TRAVEL_FOOTPRINT_PAGE = "travel_footprint_page";
	/**
	 * KEY1 is the footprint page impression count. KEY2 to KEY5 each carry the page name and a
	 * hyphen in front of the click target.
	 */
	public static final String TRAVEL_FOOTPRINT_PAGE_KEY1 = "我的足迹页展现量";
	public static final String TRAVEL_FOOTPRINT_PAGE_KEY2 = "我的足迹页-分享按钮点击量";
	public static final String TRAVEL_FOOTPRINT_PAGE_KEY3 = "我的足迹页-中国省份点击量";
	public static final String TRAVEL_FOOTPRINT_PAGE_KEY4 = "我的足迹页-国外城市编辑点击量";
	public static final String TRAVEL_FOOTPRINT_PAGE_KEY5 = "我的足迹页-添加足迹点击量";
	
	public static final String SEARCH_PAGE = "search_page";
	/**
	 * KEY1 and KEY2 split searches by how they were started: a suggestion click or the soft
	 * keyboard's search key. KEY3 mixes Chinese and ASCII text, and the space inside it is part of
	 * the label.
	 */
	public static final String SEARCH_PAGE_KEY1 = "搜索Sug点击量";
	public static final String SEARCH_PAGE_KEY2 = "搜索软键盘“搜索”点击量";
	public static final String SEARCH_PAGE_KEY3 = "搜索TOP100 query";
	public static final String SEARCH_PAGE_KEY4 = "搜索页展现量";

	// 行程详情页
	public static final String JOURNEY_DETAIL_PAGE = "journey_detail_page";
	/**
	 * Pre-trip (KEY1 to KEY3) and in-trip (KEY14 to KEY16) labels mirror each other: plan
	 * impression, adjust click, overview click. Each recommended hotel and restaurant has an
	 * impression, a click and a map-click label (KEY4 to KEY9).
	 */
	public static final String JOURNEY_DETAIL_PAGE_KEY1 = "行前行程计划的展现量";
	public static final String JOURNEY_DETAIL_PAGE_KEY2 = "行前行程计划调整行程的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY3 = "行前行程计划详情概览的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY4 = "推荐酒店的展现量";
	public static final String JOURNEY_DETAIL_PAGE_KEY5 = "推荐酒店的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY6 = "推荐酒店地图的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY7 = "推荐餐馆的展现量";
	public static final String JOURNEY_DETAIL_PAGE_KEY8 = "推荐餐馆的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY9 = "推荐餐馆地图的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY10 = "目录点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY11 = "目录展开后景点切换的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY12 = "市内交通的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY13 = "设置出行时间的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY14 = "行中行程计划的展现量";
	public static final String JOURNEY_DETAIL_PAGE_KEY15 = "行中行程计划调整行程的点击量";
	public static final String JOURNEY_DETAIL_PAGE_KEY16 = "行中行程计划详情概览的点击量";
	
	// 行程折扣模块统计
	public static final String JOURNEY_DETAIL_PAGE_V550_KEY1 = "行程折扣模块展现量";
	/**
	 * The V550 itinerary-discount block has an impression (KEY1) and a click (KEY2). KEY3 counts
	 * map clicks inside the contents panel opened by JOURNEY_DETAIL_PAGE_KEY10.
	 */
	public static final String JOURNEY_DETAIL_PAGE_V550_KEY2 = "行程折扣模块点击量";
	public static final String JOURNEY_DETAIL_PAGE_V550_KEY3 = "目录中地图点击量";
	
	//推送统计 
	public static final String PUSH_PAGE = "push_page";
	/**
	 * Both push labels are only a %s plus a fixed suffix. String.format(PUSH_KEY2, "abc") yields
	 * "abc点击量". A null argument is rendered by %s as the text "null", giving "null点击量".
	 */
	public static final String PUSH_KEY1 = "%s展现量";
	public static final String PUSH_KEY2 = "%s点击量";
	
	//电子票
	public static final String ENTRANCE_TICKET_PAGE = "entrance_ticket_page";
	/**
	 * Electronic ticket screen. KEY1 is the page impression count, KEY2 a booking click, and KEY3
	 * and KEY4 the impression and booking click of the booking-notes page.
	 */
	public static final String ENTRANCE_TICKET_PAGE_KEY1 = "页面展现量";
	public static final String ENTRANCE_TICKET_PAGE_KEY2 = "预订点击量";
	public static final String ENTRANCE_TICKET_PAGE_KEY3 = "预订须知展现量";
	public static final String ENTRANCE_TICKET_PAGE_KEY4 = "预订须知页预订点击量";
	
	//核销码详情页
	public static final String ORDER_DETAIL_PAGE = "order_detail_page";
	/**
	 * Paid-order detail page actions. The parenthetical in KEY4 is part of the label text, not a
	 * Formatter element.
	 */
	public static final String ORDER_DETAIL_PAGE_KEY1 = "已支付详情页面展现量";
	public static final String ORDER_DETAIL_PAGE_KEY2 = "联系客服点击量";
	public static final String ORDER_DETAIL_PAGE_KEY3 = "取消订单点击量";
	public static final String ORDER_DETAIL_PAGE_KEY4 = "重发入园凭证点击量（直销有）";
	public static final String ORDER_DETAIL_PAGE_KEY5 = "申请退款点击量";
	public static final String ORDER_DETAIL_PAGE_KEY6 = "立即支付点击量";
	public static final String ORDER_DETAIL_PAGE_KEY7 = "返回按键点击量";
	
	//创建订单成功页面
	public static final String ORDER_DONE_PAGE = "order_done_page";
	/**
	 * KEY3 and KEY4 split order-result impressions for users who are not logged in into success
	 * and failure. KEY5 counts login clicks from the done page.
	 */
	public static final String ORDER_DONE_PAGE_KEY1 = "查看详情点击量";
	public static final String ORDER_DONE_PAGE_KEY2 = "返回点击量";
	public static final String ORDER_DONE_PAGE_KEY3 = "未登录用户订单成功页面展现量";
	public static final String ORDER_DONE_PAGE_KEY4 = "未登录用户订单失败页面展现量";
	public static final String ORDER_DONE_PAGE_KEY5 = "订单完成页面登录点击量";
	
	//填写页
	public static final String MAKE_ORDER_PAGE = "make_order_page";
	/**
	 * KEY1 names a stay duration rather than a count, as does ORDER_CONFIRM_PAGE_KEY3. KEY2 uses a
	 * full-width plus sign while KEY3 uses an ASCII hyphen, so a text search for '+' will not find
	 * KEY2.
	 */
	public static final String MAKE_ORDER_PAGE_KEY1 = "填写页面停留时长";
	public static final String MAKE_ORDER_PAGE_KEY2 = "票数＋点击量";
	public static final String MAKE_ORDER_PAGE_KEY3 = "票数-点击量";
	public static final String MAKE_ORDER_PAGE_KEY4 = "日期点击量";
	public static final String MAKE_ORDER_PAGE_KEY5 = "返回按键点击量";
	public static final String MAKE_ORDER_PAGE_KEY6 = "提交订单点击量";
	public static final String MAKE_ORDER_PAGE_KEY7 = "手机号点击量";
	public static final String MAKE_ORDER_PAGE_KEY8 = "身份证号点击量";
	
	//订单确认页
	public static final String ORDER_CONFIRM_PAGE = "order_confirm_page";
	/**
	 * Order confirmation. KEY1 is the pay-now click, KEY2 the back click and KEY3 the time spent
	 * on the page.
	 */
	public static final String ORDER_CONFIRM_PAGE_KEY1 = "立即支付点击量";
	public static final String ORDER_CONFIRM_PAGE_KEY2 = "返回点击量";
	public static final String ORDER_CONFIRM_PAGE_KEY3 = "当页停留时长";
	
	//订单列表页
	public static final String ORDER_LIST_PAGE = "order_list_page";
	public static final String ORDER_LIST_PAGE_KEY1 = "订单列表页面PV";
	public static final String ORDER_LIST_PAGE_KEY2 = "返回按键点击量";
	public static final String ORDER_LIST_PAGE_KEY3 = "订单查询tab点击量";
	public static final String ORDER_LIST_PAGE_KEY4 = "查询点击量";
	/**
	 * The angle brackets in KEY5 are ordinary characters in the label. KEY5 and KEY6 pair a click
	 * on the empty-result prompt with that prompt's impressions.
	 */
	public static final String ORDER_LIST_PAGE_KEY5 = "无订单结果<现在去预定>点击量";
	public static final String ORDER_LIST_PAGE_KEY6 = "无订单结果展现量";
	public static final String ORDER_LIST_PAGE_KEY7 = "头部登录展现量";
	public static final String ORDER_LIST_PAGE_KEY8 = "头部登录点击量";
	public static final String ORDER_LIST_PAGE_KEY9 = "更换号码点击量";
	
	
	//门票订单页
	public static final String TRAVEL_TICKET_ORDER_PAGE = "ticket_order_page";
	/**
	 * Ticket orders. KEY1 is list page views and KEY2 is detail page views.
	 */
	public static final String TRAVEL_TICKET_ORDER_PAGE_KEY1 = "门票订单列表pv";
	public static final String TRAVEL_TICKET_ORDER_PAGE_KEY2 = "门票订单详情pv";
	
	//行程门票页
	public static final String TRAVEL_PLAN_TICKET_PAGE = "plan_ticket_page";
	/**
	 * Plan tickets. KEY1 is the all-tickets page views and KEY2 the ticket clicks on it.
	 * TRAVEL_PLAN_HOTEL_PAGE below has the same shape for hotels.
	 */
	public static final String TRAVEL_PLAN_TICKET_PAGE_KEY1 = "全部行程门票页pv";
	public static final String TRAVEL_PLAN_TICKET_PAGE_KEY2 = "行程门票页门票点击量";
	
	//行程酒店页
	public static final String TRAVEL_PLAN_HOTEL_PAGE = "plan_hotel_page";
	public static final String TRAVEL_PLAN_HOTEL_PAGE_KEY1 = "全部行程酒店页pv";
	public static final String TRAVEL_PLAN_HOTEL_PAGE_KEY2 = "行程酒店页酒店点击量";
	
	//行程图片设置页
	public static final String TRAVEL_PLAN_IMG_SETTING_PAGE = "plan_img_setting_page";
	public static final String TRAVEL_PLAN_IMG_SETTING_PAGE_KEY1 = "行程图片设置页pv";
	/**
	 * KEY2 to KEY4 count how many users chose each plan-image display setting: always, Wi-Fi only,
	 * or never.
	 */
	public static final String TRAVEL_PLAN_IMG_SETTING_PAGE_KEY2 = "总是显示设置人数";
	public static final String TRAVEL_PLAN_IMG_SETTING_PAGE_KEY3 = "仅在wifi设置人数";
	public static final String TRAVEL_PLAN_IMG_SETTING_PAGE_KEY4 = "不显示设置人数";
	
	//行程计划详情页
	public static final String TRAVEL_PLAN_PAGE = "travel_plan_page";
	/**
	 * Consultant and non-consultant plan pages each have an impression and a copy-plan click
	 * (KEY1/KEY2 and KEY3/KEY4). KEY5 and KEY6 split what happens after a successful copy into
	 * view-now or stay-on-page.
	 */
	public static final String TRAVEL_PLAN_PAGE_KEY1 = "咨询师行程详情页展现量";
	public static final String TRAVEL_PLAN_PAGE_KEY2 = "咨询师行程详情页复制行程点击量";
	public static final String TRAVEL_PLAN_PAGE_KEY3 = "非咨询师行程详情页展现量";
	public static final String TRAVEL_PLAN_PAGE_KEY4 = "非咨询师行程详情页复制行程点击量";
	public static final String TRAVEL_PLAN_PAGE_KEY5 = "复制行程成功后点击“立即查看”量";
	public static final String TRAVEL_PLAN_PAGE_KEY6 = "复制行程成功后点击“留在此页”量";
	
	//应用更新
	public static final String APP_UPDATE = "app_update";
	/**
	 * KEY1 to KEY3 are impressions of the smart-download, smart-update and combined prompts. KEY4
	 * and KEY5 are the matching clicks for the first two, and KEY6 counts direct-update clicks.
	 */
	public static final String APP_UPDATE_KEY1 = "智能下载展现量";
	public static final String APP_UPDATE_KEY2 = "智能更新展现量";
	public static final String APP_UPDATE_KEY3 = "智能下载更新展现量";
	public static final String APP_UPDATE_KEY4 = "智能下载点击量";
	public static final String APP_UPDATE_KEY5 = "智能更新点击量";
	public static final String APP_UPDATE_KEY6 = "直接更新点击量";
	
	//动态专题
	public static final String DYNAMIC_TOPIC_PAGE = "dynamic_topic_page";
	/**
	 * KEY1 and KEY2 are the home-banner impression and click for a dynamic topic. KEY3 and KEY4
	 * are the topic page's content impression and click.
	 */
	public static final String DYNAMIC_TOPIC_PAGE_KEY1 = "首页动态专题banner展现量";
	public static final String DYNAMIC_TOPIC_PAGE_KEY2 = "首页动态专题banner点击量";
	public static final String DYNAMIC_TOPIC_PAGE_KEY3 = "专题页内容页展现量";
	public static final String DYNAMIC_TOPIC_PAGE_KEY4 = "专题页内容点击量";
	
	//我的附近
	public static final String MY_NEAR_PAGE = "my_near_page";
	/**
	 * Nearby-places tabs. KEY1 to KEY4 are tab impressions for sights, restaurants, hotels and
	 * entertainment, and KEY5 counts switches to map mode.
	 */
	public static final String MY_NEAR_PAGE_KEY1 = "景点TAB展现量";
	public static final String MY_NEAR_PAGE_KEY2 = "餐馆TAB展现量";
	public static final String MY_NEAR_PAGE_KEY3 = "酒店TAB展现量";
	public static final String MY_NEAR_PAGE_KEY4 = "娱乐TAB展现量";
	public static final String MY_NEAR_PAGE_KEY5 = "地图模式点击量";
	
	//离线包下载
	public static final String OFFLINE_PACKAGE_PAGE = "offline_package_page";
	/**
	 * Offline package storage choice. KEY1 is how often the location dialog is shown. KEY2 and
	 * KEY3 split picks between internal storage and the SD card, and KEY4 counts location
	 * settings.
	 */
	public static final String OFFLINE_PACKAGE_PAGE_KEY1 = "下载选择位置弹出框展现量PV";
	public static final String OFFLINE_PACKAGE_PAGE_KEY2 = "下载到内存卡选择量";
	public static final String OFFLINE_PACKAGE_PAGE_KEY3 = "下载到SD卡选择量";
	public static final String OFFLINE_PACKAGE_PAGE_KEY4 = "下载选择位置设置量";
	
	//精选活动页
	public static final String SPECIAL_EVENTS_PAGE = "special_events_page";
	/**
	 * Special events page. KEY1 and KEY2 are its impression and content clicks, and KEY3 and KEY4
	 * count favourite and share clicks on an event.
	 */
	public static final String SPECIAL_EVENTS_PAGE_KEY1 = "精选活动页展现量";
	public static final String SPECIAL_EVENTS_PAGE_KEY2 = "精选活动页内容点击量";
	public static final String SPECIAL_EVENTS_PAGE_KEY3 = "活动收藏点击量";
	public static final String SPECIAL_EVENTS_PAGE_KEY4 = "活动分享点击量";
}
