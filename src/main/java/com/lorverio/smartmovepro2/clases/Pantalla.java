/*
 * Static helpers that pin an activity to the orientation it is showing and later release it.
 * fijarPantalla reads the configuration's orientation and, on newer releases, the display rotation
 * to choose normal or reverse portrait or landscape. liberarPantalla puts the request back to
 * unspecified. A lock stays on the activity until liberarPantalla or another
 * setRequestedOrientation call replaces it.
 */
package com.lorverio.smartmovepro2.clases;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

/**
 * Locks and frees the screen orientation of any activity (ListaActividad's methods call these).
 */
public class Pantalla {

	//PARA QUE LA ORIENTACION DE LA PANTALLA SEA COMO SU FISICO
	@SuppressLint("WrongConstant")
	public static void fijarPantalla(Activity activity)
	{

		// Locks the orientation currently shown, including the reverse variants, so turning the
		// device does not change it. liberarPantalla undoes the lock.
		if(android.os.Build.VERSION.SDK_INT >= 14)
		{
			   // Orientations other than portrait and landscape match no case and leave the
			   // current request unchanged.
			   switch (activity.getResources().getConfiguration().orientation)
			   {
			   case Configuration.ORIENTATION_PORTRAIT:
			   
					if(android.os.Build.VERSION.SDK_INT < 8) 
					{
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					else  
					{
						int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
						
						// Rotation is measured from the device's natural orientation. Here 90 and
						// 180 are taken as upside-down portrait.
						if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180)
						{
							// Example: a phone held upside down in portrait reports ROTATION_180
							// and gets REVERSE_PORTRAIT. Held upright it reports ROTATION_0 and
							// gets PORTRAIT.
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						}
						else
						{
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						   
					}
					
					// Without this break, portrait would fall into the landscape case and have its
					// request overwritten.
					break;
			   case Configuration.ORIENTATION_LANDSCAPE:
					
					if(android.os.Build.VERSION.SDK_INT < 8) 
					{
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					else 
					{
						int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
						
						// In landscape, 0 and 90 give normal landscape; the other rotations give
						// reverse landscape.
						if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
						{
							// Example: ROTATION_90 gives LANDSCAPE, while ROTATION_270 gives
							// REVERSE_LANDSCAPE.
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						else
						{
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						}
					}
			  
			   // The landscape case has no break, so it falls into this empty default.
			   default:
			   
			   }
		}
		else
		{
			// Before API 14 only portrait is locked. Any other orientation follows the user
			// setting.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
			
		}
	}
	
	/**
	 * Calling it without a previous lock only sets the same unspecified request again.
	 */
	public static void liberarPantalla(Activity activity)
	{
		// Hands orientation control back to the system.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
