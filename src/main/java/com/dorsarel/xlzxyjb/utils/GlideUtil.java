/*
 * Wraps Glide image loading in static helpers, and each one builds its own request (placeholder
 * and error drawable, caching, crop or transform) and loads into an ImageView. glideLength and
 * setViewBitmapData work as a pair for very tall images. glideLength decodes the bitmap,
 * re-encodes it as PNG bytes and hands the bitmap and a stream over those bytes to
 * ConvertInputStreamListener. The caller then passes them to setViewBitmapData, which decodes the
 * image in 3000-row strips and stitches them onto one bitmap. loadOneTimeGif plays a GIF once,
 * adds up its frame delays through reflection on Glide's private GifDrawable internals, and posts
 * the completion callback after that total.
 */
package com.dorsarel.xlzxyjb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.utils.glide.BlurTransformation;
import com.dorsarel.xlzxyjb.utils.glide.GlideCircleWithBorder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GlideUtil {

    /**
     * loadImage uses these type codes to pick its placeholder and error drawable; any other value,
     * such as the 0 passed by loadHead, falls to def_head.
     */
    public static final int SHU = 3;
    public static final int HENG = 2;
    public static final int ZHENG = 1;

    /**
     * 加载圆形，出错，空都加载默认头像
     */
    public static void glideCircle(Context context, Object url, final ImageView imageView) {
        // Placeholder and error share one drawable, so loading and failure look the same; with
        // disk caching off, an image not held in memory is fetched again on each call.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.def_zheng_icon)
                .error(R.mipmap.def_zheng_icon)
                .skipMemoryCache(false) //允许内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE) //不允许磁盘缓存
                .circleCrop();
        Glide.with(context).load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * No placeholder or error drawable is set, and DiskCacheStrategy.ALL caches both the source
     * data and the transformed result.
     */
    public static void glideNoError(Context context, Object url, final ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 加载头像，出错，空都加载默认头像
     */
    public static void loadHead(Context context, ImageView iv_head, String userImg) {
        // The path goes through Util.getFinallyPath before loading, and type 0 matches none of
        // SHU, HENG or ZHENG, so the default head drawable is used.
        userImg = Util.getFinallyPath(userImg);
        loadImage(context, iv_head, userImg, 0);
    }

    /**
     * 根据横竖加载图片,不带动画,带缓存
     * 图片的真实路径传java的String类型，或Uri对象
     */
    public static void loadImage(Context context, final ImageView imageView, Object imgPath, int type) {
        int def;
        switch (type) {
            case SHU:
                def = R.mipmap.def_shu_icon;
                break;
            case HENG:
                def = R.mipmap.def_heng_icon;
                break;
            case ZHENG:
                def = R.mipmap.def_zheng_icon;
                break;
            default:
                def = R.mipmap.def_head;
                break;
        }
        // dontAnimate drops Glide's default cross-fade, so the image replaces the placeholder at
        // once.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(def)
                .error(def)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context).load(imgPath).apply(requestOptions).into(imageView);
    }

    /**
     * 加载带白边的圆形头像
     */
    public static void loadCircleWithWhiteBorder(Context context, Object imgPath, ImageView imageView) {
        // "#ffffffff" is opaque white in ARGB form, drawn as a 3-wide border.
        loadCircleWithBorder(context, imgPath, 3, "#ffffffff", imageView);
    }

    /**
     * 加载自定义边框宽度和颜色的圆形头像
     */
    public static void loadCircleWithBorder(Context context, Object imgPath, int borderWidth, String colorStr, ImageView imageView) {
        Glide.with(context)
                .load(imgPath)
                .placeholder(R.mipmap.def_zheng_icon)
                .error(R.mipmap.def_zheng_icon)
                .apply(new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideCircleWithBorder(borderWidth, Color.parseColor(colorStr))))
                .into(imageView);
    }

    /** 高斯虚化 */
    public static void loadBlurTrans(Context context, Object imgPath, ImageView imageView) {
        Glide.with(context)
                .load(imgPath)
                .placeholder(R.mipmap.def_heng_icon)
                .error(R.mipmap.def_heng_icon)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(3, 3)))
                .into(imageView);
    }

    /**
     * Glide加载Bitmap，转成输入流后回调，用于长图分段渲染
     */
    public static void glideLength(Context context, Object url, final ConvertInputStreamListener convertInputStreamListener) {
        // Memory cache is skipped but the disk cache is kept; only onResourceReady is overridden,
        // so on failure the listener is never called.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .error(R.mipmap.def_shu_icon)
                .apply(RequestOptions.fitCenterTransform())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // PNG is lossless, so the quality value 100 has no effect, and the full
                        // bitmap and its encoded bytes are both held in memory until the listener
                        // is done.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        //转成输入流
                        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
                        convertInputStreamListener.setBitmapData(bitmap, isBm);

                    }
                });

    }

    public interface ConvertInputStreamListener {
        /**
         * 设置bitmap对象和解码的inputStream
         *
         * @param btm
         * @param is
         */
        public void setBitmapData(Bitmap btm, InputStream is);
    }


    /**
     * 长图展示
     */
    public static void setViewBitmapData(Bitmap btm, ImageView mImageView, InputStream is) {
        // Strip height in pixel rows; an image at least this tall is decoded region by region, not
        // in one pass.
        int heightPer = 3000;//每段内容的高

        Rect mRect = new Rect();
        BitmapRegionDecoder bm = null;
        try {
            //第一个参数是输入流，第二个参数是isShareable
            bm = BitmapRegionDecoder.newInstance(is, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: height 7500 with heightPer 3000 gives fullStrips = 2 and heightLeft =
        // 1500, so three regions of 3000, 3000 and 1500 rows are decoded and stacked.
        int fullStrips = height / heightPer;
        int heightLeft = height % heightPer;
        List<Bitmap> mBitmaps = new ArrayList<>();
        // When the image is shorter than one strip, the passed-in btm is used as is; the drawing
        // loop below recycles it, so the caller must not use btm after this call.
        if (fullStrips == 0) {
            mBitmaps.add(btm);
        } else {
            for (int j = 0; j < fullStrips; j++) {
                // Rect bottom is exclusive, so strip j=1 covers rows 3000 to 5999.
                mRect.set(0, j * heightPer, width, heightPer * (j + 1));
                Bitmap mBtm = bm.decodeRegion(mRect, options);
                mBitmaps.add(mBtm);
            }
            if (heightLeft > 0) {
                mRect.set(0, fullStrips * heightPer, width, height);
                Bitmap mBtm = bm.decodeRegion(mRect, options);
                mBitmaps.add(mBtm);
            }
        }
        // Every region is decoded before this point, so the decoder can be released before the
        // large target bitmap is allocated.
        bm.recycle();
        // Takes width × height × 4 bytes, e.g. 1080 × 7500 gives about 32 MB.
        Bitmap modelBtm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(modelBtm);
        int tempTop = 0;
        Paint mPaint = new Paint();
        // tempTop advances by each strip's real height, so the short last strip lands flush at the
        // bottom; each strip is recycled right after it is drawn.
        for (int i = 0; i < mBitmaps.size(); i++) {
            Bitmap b = mBitmaps.get(i);
            mCanvas.drawBitmap(b, 0, tempTop, mPaint);
            tempTop += b.getHeight();
            b.recycle();
        }
        mImageView.setImageBitmap(modelBtm);
    }


    /**
     * 加载 GIF 图片
     */
    public static void loadGif(Context context, Object url, final ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    /**
     * Called once the GIF passed to loadOneTimeGif has finished its single play.
     */
    public interface GifListener {
        void gifPlayComplete();
    }

    /**
     * 加载 GIF 图片一次播放完成后，显示下一个页面，这个功能，通过反射，调用GifDrawable类里面的方法获取
     */
    public static void loadOneTimeGif(Context context, Object url, final ImageView imageView, GifListener gifListener) {
        Glide.with(context).asGif().load(url).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure itself; gifListener is never
                // called on this path.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // Walks GifDrawable.state to GifState.frameLoader to GifFrameLoader.gifDecoder and
                // gets GifDecoder.getDelay(int). These private names must exist in the Glide build
                // in use, or an exception is caught below and the callback never fires.
                try {
                    //获取state变量
                    Field state = GifDrawable.class.getDeclaredField("state");
                    state.setAccessible(true);//设置为可访问获取

                    //获取FrameLoader变量
                    Class<?> GifState = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                    Field frameLoader = GifState.getDeclaredField("frameLoader");
                    frameLoader.setAccessible(true);//设置为可访问状态

                    //获取gifDecoder对象变量
                    Class<?> frameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                    Field gifDecoder = frameLoaderClass.getDeclaredField("gifDecoder");
                    gifDecoder.setAccessible(true);//设置为可访问状态

                    //获取getDelay方法
                    Class<?> GifDecoder = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Object gifDecoderObj = gifDecoder.get(frameLoader.get(state.get(resource)));//获取到gifDecoder对象
                    Method getDelay = GifDecoder.getDeclaredMethod("getDelay", int.class);//获取到方法对象
                    getDelay.setAccessible(true);//设置为可访问状态

                    //设置只执行一次GIF动画
                    resource.setLoopCount(1);
                    // Example: three frames with delays of 100, 100 and 50 ms give duration 250,
                    // so gifPlayComplete runs 250 ms after the resource is ready.
                    int duration = 0;
                    //获取到gif的执行数据时长
                    for (int i = 0; i < resource.getFrameCount(); i++) {
                        int delay = (int) getDelay.invoke(gifDecoderObj, i);//通过反射调用当个Gif动画的时长
                        duration += delay;
                    }

                    /**
                     * 获取到gif的动画执行时长，然后延迟这个时长，
                     * 就可以表示gif动画执行完毕了
                     */
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // gifListener may be null; the GIF then still plays once with no
                            // callback.
                            if (gifListener != null) {
                                gifListener.gifPlayComplete();
                            }
                        }
                    }, duration);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                // Returning false lets Glide put the GifDrawable into the view and start it.
                return false;
            }
        }).into(imageView);
    }
}
