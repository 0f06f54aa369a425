/*
 * Shows a live map of the units on one line, chosen by the "abreviaturaLinea" Intent extra, with
 * one marker per unit and one polyline per route flag. onCreate checks location permission and
 * continues through sigueCreate, which asks for the map. onMapReady then centres the camera, wires
 * the three buttons and calls consultarEstadosActuales. That method loads unit states either from
 * the local database or from a one-shot Firebase read, stores them, and passes them to
 * cargarMarkers for drawing, while the VerificarDatosFirebaseRecuperados task polls a volatile
 * flag to catch a read that never answers. Tapping a marker stores its id in the static idApretado
 * and opens InfoMonitorizacion, which finds the unit in the static listaMonitorizacionLinea by
 * that marker id.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorverio.smartmovepro2.clases.GeofenceC;
import com.lorverio.smartmovepro2.clases.Pantalla;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map activity for a single line. It implements OnMapReadyCallback so that onMapReady runs once
 * the fragment's map is ready. Several fields are static so that the static nested dialog
 * InfoMonitorizacion can read them without an instance reference.
 */
@SuppressLint("NewApi")
public class MapsV2PorLinea extends FragmentActivity implements OnMapReadyCallback {
/**
 * Request code passed when starting BusquedaEnMapa; onActivityResult only acts on results carrying
 * this code.
 */
private static final int CHILD_REQUEST = 0;

    /**
     * Id of the marker tapped last. It is compared with MonitorizacionGrilla.getIdmarker, which
     * cargarMarkers and markersBandera set when adding markers, so it only matches rows drawn
     * since the last MAP.clear.
     */
    private static String idApretado;

    /**
     * These view references are reassigned for every marker built, so after drawing they point at
     * the last inflated icon layout only.
     */
    private ImageView fotosiconos;
    private ImageView imageArrow;
    private TextView tvTitulo;
    private TextView tvSubTitulo;
    private TextView tvSubTituloSecundario;
    /**
     * Null until onMapReady stores it; consultarEstadosActuales, cargarMarkers and the button
     * handlers are only reached after that, so they can use it.
     */
    private GoogleMap MAP;
    private FloatingActionButton actualizarMapa, buscarEnMapa, colorEstadoBandera;
    /**
     * Coordinates returned by BusquedaEnMapa under the extras "Lat" and "Lon", defaulting to 0
     * when missing.
     */
    private double latbuscar, longbuscar;

    /**
     * Holds the marker added last; it is read only to copy its id onto the matching row.
     */
    private Marker marker;

    /**
     * Camera zoom chosen in onMapReady: 15 when a last known location exists, otherwise 100
     * together with a centre of 0,0.
     */
    private int miZoom;

    /**
     * When true, consultarEstadosActuales reads states from the local database instead of
     * Firebase. The method sets it back to false at its end, so a true value affects only a single
     * load.
     */
    private boolean isDesdeFiltro = false;

    private Context context;
    /**
     * The activity itself, not the application context, kept statically so InfoMonitorizacion can
     * build an Intent for EstadoActualDetalle from it.
     */
    public static Context activityInstance;
    /**
     * Shared list of unit rows drawn on the map. The Firebase callback, the database queries and
     * markersBandera either clear it or replace it with a new list object, so other code must read
     * it through this field and not keep an old reference.
     */
    public static List<MonitorizacionGrilla> listaMonitorizacionLinea = new ArrayList<>();
    /**
     * Progress dialog opened by consultarEstadosActuales. Whichever path finishes first
     * (cargarMarkers, the Firebase callbacks or the watchdog) dismisses it and sets it to null, so
     * each path checks for null and isShowing first.
     */
    private ProgressDialog dialog = null;

    /**
     * Route points of the flag currently being turned into a polyline; it is replaced for every
     * flag in cargarMarkers.
     */
    private List<RecorridosDB> misRecorridos = new ArrayList<>();
    private PolylineOptions polybandera;
    private List<PolylineOptions> polybanderas = new ArrayList<>();
    private int colorBandera = Color.RED;
    /**
     * Flags whose routes are drawn as polylines. It is deduplicated through a HashSet, so
     * duplicates are decided by BanderasDB's equals and hashCode, and the original order is not
     * kept.
     */
    public static List<BanderasDB> misBanderasSeleccionadas = new ArrayList<>();

    /**
     * Database singleton, valid only after ManagerORM.init(this) has run in onCreate.
     */
    private ManagerORM bdManagerORM;

    /**
     * Line abbreviation from the launching Intent. Firebase entries with a different
     * EA_ABREVIATURA_LINEA are skipped, and markersBandera uses it to look up the line.
     */
    private String abreviaturaLineaSeleccionada;
    /**
     * Preferences wrapper holding the flag/state colour toggle, the company code and the
     * person-to-vehicle associations read during a load.
     */
    private static SharedPreference instShared;

    /**
     * Volatile because the Firebase callbacks write it on the main thread while the watchdog's
     * doInBackground reads it on a worker thread; without volatile the poll might never see the
     * change.
     */
    private volatile boolean datosFbRecuperados = false;

    /**
     * Root reference of the Realtime Database, created once when the class loads; loads read
     * EstadosActuales/<company code> under it.
     */
    private static DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

    /**
     * Sets up the layout, the buttons, the database and the toggle icon. Map setup continues
     * through sigueCreate only once location permission is already held or has been granted in
     * onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa_x_linea);

        context = getApplicationContext();
        activityInstance = MapsV2PorLinea.this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Permite dibujar el fondo de las barras del sistema
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Establece el color de la barra de estado
            getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
        }

        actualizarMapa = (FloatingActionButton) findViewById(R.id.mapa_x_linea_actualizarMapa);
        buscarEnMapa = (FloatingActionButton) findViewById(R.id.mapa_x_linea_buscarEnMapa);
        colorEstadoBandera = (FloatingActionButton) findViewById(R.id.mapa_x_linea_color_bandera_estado);
        // Precondition: the launching Intent must carry extras; getExtras returns null when there
        // are none, and the next line dereferences the bundle.
        Bundle bundle = getIntent().getExtras();
        abreviaturaLineaSeleccionada = bundle.getString("abreviaturaLinea");

        instShared = new SharedPreference(this.getApplicationContext());

        //base de datos
        ManagerORM.init(this);
        bdManagerORM = ManagerORM.getInstance();

        // Recupera el color para la bandera o estado
        if (Manager.recuperarColorEstadoBandera(instShared)) {
            colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_flag_white_24dp));
        } else {
            colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_history_white_24dp));
        }

        // Runtime permissions apply from API 23 on. The request is made only when both fine and
        // coarse location are denied, and code PERMISO_UBICACION must match
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > 22) { // Verifica los permisos en tiempo de ejecución
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Pide los permisos
                ActivityCompat.requestPermissions(this, Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
            } else {
                // Los permisos ya están concedidos
                sigueCreate();
            }
        } else {
            // Los permisos ya están concedidos
            sigueCreate();
        }
    }

    /**
     * Requests the map asynchronously; onMapReady runs later on the main thread. It is reached
     * from onCreate or, after a grant, from onRequestPermissionsResult, so map work never starts
     * before permission is settled.
     */
    private void sigueCreate() {
        context = getApplicationContext();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapa_x_linea_map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Stores the map, enables the my-location layer only when fine location is granted (a
     * coarse-only grant leaves it off), picks a start position, wires the buttons and triggers the
     * first load.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        MAP = googleMap;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            MAP.setMyLocationEnabled(true);
        }

