/*
 * Loads an image from the app's assets and rescales it from 240 dpi to the screen's dpi, returning
 * it as a drawable used for the close button background, or null when the image cannot be read.
 */
package com.garsario.suckad2;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class SuckUtils {
	
	/**
	 * Density the asset images are assumed to be drawn for.
	 */
	private static final float CONSTANT_PIC_DENSITY = 240.0F;
	/**
     * 适配Density为240dpi的图片资源（按屏幕dpi / 240 缩放）
     * @param mContent 
     * @param picName
     * @return
     */
    public static BitmapDrawable GetPicFromAssert(Activity mContent,String picName) {
        
        final  AssetManager am = mContent.getResources().getAssets(); 
        InputStream is = null;
        // If opening fails, is stays null and the method returns null.
        if(am != null){
            try{
            	is =am.open(picName);
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        
        BitmapDrawable bd = null;
        
        
        DisplayMetrics dm = new DisplayMetrics();
        mContent.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        if(is != null){
            Bitmap bm = BitmapFactory.decodeStream(is);
            try{
                is.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            if(bm != null){
            	int nWidth = bm.getWidth();
                int nHeight = bm.getHeight();
                // Example: on a 480 dpi screen the factor is 480 / 240 = 2.0, so a 40x40 image
                // becomes 80x80; at 160 dpi a 40-pixel side becomes about 27.
                float nDpiX = dm.densityDpi;
                float fScale = CONSTANT_PIC_DENSITY;
                nDpiX = nDpiX / fScale;
                Matrix matrix = new Matrix();
                matrix.postScale(nDpiX,nDpiX);
                // The last argument enables filtering, smoothing the scaled pixels.
                bm = Bitmap.createBitmap(bm, 0, 0,
                        nWidth, nHeight, matrix, true);
            }
            
            if (bm != null) {
                bd = new BitmapDrawable(bm);
                // Marks the drawable with the same screen dpi used for the scale factor above.
                bd.setTargetDensity(dm.densityDpi);

            }
        }
        
        // Null when the asset is missing or cannot be decoded.
        return bd;
    }
    
}
