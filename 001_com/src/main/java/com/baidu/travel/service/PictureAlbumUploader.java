/*
 * Holds one album's publish state across threads: ptid and status are volatile, and pendingTasks
 * is copy-on-write so it can be iterated while tasks are added or removed.
 */
package com.baidu.travel.service;

import com.baidu.travel.model.PictureAlbum;
import com.baidu.travel.service.PictureAlbumPublishService.UploadStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个合辑的发布任务：合辑、当前状态及待执行的子任务
 */
class PictureAlbumUploader {

	volatile String ptid;
	volatile UploadStatus status;
	PictureAlbum pictureAlbum;
	final List<SingleTask> pendingTasks = new CopyOnWriteArrayList<SingleTask>();

	PictureAlbumUploader(String ptid) {
		this.ptid = ptid;
	}
}
