/*
 * Shows on a Google map the live state of the units of one selected line, with one marker per
 * monitored row and one coloured route polyline per flag of that line. onCreate checks GPS, reads
 * the line abbreviation and location permission, then sigueCreate asks for the map, and onMapReady
 * sets the camera, wires the buttons and starts the markers task. The markers task reads flags and
 * route points from the local ORM store, fetches rows from the SOAP service (or from local data
 * when isDesdeFiltro is set), and mirrors them into the local current-state table. markersBandera
 * redraws from that local table only. The static row list and idApretado link each drawn marker to
 * InfoMonitorizacion, which finds its row by the marker id stored in it.
 */
package com.lorverio.smartmovepro2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.RecorridosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.ManagerGPS;
import com.lorverio.smartmovepro2.clases.Pantalla;
import com.lorverio.smartmovepro2.clases.Posicion;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class MapsV2PorLineaSoap extends FragmentActivity implements
		OnMapReadyCallback {
	/**
	 * Refresh, search, and a toggle between colouring markers by flag colour or by status colour.
	 */
	private FloatingActionButton actualizarMapa, buscarEnMapa, colorEstadoBandera;
	/**
	 * Request code for the search screen, matched in onActivityResult.
	 */
	private static final int CHILD_REQUEST = 0;
	/**
	 * Rows currently on the map. It is static so the static InfoMonitorizacion dialog can read it,
	 * and each task replaces it. Every drawn row gets the id of its marker through setIdmarker.
	 */
	public static List<MonitorizacionGrilla> listaMonitorizacionLinea= new ArrayList<MonitorizacionGrilla>();
	/**
	 * Coordinates returned by the search screen, read from the "Lat" and "Lon" extras with 0.0 as
	 * the default.
	 */
	private double latbuscar, longbuscar;
	/**
	 * Assigned only in onMapReady, so every method that draws or moves the camera must run after
	 * the map is ready.
	 */
	private GoogleMap MAP;
	/**
	 * Zoom for the first camera move: 15 when a last known device location exists, otherwise 100.
	 */
	private int miZoom;
	/**
	 * Id of the last tapped marker, compared with each row's stored marker id by the dialog.
	 */
	private static String idApretado;
	/**
	 * Last marker added; its id is copied into the row it was drawn for.
	 */
	private Marker marker;
	/**
	 * Created in onCreate and used for the company, entity and person codes and for the
	 * flag/status toggle state.
	 */
	private static SharedPreference instShared;
	/**
	 * Root reference of the default Firebase database, taken once when the class loads.
	 */
	private static DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
	private Context context;
	/**
	 * Set when the location settings screen has been opened, so onResume opens it at most once.
	 */
	private boolean ajustesGpsAbiertos = false;
	/**
	 * Views of the inflated marker layout, reassigned for each row while drawing.
	 */
	private ImageView fotosiconos;
	private ImageView imageArrow;
	private TextView tvTitulo, tvSubTituloSecundario, tvSubTitulo;
	private ManagerORM bdManagerORM;
	/**
	 * Static handle on this activity, used by the dialog as the Context of its Intent.
	 */
	public static Context activityInstance;
	/**
	 * Key used both to find the line in the local store and for the SOAP query.
	 */
	private String abreviaturaLineaSeleccionada;
	/**
	 * Flags of the selected line with duplicates removed, one polyline drawn per entry.
	 */
	public static List<BanderasDB> misBanderasSeleccionadas = new ArrayList<BanderasDB>();
	/**
	 * Working state of the markers task while it builds polylines: the current polyline, the route
	 * points of the current flag and the last parsed flag colour.
	 */
	private PolylineOptions polybandera;
	private boolean isDesdeFiltro = false;
	private ProgressDialog dialog = null;
	private List<RecorridosDB> misRecorridos = new ArrayList<RecorridosDB>();
	private List<PolylineOptions> polybanderas = new ArrayList<PolylineOptions>();
	private int colorBandera = Color.RED;
	private boolean datosFbRecuperados = false;


	/**
	 * Builds the screen in a fixed order: GPS check, status bar, buttons, line abbreviation,
	 * preferences, ORM, toggle icon, and last the permission check, which decides whether the map
	 * is requested now or after the permission answer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapa_x_linea);

		context = this.getApplicationContext();
		activityInstance = this;

		// With GPS off the location settings screen opens on top, and the flag stops onResume from
		// opening it a second time.
		if (!ManagerGPS.isGPSEnable(context)) {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			ajustesGpsAbiertos = true;
			startActivity(intent);
		}

		// Status bar colouring needs API 21, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(context,R.color.color_primary_oscuro));
		}


		actualizarMapa = (FloatingActionButton) findViewById(R.id.mapa_x_linea_actualizarMapa);
		buscarEnMapa = (FloatingActionButton) findViewById(R.id.mapa_x_linea_buscarEnMapa);
		colorEstadoBandera = (FloatingActionButton) findViewById(R.id.mapa_x_linea_color_bandera_estado);

		// The launching Intent must carry extras with "abreviaturaLinea", because getExtras() is
		// dereferenced directly.
		abreviaturaLineaSeleccionada = getIntent().getExtras().getString("abreviaturaLinea");

		instShared = new SharedPreference(getApplicationContext());

		// init must run before getInstance so the tasks get an initialised manager.
		ManagerORM.init(this);
		this.bdManagerORM = ManagerORM.getInstance();

		// True means markers use the flag colour and the button shows the flag icon; false means
		// the status colour and the history icon.
		if (Manager.recuperarColorEstadoBandera(instShared)){
			colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_flag_white_24dp));
		}else {
			colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_history_white_24dp));
		}

		// From API 23 location needs a runtime grant. The map loads now only when fine or coarse
		// is already granted; otherwise onRequestPermissionsResult decides.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			// Reviso los permisos de Localizacion
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// The answer arrives in onRequestPermissionsResult with the Util.PERMISO_UBICACION
				// request code.
				ActivityCompat.requestPermissions(this, Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
			}
			else {
				// Los permisos antes indicados ya fueron consentidos
				sigueCreate();
			}
		}
		else {
			// Para versiones previas a la Marshmallow solo se necesita agregar los permisos en el Android Manifest.
			sigueCreate();
		}

	}
	
	/**
	 * Resumes setup once location permission is settled; the actual map work continues in
	 * onMapReady when the fragment delivers the map.
	 */
	private void sigueCreate() {
		context = this.getApplicationContext();

		// The layout mapa_x_linea must contain this map fragment, or the next call fails on null.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapa_x_linea_map);
		mapFragment.getMapAsync(this);


	}


	/**
	 * Receives the map, configures it, chooses the initial camera position, attaches the button
	 * and marker listeners, and starts the first markers load. Because MAP is set first, all
	 * listeners set here can rely on it.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public void onMapReady(GoogleMap googleMap) {

		MAP = googleMap;

		// The my-location layer is turned on only with the fine permission; coarse alone leaves it
		// off.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			MAP.setMyLocationEnabled(true);
		}


		MAP.getUiSettings().setRotateGesturesEnabled(true);
		MAP.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		MAP.getUiSettings().setZoomControlsEnabled(false);
	
		// A tap stores the marker id for the dialog and opens InfoMonitorizacion. Returning true
		// consumes the event, so the map shows no default info window for it.
		MAP.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onMarkerClick(Marker marker) {
				 idApretado = marker.getId();
				FragmentManager fm = getSupportFragmentManager();
				InfoMonitorizacion nuevoFragmento = new InfoMonitorizacion();
				nuevoFragmento.show(fm, "tagAlerta");
				 return true; 
				}
			});

		// Picks the freshest last known fix. With both providers the newer getTime wins, for
		// example GPS at 1000 ms against network at 2000 ms gives the network fix. With one
		// provider that one is used. With none the saved last position is used.
		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        
        double lat = 0.0;
        double lon = 0.0;
        
        miZoom = 15;
        
        if (locationGPS != null && locationNet != null){ 
            if(locationGPS.getTime() > locationNet.getTime()){
                   lat = locationGPS.getLatitude();
                   lon = locationGPS.getLongitude();
      
            } else {
                   lat = locationNet.getLatitude();
                   lon = locationNet.getLongitude();
      
            }
     
        } else if (locationGPS != null && locationNet == null) {
                   lat = locationGPS.getLatitude();
                   lon = locationGPS.getLongitude();
     
        } else if (locationGPS == null && locationNet != null) {
                   lat = locationNet.getLatitude();
                   lon = locationNet.getLongitude();
     
        } else {
      
            Posicion miPosicion = SharedPreference.recuperarUltimaPosicion();
            lat = miPosicion.getLatitud();
            lon = miPosicion.getLongitud();
            
            // Only the saved-position fallback changes the zoom, from 15 to 100.
            miZoom = 100;
        }

        ubicarCamara(lat, lon, miZoom);

		// Evento de clic del boton para actualizar el mapa
		actualizarMapa.setOnClickListener(v -> {
			if(Util.isConexionInternet(context)) {
				MAP.clear();
				new markers().execute();

			} else {

				Toast.makeText(MapsV2PorLineaSoap.this,
						getString(R.string.datos_falta_conecxion), Toast.LENGTH_LONG).show();
		
			}
		});

		// Eventos de clic de los botones del menu inferior
		buscarEnMapa.setOnClickListener(v -> {
			if(listaMonitorizacionLinea !=null && listaMonitorizacionLinea.size()!=0){
				if (listaMonitorizacionLinea.get(0).getIdVehiculo()
						.equals("-1")) {
					Toast.makeText(MapsV2PorLineaSoap.this,getString(R.string.sin_datos_busqueda),Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(MapsV2PorLineaSoap.this,BusquedaEnMapa.class);
					intent.putExtra("mapaorigen", "mapaporlinea");
					startActivityForResult(intent, CHILD_REQUEST);
				}
			} else {
				Toast.makeText(MapsV2PorLineaSoap.this,getString(R.string.sin_datos_busqueda),Toast.LENGTH_LONG).show();
			}
		});

		// The toggle is gated on connectivity, then flips the stored preference and the icon
		// together, clears the map and redraws from the local store through markersBandera.
		colorEstadoBandera.setOnClickListener(v -> {

			if(Util.isConexionInternet(context)) {

				if (Manager.recuperarColorEstadoBandera(instShared)){
					Manager.insertarColorEstadoBandera(instShared, false);
					colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_history_white_24dp));
				}else {
					Manager.insertarColorEstadoBandera(instShared, true);
					colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_flag_white_24dp));
				}
				MAP.clear();

				final markersBandera task = new markersBandera();
				task.execute();

			}else {

				Toast.makeText(MapsV2PorLineaSoap.this,
						getString(R.string.datos_falta_conecxion), Toast.LENGTH_LONG).show();
			}
		});


		// First load of markers and routes, run once the map and listeners exist.
		new markers().execute();

	}


	/**
	 * Continues setup only when both fine and coarse location are granted. Otherwise it stops the
	 * UDP service and closes the screen. For example, results of fine granted and coarse denied
	 * take the else branch.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case Util.PERMISO_UBICACION: {
				Map<String, Integer> mapeoResultados = new HashMap<>();
				// Armo un mapa con el resultado de lo que se le pidio al usuario
				mapeoResultados.put(Manifest.permission.ACCESS_FINE_LOCATION, android.content.pm.PackageManager.PERMISSION_DENIED);
				mapeoResultados.put(Manifest.permission.ACCESS_COARSE_LOCATION, android.content.pm.PackageManager.PERMISSION_DENIED);
				
				for (int i = 0; i < permissions.length; i++) {
					mapeoResultados.put(permissions[i], grantResults[i]);
				}
				
				// Both entries were pre-filled as denied, so a permission missing from the result
				// arrays counts as denied, stops the map from loading and closes the screen.
				if ((mapeoResultados.get(Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED)
						&& (mapeoResultados.get(Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED)) {
					// Esta todo ok, hay que seguir
					sigueCreate();
				}
				else {
					// Falta al menos uno de los permisos
					Toast.makeText(this, "Se necesitan todos los permisos.", Toast.LENGTH_SHORT).show();
					detenerComunicacionUdp();
					finish();
				}
				break;
			}

			// Other request codes are left to the superclass.
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}


	/**
	 * Handles only the search result (CHILD_REQUEST, RESULT_OK, non-null data). From API 23 the
	 * permission is checked again; with neither location permission granted, a new request is made
	 * and these coordinates are not used.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null != data){

			if( (requestCode == CHILD_REQUEST) && (resultCode == Activity.RESULT_OK) ) {

				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					// Reviso los permisos de Localizacion
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(this, Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
					}
					else {

						latbuscar = data.getExtras().getDouble(
								"Lat", 0.0);
						longbuscar = data.getExtras().getDouble(
								"Lon", 0.0);

						MoverCamaraPorBusqueda(latbuscar, longbuscar);
					}
				}
				else {

					latbuscar = data.getExtras().getDouble(
							"Lat", 0.0);
					longbuscar = data.getExtras().getDouble(
							"Lon", 0.0);

					MoverCamaraPorBusqueda(latbuscar, longbuscar);
				}
			}
		}
	}

	/**
	 * Starts two camera animations toward the searched point. The second one adds bearing 0 and
	 * tilt 90 to zoom 50.
	 */
	private void MoverCamaraPorBusqueda(double lat, double lon){
		MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(lat, lon), 50));
		
		CameraPosition posicion = new CameraPosition.Builder()
	    .target(new LatLng(lat, lon))
	    .zoom( 50 )
	    .bearing(0)
	    .tilt( 90 )
	    .build();

		MAP.animateCamera(CameraUpdateFactory.newCameraPosition(posicion));
	}

	/**
	 * super finishes this activity, and then the line list screen is opened with the zoom-back
	 * transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent t = new Intent(MapsV2PorLineaSoap.this, ListaLineasParaMapa.class);
		startActivity(t);
		overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
	}

	/**
	 * Moves the camera in two animations toward the given point, the second adding bearing 0 and
	 * tilt 90. Any exception is printed and swallowed, so a camera failure does not stop
	 * onMapReady from wiring its listeners.
	 */
	private void ubicarCamara(double latitud, double longitud, int zoom){
		double lat = latitud;
		double lon = longitud;
	
		try {
			MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(lat, lon), (float)zoom));
			
			CameraPosition posicion = new CameraPosition.Builder()
		    .target(new LatLng(lat, lon))
		    .zoom( (float)zoom )
		    .bearing(0)
		    .tilt( 90 )
		    .build();

			MAP.animateCamera(CameraUpdateFactory.newCameraPosition(posicion));
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	

    /**
     * Full load: reads the line's flags, gets rows from the server or from local filtered data,
     * then draws markers and routes on the UI thread. onPreExecute and onPostExecute bracket the
     * work with a progress dialog and Pantalla.fijarPantalla and liberarPantalla.
     */
    private class markers extends AsyncTask<Void, Void, Void> {

    	@Override
		protected void onPreExecute()
		{
			// The dialog is stored in the activity field, so onPostExecute can dismiss it and then
			// set the field to null.
			dialog = new ProgressDialog(MapsV2PorLineaSoap.this);
            dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
            dialog.setTitle(getResources().getString(R.string.app_name));
            String mensaje = "Cargando...";
            dialog.setMessage(mensaje);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

			Pantalla.fijarPantalla(MapsV2PorLineaSoap.this);

			super.onPreExecute();
		}
    	
		@Override
		protected Void doInBackground(Void... params) {
			// A null line leaves the flag list empty, so no routes are drawn.
			LineasDB miLinea = bdManagerORM.recuperarLineaPorDescLinea(abreviaturaLineaSeleccionada);

			misBanderasSeleccionadas.clear();
			if (miLinea != null){
				Log.w("JESII", "Line selec " + miLinea.getDescripcionLinea());
				misBanderasSeleccionadas.addAll(bdManagerORM.recuperarBanderaPorCodLinea(miLinea.getCodigoLinea()));
				// Duplicates are dropped by BanderasDB equals and hashCode. The list then follows
				// HashSet iteration order, not the store's order.
				Set<BanderasDB> misBanderasNoDuplidadas = new HashSet<>();
				misBanderasNoDuplidadas.addAll(misBanderasSeleccionadas);
				misBanderasSeleccionadas.clear();
				misBanderasSeleccionadas.addAll(misBanderasNoDuplidadas);
			}

			// The rows are cleared first, so any failure below leaves an empty list and no
			// markers.
			listaMonitorizacionLinea.clear();
			// With isDesdeFiltro set, rows come from the local store: from the "filtro"
			// preferences, "sinfiltro" false (the default) applies the stored filters, and true
			// loads every stored current state.
			if(isDesdeFiltro){
				SharedPreferences preferences  = MapsV2PorLineaSoap.this.getSharedPreferences("filtro", MODE_PRIVATE);
				boolean isSinFiltro = preferences.getBoolean("sinfiltro", false);
				if(!isSinFiltro){
					// Con filtro
					listaMonitorizacionLinea=bdManagerORM.recuperarMonitorizacionEnGrillaConFiltros
							(bdManagerORM.recuperarFiltros());
					Log.e("JES","lista");
					if (listaMonitorizacionLinea != null && listaMonitorizacionLinea.size() > 0) {
						for(MonitorizacionGrilla m: listaMonitorizacionLinea) {
							Log.e("JES"," Filtro id"+m.getIdEstadoActual()+ " linea "+m.getDescripcionLinea()+
									" bandera " + m.getBandera() + " estado " + m.getEstado() + " equipo " +
									m.getDescripcionEquipo());
						}
					}
				}else{
					// Sin filtro
					listaMonitorizacionLinea = bdManagerORM.recuperarEstadoActual();
				}
			}else{

				// Company and entity codes must parse as integers. A NumberFormatException is
				// caught below and the list stays empty.
				try {
					int codEmpresa = Integer.parseInt(Manager.recuperarCodigoEmpresa(instShared));
					int codEntidad = Integer.parseInt(Manager.recuperarCodigoEntidad(instShared));
					String codPersona = Manager.recuperarCodigoPersona(instShared);

					Log.e("JESIII" ,"MoniGrilla"+" linea "+abreviaturaLineaSeleccionada+
							" codEmpresa "+codEmpresa+ " codEntidad "+ codEntidad);


					// The first row works as a status marker: idVehiculo "-1" means error, ""
					// means no data, and any other value means real rows. An empty or null
					// response throws here and is caught below.
					listaMonitorizacionLinea = ServicioWebSoap.SWrecuperarEstadoActualPorEmpresaLineaYCodPersona(
							codEntidad, codEmpresa, abreviaturaLineaSeleccionada, codPersona);

					if (listaMonitorizacionLinea.get(0).getIdVehiculo().equals("-1")) {
						//Error
						MapsV2PorLineaSoap.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context,getResources().getString(R.string.validar_mensajeError), Toast.LENGTH_LONG).show();
							}
						});

					} else if (!listaMonitorizacionLinea.get(0).getIdVehiculo().equals("")) {

						// Deletes all stored current-state rows and then inserts the new ones, so
						// the local table mirrors the latest response; markersBandera later reads
						// from this table.
						bdManagerORM.eliminarEstadoActual(bdManagerORM.recuperarEstadoActual());

						for (MonitorizacionGrilla rg : listaMonitorizacionLinea) {

							bdManagerORM.agregarEstadoActual(rg);

						}

					} else {
						//Sin datos
						MapsV2PorLineaSoap.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context, getResources().getString(R.string.validar_mensajeSinDatos), Toast.LENGTH_LONG).show();
							}
						});


					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reset on every path, so the next run queries the server unless the flag is set
			// again.
			isDesdeFiltro = false;
			return null;
		}
		
		/**
		 * Redraws everything on the UI thread. It draws one marker per row unless the first row is
		 * the "-1" error row, then one polyline per flag that has route points. Last it unlocks
		 * the screen and dismisses the dialog.
		 */
		@Override
		protected void onPostExecute(Void result)
		{

			TextView txtViewItem = null;
			MAP.clear();

			if (listaMonitorizacionLinea != null && listaMonitorizacionLinea.size() > 0 ) {
				if (!listaMonitorizacionLinea.get(0).getIdVehiculo().equals("-1")) {

					for(int i = 0; i < listaMonitorizacionLinea.size() ; i++) {

						txtViewItem= new TextView(getApplicationContext());
						txtViewItem.setTextColor(Color.parseColor("#000000"));

						// The label is the person id, or the vehicle id when the person is "Sin
						// datos".
						String nombreMarker = null;
						if (listaMonitorizacionLinea.get(i).getIdPersona()
								.equals("Sin datos")) {

							nombreMarker = listaMonitorizacionLinea.get(i)
									.getIdVehiculo();

						} else {

							nombreMarker = listaMonitorizacionLinea.get(i)
									.getIdPersona();
						}

						 txtViewItem.setText(nombreMarker+"\n      "+listaMonitorizacionLinea.get(i).getDesvioHorario() );

						// The marker image is the icon_map layout rendered by IconGenerator over a
						// transparent background.
						IconGenerator icono = new IconGenerator(getApplicationContext());
						icono.setBackground(ContextCompat.getDrawable(context,
								R.color.transparent));

						LayoutInflater inflater = LayoutInflater.from(MapsV2PorLineaSoap.this);
						View view = inflater.inflate(R.layout.icon_map, null);
						
						fotosiconos = (ImageView) view.findViewById(R.id.fotosiconos);
										
						imageArrow = (ImageView) view.findViewById(R.id.icon_map_arrow);
						
						tvTitulo = (TextView) view.findViewById(R.id.titulo);
						tvSubTituloSecundario = (TextView) view.findViewById(R.id.subtitulo_secundario);
						tvSubTitulo = (TextView) view.findViewById(R.id.subtitulo);
		
						// Black marker by default. A white marker tinted with MULTIPLY takes the
						// row colour exactly, for example "#00FF00" turns white pixels green. A
						// null or unparsable colour throws, and the catch puts the black marker
						// back.
						fotosiconos.setImageResource(R.drawable.marker_000000);
		
						String colorMarcador=null;

						try {


						    // The stored toggle chooses the colour source: true takes the flag
						    // colour, false the status colour.
						    if(Manager.recuperarColorEstadoBandera(instShared)){
                                colorMarcador = listaMonitorizacionLinea.get(i).getColorBandera().toString();

                            }else {
                                colorMarcador = listaMonitorizacionLinea.get(i).getColorEstado().toString();

                            }

							fotosiconos.setImageResource(R.drawable.marker_ffffff);
							
							fotosiconos.setColorFilter(
									Color.parseColor(colorMarcador),
									PorterDuff.Mode.MULTIPLY);							
						}
						catch (Exception e) {
							fotosiconos.setImageResource(R.drawable.marker_000000);
							e.printStackTrace();
						}
						
						// Equipment type 2 gets the person icon. Other types get an icon chosen
						// from the speed text.
						if (listaMonitorizacionLinea.get(i).getCodigoTipoEquipo() == 2) {
							imageArrow.setImageResource(R.drawable.persona_icono);
						}
						else {
							// The parsed value is the speed; text that is not a number leaves 0.
							// Below 5 an unrotated stopped icon is used. At 5 or more the arrow is
							// rotated by getCurso degrees, for example a speed of "40" with course
							// 90 gives an arrow turned 90 degrees clockwise.
							int curso = 0;
							try {
								curso = Integer.parseInt(listaMonitorizacionLinea.get(i).getVelociadad());
							}
							catch (Exception e) {
								;
							}
							if (curso < 5) {
								// Detenido
								Bitmap image = BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_remove_white_18dp);
								
								Matrix matrix = new Matrix();
								matrix.postRotate(0);
								Bitmap rotatedBitmap = Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);
								
								imageArrow.setImageBitmap(rotatedBitmap);
								// Measures and lays out the marker view at display size; see
								// createDrawableFromView.
								createDrawableFromView(MapsV2PorLineaSoap.this, view);
								
							}
							else {
								// En Marcha
								Bitmap image = BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_flecha);
								
								Matrix matrix = new Matrix();
								matrix.postRotate(listaMonitorizacionLinea.get(i).getCurso());
								Bitmap rotatedBitmap = Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);
								
								imageArrow.setImageBitmap(rotatedBitmap);
								createDrawableFromView(MapsV2PorLineaSoap.this, view);
								
							}
						}
						
						tvTitulo.setText(nombreMarker);

						// With no schedule deviation the subtitle is hidden, and the secondary
						// line shows the vehicle id unless that is also "Sin datos". Otherwise
						// both lines are filled.
						if (listaMonitorizacionLinea.get(i).getDesvioHorario().equals("Sin datos")){
							tvSubTitulo.setVisibility(View.GONE);

							if (listaMonitorizacionLinea.get(i).getIdVehiculo().equals("Sin datos")){
								tvSubTituloSecundario.setVisibility(View.GONE);

							}else {
								tvSubTituloSecundario.setText(listaMonitorizacionLinea.get(i).getIdVehiculo());

							}
						}else {

							tvSubTitulo.setText(listaMonitorizacionLinea.get(i).getDesvioHorario());
							tvSubTituloSecundario.setText(listaMonitorizacionLinea.get(i).getIdVehiculo());

						}
						
						// Transparent background and a full 360-degree content rotation before
						// makeIcon renders the view to a bitmap.
						view.setBackgroundColor(0);
						icono.setContentView(view);
						
						icono.setContentRotation(360);
						Bitmap iconoImage = icono.makeIcon();

						// Commas become dots so Double.parseDouble accepts decimal-comma text, for
						// example "-34,6037" becomes "-34.6037". A row whose coordinates still
						// fail to parse gets no marker and no marker id.
						String latitud = listaMonitorizacionLinea
								.get(i).getLat().toString();
						String longitud = listaMonitorizacionLinea
								.get(i).getLon().toString();
						String lati = latitud.replace(",", ".");
						String longi = longitud.replace(",", ".");

						try {
							marker = MAP
									.addMarker(new MarkerOptions()
											.position(
													new LatLng(
															Double.parseDouble(lati),
															Double.parseDouble(longi)))
											.icon(BitmapDescriptorFactory
													.fromBitmap(iconoImage)));
	
	
							// The stored marker id lets the marker tap and the dialog find this
							// row again.
							listaMonitorizacionLinea.get(i)
									.setIdmarker(
											marker.getId());
	
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			}

			// Each flag colour must be a string Color.parseColor accepts, such as "#RRGGBB". This
			// loop has no catch around that call.
			polybanderas.clear();
			if(misBanderasSeleccionadas!=null && misBanderasSeleccionadas.size()>0) {
				for (BanderasDB itemBandera : misBanderasSeleccionadas) {
					Log.i("JESISI", "BANcolor " + itemBandera.getColorBandera());
					colorBandera = Color.parseColor(itemBandera.getColorBandera());

					polybandera = new PolylineOptions()
							.geodesic(true)
							.color(colorBandera)
							.width(7);


					// Route points are reloaded from the store for each flag. A point that fails
					// to parse is skipped, and a flag with no points gets no polyline.
					misRecorridos.clear();
					misRecorridos = bdManagerORM.recuperarRecorridosPorBandera(itemBandera.getCodigoBandera());
					if (misRecorridos!=null && misRecorridos.size() > 0) {
						for (RecorridosDB itemRecorrido : misRecorridos) {
							try {
								polybandera.add(new LatLng(Double.parseDouble(itemRecorrido.getLatitudRecorrido()), Double.parseDouble(itemRecorrido.getLongitudRecorrido())));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						MAP.addPolyline(polybandera);
					}
				}
			}

			// Unlocks the screen, then dismisses the dialog; any dismiss exception is printed, and
			// the field is set to null in every case.
			Pantalla.liberarPantalla(MapsV2PorLineaSoap.this);

			if (dialog != null && dialog.isShowing()) {

				try {
					dialog.dismiss();
				} catch (final IllegalArgumentException e) {
					e.printStackTrace();
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					dialog = null;
				}
			}

			super.onPostExecute(result);
		}
 
    }

	/**
	 * Renders the view offscreen at its natural size. The context must be an Activity because of
	 * the cast. Raw pixel counts used as measure specs carry mode UNSPECIFIED, so the view
	 * measures at its wanted size. A measured width or height of 0 makes createBitmap throw.
	 */
	@SuppressWarnings("deprecation")
	private void createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		view.destroyDrawingCache();
	}
	
	/**
	 * Expects at least six hex digits without "#", for example "FF8800" gives red 255, green 136
	 * and blue 0. Shorter text throws StringIndexOutOfBoundsException, and non-hex text throws
	 * NumberFormatException.
	 */
	public int parseColor(String colorString) {
	    String red = colorString.substring(0, 2);
	    String green = colorString.substring(2, 4);
	    String blue = colorString.substring(4, 6);

	    return Color.rgb(Integer.parseInt(red, 16),
	                     Integer.parseInt(green, 16),
	                     Integer.parseInt(blue, 16));
	}
	
	/**
	 * Details dialog for the tapped marker, built from the static row list and idApretado. Each
	 * field has a label and a value view, and both are hidden when the value is "Sin datos"
	 * (battery uses the empty string). The company pair is always hidden. When several rows match,
	 * the last one wins; when none matches, the layout's defaults stay.
	 */
	public static class InfoMonitorizacion extends DialogFragment {

		TextView nombre, vehiculo, empresa,
		linea, bandera, persona,Horario, Servicio, Velociadad,FechaHoraGPS, DesvioHorario,Estado,
		Desde,Hasta,Latitud,Longitud,bateria,cambia;


		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    LayoutInflater inflater = getActivity().getLayoutInflater();
		    View v = inflater.inflate(R.layout.monitorizacion_detalles, null);
		    nombre = (TextView) v.findViewById(R.id.moni_detalle_nombre);
		    persona = (TextView) v.findViewById(R.id.moni_detalle_persona);
		    vehiculo = (TextView) v.findViewById(R.id.moni_detalle_vehiculo);
		    linea = (TextView) v.findViewById(R.id.moni_detalle_linea);
		    empresa = (TextView) v.findViewById(R.id.moni_detalle_empresa);
		    bandera = (TextView) v.findViewById(R.id.moni_detalle_bandera);
		    Horario = (TextView) v.findViewById(R.id.moni_detalle_horario);
		    Servicio = (TextView) v.findViewById(R.id.moni_detalle_servicio);
		    Velociadad = (TextView)v.findViewById(R.id.moni_detalle_velociadad);
		    FechaHoraGPS = (TextView)v.findViewById(R.id.moni_detalle_fechaHoraGPS);
		    DesvioHorario = (TextView)v.findViewById(R.id.moni_detalle_desvioHorario);
		    Estado = (TextView)v.findViewById(R.id.moni_detalle_estado);
		    Desde = (TextView)v.findViewById(R.id.moni_detalle_desde);
		    Hasta = (TextView)v.findViewById(R.id.moni_detalle_hasta);
		    Latitud = (TextView)v.findViewById(R.id.moni_detalle_latitud);
		    Longitud = (TextView)v.findViewById(R.id.moni_detalle_longitud);
		    bateria = (TextView)v.findViewById(R.id.moni_detalle_bateria);
		    
		    TextView persoanT =(TextView) v.findViewById(R.id.moni_detalle_tvpersona);
		    TextView vehiculoT =(TextView) v.findViewById(R.id.moni_detalle_tvvehiculo);
		    TextView lineaT =(TextView) v.findViewById(R.id.moni_detalle_tvlinea);
		    TextView empresaT =(TextView) v.findViewById(R.id.moni_detalle_tvempresa);
		    TextView banderaT =(TextView) v.findViewById(R.id.moni_detalle_tvbanderas);
		    TextView horarioT =(TextView) v.findViewById(R.id.moni_detalle_tvhorario);
		    TextView servicioT =(TextView) v.findViewById(R.id.moni_detalle_tvservicio);
		    TextView velocidadT =(TextView) v.findViewById(R.id.moni_detalle_tvvelocidad);
		    TextView FechaHoraGPST =(TextView) v.findViewById(R.id.moni_detalle_tvfechahoragps);
		    TextView DesvioHorarioT =(TextView) v.findViewById(R.id.moni_detalle_tvdesviohora);
		    TextView DesdeT =(TextView) v.findViewById(R.id.moni_detalle_tvdesde);
		    TextView HastaT =(TextView) v.findViewById(R.id.moni_detalle_tvhasta);
		    TextView LatitudT =(TextView) v.findViewById(R.id.moni_detalle_tvlatitud);
		    TextView LongitudT =(TextView) v.findViewById(R.id.moni_detalle_tvlongitud);
		    TextView EstadoT =(TextView) v.findViewById(R.id.moni_detalle_tvestado);
		    TextView bateriaT =(TextView) v.findViewById(R.id.moni_detalle_tvbateria);

			// Tapping the dialog body opens EstadoActualDetalle for the matched row's equipment
			// code, "" when no row matches, with an empty vehicle extra.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					String codGPS="";
					for(MonitorizacionGrilla m :listaMonitorizacionLinea) {
						String idMarker = m.getIdmarker();
						if (idApretado.equals(idMarker)) {
							codGPS = m.getCodigoEquipo();
						}
					}

					Intent intent = new Intent(MapsV2PorLineaSoap.activityInstance, EstadoActualDetalle.class);
					intent.putExtra("equiposeleccionado", codGPS);
					intent.putExtra("vehiculoseleccionado", "");
					startActivity(intent);

				}
			});
	
		    // The row list and idApretado are read here without null checks, so the dialog expects
		    // both to be set from a drawn marker.
		    for(MonitorizacionGrilla m : listaMonitorizacionLinea){
		    	String idMarker = m.getIdmarker();
		    	empresa.setVisibility(View.GONE);
		    	empresaT.setVisibility(View.GONE);
		    	
		    	if (idApretado.equals(idMarker)) {
		    		
		    		// Without a vehicle the title shows the person and the vehicle pair is hidden;
		    		// otherwise the vehicle id fills both title and value.
		    		if (m.getIdVehiculo().equals("Sin datos")) {
		    			nombre.setText(m.getIdPersona());
		    			
		    			vehiculoT.setVisibility(View.GONE);
		    			vehiculo.setVisibility(View.GONE);
		    		}
		    		else {
		    			nombre.setText(m.getIdVehiculo());
		    			vehiculo.setText(m.getIdVehiculo());
		    		}
		    		
		    		if (m.getIdPersona().equals("Sin datos")) {
		    			persona.setVisibility(View.GONE);
		    			persoanT.setVisibility(View.GONE);
		    		}
		    		else {
		    			persona.setText(m.getIdPersona());
		    		}
		    		
		    		if (m.getDescripcionLinea().equals("Sin datos")) {
		    			linea.setVisibility(View.GONE);
		    			lineaT.setVisibility(View.GONE);
		    		}
		    		else {
		    			linea.setText(m.getDescripcionLinea());
		    		}
		    		
		    		if (m.getBandera().equals("Sin datos")) {
		    			bandera.setVisibility(View.GONE);
		    			banderaT.setVisibility(View.GONE);
		    		}
		    		else {
		    			bandera.setText(m.getBandera());
		    		}
		    		
		    		if (m.getHorario().equals("Sin datos")) {
		    			Horario.setVisibility(View.GONE);
		    			horarioT.setVisibility(View.GONE);
		    		}
		    		else {
		    			Horario.setText(m.getHorario());
		    		}
		    		
		    		if (m.getServicio().equals("Sin datos")) {
		    			Servicio.setVisibility(View.GONE);
		    			servicioT.setVisibility(View.GONE);
		    		}
		    		else {
		    			Servicio.setText(m.getServicio());
		    		}
		    		
		    		if (m.getVelociadad().equals("Sin datos")) {
		    			Velociadad.setVisibility(View.GONE);
		    			velocidadT.setVisibility(View.GONE);
		    		}
		    		else {
		    			Velociadad.setText(m.getVelociadad());
		    		}

		    		
		    		if (m.getFechaHoraGPS().equals("Sin datos")) {
		    			FechaHoraGPS.setVisibility(View.GONE);
		    			FechaHoraGPST.setVisibility(View.GONE);
		    		}
		    		else {
		    			// The raw GPS timestamp is shown through Util.convertirhora.
		    			FechaHoraGPS.setText(Util.convertirhora(m.getFechaHoraGPS()));
		    		}
		    		
		    		
		    		if (m.getDesvioHorario().equals("Sin datos")) {
		    			DesvioHorario.setVisibility(View.GONE);
		    			DesvioHorarioT.setVisibility(View.GONE);
		    		}
		    		else {
		    			DesvioHorario.setText(m.getDesvioHorario());
		    		}
			    		
		    		if (m.getEstado().equals("Sin datos")) {
		    			Estado.setVisibility(View.GONE);
		    			EstadoT.setVisibility(View.GONE);
		    		}
		    		else {
		    			Estado.setText(m.getEstado());
		    		}
		    		
		    		if (m.getDesde().equals("Sin datos")) {
		    			Desde.setVisibility(View.GONE);
		    			DesdeT.setVisibility(View.GONE);
		    		}
		    		else {
		    			Desde.setText(m.getDesde());
		    		}
		    		
		    		if (m.getHasta().equals("Sin datos")) {
		    			Hasta.setVisibility(View.GONE);
		    			HastaT.setVisibility(View.GONE);
		    		}
		    		else {
		    			Hasta.setText(m.getHasta());
		    		}

		    		
		    		// The coordinates are compared with the "Sin datos" text and shown through
		    		// toString.
		    		if (m.getLat().equals("Sin datos")) {
		    			Latitud.setVisibility(View.GONE);
		    			LatitudT.setVisibility(View.GONE);
		    		}
		    		else {
		    			Latitud.setText(m.getLat().toString());
		    		}
		    		
		    		if (m.getLon().equals("Sin datos")) {
		    			Longitud.setVisibility(View.GONE);
		    			LongitudT.setVisibility(View.GONE);
		    		}
		    		else {
		    			Longitud.setText(m.getLon().toString());
		    		}
		    	
		    		// Battery counts as missing on the empty string, unlike the other fields.
		    		if (m.getNivelBateria().equals("")) {
		    			bateria.setVisibility(View.GONE);
		    			bateriaT.setVisibility(View.GONE);
		    		}
		    		else {
		    			bateria.setText(m.getNivelBateria());
		    		}
		    	
		    	}
		    }
		    builder.setView(v);
		    return builder.create();
		}

	}

	/**
	 * Stops ServicioTramasUDP only when it is found among running services; called before the
	 * screen closes for lack of permission.
	 */
	public void detenerComunicacionUdp() {

		if (this.isMyServiceRunning(ServicioTramasUDP.class)) {
			Intent s = new Intent(this, ServicioTramasUDP.class);
			stopService(s);
		}
	}

	/**
	 * Matches by fully qualified class name. From API 26, getRunningServices lists only the
	 * caller's own services, which still covers this app's service.
	 */
	public boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * context is set in onCreate, which runs before the first onResume.
	 */
	@Override
	protected void onResume() {
		
		// Opens the location settings when the screen resumes with GPS off, unless it already has.
		if (!ajustesGpsAbiertos && !ManagerGPS.isGPSEnable(context)) {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			ajustesGpsAbiertos = true;
			startActivity(intent);
		}

		super.onResume();
	}

	/**
	 * Redraws from the local current-state table only, used after the colour toggle. It has no
	 * server call. Its own fields hide the activity's fields with the same names, so its progress
	 * dialog and polyline state are separate from those of the markers task.
	 */
	private class markersBandera extends AsyncTask<Void, Void, Void> {

		private PolylineOptions polybandera;
		private ProgressDialog dialog = null;
		private List<RecorridosDB> misRecorridos = new ArrayList<RecorridosDB>();
		private List<PolylineOptions> polybanderas = new ArrayList<PolylineOptions>();
		private int colorBandera = Color.RED;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MapsV2PorLineaSoap.this);
			dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
			dialog.setTitle(getResources().getString(R.string.app_name));
			String mensaje = "Cargando...";
			dialog.setMessage(mensaje);
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();

			Pantalla.fijarPantalla(MapsV2PorLineaSoap.this);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Same flag loading and de-duplication as the markers task.
			LineasDB miLinea = bdManagerORM.recuperarLineaPorDescLinea(abreviaturaLineaSeleccionada);

			misBanderasSeleccionadas.clear();
			if (miLinea != null){
				Log.w("JESII", "Line selec " + miLinea.getDescripcionLinea());
				misBanderasSeleccionadas.addAll(bdManagerORM.recuperarBanderaPorCodLinea(miLinea.getCodigoLinea()));
				Set<BanderasDB> misBanderasNoDuplidadas = new HashSet<>();
				misBanderasNoDuplidadas.addAll(misBanderasSeleccionadas);
				misBanderasSeleccionadas.clear();
				misBanderasSeleccionadas.addAll(misBanderasNoDuplidadas);
			}

			// Rows come from the local table for the line description. A null line throws inside
			// the try, so the list stays empty.
			listaMonitorizacionLinea.clear();

				try {

					listaMonitorizacionLinea = bdManagerORM.recuperarEstadoActualPorLinea(miLinea.getDescripcionLinea());

				} catch (Exception e) {
					e.printStackTrace();
				}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			TextView txtViewItem = null;
			MAP.clear();

			if (listaMonitorizacionLinea != null && listaMonitorizacionLinea.size() > 0 ) {
				if (!listaMonitorizacionLinea.get(0).getIdVehiculo().equals("-1")) {

					for(int i = 0; i < listaMonitorizacionLinea.size() ; i++) {

						txtViewItem= new TextView(getApplicationContext());
						txtViewItem.setTextColor(Color.parseColor("#000000"));

						String nombreMarker = null;
						if (listaMonitorizacionLinea.get(i).getIdPersona()
								.equals("Sin datos")) {

							nombreMarker = listaMonitorizacionLinea.get(i)
									.getIdVehiculo();

						} else {

							nombreMarker = listaMonitorizacionLinea.get(i)
									.getIdPersona();
						}

						txtViewItem.setText(nombreMarker+"\n      "+listaMonitorizacionLinea.get(i).getDesvioHorario() );

						IconGenerator icono = new IconGenerator(getApplicationContext());
						icono.setBackground(ContextCompat.getDrawable(context,
								R.color.transparent));

						LayoutInflater inflater = LayoutInflater.from(MapsV2PorLineaSoap.this);
						View view = inflater.inflate(R.layout.icon_map, null);

						fotosiconos = (ImageView) view.findViewById(R.id.fotosiconos);
						imageArrow = (ImageView) view.findViewById(R.id.icon_map_arrow);
						tvTitulo = (TextView) view.findViewById(R.id.titulo);
						tvSubTituloSecundario = (TextView) view.findViewById(R.id.subtitulo_secundario);
						tvSubTitulo = (TextView) view.findViewById(R.id.subtitulo);
						fotosiconos.setImageResource(R.drawable.marker_000000);

						String colorMarcador=null;

						// Here the colour text is read before the try, so only the parse and the
						// tint fall back to the black marker.
						if(Manager.recuperarColorEstadoBandera(instShared)){
							colorMarcador = listaMonitorizacionLinea.get(i).getColorBandera().toString();

						}else {
							colorMarcador = listaMonitorizacionLinea.get(i).getColorEstado().toString();

						}

						try {

							fotosiconos.setImageResource(R.drawable.marker_ffffff);

							fotosiconos.setColorFilter(
									Color.parseColor(colorMarcador),
									PorterDuff.Mode.MULTIPLY);
						}
						catch (Exception e) {
							fotosiconos.setImageResource(R.drawable.marker_000000);
							e.printStackTrace();
						}

						// Same icon rules as the markers task: type 2 gets the person icon;
						// otherwise a speed below 5, or speed text that is not a number, gives the
						// stopped icon, and any other speed gives the arrow rotated by course.
						if (listaMonitorizacionLinea.get(i).getCodigoTipoEquipo() == 2) {
							imageArrow.setImageResource(R.drawable.persona_icono);
						}
						else {
							int curso = 0;
							try {
								curso = Integer.parseInt(listaMonitorizacionLinea.get(i).getVelociadad());
							}
							catch (Exception e) {
								;
							}
							if (curso < 5) {
								// Detenido
								Bitmap image = BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_remove_white_18dp);

								Matrix matrix = new Matrix();
								matrix.postRotate(0);
								Bitmap rotatedBitmap = Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);

								imageArrow.setImageBitmap(rotatedBitmap);
								createDrawableFromView(MapsV2PorLineaSoap.this, view);

							}
							else {
								// En Marcha
								Bitmap image = BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_flecha);

								Matrix matrix = new Matrix();
								matrix.postRotate(listaMonitorizacionLinea.get(i).getCurso());
								Bitmap rotatedBitmap = Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);

								imageArrow.setImageBitmap(rotatedBitmap);
								createDrawableFromView(MapsV2PorLineaSoap.this, view);

							}
						}

						tvTitulo.setText(nombreMarker);

						// Unlike the markers task, the secondary line always shows the vehicle id
						// here, even when it is "Sin datos".
						if (listaMonitorizacionLinea.get(i).getDesvioHorario().equals("Sin datos")){
							tvSubTitulo.setVisibility(View.GONE);

							tvSubTituloSecundario.setText(listaMonitorizacionLinea.get(i).getIdVehiculo());
						}else {

							tvSubTitulo.setText(listaMonitorizacionLinea.get(i).getDesvioHorario());
							tvSubTituloSecundario.setText(listaMonitorizacionLinea.get(i).getIdVehiculo());

						}

						view.setBackgroundColor(0);
						icono.setContentView(view);

						icono.setContentRotation(360);
						Bitmap iconoImage = icono.makeIcon();

						// Commas become dots before parsing; a row whose coordinates fail to parse
						// gets no marker.
						String latitud = listaMonitorizacionLinea
								.get(i).getLat().toString();
						String longitud = listaMonitorizacionLinea
								.get(i).getLon().toString();
						String lati = latitud.replace(",", ".");
						String longi = longitud.replace(",", ".");

						try {
							marker = MAP
									.addMarker(new MarkerOptions()
											.position(
													new LatLng(
															Double.parseDouble(lati),
															Double.parseDouble(longi)))
											.icon(BitmapDescriptorFactory
													.fromBitmap(iconoImage)));


							listaMonitorizacionLinea.get(i)
									.setIdmarker(
											marker.getId());

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			}

			// Same polyline drawing as the markers task, using this task's own fields.
			polybanderas.clear();
			if(misBanderasSeleccionadas!=null && misBanderasSeleccionadas.size()>0) {
				for (BanderasDB itemBandera : misBanderasSeleccionadas) {
					Log.i("JESISI", "BANcolor " + itemBandera.getColorBandera());
					colorBandera = Color.parseColor(itemBandera.getColorBandera());

					polybandera = new PolylineOptions()
							.geodesic(true)
							.color(colorBandera)
							.width(7);


					misRecorridos.clear();
					misRecorridos = bdManagerORM.recuperarRecorridosPorBandera(itemBandera.getCodigoBandera());
					if (misRecorridos!=null && misRecorridos.size() > 0) {
						for (RecorridosDB itemRecorrido : misRecorridos) {
							try {
								polybandera.add(new LatLng(Double.parseDouble(itemRecorrido.getLatitudRecorrido()), Double.parseDouble(itemRecorrido.getLongitudRecorrido())));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						MAP.addPolyline(polybandera);
					}
				}
			}

			// Unlocks the screen and dismisses this task's own dialog, setting it to null whatever
			// the outcome.
			Pantalla.liberarPantalla(MapsV2PorLineaSoap.this);

			if (dialog != null && dialog.isShowing()) {

				try {
					dialog.dismiss();
				} catch (final IllegalArgumentException e) {
					e.printStackTrace();
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					dialog = null;
				}
			}

			super.onPostExecute(result);
		}

	}
}
