package com.gartatra.lanxietrip.guide.utils;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.gartatra.lanxietrip.guide.GuideApplication;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Static-only helpers; the private constructor throws so the class is never instantiated, even by
 * reflection.
 */
public class FileUtils {
    private FileUtils(){
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * 获取Asset目录下文件对应的FileDescriptor
     * */
    public static AssetFileDescriptor getAssetFileDescription(String filename) throws IOException{
        // Depends on the application singleton being set up, so this must not run before it
        // exists.
        AssetManager am = GuideApplication.getApplication().getAssets();
        // openFd only works for assets stored uncompressed in the package; compressed entries make
        // it throw.
        return am.openFd(filename);
    }

    /**
     * 复制或移动文件
     *
     * @param srcFile   源文件
     * @param destFile  目标文件
     * @param isMove    是否移动
     * @return {@code true}: 成功<br>{@code false}: 失败
     */
    public static boolean copyOrMoveFile(File srcFile, File destFile, boolean isMove) {
        if (srcFile == null || destFile == null) return false;
        // 源文件不存在或者不是文件则返回false
        if (!srcFile.exists() || !srcFile.isFile()) return false;
        // 目标文件存在且是文件则返回false
        if (destFile.exists() && destFile.isFile()) return false;
        // Creates any missing parent directories of the destination before the copy is attempted.
        if (!createOrExistsDir(destFile.getParentFile())) return false;
        try {
            // For a move, the source is deleted only after the copy has succeeded; a failed delete
            // makes the result false even though the copy remains.
            return writeFileFromIS(destFile, new FileInputStream(srcFile), false)
                    && !(isMove && !deleteFile(srcFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断目录是否存在，不存在则判断是否创建成功
     *
     * @param file 目录
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsDir(File file) {
        // An existing path that is a plain file counts as failure, not as an existing directory.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    public static File getFileByPath(String filePath) {
        // A null path makes the File constructor throw NullPointerException.
        return new File(filePath);
    }

    /**
     * 判断目录是否存在，不存在则判断是否创建成功
     *
     * @param dirPath 目录路径
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsDir(String dirPath) {
        return createOrExistsDir(getFileByPath(dirPath));
    }

    /**
     * 将输入流写入文件
     *
     * @param filePath    路径
     * @param is          输入流
     * @param append      是否追加在文件末
     * @return {@code true}: 写入成功<br>{@code false}: 写入失败
     */
    public static boolean writeFileFromIS(final String filePath,
                                          final InputStream is,
                                          final boolean append) {
        return writeFileFromIS(getFileByPath(filePath), is, append);
    }

    /**
     * 删除文件
     *
     * @param srcFilePath 文件路径
     * @return {@code true}: 不存在或删除成功<br>{@code false}: 删除失败
     */
    public static boolean deleteFile(String srcFilePath) {
        return deleteFile(getFileByPath(srcFilePath));
    }

    /**
     * 删除文件
     *
     * @param file 文件
     * @return {@code true}: 不存在或删除成功<br>{@code false}: 删除失败
     */
    public static boolean deleteFile(File file) {
        // An absent file counts as success; a directory is never deleted and returns false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * 将输入流写入文件
     *
     * @param file        文件
     * @param is          输入流
     * @param append      是否追加在文件末  true  表示追加  false表示覆盖
     * @return {@code true}: 写入成功<br>{@code false}: 写入失败
     */
    public static boolean writeFileFromIS(final File file,
                                          final InputStream is,
                                          final boolean append) {
        // The target and its parent directories are created first, so a path that is an existing
        // directory fails here.
        if (file == null || is == null || !createOrExistsFile(file)) return false;
        OutputStream os = null;
        try {
            // With append false, any existing content is truncated before the copy begins.
            os = new BufferedOutputStream(new FileOutputStream(file, append));
            byte data[] = new byte[1024];
            int len;
            // Copies in 1 KB chunks until end of stream; an empty stream still yields true and
            // leaves an empty file.
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here, including the caller's input stream, so callers must
            // not reuse it.
            closeIO(is);
            // Closing the buffered stream flushes it; the data was already flushed before true is
            // returned.
            closeIO(os);
        }
    }

    /**
     * 判断是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        // An existing directory at this path returns false.
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            // Returns false if another creator made the file between the exists check and this
            // call.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭IO
     *
     * @param closeable closeable
     */
    public static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Null entries or missing files are skipped quietly; failures to delete are not reported.
     */
    public static void deleteFiles(List<String> deletes) {
        if(deletes != null){
            for (String photoPath : deletes) {
                deleteFile(photoPath);
            }
        }
    }


}
