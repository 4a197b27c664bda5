/*
 * A reference-counted singleton. start and stop change a counter under the instance's lock.
 * destroy clears the static instance only when the counter is zero.
 */
package com.baidu.travel.ui.map;

/**
 * The map engine that the old map screens share (the map SDK itself is set up once by the
 * application). Each screen starts it when it opens, and stops and destroys it when it ends; the
 * shared engine is dropped once no screen has it started.
 */
public class MapEngine {

	private static MapEngine instance;

	private int startCount;

	public static synchronized MapEngine getInstance() {
		if (instance == null) {
			instance = new MapEngine();
		}
		return instance;
	}

	public synchronized void start() {
		startCount++;
	}

	public synchronized void stop() {
		// Extra stops are ignored, so the count never goes below zero.
		if (startCount > 0) {
			startCount--;
		}
	}

	public void destroy() {
		// Uses the class lock, the same one getInstance holds, so getInstance cannot hand out the
		// instance while destroy is clearing it.
		synchronized (MapEngine.class) {
			if (instance == this && startCount == 0) {
				instance = null;
			}
		}
	}
}
