/*
 * Shows the upcoming arrivals of one line at one stop and lets the user refresh them with a
 * floating button. onCreate reads the line and stop from static fields on LineaParada, copies
 * LineaParada's static arrivals list into a local list and binds that list to a RecyclerView. The
 * button starts tareaSincronizar. That task waits for the delay given by
 * Util.tiempoRestanteParaConsultar, then replaces the static list with the result of a SOAP query.
 * Back on the UI thread it either rebuilds the adapter or shows the error message that came back.
 * A progress dialog and the Pantalla.fijarPantalla/liberarPantalla pair surround each refresh.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorverio.smartmovepro2.adapters.AdapterRecyclerProxArribosMain;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.Pantalla;
import com.lorverio.smartmovepro2.clases.ProximoArribo;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.EstadoTelefono;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class InfoArriboParada extends FragmentActivity{
	
	private   String 		arribo, title, descripcion;
										
	
	private  int codigoLinea=0, proceso = 0;
	
    														
    private   TextToSpeech 			tts = null;

    private   Context mContext,contextActivity;									

	ProximoArribo proxarr;
       
     RecyclerView recyclerView;
	 private ImageButton imb_com;
	
	private  ImageButton 				imb_actualizar=null;
	private  ProgressBar 				pb_cargando=null;
	private  ImageButton 				imb_fav = null;
	private  ImageButton 				imb_sonido = null;
	private static ManagerORM 			manager = null;
	

	public static Dialog 				customDialog = null;
	public static Dialog 				customDialogNombre = null;
	private ActionBar 							actionBar;
	private Toolbar 							mToolbar;
	private  String 					identificadorLinea = "", identificadorParada = "";
	private static Intent 						intentBro;
	private  StringBuilder 				msjArriboAcualizado = null;
	private static String 				nombreFav = "";
	private static Fragment 			fPagerArribo;


	private ViewPager mPager;

	/**
	 * Copy of LineaParada.ListadoProximosArribos that is handed to the adapter. doInBackground
	 * clears and reassigns the static list off the UI thread, so the adapter reads this separate
	 * list instead.
	 */
	private List<ProximoArribo> primerosArribosXbandera = new ArrayList<>();
	ImageButton flotanteboton;
	
	private TextView infoArriboTitle, infoArriboText;

	//......................................onCreate......................................
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layoutinfoarribo);
		
		mContext = getApplicationContext();
		
		
		//......ACTUALIZACION DE LA BARRA DE NOTIFICACION correspondiente a api21 ARRIBA>>>>>
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.color_primary_oscuro));
		}
		
		//......Barra ToolBar.........
		initToolbar();

		//......................................Manejador de parametros......................................

		ManagerORM.init(mContext);
		manager = ManagerORM.getInstance();

		recyclerView = (RecyclerView)findViewById(R.id.cardList);
		initRecyclerView();
		flotanteboton=(ImageButton)findViewById(R.id.fabBoton);

		// LineaParada must set these static values before this activity opens. Every later refresh
		// queries with the identificadorParada and codigoLinea captured here, not with any newer
		// values.
		identificadorLinea  = LineaParada.identificadorLinea;
		identificadorParada = LineaParada.identificadorParada;
		codigoLinea 		= LineaParada.codigoLinea;



		flotanteboton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The returned value is passed to the task, whose background thread sleeps
					// that many milliseconds before querying. The dialog therefore stays up for
					// the wait plus the query.
					long tiempoRestanteParaConsultar = Util.tiempoRestanteParaConsultar(mContext);
					tareaSincronizar conectarConexionWeb = new tareaSincronizar(tiempoRestanteParaConsultar);
					conectarConexionWeb.execute();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		if(primerosArribosXbandera.size() > 0){
			primerosArribosXbandera.clear();
		}
		// When the static list is null or empty, the adapter is built over an empty list and no
		// cards appear until a refresh succeeds.
		if(LineaParada.ListadoProximosArribos!=null)
			{
			if(LineaParada.ListadoProximosArribos.size()>0){
				primerosArribosXbandera.addAll(LineaParada.ListadoProximosArribos);
			}
		}

		AdapterRecyclerProxArribosMain adapter = new AdapterRecyclerProxArribosMain(primerosArribosXbandera,mContext,contextActivity);
		recyclerView.setAdapter(adapter);
	}
	//......................................onCreate......................................


	public void initRecyclerView() {
		// Looks up the same view onCreate already found. The vertical LinearLayoutManager has to
		// be in place before setAdapter, or the RecyclerView lays out no items.
		recyclerView = (RecyclerView)findViewById(R.id.cardList);
		recyclerView.setLayoutManager(new LinearLayoutManager(this ));//this = contexto;
	}


	
	
		public static Fragment getFragmentPagerArribo(){
			
			
			return fPagerArribo;
			
		}

	
	private void initToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.miToolbar);
		try {
			mToolbar.setTitle(getString(R.string.proximos_arribos_1));
			mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

			mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One refresh per instance, since an AsyncTask can only be executed once. The button's
	 * listener creates a new one on every click.
	 */
	class tareaSincronizar extends AsyncTask<Void, Void, Void>
	{
		private 	ProgressDialog 							dialog;
		/**
		 * Outcome codes set in doInBackground: 0 means arrivals were received, -2 means the first
		 * entry is the "-1" error marker, -9 means an empty list and -1 means no usable
		 * connection. onPostExecute does not read them and decides from the static list itself.
		 */
		int 					proceso = 0;
		boolean 				procesado = true;
		long 					tiempoRestanteParaConsultar = 0;
		public tareaSincronizar (long t){
			tiempoRestanteParaConsultar = t;

		}
		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(InfoArriboParada.this);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setMessage(getResources().getString(R.string.aguarde));
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setCancelable(true);
			// The back key cancels the dialog. Returning false still lets the default key handling
			// run afterwards.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if(keyCode==android.view.KeyEvent.KEYCODE_BACK){
						try {
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return false;
				}
			});

			// Paired with Pantalla.liberarPantalla in onPostExecute, which runs after the dialog
			// is dismissed.
			Pantalla.fijarPantalla(InfoArriboParada.this);
			//**Muestra el Dialogo CARGANDO...

			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try 
			{    			
            // Proceeds when the 3G flag is set with a signal level above 9 (10 passes, 9 does
            // not), or when checkInternetConnection reports a connection. Otherwise proceso
            // becomes -1 and the static list keeps its old contents.
            if ((EstadoTelefono.var_conexion3g && (EstadoTelefono.var_intSignalLevel > 9))
                    || EstadoTelefono.checkInternetConnection(getApplicationContext()))
            	{
				try {
					Thread.sleep(tiempoRestanteParaConsultar);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferences datos = InfoArriboParada.this.getSharedPreferences("datos",
							Context.MODE_PRIVATE);
					// The city comes from the private "datos" preferences and falls back to
					// "BUENOS AIRES" when none was saved.
					String ciudad = datos.getString("ciudad", "BUENOS AIRES");
				// If the static list is null here, clear() throws. The outer catch then sets
				// procesado to false and the list stays null.
				LineaParada.ListadoProximosArribos.clear();

					LineaParada.ListadoProximosArribos = ServicioWebSoap.SWRecuperarProximosArribosSMP(
							identificadorParada, codigoLinea, ciudad);

					if(LineaParada.ListadoProximosArribos!=null && LineaParada.ListadoProximosArribos.size()>0){
						// A first entry whose description is "-1" marks an error response.
						// onPostExecute reads its getMensajeError text and shows it instead of the
						// list.
						if(LineaParada.ListadoProximosArribos.get(0).getDescripcionLinea().equals("-1")){
							proceso = -2;
						}else{
							proceso=0;
						}
					}
				// If the service returned null, this size() call throws and the outer catch sets
				// procesado to false.
				if (LineaParada.ListadoProximosArribos.size() == 0){
					proceso = -9;
				}
            	}

				else{
            		proceso = -1;
            	}
			} catch (Exception e) {
				e.printStackTrace();
				procesado = false;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{  	

			if(primerosArribosXbandera.size() > 0){
				primerosArribosXbandera.clear();
			}
			// Only a non-empty result changes the screen: real data gets a new adapter and the
			// error marker gets a toast. A null or empty result changes nothing on screen apart
			// from closing the dialog.
			if(LineaParada.ListadoProximosArribos!=null && LineaParada.ListadoProximosArribos.size()>0){
				if(!LineaParada.ListadoProximosArribos.get(0).getDescripcionLinea().equals("-1")){
					primerosArribosXbandera.addAll(LineaParada.ListadoProximosArribos);

					AdapterRecyclerProxArribosMain adapter = new AdapterRecyclerProxArribosMain(primerosArribosXbandera,mContext,contextActivity);
					recyclerView.setAdapter(adapter);
				}else{

					String mensaje="";
					if(LineaParada.ListadoProximosArribos!=null && LineaParada.ListadoProximosArribos.size()>0){
						mensaje = LineaParada.ListadoProximosArribos.get(0).getMensajeError();
					}
					// Any message containing "controlador", in any letter case, is replaced by the
					// generic server-error string. Other messages are shown word for word.
					if(mensaje.toLowerCase().contains("controlador")){
						Toast.makeText(InfoArriboParada.this, getString(R.string.errror_en_servidor), Toast.LENGTH_LONG).show();}
					else{
						Toast.makeText(InfoArriboParada.this, mensaje, Toast.LENGTH_LONG).show();
					}
				}
			}

			// dismiss() can throw IllegalArgumentException when the dialog's window is no longer
			// attached, for example after the activity is gone. The dialog reference is cleared
			// whatever happens.
			if ((dialog != null) && dialog.isShowing())
			{
				try
				{
					dialog.dismiss();
				}catch (final IllegalArgumentException e)
				{
					e.printStackTrace();		    	
				} catch (Exception e) {
					e.printStackTrace();
				}finally
				{
					dialog = null;	        
				}
			}
			/**...Liberamos la pantalla...*/
			Pantalla.liberarPantalla(InfoArriboParada.this);
			
			super.onPostExecute(result);
		}		
	}	
}
