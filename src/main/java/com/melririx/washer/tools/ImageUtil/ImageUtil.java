/*
 * Loads a bitmap for imageUrl through three tiers: the memory cache, then the file cache, then an
 * HTTP download. Each slower tier that succeeds fills the faster caches. AsnyGetBitmap checks
 * memory on the caller's thread. On a miss it runs the file and network lookups on a new thread.
 * Either way it finishes by calling the abstract OnGetImage, whose flag tells a subclass which
 * thread it is on. imageUrl must be set, by constructor or setter, before the call.
 */
package com.melririx.washer.tools.ImageUtil;

import android.content.Context;
import android.graphics.Bitmap;

abstract public class ImageUtil {
    protected String imageUrl;
    protected Context context;
    protected Bitmap resultBitmap = null;
    ImageGetFromMemoryCache memoryCache;
    ImageGetFromFileCache fileCache;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ImageUtil(Context context) {
        this.context = context;
        // The memory cache comes from getInstance, while each instance constructs its own file
        // cache.
        memoryCache = ImageGetFromMemoryCache.getInstance(context);
        fileCache = new ImageGetFromFileCache();
    }

    public ImageUtil(Context context, String url) {
        this.context = context;
        imageUrl = url;
        memoryCache = ImageGetFromMemoryCache.getInstance(context);
        fileCache = new ImageGetFromFileCache();
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    /**
     * 从内存缓存内获取图片。
     * 如果内存缓存内没有，则会开一条线程从文件缓存或网络上获取，获取完毕之后，调用OnGetImage()。
     */
    public void AsnyGetBitmap() {
        resultBitmap = memoryCache.getBitmapFromCache(imageUrl);
        // A memory hit skips the thread entirely and reports through OnGetImage(false) on the
        // calling thread.
        if (resultBitmap == null) {
            downLoadThread = new Thread(new Runnable() {
                public void run() {
                    if (resultBitmap == null) {
                        resultBitmap = fileCache.getImage(imageUrl);
                        if (resultBitmap == null) {//连在文件中都没有
                            resultBitmap = ImageGetFromHttp.downloadBitmap(imageUrl);
                            if (resultBitmap != null) {
                                // A downloaded bitmap is written to both caches. A null download
                                // leaves both caches untouched.
                                fileCache.saveBitmap(resultBitmap,
                                        imageUrl);
                                memoryCache.addBitmapToCache(imageUrl,
                                        resultBitmap);
                            }
                        } else {//文件中有，加入内存缓存
                            memoryCache.addBitmapToCache(imageUrl,
                                    resultBitmap);
                        }
                    }
                    // Reached whether or not any tier found the image, so resultBitmap may still
                    // be null here.
                    OnGetImage(true);
                }
            });
            downLoadThread.start();
        } else {//内存有直接返回
            OnGetImage(false);
        }
    }

    /**
     * 清空内存缓存。注意：文件缓存依然存在。
     */
    public void clearMemoryCache() {
        memoryCache.clearCache();
    }

    /**
     * 开一条线程从文件缓存或网络上获取图片，并加入内存缓存。
     */
    Thread downLoadThread;

    /**
     * Receives true when called from the background thread and false when called on the caller's
     * thread after a memory hit.
     */
    public abstract void OnGetImage(boolean is_get_from_newthread);
}
