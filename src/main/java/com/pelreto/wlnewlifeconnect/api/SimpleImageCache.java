/*
 * Keeps downloaded images as files in an images folder under the app cache directory, one file per
 * URL, and uses each file's modification time as its last-use stamp. Lookups decode a cached file
 * into a Bitmap and update that time. downloadImage either serves a cached file or prunes the
 * folder and starts a background HTTP GET that writes the file. On the UI thread, the download
 * then shows the image in the target view only if the view's tag still holds that URL, and
 * notifies the listener. cancel suppresses those completion steps for downloads still running.
 */
package com.pelreto.wlnewlifeconnect.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.pelreto.wlnewlifeconnect.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads and manages a cache of images. 
 *
 */
public class SimpleImageCache {
	private static final int MAX_IMAGES_STORED = 40;
	private static final String TAG = "SimpleImageCache";
	private static final String IMAGES = "images";
	
	/**
	 * Orders files oldest modification time first, so pruneCache deletes the least recently used
	 * ones.
	 */
	Comparator<File> timeStampComparator = new Comparator<File>() {		
		@Override
		public int compare(File lhs, File rhs) {
			
			return Long.valueOf(lhs.lastModified()).compareTo(Long.valueOf(rhs.lastModified()));
		}
	};
	
	private SimpleImageCacheListener listener;	
	private Context context;	
	/**
	 * Set by cancel, never cleared, and read only in onPostExecute.
	 */
	private boolean canceled = false;
	
	public SimpleImageCache(Context context, SimpleImageCacheListener listener) {
		this.context = context;
		this.listener = listener;
		
		// The folder is created up front so downloads can write straight into it.
		File imageFolder = new File(context.getCacheDir(), IMAGES);
		if (!imageFolder.exists()) {
			imageFolder.mkdir();
		}
	}
	
	public boolean hasImage(String url) {
		return getFileForURL(url).exists();
	}
	
	public Bitmap getBitmapIfPresent(String url) {
        Bitmap bitmap = null;
		final File imageFile = getFileForURL(url);
		if (imageFile.exists()) {
			// Updating the timestamp marks the file as recently used, so pruneCache deletes it
			// last.
			imageFile.setLastModified(new Date().getTime());			
			try {
                bitmap = BitmapFactory.decodeFile(imageFile.toString());
            } catch(Exception ex) {
                Trace.error(ex, "Reading cached image from url: %s", url);
            }
		}
		return bitmap;
	}
	
	public boolean assignImageIfPresent(String url, ImageView imageView) {
		boolean assigned = false;
		final File imageFile = getFileForURL(url);
		if (imageFile.exists()) {
			// assigned becomes true whenever the file exists, even if decoding or setting the
			// bitmap threw.
			imageFile.setLastModified(new Date().getTime());			
			try {
                final Bitmap bm = BitmapFactory.decodeFile(imageFile.toString());
                imageView.setImageBitmap(bm);
            } catch(Exception ex) {
                Trace.error(ex, "Assigning cached image from url: %s", url);
            }
            assigned = true;
		}
		return assigned;
	}
	
	
	public void downloadImage(String url, ImageView targetImage) {
		
		final File imageFile = getFileForURL(url);
		
		// A cached file is reported and shown at once, and no task is started.
		if (imageFile.exists()) {
			imageFile.setLastModified(new Date().getTime());
			if (listener != null) {
				listener.onImageDownloaded(url, imageFile.toString());
			}
			if (targetImage != null) {
				// A download still pending for this view's earlier URL must not replace this image.
				targetImage.setTag(url);
				assignImageIfPresent(url, targetImage);
			}
		} else {
			// Pruning runs before the new file is written, so the count it checks does not include
			// that file.
			pruneCache();
			if (targetImage != null) {
				// The tag records which URL this view now expects, and onPostExecute compares
				// against it.
				targetImage.setTag(url);
			}
			final ImageDownloadTask task = new ImageDownloadTask(this, url, targetImage);			
			task.execute();
		}
	}
	
