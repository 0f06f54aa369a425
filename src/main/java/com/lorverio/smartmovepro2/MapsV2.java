/*
 * Shows tracked vehicles and people as custom markers on a Google map, plus coloured route
 * polylines for the flags of the selected lines. onCreate checks connectivity and location
 * permission, sigueCreate requests the map, and onMapReady centres the camera, wires the buttons
 * and calls consultarEstadosActuales. That method reads stored states from the local ORM database
 * after the filter or route screens, or else does one Firebase read for the company, mirrors it
 * into the local database and passes it to cargarMarkers. The static listaMonitorizacion and
 * idApretado let the InfoMonitorizacion dialog find the tapped record by marker id.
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
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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

/**
 * The activity implements OnMapReadyCallback, so the GoogleMap only becomes usable once
 * getMapAsync in sigueCreate calls back into onMapReady. Every method that touches MAP (camera
 * moves, marker and polyline drawing, the button handlers) depends on that callback having run
 * first.
 */
@SuppressLint("NewApi")
public class MapsV2 extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Static so that the static nested InfoMonitorizacion dialog can search it by marker id. Each
     * refresh either clears it or replaces the reference with a list returned by bdManagerORM, so
     * any code that keeps an older reference sees stale records. cargarMarkers and markersBandera
     * both check it for null before drawing.
     */
    public static List<MonitorizacionGrilla> listaMonitorizacion = new ArrayList<MonitorizacionGrilla>();
    /**
     * Flags of every selected line, rebuilt on each refresh and passed through a HashSet to drop
     * duplicates. cargarMarkers and markersBandera draw one polyline per entry.
     */
    public static List<BanderasDB> misBanderasSeleccionadas = new ArrayList<BanderasDB>();


    /**
     * Holds the most recently added marker. It is only read right after addMarker to copy the
     * marker id into the matching record.
     */
    Marker marker;

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell the search,
     * filter and route screens apart, so each one must stay distinct.
     */
    private final static int CHILD_REQUEST = 0;
    private final static int FILTRO = 1;
    private final static int RECORRIDO = 2;

    /**
     * Set to this activity in onCreate. InfoMonitorizacion is a static nested class with no
     * reference to the outer instance, so it starts the detail activity through this field.
     */
    public static Context activityInstance;
    /**
     * Root reference of the default Firebase database, created when the class loads.
     * consultarEstadosActuales reads EstadosActuales/<company code> from it.
     */
    private static DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
    /**
     * Route points of the flag being drawn. cargarMarkers replaces this list for each flag, so
     * once the loop ends it holds the points of the last flag only.
     */
    private List<RecorridosDB> misRecorridos = new ArrayList<RecorridosDB>();
    private List<PolylineOptions> polybanderas = new ArrayList<>();
    private PolylineOptions polybandera;
    private int colorBandera = Color.RED;
    //BD
    private SqliteHelper instBD;
    /**
     * Progress dialog shown by consultarEstadosActuales. Whichever path finishes the load
     * (cargarMarkers, the Firebase callbacks or the watchdog) dismisses it and sets it to null,
     * and the isShowing check keeps a second path from dismissing it twice.
     */
    private ProgressDialog dialog = null;
    /**
     * Wrapper around shared preferences. It is assigned only on the connected branch of onCreate
     * and is later read for the company code, the person-vehicle pairs and the flag-or-state
     * colour mode.
     */
    static SharedPreference instShared;
    EditText mapSearchBox;
    private Context context;
    private ManagerORM bdManagerORM;
    /**
     * Null until onMapReady runs. The button handlers and every camera and drawing method
     * dereference it without a check.
     */
    private GoogleMap MAP;
    private FloatingActionButton actualizarMapa, buscarEnMapa;
    private FloatingActionButton filtro, recorrido, colorEstadoBandera;
    double latbuscar;
    double longbuscar;
    /**
     * 15 when a last-known location exists. It becomes 100 when there is none, so the camera goes
     * to 0,0 with that zoom.
     */
    private int miZoom;
    /**
     * Written on the main thread by the Firebase callbacks and polled from the watchdog's
     * background thread. volatile makes each write visible to that other thread without locking.
     */
    private volatile boolean datosFbRecuperados = false;
    private List<Integer> mSelectedItems = new ArrayList<>();


    /**
     * These view fields are overwritten for every marker in the drawing loops, so they only ever
     * point at the views of the icon inflated last.
     */
    private ImageView fotosiconos, imageArrow;
    private TextView tvTitulo,tvSubTituloSecundario, tvSubTitulo;
    /**
     * Chooses the data source for the next consultarEstadosActuales call: true means the local
     * database (after the filter or route screens), false means Firebase. It is reset to false at
     * the end of each call, so a later refresh goes back to Firebase unless onActivityResult sets
     * it again.
     */
    boolean isDesdeFiltro = false;

    /**
     * Sets up the screen in two phases. With no connection it only shows a blocking alert, and
     * instShared, bdManagerORM and the buttons stay unset. With a connection it initialises
     * storage, looks up the buttons and then either asks for location permission or goes straight
     * on to sigueCreate.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa);

        context = getApplicationContext();
        activityInstance = this;

        // setStatusBarColor exists from API 21 and takes effect only when the window draws the
        // system bar backgrounds, so the flag is added first.
        if(Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context,R.color.color_primary_oscuro));
        }



        // The non-cancellable alert's only button calls onBackPressed, which finishes this screen
        // and opens MainActivity. The user therefore cannot stay on an empty map.
        if (!Util.isConexionInternet(context)) {
            AlertDialog.Builder alertDialogBuilder;
            alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.dialogo_tittle_atencion));
            alertDialogBuilder.setMessage(getResources().getString(R.string.message_sin_conexion));
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialogo_btn_aceptar),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            onBackPressed();
                        }
                    });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.create();
            alertDialogBuilder.show();
        } else {
            instShared = new SharedPreference(getApplicationContext());

            // ManagerORM is initialised with this activity before its instance is fetched. All
            // later ORM reads and writes go through bdManagerORM.
            ManagerORM.init(this);
            bdManagerORM = ManagerORM.getInstance();

            instBD = new SqliteHelper(this,
                    SqliteHelper.DB_PATH_TARJETAS);

            actualizarMapa = (FloatingActionButton) findViewById(R.id.actualizarMapa);
            buscarEnMapa = (FloatingActionButton) findViewById(R.id.buscarEnMapa);
            filtro = (FloatingActionButton) findViewById(R.id.mapav2_filtro);
            recorrido = (FloatingActionButton) findViewById(R.id.mapav2_recorrido);
            colorEstadoBandera = (FloatingActionButton) findViewById(R.id.color_bandera_estado);

            // The same stored boolean decides marker colours in cargarMarkers: true colours
            // markers by flag and shows the flag icon here, false colours them by vehicle state
            // and shows the history icon.
            if (Manager.recuperarColorEstadoBandera(instShared)) {
                colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_flag_white_24dp));
            } else {
                colorEstadoBandera.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_history_white_24dp));
            }

            // Runtime permission checks apply from API 23. Request code PERMISO_UBICACION is handled
            // in onRequestPermissionsResult. Holding either location permission is enough to
            // continue here.
            if (Build.VERSION.SDK_INT > 22) {
                //TODO: PEDIR PERMISSOS INICIO
                if(
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED
                        ){
                    // Map loading is deferred here, and sigueCreate runs from
                    // onRequestPermissionsResult only if the user grants the permissions.
                    ActivityCompat.requestPermissions(this,Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
                } else {
                    sigueCreate();
                }
            }else{

                sigueCreate();
            }

        }
    }

    /**
     * getMapAsync returns at once and delivers the GoogleMap to onMapReady later on the main
     * thread. Both onCreate and onRequestPermissionsResult reach the map through this method.
     */
    private void sigueCreate(){
        context = getApplicationContext();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }
    //MAPA

    @Override
    public void onMapReady(GoogleMap googleMap) {

        MAP = googleMap;

        // The blue my-location layer is enabled only with fine location permission. With coarse
        // location alone the map still loads but without that layer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            MAP.setMyLocationEnabled(true);
        }

        MAP.getUiSettings().setRotateGesturesEnabled(true);
        MAP.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        MAP.getUiSettings().setZoomControlsEnabled(false);

        MAP.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tapped marker's id goes into the static idApretado before the dialog is
                // created, because InfoMonitorizacion reads it in onCreateDialog to find the
                // matching record. Returning true consumes the click, so the map shows neither its
                // default info window nor its default camera move.
                idApretado = marker.getId();

                FragmentManager manager = getSupportFragmentManager();
                InfoMonitorizacion dialog = new InfoMonitorizacion();
                dialog.show(manager, "tagAlerta");

                return true;
            }


        });

        // Takes whichever last-known fix is newer by getTime. For example, a GPS fix at time 1000
        // and a network fix at 2000 centre the map on the network fix. When only one exists it is
        // used, and with neither the camera goes to 0,0.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location locationGPS = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNet = lm.getLastKnownLocation("network");
        double latitude ;
        double longitude ;
        miZoom = 15;
        if (locationGPS != null && locationNet != null) {

            if (locationGPS.getTime() > locationNet.getTime()) {
                latitude = locationGPS.getLatitude();
                longitude = locationGPS.getLongitude();
            } else {
                latitude = locationNet.getLatitude();
                longitude = locationNet.getLongitude();
            }

        } else if (locationGPS != null && locationNet == null) {
            latitude = locationGPS.getLatitude();
            longitude = locationGPS.getLongitude();

        } else if (locationNet != null && locationGPS == null) {
            latitude = locationNet.getLatitude();
            longitude = locationNet.getLongitude();

        } else {
            miZoom = 100;
            latitude = 0.0;
            longitude = 0.0;
        }

        ubicarCamara(latitude, longitude, miZoom);

        // Refresh clears the map and queries again. isDesdeFiltro was reset at the end of the
        // previous query, so this normally reads Firebase.
        actualizarMapa.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MAP.clear();
                consultarEstadosActuales();
            }
        });

        // The search screen is expected to return Lat and Lon extras with RESULT_OK.
        // onActivityResult then moves the camera there under CHILD_REQUEST.
        buscarEnMapa.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapsV2.this, BusquedaEnMapa.class);
                intent.putExtra("mapaorigen", "mapa");
                startActivityForResult(intent, CHILD_REQUEST);
            }
        });
        filtro.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MapsV2.this, Arbol.class);
                // The fragment class goes into the intent as a Serializable extra. The tree screen
                // opened with it returns a RESULTADO extra, which onActivityResult reads under
                // FILTRO.
                intent.putExtra("fragment", SelectableTreeFragment.class);
                startActivityForResult(intent, FILTRO);

            }
        });

        recorrido.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapsV2.this, RecorridosXLineas.class);
                startActivityForResult(intent, RECORRIDO);
            }
        });

        // Toggles the colour mode stored in preferences and swaps the icon to match. It then
        // redraws through markersBandera from the local database without a new Firebase read,
        // since only marker colours change.
        colorEstadoBandera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Manager.recuperarColorEstadoBandera(instShared)) {
                    // si este activa el del logo de bandera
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

        consultarEstadosActuales();
    }


    /**
     * Continues only if both fine and coarse location are granted, whereas onCreate accepted
     * either one when checking. Any other outcome shows a toast, stops the UDP service if it is
     * running and closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch(requestCode){
            case Util.PERMISO_UBICACION:
                Map<String, Integer> permisos = new HashMap<>();
                permisos.put(Manifest.permission.ACCESS_FINE_LOCATION,PackageManager.PERMISSION_DENIED);
                permisos.put(Manifest.permission.ACCESS_COARSE_LOCATION,PackageManager.PERMISSION_DENIED);

                for(int i=0;i< permissions.length;i++){
                    // The map starts with both permissions marked denied and only the returned
                    // entries overwrite them. A permission missing from the arrays therefore
                    // counts as denied, and empty arrays close the screen.
                    permisos.put(permissions[i],grantResults[i]);
                }


                if(permisos.get(Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED && permisos.get(Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED ){
                    sigueCreate();
                }else{
                    Toast.makeText(this,"Se necesitan todos los permisos.",Toast.LENGTH_SHORT).show();
                    detenerComunicacionUdp();
                    finish();
                }


                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Resolves a drawable resource against the theme on API 21 and above, and through
     * ContextCompat on older versions. The argument is a drawable resource id, not a colour value.
     */
    private Drawable getColorRecorrido(int color){
        Drawable r;
        if (Build.VERSION.SDK_INT >= 21) {
            r =  getResources().getDrawable(color,context.getTheme());
        } else {
            r = ContextCompat.getDrawable(context, color);
        }

        return r;
    }

    /**
     * Results with null data are ignored. Each branch asks for permission again when neither
     * location permission is held, and only acts when one is present. Only CHILD_REQUEST checks
     * resultCode, where -1 is Activity.RESULT_OK; FILTRO and RECORRIDO reload whatever the result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            if (requestCode == CHILD_REQUEST && resultCode == -1) {
                if(Build.VERSION.SDK_INT>22){

                    if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this,Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
                    }else {
                        // A missing Lat or Lon extra falls back to 0.
                        latbuscar = data.getExtras().getDouble("Lat", 0);
                        longbuscar = data.getExtras().getDouble("Lon", 0);

                        MoverCamaraPorBusqueda(latbuscar, longbuscar);
                    }
                }else{

                    latbuscar = data.getExtras().getDouble("Lat", 0);
                    longbuscar = data.getExtras().getDouble("Lon", 0);

                    MoverCamaraPorBusqueda(latbuscar, longbuscar);
                }
            }

            if (requestCode == FILTRO) {
                if(Build.VERSION.SDK_INT>22){
                    if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this,Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
                    }else {
                        // Only the exact value "desdeFiltro" makes the reload use the local
                        // filtered data. Any other value sends the reload to Firebase.
                        String valor = data.getExtras().getString("RESULTADO");
                        if (valor.equals("desdeFiltro")) {
                            isDesdeFiltro = true;
                        } else {
                            isDesdeFiltro = false;
                        }

                        consultarEstadosActuales();
                    }
                }else{
                    String valor = data.getExtras().getString("RESULTADO");
                    if (valor.equals("desdeFiltro")) {
                        isDesdeFiltro = true;
                    } else {
                        isDesdeFiltro = false;
                    }

                    consultarEstadosActuales();
                }
            }
            if (requestCode == RECORRIDO) {
                if(Build.VERSION.SDK_INT>22){
                    if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this,Util.INICIO_UBICACION, Util.PERMISO_UBICACION);
                    }else {
                        // Coming back from the route screen always reloads from the local
                        // database, never from Firebase.
                        isDesdeFiltro = true;
                        consultarEstadosActuales();
                    }
                }else{
                    isDesdeFiltro = true;
                    consultarEstadosActuales();
                }
            }
        }
    }

    /**
     * Starts a zoom animation to the searched point, then a second animation to a camera position
     * with bearing 0 and tilt 90. The second animation takes over from the first, so the camera
     * ends at the built CameraPosition.
     */
    private void MoverCamaraPorBusqueda(double latitud, double longitud) {
        MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitud, longitud), 50));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitud, longitud)) // Sets the
                // center of the
                // map to the
                // searched location
                .zoom(50) // Sets the zoom
                .bearing(0) // Sets the orientation of the camera to north
                .tilt(90) // Sets the tilt of the camera to 90 degrees
                .build(); // Creates a CameraPosition from the builder
        MAP.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
    }

    /**
     * super finishes this activity, and then MainActivity is started with the zoom-back
     * transition. Every exit path that calls onBackPressed (the alerts, empty Firebase data, the
     * timeout) therefore leads to MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(MapsV2.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
    }

    /**
     * Same two-step animation as MoverCamaraPorBusqueda but with the caller's zoom. Any exception
     * is printed and swallowed, so a failure leaves the camera where it was.
     */
    private void ubicarCamara(double latitud, double longitud, int zoom) {

        try {
            MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitud, longitud), zoom));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitud, longitud)) // Sets the center of
                            // the map to the
                            // given location
                    .zoom(zoom) // Sets the zoom
                    .bearing(0) // Sets the orientation of the camera to north
                    .tilt(90) // Sets the tilt of the camera to 90 degrees
                    .build(); // Creates a CameraPosition from the builder
            MAP.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, but does not add, a circle for a geofence. Latitude and longitude arrive as strings
     * and go through Double.parseDouble, so a malformed value throws NumberFormatException to the
     * caller. The radius is in metres. The fill is translucent red (alpha 0x40 of 0xFF) and the
     * stroke is fully transparent.
     */
    public static CircleOptions DibujarGeofence(GeofenceC geofence) {

        CircleOptions opcionescircle = new CircleOptions();
        opcionescircle = new CircleOptions();

        opcionescircle.center(new LatLng(Double.parseDouble(geofence.getLatitud()), Double.parseDouble(geofence.getLongitud())));
        opcionescircle.radius(geofence.getRadio());
        opcionescircle.fillColor(0x40FF0000);
        opcionescircle.strokeColor(0x00000000);
        opcionescircle.strokeWidth(2);
        return opcionescircle;
    }





    /**
     * Measures and lays out the view at full screen size and draws it into a new ARGB_8888 bitmap
     * sized to its measured width and height. The bitmap is not returned, so the lasting effect is
     * that the view has been measured and laid out. The cast needs an Activity context.
     */
    private void createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        view.destroyDrawingCache();
    }


    /**
     * Reads the first six characters as RRGGBB hex pairs: "1A2B3C" gives rgb(26, 43, 60). A
     * leading '#' is not accepted. Fewer than six characters throw
     * StringIndexOutOfBoundsException, non-hex pairs throw NumberFormatException, and characters
     * after the sixth are ignored.
     */
    public int parseColor(String string){
        String r=string.substring(0,2);
        String g = string.substring(2,4);
        String b = string.substring(4,6);

        return Color.rgb(Integer.parseInt(r,16),Integer.parseInt(g,16),Integer.parseInt(b,16));
    }


    public void detenerComunicacionUdp(){
        if (isMyServiceRunning(ServicioTramasUDP.class))
            stopService(new Intent(this, ServicioTramasUDP.class));
    }

    /**
     * Compares the fully qualified class name with each running service that ActivityManager
     * reports, passing Integer.MAX_VALUE so the list is not cut short.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a blocking progress dialog and rebuilds the selected flags, then loads vehicle states
     * by one of two routes. The local route (isDesdeFiltro) reads the ORM store and draws at once.
     * The Firebase route draws only inside the async callback, with a watchdog to cover a reply
     * that never comes. Both routes end in cargarMarkers, which dismisses the dialog.
     */
    private void consultarEstadosActuales() {

        dialog = new ProgressDialog(this);
        dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage("Cargando...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // Paired with Pantalla.liberarPantalla near the end of cargarMarkers.
        Pantalla.fijarPantalla(MapsV2.this);

        //TODO: traer las banderas por linea para llenar la lista para luego agregarlas.
        List<LineasDB> listaLineas = bdManagerORM.recuperarLineasSeleccionadas();
        misBanderasSeleccionadas.clear();
        if(listaLineas!=null && listaLineas.size()>0){
            for (LineasDB linea:listaLineas) {
                Log.w("JESII", "Line selec "+linea.getDescripcionLinea());
                List<BanderasDB> lista= bdManagerORM.recuperarBanderaPorCodLinea(linea.getCodigoLinea());
                misBanderasSeleccionadas.addAll(lista);
            }

            // Deduplication relies on BanderasDB's equals and hashCode. Copying back from the
            // HashSet loses line order, so polylines are drawn in set iteration order.
            HashSet<BanderasDB> nonDupSet = new HashSet<>();
            nonDupSet.addAll(misBanderasSeleccionadas);
            misBanderasSeleccionadas.clear();
            misBanderasSeleccionadas.addAll(nonDupSet);

        }


        listaMonitorizacion.clear();

        if (isDesdeFiltro) {
            // Mode 0 is MODE_PRIVATE. A true "sinfiltro" skips the filtered query and shows every
            // stored state.
            SharedPreferences pref = getSharedPreferences("filtro", 0);
            boolean filtrosmonitorizacionsininfo = pref.getBoolean("sinfiltro", false);
            if (!filtrosmonitorizacionsininfo) {
                //recuperar filtro y aplicar filtro a la grilla
                listaMonitorizacion = bdManagerORM.recuperarMonitorizacionEnGrillaConFiltros(bdManagerORM.recuperarFiltros());
                Log.e("JES", "lista");
                if (listaMonitorizacion != null && listaMonitorizacion.size() > 0) {
                    for (MonitorizacionGrilla mit : listaMonitorizacion) {
                        Log.e("JES", " Filtro id" + mit.getIdEstadoActual() + " linea " + mit.getDescripcionLinea()+ " bandera " + mit.getBandera()+ " estado " + mit.getEstado() + " equipo "+ mit.getDescripcionEquipo());

                    }
                }
            } else {
                listaMonitorizacion = bdManagerORM.recuperarEstadoActual();
            }
            // cargarMarkers already dismisses the dialog and sets it to null, so the check below
            // normally finds nothing to dismiss.
            cargarMarkers();

            if(dialog!=null && dialog.isShowing() ){
                try{
                    dialog.dismiss();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    dialog = null;
                }
            }

        } else {
            listaMonitorizacion.clear();

            // The company code picks the node under EstadosActuales. Each child key there is
            // treated as a person id and each value as one delimited state string.
            String codEmpresa = Manager.recuperarCodigoEmpresa(instShared);
            // Cleared before the listener is added so the watchdog started below waits for this
            // request and not an earlier one.
            datosFbRecuperados = false;

            // A single-value listener reads the node once and then detaches, so the map does not
            // follow later changes until the next refresh. Its callbacks run on the main thread.
            mDatabase.child("EstadosActuales")
                    .child(codEmpresa)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Set before any parsing so the watchdog stops waiting even if parsing
                            // throws further down.
                            datosFbRecuperados = true;
                            if (dataSnapshot.exists()) {

                                MonitorizacionGrilla mon = null;
                                boolean vehiculoinconsistente= false;

                                //region Recuperar datos persona-vehiculo
                                String sDatos = instShared.recuperarVehiculoAsociadoPorPersona();
                                boolean isUsuarioInterno = false;

                                List<String> listPersona = new ArrayList<>();
                                List<String> listVehiculo = new ArrayList<>();
                                if (!sDatos.equals("0")) {
                                    isUsuarioInterno = true;

                                    String[] parPersonaVehiculo = sDatos.split("\\|");

                                    String[] arr;
                                    for (int j = 0; j < parPersonaVehiculo.length; j++) {
                                        arr = parPersonaVehiculo[j].split(";");
                                        listPersona.add(arr[0]);
                                        listVehiculo.add(arr[1]);
                                    }
                                }
                                //endregion

                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    String idPersona = postSnapshot.getKey();
                                    String valores = null;
                                    String[] parValores = null;
                                    // Users with no stored pairs get every child. Users with pairs
                                    // get only children whose key matches a listed person, and the
                                    // vehicle code in that child must equal the paired vehicle.
                                    if (!isUsuarioInterno) {

                                        valores = postSnapshot.getValue(String.class);
                                        // The value is a ';'-separated string that must have at
                                        // least 41 fields, since index 40 is read. Fields 36 and
                                        // 38 must parse as int or the callback throws. Field 0
                                        // is passed twice to the constructor.
                                        parValores = valores.split(";", -1);

                                        mon = new MonitorizacionGrilla(parValores[Util.EA_IDENTIFICADOR_VEHICULO], parValores[Util.EA_IDENTIFICADOR_CHOFER], parValores[Util.EA_ABREVIATURA_LINEA], parValores[Util.EA_ABREVIATURA_BANDERA], parValores[Util.EA_ABREVIATURA_HORARIO], parValores[Util.EA_ABREVIATURA_SERVICIO], parValores[Util.EA_VELOCIDAD], parValores[Util.EA_FECHA_HORA_GPS], parValores[Util.EA_DESVIO_HORARIO], parValores[Util.EA_DESCRIPCION_ESTADO_VEHICULO], parValores[Util.EA_ABREVIATURA_PUNTO_DE_PASO_DESDE_PROGRAMADO], parValores[Util.EA_ABREVIATURA_PUNTO_DE_PASO_HASTA_PROGRAMADO], parValores[Util.EA_LATITUD], parValores[Util.EA_LONGITUD], "", Integer.parseInt(parValores[Util.EA_SENTIDO]), Integer.parseInt(parValores[Util.EA_CODIGO_TIPO_EQUIPO]), parValores[Util.EA_DESCRIPCION_TIPO_VEHICULO], parValores[Util.EA_CODIGO_ESTADO_VEHICULO], parValores[Util.EA_CODIGO_BANDERA], parValores[Util.EA_ABREVIATURA_BANDERA], parValores[Util.EA_COLOR_ESTADO_VEHICULO], parValores[Util.EA_COLOR_BANDERA],idPersona);
                                        listaMonitorizacion.add(mon);

                                    } else {
                                        // Only the first pair for a matching person is checked
                                        // before break. A child whose key matches no listed person
                                        // is skipped and sets no flag.
                                        for (int i = 0; i < listPersona.size(); i++) {


                                            if (idPersona.equals(listPersona.get(i))) {
                                                valores = postSnapshot.getValue(String.class);
                                                parValores = valores.split(";", -1);

                                                if (parValores[Util.EA_CODIGO_VEHICULO].equals(listVehiculo.get(i))) {
                                                    mon = new MonitorizacionGrilla(parValores[Util.EA_IDENTIFICADOR_VEHICULO], parValores[Util.EA_IDENTIFICADOR_CHOFER], parValores[Util.EA_ABREVIATURA_LINEA], parValores[Util.EA_ABREVIATURA_BANDERA], parValores[Util.EA_ABREVIATURA_HORARIO], parValores[Util.EA_ABREVIATURA_SERVICIO], parValores[Util.EA_VELOCIDAD], parValores[Util.EA_FECHA_HORA_GPS], parValores[Util.EA_DESVIO_HORARIO], parValores[Util.EA_DESCRIPCION_ESTADO_VEHICULO], parValores[Util.EA_ABREVIATURA_PUNTO_DE_PASO_DESDE_PROGRAMADO], parValores[Util.EA_ABREVIATURA_PUNTO_DE_PASO_HASTA_PROGRAMADO], parValores[Util.EA_LATITUD], parValores[Util.EA_LONGITUD], "", Integer.parseInt(parValores[Util.EA_SENTIDO]), Integer.parseInt(parValores[Util.EA_CODIGO_TIPO_EQUIPO]), parValores[Util.EA_DESCRIPCION_TIPO_VEHICULO], parValores[Util.EA_CODIGO_ESTADO_VEHICULO], parValores[Util.EA_CODIGO_BANDERA], parValores[Util.EA_ABREVIATURA_BANDERA], parValores[Util.EA_COLOR_ESTADO_VEHICULO], parValores[Util.EA_COLOR_BANDERA],idPersona);
                                                    listaMonitorizacion.add(mon);
                                                }else {
                                                    vehiculoinconsistente=true;

                                                }
                                                break;
                                            }
                                        }

                                    }
                                    if(vehiculoinconsistente)
                                        break;
                                }

                                // On a mismatch the local store is left unchanged and no markers
                                // are drawn. The user must confirm a non-cancellable alert that
                                // leads back to MainActivity.
                                if(vehiculoinconsistente){


                                    if(dialog!=null && dialog.isShowing() ){
                                        try{
                                            dialog.dismiss();
                                        }catch (IllegalArgumentException e){
                                            e.printStackTrace();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }finally {
                                            dialog = null;
                                        }
                                    }
                                    // Backdating the last sync by a week makes it look a week old.
                                    instShared.insertarFechaHoraUltimaSincronizacion(System.currentTimeMillis()-Util.DIFERENCIA_FECHA_HORA_UNA_SEMANA);  //Quitamos una semana a la hora... fh actual
                                    AlertDialog.Builder alertDialogBuilder;
                                    alertDialogBuilder = new AlertDialog.Builder(MapsV2.this);
                                    alertDialogBuilder.setTitle(getResources().getString(R.string.dialogo_tittle_atencion));
                                    alertDialogBuilder.setMessage(getResources().getString(R.string.message_debe_sincronizar_por_inconsistencia));
                                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialogo_btn_aceptar),
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    onBackPressed();
                                                }
                                            });
                                    alertDialogBuilder.setCancelable(false);
                                    alertDialogBuilder.create();
                                    alertDialogBuilder.show();

                                }else {

                                    // Deletes every stored current state before inserting the
                                    // fetched ones, so the local table mirrors this snapshot. The
                                    // filter branch and markersBandera later read from that table.
                                    bdManagerORM.eliminarEstadoActual(bdManagerORM.recuperarEstadoActual());
                                    for (MonitorizacionGrilla m : listaMonitorizacion) {
                                        bdManagerORM.agregarEstadoActual(m);
                                    }


                                    //recuperar filtro y aplicar filtro a la grilla
                                    SharedPreferences pref = getSharedPreferences("filtro", 0);
                                    boolean filtrosmonitorizacionsininfo = pref.getBoolean("sinfiltro", false);
                                    if (!filtrosmonitorizacionsininfo) {
                                        listaMonitorizacion = bdManagerORM.recuperarMonitorizacionEnGrillaConFiltros(bdManagerORM.recuperarFiltros());
                                    }

                                    cargarMarkers();
                                }

                            } else {


                                // No data exists for this company. The dialog closes, a toast
                                // explains why and the screen goes back.
                                if(dialog!=null && dialog.isShowing() ){
                                    try{
                                        dialog.dismiss();
                                    }catch (IllegalArgumentException e){
                                        e.printStackTrace();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }finally {
                                        dialog = null;
                                    }
                                }
                                Toast.makeText(context, getResources().getString(R.string.validar_mensajeSinDatos), Toast.LENGTH_LONG).show();
                                onBackPressed();
                            }
                        }


                        // A failed or denied read closes the dialog and shows an error toast but
                        // leaves the screen open with the map empty.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            datosFbRecuperados = true;

                            if(dialog!=null && dialog.isShowing() ){
                                try{
                                    dialog.dismiss();
                                }catch (IllegalArgumentException e){
                                    e.printStackTrace();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }finally {
                                    dialog = null;
                                }
                            }

                            Toast.makeText(context, getResources().getString(R.string.validar_mensajeError), Toast.LENGTH_LONG).show();
                        }
                    });
            // Started after the listener is added. execute() uses AsyncTask's serial executor, so
            // a markersBandera task still running would delay this watchdog.
            VerificarDatosFirebaseRecuperados verificarDatos = new VerificarDatosFirebaseRecuperados();
            verificarDatos.execute();
        }

        // Runs right after the Firebase request is only queued, so the callback never sees
        // isDesdeFiltro as true.
        isDesdeFiltro = false;

    }


    /**
     * Sleeps in 100 ms steps for at most 150 steps, stopping early once a Firebase callback sets
     * datosFbRecuperados. onPostExecute runs on the main thread and raises the error alert only if
     * no callback arrived. A callback that comes after the timeout still runs and draws.
     */
    private class VerificarDatosFirebaseRecuperados extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // espera hasta 15 segundos la respuesta de Firebase
            for (int i = 0; i < 150; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (datosFbRecuperados) {
                    break;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Timeout path: the progress dialog closes and a non-cancellable alert sends the user
            // back to MainActivity.
            if (!datosFbRecuperados) {

                if(dialog!=null && dialog.isShowing() ){
                    try{
                        dialog.dismiss();
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        dialog = null;
                    }
                }

                AlertDialog.Builder alertDialogBuilder;
                alertDialogBuilder = new AlertDialog.Builder(MapsV2.this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.dialogo_tittle_error));
                alertDialogBuilder.setMessage(getResources().getString(R.string.message_verifique_internet_e_intente));
                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialogo_btn_aceptar),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                onBackPressed();
                            }
                        });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.create();
                alertDialogBuilder.show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Id of the last tapped marker, written by the marker click listener and read by
     * InfoMonitorizacion. It is static because that dialog has no outer instance.
     */
    private static String idApretado;

    /**
     * Runs on the main thread. It clears the map, adds one custom marker per record, draws the
     * route polylines and releases the screen and the progress dialog. If the first record's
     * vehicle id is "-1" no markers are added, but routes are still drawn. markersBandera repeats
     * this logic, so marker changes must be made in both places.
     */
    private void cargarMarkers() {
        MAP.clear();
        if (listaMonitorizacion != null && listaMonitorizacion.size() > 0 && !listaMonitorizacion.get(0).getIdVehiculo().equals("-1")) {
            String nombreMarcador;

            for (int i = 0; i < listaMonitorizacion.size(); i++) {

                TextView tvGenerica = new TextView(getApplicationContext());
                tvGenerica.setTextColor(Color.parseColor("#000000"));

                // The marker title is the person id, or the vehicle id when the person is "Sin
                // datos".
                if(listaMonitorizacion.get(i).getIdPersona().equals("Sin datos")){
                    nombreMarcador = listaMonitorizacion.get(i).getIdVehiculo();
                } else {
                    nombreMarcador = listaMonitorizacion.get(i).getIdPersona();
                }

                tvGenerica.setText(nombreMarcador + "\n      " + listaMonitorizacion.get(i).getDesvioHorario());

                IconGenerator iconFactory = new IconGenerator(getApplicationContext());

                iconFactory.setBackground(ContextCompat.getDrawable(context, R.color.transparent));

                View view = LayoutInflater.from(this)
                        .inflate(R.layout.icon_map, null);
                fotosiconos = (ImageView) view.findViewById(R.id.fotosiconos);

                imageArrow = (ImageView) view.findViewById(R.id.icon_map_arrow);

                tvTitulo = (TextView) view
                        .findViewById(R.id.titulo);

                tvSubTituloSecundario = (TextView) view.findViewById(R.id.subtitulo_secundario);

                tvSubTitulo = (TextView) view.findViewById(R.id.subtitulo);




                fotosiconos.setImageResource(R.drawable.marker_000000);

                // The "000000" default is always replaced before use. Color.parseColor needs a
                // leading '#', as in "#3366CC", which multiplies the white marker into that
                // colour; a value such as "3366CC" throws and the marker falls back to black.
                String color = "000000";
                if (Manager.recuperarColorEstadoBandera(instShared)) {
                    color = listaMonitorizacion.get(i).getColorBandera().toString();
                } else {
                    color = listaMonitorizacion.get(i).getColorEstado().toString();
                }

                try {
                    fotosiconos.setImageResource(R.drawable.marker_ffffff);
                    fotosiconos.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
                } catch (Exception e) {
                    fotosiconos.setImageResource(R.drawable.marker_000000);
                    e.printStackTrace();
                }


                // Records with equipment type code 2 get a person icon and no direction arrow. The
                // black person icon is used when the state text equals the mje_sin_configuracion
                // string.
                if (listaMonitorizacion.get(i).getCodigoTipoEquipo() == 2) {
                    imageArrow.setVisibility(View.GONE);

                    if (listaMonitorizacion.get(i).getEstado()
                            .equals(getResources().getString(R.string.mje_sin_configuracion))) {
                        fotosiconos.setImageDrawable(getResources().getDrawable(
                                R.drawable.persona_negro));
                    } else {
                        fotosiconos.setImageDrawable(getResources().getDrawable(
                                R.drawable.persona));
                    }
                } else {
                    imageArrow.setVisibility(View.VISIBLE);
                    // An unparseable speed such as "Sin datos" or "12.5" stays 0. Below 5 a flat
                    // dash is drawn unrotated; otherwise the arrow is rotated by getCurso degrees,
                    // e.g. 90 turns it a quarter turn clockwise on screen.
                    int v = 0;
                    try{
                        v =Integer.parseInt(listaMonitorizacion.get(i).getVelociadad());
                    }catch (Exception ex){}
                    if (v < 5) {
                        Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove_white_18dp);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(0);
                        Bitmap bmprotate = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);
                        imageArrow.setImageBitmap(bmprotate);
                        createDrawableFromView(this, view);
                    } else {
                        Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flecha);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(listaMonitorizacion.get(i).getCurso());
                        Bitmap bmprotate = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);
                        imageArrow.setImageBitmap(bmprotate);
                        createDrawableFromView(this, view);
                    }
                }

                tvTitulo.setText(nombreMarcador);

                // When the deviation is "Sin datos" both subtitles are hidden. Otherwise the
                // deviation and the vehicle id are shown under the title.
                if (listaMonitorizacion.get(i).getDesvioHorario().equals("Sin datos")) {
                    tvSubTitulo.setVisibility(View.GONE);
                    tvSubTituloSecundario.setVisibility(View.GONE);
                } else {
                    tvSubTitulo.setText(listaMonitorizacion.get(i).getDesvioHorario());
                    tvSubTituloSecundario.setText(listaMonitorizacion.get(i).getIdVehiculo());
                }


                view.setBackgroundColor(Color.TRANSPARENT);
                iconFactory.setContentView(view);
                // A rotation of 360 degrees is a full turn, so the content keeps its orientation.
                iconFactory.setContentRotation(360);
                Bitmap iconBitmap = iconFactory.makeIcon();


                // Decimal commas become dots so Double.parseDouble accepts them, e.g. "-34,6"
                // becomes "-34.6". If parsing or addMarker throws, the record gets no marker id
                // and a tap can never find it.
                String lat = listaMonitorizacion.get(i).getLat().toString().replace(",", ".");
                String lon = listaMonitorizacion.get(i).getLon().toString().replace(",", ".");

                try {

                    marker = MAP.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))).icon(BitmapDescriptorFactory.fromBitmap(iconBitmap)));
                    // The record keeps the marker's id. InfoMonitorizacion compares this id with
                    // idApretado to pick the record to show.
                    listaMonitorizacion.get(i).setIdmarker(marker.getId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

        }


        // One geodesic polyline of width 7 is drawn per flag, coloured from the flag's colour
        // string. Unlike the marker colour, a bad flag colour is not caught here and throws. Route
        // points with unparseable coordinates are skipped, and a flag with no stored points adds
        // no polyline.
        polybanderas.clear();
        if (misBanderasSeleccionadas != null && misBanderasSeleccionadas.size() > 0) {
            for (BanderasDB b : misBanderasSeleccionadas) {
                Log.i("JESISI", "BANcolor " + b.getColorBandera());
                colorBandera = Color.parseColor(b.getColorBandera());
                polybandera = new PolylineOptions().geodesic(true)
                        .color(colorBandera).width(7);
                misRecorridos.clear();
                misRecorridos = bdManagerORM.recuperarRecorridosPorBandera(b.getCodigoBandera());
                if (misRecorridos != null && misRecorridos.size() > 0) {

                    for (RecorridosDB rec : misRecorridos) {
                        try {
                            LatLng latLng = new LatLng(Double.parseDouble(rec.getLatitudRecorrido()), (Double.parseDouble(rec.getLongitudRecorrido())));
                            polybandera.add(latLng);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    MAP.addPolyline(polybandera);
                }
            }
        }
        Pantalla.liberarPantalla(this);

        if(dialog!=null && dialog.isShowing() ){
            try {
                dialog.dismiss();
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                dialog = null;
            }
        }

    }

    /**
     * Shows the record whose marker id equals idApretado, hiding each value and its label when it
     * is "Sin datos". Tapping the content opens EstadoActualDetalle for that record's equipment
     * code. It reads only static fields of the activity, which is why it can be a static nested
     * class.
     */
    public static class InfoMonitorizacion extends DialogFragment {

        Context context;

        TextView nombre,  persona,vehiculo,linea,bandera, Horario, Servicio, Velociadad,
        FechaHoraGPS, DesvioHorario, Estado, Desde, Hasta, Latitud, Longitud,cambia ;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            final View infoMoni = inflater.inflate(
                    R.layout.monitorizacion_detalle, null);

            nombre = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_nombre);
            persona = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_persona);
            vehiculo  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_vehiculo);
            linea  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_linea);
            bandera  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_bandera);
            Horario  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_horario);
            Servicio  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_servicio);
            Velociadad  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_velociadad);
            FechaHoraGPS  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_fechaHoraGPS);
            DesvioHorario  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_desvioHorario);
            Estado  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_estado);
            Desde  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_desde);
            Hasta  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_hasta);
            Latitud  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_latitud);
           Longitud  = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_longitud);

            // cambiar titulos
            TextView tvpersona = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvpersona);

            TextView tvvehiculo = (TextView) infoMoni                    .findViewById(R.id.moni_detalle_tvvehiculo);
            TextView tvlinea = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvlinea);
            TextView tvbanderas = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvbanderas);
            TextView tvhorario = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvhorario);
            TextView tvservicio = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvservicio);
            TextView tvvelocidad = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvvelocidad);
            TextView tvfechahorageps = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvfechahoragps);
            TextView tvdesviohora = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvdesviohora);
            TextView tvdesde = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvdesde);
            TextView tvhasta = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvhasta);
            TextView tvlatitud = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvlatitud);
            TextView tvlongitud = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvlongitud);
            TextView tvestado = (TextView) infoMoni
                    .findViewById(R.id.moni_detalle_tvestado);


            infoMoni.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {


                String codEquipoSeleccioano="";


                // The loop keeps the last match. If no record matches, an empty equipment code is
                // sent to the detail screen.
                for (MonitorizacionGrilla m : listaMonitorizacion) {
                    String idmk = m.getIdmarker();

                    if (idApretado.equals(idmk)) {
                        codEquipoSeleccioano = m.getCodigoEquipo();
                    }
                }
                    Intent intent = new Intent(activityInstance,
                            EstadoActualDetalle.class);
                    intent.putExtra("equiposeleccionado",
                            codEquipoSeleccioano);
                    intent.putExtra("vehiculoseleccionado",
                            "");
                    startActivity(intent);
                }
            });


            for (MonitorizacionGrilla m : listaMonitorizacion) {
                String idmk = m.getIdmarker();

                if (idApretado.equals(idmk)) {

                    // Without a vehicle the title shows the person id and the vehicle row is
                    // hidden; otherwise the vehicle id is both the title and the vehicle value.
                    if(m.getIdVehiculo().equals("Sin datos")){
                        nombre.setText(m.getIdPersona());
                        tvvehiculo.setVisibility(View.GONE);
                        vehiculo.setVisibility(View.GONE);
                    } else {
                        nombre.setText(m.getIdVehiculo());
                        vehiculo.setText(m.getIdVehiculo());
                    }
                    if(m.getIdPersona().equals("Sin datos")){
                        persona.setVisibility(View.GONE);
                        tvpersona.setVisibility(View.GONE);
                    } else {
                        persona.setText(m.getIdPersona());

                    }
                    if(m.getDescripcionLinea().equals("Sin datos")){
                        linea.setVisibility(View.GONE);
                        tvlinea.setVisibility(View.GONE);
                    } else {
                        linea  .setText(m.getDescripcionLinea());
                    }
                    if(m.getBandera().equals("Sin datos")){
                        bandera.setVisibility(View.GONE);
                        tvbanderas.setVisibility(View.GONE);
                    } else {
                        bandera.setText(m.getBandera());
                    }
                    if(m.getHorario().equals("Sin datos")){
                        Horario.setVisibility(View.GONE);
                        tvhorario.setVisibility(View.GONE);
                    } else {
                        Horario.setText(m.getHorario());
                    }
                    if(m.getServicio().equals("Sin datos")){
                        Servicio.setVisibility(View.GONE);
                        tvservicio.setVisibility(View.GONE);

                    } else {
                        Servicio.setText(m.getServicio());
                    }
                    if(m.getVelociadad().equals("Sin datos")){
                        Velociadad.setVisibility(View.GONE);
                        tvvelocidad.setVisibility(View.GONE);

                    } else {
                        Velociadad.setText(m.getVelociadad());
                    }
                    if(m.getFechaHoraGPS().equals("Sin datos")){
                        FechaHoraGPS.setVisibility(View.GONE);
                        tvfechahorageps.setVisibility(View.GONE);

                    } else {
                        // The raw GPS timestamp goes through Util.convertirhora before it is
                        // shown.
                        FechaHoraGPS.setText(Util.convertirhora(m.getFechaHoraGPS()));
                    }
                    if(m.getDesvioHorario().equals("Sin datos")){
                        DesvioHorario.setVisibility(View.GONE);
                        tvdesviohora.setVisibility(View.GONE);

                    } else {
                        DesvioHorario.setText(m.getDesvioHorario());

                    }
                    if(m.getEstado().equals("Sin datos")){
                        Estado.setVisibility(View.GONE);
                        tvestado.setVisibility(View.GONE);

                    } else {
                        Estado.setText(m.getEstado());
                    }
                    if(m.getDesde().equals("Sin datos")){
                        Desde.setVisibility(View.GONE);
                        tvdesde.setVisibility(View.GONE);

                    } else {
                        Desde.setText(m.getDesde());
                    }
                    if(m.getHasta().equals("Sin datos")){
                        Hasta.setVisibility(View.GONE);
                        tvhasta.setVisibility(View.GONE);

                    } else {
                        Hasta.setText(m.getHasta());
                    }
                    if(m.getLat().equals("Sin datos")){
                        Latitud.setVisibility(View.GONE);
                        tvlatitud.setVisibility(View.GONE);

                    } else {
                        Latitud.setText(m.getLat().toString());
                    }
                    if(m.getLon().equals("Sin datos")){
                        Longitud.setVisibility(View.GONE);
                        tvlongitud.setVisibility(View.GONE);

                    } else {
                        Longitud.setText(m.getLon().toString());
                    }



                }
            }


            // No buttons are added, so the dialog closes through the default cancel actions or
            // when the detail screen opens over it.
            builder.setView(infoMoni);
            return builder.create();
        }

    }


