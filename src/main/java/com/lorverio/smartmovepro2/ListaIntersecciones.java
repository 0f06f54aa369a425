/*
 * Shows the intersections of one line and street, fetched from a SOAP web service by the inner
 * background task, and moves on to the stop list once one is tapped. onCreate reads the line and
 * street codes from the intent extras, or reuses the static row list when coming back with
 * backPressed set to backListaParada, and starts the task in intersection mode. A row tap copies
 * line, street and intersection into LineaParada's static selection fields and reruns the task in
 * stop mode. The static modo field picks the branch both task phases follow, and onPostExecute
 * flips it after each run.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.clases.Calle;
import com.lorverio.smartmovepro2.clases.Interseccion;
import com.lorverio.smartmovepro2.clases.ListaActividad;
import com.lorverio.smartmovepro2.clases.Parada;
import com.lorverio.smartmovepro2.servicios.EstadoTelefono;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Muestra la lista de intersecciones 
 */
@SuppressLint("NewApi") 
public class ListaIntersecciones extends ListaActividad implements Comparator<Interseccion>
{

    private static String TAG = " | ListaInterseccion | ";


	private Handler handler;
	/**
	 * Application context, kept static; used for toasts and the connectivity check.
	 */
	private static Context mContext;
	/**
	 * Holds CARGA_ITERSECCIONES or CARGA_PARADAS and is read by both doInBackground and
	 * onPostExecute, so it must be set before each execute call.
	 */
	private static int modo;
	private static final int PROCESO_CALLE = 0;
	private static final int PROCESO_PARADAS = 1;
	private static final int CARGA_ITERSECCIONES = 1;
	private static final int CARGA_PARADAS = 2;
	private static List<Interseccion> listaBD;
	private static SharedPreferences sp;
	private ProgressDialog dialog;

