/*
 * Static helpers for Glide. initialize(Context) loads the launcher icon once at the highest
 * density and crops its border. The getGlide overloads build image requests, most of them caching
 * both source and transformed images on disk. A string that parses as a nonzero int is loaded as a
 * resource ID; any other string is loaded as a URL.
 */
package com.fenvitor.player.library.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.fenvitor.player.library.R;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideManager {

    /**
     * Null until initialize(Context) runs.
     */
    private static Drawable launcherIcon;

    public static void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The xxxhdpi density picks the largest icon variant. The themed overload exists only
            // from Lollipop.
            launcherIcon = context.getResources().getDrawableForDensity(R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, context.getTheme());
        } else {
            launcherIcon = context.getResources().getDrawableForDensity(R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH);
        }

        // crop a 5% border off each side of the icon
        Bitmap fullBmp = ((BitmapDrawable) launcherIcon).getBitmap();
        int w = fullBmp.getWidth();
        int h = fullBmp.getHeight();
        // For a 192x192 icon, x and y start at 9 and the width and height are 172, so roughly 5%
        // is removed from each edge.
        Bitmap scaledBmp = Bitmap.createBitmap(fullBmp, w / 20, h / 20, w * 9 / 10, h * 9 / 10);

        launcherIcon = new BitmapDrawable(context.getResources(), scaledBmp);

    }

    public static Drawable getLauncherIcon() {
        return launcherIcon;
    }

    public static DrawableRequestBuilder getGlide(Context context, String url) {
        // Zero means "not a resource ID": a URL fails to parse and leaves it at 0, while "12345"
        // is loaded as that resource. The string "0" is also loaded as a URL.
        Integer resource = 0;
        try {
            resource = Integer.parseInt(url);
        } catch (Exception e) {

        }
        DrawableRequestBuilder builder = null;
        if (resource == 0)
            builder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
        else
            builder = Glide.with(context).load(resource).diskCacheStrategy(DiskCacheStrategy.ALL);
        return builder;
    }

    public static DrawableRequestBuilder<Uri> getGlide(Context context, Uri uri) {
        return Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Unlike the other overloads, this one sets no disk cache strategy.
     */
    public static DrawableTypeRequest<Integer> getGlide(Context context, Integer resource) {
        return Glide.with(context).load(resource);
    }


    /**
     * Uses the same string rule as getGlide(Context, String) but decodes to a Bitmap.
     */
    public static BitmapRequestBuilder getGlideAsBitmap(Context context, String url) {
        Integer resource = 0;
        try {
            resource = Integer.parseInt(url);
        } catch (Exception e) {

        }
        BitmapRequestBuilder builder = null;
        if (resource == 0)
            builder = Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL);
        else
            builder = Glide.with(context).load(resource).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL);
        return builder;
    }
}
