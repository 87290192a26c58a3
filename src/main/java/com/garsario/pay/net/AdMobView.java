/*
 * Shows an AdMob banner as a floating, non-focusable window overlay at the top-left of the host
 * Activity, but only for a SIM judged to be from outside "cn". The constructor prepares the window
 * parameters, show() runs the SIM check and starts an AdShowThread, and addAdViews builds the
 * banner and close-button layout and adds it to the window. destory() removes the overlay using
 * the layout and adView fields, which only addAdViews fills in.
 */
package com.garsario.pay.net;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.garsario.game110.en.R;

public class AdMobView {
	
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	ImageButton closeButton;
	RelativeLayout layout;
	
	public Activity mContext;
	AdView adView;
	
	Handler handler=new AdHandler(this);
	public AdMobView(Activity act){
		mContext=act;
		windowManager=(WindowManager)mContext.getSystemService("window");
		layoutParams=new WindowManager.LayoutParams();
		layoutParams.type=WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.format=PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus, so input still reaches the
		// Activity beneath it.
		layoutParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
	}

	
	/**
	 * Any exception here, such as a missing telephony service or an operator code shorter than
	 * three characters, is printed and leaves the result false.
	 */
	private boolean isOverseasSim()
	{
		boolean overseas=false;
		try{
			TelephonyManager tm=(TelephonyManager)mContext.getSystemService("phone");
			if(tm.getSimState()==TelephonyManager.SIM_STATE_READY){
				// The SIM country code must be non-empty and not "cn", compared in lower case.
				if(!tm.getSimCountryIso().toLowerCase().equals("cn")&&!tm.getSimCountryIso().equals("")&&tm.getSimCountryIso()!=null){
					String operator=tm.getSimOperator();
					// The first three characters of the operator code must also differ from "460"
					// before the SIM counts as overseas.
					if(!operator.substring(0, 3).equals("460")){
						overseas=true;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	    return overseas;
	}

	// Builds the banner layout with its hidden close button and adds it to the window
	static void addAdViews(AdMobView view){
		view.layout=new RelativeLayout(view.mContext);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		view.layout.setLayoutParams(layoutParams);
		view.closeButton=new ImageButton(view.mContext);
		view.closeButton.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams buttonParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.closeButton.setLayoutParams(buttonParams);
		view.closeButton.setBackgroundDrawable(view.mContext.getResources().getDrawable(R.drawable.btn_close));
		view.closeButton.setOnClickListener(new CloseButtonListener(view));
		view.adView=new AdView(view.mContext, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		RelativeLayout.LayoutParams adParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.adView.setLayoutParams(adParams);
		view.adView.loadAd(new AdRequest());
		view.adView.setAdListener(new BannerAdListener(view));
		view.layout.addView(view.adView);
		view.layout.addView(view.closeButton);
		// The gravity is set on the shared window parameters just before addView, so the overlay
		// is pinned to the top-left corner.
		view.layoutParams.gravity=Gravity.TOP|Gravity.LEFT;
		view.windowManager.addView(view.layout, view.layoutParams);
	}
	
	/**
	 * Failures from either step are printed and swallowed rather than thrown.
	 */
	public void destory(){
		try{
			adView.destroy();
			windowManager.removeView(layout);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void show(){
		try{
		
			if(isOverseasSim()){
				new AdShowThread(this).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	

}
