/*
 * Keeps string and JSON-array values as files in one directory per name, with a single shared
 * instance per directory and process, and caps on total bytes and file count enforced by deleting
 * the least recently touched file. put writes the file and passes it to DiskCache.addEntry, which
 * evicts files and updates the counters. getAsString touches the file, reads it, and lets Expiry
 * decide whether a time header has lapsed before stripping it. DiskCache holds the shared state: a
 * synchronized map from file to last access time and atomic byte and file counters, seeded by a
 * background scan that its constructor starts.
 */
package app.cache;

import android.content.Context;
import android.os.Process;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACache {
	/**
	 * Instances are keyed by the directory's absolute path plus an underscore and the process id,
	 * so each process gets its own instance for a given directory.
	 */
	private static Map<String, ACache> instances = new HashMap<>();
	private DiskCache cache;

	/**
	 * Creates the directory when it is absent and throws RuntimeException if that fails, before
	 * the DiskCache scan starts on it.
	 */
	private ACache(File cacheDir, long maxSize, int maxCount) {
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
		}
		this.cache = new DiskCache(cacheDir, maxSize, maxCount);
	}

	public static ACache getInstance(Context ctx) {
		return getNamedInstance(ctx, "ACache");
	}

	/**
	 * Returns null when the file is absent or can't be read, and also when a time header says the
	 * entry has lapsed, in which case the file is deleted. touchFile runs first, so a read counts
	 * as a use and moves the entry back in eviction order. Lines are joined without their line
	 * terminators.
	 */
	public String getAsString(String key) {
		File file = this.cache.touchFile(key);
		if (!file.exists()) {
			return null;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String readString = "";
			String currentLine;
			while ((currentLine = br.readLine()) != null) {
				readString = readString + currentLine;
			}

			// A value with no valid header never expires and comes back whole.
			if (!Expiry.isExpiredString(readString)) {
				return Expiry.stripHeader(readString);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// expired entry: drop it once the reader is closed
		this.remove(key);
		return null;
	}

	public boolean remove(String key) {
		return this.cache.deleteEntry(key);
	}

	public static ACache getNamedInstance(Context ctx, String name) {
		File dir = new File(ctx.getCacheDir(), name);
		// Named caches live under the app cache directory, capped at 50000000 bytes with no
		// practical limit on file count.
		return openInstance(dir, 50000000, Integer.MAX_VALUE);
	}

	public static ACache openInstance(File cacheDir, long maxSize, int maxCount) {
		// getAbsoluteFile() prints the same string as the getAbsolutePath() used when storing, so
		// lookup and store use the same key. A later call with different limits gets the first
		// instance unchanged.
		ACache instance = (ACache) instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
		if (instance == null) {
			instance = new ACache(cacheDir, maxSize, maxCount);
			instances.put(cacheDir.getAbsolutePath() + pidSuffix(), instance);
		}
		return instance;
	}

	private static String pidSuffix() {
		return "_" + Process.myPid();
	}

	/**
	 * The earlier entry is deleted first, so its bytes and count are subtracted before the new
	 * file is measured. addEntry sits in finally and runs even when the write fails. The value is
	 * written as given, with no time header, so it never expires.
	 */
	public void put(String key, String value) {
		this.cache.deleteEntry(key);
		File file = this.cache.getFile(key);
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(file), 1024);
			out.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			this.cache.addEntry(file);
		}
	}

	public void put(String key, JsonArray value) {
		this.put(key, value.toString());
	}

	/**
	 * A missing entry, malformed text, or JSON that is not an array all end in the catch and
	 * return null.
	 */
	public JsonArray getAsJsonArray(String key) {
		String JSONString = this.getAsString(key);
		try {
			JsonParser parser = new JsonParser();
			return parser.parse(JSONString).getAsJsonArray();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Header layout: bytes 0 to 12 hold the creation time in milliseconds and byte 13 must equal
	 * 45. The lifetime in seconds runs from byte 14 up to the first space, and the payload follows
	 * that space.
	 */
	private static class Expiry {
		private static boolean isExpired(byte data[]) {
			String[] pieces = parseHeader(data);
			if (pieces != null && pieces.length == 2) {
				String timeString;
				for (timeString = pieces[0]; timeString.startsWith("0"); timeString = timeString.substring(1, timeString.length())) {
				}

				long created = Long.valueOf(timeString).longValue();
				long expires = Long.valueOf(pieces[1]).longValue();
				// For example, created 1000000000000 with a lifetime of 60 lapses once now passes
				// 1000000060000.
				return System.currentTimeMillis() > created + expires * 1000L;
			} else {
				return false;
			}
		}

		private static boolean isExpiredString(String inputString) {
			return isExpired(inputString.getBytes());
		}

		private static String[] parseHeader(byte raw[]) {
			if (hasValidHeader(raw)) {
				byte createTime[] = copyRange(raw, 0, 13);
				byte expires[] = copyRange(raw, 14, indexOfByte(raw, ' '));
				return new String[]{
						new String(createTime), new String(expires)};
			} else {
				return null;
			}
		}

		private static boolean hasValidHeader(byte raw[]) {
			// Needs the first space after index 14, so the lifetime field holds at least one byte.
			return raw != null && raw.length > 15 && raw[13] == 45 && indexOfByte(raw, ' ') > 14;
		}

		private static int indexOfByte(byte raw[], char target) {
			for (int i = 0; i < raw.length; i++) {
				if (raw[i] == target) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * Returns end - start bytes; when the source is shorter than end, the tail stays zero.
		 */
		private static byte[] copyRange(byte original[], int start, int end) {
			int originalLength = original.length;
			if (start > end)
				throw new IllegalArgumentException((new StringBuilder()).append(start).append(" > ").append(end).toString());
			byte result[] = new byte[end - start];
			int copyStart = start;
			int copyLength = Math.min(originalLength - copyStart, end - start);
			System.arraycopy(original, copyStart, result, 0, copyLength);
			return result;
		}

		private static String stripHeader(String inputString) {
			if (inputString != null && hasValidHeader(inputString.getBytes())) {
				int length = inputString.length();
				int headerLength = inputString.indexOf(' ');
				String strippedString = inputString.substring(headerLength + 1, length);
				return strippedString;
			} else {
				return inputString;
			}
		}
	}

	/**
	 * timestamps maps each known file to its last write or read time and drives eviction, while
	 * totalSize and count track the bytes and files on disk.
	 */
	public class DiskCache {
		private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<>());
		protected File directory;
		private final long maxSize;
		private final int maxCount;
		private final AtomicLong totalSize;
		private final AtomicInteger count;

		private DiskCache(File directory, long maxSize, int maxCount) {
			this.directory = directory;
			this.maxSize = maxSize;
			this.maxCount = maxCount;
			this.totalSize = new AtomicLong();
			this.count = new AtomicInteger();
			this.initializeSize();
		}

		private boolean deleteEntry(String key) {
			File file = this.getFile(key);
			long size = this.getFileSize(file);
			boolean deleted = file.delete();
			// Counters drop only when the file was tracked and was really deleted, so removing an
			// unknown key leaves the totals untouched.
			if (this.timestamps.remove(file) != null && deleted) {
				this.totalSize.addAndGet(-size);
				this.count.addAndGet(-1);
			}
			return deleted;
		}

		private void initializeSize() {
			// The scan runs on its own thread. The counters start at zero and the scan's totals
			// are merged into them when it finishes.
			Thread calcTotalSize = new Thread(new Runnable() {
				public void run() {
					int tatalSize = 0;
					int count = 0;
					long sizeBefore = DiskCache.this.totalSize.get();
					int countBefore = DiskCache.this.count.get();
					File[] cachedFiles = DiskCache.this.directory.listFiles();
					if (cachedFiles != null) { // 方法排查到的文件若为空，说明文件夹不存在或读取有误
						for (File cachedFile : cachedFiles) {
							tatalSize = (int) (tatalSize + DiskCache.this.getFileSize(cachedFile));
							++count;
							DiskCache.this.timestamps.put(cachedFile, cachedFile.lastModified());
						}
						// Adding the scan total minus the value seen at the start keeps changes
						// made while the scan ran: a scan of 500 that started at 0, with 120 added
						// meanwhile, ends at 620.
						DiskCache.this.totalSize.addAndGet(tatalSize - sizeBefore);
						DiskCache.this.count.addAndGet(count - countBefore);
					}
				}
			});
			calcTotalSize.start();
		}

		private void addEntry(File file) {
			// Makes room by count first: while one more file would exceed maxCount, the oldest
			// file is evicted and count drops by one.
			for (long key = this.count.get(); key + 1L > this.maxCount; key = this.count.addAndGet(-1)) {
				long freedSize = this.evictOldest();
				this.totalSize.addAndGet(-freedSize);
			}

			this.count.addAndGet(1);
			long entryFileSize = this.getFileSize(file);
			long freedSize;
			// Then by size: with maxSize 50000000, a total of 49990000 and a 20000-byte file,
			// files are evicted oldest first until the total plus 20000 fits. The new file enters
			// timestamps only after this, so this loop does not pick it.
			for (long newTotalSize = this.totalSize.get(); newTotalSize + entryFileSize > this.maxSize; newTotalSize = this.totalSize.addAndGet(-freedSize)) {
				freedSize = this.evictOldest();
			}

			this.totalSize.addAndGet(entryFileSize);
			Long t = System.currentTimeMillis();
			file.setLastModified(t.longValue());
			this.timestamps.put(file, t);
		}

		private File touchFile(String key) {
			File file = this.getFile(key);
			Long t = System.currentTimeMillis();
			file.setLastModified(t.longValue());
			this.timestamps.put(file, t);
			return file;
		}

		private long getFileSize(File file) {
			return file.length();
		}

		private File getFile(String key) {
			return new File(this.directory, key);
		}

		/**
		 * Returns 0 when nothing is tracked; otherwise it returns the length of the oldest file,
		 * read before deletion.
		 */
		private long evictOldest() {
			if (this.timestamps.isEmpty()) {
				return 0L;
			}
			Set<Map.Entry<File, Long>> entries = this.timestamps.entrySet();
			File leastRecent;
			// Iterating a synchronizedMap's views requires holding the map's lock. On equal
			// timestamps the first one met is kept.
			synchronized (this.timestamps) {
				leastRecent = null;
				Long leastRecentTimestamp = null;
				for (Map.Entry<File, Long> current : entries) {
					if (leastRecent == null) {
						leastRecent = current.getKey();
						leastRecentTimestamp = current.getValue();
					} else {
						Long t = current.getValue();
						if (t.longValue() < leastRecentTimestamp.longValue()) {
							leastRecent = current.getKey();
							leastRecentTimestamp = t;
						}
					}
				}
			}

			long freedSize = this.getFileSize(leastRecent);
			if (leastRecent != null && (leastRecent.delete() || !leastRecent.exists())) {
				this.timestamps.remove(leastRecent);
			}

			return freedSize;
		}
	}
}
