/*
 * Shows the latest tracked state of each vehicle or person as a marker on a Google map, with a
 * detail dialog for each marker and a search that moves the camera. onCreate offers the GPS
 * settings and asks for location permission; sigueCreate then loads the map, and onMapReady sets
 * it up, centres the camera and starts the markers task. The task fetches state over SOAP into the
 * static listaMonitorizacion, rewrites the local ORM copy and draws one custom icon per entry,
 * storing each marker id back on its entry. A marker tap saves that id in the static idApretado,
 * and InfoMonitorizacion finds the matching entry by it. The progress dialog field links the
 * task's start and end, and the static list links the task, the buttons and the dialog.
 */
package com.lorverio.smartmovepro2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.RecorridosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.GeofenceC;
import com.lorverio.smartmovepro2.clases.ManagerGPS;
import com.lorverio.smartmovepro2.clases.Pantalla;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint is muted for calls that exist only on newer APIs, such as setStatusBarColor and getDrawable
 * with a theme; each of them is guarded by an SDK_INT check.
 */
@SuppressLint("NewApi")
public class MapaSeguimientoSoap extends FragmentActivity implements
		OnMapReadyCallback {

	/**
	 * Static so the static nested dialog can read it without an outer instance. doInBackground
	 * replaces the reference with the web-service result. A first entry whose vehicle id is "-1"
	 * marks an error reply, and the search button and the marker drawing test for it before using
	 * the list.
	 */
	public static List<MonitorizacionGrilla> listaMonitorizacion = new ArrayList<MonitorizacionGrilla>();
	/**
	 * Created in onCreate and read in doInBackground to get the entity, company and person codes
	 * for the SOAP call.
	 */
	private static SharedPreference instShared;
	/**
	 * Null until onMapReady, so the camera helpers and the markers task must only run after the
	 * map has been delivered.
	 */
	private GoogleMap MAP;
	/**
	 * Created in onPreExecute and dismissed, then set back to null, by whichever drawing routine
	 * finishes the load.
	 */
	private ProgressDialog dialog = null;
	private List<RecorridosDB> misRecorridos = new ArrayList<RecorridosDB>();
	private FloatingActionButton actualizarMapa;
	private FloatingActionButton buscarEnMapa;
	private SqliteHelper instBD;
	private ManagerORM bdManagerORM;
	private Context context;
	/**
	 * Set to true whenever this screen opens the location settings and never reset, so each
	 * activity instance sends the user there at most once.
	 */
	private boolean ajustesGpsAbiertos = false;
	/**
	 * Coordinates last returned by the search screen; they only feed MoverCamaraPorBusqueda.
	 */
	private double latbuscar;
	private double longbuscar;
	private EditText mapSearchBox;
	private ImageView imageArrow;
	private ImageView fotosiconos;
	private TextView tvSubTituloSecundario;
	/**
	 * Request code for the search screen, matched in onActivityResult.
	 */
	private static final int CHILD_REQUEST = 0;
	/**
	 * Holds the marker most recently added; only its id is read, to link it to its list entry.
	 */
	private Marker marker;
	/**
	 * Static because InfoMonitorizacion is a static class and reads it in onCreateDialog to find
	 * the tapped entry.
	 */
	private static String idApretado;
	private static DatabaseReference mDatabase = FirebaseDatabase.getInstance()
			.getReference();
	private MapFragment map;
	/**
	 * 15 when any last-known fix exists; set to 100 when there is none, with the camera aimed at
	 * 0,0.
	 */
	private int miZoom;
	private PolylineOptions polybandera;
	private List<PolylineOptions> polybanderas = new ArrayList<PolylineOptions>();
	private int colorBandera = 0xffff0000;
	public static List<BanderasDB> misBanderasSeleccionadas = new ArrayList<BanderasDB>();
	private boolean datosFbRecuperados = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapa_seguimiento);
		context = getApplicationContext();

		// Opening the settings does not stop the rest of onCreate, which goes on to build the
		// screen behind them.
		if (!ManagerGPS.isGPSEnable(context)) {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			ajustesGpsAbiertos = true;
			startActivity(intent);
		}

		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to have any effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(context,
					R.color.color_primary_oscuro));
		}

		instShared = new SharedPreference(getApplicationContext());
		// init receives this activity before getInstance is read into bdManagerORM, which the
		// markers task later uses.
		ManagerORM.init(this);
		bdManagerORM = ManagerORM.getInstance();

		instBD = new SqliteHelper(this, SqliteHelper.DB_PATH_TARJETAS);
		actualizarMapa = (FloatingActionButton) findViewById(R.id.seguimiento_actualizarMapa);
		buscarEnMapa = (FloatingActionButton) findViewById(R.id.seguimiento_buscarEnMapa);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			// Either fine or coarse is enough to continue. The request is made only when both are
			// missing, and the answer arrives in onRequestPermissionsResult with code
			// PERMISO_UBICACION.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
			} else {
				sigueCreate();
			}
		} else {
			// Before API 23 location permissions are granted at install time, so the map loads at
			// once.
			sigueCreate();
		}
	}

	/**
	 * Reached from onCreate or, after a grant, from onRequestPermissionsResult. getMapAsync hands
	 * the map to onMapReady, which does the rest of the setup.
	 */
	private void sigueCreate() {
		this.context = getApplicationContext();
		SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_seguimiento);
		map.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		MAP = googleMap;
		// Only the fine permission enables the blue location dot, so a coarse-only grant accepted
		// by onCreate leaves it off.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			MAP.setMyLocationEnabled(true);
		}
		MAP.getUiSettings().setRotateGesturesEnabled(true);
		MAP.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		MAP.getUiSettings().setZoomControlsEnabled(false);
		// Returning true consumes the tap, so the map's default info window and camera move do not
		// happen and only the custom dialog shows.
		MAP.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The id must be stored before the dialog is built, because onCreateDialog matches
				// entries against it.
				idApretado = marker.getId();
					FragmentManager fm = getSupportFragmentManager();
					InfoMonitorizacion alertDialog = new InfoMonitorizacion();
					alertDialog.show(fm, "tagAlerta");
					return true;
			}
		});
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		double latitude;
		double longitude;

		// netLoc holds the GPS provider's last fix and locNet the network provider's.
		Location netLoc = lm.getLastKnownLocation(lm.GPS_PROVIDER);
		Location locNet = lm.getLastKnownLocation(lm.NETWORK_PROVIDER);
		miZoom = 15;
		// With both fixes the newer one wins by getTime; for example, a GPS time of 1000 against a
		// network time of 900 centres on the GPS fix. With neither, the camera goes to 0,0 and a
		// toast asks the user to enable location.
		if (netLoc != null && locNet != null) {
			if (netLoc.getTime() > locNet.getTime()) {
				latitude = netLoc.getLatitude();
				longitude = netLoc.getLongitude();
			} else {
				latitude = locNet.getLatitude();
				longitude = locNet.getLongitude();
			}
		} else if (netLoc == null && locNet != null) {
			latitude = locNet.getLatitude();
			longitude = locNet.getLongitude();
		} else if (locNet == null && netLoc != null) {
			latitude = netLoc.getLatitude();
			longitude = netLoc.getLongitude();
		} else {
			latitude = 0;
			longitude = 0;
			miZoom = 100;
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.habilitar_ubicacion),
					Toast.LENGTH_SHORT).show();
		}
		ubicarCamara(latitude, longitude, miZoom);

		// Refresh clears the map before reloading. Without a connection it only shows a toast and
		// leaves the current markers in place.
		actualizarMapa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isConexionInternet(context)){
					MAP.clear();
					new markers().execute();
				}else{
					Toast.makeText(MapaSeguimientoSoap.this, getString(R.string.datos_falta_conecxion), Toast.LENGTH_LONG).show();
				}
			}
		});
		buscarEnMapa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Search is offered only when data is loaded; a null or empty list, or an error
				// reply, shows a toast instead.
				if ((listaMonitorizacion == null) || listaMonitorizacion.size() == 0 || listaMonitorizacion.get(0).getIdVehiculo().equals("-1")){
					Toast.makeText(MapaSeguimientoSoap.this, getString(R.string.sin_datos_busqueda), Toast.LENGTH_LONG).show();
				}else{
					Intent MapaBusqueda = new Intent(MapaSeguimientoSoap.this, BusquedaEnMapa.class);
					MapaBusqueda.putExtra("mapaorigen", "mapaSeguimiento");
					// The chosen coordinates come back in onActivityResult under CHILD_REQUEST.
					startActivityForResult(MapaBusqueda, CHILD_REQUEST);
				}
			}
		});
		// The first load starts here rather than in onCreate, so MAP is already set when
		// onPostExecute draws.
		new markers().execute();
	}

	/**
	 * Code PERMISO_UBICACION covers the requests made from onCreate and onActivityResult. Here
	 * both fine and coarse must be granted, a stricter test than the one in onCreate. On refusal, the UDP
	 * service is stopped and the activity closes.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case Util.PERMISO_UBICACION: {
				// Both permissions default to denied, so one missing from the callback arrays
				// counts as refused. For example, if only fine comes back granted, coarse stays
				// denied and the screen closes.
				Map<String, Integer> perms = new HashMap<String, Integer>();
				perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
				perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);

				// permissions and grantResults are parallel arrays; each result overrides the
				// default for its permission.
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);

				if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

					sigueCreate();
				} else {
					Toast.makeText(this, "Se necesitan todos los permisos.", Toast.LENGTH_SHORT).show();
					detenerComunicacionUdp();
					finish();
				}
			}
			break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
				break;
		}
	}

	/**
	 * Returns the drawable for a resource id, using the theme-aware overload on API 21 and later
	 * and ContextCompat below that.
	 */
	private Drawable getColorRecorrido(int num) {
		Drawable drawable = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			drawable = getResources().getDrawable(num, context.getTheme());
		} else {
			drawable = ContextCompat.getDrawable(context, num);
		}
		return drawable;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent is ignored entirely, even with RESULT_OK.
		if (data != null) {
			switch (requestCode) {
			case CHILD_REQUEST:
				if (resultCode == RESULT_OK) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
						// When neither permission is held, this asks for them and the returned
						// coordinates are not used; a grant then goes to sigueCreate, not to the
						// camera.
						if (ActivityCompat.checkSelfPermission(this,
								Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
								&& ActivityCompat.checkSelfPermission(this,
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(this,
									Util.INICIO_UBICACION,
									Util.PERMISO_UBICACION);
						}else{
							// A missing "Lat" or "Lon" extra reads as 0.
							latbuscar = data.getExtras().getDouble("Lat", 0);
							longbuscar = data.getExtras().getDouble("Lon", 0);
							MoverCamaraPorBusqueda(latbuscar, longbuscar);
						}
					} else {
						latbuscar = data.getExtras().getDouble("Lat", 0);
						longbuscar = data.getExtras().getDouble("Lon", 0);
						MoverCamaraPorBusqueda(latbuscar, longbuscar);
					}
				}
				break;
			}
		}
	}

	/**
	 * Two animations are started back to back. The second, built from CP with bearing 0 and tilt
	 * 90, replaces the first, so CP sets the final view.
	 */
	private void MoverCamaraPorBusqueda(double llat, double llong) {
		MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(llat, llong), 50));
		CameraPosition CP = new CameraPosition.Builder()
				.target(new LatLng(llat, llong)).zoom(50).bearing(0).tilt(90)
				.build();
		MAP.animateCamera(CameraUpdateFactory.newCameraPosition(CP));
	}

	@Override
	public void onBackPressed() {
		// super ends this activity before MainActivity is started with the zoom-back transition.
		super.onBackPressed();
		Intent MapaBusqueda = new Intent(this, MainActivity.class);
		startActivity(MapaBusqueda);
		overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
	}

	
	/**
	 * Same two-step camera move as the search, with a caller-chosen zoom. Errors are printed and
	 * swallowed so they cannot abort onMapReady.
	 */
	private void ubicarCamara(double lat, double longitud, int numZoom) {
		try {
			MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, longitud), numZoom));
			CameraPosition CP = new CameraPosition.Builder()
					.target(new LatLng(lat, longitud)).zoom(numZoom)
					.bearing(0).tilt(90).build();
			MAP.animateCamera(CameraUpdateFactory.newCameraPosition(CP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A public static nested fragment so the system can rebuild it without an outer instance. Its
	 * data comes only from the static list and idApretado.
	 */
	public static class InfoMonitorizacion extends DialogFragment {
		TextView Id;
		TextView nombre;
		TextView persona;
		TextView vehiculo;
		TextView linea;
		TextView empresa;
		TextView bandera;
		TextView Horario;
		TextView Servicio;
		TextView Velociadad;
		TextView FechaHoraGPS;
		TextView DesvioHorario;
		TextView Estado;
		TextView Desde;
		TextView Hasta;
		TextView Latitud;
		TextView Longitud;
		TextView cambia;
		LinearLayout CruceHorario;
		Context context;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.monitorizacion_detalles, null);
			

			nombre = (TextView) dialogView.findViewById(R.id.moni_detalle_nombre);
			persona = (TextView) dialogView.findViewById(R.id.moni_detalle_persona);
			vehiculo = (TextView) dialogView.findViewById(R.id.moni_detalle_vehiculo);
			linea = (TextView) dialogView.findViewById(R.id.moni_detalle_linea);
			empresa = (TextView) dialogView.findViewById(R.id.moni_detalle_empresa);
			bandera = (TextView) dialogView.findViewById(R.id.moni_detalle_bandera);
			Horario = (TextView) dialogView.findViewById(R.id.moni_detalle_horario);
			Servicio = (TextView) dialogView.findViewById(R.id.moni_detalle_servicio);
			Velociadad = (TextView) dialogView.findViewById(R.id.moni_detalle_velociadad);
			FechaHoraGPS = (TextView) dialogView.findViewById(R.id.moni_detalle_fechaHoraGPS);
			DesvioHorario = (TextView) dialogView.findViewById(R.id.moni_detalle_desvioHorario);
			Estado = (TextView) dialogView.findViewById(R.id.moni_detalle_estado);
			Desde = (TextView) dialogView.findViewById(R.id.moni_detalle_desde);
			Hasta = (TextView) dialogView.findViewById(R.id.moni_detalle_hasta);
			Latitud = (TextView) dialogView.findViewById(R.id.moni_detalle_latitud);
			Longitud = (TextView) dialogView.findViewById(R.id.moni_detalle_longitud);
			CruceHorario = (LinearLayout) dialogView.findViewById(R.id.ln_cruce_horario);
			
			TextView persona1 = (TextView) dialogView.findViewById(R.id.moni_detalle_tvpersona);
			TextView vehiculo1 = (TextView) dialogView.findViewById(R.id.moni_detalle_tvvehiculo);
			TextView linea1 = (TextView) dialogView.findViewById(R.id.moni_detalle_tvlinea);
			TextView empresa1 = (TextView) dialogView.findViewById(R.id.moni_detalle_tvempresa);
			TextView bandera1= (TextView) dialogView.findViewById(R.id.moni_detalle_tvbanderas);
			TextView Horario1 = (TextView) dialogView.findViewById(R.id.moni_detalle_tvhorario);
			TextView Servicio1= (TextView) dialogView.findViewById(R.id.moni_detalle_tvservicio );
			TextView Velociadad1= (TextView) dialogView.findViewById(R.id.moni_detalle_tvvelocidad);
			TextView FechaHoraGPS1 = (TextView) dialogView.findViewById(R.id.moni_detalle_tvfechahoragps);
			TextView DesvioHorario1= (TextView) dialogView.findViewById(R.id.moni_detalle_tvdesviohora);
			TextView Desde1= (TextView) dialogView.findViewById(R.id.moni_detalle_tvdesde);
			TextView Hasta1= (TextView) dialogView.findViewById(R.id.moni_detalle_tvhasta);
			TextView Latitud1= (TextView) dialogView.findViewById(R.id.moni_detalle_tvlatitud);
			TextView Longitud1= (TextView) dialogView.findViewById(R.id.moni_detalle_tvlongitud);
			TextView Estado1= (TextView) dialogView.findViewById(R.id.moni_detalle_tvestado);

			// Each entry is compared with the tapped marker's id. If none matches, the dialog
			// shows the layout's default texts.
			for (MonitorizacionGrilla mmg : listaMonitorizacion) {
				String stidMonitori = mmg.getIdmarker();
				if (idApretado.equals(stidMonitori)) {
					// For a matched entry the company row and the schedule-crossing block are
					// always hidden. Every other field hides both its value view and its label
					// (the views ending in 1) when it reads "Sin datos".
					empresa1.setVisibility(View.GONE);
					empresa.setVisibility(View.GONE);
					CruceHorario.setVisibility(View.GONE);
					// With no vehicle the title shows the person id and the vehicle row is hidden;
					// otherwise both the title and the vehicle row show the vehicle id.
					if (mmg.getIdVehiculo().equals("Sin datos")) {
						nombre.setText(mmg.getIdPersona());
						
						vehiculo1.setVisibility(View.GONE);
						vehiculo.setVisibility(View.GONE);
					} else {
						nombre.setText(mmg.getIdVehiculo());
						vehiculo.setText(mmg.getIdVehiculo());
					}
					if (mmg.getIdPersona().equals("Sin datos")) {
						persona.setVisibility(View.GONE);
						persona1.setVisibility(View.GONE);						
					} else {
						persona.setText(mmg.getIdPersona());
					}
					if (mmg.getDescripcionLinea().equals("Sin datos")) {
						linea.setVisibility(View.GONE);
						linea1.setVisibility(View.GONE);						
					} else {
						linea.setText(mmg.getDescripcionLinea());
					}
					if (mmg.getBandera().equals("Sin datos")) {
						bandera.setVisibility(View.GONE);
						bandera1.setVisibility(View.GONE);						
					} else {
						bandera.setText(mmg.getBandera());
					}
					if (mmg.getHorario().equals("Sin datos")) {
						Horario.setVisibility(View.GONE);
						Horario1.setVisibility(View.GONE);						
					} else {
						Horario.setText(mmg.getHorario());
					}
					if (mmg.getServicio().equals("Sin datos")) {
						Servicio.setVisibility(View.GONE);
						Servicio1.setVisibility(View.GONE);						
					} else {
						Servicio.setText(mmg.getServicio());
					}
					if (mmg.getVelociadad().equals("Sin datos")) {						
						Velociadad.setVisibility(View.GONE);
						Velociadad1.setVisibility(View.GONE);						
					} else {
						Velociadad.setText(mmg.getVelociadad());
					}
					if (mmg.getFechaHoraGPS().equals("Sin datos")) {
						FechaHoraGPS.setVisibility(View.GONE);
						FechaHoraGPS1.setVisibility(View.GONE);						
					} else {
						// The GPS time is reformatted through Util.convertirhora before display.
						FechaHoraGPS.setText(Util.convertirhora(mmg.getFechaHoraGPS()));
					}
					if (mmg.getDesvioHorario().equals("Sin datos")) {
						DesvioHorario.setVisibility(View.GONE);
						DesvioHorario1.setVisibility(View.GONE);						
					} else {
						DesvioHorario.setText(mmg.getDesvioHorario());
					}
					if (mmg.getEstado().equals("Sin datos")) {
						Estado.setVisibility(View.GONE);
						Estado1.setVisibility(View.GONE);						
					} else {
						Estado.setText(mmg.getEstado());
					}
					if (mmg.getDesde().equals("Sin datos")) {
						Desde.setVisibility(View.GONE);
						Desde1.setVisibility(View.GONE);						
					} else {
						Desde.setText(mmg.getDesde());
					}
					if (mmg.getHasta().equals("Sin datos")) {
						Hasta.setVisibility(View.GONE);
						Hasta1.setVisibility(View.GONE);						
					} else {
						Hasta.setText(mmg.getHasta());
					}
					if (mmg.getLat().equals("Sin datos")) {
						Latitud.setVisibility(View.GONE);
						Latitud1.setVisibility(View.GONE);						
					} else {
						Latitud.setText(mmg.getLat().toString());
					}
					if (mmg.getLon().equals("Sin datos")) {
						Longitud.setVisibility(View.GONE);
						Longitud1.setVisibility(View.GONE);						
					} else {
						Longitud.setText(mmg.getLon().toString());
					}				
				}
			}
			builder.setView(dialogView);
			return builder.create();
		}
	}

	/**
	 * Lays the view out at the screen's width and height and draws it into a local bitmap that is
	 * not returned. What remains afterwards is that the view has been measured and laid out, while
	 * its drawing cache is built and then destroyed.
	 */
	private	void createDrawableFromView(Context context, View view) {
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
	 * Center coordinates arrive as strings and go through parseDouble, so a non-numeric value
	 * throws NumberFormatException. Radius is in metres. Fill 0x40ff0000 is red at alpha 64 of
	 * 255, about one quarter opaque. The stroke is transparent, so its width of 2 is invisible.
	 */
	public static CircleOptions DibujarGeofence(GeofenceC mgf) {
		CircleOptions cirGeofence = new CircleOptions();
		cirGeofence = new CircleOptions();
		cirGeofence.center(new LatLng(Double.parseDouble(mgf.getLatitud()),
				Double.parseDouble(mgf.getLongitud())));
		cirGeofence.radius(mgf.getRadio());
		cirGeofence.fillColor(0x40ff0000);
		cirGeofence.strokeColor(Color.TRANSPARENT);
		cirGeofence.strokeWidth(2);
		return cirGeofence;
	}

	/**
	 * Reads the first six characters as RRGGBB; for example, "1A2B3C" gives rgb(26, 43, 60). The
	 * result is always fully opaque. A string shorter than six characters throws
	 * StringIndexOutOfBoundsException, and a leading '#' shifts every pair.
	 */
	public int parseColor(String hexColor) {
		String colorR = hexColor.substring(0, 2);
		String colorG = hexColor.substring(2, 4);
		String colorB = hexColor.substring(4, 6);
		return Color.rgb(Integer.parseInt(colorR, 16),
				Integer.parseInt(colorG, 16),
				Integer.parseInt(colorB, 16));
	}

	/**
	 * Stops ServicioTramasUDP only if isMyServiceRunning finds it; otherwise it does nothing.
	 */
	public void detenerComunicacionUdp() {
		if (isMyServiceRunning(ServicioTramasUDP.class)) {
			Intent intent = new Intent(this, ServicioTramasUDP.class);
			stopService(intent);
		}
	}

	/**
	 * Compares the class name with each running service's component class name. From API 26
	 * getRunningServices lists only the caller's own services, which still covers this app's
	 * service.
	 */
	public boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws the same markers as onPostExecute, but with the icon_map layout and a subtitle that
	 * depends on the schedule deviation rather than on the vehicle id.
	 */
	private void cargarMarkers() {
		MAP.clear();
		if (listaMonitorizacion != null && listaMonitorizacion.size() > 0 && !listaMonitorizacion.get(0).getIdVehiculo().equals("-1")) {
			for (int i = 0; i < listaMonitorizacion.size();i++) {
				IconGenerator iconFactory = new IconGenerator(getApplicationContext());
				iconFactory.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
				View view = LayoutInflater.from(this).inflate(R.layout.icon_map, null);
				fotosiconos = (ImageView) view.findViewById(R.id.fotosiconos);
				imageArrow = (ImageView) view.findViewById(R.id.icon_map_arrow);
				tvSubTituloSecundario = (TextView) view.findViewById(R.id.subtitulo_secundario);
				// The marker starts black, then becomes the white image tinted with MULTIPLY, so
				// white pixels take the state color. For example, "#00FF00" gives a green marker.
				// A color that Color.parseColor rejects falls back to black.
				fotosiconos.setImageResource(R.drawable.marker_000000);
				String colorEst = listaMonitorizacion.get(i).getColorEstado().toString();
				try {
					fotosiconos.setImageResource(R.drawable.marker_ffffff);
					int micolor = Color.parseColor(colorEst);
					fotosiconos.setColorFilter(micolor,PorterDuff.Mode.MULTIPLY);
				} catch (Exception e) {
					fotosiconos.setImageResource(R.drawable.marker_000000);
					e.printStackTrace();
				}
				// Equipment type 2 gets the person icon. Otherwise a speed below 5, including an
				// unparseable one read as 0, shows a flat dash. A speed of 5 or more shows the
				// arrow rotated by getCurso degrees; for example, speed "40" with course 90 gives
				// an arrow turned 90 degrees.
				if (listaMonitorizacion.get(i).getCodigoTipoEquipo() == 2) {
					imageArrow.setImageResource(R.drawable.persona_icono);
				} else {
					int velocidad = 0;
					try {
						velocidad = Integer.parseInt(listaMonitorizacion.get(i).getVelociadad());
					} catch (Exception e) {
						velocidad = 0;
					}
					if (velocidad < 5) {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_remove_white_18dp);
						Matrix matrix = new Matrix();
						matrix.postRotate(0);
						Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(), bitmap.getHeight(), matrix,true);
						imageArrow.setImageBitmap(rotatedBitmap);
						createDrawableFromView(this, view);
					} else {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_flecha);
						Matrix matrix = new Matrix();
						matrix.postRotate(listaMonitorizacion.get(i).getCurso());
						Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(), bitmap.getHeight(), matrix,true);
						imageArrow.setImageBitmap(rotatedBitmap);
						createDrawableFromView(this, view);
					}
				}
				// The subtitle is hidden when the deviation is "Sin datos"; otherwise it shows the
				// vehicle id.
				if (listaMonitorizacion.get(i).getDesvioHorario().equals("Sin datos")) {
					tvSubTituloSecundario.setVisibility(View.GONE);
				} else {
					tvSubTituloSecundario.setText(listaMonitorizacion.get(i).getIdVehiculo());
				}
				view.setBackgroundColor(Color.TRANSPARENT);
				iconFactory.setContentView(view);
				// A 360-degree content rotation is a full turn, so the icon stays upright.
				iconFactory.setContentRotation(360);
				Bitmap iconImage = iconFactory.makeIcon();
				// Commas become dots so decimal-comma values parse; for example, "-34,6" becomes
				// -34.6. If parsing fails, only that entry gets no marker, and a tap can never
				// select it.
				String lat = listaMonitorizacion.get(i).getLat().toString().replace(",", ".");
				String lon = listaMonitorizacion.get(i).getLon().toString().replace(",", ".");
				try {
					marker = MAP.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat),Double.parseDouble(lon))).icon(BitmapDescriptorFactory.fromBitmap(iconImage)));
					// This stored marker id is the only link that InfoMonitorizacion uses to find
					// the entry.
					listaMonitorizacion.get(i).setIdmarker(marker.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Paired with Pantalla.fijarPantalla in onPreExecute; it runs whether or not any marker
		// was drawn.
		Pantalla.liberarPantalla(this);
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dialog = null;
			}
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread, and the SOAP call and database writes
	 * run in doInBackground.
	 */
	private class markers extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Not cancelable, so the dialog stays up until a drawing routine dismisses it.
			dialog = new ProgressDialog(MapaSeguimientoSoap.this);
			dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Cargando...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			Pantalla.fijarPantalla(MapaSeguimientoSoap.this);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... args) {
			// The list is emptied first. If the call throws, it stays empty. A null or empty reply
			// makes get(0) throw, which the catch swallows, and onPostExecute tests for null and
			// empty before drawing.
			listaMonitorizacion.clear();
			try {
				String cod_Empresa = Manager.recuperarCodigoEmpresa(instShared);
				listaMonitorizacion = ServicioWebSoap
						.SWrecuperarEstadoActualPorEmpresaYCodPersona(
								Manager.recuperarCodigoEntidad(instShared),
								cod_Empresa,
								Manager.recuperarCodigoPersona(instShared));
				// The first entry's vehicle id picks the outcome: "-1" shows an error toast and
				// stores nothing, a non-empty id rewrites the local copy, and an empty id shows a
				// no-data toast. The toasts are posted through runOnUiThread because this runs off
				// the main thread.
				if (listaMonitorizacion.get(0).getIdVehiculo().equals("-1")) {
					runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(
									context,
									getResources().getString(
											R.string.validar_mensajeError),
									Toast.LENGTH_LONG).show();
						}
					});
				} else if (!listaMonitorizacion.get(0).getIdVehiculo()
						.equals("")) {
					// The stored entries are read and passed to eliminarEstadoActual, then each
					// fetched entry is added, in that order.
					List<MonitorizacionGrilla> listaAux = bdManagerORM.recuperarEstadoActual();
					bdManagerORM.eliminarEstadoActual(listaAux);				
					for (MonitorizacionGrilla mg : listaMonitorizacion) {
						bdManagerORM.agregarEstadoActual(mg);
					}
				} else {
					runOnUiThread(new Runnable() {
						public void run() {

							Toast.makeText(
									context,
									getResources().getString(
											R.string.validar_mensajeSinDatos),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Clears all markers and redraws one per entry. The subtitle here shows the vehicle
			// id, or the person id when the vehicle reads "Sin datos".
			MAP.clear();
			if (listaMonitorizacion != null && listaMonitorizacion.size() > 0 && !listaMonitorizacion.get(0).getIdVehiculo().equals("-1")) {
				for (int i = 0; i < listaMonitorizacion.size();i++) {
					IconGenerator iconFactory = new IconGenerator(getApplicationContext());
					iconFactory.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
					View view = LayoutInflater.from(MapaSeguimientoSoap.this).inflate(R.layout.icon_map_seguimiento, null);
					fotosiconos = (ImageView) view.findViewById(R.id.seguimiento_fotosiconos);
					imageArrow = (ImageView) view.findViewById(R.id.seguimiento_icon_map_arrow);
					tvSubTituloSecundario = (TextView) view.findViewById(R.id.seguimiento_subtit_secundario);
					fotosiconos.setImageResource(R.drawable.marker_000000);
					String colorEst = listaMonitorizacion.get(i).getColorEstado().toString();
					try {
						fotosiconos.setImageResource(R.drawable.marker_ffffff);
						int micolor = Color.parseColor(colorEst);
						fotosiconos.setColorFilter(micolor,PorterDuff.Mode.MULTIPLY);
					} catch (Exception e) {
						fotosiconos.setImageResource(R.drawable.marker_000000);
						e.printStackTrace();
					}
					if (listaMonitorizacion.get(i).getCodigoTipoEquipo() == 2) {
						imageArrow.setImageResource(R.drawable.persona_icono);
					} else {
						int velocidad = 0;
						try {
							velocidad = Integer.parseInt(listaMonitorizacion.get(i).getVelociadad());
						} catch (Exception e) {
							velocidad = 0;
						}
						if (velocidad < 5) {
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_remove_white_18dp);
							Matrix matrix = new Matrix();
							matrix.postRotate(0);
							Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(), bitmap.getHeight(), matrix,true);
							imageArrow.setImageBitmap(rotatedBitmap);
							createDrawableFromView(MapaSeguimientoSoap.this, view);
						} else {
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_flecha);
							Matrix matrix = new Matrix();
							matrix.postRotate(listaMonitorizacion.get(i).getCurso());
							Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(), bitmap.getHeight(), matrix,true);
							imageArrow.setImageBitmap(rotatedBitmap);
							createDrawableFromView(MapaSeguimientoSoap.this, view);
						}
					}
					if (listaMonitorizacion.get(i).getIdVehiculo().equals("Sin datos")) {
						tvSubTituloSecundario.setText(listaMonitorizacion.get(i).getIdPersona());
					} else {
						tvSubTituloSecundario.setText(listaMonitorizacion.get(i).getIdVehiculo());
					}
					view.setBackgroundColor(Color.TRANSPARENT);
					iconFactory.setContentView(view);
					iconFactory.setContentRotation(360);
					Bitmap iconImage = iconFactory.makeIcon();
					String lat = listaMonitorizacion.get(i).getLat().toString().replace(",", ".");
					String lon = listaMonitorizacion.get(i).getLon().toString().replace(",", ".");
					try {
						marker = MAP.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat),Double.parseDouble(lon))).icon(BitmapDescriptorFactory.fromBitmap(iconImage)));
						listaMonitorizacion.get(i).setIdmarker(marker.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Same ending as cargarMarkers: the screen is released and the progress dialog closed,
			// even when nothing was drawn.
			Pantalla.liberarPantalla(MapaSeguimientoSoap.this);
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dialog = null;
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on every return to this screen. The settings open only if this screen has not opened
	 * them yet.
	 */
	@Override
	protected void onResume() {
		// context is set in onCreate, which always runs before the first onResume.
		if (!ajustesGpsAbiertos && !ManagerGPS.isGPSEnable(context)) {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			ajustesGpsAbiertos = true;
			startActivity(intent);
		}
		super.onResume();
	}

}
