/*
 * Keeps each value in its own file under cacheDir, named by the key's hashCode, and tracks entry
 * count, total bytes and a last-use time per file. put writes the file, then registerFile evicts
 * the least recently used files until the new file fits within maxEntries and maxBytes. get checks
 * the expiry header through FileCacheUtils, deletes expired entries and refreshes the use time of
 * live ones. All bookkeeping is guarded by synchronizing on cacheDir.
 */
package com.baidu.travel.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class FileCache implements Cache {

	private final File cacheDir;
	private final long maxBytes;
	private final long maxEntries;

	private long totalBytes = 0;
	private long entryCount = 0;
	/**
	 * Maps each tracked file to its last write or read time in milliseconds; evictOldest removes
	 * the smallest value, giving least-recently-used order.
	 */
	private final HashMap<File, Long> fileTimes = new HashMap<File, Long>();

	public FileCache(File dir, long maxBytes, long maxEntries) {
		try {
			// A failure here is only logged, so construction always continues with whatever dir
			// was given.
			if (dir == null || (!dir.exists() && !dir.mkdir())) {
				throw new RuntimeException("can't make dirs in "
						+ dir.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cacheDir = dir;
		this.maxBytes = maxBytes;
		this.maxEntries = maxEntries;
		loadExistingFiles();
	}

	private void loadExistingFiles() {
		// Seeds the counters from files left in the directory, using each file's modification time
		// as its use time so eviction order carries over.
		synchronized (cacheDir) {
			File[] files = cacheDir.listFiles();

			if (files != null) {
				long count = 0;
				long bytes = 0;
				File f;

				for (int i = 0; i < files.length; i++) {
					f = files[i];
					if (f != null && f.exists()) {
						count++;
						bytes += fileLength(f);
						fileTimes.put(f, f.lastModified());

					}
				}

				entryCount = count;
				totalBytes = bytes;
			}
		}
	}

	private long fileLength(File f) {
		return f.length();
	}

	public void put(String key, String value) {
		File file = fileFor(key);
		synchronized (cacheDir) {
			// Subtracts the old size and count before overwriting so registerFile can re-add the
			// file without counting it twice.
			if (fileTimes.remove(file) != null) {
				entryCount--;
				totalBytes -= fileLength(file);
			}
		}
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(file));
			out.write(value);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			// Runs in finally, so the file is registered even if the write failed.
			registerFile(file);
		}
	}

	public String get(String key) {
		File file = fileFor(key);
		if (file == null || !file.exists())
			return null;

		String value = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tmpValue = "";
			String temp;
			// readLine drops line terminators, so a multi-line value comes back joined without
			// newlines.
			while ((temp = reader.readLine()) != null) {
				tmpValue += temp;
			}
			if (FileCacheUtils.isNotExpired(tmpValue)) {
				value = FileCacheUtils.stripHeader(tmpValue);
			} else {
				// An expired entry is deleted and null is returned.
				remove(key);
				return value;
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		// Marking the file as just used keeps it out of the next evictions.
		synchronized (cacheDir) {
			long now = System.currentTimeMillis();
			file.setLastModified(now);
			fileTimes.put(file, now);
		}

		return value;
	}

	public boolean remove(String key) {
		boolean result = false;
		File file = fileFor(key);

		if (file != null) {
			long len = fileLength(file);
			result = file.delete();
			if (result) {
				synchronized (cacheDir) {
					fileTimes.remove(file);
					entryCount--;
					totalBytes -= len;
				}
			}
		}

		return result;
	}

	/**
	 * Deletes the file of every entry and resets the bookkeeping.
	 */
	public void clear() {
		synchronized (cacheDir) {
			for (File file : fileTimes.keySet()) {
				file.delete();
			}
			fileTimes.clear();
			entryCount = 0;
			totalBytes = 0;
		}
	}

	private File fileFor(String key) {
		// Keys with the same hashCode map to one file, so one overwrites the other.
		return new File(cacheDir, "" + key.hashCode());
	}

	private void registerFile(File file) {
		synchronized (cacheDir) {
			long flen = fileLength(file);

			// With maxEntries 2 and two entries stored, 2 + 1 > 2 evicts the oldest, then 1 + 1 is
			// not > 2 and the loop ends; if nothing can be deleted the loop stops and the limits
			// may be exceeded.
			while (
				(entryCount + 1 > maxEntries) ||
				(totalBytes + flen > maxBytes)
			){
				boolean deleted = evictOldest();
				if (!deleted) break;

			}
			entryCount++;
			totalBytes += flen;
			Long now = Long.valueOf(System.currentTimeMillis());
			file.setLastModified(now.longValue());
			fileTimes.put(file, now);
		}
	}

	private boolean evictOldest() {
		boolean result = false;

		if (fileTimes.isEmpty()) {
			result = false;
		} else {
			File evict = null;
			Long oldest = null;

			for (Map.Entry<File, Long> entry : fileTimes.entrySet()) {
				if (evict == null) {
					evict = entry.getKey();
					oldest = entry.getValue();
				} else {
					Long t = entry.getValue();

					// Strict comparison keeps the first file seen among equal times, and HashMap
					// order is unspecified, so which tied file goes is arbitrary.
					if (t < oldest) {
						evict = entry.getKey();
						oldest = t;
					}
				}
			}

			long flen = fileLength(evict);
			if (evict.delete()) {
				entryCount -= 1;
				totalBytes -= flen;
				fileTimes.remove(evict);
				result = true;
			}
		}

		return result;
	}

	@Override
	public void release() {
		// do nothing
	}
}
