/*
 * Static helpers that report whether external storage is mounted and how much space is free, and
 * that build app folders for images and web cache. Each image path goes through
 * getImageParentPath. When storage is mounted it uses a folder under the app's external files dir;
 * otherwise it uses a folder at the filesystem root. Folder-returning methods create the folder
 * when it is missing.
 */
package com.brilavia.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.brilavia.R;

import java.io.File;

 public class SDCardUtils {

    /**
     * Throwing here stops instances from being made, even through reflection.
     */
    private SDCardUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

         /**
         * 判断SDCard是否可用
         * @return
         */
        public static boolean isSDCardEnable() {
            // Only MEDIA_MOUNTED counts as available, so storage mounted read-only gives false.
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        }

        /**
         * 获取SD卡路径
         * @return
         */
        public static String getSDCardPath() {
            // The trailing separator matters: getFreeBytes uses this string as a prefix test on
            // the paths it is given.
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator;
        }

        /**
         * 获取SD卡的空间大小，返回byte
         * @return
         */
        public static long getSDCardAllSize() {
            if (isSDCardEnable()) {
                // Despite its name, this returns usable free space rather than total size:
                // (available blocks − 4) × block size. For example, 1000 available blocks of 4096
                // bytes give 996 × 4096 = 4,079,616 bytes. Unmounted storage gives 0, and fewer
                // than 4 free blocks give a negative number.
                StatFs stat = new StatFs(getSDCardPath());
                // 获取空闲的数据块的数量
                long availableBlocks = (long) stat.getAvailableBlocks() - 4;
                // 获取单个数据块的大小（byte）
                long blockSize = stat.getBlockSize();
                return blockSize * availableBlocks;
            }
            return 0;
        }

        /**
         * Chooses which volume to measure from the path prefix. A path that starts with the
         * external storage root uses that volume; any other path uses the data directory. The same
         * reserve of 4 blocks is taken off. A null path throws.
         */
        public static long getFreeBytes(String filePath){
                long result;
        // 如果是SD卡的下的路径，则获取SD卡可用容量
        if (filePath.startsWith(getSDCardPath())) {
            filePath = getSDCardPath();
        } else {// 如果是内部存储的路径，则获取内存存储的可用容量
                filePath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs stat = new StatFs(filePath);
        long availableBlocks = (long) stat.getAvailableBlocks() - 4;
        result = stat.getBlockSize() * availableBlocks;
        return result;
        }

        /**
         * 获取系统存储路径
         *
         * @return
         */
        public static String getRootDirectoryPath() {
            return Environment.getRootDirectory().getAbsolutePath();
        }

        /**
         * 应用外部文件存放的路径
         * @return
         */
        public static String getExternalFilesDirPath(Context ctx,String url){
            // getExternalFilesDir can return null when shared storage is not available; the
            // callers in this class call this only after isSDCardEnable returns true.
            return ctx.getExternalFilesDir(url).getPath();
        }
        /**
         * 图片存放父路径
         * @param ctx
         * @return
         */
        public static String getImageParentPath(Context ctx,String dirUrl){
            StringBuilder parentPath = new StringBuilder();
            // The mounted branch gives <external files>/H5-HCS/unif/<dirUrl>, while the fallback
            // gives /H5demo/unif/<dirUrl> from the filesystem root, so the folder names differ
            // between the two branches.
            if(isSDCardEnable()){
                parentPath.append(getExternalFilesDirPath(ctx, "H5-HCS")).append(File.separator)
                        .append("unif").append(File.separator).append(dirUrl);
            }else{
                parentPath.append(File.separator).append("H5demo").append(File.separator)
                        .append("unif").append(File.separator).append(dirUrl);
            }

            File file = new File(parentPath.toString());
            if(!file.exists()){
                // mkdirs creates any missing parent folders; its result is ignored, and the path
                // is returned even if it could not be created.
                file.mkdirs();
            }
            return parentPath.toString();
        }


        /**
         * 图片存放绝对路径
         * @param ctx
         * @return
         */
        public static String getImagePath(Context ctx,String imgPath){
            StringBuilder imagePath = new StringBuilder();
            // For example, "a.jpg" becomes <parent>/unif/media/a.jpg, and the media folder is
            // created if it is missing.
            imagePath.append(getImageParentPath(ctx,"media"))
                    .append(File.separator).append(imgPath);
            return imagePath.toString();
        }

        /**
         * 图片缓存路径
         * @param ctx
         * @param imgPath
         * @return
         */
        public static String getImageTempPath(Context ctx,String imgPath){
            StringBuilder imagePath = new StringBuilder();
            // This matches getImagePath but uses the media_temp folder, which getLocalImgPath and
            // getImgPath also use.
            imagePath.append(getImageParentPath(ctx,"media_temp"))
                .append(File.separator).append(imgPath);
            return imagePath.toString();
        }


        /**
         * 删除指定文件夹下所有文件
         * @param file 文件或文件夹
         */
        public static void deleteFile(File file){
            // Files and directories are deleted. A non-empty directory has its contents cleared
            // first, and then the directory itself is deleted.
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if(file.isDirectory()){
                    File[] childFile = file.listFiles();
                    // A null result from listFiles, such as on an I/O error, is treated like an
                    // empty folder; the delete then does nothing if the folder still has contents.
                    if (childFile == null || childFile.length == 0) {
                        file.delete();
                    }else{
                        for (File f : childFile) {
                            // Each child is removed first, depth-first, so that the delete of the
                            // parent folder can succeed.
                            deleteFile(f);

                        }
                        file.delete();
                    }
                }
            }
        }

    /**
     * 获取图片缓存路径
     * @param ctx
     * @return
     */
    public static String getLocalImgPath(Context ctx){
        // The trailing "/" lets callers add a file name directly.
        return getImageParentPath(ctx,"media_temp")+"/";
    }


    /**
     * 获取图片缓存路径
     * @param ctx
     * @param imgName
     * @return
     */
    public static String getImgPath(Context ctx,String imgName){
        StringBuilder imagePath = new StringBuilder();
        // Gives the same result as getImageTempPath.
        imagePath.append(getImageParentPath(ctx,"media_temp"))
                .append(File.separator).append(imgName);
        return imagePath.toString();
    }

    /**
     * 获取上传中图片路径
     * @param ctx
     * @return
     */
    public static String getUploadingImgPath(Context ctx){
        StringBuilder parentPath = new StringBuilder();
        // No separator is added before the resource string, so it must begin with one to name a
        // subfolder of media. This final path is not created here.
        parentPath.append(getImageParentPath(ctx,"media"))
                .append(ctx.getResources().getString(R.string.img_uploading_path));
        return parentPath.toString();
    }


    /**
     * 获取缓存路径
     * @param ctx
     * @return
     */
    public static String getCachePath(Context ctx){
        StringBuilder parentPath = new StringBuilder();
        // Web cache lives under H5demo/webcache with a trailing separator in both branches. Note
        // that the mounted branch here uses H5demo, while the image folders use H5-HCS.
        if(isSDCardEnable()){
            parentPath.append(getExternalFilesDirPath(ctx, "H5demo")).append(File.separator).append("webcache").append(File.separator);
        }else{
            parentPath.append(File.separator).append("H5demo").append(File.separator).append("webcache").append(File.separator);
        }

        File file = new File(parentPath.toString());
        if(!file.exists()){
            file.mkdirs();
        }
        return parentPath.toString();
    }

}
