/*
 * Lists the timetable entries (sabana horaria) for a line and schedule chosen on the previous
 * screen, with a text field that filters them. onCreate reads four strings from the intent extras
 * and shows the two abbreviations in the toolbar subtitle. sigueCreate then starts
 * CargandoSabanaHoraria and attaches the filter listener. The task gets the company and entity
 * codes through Manager and SharedPreference and passes them, with the two descriptions, to a SOAP
 * query. On the UI thread it binds an AdapterSabanaHoraria, or shows a no-results toast and
 * finishes the activity. Back navigation starts SeleccionSabanaHoraria.
 */
package com.lorverio.smartmovepro2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.adapters.AdapterSabanaHoraria;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.clases.HorarioSabana;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InformeSabanaHoraria extends Activity 
{
	private Context 							context;
	private EditText 							busca;
	private ListView 							listado;
	/**
	 * doInBackground replaces this list with the service result, so it can become null.
	 * onPostExecute checks for that before using it.
	 */
	private List<HorarioSabana> 	miListaSabana = new ArrayList<HorarioSabana>();
	/**
	 * Created in sigueCreate just before the task starts, because doInBackground reads the company
	 * and entity codes through it.
	 */
	private static SharedPreference 			instShared;
	private String 								descLinea, descHorario, abrevLinea, abrevHorario;
	/**
	 * Stays null until a non-empty result is bound. The filter listener checks for null, so typing
	 * before the load finishes does nothing.
	 */
	private AdapterSabanaHoraria 	 			adapter;
	//.....................onCreate.....................
	@Override
   public void onCreate(final Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_informe_sabana);
		
      
      //...................componentes...............................
      busca 	=  (EditText)findViewById(R.id.lista_sabana_ed_filtra);
      listado 	=  (ListView)findViewById(R.id.lista_sabana_horaria);
      
      final Context applicationContext = getApplicationContext();
      
      /**...ACTUALIZACION DE LA BARRA DE NOTIFICACION correspondiente a api21 ARRIBA>>>>>...*/
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
      {
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// finally change the color
		window.setStatusBarColor(ContextCompat.getColor(applicationContext, R.color.color_primary_oscuro));
      }
      
   //recibo valor de linea y horario...................    
      Bundle parametros = getIntent().getExtras();
      // getExtras() returns null when the intent has no extras, and these calls would then throw,
      // so the caller must supply all four keys. The descriptions go to the query and the
      // abbreviations only to the toolbar.
      descLinea 		= parametros.getString("descLinea");
      abrevLinea 		= parametros.getString("abrevLinea");
      descHorario 	= parametros.getString("descHorario");
      abrevHorario 	= parametros.getString("abrevHorario");
      
      /**.....Barra ToolBar.....**/
		initToolbar(abrevLinea,abrevHorario);
      
      /**...Seguimos...**/
      sigueCreate();
      
   }
   
	//....................aCCIONES ON CREATE....................
	private void sigueCreate() {
		/**...Obtenemos el contexto de la Actividad...**/
		context 	= getApplicationContext();
		/**...Iniciamos la clase que permite acceder a las SharedPref...**/
		instShared = new SharedPreference(context);
		
		new CargandoSabanaHoraria().execute();
		busca.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Reads the whole field rather than the changed span and lowercases it with
				// Locale.US, so "Lunes" is passed to the filter as "lunes".
				String text = busca.getText().toString().toLowerCase(Locale.US);
				if (adapter != null) {
					adapter.filter(text);
				}
					
			
				}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
				
	}
   //.....................METODOS DE ACTIVIDAD.....................
	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes this activity. It is followed by explicitly starting
		// SeleccionSabanaHoraria with the zoom-back animation.
		super.onBackPressed();
		
		startActivity (new Intent(this,SeleccionSabanaHoraria.class));
	   overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
		
	}	
			   
		private void initToolbar(String absLinea, String abrevHorario) {
			Toolbar mToolbar = (Toolbar) findViewById(R.id.miToolbar);
			try {
				mToolbar.setTitle(getString(R.string.sabana_horaria));
				mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
				// Joins the two abbreviations with a slash, so "60" and "LAB" display as "60 /
				// LAB".
				mToolbar.setSubtitle(absLinea + " / "+ abrevHorario);
				mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));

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
    
    //.............Carga de la sabana horaria en segundo plano...........
    private class CargandoSabanaHoraria extends AsyncTask<Void, Void, Void>
    {
	     private ProgressDialog 			dialog = null;
	       // can use UI thread here

	         protected void onPreExecute() 
	         {
	       	 dialog = new ProgressDialog(InformeSabanaHoraria.this);
	       	 dialog.setTitle(getResources().getString(R.string.app_name));
	       	 dialog.setMessage("Cargando...");
	       	 dialog.show();
	       	 super.onPreExecute();
	         }

	        protected Void doInBackground(final Void... unused) 
	        {        
	       	 try 
	       	 {
		 			// Emptied first, so if the service call throws, the list stays empty and
		 			// onPostExecute takes the no-results path.
		 			miListaSabana.clear();
		 			String codigoEmpresa = Manager.recuperarCodigoEmpresa(instShared);
		 			String codigoEntidad = Manager.recuperarCodigoEntidad(instShared);
		 			
		       	 try {
		 					// The inner catch swallows a failed call and leaves the cleared list
		 					// in place. A failed call and an empty answer look the same to
		 					// onPostExecute.
		 					miListaSabana = ServicioWebSoap.SWRecuperarSabanaHorariaPorLineaHorario(codigoEntidad, codigoEmpresa, descLinea, descHorario);
		 					
		 				} catch (Exception e) {
		 					e.printStackTrace();
		 				}
		       	 	
	       	 }catch (Exception e) {
	       		 e.printStackTrace();
	       	 }
	
	       	 return(null);
      }

      protected void onPostExecute(final Void unused) 
      {
     	 // can use UI thread here también
     	 if ((dialog != null) && dialog.isShowing())
     	 {
     		 try{dialog.dismiss();
     		 }catch (final IllegalArgumentException e)
     		 {
     			 e.printStackTrace();		    	
     		 }catch (Exception e)
     		 {e.printStackTrace();	    	
     		 }finally
     		 {
     			 dialog = null;
     		 }
     	 }//......................FIN CARGA......................
     	 
     	 // A null or empty list gets the no-results toast and closes this activity. Only a
     	 // non-empty list creates the adapter that the filter listener relies on.
     	 if(miListaSabana!=null&&miListaSabana.size()>0){
     		adapter=new AdapterSabanaHoraria(context, miListaSabana);
     		listado.setAdapter(adapter);
     	 }
     	 else{
     		 
     		 Toast.makeText(context, getResources().getString(R.string.no_hay_resultados), Toast.LENGTH_SHORT).show();
     		 finish();
     		 
     	 }

          super.onPostExecute(unused);
        }

   }
 }
