package cn.com.qualezo.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FILE写入工具类
 *
 */
public final class FileSaver {

    /**
     * 向磁盘写入文件，返回文件绝对路径
     *
     * @throws IOException
     *             字节数组为空或写入失败时
     */
    public static String writeToDisk(byte[] bytes, File file) throws IOException {
        // Writes the whole byte array to the given file, replacing its contents, and returns the
        // absolute path. Null or empty input throws an IOException before the file is opened.
        if (bytes == null || bytes.length <= 0)
            throw new IOException("NULL input stream in writeToDisk");

        FileOutputStream fos = new FileOutputStream(file);

        fos.write(bytes);
        fos.flush();
        fos.close();
        return file.getAbsolutePath();
    }

}
