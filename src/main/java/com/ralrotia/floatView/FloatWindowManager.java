/*
 * Shows a draggable floating button in its own window through WindowManager and toggles a
 * PopupWindow panel when it is tapped. floatViewType picks one of two modes: 1 is an icon with a
 * red badge dot, 2 is a customer-service icon with no dot. initFloatPopView must run before
 * showFloatView, because showing reads floatViewType and the MoveView content that init builds.
 * TouchListener drags the window, snaps it to the nearer side edge on release and turns short taps
 * into controlPop calls. Each state change rewrites the icon, the static isTrancHide flag and
 * FloatWindowService.lastShowFloatTime.
 */
package com.ralrotia.floatView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralrotia.bean.PopWindowImageBean;
import com.ralrotia.core.RequestManager;
import com.ralrotia.utils.DensityUtil;
import com.ralrotia.utils.Util;

@SuppressLint("NewApi")
public class FloatWindowManager {
	
	String TAG = getClass().getSimpleName();
	
	/**
	 * @desc 浮标状态，显示
	 */
	private static final int FLOAT_STATE_SHOW = 1;
	/**
	 * @desc 浮标状态，隐藏
	 */
	private static final int FLOAT_STATE_HIDE = 2;
	/**
	 * @desc 浮标状态，透明隐藏
	 */
	private static final int FLOAT_STATE_TRANCE_HIDE = 3;
	
	/**
	 * @desc 手机屏幕 宽度
	 */
	public int screenWidth = 0;
	/**
	 * @desc 手机屏幕 高度
	 */
	public int screenHeight = 0;
	
	/**
	 * Window params shared by every mode. Gravity is LEFT|TOP, so x and y are pixel offsets from
	 * the screen's top-left corner. The object is built once and kept after removeFloatView, so
	 * showing the button again reuses its last position.
	 */
	private LayoutParams floatViewParams;
	/**
	 * Finger offset inside the view at ACTION_DOWN, subtracted from raw screen coordinates so the
	 * view does not jump under the finger.
	 */
	public float yInView;
	/**
	 * xInScreen is also read by isRightFloat, so the last touch decides which edge and which popup
	 * side are used.
	 */
	private float xInView, yInScreen, xInScreen, yDownInScreen,
			xDownInScreen;
	/**
	 * @desc 浮标主View
	 */
	private ImageView floatImg;
	/**
	 * @desc popView
	 */
	private LinearLayout popLayout;
	/**
	 * @desc 浮标点击显示的Pop
	 */
	private PopupWindow floatPop;
	private MoveView floatPopContentView = null;

	Context mContext;
	/**
	 * @desc 基本布局
	 */
	private FrameLayout floatRootLayout;

	/**
	 * Only built in the type 1 show path, so placeRedDot and layoutRedDot need that path to have
	 * run first.
	 */
	private FrameLayout.LayoutParams redParams;
	
	/**
	 * Popup offsets in dp, converted to pixels with dip2px when the popup is shown.
	 */
	private float popX = 50f, popY = 2f;
	/**
	 * Set by initFloatPopView. While it is still 0, showFloatView() does nothing.
	 */
	private int floatViewType;

	/**
	 * @desc 小红点
	 */
	private ImageView imageViewRed;
	private long clickTime;
	private boolean isShowRed = false;
	/**
	 * Static, so the value is shared by every instance. It is true after show and after a HIDE,
	 * and false after SHOW, a trance hide, any drag move and removal.
	 */
	public static boolean isTrancHide = true;
	private PopWindowImageBean pImageView;

	public FloatWindowManager(Context context){
		mContext = context;
		
	}

