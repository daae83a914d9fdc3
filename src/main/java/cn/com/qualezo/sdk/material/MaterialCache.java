/*
 * Caches downloaded material files on external storage, with an index from each URL to its local
 * file path. The index is kept in the app-private file "mMraids.fc", one "url|||path" line per
 * entry. Each loadMaterial call first reloads that index, which also drops missing or expired
 * entries and deletes files the index no longer lists. On a hit it returns the cached path. On a
 * miss it downloads the material, writes it to a new file, adds the entry and rewrites the whole
 * index. The static map and the static lock are shared by every caller.
 */
package cn.com.qualezo.sdk.material;

import android.content.Context;

import cn.com.qualezo.sdk.model.HttpResult;
import cn.com.qualezo.sdk.model.MaterialInfo;
import cn.com.qualezo.sdk.util.FilePaths;
import cn.com.qualezo.sdk.util.FileSaver;
import cn.com.qualezo.sdk.util.StringUtil;
import cn.com.qualezo.sdk.common.DeviceUtil;
import cn.com.qualezo.sdk.helper.HttpUtil;
import cn.com.qualezo.sdk.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 素材资源缓存管理器
 *
 */
public final class MaterialCache {

    /**
     * This map is replaced by the freshly loaded index on every loadMaterial call; saveMaterial
     * then adds to it.
     */
    protected static Map pathCache = new HashMap();

    private final static Lock lock = new ReentrantLock();

    protected static MaterialInfo loadMaterial(String url, Context context) {
        String savePath = "";
        MaterialInfo resource = new MaterialInfo();

        // 保护缓存索引的读写
        lock.lock();

        try {
            // Reloading here also deletes stale files, so every lookup prunes the material
            // directory.
            pathCache = loadCacheIndex(context);
            savePath = (String) pathCache.get(url);
        } finally {
            lock.unlock();
        }

        // The path is empty when the URL has no usable entry: it was never stored, its file is
        // gone, or it was filtered as expired.
        if (StringUtil.isEmpty(savePath)) {
            //获取素材数据
            try {
                // The download runs outside the lock; only writing the file and updating the index
                // are guarded.
                HttpResult httpResult = HttpUtil.download(url);
                lock.lock();
                try {
                    savePath = saveMaterial(context, url, httpResult.getBody());
                } finally {
                    lock.unlock();
                }
            } catch (Exception e) {
                // Download errors, empty bodies and write failures all end here and leave savePath
                // empty.
                e.printStackTrace();
                Logger.error(e.getMessage());
            }
        }

        // 若保存失败
        if (StringUtil.isEmpty(savePath)) {
            // saveMaterial returns null when storage is unavailable, so the path set here may be
            // null.
            resource.setPath(savePath);
            resource.setSuccess(false);
            return resource;
        }

        // 若保存成功
        resource.setPath(savePath);
        resource.setSuccess(true);
        return resource;
    }

    /**
     * 存储素材
     */
    private static String saveMaterial(Context context, String url, byte[] bytes)
            throws IOException {

        Logger.info("saveMaterial ");
        File file;

        // Empty input is only logged here; writeToDisk then throws an IOException, the file is
        // deleted and the exception reaches loadMaterial.
        if (bytes==null||bytes.length==0) {
            Logger.error("saveMaterial bytes is empty");
        }

        if (DeviceUtil.isSdCardReady()) {
            File fileDir = new File(FilePaths.materialDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            // Checking again catches a mkdirs call that failed.
            if (!fileDir.exists()) {
                Logger.info("SDCard is not exit or material type is error");
                return null;
            } else {
                String path = "";

                // The file name is the current "yyyyMMddHHmmss" time joined with
                // DeviceUtil.nextId(). On reload, isExpired is given this name.
                file = new File(fileDir,
                        StringUtil.join(DeviceUtil.formatTime("yyyyMMddHHmmss"),
                                String.valueOf(DeviceUtil.nextId())));
                try {
                    if (file.exists())
                    {
                        file.delete();
                    }
                    FileSaver.writeToDisk(bytes, file);
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    Logger.error("downLoadAndSaveImg error:" + e.getMessage());
                    if (file.exists()) {
                        file.delete();
                    }
                    throw e;
                }

                if (!StringUtil.isEmpty(path)) {
                    // Only a written file gets an index entry, and then the whole index file is
                    // rewritten.
                    pathCache.put(url, path);
                    saveCacheIndex(context);
                }
                return path;
            }
        } else {
            return null;
        }
    }

    /**
     * 存储缓存索引
     *
     * @param context
     */
    private static void saveCacheIndex(Context context) {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;

        try {
            // MODE_PRIVATE replaces the existing file, so the map's current entries are the full
            // index.
            fos = context.openFileOutput("mMraids.fc", Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fos);
            for (Object key : pathCache.keySet()) {
                osw.write((String) key);
                osw.write("|||");
                osw.write((String) pathCache.get(key));
                osw.write("\n");
            }

            osw.flush();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (osw != null)
                    osw.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 删除不在缓存映射表中的资源文件
     *
     * @param cache
     */
    private static void deleteStaleFiles(Map cache) {
        try {
            File fileDir = new File(FilePaths.materialDir);

            if (fileDir.exists()) {
                File[] files = fileDir.listFiles();

                // Any file whose absolute path is not a value in the map is removed, including
                // files of entries dropped as expired.
                for (File file : files) {
                    if (!cache.containsValue(file.getAbsolutePath())) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 加载缓存索引
     *
     * @param context
     * @return 缓存映射表；URL --> 文件路径
     */
    private static HashMap loadCacheIndex(Context context) {
        HashMap cache = new HashMap();

        FileInputStream fis = null;
        InputStreamReader isr = null;

        try {
            File file = context.getFileStreamPath("mMraids.fc");

            if (!file.exists()) {
                // The finally block still runs on this return and passes an empty map to
                // deleteStaleFiles, so every file in the material directory is deleted.
                return cache;
            }

            // The buffer is sized from the file's byte length and filled by one read call.
            char[] bytes = new char[(int) file.length()];

            fis = context.openFileInput("mMraids.fc");
            isr = new InputStreamReader(fis);

            isr.read(bytes);

            String[] urls = new String(bytes).split("\n");

            cache.clear();

            int indexOf = 0;
            String url = "";
            String path = "";

            for (String item : urls) {
                indexOf = item.indexOf("|||");

                // The line is split at its first "|||": the URL is what comes before it and the
                // path is everything after it.
                url = item.substring(0, indexOf);
                path = item.substring(indexOf + 3);

                File localFile = new File(path);
                if (localFile.exists() && !DeviceUtil.isExpired(localFile.getName())) {
                    cache.put(url, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }

                // This runs in finally, so cleanup uses whatever entries were loaded even if
                // parsing stopped early.
                deleteStaleFiles(cache);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cache;
    }
}
