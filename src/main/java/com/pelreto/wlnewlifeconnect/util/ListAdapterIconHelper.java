/*
 * Fills reusable BigLetterImageView rows with icons, showing a letter on a colored background
 * while an icon is fetched. assignIconOrLetter checks its own bitmap map, then SimpleImageCache,
 * and otherwise queues the view under its URL. Each download callback decodes the file, sets the
 * bitmap on queued views whose tag still holds that URL, drops the URL and asks for the next
 * download. After cleanup the cache is null, so assignIconOrLetter must not be given a URL.
 */
package com.pelreto.wlnewlifeconnect.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.SimpleImageCache;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapterIconHelper implements SimpleImageCache.SimpleImageCacheListener{

    SimpleImageCache imageCache;
    /**
     * Views waiting on each URL; a key stays until that URL's download callback runs.
     */
    HashMap<String, ArrayList<BigLetterImageView>> iconDownloads = new HashMap<String, ArrayList<BigLetterImageView>>();
    HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

    public ListAdapterIconHelper( Context context ) {
        imageCache = new SimpleImageCache(context, this);
    }

    public void cleanup()
    {
        if( imageCache!=null ) {
            imageCache.cancel();
            imageCache = null;
        }

        for (String key : images.keySet())
        {
            Bitmap bitmap = images.get(key);
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }

        images.clear();
    }

    @Override
    public void onImageDownloaded( String originalURL, String fullFilename ) {
        Trace.warn("Icon downloaded: %s", originalURL);
        Bitmap bm = null;
        try{
            bm = BitmapFactory.decodeFile(fullFilename);
            // A failed decode is not stored, so later rows keep their letter and try again.
            if (bm != null) images.put(originalURL, bm);
        }
        catch( Exception ex ) {
            return;
        }
        ArrayList<BigLetterImageView> imageViews = iconDownloads.get( originalURL );
        if( imageViews != null ) {
            for( BigLetterImageView one : imageViews ) {
                // A view reused for another row carries a different tag, so it keeps its content;
                // a matched view has its tag cleared, so a later callback for the same URL leaves
                // it alone.
                if( bm != null && one.getTag() != null && one.getTag() instanceof String ) {
                    if( ((String)one.getTag()).equals(originalURL) ) {
                        one.setImageBitmap(bm);
                        one.setTag(null);
                        one.clearLetter();
                    }
                }
            }
        }
        // Removed even when decoding gave no bitmap, so that URL is fetched again only when a row
        // asks for it later.
        iconDownloads.remove( originalURL );
        fireNextImageDownload();
    }

    public void assignIconOrLetter( String iconURL, String bigLetter, BigLetterImageView iconView ) {
        // Clearing first stops a reused view from taking a bitmap still on its way for its
        // previous row.
        iconView.setTag(null);
        iconView.clearLetter();

        // A null or empty URL leaves only the letter.
        if( iconURL != null && iconURL.length() > 0 ) {
            if (images.containsKey(iconURL)) {
                iconView.setImageBitmap(images.get(iconURL));
                return;
            }

            Bitmap cacheHit = imageCache.getBitmapIfPresent(iconURL);
            if (cacheHit != null) {
                iconView.setImageBitmap(cacheHit);
                images.put(iconURL, cacheHit);
                return;
            }

            iconView.setTag( iconURL );
            queueImageDownload(iconURL, iconView);
        }
        iconView.setLetter( bigLetter );
        iconView.setLetterBackground( iconView.getContext().getResources().getColor( R.color.secondary_accent ) );
    }

    void queueImageDownload( String url, BigLetterImageView target ) {
        if( iconDownloads.containsKey( url ) ) {
            iconDownloads.get( url ).add( target );
        } else {
            ArrayList<BigLetterImageView> views = new ArrayList<BigLetterImageView>();
            views.add( target );
            iconDownloads.put(url, views);
            // A new list always has size 1 here, so every newly queued URL triggers
            // fireNextImageDownload.
            if (views.size() == 1) {
                fireNextImageDownload();
            }
        }
    }

    void fireNextImageDownload() {
        if( iconDownloads.size() > 0 ) {
            // HashMap keys come in no set order, so the URL picked is not necessarily the oldest
            // queued.
            String firstKey = (String)iconDownloads.keySet().toArray()[0];
            imageCache.downloadImage( firstKey, null );
        }
    }
}