	/**
	 * @desc 显示浮标
	 */
	public void showFloatView() {
		// Only types 1 and 2 are handled; any other value shows nothing.
		if( floatViewType == 1 ){
			showFloatView(mContext);
		}else if( floatViewType == 2 ){
			showCustomerServiceView( mContext);
		}
		
	}
	public void showFloatView(Context context) {
		try{
			// Screen size is read again on every call, so a rotation updates the midpoint that
			// isRightFloat and edge snapping use.
			screenWidth = getWindowManager(context).getDefaultDisplay().getWidth();
			screenHeight = getWindowManager(context).getDefaultDisplay().getHeight();
			// 创建浮标。
			if (floatRootLayout == null) {
				// 实例化各种对象。
				initFloatParams();
				// removeFloatView clears popLayout, so a later show fetches it again.
				if (popLayout == null)
					popLayout = floatPopContentView.getPopContentLayout();
				floatRootLayout = new FrameLayout(context);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				floatRootLayout.setLayoutParams(params);
				
				// Default badge spot is top-right, 4dp from the right and 5dp from the top;
				// placeRedDot overrides this right away.
				redParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				redParams.gravity = Gravity.RIGHT | Gravity.TOP;
				int marginRight = DensityUtil.dip2px(mContext, 4);
				int marginTop = DensityUtil.dip2px(mContext, 5);
				redParams.setMargins(0, marginTop, marginRight, 0);
				imageViewRed = new ImageView(context);
				imageViewRed.setImageResource(Util.getIdByName(
						"sy37_icon_pop_red", "drawable", mContext));
				
				floatImg = new ImageView(context);
				floatImg.setImageResource(Util.getIdByName(
						"sy37_wm_img_move", "drawable", mContext));
				floatImg.setLayoutParams(params);
				
				imageViewRed.setLayoutParams(redParams);
				floatRootLayout.addView(floatImg);
				floatRootLayout.addView(imageViewRed);
				
				
				if(FloatWindowUtil.getIsShowRed(mContext)){
					isShowRed = true;
				}else{
					isShowRed = false;
				}
				// Zero margins select the 4dp default. Before any touch xInScreen is 0, so the dot
				// goes top-right.
				placeRedDot(0, 0, isShowRed);
				
				
				
				floatRootLayout.setOnTouchListener(new TouchListener());
				floatRootLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						controlPop(v);
					}
				});
				isTrancHide = true;
				FloatWindowService.lastShowFloatTime = System
						.currentTimeMillis();
				// Adding a TYPE_PHONE window needs the overlay permission. Any exception here is
				// caught and printed below, not rethrown.
				mWindowManager.addView(floatRootLayout, floatViewParams);
			}
			// Runs on every call, including when the button is already showing.
			floatPopContentView.updateView();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Type 2 variant: it builds no badge view, so redParams and imageViewRed stay unset. That is
	 * why hideViewByState sends type 2 to handleCustomerViewByState, which never touches the dot.
	 */
	public void showCustomerServiceView(Context context){
		screenWidth = getWindowManager(context).getDefaultDisplay().getWidth();
		screenHeight = getWindowManager(context).getDefaultDisplay().getHeight();
		// 创建浮标。
		if (floatRootLayout == null) {
			// 实例化各种对象。
			initFloatParams();
			if (popLayout == null)
				popLayout = floatPopContentView.getPopContentLayout();
			floatRootLayout = new FrameLayout(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			floatRootLayout.setLayoutParams(params);
			
			floatImg = new ImageView(context);
			floatImg.setImageResource(Util.getIdByName(
					"sy37_icon_customer_service_pop", "drawable", mContext));
			floatImg.setLayoutParams(params);
			floatRootLayout.addView(floatImg);
			floatRootLayout.setOnTouchListener(new TouchListener());
			floatRootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					controlPop(v);
				}
			});
			isTrancHide = true;
			FloatWindowService.lastShowFloatTime = System
					.currentTimeMillis();
			mWindowManager.addView(floatRootLayout, floatViewParams);
		}
	}
	
	

	/**
	 * @desc 移除浮标
	 */
	public void removeFloatView(Context context) {
		try{
			// The popup is dismissed before its anchor window is removed.
			if (floatPop != null)
				floatPop.dismiss();
			if (floatRootLayout != null) {
				isTrancHide = false;
				popLayout = null;
				pImageView = null;
				getWindowManager(context).removeView(floatRootLayout);
				floatRootLayout.removeAllViews();
				// Clearing the root makes isWindowShowing false and makes the next show rebuild
				// the views.
				floatRootLayout = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * @desc 调用浮标透明隐藏
	 */
	public void trancHide(Context context){
		hideViewByState(FLOAT_STATE_TRANCE_HIDE);
	}
	
	/**
	 * @desc 弹出浮标窗口
	 */
	protected void controlPop(View v) {
		if (floatPop == null)
			return;
		// isQuickClick also stamps clickTime, so only the first of a rapid series of clicks sends
		// the tracking call.
		if (!isQuickClick()) {
			RequestManager manager = new RequestManager( mContext);
			manager.sdkTrackAction("9", true);
		}
		if (!floatPop.isShowing()) {
			// The drag listener is detached while the popup is open, so the button cannot move
			// away from it. The close branch below attaches a new one.
			floatRootLayout.setOnTouchListener(null);
			hideViewByState(FLOAT_STATE_SHOW);
			// setAttachedInDecor exists from API 22 on.
			if (Build.VERSION.SDK_INT >= 22) {
				floatPop.setAttachedInDecor(false);
			}
			// The popup opens on the same side as the button, offset popX dp from that edge and
			// popY dp from the vertical center.
			if (isRightFloat()) {
				floatPop.showAtLocation(v, Gravity.RIGHT
						| Gravity.CENTER_VERTICAL, DensityUtil.dip2px(
						mContext, popX), DensityUtil.dip2px(mContext,
						popY));
				startPopAnimation("sy37_pop_right_in", popLayout);
			} else {
				floatPop.showAtLocation(v, Gravity.LEFT
						| Gravity.CENTER_VERTICAL, DensityUtil.dip2px(
						mContext, popX), DensityUtil.dip2px(mContext,
						popY));
				startPopAnimation("sy37_pop_left_in", popLayout);
			}
		} else {
			floatRootLayout.setOnTouchListener(new TouchListener());
			hideViewByState(FLOAT_STATE_HIDE);
			floatPop.dismiss();
		}
	}

	private void startPopAnimation(String xml, LinearLayout popLayout) {
		// The animation id is looked up by resource name in the app's package.
		Animation anim = AnimationUtils.loadAnimation(
				mContext.getApplicationContext(),
				Util.getIdByName(xml, "anim", mContext.getPackageName(), mContext));
		popLayout.startAnimation(anim);
	}


	private void hideViewByState(int state) {
		// Nothing happens when no button is attached.
		if (floatRootLayout == null)
			return;
		if(floatViewType == 2){
			handleCustomerViewByState(state);
		}else{
			switch (state) {
				case FLOAT_STATE_SHOW:// 显示
					isTrancHide = false;
					
					if(FloatWindowUtil.getIsShowRed(mContext)){
						isShowRed = true;
					}else{
						isShowRed = false;
					}
					floatImg.setImageResource(Util.getIdByName(
							"sy37_wm_img_move", "drawable", mContext));
					
					placeRedDot(0, 0, isShowRed);
					
					break;
				case FLOAT_STATE_HIDE:// 隐藏
					isTrancHide = true;
					
					if(FloatWindowUtil.getIsShowRed(mContext)){
						isShowRed = true;
					}else{
						isShowRed = false;
					}
					floatImg.setImageResource(Util.getIdByName(
							"sy37_wm_img_move", "drawable", mContext));
					
					placeRedDot(0, 0, isShowRed);
					
					break;
				// Tucks the button to an edge. It closes the popup, restores dragging and swaps in
				// a side-specific icon.
				case FLOAT_STATE_TRANCE_HIDE:// 判断半隐藏
					if (floatPop != null && floatPop.isShowing())
						floatPop.dismiss();
					floatRootLayout.setOnTouchListener(new TouchListener());
					
					if (isRightFloat()) {
						if(FloatWindowUtil.getIsShowRed(mContext)){
							isShowRed = true;
						}else{
							isShowRed = false;
						}
						floatImg.setImageResource(Util.getIdByName(
								"sy37_wm_move_hide_trance_right", "drawable", mContext));
						
						// On the right the badge sits top-left with a 6dp left margin. On the
						// left, placeRedDot(0, 6) uses a 6dp right margin. Other states use the
						// 4dp default.
						placeRedDot(6, 0, isShowRed);
						// Only the right side moves the window, to x = screenWidth. The left side
						// keeps its current x.
						floatViewParams.x = screenWidth;
						updateSize();
					} else {
						if(FloatWindowUtil.getIsShowRed(mContext)){
							isShowRed = true;
						}else{
							isShowRed = false;
						}
						floatImg.setImageResource(Util.getIdByName(
								"sy37_wm_move_hide_trance_left", "drawable", mContext));
						
						placeRedDot(0, 6, isShowRed);
					}
					isTrancHide = false;
					break;
			}
			// Only the type 1 branch stamps the time here; the type 2 handler does not.
			FloatWindowService.lastShowFloatTime = System.currentTimeMillis();
		}
	}
	
	private void handleCustomerViewByState(int state){
		switch (state) {
			case FLOAT_STATE_SHOW:// 显示
				isTrancHide = false;
				floatImg.setImageResource(Util.getIdByName(
						"sy37_icon_customer_service_pop", "drawable", mContext));
				break;
			case FLOAT_STATE_HIDE:// 隐藏
				isTrancHide = true;
				floatImg.setImageResource(Util.getIdByName(
						"sy37_icon_customer_service_pop", "drawable", mContext));
				break;
			case FLOAT_STATE_TRANCE_HIDE:// 判断半隐藏
				if (floatPop != null && floatPop.isShowing())
					floatPop.dismiss();
				floatRootLayout.setOnTouchListener(new TouchListener());
				
				if (isRightFloat()) {
					floatImg.setImageResource(Util.getIdByName(
							"sy37_icon_customer_float_right", "drawable", mContext));
					floatViewParams.x = screenWidth;
					updateSize();
				} else {
					floatImg.setImageResource(Util.getIdByName(
							"sy37_icon_customer_float_left", "drawable", mContext));
				}
				isTrancHide = false;
				break;
		}
	}
	
	public void updateSize() {
		// Pushes the current floatViewParams to the attached window, so floatRootLayout must
		// already be added.
		mWindowManager.updateViewLayout(floatRootLayout, floatViewParams);
	}

	/**
	 * onTouch returns true for every event and consumes the gesture, so a tap must fire
	 * performClick itself on ACTION_UP.
	 */
	class TouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Example: a press 20px inside the view at raw x 300 followed by a move to raw 400
				// gives window x = 400 - 20 = 380.
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				yDownInScreen = event.getRawY();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				xInScreen = event.getRawX();
				yInScreen = event.getRawY();
				isTrancHide = false;
				updateViewPosition(false);
				break;
			case MotionEvent.ACTION_UP:
				// The gesture counts as a tap when the finger moved less than 12px on both axes
				// between down and up. Example: down (100,500), up (108,505) gives gaps of 8 and
				// 5, so it is a click.
				if (isTouchClick(v)) {
					// 触发onClick
					floatRootLayout.performClick();
				} else {
					// Any larger move ends with the window snapped to the nearer edge.
					updateViewPosition(true);
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	public boolean isWindowShowing() {
		return floatRootLayout != null;
	}

	private void initFloatParams() {
		// Built only once; later calls keep the existing position.
		if (floatViewParams == null) {
			floatViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.TYPE_PHONE,
					LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL, 1);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager(mContext).getDefaultDisplay().getMetrics(dm);
			int floatViewY;
			if( floatViewType == 2 ){
				// Initial height: 30% of the screen for type 2 and 70% for type 1. On a 1920px
				// screen that is 576 or 1344.
				floatViewY = (int) (dm.heightPixels * 0.3);
			}else{
				floatViewY = (int) (dm.heightPixels * 0.7);
			}
			floatViewParams.gravity = Gravity.LEFT | Gravity.TOP;
			floatViewParams.x = 0;
			floatViewParams.y = floatViewY;
		}
	}
	/**
	 * @desc 初始化浮标和Pop框
	 */
	public void initFloatPopView( int appFloatShowType) {
		floatViewType = appFloatShowType;
		if( floatViewType == 2 ){
			initCustomerServicePopView();
		}else if( floatViewType == 1 ){
			initPopView();
		}
	}

	/**
	 * Forces type 1. Tapping an item in the panel calls trancHide, which closes the popup and
	 * tucks the button to an edge.
	 */
	public void initPopView() {
		floatViewType = 1;
		Log.i("sqsdk", "FloatWindowManager initPopView");
		if (floatPopContentView == null) {
			floatPopContentView = new MoveView(mContext);
			floatPopContentView
					.setFloatItemClickListener(new MoveView.OnFloatItemClickListener() {

						@Override
						public void onClick() {
							Log.d(TAG, "OnFloatItemClickListener.onClick()");
							trancHide(mContext);
						}
					});
		}
		// The popup is created only once, so a later call for the other mode keeps the first
		// content view.
		if (floatPop == null) {
			floatPop = new PopupWindow(
					floatPopContentView.getPopContentView(),
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			floatPop.setFocusable(false);
			floatPop.setOutsideTouchable(false);
		}
		popLayout = floatPopContentView
				.getPopContentLayout();
	}
	
	/**
	 * Type 2 uses the customer-service content view, and its item click only logs.
	 */
	public void initCustomerServicePopView() {
		floatViewType = 2;
		Log.i("sqsdk", "FloatWindowManager initCustomerServicePopView");
		if (floatPopContentView == null) {
			floatPopContentView = new MoveView(mContext);
			floatPopContentView
					.setFloatItemClickListener(new MoveView.OnFloatItemClickListener() {
						
						@Override
						public void onClick() {
							Log.d(TAG, "OnFloatItemClickListener.onClick()");
						}
					});
		}
		if (floatPop == null) {
			floatPop = new PopupWindow(
					floatPopContentView.getCustomerServiceView(),
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			floatPop.setFocusable(false);
			floatPop.setOutsideTouchable(false);
		}
		popLayout = floatPopContentView
				.getPopContentLayout();
	}

	/**
	 * 更新浮标布局
	 */
	public void updateWindow(LayoutParams lParams) {
		try{
			// Applies params supplied by the caller instead of floatViewParams. Failures are
			// printed, not rethrown.
			mWindowManager.updateViewLayout(floatRootLayout, lParams);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// 公用方法：
	private static WindowManager mWindowManager;

	private static WindowManager getWindowManager(Context context) {
		// Static cache filled from the first context it is given, then shared by all instances.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	private boolean isRightFloat() {
		// Integer halving: on a 1080px-wide screen, any x above 540 counts as the right side.
		return xInScreen > screenWidth / 2;
	}

	private boolean isTouchClick(View v) {
		return Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 12
				&& Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 12;
	}

	public void updateViewPosition(boolean requestLayout) {
		// Converts the finger position back to the window's top-left corner using the offset saved
		// at ACTION_DOWN.
		floatViewParams.x = (int) (xInScreen - xInView);
		floatViewParams.y = (int) (yInScreen - yInView);
		// On release, x snaps to 0 or to screenWidth; y keeps the dragged value.
		if (requestLayout) {
			if (isRightFloat()) {
				floatViewParams.x = screenWidth;
			} else {
				floatViewParams.x = 0;
			}
		}
		// Every move resets the icon and badge through the HIDE state before the layout is
		// updated.
		hideViewByState(FLOAT_STATE_HIDE);
		FloatWindowService.lastShowFloatTime = System.currentTimeMillis();
		updateSize();
	}

	public void layoutRedDot(int marginLeft, int marginRight, int marginTop,
			int gravity, boolean showRed) {
		// The gravity argument is written back into the shared redParams before the margins are
		// applied.
		redParams.gravity = gravity;
		redParams.setMargins(marginLeft, marginTop, marginRight, 0);
		if (showRed) {
			imageViewRed.setVisibility(View.VISIBLE);
		} else {
			imageViewRed.setVisibility(View.GONE);
		}
		imageViewRed.setLayoutParams(redParams);

	}
	
	private void placeRedDot(int marginLeft, int marginRight, boolean showRed) {
		int marginTop = DensityUtil.dip2px(mContext, 5);
		// Example: with marginLeft 6 on the right side, the badge gets dip2px(6) on its left. With
		// 0 it falls back to dip2px(4).
		if (isRightFloat()) {
			redParams.gravity = Gravity.TOP | Gravity.LEFT;
			if( marginLeft > 0 ){
				marginLeft = DensityUtil.dip2px(mContext, marginLeft);
			}else{
				marginLeft = DensityUtil.dip2px(mContext, 4);
			}
			layoutRedDot(marginLeft, 0, marginTop, redParams.gravity, showRed);
		} else {
			redParams.gravity = Gravity.TOP | Gravity.RIGHT;
			if( marginRight > 0 ){
				marginRight = DensityUtil.dip2px(mContext, marginRight);
			}else{
				marginRight = DensityUtil.dip2px(mContext, 4);
			}
			layoutRedDot(0, marginRight, marginTop, redParams.gravity, showRed);
		}
	}

	public boolean isQuickClick() {
		long now = System.currentTimeMillis();
		// Calls less than 500ms apart count as quick. The stamp is updated either way, so a steady
		// stream of fast taps stays quick until a gap over 500ms.
		if (now - clickTime > 500) {
			clickTime = now;
			return false;
		} else {
			clickTime = now;
			return true;
		}
	}
}
