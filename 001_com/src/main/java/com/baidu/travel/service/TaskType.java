/*
 * The four publish steps, with PUBLISH last.
 */
package com.baidu.travel.service;

/**
 * 合辑发布流程中的任务类型，用于生成任务ID
 */
enum TaskType {
	CREATE, UPLOAD, DELETEPHOTO, PUBLISH
}
