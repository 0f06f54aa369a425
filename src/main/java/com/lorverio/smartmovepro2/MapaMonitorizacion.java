/*
 * Shows the fleet on a map. On create it checks GPS and internet and asks for location permission
 * if needed, then requests the map. When the map is ready it centres the camera on the freshest
 * last known fix and starts RecuperarListaMonitorizacion. That task fills the static
 * listaMonitorizacion from the web service, or from the local ORM store after a filter or route
 * screen returns. It then draws one icon marker per row, a pin for this device when its equipment
 * code is absent, and one coloured polyline per selected route flag. The static list, the tapped
 * marker id and the preference store are shared with the static InfoMonitorizacion dialog, which
 * matches the tapped marker back to its row.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.RecorridosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.GeofenceC;
import com.lorverio.smartmovepro2.clases.Login;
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
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity hosting the map. MAP is null until onMapReady, and every button listener is attached
 * there. So the refresh tasks, child screens and drawing helpers can only be reached once the map
 * exists.
 */
@SuppressLint("NewApi")
public class MapaMonitorizacion extends FragmentActivity implements
        OnMapReadyCallback {
    /**
     * Rows last loaded for the map, static so the static dialog can read them. Throughout this
     * class, a first row whose vehicle id is "-1" is treated as a failed download, not as data.
     */
    public static List<MonitorizacionGrilla> listaMonitorizacion = new ArrayList<>();
    /**
     * Flags of the selected lines whose routes colorearRecorridos draws.
     * recuperarBanderasSeleccionadas only appends to it, so the refresh task clears it first.
     */
    public static List<BanderasDB> misBanderasSeleccionadas = new ArrayList<>();

    /**
     * Preference store, static so the nested dialog can read the equipment code and login data. It
     * is created in onCreate only when internet is available at start.
     */
    static SharedPreference instShared;
    /**
     * Request codes for the search, filter tree and route screens, told apart in onActivityResult.
     */
    private final static int CHILD_REQUEST = 0;
    private final static int FILTRO = 1;
    private final static int RECORRIDO = 2;
    /**
     * Marker most recently added by crearMarcador. agregarPinMiPosicion reads its id right after
     * adding the device pin.
     */
    Marker marcadorMonitorizacion;
    /**
     * The running activity, used by the static dialog as the context of the Intent for the detail
     * screen.
     */
    public static Context activityInstance;
    /**
     * Id of the device's own pin. The dialog compares it with idApretado to show the reduced "Mi
     * posición" view.
     */
    private static String miIdMarker;
    /**
     * Id of the last tapped marker, set by the marker listener before the dialog is shown. The
     * dialog matches it against each row's stored marker id.
     */
    private static String idApretado;
    private Context context;
    /**
     * Becomes true once location settings have been opened, so onResume does not open them again
     * on every return.
     */
    private boolean ajustesGpsAbiertos = false;
    private GoogleMap MAP;
    /**
     * Starting coordinates as strings, also used as the device pin position. They stay null if
     * reading the last location throws before they are set, and then no device pin is drawn.
     */
    private String miLatOld;
    private String miLongOld;
    /**
     * Text views of the marker layout being built right now. crearMarcador reassigns them for each
     * marker before setearTitulosMarcador fills them.
     */
    private TextView tvTitulo;
    private TextView tvSubTitulo;
    private TextView tvSubTituloSecundario;
    /**
     * Loading dialog. It is created by mostrarDialogoCargando and dismissed and set to null at the
     * end of each task or on a load failure.
     */
    private ProgressDialog dialog = null;
    private FloatingActionButton actualizarMapa;
    private FloatingActionButton buscarEnMapa;
    private FloatingActionButton filtro;
    private FloatingActionButton recorrido;
    private FloatingActionButton colorEstadoBandera;
    private SqliteHelper instBD;
    /**
     * Route points of the flag being drawn, replaced for each flag inside colorearRecorridos.
     */
    private List<RecorridosDB> misRecorridos = new ArrayList<>();
    private List<PolylineOptions> polybanderas = new ArrayList<>();
    private ManagerORM bdManagerORM;
    /**
     * Time in milliseconds of the last reset of the login flag. agregarPinMiPosicion compares it
     * against 900000 ms.
     */
    private long fechaEnvioLoginAuto;
    /**
     * When true, the next load reads the local store instead of the web service. The load task
     * sets it back to false after each background run.
     */
    boolean isDesdeFiltro = false;
    /**
     * Coordinates returned by the search screen, 0 when an extra is missing.
     */
    double latbuscar, longbuscar;
    /**
     * Zoom for the first camera move: 15 with a device fix, 100 when falling back to the stored
     * last position.
     */
    private int miZoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mapa);

        context = getApplicationContext();

        activityInstance = MapaMonitorizacion.this;
        // On API 21 and above the status bar takes the dark primary colour. The system bar
        // background flag is needed for setStatusBarColor to take effect.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
        }

        // With GPS off, this opens location settings and records it so onResume does not open them
        // a second time. Start-up goes on either way.
        if (!ManagerGPS.isGPSEnable(context)) {
            ajustesGpsAbiertos = true;
            startActivity(new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        }

        if (!Util.isConexionInternet(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(
                    R.string.dialogo_tittle_atencion));
            builder.setMessage(getResources()
                    .getString(R.string.message_sin_conexion));
            builder.setPositiveButton(
                    getResources().getString(R.string.dialogo_btn_aceptar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Leaves through onBackPressed, which in this class opens
                            // MainActivity.
                            onBackPressed();
                        }
                    });
            // Not cancelable, so the accept button is the only way to dismiss the dialog.
            builder.setCancelable(false);
            builder.create();
            builder.show();
        } else {

            // The ORM manager must be initialised with this context before getInstance is used
            // here and in the tasks.
            instShared = new SharedPreference(getApplicationContext());
            ManagerORM.init(this);
            bdManagerORM = ManagerORM.getInstance();
            instBD = new SqliteHelper(MapaMonitorizacion.this,
                    SqliteHelper.DB_PATH_TARJETAS);

            actualizarMapa = (FloatingActionButton) findViewById(R.id.actualizarMapa);
            buscarEnMapa = (FloatingActionButton) findViewById(R.id.buscarEnMapa);
            filtro = (FloatingActionButton) findViewById(R.id.mapav2_filtro);
            recorrido = (FloatingActionButton) findViewById(R.id.mapav2_recorrido);
            colorEstadoBandera = (FloatingActionButton) findViewById(R.id.color_bandera_estado);


            // The icon shows the current colour mode: a flag icon when markers are coloured by
            // flag, a history icon when coloured by state. The click listener below keeps the icon
            // and the stored mode in step.
            if (Manager.recuperarColorEstadoBandera(instShared)) {
                colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_flag_white_24dp));
            } else {
                colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_history_white_24dp));
            }

            // Runtime permission checks apply only above API 22. Request code PERMISO_UBICACION is
            // answered in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Permission is requested only when both fine and coarse location are missing.
                // Holding either one lets start-up go on.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
                } else {
                    sigueCreate();
                }
            } else {
                sigueCreate();
            }


        }

    }

    /**
     * Second half of start-up, reached once location permission is settled, either from onCreate
     * or from the permission result. It stamps the login-flag timer and asks for the map, and
     * continues in onMapReady.
     */
    private void sigueCreate() {
        context = getApplicationContext();

        // inicializo mi variable
        fechaEnvioLoginAuto = System.currentTimeMillis();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Asynchronous: onMapReady is called on the main thread once the map can be used.
        mapFragment.getMapAsync(this);
    }

    /**
     * Configures the map, centres the camera, wires all five buttons and starts the first load.
     * Every drawing path depends on MAP being set here.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap map) {

        MAP = map;

        // The my-location layer is turned on only with fine location granted. Coarse alone leaves
        // it off.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            MAP.setMyLocationEnabled(true);
        }
        MAP.getUiSettings().setRotateGesturesEnabled(true);
        MAP.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        MAP.getUiSettings().setZoomControlsEnabled(false);
        // Tapping a marker records its id and opens the details dialog. Returning true consumes
        // the event, so the map neither moves the camera nor opens its own info window.
        MAP.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                idApretado = marker.getId();
                try {
                    FragmentManager fm = MapaMonitorizacion.this
                            .getSupportFragmentManager();

                    InfoMonitorizacion editNameDialog = new InfoMonitorizacion();
                    editNameDialog.show(fm, "tagAlerta");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

        // Picks the fresher of the GPS and network last fixes by timestamp. For example, GPS at
        // time 1000 and network at 2000 picks network. With only one fix it uses that one, and
        // with none it falls back to the stored last position.
        LocationManager locationManager;
        String maLatitud = "";
        String maLongitud = "";
        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            Location locationGps = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location locationNet = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            miZoom = 15;
            if (locationGps != null && locationNet != null) {
                if (locationGps.getTime() > locationNet.getTime()) {
                    maLatitud = String.valueOf(locationGps.getLatitude());
                    maLongitud = String.valueOf(locationGps.getLongitude());
                } else {
                    maLatitud = String.valueOf(locationNet.getLatitude());
                    maLongitud = String.valueOf(locationNet.getLongitude());
                }
            } else if (locationGps != null && locationNet == null) {
                maLatitud = String.valueOf(locationGps.getLatitude());
                maLongitud = String.valueOf(locationGps.getLongitude());
            } else if (locationNet != null && locationGps == null) {
                maLatitud = String.valueOf(locationNet.getLatitude());
                maLongitud = String.valueOf(locationNet.getLongitude());
            } else {
                // Neither provider has a fix, so the position saved in preferences is used with
                // zoom 100.
                Posicion miPos = SharedPreference.recuperarUltimaPosicion();
                maLatitud = String.valueOf(miPos.getLatitud());
                maLongitud = String.valueOf(miPos.getLongitud());
                miZoom = 100;
            }

            // Kept as strings so agregarPinMiPosicion can place the device pin at the same spot.
            miLatOld = String.valueOf(maLatitud);
            miLongOld = String.valueOf(maLongitud);

            // Any failure while reading providers or parsing is caught below, and the camera stays
            // where it was.
            ubicarCamara(Double.parseDouble(maLatitud),
                    Double.parseDouble(maLongitud), miZoom);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refresh button: it needs internet, clears the map and starts a full reload.
        actualizarMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (Util.isConexionInternet(context)) {
                    System.gc();
                    // Markers and polylines vanish at once. The task's onPostExecute clears again
                    // before drawing.
                    MAP.clear();
                    new RecuperarListaMonitorizacion().execute();
                } else {
                    Toast.makeText(MapaMonitorizacion.this,
                            getString(R.string.datos_falta_conecxion), Toast.LENGTH_LONG)
                            .show();
                }

            }
        });
        buscarEnMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // A null or empty list, or one headed by the "-1" failure row, leaves nothing to
                // search. So the search screen opens only with real rows.
                if (listaMonitorizacion == null
                        || listaMonitorizacion.size() == 0 || listaMonitorizacion.get(0).getIdVehiculo().equals("-1")) {
                    Toast.makeText(MapaMonitorizacion.this,
                            getString(R.string.sin_datos_busqueda), Toast.LENGTH_LONG)
                            .show();
                } else {
                    Intent i = new Intent(MapaMonitorizacion.this,
                            BusquedaEnMapa.class);
                    i.putExtra("mapaorigen", "mapa");
                    // The chosen position comes back to onActivityResult under CHILD_REQUEST.
                    startActivityForResult(i, CHILD_REQUEST);
                }

            }
        });

        filtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(
                        com.lorverio.smartmovepro2.MapaMonitorizacion.this,
                        Arbol.class);
                // Passes the fragment class as an extra for the tree screen. Its result arrives as
                // FILTRO.
                intent.putExtra("fragment", SelectableTreeFragment.class);
                startActivityForResult(intent, FILTRO);

            }
        });

        // Opens the route screen. Its result arrives as RECORRIDO and always triggers a reload.
        recorrido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(
                        com.lorverio.smartmovepro2.MapaMonitorizacion.this,
                        RecorridosXLineas.class);
                startActivityForResult(intent, RECORRIDO);
            }
        });

        // Colour toggle: it flips the stored mode and its icon, then redraws from the list already
        // in memory through IntercambiarColorEstadoBandera. No new download takes place.
        colorEstadoBandera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (Util.isConexionInternet(context)) {
                    if (Manager.recuperarColorEstadoBandera(instShared)) {
                        Manager.insertarColorEstadoBandera(instShared, false);
                        colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_history_white_24dp));
                    } else {
                        Manager.insertarColorEstadoBandera(instShared, true);
                        colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_flag_white_24dp));
                    }
                    System.gc();
                    // This clear is needed, because IntercambiarColorEstadoBandera draws without
                    // clearing the map first.
                    MAP.clear();
                    new IntercambiarColorEstadoBandera().execute();
                } else {
                    Toast.makeText(MapaMonitorizacion.this,
                            getString(R.string.datos_falta_conecxion), Toast.LENGTH_LONG)
                            .show();
                }


            }
        });

        // First load. It starts only here, so onPostExecute always finds MAP set.
        new RecuperarListaMonitorizacion().execute();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // In a Java switch, listing default first does not change matching. Only PERMISO_UBICACION
        // is handled here, and other codes go to the superclass. An interrupted request arrives
        // with empty arrays, which leaves both presets denied and closes the screen.
        switch (requestCode){
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case Util.PERMISO_UBICACION:
                // Handles request code PERMISO_UBICACION, which every location permission request in
                // this class uses. If the user refuses, the UDP frame service is stopped and the
                // screen closes.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);

                for (int i = 0; i < permissions.length; i++) {
                    // Any permission missing from the result arrays keeps its preset denial.
                    // Both fine and coarse location must end up granted to continue.
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    sigueCreate();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.filtro_guardado), Toast.LENGTH_SHORT).show();
                    detenerComunicacionUdp();
                    finish();
                }

                break;
        }
    }

    /**
     * Loads a drawable resource. On API 21 and up it uses the theme-aware getDrawable, below that
     * ContextCompat.
     */
    @SuppressWarnings("deprecation")
    private Drawable getColorRecorrido(int imagen) {
        Drawable drawable = null;

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(imagen, context.getTheme());
        } else {
            drawable = ContextCompat.getDrawable(context, imagen);
        }

        return drawable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A null result Intent is ignored entirely, so a child screen closed without data changes
        // nothing here.
        if(data!=null) {

            // Search needs RESULT_OK. The filter and route branches below act on any result code
            // as long as data is present.
            if (requestCode == CHILD_REQUEST && resultCode == Activity.RESULT_OK) {
                // Each branch re-checks location permission on API 23 and up. If both permissions
                // are missing it requests them instead of acting, and the returned result is not
                // used.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
                    } else {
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

            if (requestCode == FILTRO) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
                    } else {
                        // RESULTADO must be present. The value "desdeFiltro" makes the next load
                        // read filtered rows from the local store, and any other value loads from
                        // the web service.
                        isDesdeFiltro = data.getExtras().getString("RESULTADO").equals("desdeFiltro");
                        new RecuperarListaMonitorizacion().execute();
                    }
                } else {
                    isDesdeFiltro = data.getExtras().getString("RESULTADO").equals("desdeFiltro");
                    new RecuperarListaMonitorizacion().execute();
                }
            }

            // The route screen's result always reloads, which also redraws the polylines of the
            // currently selected lines.
            if (requestCode == RECORRIDO) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
                    } else {
                        new RecuperarListaMonitorizacion().execute();
                        isDesdeFiltro = true;
                    }
                } else {
                    new RecuperarListaMonitorizacion().execute();
                    isDesdeFiltro = true;
                }
            }

        }
    }

    /**
     * Moves the camera to the searched position. The second animation to a full camera position,
     * with bearing 0 and tilt 90, interrupts the first. The map limits zoom 50 and the tilt to
     * what it supports at that spot.
     */
    private void MoverCamaraPorBusqueda(double elLatitud, double elLogitud) {

        MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                elLatitud, elLogitud), 50));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(elLatitud, elLogitud)).zoom(50)
                .bearing(0).tilt(90).build();

        MAP.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));

    }

    /**
     * Back always opens MainActivity with a zoom transition and then finishes this screen. If the
     * superclass call throws IllegalStateException, finish() is called directly.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MapaMonitorizacion.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            finish();
        }

    }

    /**
     * Same two-step camera animation as MoverCamaraPorBusqueda, with the zoom passed in (15 or 100
     * from onMapReady). Any map exception is caught and logged.
     */
    private void ubicarCamara(double elLatitud, double elLogitud, int zoom) {

        try {
            MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    elLatitud, elLogitud), zoom));

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(elLatitud, elLogitud)).zoom(zoom)
                    .bearing(0).tilt(90).build();

            MAP.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds circle options for a geofence; the caller must add them to a map. Latitude and
     * longitude are parsed from strings, so a comma decimal makes Double.parseDouble throw. The
     * radius is in metres. The fill 0x40ff0000 is red at alpha 0x40 (about 25 percent opaque), and
     * the stroke is transparent.
     */
    public static CircleOptions DibujarGeofence(GeofenceC eliGeofence) {

        CircleOptions options = new CircleOptions();
        // center and radius return the same options object, so miOpcion and options end up as one
        // instance.
        CircleOptions miOpcion = new CircleOptions();
        miOpcion = options.center(
                new LatLng(Double.parseDouble(eliGeofence.getLatitud()),
                        Double.parseDouble(eliGeofence.getLongitud()))).radius(
                eliGeofence.getRadio()

        );
        miOpcion.fillColor(0x40ff0000);
        miOpcion.strokeColor(Color.TRANSPARENT);
        miOpcion.strokeWidth(2);

        return miOpcion;
    }

    /**
     * Renders a row into a marker. It inflates icon_map, fills its titles and icons, lets
     * IconGenerator turn the layout into a bitmap on a transparent background, and adds it at the
     * row's position. The new marker id is stored on the row so a tap can be matched back to it.
     * If the coordinates fail to parse, no marker is added and the row's marker id is not set.
     */
    private void crearMarcador(MonitorizacionGrilla monitorizacionGrilla) {

        IconGenerator iconGenerator = new IconGenerator(getApplicationContext());

        iconGenerator.setBackground(ContextCompat.getDrawable(context, R.color.transparent));

        View layout = LayoutInflater.from(this).inflate(R.layout.icon_map, null);

        tvTitulo = (TextView) layout.findViewById(R.id.titulo);
        tvSubTituloSecundario = (TextView) layout.findViewById(R.id.subtitulo_secundario);
        tvSubTitulo = (TextView) layout.findViewById(R.id.subtitulo);
        setearTitulosMarcador(monitorizacionGrilla);
        crearIconosMarcador(monitorizacionGrilla, layout, null);

        layout.setBackgroundColor(Color.TRANSPARENT);

        iconGenerator.setContentView(layout);
        // A 360-degree content rotation is one full turn, so the icon keeps its upright
        // orientation.
        iconGenerator.setContentRotation(360);

        Bitmap icon = iconGenerator.makeIcon();

        // Server coordinates may use a decimal comma. For example, "-34,6037" becomes "-34.6037"
        // before parsing.
        String miLatitud = monitorizacionGrilla.getLat().replace(",", ".");
        String miLongitud = monitorizacionGrilla.getLon().replace(",", ".");


        try {

            marcadorMonitorizacion = MAP
                    .addMarker(new MarkerOptions()
                            .position(
                                    new LatLng(Double.parseDouble(miLatitud),
                                            Double.parseDouble(miLongitud)))
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(icon)));

            monitorizacionGrilla.setIdmarker(marcadorMonitorizacion.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tints the vehicle icon and picks the direction glyph for one row. The stored colour mode
     * decides whether the row's flag colour or state colour is used. Type 2 equipment gets a
     * person icon. Other equipment gets a dash when slow and an arrow turned by its course
     * otherwise.
     */
    private void crearIconosMarcador(MonitorizacionGrilla monitorizacionGrilla,
                                     View layout,  HashMap<String, String> mapEscuelaSeleccionado) {

        ImageView iconoFlecha = (ImageView) layout.findViewById(R.id.icon_map_arrow);
        ImageView iconoTipoVehiculo = (ImageView) layout.findViewById(R.id.fotosiconos);

        iconoTipoVehiculo.setImageResource(R.drawable.marker_000000);

        String elColorRecuperado = Manager.recuperarColorEstadoBandera(instShared)
                ? monitorizacionGrilla.getColorBandera().toString()
                : monitorizacionGrilla.getColorEstado().toString();
        try {

            iconoTipoVehiculo.setImageResource(R.drawable.marker_ffffff);
            // MULTIPLY over the white marker yields exactly the tint colour; for example "#FF0000"
            // gives a red marker. Color.parseColor accepts #RRGGBB or #AARRGGBB and throws on
            // anything else, which leaves the black marker. The device pin's flag colour "Sin
            // datos" is one such case.
            iconoTipoVehiculo.setColorFilter(Color.parseColor(elColorRecuperado), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            iconoTipoVehiculo.setImageResource(R.drawable.marker_000000);
            e.printStackTrace();
        }

        if(monitorizacionGrilla.getCodigoTipoEquipo() == 2) {
            iconoFlecha.setImageResource(R.drawable.persona_icono);
        } else {

            int elInconoVelocidad = 0;
            try {
                // A speed that does not parse keeps 0. For example, "12" gives an arrow, while "4"
                // or "Sin datos" give the dash.
                elInconoVelocidad = Integer.parseInt(monitorizacionGrilla.getVelociadad());
            } catch (Exception e) {
            }
            if (elInconoVelocidad < 5) {
                Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove_white_18dp);
                Matrix matrix = new Matrix();
                matrix.postRotate(0);
                Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                iconoFlecha.setImageBitmap(rotated);
                // Measures, lays out and draws the marker layout once at screen size before
                // IconGenerator renders it.
                createDrawableFromView(this, layout);
            } else {
                Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flecha);
                Matrix matrix = new Matrix();
                // postRotate turns clockwise on screen, so a course of 90 points the arrow a
                // quarter turn clockwise from its drawn direction.
                matrix.postRotate((float) monitorizacionGrilla.getCurso());
                Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                iconoFlecha.setImageBitmap(rotated);

                createDrawableFromView(this, layout);
            }
        }

    }

    /**
     * Fills the three marker text views from the row; "Sin datos" marks a missing field. The
     * layout is freshly inflated for each marker, so views hidden here never carry over. Traced
     * for the device pin: the title gets the name, the subtitle hides, and the secondary line gets
     * the name. The SIN CONEXIÓN state then hides the title, so the name shows once.
     */
    private void setearTitulosMarcador(MonitorizacionGrilla monitorizacionGrilla){

        TextView info = new TextView(getApplicationContext());
        String elTitulo;
        int elColor = Color.parseColor("#000000");
        info.setTextColor(elColor);

        if (monitorizacionGrilla.getIdPersona().equals("Sin datos")){
            elTitulo = monitorizacionGrilla.getIdVehiculo();
            tvTitulo.setVisibility(View.GONE);
        } else {
            elTitulo = monitorizacionGrilla.getIdPersona();
            tvTitulo.setText(elTitulo);
        }

        // Without a schedule deviation, the secondary line shows the vehicle. If the vehicle is
        // missing too, it shows the person, and the person is compared case-sensitively with "Sin
        // Datos".
        if (monitorizacionGrilla.getDesvioHorario().equals("Sin datos")){
            tvSubTitulo.setVisibility(View.GONE);

            if (monitorizacionGrilla.getIdVehiculo().equals("Sin datos")){

                if (!monitorizacionGrilla.getIdPersona().equals("Sin Datos")){
                    tvSubTituloSecundario.setText(monitorizacionGrilla.getIdPersona());
                } else {
                    tvSubTituloSecundario.setVisibility(View.GONE);
                }

            } else {
                tvSubTituloSecundario.setText(monitorizacionGrilla.getIdVehiculo());
            }
        } else {
            tvSubTitulo.setText(monitorizacionGrilla.getDesvioHorario());
            tvSubTituloSecundario.setText(monitorizacionGrilla.getIdVehiculo());

        }

        // These two states hide title and subtitle, leaving only the secondary line visible.
        if (monitorizacionGrilla.getEstado().equals("SIN CONEXIÓN") || monitorizacionGrilla.getEstado().equals("SIN CONFIGURACIÓN")){
            tvTitulo.setVisibility(View.GONE);
            tvSubTitulo.setVisibility(View.GONE);

        }

        info.setText(String.format("%s\n      %s", elTitulo, monitorizacionGrilla.getDesvioHorario()));



    }


    /**
     * Runs on the task's background thread and refills listaMonitorizacion. After a filter or
     * route result it reads the local store only. Otherwise it downloads the current state for the
     * stored entity, company and person codes. Any exception, including get(0) on an empty
     * download, is logged and the loading dialog is dismissed.
     */
    private void recuperarlistaMonitorizacion() {
        try {


            if (isDesdeFiltro) {

                // The "filtro" preferences hold sinfiltro. When it is true, all stored rows are
                // shown; otherwise only rows matching the saved filters.
                SharedPreferences shared = getSharedPreferences("filtro", 0);
                boolean sinfiltro = shared.getBoolean("sinfiltro", false);

                if (!sinfiltro) {
                    listaMonitorizacion = bdManagerORM.recuperarMonitorizacionEnGrillaConFiltros(bdManagerORM.recuperarFiltros());
                } else {
                    listaMonitorizacion = bdManagerORM.recuperarEstadoActual();
                }
            } else {
                String miCodEmpresa = Manager.recuperarCodigoEmpresa(instShared);
                listaMonitorizacion = ServicioWebSoap.SWrecuperarEstadoActualPorEmpresaYCodPersona(Manager.recuperarCodigoEntidad(instShared), miCodEmpresa, Manager.recuperarCodigoPersona(instShared));


                // A first row with vehicle "-1", or an empty vehicle id, is taken as a failed
                // download. The connectivity check then runs on the UI thread, and the stored rows
                // stay as they were.
                if (listaMonitorizacion.get(0).getIdVehiculo().equals("-1")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Util.verificarInternet(context);
                        }
                    });
                } else if (!listaMonitorizacion.get(0).getIdVehiculo().equals("")) {

                    // Every stored row is deleted before the fresh rows are inserted. The store
                    // then mirrors the latest download, and later filter loads read from it.
                    bdManagerORM.eliminarEstadoActual(bdManagerORM.recuperarEstadoActual());
                    for (MonitorizacionGrilla cadaMonitorizacion : listaMonitorizacion) {
                        bdManagerORM.agregarEstadoActual(cadaMonitorizacion);
                    }
                    SharedPreferences shared = getSharedPreferences("filtro",
                            0);
                    boolean sinfiltro = shared.getBoolean("sinfiltro", false);
                    // With filtering on, the displayed list is re-read through the saved filters,
                    // so the map shows only matching rows of the fresh download.
                    if (!sinfiltro) {
                        listaMonitorizacion = bdManagerORM.recuperarMonitorizacionEnGrillaConFiltros(bdManagerORM.recuperarFiltros());
                    }


                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Util.verificarInternet(context);

                        }
                    });
                }


            }
        } catch (Exception e) {
            e.printStackTrace();

            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    dialog = null;
                }
            }
        }

    }

    /**
     * Appends the flags of every selected line to misBanderasSeleccionadas. A null or empty
     * selection adds nothing.
     */
    private void recuperarBanderasSeleccionadas() {
        List<LineasDB> misLineasSeleccionadas;

        misLineasSeleccionadas = bdManagerORM.recuperarLineasSeleccionadas();

        if (misLineasSeleccionadas != null) {
            if (misLineasSeleccionadas.size() > 0) {

                for (LineasDB miLineaSeleccionada : misLineasSeleccionadas) {
                    misBanderasSeleccionadas.addAll(bdManagerORM.recuperarBanderaPorCodLinea(miLineaSeleccionada.getCodigoLinea()));
                }
            }
        }
    }

    /**
     * Draws one geodesic polyline, 7 pixels wide, per selected flag, in the flag's colour and
     * through that flag's stored route points in order. A point that fails to parse is skipped on
     * its own, and a flag with no points draws nothing. A flag colour that Color.parseColor cannot
     * read throws out of this method.
     */
    private void colorearRecorridos() {

        polybanderas.clear();
        if (misBanderasSeleccionadas != null) {

            if (misBanderasSeleccionadas.size() > 0) {

                for (BanderasDB cadaBandera : misBanderasSeleccionadas) {

                    int miColor = Color.parseColor(cadaBandera.getColorBandera());
                    PolylineOptions miR = new PolylineOptions().geodesic(true)
                            .color(miColor).width(7);
                    misRecorridos.clear();
                    misRecorridos = bdManagerORM.recuperarRecorridosPorBandera(cadaBandera.getCodigoBandera());

                    if (misRecorridos != null && misRecorridos.size() > 0) {

                        for (RecorridosDB recorrido : misRecorridos) {
                            try {
                                miR.add(new LatLng(Double.parseDouble(recorrido
                                        .getLatitudRecorrido()), Double
                                        .parseDouble(recorrido.getLongitudRecorrido())));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Added only after all points are collected, because the map copies the
                        // options when the polyline is added.
                        MAP.addPolyline(miR);

                    }
                }
            }
        }
    }

    /**
     * Adds a pin for this device when its own equipment code is not in the downloaded list and its
     * position is known. The
     * synthetic row uses type 2 and "Sin datos" fields so it draws as a person icon with no
     * titles.
     */
    private void agregarPinMiPosicion() {

        // Checks the login-flag timer on every call. After more than 900000 ms (15 minutes) since
        // the last reset, the stored login flag is set to false and the count restarts. For
        // example, a pin drawn 16 minutes after start-up clears the flag.
        if (System.currentTimeMillis() - fechaEnvioLoginAuto > 900000) {
            Manager.insertarIsLogin(instShared, false);
            fechaEnvioLoginAuto = System.currentTimeMillis();
        }

        // No start position was recorded in onMapReady, so the pin has no place to go.
        if (miLatOld == null || miLongOld == null) {
            return;
        }

        com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla monitorizacionGrilla = new com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla();

        Login miLogin = Manager.recuperarDatosRegistro(instShared);
        // The row's person field holds the registered first and last name joined by a space.
        monitorizacionGrilla.setIdPersona(miLogin.getNombre() + " " + miLogin.getApellido());
        // SIN CONEXIÓN hides the title and subtitle in setearTitulosMarcador and hides most fields
        // in the dialog.
        monitorizacionGrilla.setEstado("SIN CONEXIÓN");
        monitorizacionGrilla.setLat(miLatOld);
        monitorizacionGrilla.setLon(miLongOld);
        monitorizacionGrilla.setCodigoTipoEquipo(2);
        monitorizacionGrilla.setColorEstado("#000000");
        // "Sin datos" cannot be parsed as a colour, so in flag mode the pin falls back to the
        // black marker. In state mode "#000000" tints it black anyway.
        monitorizacionGrilla.setColorBandera("Sin datos");
        monitorizacionGrilla.setDesvioHorario("Sin datos");
        monitorizacionGrilla.setIdVehiculo("Sin datos");
        // Speed "0" is below 5; it matters only for non-person types, since type 2 already gets
        // the person icon.
        monitorizacionGrilla.setVelociadad("0");
        crearMarcador(monitorizacionGrilla);
        // Records the device pin's id so the dialog recognises a tap on it.
        miIdMarker = marcadorMonitorizacion.getId();

    }

    /**
     * Redraws markers from the list already loaded, after a colour-mode switch, with no download.
     * The background step only sleeps 500 ms. onPostExecute then repeats the drawing steps of
     * RecuperarListaMonitorizacion, including the device pin and the route polylines from the
     * flags still in memory.
     */
    private class IntercambiarColorEstadoBandera extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mostrarDialogoCargando();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                Thread.sleep(500);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {

            // Markers are drawn only for a non-empty list whose first row is not the "-1" failure
            // row. Routes are drawn and the screen released either way.
            if (listaMonitorizacion != null) {
                if (listaMonitorizacion.size() > 0) {

                    if (!listaMonitorizacion.get(0).getIdVehiculo().equals("-1")) {

                        boolean miEstaLogContado = false;

                        // Each row is drawn inside its own try, so one bad row does not stop the
                        // rest. The loop also notes whether this device's equipment code appears
                        // in the list.
                        for (int i = 0; i < listaMonitorizacion.size(); i++) {

                            try {

                                if (listaMonitorizacion.get(i).getCodigoEquipo().equals(Manager.recuperarCodigoEquipo(instShared))) {
                                    miEstaLogContado = true;
                                }

                                crearMarcador(listaMonitorizacion.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The device is not in the list, so its own pin is added.
                        if (!miEstaLogContado) {
                            agregarPinMiPosicion();
                        }

                    }
                }
            }
            colorearRecorridos();
            // Reverses the Pantalla.fijarPantalla call made in mostrarDialogoCargando.
            Pantalla.liberarPantalla(MapaMonitorizacion.this);
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    dialog = null;
                }
            }
            super.onPostExecute(resultado);
        }

    }

    /**
     * Full reload. The background step rebuilds the selected flags and the monitoring list, then
     * resets isDesdeFiltro. The UI step clears the map, draws markers, the device pin and the
     * route polylines, and dismisses the dialog.
     */
    private class RecuperarListaMonitorizacion extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            mostrarDialogoCargando();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Cleared first because recuperarBanderasSeleccionadas only appends.
            misBanderasSeleccionadas.clear();

            recuperarBanderasSeleccionadas();

            // Cleared before loading, so a load that throws before assigning leaves the map with
            // no markers.
            listaMonitorizacion.clear();
            recuperarlistaMonitorizacion();

            // Reset so the next load goes to the web service, unless a filter or route result sets
            // it again.
            isDesdeFiltro = false;

            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {

            System.gc();
            // Clears everything, including the device pin and polylines, before redrawing.
            MAP.clear();

            if (listaMonitorizacion != null) {
                if (listaMonitorizacion.size() > 0) {

                    if (!listaMonitorizacion.get(0).getIdVehiculo().equals("-1")) {

                        boolean miEstaLogContado = false;

                        for (int i = 0; i < listaMonitorizacion.size(); i++) {

                            try {

                                if (listaMonitorizacion.get(i).getCodigoEquipo().equals(Manager.recuperarCodigoEquipo(instShared))) {
                                    miEstaLogContado = true;
                                }

                                crearMarcador(listaMonitorizacion.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        if (!miEstaLogContado) {
                            agregarPinMiPosicion();
                        }

                    }
                }
            }
            colorearRecorridos();
            Pantalla.liberarPantalla(MapaMonitorizacion.this);
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    dialog = null;
                }
            }
            super.onPostExecute(resultado);
        }

    }

    /**
     * Shows a non-cancelable, indeterminate loading dialog and calls Pantalla.fijarPantalla. Both
     * task types reverse these two steps in onPostExecute.
     */
    private void mostrarDialogoCargando() {
        dialog = new ProgressDialog(this);
        dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage("Cargando...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        Pantalla.fijarPantalla(this);

    }

    /**
     * Measures the view, lays it out at screen size and draws it onto a local ARGB_8888 bitmap of
     * its measured size. Raw pixel counts passed as measure specs carry mode bits of zero, so they
     * measure as UNSPECIFIED.
     */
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
     * Converts a six-digit hex colour without '#'. For example, "FF8000" gives rgb(255,128,0),
     * fully opaque. Shorter strings throw StringIndexOutOfBoundsException, and non-hex digits
     * throw NumberFormatException. Characters after the sixth are ignored.
     */
    public int parseColor(String color) {

        String rr = color.substring(0, 2);
        String gg = color.substring(2, 4);
        String bb = color.substring(4, 6);
        int ir = Integer.parseInt(rr, 16);
        int ig = Integer.parseInt(gg, 16);
        int ib = Integer.parseInt(bb, 16);
        return Color.rgb(ir, ig, ib);
    }

    /**
     * Stops the UDP frame service only when it shows up among running services.
     */
    public void detenerComunicacionUdp() {
        if (isMyServiceRunning(ServicioTramasUDP.class)) {
            stopService(new Intent(MapaMonitorizacion.this,
                    ServicioTramasUDP.class));

        }
    }

    /**
     * Compares class names with every service the system reports as running. From API 26
     * getRunningServices lists only the caller's own services; ServicioTramasUDP is in this app's
     * package.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Dialog with details for the tapped marker. It reads the static listaMonitorizacion,
     * idApretado, miIdMarker and instShared, so a load must have run before a marker is tapped. A
     * field with no data, and its label, are hidden together. Tapping the dialog body opens
     * EstadoActualDetalle for the tapped equipment.
     */
    public static class InfoMonitorizacion extends DialogFragment {

        Context context;
        /**
         * Value views. Each has a label view looked up in onCreateDialog, and both are hidden
         * together when the value is absent.
         */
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
        TextView bateria;

        /**
         * Inflates the detail layout and fills it from the row whose marker id equals idApretado.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());

            View collapsedView = getActivity().getLayoutInflater().inflate(
                    R.layout.monitorizacion_detalles, null);

            nombre = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_nombre);

            persona = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_persona);

            vehiculo = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_vehiculo);

            linea = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_linea);

            empresa = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_empresa);

            bandera = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_bandera);

            Horario = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_horario);

            Servicio = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_servicio);

            Velociadad = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_velociadad);

            FechaHoraGPS = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_fechaHoraGPS);

            DesvioHorario = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_desvioHorario);

            Estado = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_estado);

            Desde = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_desde);

            Hasta = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_hasta);

            Latitud = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_latitud);

            Longitud = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_longitud);

            bateria = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_bateria);


            // Label views, local because they are only hidden, never filled.
            TextView tvpersona = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvpersona);

            TextView tvvehiculo = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvvehiculo);

            TextView tvlinea = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvlinea);

            TextView tvempresa = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvempresa);

            TextView tvbandera = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvbanderas);

            TextView tvhorario = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvhorario);

            TextView tvservicio = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvservicio);

            TextView tvvelocidad = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvvelocidad);

            TextView tvfechahoragps = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvfechahoragps);

            TextView tvdesviohora = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvdesviohora);

            TextView tvdesde = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvdesde);

            TextView tvhasta = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvhasta);

            TextView tvlatitud = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvlatitud);

            TextView tvlongitud = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvlongitud);

            TextView tvEstado = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvestado);

            TextView tvbatiria = (TextView) collapsedView
                    .findViewById(R.id.moni_detalle_tvbateria);

            // Looks up the row whose marker id equals idApretado; if several match, the last one
            // wins. With no match, including the device's own pin, an unexpected-error toast shows
            // instead.
            collapsedView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String string_id_equipo = "";

                    for (MonitorizacionGrilla cadaMonitorizacion : listaMonitorizacion) {
                        String miId = cadaMonitorizacion.getIdmarker();

                        if (idApretado != null) {
                            if (idApretado.equals(miId)) {

                                string_id_equipo = cadaMonitorizacion.getCodigoEquipo();
                            }
                        }
                    }

                    if (!string_id_equipo.equals("")) {

                        // Uses the static activity reference as the Intent's context. An empty
                        // vehiculoseleccionado leaves the equipment code as the only selection
                        // sent.
                        Intent i = new Intent(activityInstance, EstadoActualDetalle.class);
                        i.putExtra("equiposeleccionado", string_id_equipo);
                        i.putExtra("vehiculoseleccionado", "");
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.error_inesperado), Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            });

            // Walks every row both to fill fields for the tapped one and to learn whether this
            // device is in the list. That flag decides below whether the tapped marker may be the
            // device pin.
            boolean miEstaLogContado = false;
            for (MonitorizacionGrilla cadaMonitorizacion : listaMonitorizacion) {
                if (cadaMonitorizacion.getCodigoEquipo().equals(Manager.recuperarCodigoEquipo(instShared))) {
                    miEstaLogContado = true;
                }
                String miId = cadaMonitorizacion.getIdmarker();

                if (idApretado.equals(miId)) {

                    // The company field and its label are hidden for every row.
                    empresa.setVisibility(View.GONE);
                    tvempresa.setVisibility(View.GONE);

                    // Without a vehicle, the heading shows the person and the vehicle row is
                    // hidden. Otherwise the vehicle appears both as heading and as a field.
                    if (cadaMonitorizacion.getIdVehiculo().equals("Sin datos")) {
                        nombre.setText(cadaMonitorizacion.getIdPersona());
                        tvvehiculo.setVisibility(View.GONE);
                        vehiculo.setVisibility(View.GONE);
                    } else {
                        nombre.setText(cadaMonitorizacion.getIdVehiculo());
                        vehiculo.setText(cadaMonitorizacion.getIdVehiculo());
                    }

                    // Taken together, the person is hidden when missing, when the state is SIN
                    // CONEXIÓN, or when the vehicle is missing and the state is SIN CONFIGURACIÓN
                    // or SGPS.
                    if (cadaMonitorizacion.getIdPersona().equals("Sin datos") || (cadaMonitorizacion.getIdPersona().equals("Sin datos") && cadaMonitorizacion.getEstado().equals("SIN CONFIGURACIÓN")) || (cadaMonitorizacion.getEstado().equals("SIN CONFIGURACIÓN") && cadaMonitorizacion.getIdVehiculo().equals("Sin datos")) || (cadaMonitorizacion.getEstado().equals("SGPS") && cadaMonitorizacion.getIdVehiculo().equals("Sin datos")) || cadaMonitorizacion.getEstado().equals("SIN CONEXIÓN")) {
                        persona.setVisibility(View.GONE);
                        tvpersona.setVisibility(View.GONE);
                    } else {
                        persona.setText(cadaMonitorizacion.getIdPersona());
                    }

                    // SIN CONEXIÓN and SIN CONFIGURACIÓN hide line, flag, schedule, service,
                    // deviation, from and to, even when they hold data.
                    if (cadaMonitorizacion.getDescripcionLinea().equals("Sin datos") || cadaMonitorizacion.getEstado().equals("SIN CONEXIÓN") || cadaMonitorizacion.getEstado().equals("SIN CONFIGURACIÓN")) {
                        linea.setVisibility(View.GONE);
                        tvlinea.setVisibility(View.GONE);
                    } else {
                        linea.setText(cadaMonitorizacion.getDescripcionLinea());
                    }

                    if (cadaMonitorizacion.getBandera().equals("Sin datos") || cadaMonitorizacion.getEstado().equals("SIN CONEXIÓN") || cadaMonitorizacion.getEstado().equals("SIN CONFIGURACIÓN")) {
                        bandera.setVisibility(View.GONE);
                        tvbandera.setVisibility(View.GONE);
                    } else {
                        bandera.setText(cadaMonitorizacion.getBandera());
                    }

                    if (cadaMonitorizacion.getHorario().equals("Sin datos") || cadaMonitorizacion.getEstado().equals("SIN CONEXIÓN") || cadaMonitorizacion.getEstado().equals("SIN CONFIGURACIÓN")) {
                        Horario.setVisibility(View.GONE);
                        tvhorario.setVisibility(View.GONE);
                    } else {
                        Horario.setText(cadaMonitorizacion.getHorario());
                    }

                    if (cadaMonitorizacion.getServicio().equals("Sin datos") || cadaMonitorizacion.getEstado().equals("SIN CONEXIÓN") || cadaMonitorizacion.getEstado().equals("SIN CONFIGURACIÓN")) {
                        Servicio.setVisibility(View.GONE);
                        tvservicio.setVisibility(View.GONE);
                    } else {
                        Servicio.setText(cadaMonitorizacion.getServicio());
                    }

                    // Speed, GPS time, state and coordinates are hidden only on "Sin datos",
                    // whatever the state.
                    if (cadaMonitorizacion.getVelociadad().equals("Sin datos")) {
                        Velociadad.setVisibility(View.GONE);
                        tvvelocidad.setVisibility(View.GONE);
                    } else {
                        Velociadad.setText(cadaMonitorizacion.getVelociadad());
                    }

                    if (cadaMonitorizacion.getFechaHoraGPS().equals(
                            "Sin datos")) {
                        FechaHoraGPS.setVisibility(View.GONE);
                        tvfechahoragps.setVisibility(View.GONE);
                    } else {
                        // The GPS timestamp is reformatted by Util.convertirhora before display.
                        FechaHoraGPS.setText(Util.convertirhora(cadaMonitorizacion
                                .getFechaHoraGPS()));
                    }

                    if (cadaMonitorizacion.getDesvioHorario().equals("Sin datos") || cadaMonitorizacion.getEstado().equals("SIN CONEXIÓN") || cadaMonitorizacion.getEstado().equals("SIN CONFIGURACIÓN")) {
                        DesvioHorario.setVisibility(View.GONE);
                        tvdesviohora.setVisibility(View.GONE);
                    } else {
                        DesvioHorario.setText(cadaMonitorizacion
                                .getDesvioHorario());
                    }

                    if (cadaMonitorizacion.getEstado().equals("Sin datos")) {
                        Estado.setVisibility(View.GONE);
                        tvEstado.setVisibility(View.GONE);
                    } else {
                        Estado.setText(cadaMonitorizacion.getEstado());
                    }

                    if (cadaMonitorizacion.getDesde().equals("Sin datos") || cadaMonitorizacion.getEstado().equals("SIN CONEXIÓN") || cadaMonitorizacion.getEstado().equals("SIN CONFIGURACIÓN")) {
                        Desde.setVisibility(View.GONE);
                        tvdesde.setVisibility(View.GONE);
                    } else {
                        Desde.setText(cadaMonitorizacion.getDesde());
                    }

                    if (cadaMonitorizacion.getHasta().equals("Sin datos") || cadaMonitorizacion.getEstado().equals("SIN CONEXIÓN") || cadaMonitorizacion.getEstado().equals("SIN CONFIGURACIÓN")) {
                        Hasta.setVisibility(View.GONE);
                        tvhasta.setVisibility(View.GONE);
                    } else {
                        Hasta.setText(cadaMonitorizacion.getHasta());
                    }

                    if (cadaMonitorizacion.getLat().equals("Sin datos")) {

                        Latitud.setVisibility(View.GONE);
                        tvlatitud.setVisibility(View.GONE);
                    } else {

                        motrarCoordenadas(cadaMonitorizacion.getLat(), Latitud);

                    }

                    if (cadaMonitorizacion.getLon().equals("Sin datos")) {
                        Longitud.setVisibility(View.GONE);
                        tvlongitud.setVisibility(View.GONE);
                    } else {

                        motrarCoordenadas(cadaMonitorizacion.getLon(), Longitud);

                    }

                    // Battery is hidden on an empty string, not on "Sin datos".
                    if (cadaMonitorizacion.getNivelBateria().equals("")) {
                        bateria.setVisibility(View.GONE);
                        tvbatiria.setVisibility(View.GONE);
                    } else {
                        bateria.setText(cadaMonitorizacion.getNivelBateria());
                    }

                }

            }
            // Only when the device's own pin was drawn. If the tap was on that pin, every field
            // except heading and state is hidden. The heading shows the user's mail and the state
            // shows "Mi posición". Any exception is logged and the dialog still opens with what
            // was set.
            if(!miEstaLogContado) {

                try {
                    if (idApretado.equals(miIdMarker)) {
                        empresa.setVisibility(View.GONE);
                        tvempresa.setVisibility(View.GONE);
                        vehiculo.setVisibility(View.GONE);
                        tvvehiculo.setVisibility(View.GONE);
                        persona.setVisibility(View.GONE);
                        tvpersona.setVisibility(View.GONE);
                        linea.setVisibility(View.GONE);
                        tvlinea.setVisibility(View.GONE);
                        bandera.setVisibility(View.GONE);
                        tvbandera.setVisibility(View.GONE);
                        Horario.setVisibility(View.GONE);
                        tvhorario.setVisibility(View.GONE);
                        Servicio.setVisibility(View.GONE);
                        tvservicio.setVisibility(View.GONE);
                        Velociadad.setVisibility(View.GONE);
                        tvvelocidad.setVisibility(View.GONE);
                        FechaHoraGPS.setVisibility(View.GONE);
                        tvfechahoragps.setVisibility(View.GONE);
                        DesvioHorario.setVisibility(View.GONE);
                        tvdesviohora.setVisibility(View.GONE);
                        Desde.setVisibility(View.GONE);
                        tvdesde.setVisibility(View.GONE);
                        Hasta.setVisibility(View.GONE);
                        tvhasta.setVisibility(View.GONE);
                        Latitud.setVisibility(View.GONE);
                        tvlatitud.setVisibility(View.GONE);
                        Longitud.setVisibility(View.GONE);
                        tvlongitud.setVisibility(View.GONE);
                        bateria.setVisibility(View.GONE);
                        tvbatiria.setVisibility(View.GONE);

                        Login miLogin = Manager.recuperarDatosRegistro(instShared);
                        nombre.setText(miLogin.getMailUsuario());
                        Estado.setText("Mi posición");


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The custom view replaces the builder's default content. The dialog has no buttons,
            // so a tap outside or back closes it.
            builder.setView(collapsedView);

            return builder.create();

        }

        /**
         * Shows a coordinate with six decimals and a decimal comma. Commas become dots so
         * Float.valueOf can parse. After formatting, dots become commas again, so the result uses
         * a comma in any locale. Width 9 pads short values with leading spaces. Values pass
         * through float, so digits past about seven significant places may differ from the input.
         */
        private void motrarCoordenadas(String laCoordenada, TextView tvCoordenada) {

            try {
                String miCoordenada = String.format("%9f",
                        Float.valueOf(laCoordenada.replace(",", ".")))
                        .replace(".", ",");

                tvCoordenada.setText(miCoordenada);
            } catch (Exception e) {
                // An unparseable coordinate is shown exactly as received.
                tvCoordenada.setText(laCoordenada);
            }
        }
    }

    /**
     * Opens location settings on resume while GPS is off, unless this screen has already opened
     * them.
     */
    @Override
    protected void onResume() {
        try {
            if (!ajustesGpsAbiertos && !ManagerGPS.isGPSEnable(context)) {
                ajustesGpsAbiertos = true;
                startActivity(new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Only logs. Android calls this instead of recreating the activity only for configuration
     * changes the activity declares it handles.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(MapaMonitorizacion.class.getSimpleName(), "newConfig " + newConfig);
    }

    /**
     * After the superclass handles low memory, it requests a collection; System.gc is only a hint
     * to the runtime.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