/**
 * Reloads and redraws from the local database without Firebase, used when the colour mode changes.
 * onPreExecute shows its own dialog, doInBackground rebuilds the flags and the state list through
 * the ORM, and onPostExecute draws like cargarMarkers and then moves the camera. Its fields shadow
 * the activity's fields of the same names, so the outer dialog and route state are not touched.
 */
private class markersBandera extends AsyncTask<Void,Void,Void> {

    private PolylineOptions polybandera;
    private ProgressDialog dialog = null;
    private List<RecorridosDB> misRecorridos = new ArrayList<RecorridosDB>();
    private List<PolylineOptions> polybanderas = new ArrayList<>();
    private int colorBandera = Color.RED;

    @Override
    protected void onPreExecute() {

        dialog = new ProgressDialog(MapsV2.this);
        dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage("Cargando...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        Pantalla.fijarPantalla(MapsV2.this);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        //TODO: traer las banderas por linea para llenar la lista para luego agregarlas.
        List<LineasDB> listaLineas = bdManagerORM.recuperarLineasSeleccionadas();
        misBanderasSeleccionadas.clear();
        if (listaLineas != null && listaLineas.size() > 0) {
            for (LineasDB linea : listaLineas) {
                Log.w("JESII", "Line selec " + linea.getDescripcionLinea());
                List<BanderasDB> lista = bdManagerORM.recuperarBanderaPorCodLinea(linea.getCodigoLinea());
                misBanderasSeleccionadas.addAll(lista);
            }

            HashSet<BanderasDB> nonDupSet = new HashSet<>();
            nonDupSet.addAll(misBanderasSeleccionadas);
            misBanderasSeleccionadas.clear();
            misBanderasSeleccionadas.addAll(nonDupSet);
        }
        listaMonitorizacion.clear();
        // Same source choice as consultarEstadosActuales' filter branch. No Firebase read happens
        // here.
        if (isDesdeFiltro) {
            SharedPreferences pref = getSharedPreferences("filtro", 0);
            boolean filtrosmonitorizacionsininfo = pref.getBoolean("sinfiltro", false);
            if (!filtrosmonitorizacionsininfo) {
                //recuperar filtro y aplicar filtro a la grilla
                listaMonitorizacion = bdManagerORM.recuperarMonitorizacionEnGrillaConFiltros(bdManagerORM.recuperarFiltros());
                Log.e("JES", "lista");
                if (listaMonitorizacion != null && listaMonitorizacion.size() > 0) {
                    for (MonitorizacionGrilla mit : listaMonitorizacion) {
                        Log.e("JES", " Filtro id" + mit.getIdEstadoActual() + " linea " + mit.getDescripcionLinea() + " bandera " + mit.getBandera() + " estado " + mit.getEstado() + " equipo " + mit.getDescripcionEquipo());

                    }
                }

            }

        } else {
            // On the non-filter path stored states are shown filtered unless "sinfiltro" is true,
            // and any exception leaves the list empty as cleared above.
            try {
                SharedPreferences pref = getSharedPreferences("filtro", 0);
                boolean filtrosmonitorizacionsininfo = pref.getBoolean("sinfiltro", false);
                if (!filtrosmonitorizacionsininfo) {
                    listaMonitorizacion = bdManagerORM.recuperarMonitorizacionEnGrillaConFiltros(bdManagerORM.recuperarFiltros());
                } else {
                    listaMonitorizacion = bdManagerORM.recuperarEstadoActual();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reset here so the next refresh button press goes back to Firebase.
        isDesdeFiltro= false;
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread after the background load. Marker building below copies
        // cargarMarkers, with MapsV2.this standing in for this as the context.
        MAP.clear();
        if (listaMonitorizacion != null && listaMonitorizacion.size() > 0 && !listaMonitorizacion.get(0).getIdVehiculo().equals("-1")) {
            String nombreMarcador;

            for (int i = 0; i < listaMonitorizacion.size(); i++) {

                TextView tvGenerica = new TextView(getApplicationContext());
                tvGenerica.setTextColor(Color.parseColor("#000000"));

                if(listaMonitorizacion.get(i).getIdPersona().equals("Sin datos")){
                    nombreMarcador = listaMonitorizacion.get(i).getIdVehiculo();
                } else {
                    nombreMarcador = listaMonitorizacion.get(i).getIdPersona();
                }

                tvGenerica.setText(nombreMarcador + "\n      " + listaMonitorizacion.get(i).getDesvioHorario());

                IconGenerator iconFactory = new IconGenerator(getApplicationContext());

                iconFactory.setBackground(ContextCompat.getDrawable(context, R.color.transparent));

                View view = LayoutInflater.from(MapsV2.this)
                        .inflate(R.layout.icon_map, null);
                fotosiconos = (ImageView) view.findViewById(R.id.fotosiconos);

                imageArrow = (ImageView) view.findViewById(R.id.icon_map_arrow);

                tvTitulo = (TextView) view
                        .findViewById(R.id.titulo);

                tvSubTituloSecundario = (TextView) view.findViewById(R.id.subtitulo_secundario);

                tvSubTitulo = (TextView) view.findViewById(R.id.subtitulo);




                fotosiconos.setImageResource(R.drawable.marker_000000);

                String color = "000000";
                if (Manager.recuperarColorEstadoBandera(instShared)) {
                    color = listaMonitorizacion.get(i).getColorBandera().toString();
                } else {
                    color = listaMonitorizacion.get(i).getColorEstado().toString();
                }

                try {
                    fotosiconos.setImageResource(R.drawable.marker_ffffff);
                    fotosiconos.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
                } catch (Exception e) {
                    fotosiconos.setImageResource(R.drawable.marker_000000);
                    e.printStackTrace();
                }


                if (listaMonitorizacion.get(i).getCodigoTipoEquipo() == 2) {
                    imageArrow.setVisibility(View.GONE);

                    if (listaMonitorizacion.get(i).getEstado()
                            .equals(getResources().getString(R.string.mje_sin_configuracion))) {
                        fotosiconos.setImageDrawable(getResources().getDrawable(
                                R.drawable.persona_negro));
                    } else {
                        fotosiconos.setImageDrawable(getResources().getDrawable(
                                R.drawable.persona));
                    }
                } else {
                    imageArrow.setVisibility(View.VISIBLE);
                    int v = 0;
                    try{
                        v =Integer.parseInt(listaMonitorizacion.get(i).getVelociadad());
                    }catch (Exception ex){}
                    if (v < 5) {
                        Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove_white_18dp);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(0);
                        Bitmap bmprotate = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);
                        imageArrow.setImageBitmap(bmprotate);
                        createDrawableFromView(MapsV2.this, view);
                    } else {
                        Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flecha);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(listaMonitorizacion.get(i).getCurso());
                        Bitmap bmprotate = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);
                        imageArrow.setImageBitmap(bmprotate);
                        createDrawableFromView(MapsV2.this, view);
                    }
                }

                tvTitulo.setText(nombreMarcador);

                if (listaMonitorizacion.get(i).getDesvioHorario().equals("Sin datos")) {
                    tvSubTitulo.setVisibility(View.GONE);
                    tvSubTituloSecundario.setVisibility(View.GONE);
                } else {
                    tvSubTitulo.setText(listaMonitorizacion.get(i).getDesvioHorario());
                    tvSubTituloSecundario.setText(listaMonitorizacion.get(i).getIdVehiculo());
                }


                view.setBackgroundColor(Color.TRANSPARENT);
                iconFactory.setContentView(view);
                iconFactory.setContentRotation(360);
                Bitmap iconBitmap = iconFactory.makeIcon();


                String lat = listaMonitorizacion.get(i).getLat().toString().replace(",", ".");
                String lon = listaMonitorizacion.get(i).getLon().toString().replace(",", ".");

                try {

                    marker = MAP.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))).icon(BitmapDescriptorFactory.fromBitmap(iconBitmap)));
                    listaMonitorizacion.get(i).setIdmarker(marker.getId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

        }


