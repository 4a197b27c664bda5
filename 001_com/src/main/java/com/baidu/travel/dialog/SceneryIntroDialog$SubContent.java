package com.baidu.travel.dialog;

/*
 * 详情
 */
class SceneryIntroDialog$SubContent {

	/**
	 * One section of the intro; empty fields are skipped when rendering.
	 */
	String title;
	String content;
	final SceneryIntroDialog owner;

	SceneryIntroDialog$SubContent(SceneryIntroDialog sceneryintrodialog) {
		super();
		owner = sceneryintrodialog;
	}
}