	private ListView lista;
	private Toolbar mToolbar;
	private static String descripcionCalle ="";
	private static String descripcionInter = "";
	private static String descripcionLinea = "";
	/**
	 * Static so the background task reads the codes that onCreate and onListItemClick stored, and
	 * so they survive into a later instance reached through a back return.
	 */
	public static int codigoCalle, codigoInter, codigoLinea;
	public static String seleccion_descripcionCalle;
	public static String seleccion_descripcionInterseccion;
	public static String seleccion_descripcionLinea;
	private String[] array_calles;
	public static List<Calle> arrayList_Calles;
	public static List<Parada> arrayList_ParadasTmp;
	/**
	 * Raw web-service result; onPostExecute rebuilds the displayed rows from it into
	 * locals_arrayList.
	 */
	public static List<Interseccion> arrayList_Interseccion;
	public String mensajeRespuestaParada = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_intersecciones);

		mContext = getApplicationContext();

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(mContext,R.color.color_primary_oscuro));
		}

		Bundle bolsa = getIntent().getExtras();

		// para saber donde estoy y luego volver
		llamadasearch = bolsa.getInt("llamadadesde");
		// The line's list position is never used here, only forwarded: to ListaParadas after stops
		// load and to ListaCalles on back.
		idenlineaspinner = bolsa.getInt("identiLinea");
		// para saber donde estoy y luego volver
		String backPressed = bolsa.getString("backPressed");

		if (bolsa == null) return;

		try {
			// A missing backPressed extra means a fresh entry, so the codes and descriptions come
			// from the extras; on a return they keep their static values from the earlier visit.
			if (backPressed == null) {
				try {
					codigoCalle = getIntent().getIntExtra("CODIGOCALLE", -1);
					codigoLinea = bolsa.getInt("CODIGOLINEA");
				} catch (NumberFormatException e) {
					Toast.makeText(mContext, "Error obteniendo codigo de calle", Toast.LENGTH_LONG).show();
				}

			}
			if (backPressed == null) {
				try {
					codigoCalle = bolsa.getInt("CODIGOCALLE");
				} catch (NumberFormatException e) {
					e.getStackTrace();
				}
			}
			if (backPressed == null) {
				descripcionLinea = bolsa.getString("DESCRIPCIONLINEA");
				descripcionCalle = bolsa.getString("DESCRIPCIONCALLE");

			}

		}catch (Exception e) {
			this.finish();
		}


		if (backPressed !=  null){
			// Coming back from the stop list: the static locals_arrayList still holds the rows
			// built before, so they are shown again with no new service call.
			if (backPressed.equals("backListaParada")) {
				if (locals_arrayList.size() > 0) {
					m_adapter = new IconListViewAdapter(this, R.layout.iconrowsimple, locals_arrayList);
					setListAdapter(m_adapter);
					lista = (ListView) findViewById(android.R.id.list);
					lista.requestFocus();
				}
			}
		}else {
			// creamos la lista principal que mostrara las intersecciones
			locals_arrayList = new ArrayList<Interseccion>();
			m_adapter = new IconListViewAdapter(this, R.layout.iconrowsimple,
					locals_arrayList);
			setListAdapter(m_adapter);
			lista  = (ListView)findViewById(android.R.id.list);
			lista.requestFocus();

			// funcion que carga la lista de intersecciones al acceder a la activity
			modo = CARGA_ITERSECCIONES;
			// The task reads modo when it runs, which is why modo is assigned first.
			new TareaSegundoPlano().execute();
		}

		initToolbar();

		// Finishes this activity whenever a broadcast arrives carrying a SELECCIONPARADA extra;
		// intents without that extra are ignored.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent != null)
				{
					String vuelve = intent.getStringExtra("SELECCIONPARADA");
					if (vuelve != null)
					{
						vuelve = intent.getStringExtra("SELECCIONPARADA");
                        System.out.println(TAG + " (RECIVE) seleccion de parada");

						finish();
					}

				}

			}
		};
		// Registered for the whole life of the activity and unregistered in onDestroy.
		registerReceiver(broadcastReceiver, new IntentFilter("SELECCIONPARADA"));
	}

	private int idenlineaspinner = -1;
	private int llamadasearch = 0;
	public BroadcastReceiver broadcastReceiver;


	@Override
	protected void onDestroy() {
		super.onDestroy();

		try
		{

			// Wrapped in try because unregisterReceiver throws IllegalArgumentException for a
			// receiver that is not registered.
			if (broadcastReceiver != null)
				unregisterReceiver(broadcastReceiver);

		} catch (Exception e) {e.printStackTrace();  }
	}




	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The stop list comes from the web service, so without a connection the tap only shows a
		// toast.
		if (!EstadoTelefono.checkInternetConnection(mContext)){
			Toast.makeText(mContext, getString(R.string.mensajenoexisteconexion), Toast.LENGTH_SHORT).show();
			return;
		}

		if (arrayList_Calles.size() > 0) {
			Intent intent = new Intent();
			Interseccion parada = (Interseccion) l.getItemAtPosition(position);

			codigoInter = Integer.valueOf(parada.getCodigoInterseccion());
			descripcionInter = parada.getDescripcion();

			String tmp = " Linea " + descripcionLinea +"(" +codigoLinea +" )" + "\n";
					tmp = tmp + " Calle " + descripcionCalle + "(" +codigoCalle +" )" + "\n";
					tmp = tmp + " Interseccion " + descripcionInter + "(" +codigoInter +" )" + "\n";

			// LineaParada's static selection fields carry the choice onward; the stop branch of
			// doInBackground reads the street and intersection descriptions from them.
			LineaParada.seleccion_descripcionLinea = descripcionLinea;
			LineaParada.seleccion_descripcionCalle = descripcionCalle;
			LineaParada.seleccion_descripcionInterseccion = descripcionInter;

			LineaParada.seleccion_codigoLinea = codigoLinea;
			LineaParada.seleccion_codigoCalle = codigoCalle;
			LineaParada.seleccion_codigoInter = codigoInter;


			// Switch the task to stop loading before starting it.
			modo = CARGA_PARADAS;

			new TareaSegundoPlano().execute();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);

				return true;
		}
		return super.onOptionsItemSelected(item);


	}

	/**
	 * Orders by description with String.compareTo, a case-sensitive ascending order: "Avenida"
	 * sorts before "calle" because uppercase letters come first. A null description throws
	 * NullPointerException.
	 */
	@Override
	public int compare(Interseccion interseccion1, Interseccion interseccion2) {

		String descripcion1 = interseccion1.getDescripcion();
		String descripcion2 = interseccion2.getDescripcion();

		// ascending order
		return descripcion1.compareTo(descripcion2);
	}






	/**
	 * Implementación interna de la tarea del Servicio SOAP
	 */
	public class TareaSegundoPlano extends AsyncTask<Void, Void, Void>{

		/**
		 * Progress dialog for one run of the task, shown in onPreExecute and dismissed at the end
		 * of onPostExecute.
		 */
		ProgressDialog dialog;
		/**
		 * Turns false only when the service call throws; onPostExecute then takes the failure
		 * path.
		 */
		boolean procesado = true;
		/**
		 * Starts at 0 and is only ever assigned 0, so the outcome check in onPostExecute rests on
		 * procesado.
		 */
		int proceso = 0; // 0 = ok

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ListaIntersecciones.this);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setMessage(getResources().getString(R.string.aguarde));
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setCancelable(true);

			// Back cancels the dialog and returns false so the key is not consumed; cancelling
			// only hides the dialog, and the task still finishes and runs onPostExecute.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						try {
							dialog.cancel();
						} catch (Exception e) {
						}
					}
					return false;

				}
			});
			// fijarPantalla is paired with liberarPantalla, called after the dialog is dismissed
			// in onPostExecute.
			fijarPantalla();
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String calle_int = "";

			// Runs off the UI thread, so it only fills the static lists; every view change waits
			// for onPostExecute.
			switch (modo) {
				case CARGA_ITERSECCIONES:
					// ----- cargo la lista solicitada de intersecciones desde el web service -----
					try {
						arrayList_Interseccion = ServicioWebSoap.SWRecuperarInterseccionPorLineaYCalle(codigoLinea, codigoCalle);

						if (arrayList_Interseccion != null && arrayList_Interseccion.size() > 0)
							proceso = 0;

					} catch (Exception e) {
						procesado = false;
					}

					break;
				case CARGA_PARADAS:
					try {

						arrayList_ParadasTmp = ServicioWebSoap.SWRecuperarParadasPorLineaCalleEInterseccion(codigoLinea, codigoCalle, codigoInter);
						if (arrayList_ParadasTmp != null && arrayList_ParadasTmp.size() > 0) {
							proceso = 0;
							// Street and intersection are joined with " Y ", or " E " when the
							// street name starts with capital I: "Mitre" and "Belgrano" give
							// "Mitre Y Belgrano", "Italia" and "Corrientes" give "Italia E
							// Corrientes". An empty street name yields an empty label.
							if (LineaParada.seleccion_descripcionCalle.equals("")) {
								// no llega la descripcion de la calle
								calle_int = "";
							}else {
								if (LineaParada.seleccion_descripcionCalle.charAt(0) != 'I') {
									calle_int = LineaParada.seleccion_descripcionCalle + " Y " + LineaParada.seleccion_descripcionInterseccion;
								}else {
									calle_int = LineaParada.seleccion_descripcionCalle + " E " + LineaParada.seleccion_descripcionInterseccion;
								}
							}
							// Every stop returned gets the same combined label as its main street.
							for (Parada p : arrayList_ParadasTmp) {
								p.setCallePrincipal(calle_int);
							}
						}

					} catch (Exception e) {
						procesado = false;
					}

					break;
			}

			return null;
		}


		@Override
		protected void onPostExecute(Void result) {

			switch (modo) {
				case CARGA_ITERSECCIONES:
					if (proceso == 0  && procesado) {

						try {
							locals_arrayList = new ArrayList<Interseccion>();
							// The adapter is emptied first so a rerun replaces the rows instead of
							// appending to them.
							m_adapter.clear();

							if(arrayList_Interseccion != null && arrayList_Interseccion.size() != 0){
								// A first element with intersection code -1 carries a service
								// message rather than a row: the message is shown as a toast and
								// the user is sent back to ListaCalles.
								if(arrayList_Interseccion.get(0).getCodigoInterseccion() == -1){
									Toast.makeText(ListaIntersecciones.this, arrayList_Interseccion.get(0).getDescripcion(), Toast.LENGTH_LONG).show();

									Bundle bolsa = new Bundle();
									bolsa.putString("backPressed", "backInterseccion");

									Intent returning = new Intent(ListaIntersecciones.this, ListaCalles.class);
									returning.putExtras(bolsa);
									startActivity(returning);
									ListaIntersecciones.this.overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
									finish();

								}else {
									for (Interseccion i : arrayList_Interseccion) {
										String descrip = i.getDescripcion();
										// A non-numeric code throws NumberFormatException, which
										// the empty catch swallows, so that row and every row
										// after it are left out while earlier rows still show.
										int cod = Integer.parseInt(i.getCodigo());
										String abrev = i.getAbrevInterseccion();
										Interseccion linea = new Interseccion(cod, descrip, abrev);
										if (locals_arrayList == null) {
											linea = new Interseccion(0, "Sin calles", "");
										}

										locals_arrayList.add(linea);
									}
								}
							}
							else{
								// An empty or null result also returns to ListaCalles, with
								// backPressed marking it as a return.
								Toast.makeText(ListaIntersecciones.this, "No existen intersecciones", Toast.LENGTH_LONG).show();
								Bundle bolsa = new Bundle();
								bolsa.putString("backPressed", "backInterseccion");
								Intent returning = new Intent(ListaIntersecciones.this, ListaCalles.class);
								returning.putExtras(bolsa);
								startActivity(returning);
								ListaIntersecciones.this.overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
								finish();
							}

						} catch (Exception e) {
						}

						if (locals_arrayList != null) {
							if (locals_arrayList.size() > 0) {
								// Sorts once by descripcion so the rows appear in ascending order.
								Collections.sort(locals_arrayList, ListaIntersecciones.this);   // llamo (orden ascendente)
								for (int i = 0; i < locals_arrayList.size(); i++)
									m_adapter.add(locals_arrayList.get(i));
							}
						}

						m_adapter.notifyDataSetChanged();
					}else {
						// Reached when the service call threw: a toast, then the screen closes.
						Toast.makeText(mContext, R.string.mensajedatosvacios, Toast.LENGTH_SHORT).show();
						finish();
					}
					// Flip modo so the next run, started by a row tap, loads stops.
					modo = CARGA_PARADAS;

					break;
				case CARGA_PARADAS:
					if (proceso == 0 && procesado) {
						Intent intent = new Intent();
						intent.setClass(ListaIntersecciones.this,ListaParadas.class);

						// Forward the line position so the stop list can hand it back later.
						intent.putExtra("identiLinea", idenlineaspinner);

						startActivity(intent);
						ListaIntersecciones.this.overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
						finish();
					}else {
						Toast.makeText(mContext, R.string.mensajedatosvacios, Toast.LENGTH_SHORT).show();
						finish();
					}
					// Flip modo back to intersection loading for any later run.
					modo = CARGA_ITERSECCIONES;
					break;
			}
            // Runs on every path, including the ones that call finish, so the dialog never
            // outlives the task.
            dialog.dismiss();liberarPantalla();

		}

	}



	/**
	 * The subtitle is built from the static descriptions, so it must run after onCreate has read
	 * the extras; on a return it shows the values left by the earlier visit.
	 */
	private void initToolbar(){
		mToolbar = (Toolbar) findViewById(R.id.miToolbar);

		try {
			mToolbar.setTitle(getString(R.string.title_activity_lista_intersecciones));

			String tmp = "Línea " + descripcionLinea + ". Calle " + descripcionCalle;

			mToolbar.setSubtitle(tmp);
			mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white) );
			mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white) );
			mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Handle the back press
					onBackPressed();
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Static so the rows outlive this activity and can be shown again on a backListaParada return.
	 */
	private static ArrayList<Interseccion> locals_arrayList;
	private IconListViewAdapter m_adapter;

	/**
	 * Adaptador Personalizado
	 */
	public class IconListViewAdapter extends ArrayAdapter<Interseccion> {

		/**
		 * The same list the adapter was built with; getView reads rows from it directly by
		 * position.
		 */
		private ArrayList<Interseccion> items;

		public IconListViewAdapter(Context context, int textViewResourceId, ArrayList<Interseccion> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			View view = convertView;

			// Reuses a recycled row view and inflates iconrowsimple only when there is none.
			if(view == null){
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.iconrowsimple, null);
			}

			Interseccion o = items.get(position);
			if (o != null) {

				TextView title = (TextView)view.findViewById(R.id.iconrowpro_txt_title);
				RelativeLayout txtDef = (RelativeLayout)view.findViewById(R.id.iconrowpro_rl);
				title.setText(o.getDescripcion());

			}
			return view;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;

	}

	/**
	 * After the default back handling finishes this screen, opens ListaCalles with llamadadesde 3,
	 * the line position and backPressed set to backInterseccion, so ListaCalles can treat it as a
	 * return.
	 */
	public void onBackPressed() {
		super.onBackPressed();

		Bundle bundle = new Bundle();
		bundle.putInt("llamadadesde",3);
		Intent returning = new Intent(this, ListaCalles.class);
		bundle.putInt("identiLinea", idenlineaspinner);
		bundle.putString("backPressed", "backInterseccion");
		returning.putExtras(bundle);
		startActivity(returning);
		ListaIntersecciones.this.overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
	}



}
