/*
 * Wraps Universal Image Loader in one eagerly built instance. The constructor builds default
 * display options with a single placeholder image, sizes a memory cache at one eighth of the heap
 * and picks a disk cache folder. It then initialises the library's global ImageLoader with them.
 * The instance is created when the class is first used, so GuideApplication.getApplication() must
 * already return a context by then. The displayImage and loadImage methods only forward to that
 * loader, with the default options or with options from getImageOptions or getRoundeImageOptions.
 */
package com.gartatra.lanxietrip.guide.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import com.gartatra.lanxietrip.guide.GuideApplication;
import com.gartatra.lanxietrip.guide.R;
import com.gartatra.lanxietrip.guide.utils.DLog;
import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

/**
 * 用于异步图片显示或图片加载的管理类
 *
 */
public class ImageLoaderManager {
    private static final String TAG = "ImageLoaderManager";
    /**
     * Folder name appended to the chosen cache root by getCacheDirectory.
     */
    private static final String PICTURE_CACHE_DIR = "picture";//缓存文件目录(在应用程序的cache目录下)

    //当前的实例化对象
    private static ImageLoaderManager imageLoaderManager = new ImageLoaderManager();

    //配置文件
    private DisplayImageOptions defaultOptions;
    //图片管理类
    private ImageLoader imageLoader = null;

    /**
     * Private, so the only instance is the static field built when the class loads.
     */
    private ImageLoaderManager() {
        defaultOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_bg)
                .showImageForEmptyUri(R.mipmap.default_bg).showImageOnFail(R.mipmap.default_bg).cacheInMemory()
                .cacheOnDisc()
                .build();

        // Example: a 64 MB heap limit gives 67108864 / 8 = 8388608 bytes for bitmaps in memory.
        long maxMemory = Runtime.getRuntime().maxMemory(); // 获取应用程序能使用的最大内存
        int memoryCacheSize = (int) (maxMemory / 8);

        //1、初始化图片缓存 方案
        MemoryCacheAware<String, Bitmap> memoryCache = null;
        // Gingerbread is API 9. From that level LruMemoryCache is used and older versions get
        // LRULimitedMemoryCache, both with the same byte limit.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {    //判读SDK版本，创建指定的缓存
            memoryCache = new LruMemoryCache(memoryCacheSize);
        } else {
            memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
        }

        //2、初始化图片缓存 路径
        //定义可移除硬盘缓存
        File cacheDir = getCacheDirectory(GuideApplication.getApplication());
        DLog.i(TAG,"init#cacheDir="+(cacheDir.toString()));

        // The disk cache is capped at 50 × 1024 × 1024 = 52428800 bytes. LIFO makes the most
        // recently queued image load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(GuideApplication.getApplication())
                .threadPriority(Thread.NORM_PRIORITY - 2) //设置线程优先级
                .memoryCache(memoryCache) //设置缓存
                .denyCacheImageMultipleSizesInMemory() //防止缓存加载多种大小得图片
                .discCache(new LimitedDiscCache(cacheDir, 50 * 1024 * 1024) {

                    // The disk limit is counted with this size, each file's length cast to int.
                    @Override
                    protected int getSize(File file) {
                        return (int) file.length();
                    }
                }) //设置本地缓存目录
                .tasksProcessingOrder(QueueProcessingType.LIFO) //设置图片载入/解码任务的排序。默认是FIFO,推荐使用后进先出。
                .build();

        // init configures the library's process-wide instance, and getInstance then returns that
        // same configured loader.
        ImageLoader.getInstance().init(config);//单例
        imageLoader = ImageLoader.getInstance();
    }

    public DisplayImageOptions getDefaultOptions() {
        return defaultOptions;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static ImageLoaderManager getInstance() {
        return imageLoaderManager;
    }

    /**
     * 获取缓存的目录地址
     *
     * @param context
     * @return
     */
    public static File getCacheDirectory(Context context) {
        // External storage is tried first. The internal cache is used when storage is not mounted
        // or the external folder cannot be made.
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = createDir(GuideApplication.getSDcardPath() + File.separator + PICTURE_CACHE_DIR);
        }

        if (appCacheDir == null) {
            // getPath ends without a separator, so the name is joined directly: a cache dir of
            // /data/app/cache yields /data/app/cachepicture. The result is null if this folder
            // cannot be made either.
            appCacheDir = createDir(context.getCacheDir().getPath() + PICTURE_CACHE_DIR);
        }
        return appCacheDir;
    }

    /**
     * Returns the folder if it already exists or mkdirs succeeds. Otherwise it logs and returns
     * null so the caller can fall back.
     */
    private static File createDir(String dir) {
        File appCacheDir = new File(dir);
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            DLog.i(TAG, "createDir# Unable to create external cache directory");
            appCacheDir = null;
        }
        return appCacheDir;
    }


    /**
     * 图片加载--默认选项
     *
     * @param uri       网络图片地址
     * @param imageView 显示View
     */
    public void displayImage(String uri, ImageView imageView) {
        // The shared default options show default_bg for a pending, empty or failed image.
        imageLoader.displayImage(uri, imageView, defaultOptions);
    }

    /**
     * 图片加载--自定义选项
     *
     * @param uri       网络图片地址
     * @param imageView 显示View
     * @param option    配置选项
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions option) {
        imageLoader.displayImage(uri, imageView, option);
    }

    /**
     * 图片加载--加载监听器
     */
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        imageLoader.displayImage(uri, imageView, defaultOptions, listener);
    }

    /**
     * 图片加载--加载监听器+选项
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions option,
                             ImageLoadingListener listener) {
        imageLoader.displayImage(uri, imageView, option, listener);
    }

    /**
     * 加载图片
     *
     * @param uri      图片Uri
     * @param listener 加载监听器
     */
    public void loadImage(String uri, ImageLoadingListener listener) {
        imageLoader.loadImage(uri, listener);
    }

    /**
     * 获取ImageView当前加载图片的Uri
     *
     * @param imageView 显示View
     * @return 当前加载的Uri，没有则为null
     */
    public String getLoadImageUri(ImageView imageView) {
        // Returns the Uri the loader is currently loading into this view, or null when there is
        // none.
        return imageLoader.getLoadingUriForView(imageView);
    }

    /**
     * 默认Options
     *
     * @param pic
     * @return
     */
    public static DisplayImageOptions getImageOptions(int pic) {
        // One placeholder covers stub, empty Uri and failure. RGB_565 stores 2 bytes per pixel
        // instead of ARGB_8888's 4, which halves bitmap memory but drops transparency.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .showStubImage(pic)// 缺省图片
                .showImageForEmptyUri(pic)// 地址为空时的图片
                .showImageOnFail(pic)// 加载失败时的图片
                .cacheInMemory()// 内存缓存
                .cacheOnDisc()// 硬盘中缓存
                .build();
        return defaultOptions;
    }

    /**
     * Options 圆角处理
     *
     * @param pic
     * @return
     */
    public static DisplayImageOptions getRoundeImageOptions(int pic, RoundedBitmapDisplayer roundedBitmapDisplayer) {
        // Same as getImageOptions, plus the given displayer rounds the bitmap's corners when it is
        // shown.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .showStubImage(pic)// 缺省图片
                .showImageForEmptyUri(pic)// 地址为空时的图片
                .showImageOnFail(pic)// 加载失败时的图片
                .displayer(roundedBitmapDisplayer)
                .cacheInMemory()// 内存缓存
                .cacheOnDisc()// 硬盘中缓存
                .build();
        return defaultOptions;
    }

}
