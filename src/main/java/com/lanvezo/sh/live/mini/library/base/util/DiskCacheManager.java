/*
 * Provides a per-process string cache on disk under the app cache directory, capped by total bytes
 * and file count with least-recently-used eviction. DiskCacheManager reads and writes text,
 * CacheHeaders parses an optional expiry header at the start of stored text, and LruDiskCache maps
 * keys to files and tracks sizes, counts and access times. put writes the file first and then
 * calls admit, which evicts the oldest files until the new one fits. getString touches the file so
 * it becomes the most recent and deletes it once its header says it has expired.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.content.Context;

import com.lanvezo.sh.live.mini.library.out.BesTVLiveMiniStart;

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

public class DiskCacheManager {

    private LruDiskCache diskCache;
    /**
     * Keyed by the absolute directory path plus "_<pid>", so each process gets its own manager per
     * directory.
     */
    private static Map<String, DiskCacheManager> instances = new HashMap<String, DiskCacheManager>();


    public static DiskCacheManager getDefault() {
        Context context = BesTVLiveMiniStart.getInstance().getAppContext();

        // Uses the application context from the library's start singleton and a fixed subfolder of
        // its cache directory.
        return getInstance(context, "BesTVACache");
    }

    private static DiskCacheManager getInstance(Context context, String cacheName) {
        File file = new File(context.getCacheDir(), cacheName);
        // Caps the cache at 50,000,000 bytes and sets Integer.MAX_VALUE as the count limit.
        return open(file, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    private static DiskCacheManager open(File directory, long maxSize, int maxCount) {
        String pidSuffix = getPidSuffix();
        // Concatenating getAbsoluteFile() yields its path string, which equals getAbsolutePath(),
        // so this lookup key matches the key stored below.
        DiskCacheManager cacheInstance = instances.get(directory.getAbsoluteFile() + pidSuffix);

        if (cacheInstance == null) {
            cacheInstance = new DiskCacheManager(directory, maxSize, maxCount);
            instances.put(directory.getAbsolutePath() + pidSuffix, cacheInstance);
        }

        return cacheInstance;
    }

    private static String getPidSuffix() {
        return "_" + android.os.Process.myPid();
    }


    /**
     * Throws when the directory cannot be created. The LruDiskCache constructor then starts a
     * background scan of files already present.
     */
    private DiskCacheManager(File directory, long maxSize, int maxCount) {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw new RuntimeException("can't make dirs in " + directory.getAbsolutePath());
            }
        }

        this.diskCache = new LruDiskCache(directory, maxSize, maxCount);
    }

    public String getString(String key) {
        // touchFile stamps the file and its LRU entry with the current time before the existence
        // check, making a hit the most recently used entry.
        File file = this.diskCache.touchFile(key);

        if (!file.exists()) {
            return null;
        } else {
            BufferedReader bufferedReader = null;

            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String content = "";

                String line;
                // Lines are joined without separators, so line breaks in the stored text are lost
                // on read.
                while ((line = bufferedReader.readLine()) != null) {
                    content = content + line;
                }


                // Text without a valid header counts as unexpired and is returned unchanged. Text
                // with a valid, unexpired header is returned without it. An expired entry falls
                // through to the removal below.
                if (!CacheHeaders.isStringExpired(content)) {
                    String data = CacheHeaders.stripHeader(content);

                    return data;
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                // A read error returns null without removing the entry.
                return null;
            } finally {
                if (bufferedReader != null)
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

            // expired entries are removed
            this.remove(key);
            return null;
        }
    }


    public void put(String key, String data) {
        // An existing file for the key is deleted first through removeKey, so its size and count
        // are subtracted before the new file is admitted. The data is written as given, and no
        // expiry header is added here.
        File file = this.diskCache.fileForKey(key);
        if (file.exists()) {
            this.diskCache.removeKey(key);
        }
        BufferedWriter bufferedWriter = null;

        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file), 1024);
            bufferedWriter.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null)
                try {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            // admit runs in finally, so it also runs after a failed write and accounts for
            // whatever size the file has.
            this.diskCache.admit(file);
        }
    }

    public boolean remove(String key) {
        return this.diskCache.removeKey(key);
    }


    /**
     * Header layout: 13 characters of a zero-padded time in milliseconds, '-' at index 13, a
     * lifetime in seconds, one space, then the payload. Example: "0000000001000-60 hello" has time
     * 1000 ms, lifetime 60 s and payload "hello".
     */
    private static class CacheHeaders {

        private static String[] splitHeader(byte[] data) {
            if (isHeaderValid(data)) {
                // Bytes 0 to 12 are the time, and bytes 14 up to the first space are the seconds.
                byte[] a = copyRange(data, 0, 13);
                String dateStr = new String(a);
                byte[] b = copyRange(data, 14, indexOfByte(data, ' '));
                String secondStr = new String(b);

                return new String[]{dateStr, secondStr};
            } else {
                return null;
            }
        }


        private static boolean isHeaderValid(byte[] data) {
            // Needs more than 15 bytes, '-' at index 13, and a first space after index 14, so at
            // least one seconds digit is present.
            return (data != null) && (data.length > 15) && (data[13] == '-') && (indexOfByte(data, ' ') > 14);
        }

        private static byte[] copyRange(byte[] data, int start, int end) {
            // end before start throws. When end runs past the data, only the available bytes are
            // copied and the rest stay zero.
            int len = end - start;
            if (len < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            } else {
                byte[] copy = new byte[len];
                System.arraycopy(data, start, copy, 0, Math.min(data.length - start, len));

                return copy;
            }
        }

        private static int indexOfByte(byte[] data, char c) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == c)
                    return i;
            }

            return -1;
        }

        private static String stripHeader(String str) {
            if ((str != null) && isHeaderValid(str.getBytes())) {
                // The payload starts after the first space, since the header itself holds no
                // spaces.
                int index = str.indexOf(' ');
                return str.substring(index + 1, str.length());
            }
            return str;
        }

        private static boolean isStringExpired(String str) {
            return isExpired(str.getBytes());
        }

        private static boolean isExpired(byte[] data) {
            String[] strArray = splitHeader(data);
            if (strArray != null && strArray.length == 2) {
                String dateStr = strArray[0];
                String secondStr = strArray[1];
                // Leading zeros are dropped before parsing. Example: "0000000001000" becomes 1000,
                // and with 60 seconds the entry counts as expired once the clock passes 61000 ms.
                while (dateStr.startsWith("0"))
                    dateStr = dateStr.substring(1, dateStr.length());
                long modify = Long.valueOf(dateStr);
                long time = Long.valueOf(secondStr);

                if (System.currentTimeMillis() > (modify + time * 1000)) {
                    return true;
                }
            }

            return false;
        }


    }


    /**
     * Keeps totalSize and fileCount in atomics because the background scan writes them from
     * another thread. fileTimes is the in-memory LRU order that eviction reads.
     */
    public class LruDiskCache {

        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        protected File directory;
        private final long maxSize;
        private final int maxCount;

        /**
         * A synchronized map; iterating over it still needs the map's own lock, which evictOldest
         * takes.
         */
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        private LruDiskCache(File directory, long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            this.loadExistingFiles();
        }

        private File touchFile(String key) {
            File file = this.fileForKey(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now.longValue());
            this.fileTimes.put(file, now);

            return file;
        }

        /**
         * Scans on a new thread so construction does not block. The counters start at zero and are
         * set in one step when the scan ends, and each file's time is seeded from its
         * lastModified.
         */
        private void loadExistingFiles() {
            (new Thread(new Runnable() {
                public void run() {
                    int dirSize = 0;
                    int dirFileCount = 0;
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            dirSize = (int) ((long) dirSize + fileSize(f));
                            ++dirFileCount;
                            fileTimes.put(f, Long.valueOf(f.lastModified()));
                        }

                        totalSize.set((long) dirSize);
                        fileCount.set(dirFileCount);
                    }

                }

            })).start();
        }

        private void admit(File file) {
            int curFileCount = this.fileCount.get();
            // First evicts until one more file fits the count limit, each eviction lowering the
            // count by one, then counts the new file.
            while (curFileCount + 1 > maxCount) {
                long freedSize = this.evictOldest();
                this.totalSize.addAndGet(-freedSize);
                curFileCount = this.fileCount.addAndGet(-1);
            }

            this.fileCount.addAndGet(1);

            long fileSize = this.fileSize(file);
            long curTotalSize = this.totalSize.get();
            // Then evicts until the new size fits. Example: maxSize 100, total 90, new file 20:
            // evicting an oldest file of 15 leaves 75, and 75 + 20 = 95 ≤ 100, so the total
            // becomes 95.
            while (curTotalSize + fileSize > maxSize) {
                long deletedFileSize = this.evictOldest();
                curTotalSize = this.totalSize.addAndGet(-deletedFileSize);
            }
            this.totalSize.addAndGet(fileSize);

            Long now = System.currentTimeMillis();
            file.setLastModified(now.longValue());
            this.fileTimes.put(file, now);
        }

        /**
         * Scans every entry linearly for the smallest time and deletes that file. The entry is
         * dropped when the file was deleted or is already gone. The size is measured before
         * deletion, and File.length returns 0 for a missing file. Callers adjust the counters.
         */
        private long evictOldest() {
            if (this.fileTimes.isEmpty()) {
                return 0L;
            } else {
                Set<Map.Entry<File, Long>> entrySet = this.fileTimes.entrySet();
                File oldestFile = null;
                Long oldestTime = null;
                synchronized (fileTimes) {
                    for (Map.Entry<File, Long> entry : entrySet) {
                        if (oldestFile == null) {
                            oldestFile = entry.getKey();
                            oldestTime = entry.getValue();
                        } else {
                            Long time = entry.getValue();
                            if (time < oldestTime) {
                                oldestTime = time;
                                oldestFile = entry.getKey();
                            }
                        }
                    }
                }
                long fileSize = this.fileSize(oldestFile);

                if (oldestFile.delete() || !oldestFile.exists()) {
                    this.fileTimes.remove(oldestFile);
                }

                return fileSize;
            }
        }

        private long fileSize(File file) {
            return file.length();
        }

        /**
         * Recreates the directory if it was removed. The file name is the decimal key.hashCode(),
         * so two keys with equal hash codes map to the same file.
         */
        private File fileForKey(String key) {
            if (!this.directory.exists()) {
                this.directory.mkdirs();
            }

            return new File(this.directory, key.hashCode() + "");
        }

        private boolean removeKey(String key) {
            File file = this.fileForKey(key);
            long size = this.fileSize(file);
            boolean deleted = file.delete();
            // The counters change only when the delete succeeded, but the LRU entry is dropped in
            // every case.
            if (deleted) {
                this.totalSize.addAndGet(-size);
                this.fileCount.addAndGet(-1);
            }
            this.fileTimes.remove(file);

            return deleted;
        }
    }
}
