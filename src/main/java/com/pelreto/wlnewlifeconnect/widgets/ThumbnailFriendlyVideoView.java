/*
 * A VideoView that shows a still image as its background while idle. setThumbnail installs the
 * image and start clears it so the video shows. When playback completes, the view, acting as its
 * own completion listener, puts the image back. Only the one-argument constructor registers that
 * listener.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.VideoView;

public class ThumbnailFriendlyVideoView extends VideoView implements MediaPlayer.OnCompletionListener {

    private BitmapDrawable thumbnail;

    public ThumbnailFriendlyVideoView(Context context) {
        super(context);
        this.setOnCompletionListener(this);
    }

    public void setThumbnail(BitmapDrawable bitmapDrawable) {
        this.thumbnail = bitmapDrawable;
        this.setBackgroundDrawable(thumbnail);
    }

    @Override
    public void start() {
        super.start();
        this.setBackgroundDrawable(null);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(thumbnail != null){
            this.setBackgroundDrawable(thumbnail);
        }

    }

}
