package com.cyrolin.vokol.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.squareup.picasso.Picasso;

/**
 * Image set-up shared by the screens: the Universal Image Loader configurations, the profile
 * header images, bitmap rounding and an API-safe background setter.
 */
public class ImageHelper {

    /**
     * Same radius as RoundedLeftCornersProfileTransformation, so speaker and profile cards match.
     */
    static final int PROFILE_CARD_CORNER_RADIUS = 5;

    /**
     * Images are cached in memory and on disk. ImageLoader accepts only one init, so callers that
     * switch configurations call ImageLoader.getInstance().destroy() first.
     */
    public static void configureImageLoaderDefault(Context context) {
        initImageLoader(context, defaultOptions().build());
    }

    /**
     * Like the default, but every image is cropped to a square of R.dimen.card_height_profile and
     * gets rounded left corners, the look of the list_item_profile card. The processed bitmap is
     * what the memory cache keeps.
     */
    public static void configureImageLoaderForProfileCards(Context context) {
        final int size = context.getResources().getDimensionPixelSize(R.dimen.card_height_profile);
        DisplayImageOptions options = defaultOptions()
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return getLeftRoundedCornerBitmap(ThumbnailUtils.extractThumbnail(bitmap, size, size),
                                PROFILE_CARD_CORNER_RADIUS);
                    }
                })
                .build();
        initImageLoader(context, options);
    }

    /**
     * A recycled row is cleared while its new image loads, so it never shows the previous one.
     */
    private static DisplayImageOptions.Builder defaultOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true);
    }

    private static void initImageLoader(Context context, DisplayImageOptions options) {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build());
    }

    /**
     * Loads one image into the portrait and into the header background, through the app's
     * Picasso (whose cache ProfileEditFragment clears after an upload). Call it on the main
     * thread once the header container has been laid out: the background is cropped to the
     * container's size.
     */
    public static void loadProfileImages(ImageView background, ImageView portrait, View container,
                                         String imageUrl, Activity activity) {
        Picasso picasso = ((Vokol) activity.getApplicationContext()).getPicasso();
        picasso.load(imageUrl).fit().centerCrop().into(portrait);
        if (container.getWidth() > 0 && container.getHeight() > 0) {
            picasso.load(imageUrl).resize(container.getWidth(), container.getHeight()).centerCrop().into(background);
        } else {
            picasso.load(imageUrl).fit().centerCrop().into(background);
        }
    }

    /**
     * Returns a new bitmap of the same size with the two left corners rounded by radius pixels;
     * the right corners stay square. The source is left as it is, for the caller to recycle.
     */
    public static Bitmap getLeftRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // A rounded mask, squared off again over the right half.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        canvas.drawRect(bitmap.getWidth() / 2f, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        // Keeps the source only where the mask is drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * setBackground exists from API 16; older versions only have setBackgroundDrawable.
     */
    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
