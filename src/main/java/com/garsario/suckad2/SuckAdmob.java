/*
 * Shows a banner ad in a floating overlay window over an Activity, with an optional close button,
 * and keeps reloading the ad on a timer. show() reads settings from the asset "suck.mob", falling
 * back to DefaultParam values, then builds the layout and adds it through the WindowManager. It
 * then starts a background loop that posts message 1 every mIntervalReqTime ms so that mHandler
 * calls request() on the handler's thread. Visibility changes go through viewHandler, so SetShow
 * can be called from any thread. Closing hides the banner and StartReviewTimer shows it again
 * after mReviewTime ms; mbShow ends each request loop and mDestroyed blocks the re-show after
 * destory().
 */
package com.garsario.suckad2;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.util.Properties;

public class SuckAdmob {

	/**
	 * Codes accepted for mob_pos. initView maps each one to a horizontal and vertical Gravity
	 * pair, and any other value keeps LEFT | TOP.
	 */
	public class AdmobPos{
		// 广告显示位置
		public static final int ADMOB_LEFT_TOP = 0; /*左上*/
		public static final int ADMOB_MID_TOP = 1; /*中上*/
		public static final int ADMOB_RIGHT_TOP = 2; /*右上*/
		public static final int ADMOB_LEFT_MID = 3; /*左中*/
		public static final int ADMOB_MID_MID = 4; /*中中*/
		public static final int ADMOB_RIGHT_MID = 5; /*右中*/
		public static final int ADMOB_LEFT_BOTTOM = 6; /*左下*/
		public static final int ADMOB_MID_BOTTOM = 7; /*中下*/
		public static final int ADMOB_RIGHT_BOTTOM = 8; /*右下*/
	};
	/**
	 * Values loadParam uses when reading suck.mob throws; both times are in milliseconds because
	 * they are passed to Thread.sleep.
	 */
	public class DefaultParam{
		public static final String DEFAULT_ADMOB_ID = "a14ff5660e0ed1d";
		public static final int DEFAULT_MOB_POS = 1; /*中上*/
		public static final int DEFAULT_REVIEW_TIME = 10000;
		public static final int DEFAULT_INTERVAL_REQ_TIME = 10000;
		public static final String DEFAULT_CLOSE_PIC = "suck_close.png";
		public static final String DEFAULT_HAS_CLOSE = "true";
	};
	
	/**
	 * Shared by all getInstance calls; the Activity passed on the first call is the one kept.
	 */
	private static SuckAdmob mInstanceAdmob = null;	
	private String mMobId = null;
	private String mMobClosePic = null;
	private String TAG = "SuckAdmob";
	/**
	 * Always overwritten by loadParam, either from the file or with DEFAULT_MOB_POS, before
	 * initView reads it.
	 */
	private int mMobPos = 0;
	private int mReviewTime = DefaultParam.DEFAULT_REVIEW_TIME;  				// 广告自动回顾时间
	private int mIntervalReqTime = DefaultParam.DEFAULT_INTERVAL_REQ_TIME; 			// 广告重复请求时间
	/**
	 * Compared against the exact string "true"; loadParam lowercases the file value, so "TRUE"
	 * also enables the button.
	 */
	private String mHasClose = "true";
	
	public Activity mContext;
	WindowManager wm;
	WindowManager.LayoutParams wmParams;
	private AdView adView = null;
	private RelativeLayout rlAdView = null;
	ImageButton ibClose = null;
	/**
	 * Loop condition of every RealShow thread; setting it false ends a loop after its current
	 * sleep.
	 */
	private boolean mbShow = false;
	private boolean mDestroyed = false;
	
