package com.cyrolin.vokol.android.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.squareup.picasso.Transformation;

/**
 * To be used specifically for profile photos.
 *
 * We have the unique PROFILE_LIST_IMAGE_KEY so we don't end up with duplicates of
 * them within Picasso's cache.
 *
 */
public class RoundedLeftCornersProfileTransformation implements Transformation {

    /**
     * Picasso caches transformed bitmaps under this key. If the output of transform changes, this
     * key must change too, or stale cached bitmaps are reused.
     */
    public static final String PROFILE_LIST_IMAGE_KEY = "rounded-left-corners-profile";

    @Override
    public Bitmap transform(Bitmap source) {
        // Crops the center to a square whose side is the profile card height.
        int sz = Vokol.getInstance().getResources().getDimensionPixelSize(R.dimen.card_height_profile);
        Bitmap output = ImageHelper.getLeftRoundedCornerBitmap(ThumbnailUtils.extractThumbnail(source, sz, sz),
                ImageHelper.PROFILE_CARD_CORNER_RADIUS);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return PROFILE_LIST_IMAGE_KEY;
    }
}
