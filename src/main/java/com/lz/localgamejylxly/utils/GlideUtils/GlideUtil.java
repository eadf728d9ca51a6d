/*
 * Loads a drawable resource or a URL into an ImageView through Glide, with CircleTransform applied
 * so the image appears as a circle. The two overloads differ only in their source type.
 */
package com.lz.localgamejylxly.utils.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片加载
 */
public class GlideUtil {

    /**
     * 加载圆形图片（本地资源）
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * 加载圆形图片（网络地址）
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * 居中裁剪成圆形
     */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The square takes the short side and is centred on the long side. For 300x200: size
            // 200, x = 50, y = 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
            // A pooled bitmap of the same size is reused when there is one; otherwise a new one is
            // allocated. outWidth and outHeight are ignored, so the result is always size x size.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP shading maps the square pixel for pixel from the origin. Only the circle is
            // painted, so nothing is drawn outside it.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // With size 200, the circle is centred at (100, 100) with radius 100 and touches all
            // four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide includes this id in the cache key. Changing how the circle is drawn without
            // changing the id could return images cached from the earlier drawing.
            return "GlideUtil.CircleTransform";
        }
    }
}