	/**
	 * Moves message 1 from the sleeping background thread onto this handler's thread, so loadAd
	 * runs there and not on the timer thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				request();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * msg.what carries the View visibility constant itself (VISIBLE or GONE), applied to the ad,
	 * the close button and the container. ibClose exists only when mHasClose is "true", hence the
	 * check.
	 */
	private Handler viewHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adView.setVisibility(msg.what);
			if(mHasClose.equals("true")){
				ibClose.setVisibility(msg.what);
			}
			rlAdView.setVisibility(msg.what);
		}
	};
	
	
	private SuckAdmob(Activity context)
	{
		mContext = context;
		initWindowManager();
	}
	
	private void initWindowManager()
	{
		wm = (WindowManager)mContext.getSystemService(Activity.WINDOW_SERVICE);
	    wmParams = new WindowManager.LayoutParams();
	    // A TYPE_APPLICATION overlay; FLAG_NOT_FOCUSABLE leaves key input to the Activity
	    // underneath, and WRAP_CONTENT sizes the window to the banner.
	    wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
	    wmParams.format = PixelFormat.RGBA_8888;
	    wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	    wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
	    wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}
		
	/**
	 * Not synchronized; two first calls on different threads could each create an instance.
	 */
	public static SuckAdmob getInstance(Activity context) {
		if(mInstanceAdmob == null){
			mInstanceAdmob = new SuckAdmob(context);
		}
		return mInstanceAdmob;
	}

	/**
	 * loadParam must run first, because mMobId, mMobClosePic, mHasClose and mMobPos are read here.
	 */
	private void initView(){
		rlAdView = new RelativeLayout(mContext); 
		RelativeLayout.LayoutParams rlAdViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlAdView.setLayoutParams(rlAdViewParams);

		if(mHasClose.equals("true")){
			ibClose = new ImageButton(mContext);
			// Starts invisible and is made visible in onReceiveAd, so the button appears only
			// after an ad has loaded.
			ibClose.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams rlBtnCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ibClose.setLayoutParams(rlBtnCloseParams);
			ibClose.setBackgroundDrawable(SuckUtils.GetPicFromAssert(mContext, mMobClosePic));
			
			ibClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides the banner and ends the request loop, then schedules the banner to
					// reappear.
					SetShow(false);
					StartReviewTimer();
				}
			});
		}
		
		adView = new AdView(mContext, AdSize.BANNER, mMobId);
		
		RelativeLayout.LayoutParams rlAdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(rlAdParams);
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad ad) {
				if(mHasClose.equals("true")){
					ibClose.setVisibility(View.VISIBLE);
				}			
			}
			
			@Override
			public void onPresentScreen(Ad ad) {
				
			}
			
			@Override
			public void onLeaveApplication(Ad ad) {
				
			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				
			}
			
			@Override
			public void onDismissScreen(Ad ad) {
				
			}
		});

		// Neither child has layout rules, so both sit at the top-left of the container, and the
		// close button, added later, is drawn above the ad.
		rlAdView.addView(adView);
		if(mHasClose.equals("true")){
			rlAdView.addView(ibClose);
		}
		
		// Example: mob_pos 7 selects CENTER_HORIZONTAL | BOTTOM, centring the banner along the
		// bottom edge.
		int gravity  = Gravity.LEFT | Gravity.TOP;
		switch(mMobPos){
		case AdmobPos.ADMOB_LEFT_TOP:
			gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case AdmobPos.ADMOB_MID_TOP:
			gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			break;
		case AdmobPos.ADMOB_RIGHT_TOP:
			gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		case AdmobPos.ADMOB_LEFT_MID:
			gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			break;
		case AdmobPos.ADMOB_MID_MID:
			gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			break;
		case AdmobPos.ADMOB_RIGHT_MID:
			gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			break;
		case AdmobPos.ADMOB_LEFT_BOTTOM:
			gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case AdmobPos.ADMOB_MID_BOTTOM:
			gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			break;
		case AdmobPos.ADMOB_RIGHT_BOTTOM:
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		}
		
		wmParams.gravity = gravity;
		wm.addView(rlAdView, wmParams);
		
		// Must be true before RealShow, or its loop would exit at once.
		mbShow = true;
	}
	
	/**
	 * Each call loads a fresh ad into the same AdView.
	 */
	private void request(){
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}
	
	/**
	 * Posts the change instead of touching views, so any thread may call it; passing false also
	 * stops running request loops.
	 */
	public synchronized void SetShow(boolean ishow){
		if(ishow == true){
			viewHandler.sendEmptyMessage(View.VISIBLE);
		}else{
			viewHandler.sendEmptyMessage(View.GONE);
		}
		mbShow = (ishow == true);
	}
	
	/**
	 * Starts a new thread on each call. The loop sleeps before posting, so with the default 10000
	 * ms the first request goes out ten seconds after show().
	 */
	public void RealShow(){
		Thread t = new Thread(){
			public void run() {
				try{
					while(mbShow){
						sleep(mIntervalReqTime);
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		};
		t.start();
	}
	
	/**
	 * The close button calls this after hiding: after mReviewTime ms the banner shows again and a
	 * new request loop starts, unless destory() came first.
	 */
	public void StartReviewTimer(){
		Thread t = new Thread(){
			public void run() {
				try{
					sleep(mReviewTime);
					// Once destroyed, the ad view is gone: the banner stays hidden and no request loop starts.
					if(mDestroyed) return;
					SetShow(true);
					RealShow();
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			};
		};
		
		t.start();
	}
	
	/**
	 * loadParam always returns true, falling back to defaults itself, so initView and RealShow run
	 * unless initView throws.
	 */
	public void show(){
		try{
			if(loadParam()){
				initView();
				RealShow();
			}else{
				Log.e(TAG, "load param failed!!");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * SetShow(false) comes first so request loops stop. mDestroyed is set before the AdView is
	 * released and the overlay removed, so a pending review timer does not show it again.
	 */
	public void destory(){
		try{
			SetShow(false);
			mDestroyed = true;
			if(adView != null){
				adView.destroy();
			}
			if(rlAdView != null){
				wm.removeView(rlAdView);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * A missing key makes trim or parseInt throw, which resets every field to its default,
	 * including ones already read. For example, with mob_pos absent, the mob_id just read is
	 * replaced by DEFAULT_ADMOB_ID.
	 */
	private boolean loadParam(){
		boolean result = true;
		try{
			AssetManager am = mContext.getAssets();
			InputStream is = am.open("suck.mob");
			Properties properties = new Properties();
			properties.load(is);
			is.close();
			mMobId = properties.getProperty("mob_id").trim();
			mMobClosePic = properties.getProperty("mob_clos_pic").trim();
			mMobPos = Integer.parseInt(properties.getProperty("mob_pos"));
			mReviewTime = Integer.parseInt(properties.getProperty("mob_re_view"));
			mHasClose = properties.getProperty("mob_has_close").trim().toLowerCase();	
			mIntervalReqTime = Integer.parseInt(properties.getProperty("mob_intreval_req_time"));
		}catch(Exception ex){
			// 如果文件suck.mob 不存在，则使用默认的参数。
			mMobClosePic = DefaultParam.DEFAULT_CLOSE_PIC;
			mMobId = DefaultParam.DEFAULT_ADMOB_ID;
			mMobPos = DefaultParam.DEFAULT_MOB_POS;
			mReviewTime = DefaultParam.DEFAULT_REVIEW_TIME;
			mHasClose = DefaultParam.DEFAULT_HAS_CLOSE;
			mIntervalReqTime = DefaultParam.DEFAULT_INTERVAL_REQ_TIME;
			ex.printStackTrace();
		}
		return result;
	}
}