	/**
	 * Delete the oldest images so that our total images do not exceed MAX_IMAGES_STORED. 
	 */
	void pruneCache() {
		final File imageFolder = new File(context.getCacheDir(), IMAGES);
		final File[] cachedFiles = imageFolder.listFiles();
		
		// The loop deletes length minus 40 files. With 43 files the three oldest go; with exactly
		// 40 none go, so after the new download the folder holds 41.
		if (cachedFiles.length >= MAX_IMAGES_STORED) {
			Arrays.sort(cachedFiles, timeStampComparator);
			for (int i = 0; i < cachedFiles.length - MAX_IMAGES_STORED; i++) {
				cachedFiles[i].delete();
			}
		}
	}
	
	public void cancel() {
		this.canceled = true;
	}
	
	/**
	 * Maps a URL to a file name by replacing ':', '.', '/', '?' and '=' with '_'; for example,
	 * img/a.png?v=2 becomes img_a_png_v_2.
	 */
	private File getFileForURL(String url) {
		File imageFolder = new File(context.getCacheDir(), IMAGES);
		return new File(imageFolder, escapeFunnyCharacters(url));
	}
	
	private String escapeFunnyCharacters(String s) {
		return s.replaceAll("[:\\./\\?=]", "_");
	}
	
	private static class ImageDownloadTask extends AsyncTask<Void, Void, Integer> {

		private final SimpleImageCache owner;
		private final String url;		
		/**
		 * Stays null unless the status was 2xx and the copy finished.
		 */
		private String downloadedFile;
		private ImageView targetImageView;
		
		public ImageDownloadTask(SimpleImageCache cache, String url, ImageView targetImageView) {
			owner = cache;
			this.url = url;			
			downloadedFile = null;
			this.targetImageView = targetImageView;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			// Runs on the UI thread after doInBackground.
			if (!owner.canceled) {
				try {
					// The tag check skips the image when the view has since been given another
					// URL, such as a recycled list row.
					if ( targetImageView != null
							&& targetImageView.getTag() != null
							&& targetImageView.getTag() instanceof String
							&& targetImageView.getTag().equals(url)) {
						final Bitmap bm = BitmapFactory.decodeFile(downloadedFile.toString());
						targetImageView.setImageBitmap(bm);					
					}
					// Exceptions from decoding or from the callback are logged, not thrown.
					owner.listener.onImageDownloaded(url, downloadedFile);
				} catch(Exception ex) {
					Log.e(TAG, "onImageDownloaded callback", ex);
				}
			}
		}

		/**
		 * Runs on a background thread, so the network call and file write stay off the UI thread.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			
			try {
				final HttpClient httpClient = new DefaultHttpClient();
				final HttpGet get = new HttpGet(url);
				final HttpResponse response = httpClient.execute(get);
				
				final File outFile = owner.getFileForURL(url);
				int httpStatus = response.getStatusLine().getStatusCode();
				// Only 2xx responses are saved; other statuses are logged and leave downloadedFile
				// null.
				if (httpStatus >= 200 && httpStatus < 300) {
					byte[] buffer = new byte[2048];
					// Both streams are closed however the copy ends.
					try (final InputStream in = response.getEntity().getContent();
						 final FileOutputStream out = new FileOutputStream(outFile)) {
						while (true) {
							// read returns -1 at the end of the stream, and a return of 0 also
							// ends the loop.
							final int bytes = in.read(buffer);
							if (bytes > 0) {
								out.write(buffer, 0, bytes);
							} else break;
						}
						out.flush();
					}
					
					downloadedFile = outFile.toString();
				} else {
					Log.e(TAG, String.format("Unexpected HTTP status for %s: %d", url, httpStatus));
				}
			} catch(Exception ex) {
				// A partly written file would later pass for a cached image, so it is removed.
				owner.getFileForURL(url).delete();
				Log.e(TAG, String.format("Exception downloading: %s", url), ex);
			}
			
			// The Integer result is not used; onPostExecute reads downloadedFile instead.
			return null;
		}
		
	}
	
	/**
	 * Receives the URL and the local file path, either from downloadImage for a cached file or
	 * from onPostExecute after a download.
	 */
	public interface SimpleImageCacheListener {
		void onImageDownloaded(String url, String filePath);
	}
	
}
