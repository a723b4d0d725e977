/*
 * Places a collapsible ad banner over the bottom of an activity by adding a small arrow button and
 * an OpenXWidget as two extra content layers. Each tap on the button, and one call at the end of
 * the constructor, toggles isDown and starts slide animations on both layers. It also spawns a
 * thread that waits for an animation to end and then posts to a handler, which sets the final
 * paddings and hides the banner when it is down. The context passed in must be an Activity, since
 * it is cast for the display and for addContentView.
 */
package zenvoMex.publicite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zenvoMex.R;

public class banniere_publicite implements View.OnClickListener {

	Context context;
	int screenWidth, screenheight;
	ViewGroup.LayoutParams paramLayoutButton;
	ImageButton b_click;
	OpenXWidget widget ;
	/**
	 * True while the banner is hidden; onClick flips it before animating, so after a tap it names
	 * the state being moved into.
	 */
	Boolean isDown;

	// animations
	Animation animation_pub_haut;
	Animation animation_pub_bas;
	Animation animation_button_bas;
	Animation animation_button_haut;

	RelativeLayout layoutButton, layoutWidget;

	public banniere_publicite(Context contexte, String server, int id) {

		context = contexte;
		isDown =true;

		Display display = ((Activity) context).getWindowManager()
		.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenheight = display.getHeight();

		// le button inferieur
	layoutButton = new RelativeLayout(context);
		paramLayoutButton = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);

		// le bouton pour afficherla pub
		b_click = new ImageButton(context);
		b_click.setMaxWidth(screenWidth);
		b_click.setBackgroundResource(R.drawable.flechehaut);

		ViewGroup.LayoutParams paramButton = new RelativeLayout.LayoutParams(
				25, 15);
		// Padding the layer by half the screen width minus 25 puts the 25-pixel-wide button's
		// right edge at the centre; on a 480-pixel screen it spans 215 to 240.
		layoutButton.setPadding((screenWidth / 2)- 25, 0, 0, 0);
		((RelativeLayout.LayoutParams) paramButton)
		.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		b_click.setLayoutParams(paramButton);
		b_click.setOnClickListener(this);

		layoutButton.addView(b_click, paramButton);
		((Activity) context).addContentView(layoutButton,
				paramLayoutButton);

		// le widget de publicite
		layoutWidget = new RelativeLayout(context);
		ViewGroup.LayoutParams layoutWidgetParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutWidget.setLayoutParams(layoutWidgetParam);

		 widget = new OpenXWidget(context);
		widget.setBackgroundColor(Color.WHITE);
		
		// The server is set before the zone id because setZoneId starts the fetch, which builds
		// its URL from the server prefix; with a null server or an id of -1, no ad is requested.
		if(server != null && id != -1)
		{
			widget.setServer(server);
			widget.setZoneId(id);
			widget.setMaxWidth(screenWidth);
		}

		ViewGroup.LayoutParams paramWidget = new RelativeLayout.LayoutParams(
				screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		((RelativeLayout.LayoutParams) paramWidget)
		.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		widget.setLayoutParams(paramWidget);

		layoutWidget.addView(widget, paramWidget);
		((Activity) context).addContentView(layoutWidget,
				layoutWidgetParam);
		// The banner starts hidden.
		layoutWidget.setVisibility(View.GONE);
		
		// Since isDown starts true, this first toggle shows the banner with its slide-up animation
		// right after construction.
		onClick(b_click);
	}

	public void onClick(View arg) {

		animation_pub_haut = AnimationUtils.loadAnimation(arg.getContext(),
				R.anim.deplacement_pub_haut);
		animation_pub_bas = AnimationUtils.loadAnimation(arg.getContext(),
				R.anim.deplacement_pub_bas);

		animation_button_haut = AnimationUtils.loadAnimation(arg.getContext(),
				R.anim.deplacement_button_haut);
		animation_button_bas = AnimationUtils.loadAnimation(arg.getContext(),
				R.anim.deplacement_button_bas);

		try {
			if (isDown) {
				isDown =false;
				b_click.setBackgroundResource(R.drawable.flechehaut);
				// The banner must be visible before its slide-up animation starts.
				layoutWidget.setVisibility(View.VISIBLE);
				layoutWidget.startAnimation(animation_pub_haut);
				layoutButton.startAnimation(animation_button_haut);

			} else {
				isDown =true;
				b_click.setBackgroundResource(R.drawable.flechebas);
				layoutWidget.startAnimation(animation_pub_bas);
				layoutButton.startAnimation(animation_button_bas);
			}
		} catch (Exception e) {
		}

		try {
			new Thread() {
				// Created while the thread object is built on the calling thread, so this handler
				// and its handleMessage run on that thread's looper and may touch the views.
				private Handler mHandler = new Handler() {
	
					@Override
					public void handleMessage(Message msg) {
						if (!isDown) {
							
							layoutButton.setPadding((screenWidth / 2)
									- 25, 0, 0, 50);
							// Pushing the banner down by the screen height minus 100 keeps it near
							// the bottom; on an 800-pixel screen the top padding is 700.
							layoutWidget.setPadding(0, screenheight - 100, 0, 0);
						} else {
							layoutButton.setPadding((screenWidth / 2)
									- 25, -20, 0, 0);
							layoutWidget.setVisibility(View.GONE);
						
						}
						// Interrupts the worker thread, which ends by itself once it has posted this
						// message (Thread.stop is unsupported on Android).
						interrupt();
					}
				};

				@Override
				public void run() {
					// attend la fin d'une des animations
					while (!animation_pub_bas.hasEnded()
							&& !animation_button_bas.hasEnded()
							&& !animation_pub_haut.hasEnded()
							&& !animation_button_haut.hasEnded())
						;
					// Sent once, as soon as any of the four animations reports that it has ended.
					mHandler.sendMessage(mHandler.obtainMessage());
				}
			}.start();
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Returns a thread that is not started; once the caller starts it, it sleeps 30 milliseconds
	 * and ends, since sleep is static and pauses the running thread.
	 */
	public Thread waitChargement(){
		return new Thread(){
			public void run(){
				try {
					this.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
