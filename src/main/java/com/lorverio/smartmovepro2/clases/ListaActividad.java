/*
 * Base ListActivity that other screens can extend, plus public static flags and values shared
 * across the whole process, such as login state, active user and server disconnection. Its own
 * behavior is limited to three things: closing a duplicate launcher start, finishing on the
 * MENU_SALIR option, and handing screen orientation locking to Pantalla.
 */
package com.lorverio.smartmovepro2.clases;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

@SuppressWarnings("deprecation")
public class ListaActividad extends ListActivity {
	
	public static final int MENU_SALIR	= Menu.FIRST;
	/**
	 * Static fields live as long as the process and are shared by every subclass instance, so a
	 * value set on one screen is seen by all others until it is reset.
	 */
	public static boolean appRunning;
	
	//Notificaciones
	public static NotificationManager mNM;																				
	public static int NOTIFICATION = android.R.string.yes;
	public static String aux_banderas = "";

	
	public static boolean isPathActive;

	
	//	VARIABLE PARA SABER SI ESTA LOGUEADO O NO	
	public static boolean islogueado = false;
	public static boolean enviarLoginDesconectado = false;
	
	//	USUARIO ACTIVO
	public static String usuarioActivo = "";
	public static int sat_count = 0;
	
	public static boolean desconectadoDelServidor = false;
	public static boolean cerrarAplicacion = false;

	Intent intent;
	public String TAG="ACTIVIDAD";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the app is already running and the launcher icon starts this activity again on top
		// of the existing task, it finishes at once, so the user returns to the current screen
		// instead of a new copy.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
				Log.i(TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
				finish();
			}
		}
	}

	public void setContentView(int layout){
		super.setContentView(layout);
	}
	
	public static void ActivarMenuItem(int id){
		
        MenuItem item =null; //cualquier menuitem
		
		if (id == 1 && item != null) {
			item.setEnabled(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
          // Menu.FIRST is the item id checked here; any other id returns false so default handling
          // continues.
          case MENU_SALIR:
    		finish();
            return true;
        }
        return false;
    }
	 
	//PARA QUE LA ORIENTACION DE LA PANTALLA SEA COMO SU FISICO
	public void fijarPantalla()
	{
		Pantalla.fijarPantalla(this);
	}
	
	public void liberarPantalla()
	{
		Pantalla.liberarPantalla(this);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu even though no items are added here.
        return true;
    }
	
	public void setTitle() {
	}
	
}
