/*
 * Supplies images for HTML shown in a TextView. getDrawable returns a 100x100 placeholder at once
 * and starts an ImageGetterAsyncTask that downloads the image through getBitmap on a background
 * thread. On success the task scales the image to the screen width minus 80, swaps it into the
 * placeholder and re-sets the TextView's text so it lays out again. The TextView and placeholder
 * are reached only through weak references, so if either has been collected that step is skipped.
 */
package com.solririo.cqp.useful;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.solririo.cqp.R;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.staticdata.StaticData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *
 * @title TextView显示图片
 *
 */
public class MyImageGetter implements Html.ImageGetter {

	Context mContext;
	WeakReference<TextView> mTextViewReference;

	public MyImageGetter(Context context, TextView textView) {

		// The application context is kept instead of the given one, so a pending download does not
		// keep the caller's context reachable.
		this.mContext = context.getApplicationContext();
		this.mTextViewReference = new WeakReference<TextView>(textView);
	}

	@Override
	public Drawable getDrawable(String url) {

		URLDrawable urlDrawable = new URLDrawable(mContext);
		// A null url gets the loading placeholder and no download is started.
		if (url != null) {
			// 如果以"/"打头  删除第一个 并在前面加上URL
			if (url.startsWith("/")) {
				// For example "/img/a.png" becomes Url.shareUrl followed by "img/a.png".
				url = Url.shareUrl + url.substring(1, url.length());
			}

			// get the actual source
			ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(url,
					urlDrawable);
			asyncTask.execute();
		}

		return urlDrawable;
	}

	/**
	 * Blocking call that returns null for a malformed URL, a non-200 response, an I/O failure or a
	 * stream that cannot be decoded.
	 */
	public Bitmap getBitmap(String urls) {

		Bitmap bitmap = null;
		URL url = null;
		try {
			url = new URL(urls);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url == null) {
			return bitmap;
		}
		HttpURLConnection httpConn = null;
		try {
			httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setConnectTimeout(5000);
			httpConn.setRequestMethod("GET");
			httpConn.setDoInput(true);

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = httpConn.getInputStream();

				//设置更多参数
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inTempStorage = new byte[100 * 1024];
				options.inPurgeable = true;
				// A sample size of 4 divides each side by 4, so an 800x600 image decodes to
				// 200x150.
				options.inSampleSize = 4;// 图片大小为原尺寸的1/4
				try {
					bitmap = BitmapFactory.decodeStream(is, null, options);
				} finally {
					// The stream is closed even if decoding throws.
					is.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * The actual URL drawable that will be displayed.
	 */
	public class URLDrawable extends BitmapDrawable {

		protected Drawable drawable;

		@SuppressWarnings("deprecation")
		public URLDrawable(Context context) {

			// These bounds reserve a 100x100 area until the downloaded image replaces them.
			Rect rect = new Rect(0, 0, 100, 100);

			this.setBounds(rect);

			this.drawable = context.getResources().getDrawable(
					R.drawable.imgloading);

			this.drawable.setBounds(rect);
		}

		@Override
		public void draw(Canvas canvas) {

			if (drawable != null) {
				// Draws whichever drawable is current: the loading image first, then the
				// downloaded one after onPostExecute swaps it in.
				drawable.draw(canvas);
			}
		}

	}

	public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {

		String mUrl;
		WeakReference<URLDrawable> mURLDrawableReference;

		public ImageGetterAsyncTask(String url, URLDrawable urlDrawable) {

			// 使用WeakReference 避免内存泄露
			this.mURLDrawableReference = new WeakReference<URLDrawable>(
					urlDrawable);
			this.mUrl = url;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Drawable doInBackground(String... params) {

			Bitmap bitmap = getBitmap(mUrl);

			BitmapDrawable drawable = null;

			if (bitmap != null) {

				drawable = new BitmapDrawable(mContext.getResources(), bitmap);

				// calculate the scaled dimensions
				int width = StaticData.ScreenWidth - 80;
				// Keeps the aspect ratio with integer division, e.g. ScreenWidth 1080 gives width
				// 1000, and a 200x150 bitmap gives height 150*1000/200 = 750.
				int height = drawable.getIntrinsicHeight() * width
						/ drawable.getIntrinsicWidth();

				Rect rect = new Rect(0, 0, width, height);

				if (mURLDrawableReference.get() != null) {
					// The placeholder's own bounds must grow too, since the TextView sizes the
					// image span from them.
					mURLDrawableReference.get().setBounds(rect);
				}

				drawable.setBounds(rect);
			}

			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {

			// replace the placeholder with the downloaded image
			if (result != null) {

				if (mURLDrawableReference.get() != null) {
					mURLDrawableReference.get().drawable = result;
				}

				// redraw the image by invalidating the container
				if (mTextViewReference.get() != null) {
					// Setting the same text again makes the TextView lay out and draw its image
					// spans again with the new bounds.
					mTextViewReference.get().setText(
							mTextViewReference.get().getText());
				}
			}
		}

	}
}
