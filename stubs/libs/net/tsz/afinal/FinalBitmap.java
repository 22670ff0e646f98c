/*
 * Stand-in for afinal's FinalBitmap, which no registry serves: only the members the app calls,
 * handing on to universal-image-loader.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class FinalBitmap {

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context.getApplicationContext());
    }

    /** Thread count and disk cache are set once for the whole app in LorreroApplication's image-loader configuration. */
    public FinalBitmap configBitmapLoadThreadSize(int size) {
        return this;
    }

    public FinalBitmap configDiskCacheSize(int size) {
        return this;
    }

    /** Shows the image at uri in the view: as its picture for an ImageView, else as its background. */
    public void display(final View view, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true);
        if (loadingBitmap != null) {
            builder.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
        }
        if (failBitmap != null) {
            BitmapDrawable fail = new BitmapDrawable(context.getResources(), failBitmap);
            builder.showImageOnFail(fail).showImageForEmptyUri(fail);
        }
        if (view instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) view, builder.build());
            return;
        }
        // A view other than an ImageView never shows the loading or fail bitmap here; afinal sets
        // those as its background too.
        ImageLoader.getInstance().loadImage(uri, builder.build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
            }
        });
    }
}