        polybanderas.clear();
        if (misBanderasSeleccionadas != null && misBanderasSeleccionadas.size() > 0) {
            for (BanderasDB b : misBanderasSeleccionadas) {
                Log.i("JESISI", "BANcolor " + b.getColorBandera());
                colorBandera = Color.parseColor(b.getColorBandera());
                polybandera = new PolylineOptions().geodesic(true)
                        .color(colorBandera).width(7);
                misRecorridos.clear();
                misRecorridos = bdManagerORM.recuperarRecorridosPorBandera(b.getCodigoBandera());
                if (misRecorridos != null && misRecorridos.size() > 0) {

                    for (RecorridosDB rec : misRecorridos) {
                        try {
                            LatLng latLng = new LatLng(Double.parseDouble(rec.getLatitudRecorrido()), (Double.parseDouble(rec.getLongitudRecorrido())));
                            polybandera.add(latLng);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    MAP.addPolyline(polybandera);
                }
            }
        }

        // misRecorridos holds only the last flag's points after the loop. If the last flag had
        // none, the camera stays put even when earlier flags drew routes.
        if (misRecorridos != null && misRecorridos.size() > 0) {
            try {  // mueve la camara al primer punto del ultimo recorrido dibujado
                LatLng latLng = new LatLng(Double.parseDouble(misRecorridos.get(0).getLatitudRecorrido()), (Double.parseDouble(misRecorridos.get(0).getLongitudRecorrido())));
                MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Releases the screen locked in onPreExecute, then closes this task's own progress dialog.
        Pantalla.liberarPantalla(MapsV2.this);

        if(dialog!=null && dialog.isShowing() ){
            try {
                dialog.dismiss();
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                dialog = null;
            }
        }

        super.onPostExecute(aVoid);
    }
}
}
