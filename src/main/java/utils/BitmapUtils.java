/*
 * Loads images through three cache levels, then the network. The first level is an in-memory
 * LruCache limited to an eighth of the maximum heap; the second is a map of soft references that
 * takes whatever the LruCache evicts; the third is files on external storage named by a UUID of
 * the URL. lrubitmap checks these in that order and copies soft-map and disk hits back into the
 * LruCache. On a network fetch it downsamples with decodeSampled, caches the result and writes a
 * JPEG copy to disk. All state is static and shared by every caller.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class BitmapUtils {
    private static String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Second level, keyed like the LruCache. The GC may clear the values, so get() can return
     * null.
     */
    private static HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<>();
    /**
     * Capacity is in bytes: maxMemory / 8, so a 256 MB heap gives 32 MB.
     */
    private static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Weighs a bitmap in bytes (rows × bytes per row) to match the byte capacity; 1000
            // rows of 4000 bytes weigh 4,000,000.
            return bitmap.getHeight() * bitmap.getRowBytes();

        }

        /**
         * 当lruCache里存储了内存的时候回回调下面方法 当内存达到maxsize的时候
         */
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // Only evictions caused by size overflow move the bitmap to the soft map; removals and
            // replacements by put arrive with evicted false and are dropped.
            if (evicted) {
                softCache.put(key, new SoftReference<Bitmap>(oldValue));
            }

        }
    };

    private BitmapUtils() {

    }

    //对图片进行两次采样 参数:转为数据或的图片 一个是宽 一个是高
    public static Bitmap decodeSampled(byte[] bit, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //如果是true则表示只解析图片的边框但是不进行解析
        BitmapFactory.decodeByteArray(bit, 0, bit.length, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        // Doubles until both sides fit: a 4000×3000 image into 500×500 goes 1, 2, 4, 8, which
        // decodes to about 500×375. If the bytes are no image, the bounds pass leaves both sizes
        // at -1, the loop never runs and the decode returns null.
        int sampleSize = 1;
        //每次遍历数据都增加两倍 直到小于某个值跳出
        while (outHeight / sampleSize > height || outWidth / sampleSize > width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.length, options);
        if (bitmap != null) {
            Log.e("TAG", "采样后" + bitmap.getByteCount());
        }
        return bitmap;
    }

    //对bitmap压缩  //将bitmap转为字节数组可以进行二次采样里面的无边贺字节数组压缩,也可以直接加压图片
    public static byte[] compressBitmap(Bitmap bitmap, int size) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, arrayOutputStream);
        byte[] b = arrayOutputStream.toByteArray();
        Log.e("TAG", "bytes" + b.length);
        int quality = 100;
        while (b.length / 1024 > size) {
            arrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, arrayOutputStream);
            //字节数组数据刷新会arrayOutputStream
            quality -= 20;
            b = arrayOutputStream.toByteArray();
            if (quality <= 0) {
                break;
            }
        }
        b = arrayOutputStream.toByteArray();
        Log.e("TAG", "bytes1" + b.length);
        return b;
    }

    //对bitmap进行软引用图片  参数  一个是转为数组的图片 一个是key用来保存轮引用的key
    public static Bitmap softBitmap(Bitmap b, String s) {
        Bitmap bitmap = null;
        if (softCache.containsKey(s)) {
            SoftReference<Bitmap> bitmapSoftReference = softCache.get(s);
            bitmap = bitmapSoftReference.get();
            Log.e("TAG", "从软引用中获取图片");
        } else if (b != null) {
            softCache.put(s, new SoftReference<Bitmap>(b));
            bitmap = softCache.get(s).get();
        }
        return bitmap;
    }

    /** The cache key and file name of an image: a name-based UUID (MD5) of its whole URL. */
    public static String fileName(String url) {
        return UUID.nameUUIDFromBytes(url.getBytes()).toString();
    }

    //对图片进行lru算法对图片进行加载  参数 1、图片的路径  2、imagview要显示的宽度  3、imagview要显示的高度  4、存储图片的file文件
    public static Bitmap lrubitmap(String url, int width, int height, File file) throws IOException {
        //     判断sd卡是否存在
        boolean sdMounted = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdMounted = true;
        }
        //如果文件夹不存在就创建文件夹
        if (!file.exists()) {
            file.mkdirs();

        }
        String key = fileName(url);
        //存储和获取图片的key
        //存储文件的名字就是整个地址的UUID
        Bitmap bitmap = lruCache.get(key);
        if (bitmap != null) {
            //是从硬引用获取
            Log.e("TAG", "从lru里面获取");
        } else if (softCache.containsKey(key) && softCache.get(key).get() != null) {
            //从软引用获取
            Bitmap b = softCache.get(key).get();
            lruCache.put(key, b);
            bitmap = b;
            Log.e("TAG", "从软里面获取");
        } else if (sdMounted && new File(file.getAbsolutePath(), key).exists()) {
            Log.e("TAG", "从sd面获取");
            //如果sd存在并且sd里面有该文件
            File afile = new File(file.getAbsolutePath(), key);
            Log.e("TAG", "afile" + afile.getAbsolutePath());
            // Decoded at full size without resampling, because the stored file already holds the
            // downsampled bitmap.
            Bitmap b = BitmapFactory.decodeFile(afile.getAbsolutePath());
            if (b != null) {
                lruCache.put(key, b);
            } else {
                // a corrupt or truncated file: drop it, so that the next load fetches the image again
                afile.delete();
            }

            bitmap = b;
        } else {
            Log.e("TAG", "从网络获取");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("GET");
                // Only connecting gets a 5 s limit; no read timeout is set here.
                connection.setConnectTimeout(5000);
                if (connection.getResponseCode() == 200) {
                    InputStream in = connection.getInputStream();
                    byte[] buf = new byte[1024];
                    int len = 0;
                    ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                    // The whole body is buffered, since decodeSampled reads the same bytes twice.
                    while (((len = in.read(buf)) != -1)) {
                        arrayOutputStream.write(buf, 0, len);
                    }
                    byte[] bytes = arrayOutputStream.toByteArray();
                    //将图片转字节数组

                    //两次采样 避免oom
                    Bitmap b = decodeSampled(bytes, width, height);
                    in.close();
                    arrayOutputStream.close();
                    if (b == null) {
                        // the body is no image: nothing to cache
                        return null;
                    }
                    // Cached before the disk write, so the memory entry exists even if writing
                    // throws.
                    lruCache.put(key, b);
                    //将图片压缩从而存储到sd中去
                    arrayOutputStream = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 100, arrayOutputStream);
                    Log.e("TAG", arrayOutputStream.toByteArray().length + "key" + key);
                    if (sdMounted) {
                        Log.e("TAG", "执行了");
                        //进行sd卡的存储
                        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(arrayOutputStream.toByteArray());
                        byte[] bu = new byte[1024];
                        int le = 0;
                        // Named by the key, so the disk check finds it on the next call.
                        FileOutputStream fos = new FileOutputStream(new File(file.getAbsolutePath(), key));
                        while (((le = arrayInputStream.read(bu)) != -1)) {
                            fos.write(bu, 0, le);
                        }
                        arrayInputStream.close();
                        fos.close();
                    }
                    bitmap = b;
                }
            } finally {
                connection.disconnect();
            }
            //三级缓存没有数据
        }
        return bitmap;
    }
}