        MAP.getUiSettings().setRotateGesturesEnabled(true);
        MAP.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        MAP.getUiSettings().setZoomControlsEnabled(false);

        // Returning true consumes the tap, so the map's default marker behaviour (info window,
        // recentring) does not run; the detail dialog is shown instead.
        MAP.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker markerTocado) {
                idApretado = markerTocado.getId();

                FragmentManager fragmentManager = getSupportFragmentManager();
                InfoMonitorizacion newFragment = new InfoMonitorizacion();
                newFragment.show(fragmentManager, "tagAlerta");

                return true;
            }
        });

        // The start point is the newer of the GPS and network last fixes, compared by getTime. For
        // example, a GPS fix at time 1000 and a network fix at time 2000 give the network
        // position.
        double latitudOrigen = 0;
        double longitudOrigen = 0;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location locationByGPS = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationByNetwork = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        miZoom = 15;

        // Ties go to the network fix because the comparison is a strict greater-than.
        if ((locationByGPS != null) && (locationByNetwork != null)) {
            if (locationByGPS.getTime() > locationByNetwork.getTime()) {
                latitudOrigen = locationByGPS.getLatitude();
                longitudOrigen = locationByGPS.getLongitude();
            } else {
                latitudOrigen = locationByNetwork.getLatitude();
                longitudOrigen = locationByNetwork.getLongitude();
            }
        } else {
            if (locationByGPS != null && locationByNetwork == null) {
                latitudOrigen = locationByGPS.getLatitude();
                longitudOrigen = locationByGPS.getLongitude();
            } else {
                if (locationByNetwork != null && locationByGPS == null) {
                    latitudOrigen = locationByNetwork.getLatitude();
                    longitudOrigen = locationByNetwork.getLongitude();
                } else {
                    // With no last fix from either provider, the camera goes to 0,0 with zoom 100.
                    latitudOrigen = 0;
                    longitudOrigen = 0;
                    miZoom = 100;
                }
            }
        }

        ubicarCamara(latitudOrigen, longitudOrigen, miZoom);

        // Refresh clears everything drawn and reloads. isDesdeFiltro is false at this point, so
        // the reload reads from Firebase.
        actualizarMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MAP.clear();
                consultarEstadosActuales();
            }
        });

        // Opens the search screen, telling it which map it came from. The chosen point comes back
        // to onActivityResult under CHILD_REQUEST.
        buscarEnMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapsV2PorLinea.this, BusquedaEnMapa.class);
                intent.putExtra("mapaorigen", "mapaporlinea");
                startActivityForResult(intent, CHILD_REQUEST);
            }
        });

        // Flips the saved colour mode, swaps the icon, and redraws from the local database through
        // markersBandera rather than Firebase, so no network read happens on a toggle.
        colorEstadoBandera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Manager.recuperarColorEstadoBandera(instShared)) {
                    Manager.insertarColorEstadoBandera(instShared, false);
                    colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_history_white_24dp));
                } else {
                    Manager.insertarColorEstadoBandera(instShared, true);
                    colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_flag_white_24dp));
                }
                MAP.clear();
                new markersBandera().execute();
            }
        });

        // First load once the map exists. consultarEstadosActuales needs MAP, so it cannot run
        // earlier.
        consultarEstadosActuales();
    }

    /**
     * Handles the location request made in onCreate or onActivityResult. Both permissions start as
     * granted in the map and are then overwritten by the returned results, so a permission missing
     * from the arrays counts as granted. Loading continues only when results are non-empty and
     * both are granted. For example, fine denied with coarse granted shows the toast, stops the
     * UDP service and closes the activity; an empty result (interrupted request) does the same.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Util.PERMISO_UBICACION:
                // Hace map (tabla hash) de los resultados
                Map<String, Integer> perms = new HashMap<>();
                // Inicializa los permisos en ceros
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Llena con los resultados
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // Verifica los permisos
                if (grantResults.length > 0 && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Todos los permisos están concedidos
                    sigueCreate();
                } else {
                    // Uno de los permisos no fue concedido
                    // Les muestra un mensaje que se necesitan los permisos
                    Toast.makeText(this, "Se necesitan todos los permisos.", Toast.LENGTH_SHORT).show();
                    detenerComunicacionUdp();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only a RESULT_OK from CHILD_REQUEST with non-null data moves the camera. If both location
     * permissions are missing by then, permission is requested again and the returned coordinates
     * are dropped. super is deliberately not called, as the lint suppression shows.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == CHILD_REQUEST) { // Revisa que el request code corresponda con el activity
            if (resultCode == Activity.RESULT_OK) { // Revisa si concluyó exitosa la actividad hija
                if (Build.VERSION.SDK_INT > 22) { // Verifica los permisos en tiempo de ejecución
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Pide los permisos
                        ActivityCompat.requestPermissions(this, Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
                    } else {
                        // Los permisos ya están concedidos
                        latbuscar = data.getExtras().getDouble("Lat", 0);
                        longbuscar = data.getExtras().getDouble("Lon", 0);
                        MoverCamaraPorBusqueda(latbuscar, longbuscar);
                    }
                } else {
                    // Los permisos ya están concedidos
                    latbuscar = data.getExtras().getDouble("Lat", 0);
                    longbuscar = data.getExtras().getDouble("Lon", 0);
                    MoverCamaraPorBusqueda(latbuscar, longbuscar);
                }
            }
        }
    }

    /**
     * Animates to the searched point at zoom 50. The second animateCamera carries the same target
     * and zoom plus bearing 0 and tilt 90.
     */
    private void MoverCamaraPorBusqueda(double latbuscar, double longbusqueda) {
        MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latbuscar, longbusqueda), 50));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latbuscar, longbusqueda))
                .zoom(50)
                .bearing(0)
                .tilt(90)
                .build();

        MAP.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Runs the default back handling and then explicitly starts ListaLineasParaMapa with the
     * zoom-back transition. The dialogs that force the user out of this screen call this same
     * method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent a = new Intent(this, ListaLineasParaMapa.class);
        startActivity(a);
        overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
    }

    /**
     * Same two-step camera move as MoverCamaraPorBusqueda; any exception from the map is caught
     * and printed, so a bad position never aborts onMapReady.
     */
    private void ubicarCamara(double latitudOrigen, double longitudOrigen, int zoom) {
        try {
            MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitudOrigen, longitudOrigen), zoom));

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitudOrigen, longitudOrigen)) // Centra el mapa en esta ubicación
                    .zoom(zoom)
                    .bearing(0)
                    .tilt(90)
                    .build();

            MAP.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds circle options for a geofence without adding them to any map; the caller must pass
     * the result to the map. Latitude and longitude are strings and must parse with
     * Double.parseDouble: "-34.6" works, while "-34,6" throws NumberFormatException. The radius is
     * in metres, as CircleOptions expects.
     */
    public static CircleOptions DibujarGeofence(GeofenceC geo) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions = new CircleOptions();
        circleOptions.center(new LatLng(Double.parseDouble(geo.getLatitud()),
                Double.parseDouble(geo.getLongitud())));
        circleOptions.radius(geo.getRadio());
        circleOptions.fillColor(0x40ff0000);
        circleOptions.strokeColor(Color.TRANSPARENT);
        circleOptions.strokeWidth(2);

        return circleOptions;
    }

    /**
     * Starts a load: shows a non-cancellable progress dialog, locks rotation, rebuilds the flag
     * list, then either reads the local database or starts the Firebase read. The rotation lock
     * and the dialog are released in cargarMarkers once drawing finishes.
     */
    private void consultarEstadosActuales() {
        dialog = new ProgressDialog(this);
        dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage("Cargando...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        // Bloquea la rotación de pantalla, dejándola fija
        Pantalla.fijarPantalla(this);

        // Flags are gathered for every line marked as selected in the database, not only for the
        // line shown. The HashSet pass then removes flags shared between those lines.
        List<LineasDB> listaLineas = bdManagerORM.recuperarLineasSeleccionadas();
        misBanderasSeleccionadas.clear();
        if (listaLineas != null && listaLineas.size() > 0) {
            for (LineasDB l :
                    listaLineas) {
                Log.w("LINEA_SEL", "Line selec " + l.getDescripcionLinea());
                misBanderasSeleccionadas.addAll(bdManagerORM.recuperarBanderaPorCodLinea(l.getCodigoLinea()));
            }
            Set<BanderasDB> banderaUnica = new HashSet<>();
            banderaUnica.addAll(misBanderasSeleccionadas);
            misBanderasSeleccionadas.clear();
            misBanderasSeleccionadas.addAll(banderaUnica);
        }

        listaMonitorizacionLinea.clear();

        // This branch reads only from the local database and never touches Firebase or the
        // watchdog. When "sinfiltro" is true, every stored state is drawn.
        if (isDesdeFiltro) {
            // Both branches read the "filtro" preferences. When "sinfiltro" is missing it defaults
            // to false, which means the saved filters are applied.
            SharedPreferences preferenciaSinFiltro = getSharedPreferences("filtro", Context.MODE_PRIVATE);
            boolean valorSinFiltro = preferenciaSinFiltro.getBoolean("sinfiltro", false);
            if (!valorSinFiltro) {
                listaMonitorizacionLinea = bdManagerORM.recuperarMonitorizacionEnGrillaConFiltros(bdManagerORM.recuperarFiltros());
                Log.e("FILTRO", "lista");
                if (listaMonitorizacionLinea != null && listaMonitorizacionLinea.size() > 0) {
                    for (MonitorizacionGrilla mg : listaMonitorizacionLinea) {
                        Log.e("FILTRO", " Filtro id" + mg.getIdEstadoActual() + " linea " + mg.getDescripcionLinea() + " bandera " + mg.getBandera() + " estado " + mg.getEstado() + " equipo " + mg.getDescripcionEquipo());
                    }
                }
            } else {
                listaMonitorizacionLinea = bdManagerORM.recuperarEstadoActual();
            }
            cargarMarkers();

            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dialog = null;
                }
            }
        } else {
            //leo el estado desde firebase
            listaMonitorizacionLinea.clear();
            datosFbRecuperados = false;
            String codigoEmpresa = Manager.recuperarCodigoEmpresa(instShared);
            // One-shot read of EstadosActuales/<company code>. Each child is one unit, keyed by a
            // string whose value is a semicolon-separated record.
            mDatabase.child("EstadosActuales").child(codigoEmpresa)
                    .addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    // Set first, so the watchdog stays quiet even if parsing below
                                    // throws.
                                    datosFbRecuperados = true;

                                    if (dataSnapshot.exists()) {
                                        // The association string is "0" when there are no
                                        // associations. Otherwise it is entries separated by "|",
                                        // each entry "key;value". For example, "p1;12|p2;40" gives
                                        // keys [p1, p2] and values [12, 40]. An entry without ";"
                                        // makes persona[1] throw ArrayIndexOutOfBoundsException.
                                        String gvString = instShared.recuperarVehiculoAsociadoPorPersona();
                                        boolean isGvString = true;

                                        if (gvString.equals("0")) {
                                            isGvString = false;
                                        }
                                        List<String> llavesPersonas = new ArrayList<>();
                                        List<String> llavesValores = new ArrayList<>();

                                        if (isGvString) {
                                            String[] gvDatos = gvString.split("\\|");
                                            for (int i = 0; i < gvDatos.length; i++) {
                                                String[] persona = gvDatos[i].split(";");
                                                llavesPersonas.add(persona[0]);
                                                llavesValores.add(persona[1]);
                                            }
                                        }

                                        boolean bandera = false;

                                        for (DataSnapshot snapshot1 : dataSnapshot.getChildren()) {
                                            // Clave
                                            String key = snapshot1.getKey();

                                            // Valor en forma de String
                                            String datos = snapshot1.getValue(String.class);
                                            Log.e("ESTADOS", "stringDatosEA " + datos);
                                            // The -1 limit keeps trailing empty fields, so the
                                            // Util.EA_* indices stay aligned. For example, "a;b;;"
                                            // splits into four fields rather than two.
                                            String[] stringDatosEA = datos.split(";", -1);

                                            // Only units on the line this screen was opened for
                                            // are kept.
                                            if (!stringDatosEA[Util.EA_ABREVIATURA_LINEA].equals(abreviaturaLineaSeleccionada)) {
                                                continue;
                                            }
                                            // Without associations, every unit on the line becomes
                                            // a row. EA_SENTIDO and EA_CODIGO_TIPO_EQUIPO go
                                            // through Integer.parseInt and must be integer text.
                                            if (!isGvString) { //no tiene datos de asociciones, los muestre todos
                                                MonitorizacionGrilla mg = new MonitorizacionGrilla(stringDatosEA[Util.EA_IDENTIFICADOR_VEHICULO],
                                                        stringDatosEA[Util.EA_IDENTIFICADOR_CHOFER], stringDatosEA[Util.EA_ABREVIATURA_LINEA],
                                                        stringDatosEA[Util.EA_ABREVIATURA_BANDERA], stringDatosEA[Util.EA_ABREVIATURA_HORARIO], stringDatosEA[Util.EA_ABREVIATURA_SERVICIO],
                                                        stringDatosEA[Util.EA_VELOCIDAD], stringDatosEA[Util.EA_FECHA_HORA_GPS], stringDatosEA[Util.EA_DESVIO_HORARIO],
                                                        stringDatosEA[Util.EA_DESCRIPCION_ESTADO_VEHICULO], stringDatosEA[Util.EA_ABREVIATURA_PUNTO_DE_PASO_DESDE_PROGRAMADO], stringDatosEA[Util.EA_ABREVIATURA_PUNTO_DE_PASO_HASTA_PROGRAMADO],
                                                        stringDatosEA[Util.EA_LATITUD], stringDatosEA[Util.EA_LONGITUD], "", Integer.parseInt(stringDatosEA[Util.EA_SENTIDO]),
                                                        Integer.parseInt(stringDatosEA[Util.EA_CODIGO_TIPO_EQUIPO]), stringDatosEA[Util.EA_DESCRIPCION_TIPO_VEHICULO], stringDatosEA[Util.EA_CODIGO_ESTADO_VEHICULO],
                                                        stringDatosEA[Util.EA_CODIGO_BANDERA], stringDatosEA[Util.EA_ABREVIATURA_BANDERA], stringDatosEA[Util.EA_COLOR_ESTADO_VEHICULO],
                                                        stringDatosEA[Util.EA_COLOR_BANDERA], key);

                                                listaMonitorizacionLinea.add(mg);
                                            } else {
                                                // With associations, a unit is shown only if its key
                                                // equals an association key and its
                                                // EA_CODIGO_VEHICULO equals that key's value. Keys
                                                // found in no association are skipped silently. For
                                                // example, with "p1;12", an entry p1 carrying
                                                // vehicle code 12 is added, while p1 with code 15
                                                // sets bandera and ends the scan.
                                                for (int i = 0; i < llavesPersonas.size(); i++) {
                                                    String per = llavesPersonas.get(i);
                                                    if (key.equals(per)) {
                                                        // Revisa si el vehiculo está asignado
                                                        if (stringDatosEA[Util.EA_CODIGO_VEHICULO].equals(llavesValores.get(i))) {
                                                            MonitorizacionGrilla mg = new MonitorizacionGrilla(stringDatosEA[Util.EA_IDENTIFICADOR_VEHICULO],
                                                                    stringDatosEA[Util.EA_IDENTIFICADOR_CHOFER], stringDatosEA[Util.EA_ABREVIATURA_LINEA],
                                                                    stringDatosEA[Util.EA_ABREVIATURA_BANDERA], stringDatosEA[Util.EA_ABREVIATURA_HORARIO], stringDatosEA[Util.EA_ABREVIATURA_SERVICIO],
                                                                    stringDatosEA[Util.EA_VELOCIDAD], stringDatosEA[Util.EA_FECHA_HORA_GPS], stringDatosEA[Util.EA_DESVIO_HORARIO],
                                                                    stringDatosEA[Util.EA_DESCRIPCION_ESTADO_VEHICULO], stringDatosEA[Util.EA_ABREVIATURA_PUNTO_DE_PASO_DESDE_PROGRAMADO], stringDatosEA[Util.EA_ABREVIATURA_PUNTO_DE_PASO_HASTA_PROGRAMADO],
                                                                    stringDatosEA[Util.EA_LATITUD], stringDatosEA[Util.EA_LONGITUD], "", Integer.parseInt(stringDatosEA[Util.EA_SENTIDO]),
                                                                    Integer.parseInt(stringDatosEA[Util.EA_CODIGO_TIPO_EQUIPO]), stringDatosEA[Util.EA_DESCRIPCION_TIPO_VEHICULO], stringDatosEA[Util.EA_CODIGO_ESTADO_VEHICULO],
                                                                    stringDatosEA[Util.EA_CODIGO_BANDERA], stringDatosEA[Util.EA_ABREVIATURA_BANDERA], stringDatosEA[Util.EA_COLOR_ESTADO_VEHICULO],
                                                                    stringDatosEA[Util.EA_COLOR_BANDERA], key);

                                                            listaMonitorizacionLinea.add(mg);
                                                        } else {
                                                            bandera = true;
                                                        }
                                                        break;
                                                    }
                                                }
                                                // A single mismatch stops reading the remaining
                                                // units, so the list holds only rows parsed before
                                                // it.
                                                if (bandera) { // Se encontró una diferencia entre la asociación persona-vehiculo, cancelará la búsqueda
                                                    break;
                                                }
                                            }
                                        }
                                        // On a mismatch, nothing is drawn and the stored states
                                        // are left as they were. The user must accept the dialog,
                                        // which leaves the screen.
                                        if (bandera) {
                                            // Se encontró una diferencia entre la asociación persona-vehiculo, cancelará la búsqueda

                                            if (dialog != null && dialog.isShowing()) {
                                                try {
                                                    dialog.dismiss();
                                                } catch (IllegalArgumentException ie) {
                                                    ie.printStackTrace();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    dialog = null;
                                                }
                                            }
                                            // Retrocede siete días la fecha de la última sincronización
                                            SharedPreference.insertarFechaHoraUltimaSincronizacion(System.currentTimeMillis() - Util.DIFERENCIA_FECHA_HORA_UNA_SEMANA);

                                            // Pide al usuario sincronizar de nuevo
                                            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(MapsV2PorLinea.this);
                                            dialogo1.setTitle(MapsV2PorLinea.this.getResources().getString(R.string.dialogo_tittle_atencion));
                                            dialogo1.setMessage(MapsV2PorLinea.this.getResources().getString(R.string.message_debe_sincronizar_por_inconsistencia));
                                            dialogo1.setPositiveButton(MapsV2PorLinea.this.getResources().getString(R.string.dialogo_btn_aceptar), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogo1, int id) {
                                                    // Acepta, regresa al Activity anterior
                                                    MapsV2PorLinea.this.onBackPressed();
                                                }
                                            });
                                            dialogo1.setCancelable(false);
                                            dialogo1.create();
                                            dialogo1.show();
                                        } else {

                                            //borro todo para la monitorizacion
                                            bdManagerORM.eliminarEstadoActual(bdManagerORM.recuperarEstadoActual());

                                            //inserto para la monitorizacion
                                            for (MonitorizacionGrilla mg : listaMonitorizacionLinea) {
                                                bdManagerORM.agregarEstadoActual(mg);
                                            }

                                            // With filters active, the list is replaced by a
                                            // filtered query over the table just written. Marker
                                            // ids are then set on these new row objects, which the
                                            // tap dialog searches.
                                            SharedPreferences preferenciaSinFiltro = MapsV2PorLinea.this.getSharedPreferences("filtro", Context.MODE_PRIVATE);
                                            boolean valorSinFiltro = preferenciaSinFiltro.getBoolean("sinfiltro", false);
                                            if (!valorSinFiltro) {
                                                listaMonitorizacionLinea = bdManagerORM.recuperarMonitorizacionEnGrillaConFiltros(bdManagerORM.recuperarFiltros());
                                            }

                                            cargarMarkers();
                                        }
                                    } else {

                                        // With no data under the company node, the user is told
                                        // and taken back through onBackPressed.
                                        if (dialog != null && dialog.isShowing()) {
                                            try {
                                                dialog.dismiss();
                                            } catch (IllegalArgumentException ie) {
                                                ie.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                dialog = null;
                                            }
                                        }
                                        Toast toast = Toast.makeText(context, MapsV2PorLinea.this.getResources().getString(R.string.validar_mensajeSinDatos), Toast.LENGTH_LONG);
                                        toast.show();

                                        MapsV2PorLinea.this.onBackPressed();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                    // Marks the read as answered so the watchdog stays silent,
                                    // then shows an error toast. Unlike the no-data case, the
                                    // screen stays open.
                                    datosFbRecuperados = true;

                                    if (dialog != null && dialog.isShowing()) {
                                        try {
                                            dialog.dismiss();
                                        } catch (IllegalArgumentException ie) {
                                            ie.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            dialog = null;
                                        }
                                    }
                                    Toast toast = Toast.makeText(context, MapsV2PorLinea.this.getResources().getString(R.string.validar_mensajeError), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                    );
            // The watchdog starts right after the listener is registered and runs independently of
            // it.
            VerificarDatosFirebaseRecuperados VerificarDatosFirebaseRecuperado = new VerificarDatosFirebaseRecuperados();
            VerificarDatosFirebaseRecuperado.execute();
        }

        // Runs immediately after starting the Firebase read, before its callback, so a later
        // refresh uses Firebase unless the flag is set to true again.
        isDesdeFiltro = false;
    }

    /**
     * Clears the map, adds one marker per row, then draws the route polylines of the selected
     * flags. Finally it unlocks rotation and dismisses the progress dialog. When the first row's
     * vehicle id is "-1", no unit markers are drawn at all, but the polylines still are.
     */
    private void cargarMarkers() {
        MAP.clear();

        if (listaMonitorizacionLinea != null && listaMonitorizacionLinea.size() > 0) {
            if (!listaMonitorizacionLinea.get(0).getIdVehiculo().equals("-1")) {
                for (int i = 0; i < listaMonitorizacionLinea.size(); i++) {
                    String s;

                    TextView t = new TextView(getApplicationContext());
                    t.setTextColor(Color.parseColor("#000000"));

                    // The title is the person id unless that field is "Sin datos", in which case
                    // the vehicle id is used.
                    if (listaMonitorizacionLinea.get(i).getIdPersona().equals("Sin datos")) {
                        s = listaMonitorizacionLinea.get(i).getIdVehiculo();
                    } else {
                        s = listaMonitorizacionLinea.get(i).getIdPersona();
                    }

                    t.setText(s + "\n      " + listaMonitorizacionLinea.get(i).getDesvioHorario());

                    // A fresh icon_map layout is inflated for every marker, because the
                    // IconGenerator renders it into the marker's bitmap.
                    IconGenerator iconGen = new IconGenerator(getApplicationContext());
                    iconGen.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
                    View view = LayoutInflater.from(this).inflate(R.layout.icon_map, null);
                    fotosiconos = (ImageView) view.findViewById(R.id.fotosiconos);
                    imageArrow = (ImageView) view.findViewById(R.id.icon_map_arrow);
                    tvTitulo = (TextView) view.findViewById(R.id.titulo);
                    tvSubTituloSecundario = (TextView) view.findViewById(R.id.subtitulo_secundario);
                    tvSubTitulo = (TextView) view.findViewById(R.id.subtitulo);

                    // Coloca como color default el color negro si falla o no trae valores
                    fotosiconos.setImageResource(R.drawable.marker_000000);

                    // Busca los datos para cambiar el color del marker
                    String miColor;
                    // The colour must be text that Color.parseColor accepts: "#00FF00" works,
                    // while "00FF00" throws and the catch below falls back to the black marker.
                    if (Manager.recuperarColorEstadoBandera(instShared)) {
                        miColor = listaMonitorizacionLinea.get(i).getColorBandera().toString();
                    } else {
                        miColor = listaMonitorizacionLinea.get(i).getColorEstado().toString();
                    }

                    try {
                        // Tiñe el marker blanco con el color elegido
                        fotosiconos.setImageResource(R.drawable.marker_ffffff);
                        // MULTIPLY over the white marker image produces the chosen colour wherever
                        // the base image is white.
                        fotosiconos.setColorFilter(Color.parseColor(miColor), PorterDuff.Mode.MULTIPLY);
                    } catch (Exception e) {
                        // Si el color no es válido, vuelve al marker negro
                        fotosiconos.setImageResource(R.drawable.marker_000000);
                        e.printStackTrace();
                    }

                    Bitmap bg = null;
                    int velocidad = 0;
                    // Type 2 units get the person icon and their speed is ignored. Other units
                    // parse their speed; text that is not an integer, such as "12.5", counts as 0.
                    if (listaMonitorizacionLinea.get(i).getCodigoTipoEquipo() == 2) { // 2 = persona
                        imageArrow.setImageResource(R.drawable.persona_icono);
                    } else {
                        try {
                            velocidad = Integer.parseInt(listaMonitorizacionLinea.get(i).getVelociadad());
                        } catch (Exception e) {
                            velocidad = 0;
                        }

                        // Below 5 an unrotated dash icon is shown. From 5 up, the arrow is rotated
                        // by getCurso degrees; for example, speed "30" with course 90 gives the
                        // arrow turned 90 degrees.
                        if (velocidad < 5) {
                            bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_remove_white_18dp);
                            Matrix matrix = new Matrix();
                            matrix.postRotate(0);
                            bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, true);
                            imageArrow.setImageBitmap(bg);
                            // Measures and lays out the icon view at full screen size and draws it
                            // into a bitmap of its measured size.
                            createDrawableFromView(this, view);
                        } else {
                            bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_flecha);
                            Matrix matrix = new Matrix();
                            matrix.postRotate(listaMonitorizacionLinea.get(i).getCurso());
                            bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, true);
                            imageArrow.setImageBitmap(bg);
                            createDrawableFromView(this, view);
                        }
                    }

                    tvTitulo.setText(s);
                    // A "Sin datos" deviation hides both subtitle lines. Otherwise the deviation
                    // and the vehicle id are shown under the title.
                    if (listaMonitorizacionLinea.get(i).getDesvioHorario().equals("Sin datos")) {
                        tvSubTitulo.setVisibility(View.GONE);
                        tvSubTituloSecundario.setVisibility(View.GONE);
                    } else {
                        tvSubTitulo.setText(listaMonitorizacionLinea.get(i).getDesvioHorario());
                        tvSubTituloSecundario.setText(listaMonitorizacionLinea.get(i).getIdVehiculo());
                    }
                    view.setBackgroundColor(Color.TRANSPARENT);
                    iconGen.setContentView(view);
                    // A rotation of 360 is a full turn, so the content keeps its upright
                    // orientation.
                    iconGen.setContentRotation(360);
                    Bitmap bitmap2 = iconGen.makeIcon();

                    // Commas become dots so that text like "-34,6" parses as -34.6. A value that
                    // still does not parse only skips this marker, through the catch below.
                    String latitud = listaMonitorizacionLinea.get(i).getLat().toString().replace(",", ".");
                    String longitud = listaMonitorizacionLinea.get(i).getLon().toString().replace(",", ".");

                    try {
                        marker = MAP.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(latitud), Double.parseDouble(longitud)))
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap2)));

                        // The tap handler finds this row by this id. Ids change on every redraw,
                        // which is why each row is updated here.
                        listaMonitorizacionLinea.get(i).setIdmarker(marker.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        polybanderas.clear();

        if (misBanderasSeleccionadas != null && misBanderasSeleccionadas.size() > 0) {
            for (BanderasDB b : misBanderasSeleccionadas) {
                Log.i("BANDERAS", "BANcolor " + b.getColorBandera());
                // Each flag's colour must be accepted by Color.parseColor, for example "#FF0000".
                // This call is not inside any try.
                colorBandera = Color.parseColor(b.getColorBandera());

                polybandera = new PolylineOptions()
                        .geodesic(true)
                        .color(colorBandera)
                        .width(7);

                // Route points are reloaded for each flag. Points with coordinates that do not
                // parse are skipped, so the line joins their neighbours.
                misRecorridos.clear();
                misRecorridos = bdManagerORM.recuperarRecorridosPorBandera(b.getCodigoBandera());

                if (misRecorridos != null && misRecorridos.size() > 0) {
                    for (RecorridosDB r : misRecorridos) {
                        try {
                            polybandera.add(new LatLng(Double.parseDouble(r.getLatitudRecorrido()),
                                    Double.parseDouble(r.getLongitudRecorrido())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A polyline is added only for flags that have at least one stored route
                    // point.
                    MAP.addPolyline(polybandera);
                }
            }
        }

        // Libera la rotación de pantalla
        Pantalla.liberarPantalla(this);

        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ie) {
                ie.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dialog = null;
            }
        }
    }

    /**
     * Measures and lays out the view at the screen's pixel size and draws it on a canvas backed by
     * a new ARGB_8888 bitmap sized to its measured width and height.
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
     * Expects six hex digits with no leading "#": "FF8000" gives red 255, green 128, blue 0. Fewer
     * than six characters throws StringIndexOutOfBoundsException, and non-hex digits throw
     * NumberFormatException.
     */
    public int parseColor(String gradientColor) {
        String red = gradientColor.substring(0, 2);
        String green = gradientColor.substring(2, 4);
        String blue = gradientColor.substring(4, 6);
        return Color.rgb(Integer.parseInt(red, 16), Integer.parseInt(green, 16), Integer.parseInt(blue, 16));
    }

    /**
     * Stops the UDP frame service only when it is found running. It is called when location
     * permission is refused, just before the activity finishes.
     */
    public void detenerComunicacionUdp() {
        boolean isServicioEncendido = isMyServiceRunning(ServicioTramasUDP.class);

        if (isServicioEncendido) {
            // Detiene el Servicio de recepción de datos por UDP
            Intent miIntent = new Intent(this, ServicioTramasUDP.class);
            stopService(miIntent);
        }
    }

    /**
     * Compares the fully qualified class name with each running service reported by the
     * ActivityManager and returns on the first match.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detail dialog for the tapped unit. Being static, it reaches the activity's data only through
     * the static idApretado, listaMonitorizacionLinea and activityInstance. Each field holding
     * "Sin datos" is hidden together with its label.
     */
    public static class InfoMonitorizacion extends DialogFragment {
        TextView nombre, persona, vehiculo, linea,
                bandera, Horario, Servicio,
                Velociadad, FechaHoraGPS, DesvioHorario,
                Estado, Desde, Hasta,
                Latitud, Longitud, bateria,
                Id, cambia;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.monitorizacion_detalle, null);

            nombre = (TextView) v.findViewById(R.id.moni_detalle_nombre);
            persona = (TextView) v.findViewById(R.id.moni_detalle_persona);
            vehiculo = (TextView) v.findViewById(R.id.moni_detalle_vehiculo);
            linea = (TextView) v.findViewById(R.id.moni_detalle_linea);
            bandera = (TextView) v.findViewById(R.id.moni_detalle_bandera);
            Horario = (TextView) v.findViewById(R.id.moni_detalle_horario);
            Servicio = (TextView) v.findViewById(R.id.moni_detalle_servicio);
            Velociadad = (TextView) v.findViewById(R.id.moni_detalle_velociadad);
            FechaHoraGPS = (TextView) v.findViewById(R.id.moni_detalle_fechaHoraGPS);
            DesvioHorario = (TextView) v.findViewById(R.id.moni_detalle_desvioHorario);
            Estado = (TextView) v.findViewById(R.id.moni_detalle_estado);
            Desde = (TextView) v.findViewById(R.id.moni_detalle_desde);
            Hasta = (TextView) v.findViewById(R.id.moni_detalle_hasta);
            Latitud = (TextView) v.findViewById(R.id.moni_detalle_latitud);
            Longitud = (TextView) v.findViewById(R.id.moni_detalle_longitud);
            bateria = (TextView) v.findViewById(R.id.moni_detalle_bateria);


            TextView tvPersona = (TextView) v.findViewById(R.id.moni_detalle_tvpersona);
            TextView tvVehiculo = (TextView) v.findViewById(R.id.moni_detalle_tvvehiculo);
            TextView tvlinea = (TextView) v.findViewById(R.id.moni_detalle_tvlinea);
            TextView tvBandera = (TextView) v.findViewById(R.id.moni_detalle_tvbanderas);
            TextView tvHorario = (TextView) v.findViewById(R.id.moni_detalle_tvhorario);
            TextView tvServicio = (TextView) v.findViewById(R.id.moni_detalle_tvservicio);
            TextView tvVelocidad = (TextView) v.findViewById(R.id.moni_detalle_tvvelocidad);
            TextView tvFechaHoraGps = (TextView) v.findViewById(R.id.moni_detalle_tvfechahoragps);
            TextView tvDesvioHorario = (TextView) v.findViewById(R.id.moni_detalle_tvdesviohora);
            TextView tvDesde = (TextView) v.findViewById(R.id.moni_detalle_tvdesde);
            TextView tvHasta = (TextView) v.findViewById(R.id.moni_detalle_tvhasta);
            TextView tvLatitud = (TextView) v.findViewById(R.id.moni_detalle_tvlatitud);
            TextView tvLongitud = (TextView) v.findViewById(R.id.moni_detalle_tvlongitud);
            TextView tvEstado = (TextView) v.findViewById(R.id.moni_detalle_tvestado);
            TextView tvBateria = (TextView) v.findViewById(R.id.moni_detalle_tvbateria);


            // Tapping the dialog body opens EstadoActualDetalle for the tapped unit's equipment
            // code, or "" when no row matches. The loop has no break, so the last matching row
            // wins.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String equipo = "";
                    for (MonitorizacionGrilla mg : listaMonitorizacionLinea) {
                        String marca = mg.getIdmarker();

                        if (idApretado.equals(marca)) {
                            equipo = mg.getCodigoEquipo();
                        }
                    }
                    Intent iDetalle = new Intent(MapsV2PorLinea.activityInstance, EstadoActualDetalle.class);
                    iDetalle.putExtra("equiposeleccionado", equipo);
                    iDetalle.putExtra("vehiculoseleccionado", "");
                    startActivity(iDetalle);
                }
            });

            // Fills the views from every row whose marker id equals the tapped id. Views keep
            // their layout defaults when no row matches, for example if the list was reloaded
            // after the tap.
            for (MonitorizacionGrilla mg : listaMonitorizacionLinea) {
                String s = mg.getIdmarker();

                if (idApretado.equals(s)) {

                    // Without a vehicle id, the title shows the person and the vehicle row is
                    // hidden.
                    if (mg.getIdVehiculo().equals("Sin datos")) {
                        nombre.setText(mg.getIdPersona());
                        tvVehiculo.setVisibility(View.GONE);
                        vehiculo.setVisibility(View.GONE);
                    } else {
                        nombre.setText(mg.getIdVehiculo());
                        vehiculo.setText(mg.getIdVehiculo());
                    }

                    if (mg.getIdPersona().equals("Sin datos")) {
                        persona.setVisibility(View.GONE);
                        tvPersona.setVisibility(View.GONE);
                    } else {
                        persona.setText(mg.getIdPersona());
                    }

                    if (mg.getDescripcionLinea().equals("Sin datos")) {
                        linea.setVisibility(View.GONE);
                        tvlinea.setVisibility(View.GONE);
                    } else {
                        linea.setText(mg.getDescripcionLinea());
                    }

                    if (mg.getBandera().equals("Sin datos")) {
                        bandera.setVisibility(View.GONE);
                        tvBandera.setVisibility(View.GONE);
                    } else {
                        bandera.setText(mg.getBandera());
                    }

                    if (mg.getHorario().equals("Sin datos")) {
                        Horario.setVisibility(View.GONE);
                        tvHorario.setVisibility(View.GONE);
                    } else {
                        Horario.setText(mg.getHorario());
                    }

                    if (mg.getServicio().equals("Sin datos")) {
                        Servicio.setVisibility(View.GONE);
                        tvServicio.setVisibility(View.GONE);
                    } else {
                        Servicio.setText(mg.getServicio());
                    }

                    if (mg.getVelociadad().equals("Sin datos")) {
                        Velociadad.setVisibility(View.GONE);
                        tvVelocidad.setVisibility(View.GONE);
                    } else {
                        Velociadad.setText(mg.getVelociadad());
                    }

                    if (mg.getFechaHoraGPS().equals("Sin datos")) {
                        FechaHoraGPS.setVisibility(View.GONE);
                        tvFechaHoraGps.setVisibility(View.GONE);
                    } else {
                        // The GPS timestamp is converted by Util.convertirhora before it is shown.
                        String fechaHoraGreenwichDltaHora = Util.convertirhora(mg.getFechaHoraGPS());
                        FechaHoraGPS.setText(fechaHoraGreenwichDltaHora);
                    }

                    if (mg.getDesvioHorario().equals("Sin datos")) {
                        DesvioHorario.setVisibility(View.GONE);
                        tvDesvioHorario.setVisibility(View.GONE);
                    } else {
                        DesvioHorario.setText(mg.getDesvioHorario());
                    }

                    if (mg.getEstado().equals("Sin datos")) {
                        Estado.setVisibility(View.GONE);
                        tvEstado.setVisibility(View.GONE);
                    } else {
                        Estado.setText(mg.getEstado());
                    }

                    if (mg.getDesde().equals("Sin datos")) {
                        Desde.setVisibility(View.GONE);
                        tvDesde.setVisibility(View.GONE);
                    } else {
                        Desde.setText(mg.getDesde());
                    }

                    if (mg.getHasta().equals("Sin datos")) {
                        Hasta.setVisibility(View.GONE);
                        tvHasta.setVisibility(View.GONE);
                    } else {
                        Hasta.setText(mg.getHasta());
                    }

                    if (mg.getLat().equals("Sin datos")) {
                        Latitud.setVisibility(View.GONE);
                        tvLatitud.setVisibility(View.GONE);
                    } else {
                        Latitud.setText(mg.getLat().toString());
                    }

                    if (mg.getLon().equals("Sin datos")) {
                        Longitud.setVisibility(View.GONE);
                        tvLongitud.setVisibility(View.GONE);
                    } else {
                        Longitud.setText(mg.getLon().toString());
                    }

                    // Battery is hidden when missing (units from Firebase frames) or empty, not on
                    // "Sin datos" like the other fields.
                    if (mg.getNivelBateria() == null || mg.getNivelBateria().equals("")) {
                        bateria.setVisibility(View.GONE);
                        tvBateria.setVisibility(View.GONE);
                    } else {
                        bateria.setText(mg.getNivelBateria());
                    }
                }
            }
            builder.setView(v);
            return builder.create();
        }
    }

    /**
     * Redraws after a colour-mode toggle using only local data. The database reads run in
     * doInBackground and the drawing runs in onPostExecute on the main thread. Its private fields
     * shadow the outer fields of the same names, so those outer fields are left untouched;
     * misBanderasSeleccionadas and listaMonitorizacionLinea are the shared statics.
     */
    private class markersBandera extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = null;

        private List<RecorridosDB> misRecorridos = new ArrayList<>();
        private PolylineOptions polybandera;
        private List<PolylineOptions> polybanderas = new ArrayList<>();
        private int colorBandera = Color.RED;

        @Override
        protected void onPreExecute() {
            // Opens its own progress dialog and locks rotation; both are released at the end of
            // onPostExecute.
            dialog = new ProgressDialog(MapsV2PorLinea.this);
            dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setMessage("Cargando...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            // Bloquea la rotación de pantalla, dejándola fija
            Pantalla.fijarPantalla(MapsV2PorLinea.this);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Flags come from the single line found by recuperarLineaPorDescLinea with the
            // Intent's abbreviation, unlike consultarEstadosActuales, which takes them from every
            // selected line. When no line is found, no polylines are drawn.
            LineasDB linea = bdManagerORM.recuperarLineaPorDescLinea(abreviaturaLineaSeleccionada); // recupera la línea seleccionada
            misBanderasSeleccionadas.clear();
            if (linea != null) {
                Log.w("LINEA_SEL", "Line selec " + linea.getDescripcionLinea());
                misBanderasSeleccionadas.addAll(bdManagerORM.recuperarBanderaPorCodLinea(linea.getCodigoLinea()));
                Set<BanderasDB> banderaUnica = new HashSet<>();
                banderaUnica.addAll(misBanderasSeleccionadas);
                misBanderasSeleccionadas.clear();
                misBanderasSeleccionadas.addAll(banderaUnica);
            }

            listaMonitorizacionLinea.clear();

            try {
                // Reads the whole stored table without applying the saved filters. If the query
                // throws, the list stays as the empty list cleared just above.
                listaMonitorizacionLinea = bdManagerORM.recuperarEstadoActual();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Draws the same markers and polylines as cargarMarkers, using the colour source just
            // toggled.
            MAP.clear();

            if (listaMonitorizacionLinea != null && listaMonitorizacionLinea.size() > 0) {
                if (!listaMonitorizacionLinea.get(0).getIdVehiculo().equals("-1")) {
                    for (int i = 0; i < listaMonitorizacionLinea.size(); i++) {
                        String s;

                        TextView t = new TextView(getApplicationContext());
                        t.setTextColor(Color.parseColor("#000000"));

                        if (listaMonitorizacionLinea.get(i).getIdPersona().equals("Sin datos")) {
                            s = listaMonitorizacionLinea.get(i).getIdVehiculo();
                        } else {
                            s = listaMonitorizacionLinea.get(i).getIdPersona();
                        }

                        t.setText(s + "\n      " + listaMonitorizacionLinea.get(i).getDesvioHorario());

                        IconGenerator iconGen = new IconGenerator(getApplicationContext());
                        iconGen.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
                        View view = LayoutInflater.from(MapsV2PorLinea.this).inflate(R.layout.icon_map, null);
                        fotosiconos = (ImageView) view.findViewById(R.id.fotosiconos);
                        imageArrow = (ImageView) view.findViewById(R.id.icon_map_arrow);
                        tvTitulo = (TextView) view.findViewById(R.id.titulo);
                        tvSubTituloSecundario = (TextView) view.findViewById(R.id.subtitulo_secundario);
                        tvSubTitulo = (TextView) view.findViewById(R.id.subtitulo);

                        // Coloca como color default el color negro si falla o no trae valores
                        fotosiconos.setImageResource(R.drawable.marker_000000);

                        // Busca los datos para cambiar el color del marker
                        String miColor;
                        if (Manager.recuperarColorEstadoBandera(instShared)) {
                            miColor = listaMonitorizacionLinea.get(i).getColorBandera().toString();
                        } else {
                            miColor = listaMonitorizacionLinea.get(i).getColorEstado().toString();
                        }

                        try {
                            // Tiñe el marker blanco con el color elegido
                            fotosiconos.setImageResource(R.drawable.marker_ffffff);
                            fotosiconos.setColorFilter(Color.parseColor(miColor), PorterDuff.Mode.MULTIPLY);
                        } catch (Exception e) {
                            // Si el color no es válido, vuelve al marker negro
                            fotosiconos.setImageResource(R.drawable.marker_000000);
                            e.printStackTrace();
                        }
                        Bitmap bg = null;
                        int velocidad = 0;
                        if (listaMonitorizacionLinea.get(i).getCodigoTipoEquipo() == 2) { // 2 = persona
                            imageArrow.setImageResource(R.drawable.persona_icono);
                        } else {
                            try {
                                velocidad = Integer.parseInt(listaMonitorizacionLinea.get(i).getVelociadad());
                            } catch (Exception e) {
                                velocidad = 0;
                            }

                            if (velocidad < 5) {
                                bg = BitmapFactory.decodeResource(MapsV2PorLinea.this.getResources(), R.drawable.ic_remove_white_18dp);
                                Matrix matrix = new Matrix();
                                matrix.postRotate(0);
                                bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, true);
                                imageArrow.setImageBitmap(bg);
                                createDrawableFromView(MapsV2PorLinea.this, view);
                            } else {
                                bg = BitmapFactory.decodeResource(MapsV2PorLinea.this.getResources(), R.drawable.ic_flecha);
                                Matrix matrix = new Matrix();
                                matrix.postRotate(listaMonitorizacionLinea.get(i).getCurso());
                                bg = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(), bg.getHeight(), matrix, true);
                                imageArrow.setImageBitmap(bg);
                                createDrawableFromView(MapsV2PorLinea.this, view);
                            }
                        }

                        tvTitulo.setText(s);

                        if (listaMonitorizacionLinea.get(i).getDesvioHorario().equals("Sin datos")) {
                            tvSubTitulo.setVisibility(View.GONE);
                            tvSubTituloSecundario.setVisibility(View.GONE);
                        } else {
                            tvSubTitulo.setText(listaMonitorizacionLinea.get(i).getDesvioHorario());
                            tvSubTituloSecundario.setText(listaMonitorizacionLinea.get(i).getIdVehiculo());
                        }
                        view.setBackgroundColor(Color.TRANSPARENT);
                        iconGen.setContentView(view);
                        iconGen.setContentRotation(360);
                        Bitmap bitmap2 = iconGen.makeIcon();

                        String latitud = listaMonitorizacionLinea.get(i).getLat().toString().replace(",", ".");
                        String longitud = listaMonitorizacionLinea.get(i).getLon().toString().replace(",", ".");
                        try {
                            marker = MAP.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(latitud), Double.parseDouble(longitud)))
                                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap2)));

                            listaMonitorizacionLinea.get(i).setIdmarker(marker.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            polybanderas.clear();

            if (misBanderasSeleccionadas != null && misBanderasSeleccionadas.size() > 0) {
                for (BanderasDB b : misBanderasSeleccionadas) {
                    Log.i("BANDERAS", "BANcolor " + b.getColorBandera());
                    colorBandera = Color.parseColor(b.getColorBandera());

                    polybandera = new PolylineOptions()
                            .geodesic(true)
                            .color(colorBandera)
                            .width(7);

                    misRecorridos.clear();
                    misRecorridos = bdManagerORM.recuperarRecorridosPorBandera(b.getCodigoBandera());

                    if (misRecorridos != null && misRecorridos.size() > 0) {
                        for (RecorridosDB r : misRecorridos) {
                            try {
                                polybandera.add(new LatLng(Double.parseDouble(r.getLatitudRecorrido()),
                                        Double.parseDouble(r.getLongitudRecorrido())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        MAP.addPolyline(polybandera);
                    }
                }
            }

            // After the loop, misRecorridos holds the route of the last flag visited in HashSet
            // order. The camera moves to that route's first point at zoom 12, and does not move if
            // that last flag had no points, even when earlier flags did.
            if (misRecorridos != null && misRecorridos.size() > 0) {
                try {
                    MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(misRecorridos.get(0).getLatitudRecorrido()),
                            Double.parseDouble(misRecorridos.get(0).getLongitudRecorrido())), 12));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Libera la rotación de pantalla
            Pantalla.liberarPantalla(MapsV2PorLinea.this);

            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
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
     * Watchdog for the Firebase read started in consultarEstadosActuales. It waits on a worker
     * thread and reports on the main thread if no callback ran in time.
     */
    private class VerificarDatosFirebaseRecuperados extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < 150; i++) { // 150 = 15 segundos
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Checked after each 100 ms sleep, so the wait ends at most about 100 ms after a
                // callback sets the flag.
                if (datosFbRecuperados) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only a read with no callback at all inside the window reaches this point. The user
            // is then shown an error dialog whose only button leaves the screen.
            if (!datosFbRecuperados) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ie) {
                        ie.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dialog = null;
                    }
                }
                // Muestra el mensaje
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(MapsV2PorLinea.this);
                dialogo1.setTitle(MapsV2PorLinea.this.getResources().getString(R.string.dialogo_tittle_error));
                dialogo1.setMessage(MapsV2PorLinea.this.getResources().getString(R.string.message_verifique_internet_e_intente));
                dialogo1.setPositiveButton(MapsV2PorLinea.this.getResources().getString(R.string.dialogo_btn_aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id) {
                        // Acepta, regresa al Activity anterior
                        MapsV2PorLinea.this.onBackPressed();
                    }
                });
                dialogo1.setCancelable(false);
                dialogo1.create();
                dialogo1.show();
            }
            super.onPostExecute(result);
        }
    }
}
