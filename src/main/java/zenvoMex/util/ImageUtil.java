package zenvoMex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil implements Runnable {

	private Drawable noImage, loader;
	private ImageView imageView;
	private String urlImage;

	private Handler handler = new Handler();

	/**
	 * Download image of URL in ImageView
	 * 
	 * @param imageView
	 *            Widget where we will put the image
	 * @param urlImage
	 *            url to download the image
	 * @param noImage
	 *            Image show when error is detected in exciting image
	 * @param loader
	 *            Image show when download to take long
	 */

	public ImageUtil(ImageView imageView, String urlImage, Drawable noImage,
			Drawable loader) {
		this.imageView = imageView;
		this.urlImage = urlImage;
		this.noImage = noImage;
		this.loader = loader;
		// the view shows only what its latest loader brings, so a reused row gets no older image
		imageView.setTag(this);
	}

	/**
	 * After calling the constructor,must always call this method to lunch
	 * thread that run and download the image behind the scene
	 */
	public void launchThread() {
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		// show the loader while downloading
		handler.post(new MyDrawableDisplayer(loader));

		try {
			URL adURL = new URL(urlImage);
			URLConnection conn = adURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				Bitmap bm = BitmapFactory.decodeStream(is);
				// use for display image; data that is no image shows the no-image drawable
				if (bm != null)
					handler.post(new MyImageDisplayer(bm));
				else
					handler.post(new MyDrawableDisplayer(noImage));
			} finally {
				is.close();
			}
		} catch (Exception e) {
			handler.post(new MyDrawableDisplayer(noImage));
		}
	}

	private class MyDrawableDisplayer implements Runnable {

		private final transient Drawable adImage;

		public MyDrawableDisplayer(final Drawable adImage) {

			this.adImage = adImage;
		}

		@Override
		public void run() {
			if (imageView.getTag() == ImageUtil.this)
				imageView.setImageDrawable(adImage);
		}

	}

	private class MyImageDisplayer implements Runnable {

		private final transient Bitmap adImage;

		public MyImageDisplayer(final Bitmap adImage) {
			this.adImage = adImage;
		}

		@Override
		public void run() {
			if (imageView.getTag() == ImageUtil.this)
				imageView.setImageBitmap(adImage);
		}
	}

}
