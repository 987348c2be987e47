/*
 * Hosts the video SurfaceView with a message banner, an ExoPlayer SubtitleView and optional black
 * layers, and resizes itself to fit a video aspect ratio on the physical screen. The sizing
 * methods compute viewWidth and viewHeight. setSize and applyPadding then post the layout-param
 * change and the negative padding to a Handler, so both run on the looper thread that called init.
 * Messages and the black cover are driven by delayed Handler posts, and each new request cancels
 * the pending one, so the latest call wins.
 */
package team.anterra.virtualmediaplayer.aspect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SubtitleView;

import app.player.util.ViewUtils;

public class VirtualAspectView extends RelativeLayout {
	private RelativeLayout parentLayout;
	private SurfaceView surfaceView;
	/**
	 * Screen size is the display's real size, including system bars; init reads it once and
	 * nothing refreshes it.
	 */
	private int screenHeight;
	private int screenWidth;
	private int viewWidth;
	private int viewHeight;
	private float aspectRatio;
	private float density;
	private TextView messageView;
	private SubtitleView subtitleView;
	private View blackView;
	private View overlay;
	
	public VirtualAspectView(Context context) {
		super(context);
		init();
	}
	
	public VirtualAspectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SubtitleView getExoplayerSubtitleView(){
		return subtitleView;
	}
	
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}
	
	public void setVideoAspectRatio(float aspectRatio) {
		setAspectRatio(aspectRatio, 0, 0, 0, 0);
	}
	
	/**
	 * Called by both constructors. It creates the handler that every later posted change uses.
	 * Children are added as surface, message, then subtitles; views added later, such as the black
	 * cover, draw above them.
	 */
	public void init() {
		Context context = getContext();
		parentLayout = this;
		handler = new Handler();
		final Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point screenSize = new Point();
		display.getRealSize(screenSize);
		screenHeight = screenSize.y;
		screenWidth = screenSize.x;
		viewHeight = screenHeight;
		viewWidth = screenWidth;
		density = getResources().getDisplayMetrics().density;
		surfaceView = new SurfaceView(context);
		surfaceView.setWillNotDraw(false);
		RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
		);
		surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(surfaceParams);
		addView(surfaceView);
		messageView = new TextView(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
		);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textParams.setMargins(50, 50, 50, 50);
		messageView.setPadding(30, 30, 30, 30);
		messageView.setLayoutParams(textParams);
		messageView.setTextColor(0xffEEEEEE);
		messageView.setBackgroundColor(0x44FFFFFF);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		ViewUtils.setVisibility(messageView, View.GONE);
		addView(messageView);
		hideMessageDelayed(0);
		subtitleView = new SubtitleView(context);
		RelativeLayout.LayoutParams subtitleParentParams = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
		);
		subtitleView.setLayoutParams(subtitleParentParams);
		addView(subtitleView);
	}
	
	Handler handler;
	
	/**
	 * Bound to the thread that constructed the view. What 1 shows obj as text and schedules a hide
	 * after arg1 milliseconds; what 2 hides the banner.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String text = (String)msg.obj;
					messageView.setText(text);
					messageView.setVisibility(View.VISIBLE);
					hideMessageDelayed(msg.arg1);
				break;
				case 2:
					messageView.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	public void removeMessages() {
		messageHandler.removeMessages(1);
		messageHandler.removeMessages(2);
	}
	
	/**
	 * Converts a dp value to pixels, multiplies by factor and truncates: density 2, px 10 and
	 * factor 0.5 give 10.
	 */
	public int scale(int px, float factor) {
		return (int)(density * px * factor);
	}
	
	/**
	 * A ratio of 0 fills the screen. Otherwise width is the ratio times the screen height. If that
	 * exceeds the screen width, width is clamped to the screen and height shrinks by the same
	 * factor. On a 1920x1080 screen, 4:3 gives 1440x1080, and 2:1 gives 2160, which is clamped to
	 * 1920x960.
	 */
	public void setAspectRatio(float ratio, final int insetLeft, final int insetTop, final int insetRight, final int insetBottom) {
		aspectRatio = ratio;
		if (ratio == 0f) {
			viewHeight = screenHeight;
			viewWidth = screenWidth;
		} else {
			final int scaledWidth = (int)(ratio * screenHeight);
			viewWidth = scaledWidth;
			viewHeight = screenHeight;
			if (viewWidth > screenWidth) {
				viewWidth = screenWidth;
				viewHeight = (int)(screenHeight * ((float)screenWidth / scaledWidth));
			}
		}
		setSize(viewWidth, viewHeight);
		applyPadding(insetLeft, insetTop, insetRight, insetBottom);
	}
	
	/**
	 * Cancels any pending show or hide of the black cover before scheduling this show, so it
	 * overrides an earlier hideBlackDelayed.
	 */
	public void showBlackDelayed(final int delay) {
		handler.removeCallbacks(hideBlack);
		handler.removeCallbacks(showBlack);
		handler.postDelayed(showBlack, delay);
	}
	
	/**
	 * Creates the cover on first use and adds it once as the topmost child; later runs only toggle
	 * its visibility.
	 */
	Runnable showBlack = new Runnable() {
		@Override
		public void run() {
			if (blackView == null) {
				blackView = new View(parentLayout.getContext());
				blackView.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
				));
				blackView.setBackgroundColor(0xff000000);
				parentLayout.addView(blackView);
			}
			blackView.setVisibility(VISIBLE);
		}
	};
	
	/**
	 * Uses the given size only when both sides are positive and strictly smaller than the screen;
	 * otherwise falls back to full screen through setAspectRatio(0f).
	 */
	public void applyViewSize(int width, int height, float aspectRatio, final int insetLeft, final int insetTop, final int insetRight, final int insetBottom) {
		if (width > 0 && height > 0 && width < screenWidth && height < screenHeight) {
			viewWidth = width;
			viewHeight = height;
			setSize(width, height);
			applyPadding(insetLeft, insetTop, insetRight, insetBottom);
		} else {
			setAspectRatio(0f, insetLeft, insetTop, insetRight, insetBottom);
		}
	}
	
	/**
	 * Adds a quarter of the gap between a 4:3 frame's height at full width and the screen height
	 * to both the top and bottom insets. On 1920x1080, 1920*0.75 is 1440 and (1440-1080)/4 is 90,
	 * so top and bottom each get 90 more.
	 */
	public void applyFullScreen(final int insetLeft, final int insetTop, final int insetRight, final int insetBottom) {
		final int factor4_3View = (int)(screenWidth * 0.75f);
		final int maxInsetV = (factor4_3View - screenHeight) / 4;
		viewWidth = screenWidth;
		viewHeight = screenHeight;
		setSize(viewWidth, viewHeight);
		applyPadding(insetLeft, insetTop + maxInsetV, insetRight, insetBottom + maxInsetV);
	}
	
	/**
	 * Posted so the change runs on the handler's thread. The view must already hold
	 * RelativeLayout.LayoutParams, that is, sit inside a RelativeLayout, or the cast throws.
	 */
	public void setSize(final int width, final int height) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (LayoutParams)getLayoutParams();
				params.width = width;
				params.height = height;
				setLayoutParams(params);
			}
		});
	}
	
	public void hideBlack() {
		hideBlackDelayed(0);
	}
	
	public void hideBlackDelayed(final int delay) {
		handler.removeCallbacks(hideBlack);
		handler.removeCallbacks(showBlack);
		handler.postDelayed(hideBlack, delay);
	}
	
	Runnable hideBlack = new Runnable() {
		@Override
		public void run() {
			if (blackView != null) {
				blackView.setVisibility(GONE);
			}
		}
	};
	
	/**
	 * Here delay is how long the text stays visible, not a wait before showing: the show message
	 * is sent at once and schedules the hide after delay milliseconds.
	 */
	public void showMessage(String text, int delay) {
		removeMessages();
		messageHandler.sendMessage(messageHandler.obtainMessage(1, delay, 0, text));
	}
	
	/**
	 * Also cancels a pending show, so a hide requested right after showMessage can drop the text
	 * before it appears.
	 */
	public void hideMessageDelayed(int delay) {
		removeMessages();
		messageHandler.sendEmptyMessageDelayed(2, delay);
	}
	
	/**
	 * Does nothing unless the overlay is attached. It animates alpha from currentAlpha to 0 and
	 * detaches the overlay when the animation ends or is cancelled, so the next fadeInOverlay adds
	 * it again.
	 */
	public void fadeOutOverlay(float currentAlpha, int duration) {
		if (overlay != null && overlay.getParent() != null) {
			overlay.clearAnimation();
			ObjectAnimator animator = ObjectAnimator.ofFloat(overlay, "alpha", currentAlpha, 0f).setDuration(duration);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator p1) { }
				@Override
				public void onAnimationEnd(Animator p1) {
					removeView(overlay);
				}
				@Override
				public void onAnimationCancel(Animator p1) {
					removeView(overlay);
				}
				@Override
				public void onAnimationRepeat(Animator p1) { }
			});
			animator.start();
		}
	}
	
	/**
	 * Creates the black overlay once. Only when it is not attached does it add the overlay and
	 * animate alpha from its present value to currentAlpha; after a fade-out that starting value
	 * is 0.
	 */
	public void fadeInOverlay(float currentAlpha, int duration) {
		if (overlay == null) {
			overlay = new View(getContext());
			overlay.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
			));
			overlay.setBackgroundColor(0xff000000);
		}
		if (overlay.getParent() == null) {
			overlay.clearAnimation();
			addView(overlay);
			overlay.animate().alpha(currentAlpha).setDuration(duration).start();
		}
	}
	
	/**
	 * Applies negative padding with clipping so the content reaches past the view's edges by the
	 * insets, cutting them off. Insets are in dp, scaled by density and by the share of the screen
	 * the view covers. A view half the screen wide halves the horizontal insets, and a zero size
	 * uses factor 1.
	 */
	private void applyPadding(final int insetLeft, final int insetTop, final int insetRight, final int insetBottom) {
		final float justifyX = (viewWidth == 0 || screenWidth == 0) ? 1.0f : (float)viewWidth / screenWidth;
		final float justifyY = (viewHeight == 0 || screenHeight == 0) ? 1.0f : (float)viewHeight / screenHeight;
		final VirtualAspectView view = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				view.setClipChildren(true);
				view.setClipToPadding(true);
				view.setPadding(-scale(insetLeft, justifyX), -scale(insetTop, justifyY), -scale(insetRight, justifyX), -scale(insetBottom, justifyY));
			}
		});
	}
}
