/*
 * Shows a map of a company's vehicles using a single read of the Firebase subtree
 * "EstadosActuales/<company code>". onCreate checks GPS and location permission, then sigueCreate
 * loads the map fragment, and onMapReady positions the camera, wires the buttons and calls
 * consultarEstadosActuales. That method shows a blocking progress dialog, starts the Firebase read
 * and starts a watchdog task that polls the volatile flag datosFbRecuperados for about 15 seconds.
 * Each received frame becomes a MonitorizacionGrilla in the static listaMonitorizacion, which is
 * then saved through ManagerORM and drawn by cargarMarkers. Tapping a marker stores its id in the
 * static idApretado, and the InfoMonitorizacion dialog uses that id to find the entry to show.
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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnMapReadyCallback so that sigueCreate can pass this activity to getMapAsync; all
 * setup that needs the map waits until onMapReady.
 */
@SuppressLint("NewApi")
public class MapaSeguimiento extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady assigns it; ubicarCamara, MoverCamaraPorBusqueda and cargarMarkers use
     * it without a null check, so they rely on onMapReady having run.
     */
    private GoogleMap MAP;
    private Context context;
    /**
     * Set when the location settings screen is opened, so that the settings screen opens at most
     * once for each instance across onCreate and onResume.
     */
    private boolean ajustesGpsAbiertos = false;
    private MapFragment map;
    private double latbuscar;
    private double longbuscar;
    private Marker marker;


    /**
     * Static so that the static nested InfoMonitorizacion, which has no reference to this
     * activity, can read it; consultarEstadosActuales clears it before each read, and
     * cargarMarkers writes marker ids into its entries.
     */
    public static List<MonitorizacionGrilla> listaMonitorizacion = new ArrayList<>();
    private ProgressDialog dialog = null;
    /**
     * Root reference of the default Firebase database, created once when the class loads and
     * shared by every instance.
     */
    private static DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
    private List<RecorridosDB> misRecorridos = new ArrayList<>();
    public static List<BanderasDB> misBanderasSeleccionadas = new ArrayList<>();
    private TextView tvSubTituloSecundario;
    private PolylineOptions polybandera;
    private List<PolylineOptions> polybanderas = new ArrayList<>();

    private int colorBandera = Color.RED;
    /**
     * Request code for the BusquedaEnMapa screen; onActivityResult only handles results that carry
     * this code.
     */
    private static final int CHILD_REQUEST = 0;
    /**
     * Static, but reassigned in each onCreate; consultarEstadosActuales reads the company code and
     * the vehicle–person assignments from it.
     */
    private static SharedPreference instShared;
    private SqliteHelper instBD;
    private ImageView fotosiconos,imageArrow;
    private EditText mapSearchBox;
    private ManagerORM bdManagerORM;

    /**
     * Chosen in onMapReady: 15 when a last known fix exists, 100 when neither provider has one.
     */
    private int miZoom;
    private FloatingActionButton actualizarMapa,buscarEnMapa;
    /**
     * Written by the marker click listener just before InfoMonitorizacion is shown, and matched
     * there against each entry's stored marker id.
     */
    private static String idApretado;

    /**
     * Does setup that does not depend on the map, then continues to sigueCreate right away or
     * after the permission callback; the map and data only load on that second path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa_seguimiento);
        context = getApplicationContext();
        //GPS
        if(!ManagerGPS.isGPSEnable(context)) {
            ajustesGpsAbiertos = true;
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        //Seteo el color en la StatusBar desde API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //Color al StatusBar
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
        }

        instShared=new SharedPreference(getApplicationContext());
        // init has to run before getInstance so that the singleton exists when it is fetched.
        ManagerORM.init(this);
        bdManagerORM=ManagerORM.getInstance();
        instBD = new SqliteHelper(this, SqliteHelper.DB_PATH_TARJETAS);

        actualizarMapa = (FloatingActionButton) findViewById(R.id.seguimiento_actualizarMapa);
        buscarEnMapa = (FloatingActionButton) findViewById(R.id.seguimiento_buscarEnMapa);

        // Runtime permissions apply from API 23; the request goes out only when both fine and
        // coarse are missing, so having either one lets creation continue here.
        if (Build.VERSION.SDK_INT > 22){
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED   ) {
                // Request code PERMISO_UBICACION is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,Util.INICIO_UBICACION,Util.PERMISO_UBICACION);
            }else {
                sigueCreate();
            }
        }else{
            sigueCreate();
        }
    }

    /**
     * Looks up the map fragment declared in the layout and asks for the map asynchronously;
     * onMapReady receives it on the main thread.
     */
    private void sigueCreate() {

        context = this.getApplicationContext();
        SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_seguimiento);
        map.getMapAsync(this);

    }

    /**
     * Configures the map, sets the camera from the most recent last known fix, wires the refresh
     * and search buttons, and finally starts the first data load.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        MAP = googleMap;

        // The my-location layer needs fine permission; with only coarse granted, the map works but
        // does not show the user's dot.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            MAP.setMyLocationEnabled(true);
        }
        MAP.getUiSettings().setRotateGesturesEnabled(true);
        MAP.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        MAP.getUiSettings().setZoomControlsEnabled(false);

        // Returning true consumes the tap, so the map skips its default behavior of centering on
        // the marker and opening an info window, and only the custom dialog appears.
        MAP.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                idApretado=marker.getId();
                FragmentManager manager = getSupportFragmentManager();
                InfoMonitorizacion myDiag = new InfoMonitorizacion();
                myDiag.show(manager, "tagAlerta");
                return true;


            }
        });


        //UBICAR LA CÁMARA
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either call can return null when that provider has no cached fix; the branches below
        // cover all four null combinations.
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        double latitud = 0;
        double longitud = 0;

        miZoom = 15;

        // When both fixes exist, the one with the larger getTime wins. For example, GPS at 1000 ms
        // and network at 2000 ms gives the network fix, and equal times also fall to network
        // because the comparison is strict.
        if (locationGPS != null && locationNetwork != null){
            if (locationGPS.getTime() > locationNetwork.getTime()){
                //Utilizar GPS
                latitud = locationGPS.getLatitude();
                longitud = locationGPS.getLongitude();
            }else{
                //Utilizar RED Celular
                latitud = locationNetwork.getLatitude();
                longitud = locationNetwork.getLongitude();
            }
        }else{
            if (locationGPS != null && locationNetwork == null){
                //Utilizar GPS
                latitud = locationGPS.getLatitude();
                longitud = locationGPS.getLongitude();
            }else{
                if (locationNetwork != null && locationGPS == null){
                    //Utilizar RED Celular
                    latitud = locationNetwork.getLatitude();
                    longitud = locationNetwork.getLongitude();
                }else{
                    // With no fix at all, the camera stays at latitude 0, longitude 0 and uses the
                    // 100 zoom value.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.habilitar_ubicacion), Toast.LENGTH_SHORT).show();
                    miZoom = 100;
                }
            }
        }

        ubicarCamara(latitud, longitud, miZoom);

        // Clears the markers now so that stale ones vanish while the new read is pending;
        // cargarMarkers clears the map again before drawing.
        actualizarMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MAP.clear();
                consultarEstadosActuales();
            }
        });

        buscarEnMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra tells the search screen which map started it; the chosen coordinates
                // return through onActivityResult under CHILD_REQUEST.
                Intent intent = new Intent(MapaSeguimiento.this, BusquedaEnMapa.class);
                intent.putExtra("mapaorigen","mapaSeguimiento");
                startActivityForResult(intent, CHILD_REQUEST);
            }
        });

        consultarEstadosActuales();
    }

    /**
     * Handles only the location request code, which needs both fine and coarse to be granted.
     * Denial stops the UDP service if it is running and closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode){

            case Util.PERMISO_UBICACION:

                // Both permissions are pre-filled as denied, so a permission missing from the
                // result, as from an interrupted request, fails the check.
                Map<String, Integer> permissionsResult = new HashMap<>();
                permissionsResult.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
                permissionsResult.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);

                for (int i = 0; i < permissions.length; i++) {
                    permissionsResult.put(permissions[i], grantResults[i]);
                }

                // For example, fine denied and coarse granted fails the check and ends the
                // activity, even though onCreate would have continued with only one of the two.
                if (permissionsResult.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && permissionsResult.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED  ){

                    sigueCreate();

                }else {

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
     * Loads a drawable by resource id, with the activity's theme on API 21 and later and through
     * ContextCompat before that.
     */
    private Drawable getColorRecorrido(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(id, context.getTheme());
        } else {
            return ContextCompat.getDrawable(context, id);
        }

    }

    /**
     * Acts only on a non-null result from the search screen returning RESULT_OK. It reads "Lat"
     * and "Lon", defaulting to 0, and moves the camera there. If location permission is missing,
     * it requests it instead and drops the search result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null){
            switch (requestCode) {
                case CHILD_REQUEST:
                    if (resultCode == Activity.RESULT_OK) {
                        if (Build.VERSION.SDK_INT > 22){
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED   ) {
                                ActivityCompat.requestPermissions(this,Util.INICIO_UBICACION,Util.PERMISO_UBICACION);
                            }else {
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
                    break;
            }
        }
    }

    /**
     * Centers on a searched point. The second animateCamera call starts a new animation that
     * cancels the first one, so the final camera uses the tilted position at zoom 50.
     */
    private void MoverCamaraPorBusqueda(double pLatitud, double pLongitud){

           MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pLatitud, pLongitud), 50));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(pLatitud, pLongitud))
                    .zoom(50)
                    .bearing(0)
                    .tilt(90)
                    .build();

           MAP.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * super finishes this activity, and MainActivity is then started with a zoom transition; the
     * error dialogs and the no-data path also call this to leave the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
    }

    /**
     * Same two-step animation as MoverCamaraPorBusqueda but with a caller-supplied zoom; any
     * exception is printed and the camera stays where it was.
     */
    private void ubicarCamara(double pLatitud, double pLongitud, int pZoom) {

        try {

            MAP.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pLatitud, pLongitud), pZoom));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(pLatitud, pLongitud))
                    .zoom(pZoom)
                    .bearing(0)
                    .tilt(90)
                    .build();

            MAP.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a circle centered on the geofence's string coordinates with its radius in meters,
     * filled with translucent red (ARGB alpha 0x40) and no visible stroke. Non-numeric coordinates
     * throw NumberFormatException to the caller.
     */
    public static CircleOptions DibujarGeofence(GeofenceC pGeofence){

        CircleOptions shape = new CircleOptions();
        shape.center(new LatLng(Double.parseDouble(pGeofence.getLatitud()), Double.parseDouble(pGeofence.getLongitud())));
        shape.radius(pGeofence.getRadio());
        shape.fillColor(0x40ff0000);
        shape.strokeColor(Color.TRANSPARENT);
        shape.strokeWidth(2);

        return shape;
    }

    /**
     * Measures and lays out the view at full screen size and draws it onto a fresh bitmap; the
     * bitmap is not kept, so the lasting effect is the view's measured layout. The context must be
     * an Activity because of the cast.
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
     * Expects at least six hex digits with no '#', such as "FF8000", which gives rgb(255, 128, 0).
     * A shorter string throws StringIndexOutOfBoundsException, and non-hex digits throw
     * NumberFormatException.
     */
    public int parseColor(String colorString){
        String red = colorString.substring(0, 2);
        String green = colorString.substring(2, 4);
        String blue = colorString.substring(4, 6);
        return Color.rgb(Integer.parseInt(red, 16) ,Integer.parseInt(green, 16), Integer.parseInt(blue, 16));
    }

    /**
     * Stops ServicioTramasUDP only when isMyServiceRunning finds it, so calling this with the
     * service already stopped does nothing.
     */
    public void detenerComunicacionUdp(){
        if (isMyServiceRunning(ServicioTramasUDP.class)) {
            Intent intent = new Intent(this, ServicioTramasUDP.class);
            stopService(intent);
        }
    }

    /**
     * Scans every running service for one whose component class name equals the given class's
     * fully qualified name.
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
     * Set by both Firebase callbacks and polled by the watchdog task. consultarEstadosActuales sets
     * it back to false before each read.
     */
    private volatile boolean datosFbRecuperados = false;

    /**
     * onCreate sets the flag when it opens settings, so the onResume that follows creation does
     * not open the settings screen a second time.
     */
    @Override
    protected void onResume() {

        // Opens the settings screen only if this screen has not opened it yet.
        if(!ajustesGpsAbiertos && !ManagerGPS.isGPSEnable(context)) {
            ajustesGpsAbiertos = true;
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

        super.onResume();
    }

    /**
     * Starts one refresh cycle. It shows a non-cancelable progress dialog, resets the state,
     * registers a single Firebase read and starts the watchdog. The dialog closes through
     * cargarMarkers, through an error path in the callbacks, or through the watchdog timeout.
     */
    private void consultarEstadosActuales(){

        //Creación del loading hasta que finalice la peticion de datos
        dialog = new ProgressDialog(this);
        dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage("Cargando...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        // Paired with Pantalla.liberarPantalla at the end of cargarMarkers.
        Pantalla.fijarPantalla(this);

        // Reset before the read so that a true value left from an earlier cycle cannot end the new
        // watchdog at once.
        datosFbRecuperados = false;

        // Cleared first so that entries and marker ids from the previous cycle cannot be matched
        // by the info dialog.
        listaMonitorizacion.clear();

        String t_CodigoEmpresa = Manager.recuperarCodigoEmpresa(instShared);

        // A single-value listener fires once and then detaches, so the map never updates on its
        // own; the refresh button starts a new read.
        mDatabase.child("EstadosActuales").child(t_CodigoEmpresa)
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // Set before any parsing so that the watchdog stops even if
                                // parsing later throws.
                                datosFbRecuperados = true;

                                if(dataSnapshot.exists()){

                                    // Assignment format is "uo;persona" pairs joined by '|', and
                                    // "0" means none. For example, "12;7|15;9" gives db_uo [12,
                                    // 15] and db_persona [7, 9]. Every segment needs a ';', or
                                    // parVehiculoPersona[1] throws.
                                    String vehiculoAsociadoPorPersona = instShared.recuperarVehiculoAsociadoPorPersona();
                                    // With "0", no filtering happens and every child under the
                                    // company becomes an entry.
                                    boolean tieneAsigUoPersona = !(vehiculoAsociadoPorPersona.equals("0"));
                                    List<String> db_uo = new ArrayList<>();
                                    List<String> db_persona = new ArrayList<>();

                                    if(tieneAsigUoPersona){
                                        String[] separado = vehiculoAsociadoPorPersona.split("\\|");

                                        for(String asignacion:separado){
                                            String[] parVehiculoPersona = asignacion.split(";");
                                            db_uo.add(parVehiculoPersona[0]);
                                            db_persona.add(parVehiculoPersona[1]);
                                        }
                                    }

                                    // Becomes true when an assigned vehicle's frame names a
                                    // different vehicle code than its paired person; it stops the
                                    // scan, and nothing from this read is stored or drawn.
                                    boolean inconsistente = false;

                                    for (final DataSnapshot data : dataSnapshot.getChildren()) {

                                        String key = data.getKey();

                                        // With assignments, only children whose key appears in
                                        // db_uo are kept. For example, with db_uo [12, 15] and key
                                        // "15", i is 1, and the frame's EA_CODIGO_VEHICULO field
                                        // must equal db_persona's "9".
                                        if(tieneAsigUoPersona) {

                                            for (int i = 0; i < db_uo.size(); i++) {

                                                if(key.equals(db_uo.get(i))) {
                                                    // Each frame is a ';'-separated string and needs at
                                                    // least 41 fields, because index 40 is read. Fields
                                                    // 36 and 38 must parse as integers. The split keeps
                                                    // trailing empty fields, so a frame that ends in
                                                    // empty values keeps its full length.
                                                    String tramaGPS = data.getValue(String.class);
                                                    String[] separado = tramaGPS.split(";", -1);
                                                    if(!separado[Util.EA_CODIGO_VEHICULO].equals(db_persona.get(i))){
                                                        inconsistente = true;
                                                        break;
                                                    }

                                                    // The two Integer.parseInt calls throw on
                                                    // non-integer text, which aborts the whole callback
                                                    // after the flag is set. The Firebase child key is
                                                    // passed last, so each entry keeps its vehicle key.
                                                    MonitorizacionGrilla monitorizacion=new MonitorizacionGrilla(separado[Util.EA_IDENTIFICADOR_VEHICULO],separado[Util.EA_IDENTIFICADOR_CHOFER],separado[Util.EA_ABREVIATURA_LINEA],separado[Util.EA_ABREVIATURA_BANDERA],separado[Util.EA_ABREVIATURA_HORARIO],
                                                            separado[Util.EA_ABREVIATURA_SERVICIO],separado[Util.EA_VELOCIDAD],separado[Util.EA_FECHA_HORA_GPS],separado[Util.EA_DESVIO_HORARIO],separado[Util.EA_DESCRIPCION_ESTADO_VEHICULO],separado[Util.EA_ABREVIATURA_PUNTO_DE_PASO_DESDE_PROGRAMADO],separado[Util.EA_ABREVIATURA_PUNTO_DE_PASO_HASTA_PROGRAMADO],separado[Util.EA_LATITUD],separado[Util.EA_LONGITUD],
                                                            "",Integer.parseInt(separado[Util.EA_SENTIDO]),Integer.parseInt(separado[Util.EA_CODIGO_TIPO_EQUIPO]),separado[Util.EA_DESCRIPCION_TIPO_VEHICULO],separado[Util.EA_CODIGO_ESTADO_VEHICULO],separado[Util.EA_CODIGO_BANDERA],
                                                            separado[Util.EA_ABREVIATURA_BANDERA],separado[Util.EA_COLOR_ESTADO_VEHICULO],separado[Util.EA_COLOR_BANDERA],key);

                                                    listaMonitorizacion.add(monitorizacion);
                                                    // Stops at the first matching assignment, so a key
                                                    // listed twice in db_uo is only checked against its
                                                    // first pairing.
                                                    break;
                                                }
                                            }
                                            // Carries the inner break outward so that no further
                                            // children are read once a mismatch is found.
                                            if(inconsistente)
                                                break;

                                        }else{

                                            // Without assignments, every child frame is parsed the
                                            // same way with no consistency check.
                                            String tramaGPS = data.getValue(String.class);
                                            String[] separado = tramaGPS.split(";", -1);

                                            MonitorizacionGrilla monitorizacion=new MonitorizacionGrilla(separado[Util.EA_IDENTIFICADOR_VEHICULO],separado[Util.EA_IDENTIFICADOR_CHOFER],separado[Util.EA_ABREVIATURA_LINEA],separado[Util.EA_ABREVIATURA_BANDERA],separado[Util.EA_ABREVIATURA_HORARIO],
                                                    separado[Util.EA_ABREVIATURA_SERVICIO],separado[Util.EA_VELOCIDAD],separado[Util.EA_FECHA_HORA_GPS],separado[Util.EA_DESVIO_HORARIO],separado[Util.EA_DESCRIPCION_ESTADO_VEHICULO],separado[Util.EA_ABREVIATURA_PUNTO_DE_PASO_DESDE_PROGRAMADO],separado[Util.EA_ABREVIATURA_PUNTO_DE_PASO_HASTA_PROGRAMADO],separado[Util.EA_LATITUD],separado[Util.EA_LONGITUD],
                                                    "",Integer.parseInt(separado[Util.EA_SENTIDO]),Integer.parseInt(separado[Util.EA_CODIGO_TIPO_EQUIPO]),separado[Util.EA_DESCRIPCION_TIPO_VEHICULO],separado[Util.EA_CODIGO_ESTADO_VEHICULO],separado[Util.EA_CODIGO_BANDERA],
                                                    separado[Util.EA_ABREVIATURA_BANDERA],separado[Util.EA_COLOR_ESTADO_VEHICULO],separado[Util.EA_COLOR_BANDERA],key);

                                            listaMonitorizacion.add(monitorizacion);
                                        }
                                    }

                                    // On a mismatch, the progress dialog closes and a
                                    // non-cancelable alert sends the user back through
                                    // onBackPressed.
                                    if (inconsistente) {
                                        dialog.dismiss();
                                        // Writes the last sync time as 7 days before now.
                                        SharedPreference.insertarFechaHoraUltimaSincronizacion(System.currentTimeMillis() - Util.DIFERENCIA_FECHA_HORA_UNA_SEMANA);

                                        // This local builder shadows the progress dialog field of
                                        // the same name, which was already dismissed above.
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(MapaSeguimiento.this);
                                        dialog.setTitle(getResources().getString(R.string.dialogo_tittle_atencion));
                                        dialog.setMessage(getResources().getString(R.string.message_debe_sincronizar_por_inconsistencia));

                                        dialog.setPositiveButton(getResources().getString(R.string.dialogo_btn_aceptar), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                onBackPressed();
                                            }
                                        });

                                        dialog.setCancelable(false);
                                        dialog.create();
                                        dialog.show();
                                    }else {

                                        // Replaces the stored snapshot by deleting the previously
                                        // stored states, then inserting each new entry in list
                                        // order, before drawing.
                                        bdManagerORM.eliminarEstadoActual(bdManagerORM.recuperarEstadoActual());

                                        for (MonitorizacionGrilla monitorizacion : listaMonitorizacion) {
                                            bdManagerORM.agregarEstadoActual(monitorizacion);
                                        }

                                        //Pintar mapa
                                        cargarMarkers();
                                    }
                                }else{
                                    // When the company subtree does not exist, the progress dialog
                                    // closes and the screen exits to MainActivity.
                                    dialog.dismiss();
                                    Toast.makeText(context,getResources().getString(R.string.validar_mensajeSinDatos),Toast.LENGTH_LONG).show();
                                    onBackPressed();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                datosFbRecuperados = true;
                                dialog.dismiss();
                                Toast.makeText(context,getResources().getString(R.string.validar_mensajeError),Toast.LENGTH_LONG).show();
                            }
                        });

        // Started after the listener is registered; its background work runs off the main thread,
        // while onPostExecute runs on the UI thread and can touch dialogs.
        VerificarDatosFirebaseRecuperados thread = new VerificarDatosFirebaseRecuperados();
        thread.execute();
    }

    /**
     * Timeout guard for the Firebase read: it polls datosFbRecuperados every 100 ms, up to 150
     * times, for a total of about 15 seconds.
     */
    private class VerificarDatosFirebaseRecuperados extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            int vIntentos = 0;

            // For example, a callback that arrives after 3.2 s ends the loop after about 32
            // sleeps. An interrupted sleep still counts as one attempt.
            while (vIntentos < 150) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (datosFbRecuperados)
                    break;
                else
                    vIntentos++;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {

            // A flag that is still false means neither callback ran within the window. The
            // listener stays registered, so a late onDataChange can still run after this alert
            // appears.
            if (!datosFbRecuperados){
                dialog.dismiss();

                AlertDialog.Builder dialog = new AlertDialog.Builder(MapaSeguimiento.this);
                dialog.setTitle(getResources().getString(R.string.dialogo_tittle_error));
                dialog.setMessage(getResources().getString(R.string.message_verifique_internet_e_intente));

                dialog.setPositiveButton(getResources().getString(R.string.dialogo_btn_aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                });

                dialog.setCancelable(false);
                dialog.create();
                dialog.show();
            }
            super.onPostExecute(param);
        }
    }

    /**
     * Clears the map and draws one marker per entry, then writes each marker's id back into its
     * entry for InfoMonitorizacion. It ends by calling Pantalla.liberarPantalla and dismissing the
     * progress dialog.
     */
    private void cargarMarkers(){

        MAP.clear();

        if (listaMonitorizacion != null && listaMonitorizacion.size() > 0){

            // A first entry whose vehicle id is "-1" suppresses every marker, although the list is
            // not empty.
            if (!listaMonitorizacion.get(0).getIdVehiculo().equals("-1")){

                for (int contador = 0; contador < listaMonitorizacion.size(); contador++){


                    //Pintar icono

                    IconGenerator iconFactory = new IconGenerator(getApplicationContext());
                    iconFactory.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
                    View view= LayoutInflater.from(this).inflate(R.layout.icon_map, null);

                    fotosiconos = (ImageView) view.findViewById(R.id.fotosiconos);
                    imageArrow = (ImageView) view.findViewById(R.id.icon_map_arrow);
                    tvSubTituloSecundario = (TextView) view.findViewById(R.id.subtitulo_secundario);


                    fotosiconos.setImageResource(R.drawable.marker_000000);
                    // The white marker multiplied by the state color takes on that color, so
                    // "#FF0000" yields a red marker. Text that Color.parseColor rejects falls back
                    // to the black marker.
                    String colorEstado = listaMonitorizacion.get(contador).getColorEstado().toString();

                    try{
                        fotosiconos.setImageResource(R.drawable.marker_ffffff);
                        fotosiconos.setColorFilter(Color.parseColor(colorEstado), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }catch(Exception e){
                        fotosiconos.setImageResource(R.drawable.marker_000000);
                        e.printStackTrace();
                    }

                    // Equipment type 2 gets the person icon, and its speed and heading are
                    // ignored.
                    if (listaMonitorizacion.get(contador).getCodigoTipoEquipo() == 2){
                        imageArrow.setImageResource(R.drawable.persona_icono);
                    }else{

                        // Only whole numbers parse; text such as "12.5" or "Sin datos" throws and
                        // leaves the speed at 0, which is treated as stopped.
                        int velocidadActual = 0;
                        try{
                            velocidadActual = Integer.parseInt(listaMonitorizacion.get(contador).getVelociadad());
                        }catch(Exception e){
                            // velocidad no numerica: se toma como detenido
                        }

                        // Below 5, the unrotated "remove" bitmap marks a stopped vehicle;
                        // otherwise the arrow is rotated by getCurso degrees, clockwise on screen.
                        // For example, speed 30 with course 90 draws the arrow turned a quarter
                        // turn.
                        if (velocidadActual < 5) {
                            Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove_white_18dp);
                            Matrix matrix = new Matrix();
                            matrix.postRotate(0);
                            Bitmap rotatedBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
                            imageArrow.setImageBitmap(rotatedBitmap);
                            createDrawableFromView(this, view);
                        } else {
                            Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flecha);
                            Matrix matrix = new Matrix();
                            matrix.postRotate(listaMonitorizacion.get(contador).getCurso());
                            Bitmap rotatedBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
                            imageArrow.setImageBitmap(rotatedBitmap);
                            createDrawableFromView(this, view);
                        }

                    }

                    // Hides the subtitle when the schedule deviation is "Sin datos"; otherwise the
                    // subtitle shows the vehicle id.
                    if (listaMonitorizacion.get(contador).getDesvioHorario().equals("Sin datos")){
                        tvSubTituloSecundario.setVisibility(View.GONE);
                    }else{
                        tvSubTituloSecundario.setText(listaMonitorizacion.get(contador).getIdVehiculo());
                    }

                    view.setBackgroundColor(Color.TRANSPARENT);
                    iconFactory.setContentView(view);
                    iconFactory.setContentRotation(360);

                    Bitmap icon = iconFactory.makeIcon();


                    // Turns a decimal comma into a dot so that Double.parseDouble accepts it; for
                    // example, "-34,6" becomes -34.6.
                    String mLatitud=listaMonitorizacion.get(contador).getLat().toString().replace(",", ".");
                    String mLongitud=listaMonitorizacion.get(contador).getLon().toString().replace(",", ".");

                    // Unparseable coordinates are caught and skip the marker; that entry keeps no
                    // marker id, so no tap can open its details.
                    try {
                        marker = MAP.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(mLatitud), Double.parseDouble(mLongitud)))
                                .icon(BitmapDescriptorFactory.fromBitmap(icon)));
                        // This id is the link that lets InfoMonitorizacion match a tapped marker
                        // back to its entry.
                        listaMonitorizacion.get(contador).setIdmarker(marker.getId());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Pantalla.liberarPantalla(this);
        if (dialog!=null)
            dialog.dismiss();
    }

    /**
     * Dialog for the tapped marker. It reads the static listaMonitorizacion and idApretado, fills
     * the layout from the matching entry, and hides each value and its title when the value is
     * "Sin datos".
     */
    public static class InfoMonitorizacion extends DialogFragment {

        TextView nombre,persona,vehiculo,linea,Horario,Servicio,Velociadad,FechaHoraGPS,DesvioHorario,Estado,Desde,Hasta,Latitud,Longitud, cambia, bandera;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View v = getActivity().getLayoutInflater().inflate(R.layout.monitorizacion, null);

            nombre=(TextView) v.findViewById(R.id.Nombre);
            persona=(TextView) v.findViewById(R.id.Persona);
            vehiculo=(TextView) v.findViewById(R.id.Vehiculo);
            linea=(TextView) v.findViewById(R.id.Linea);
            bandera = (TextView) v.findViewById(R.id.descripcionBandera);
            Horario=(TextView) v.findViewById(R.id.Horario);
            Servicio=(TextView) v.findViewById(R.id.Servicio);
            Velociadad=(TextView) v.findViewById(R.id.Velociadad);
            FechaHoraGPS=(TextView) v.findViewById(R.id.FechaHoraGPS);
            DesvioHorario=(TextView) v.findViewById(R.id.DesvioHorario);
            Estado=(TextView) v.findViewById(R.id.Estado);
            Desde=(TextView) v.findViewById(R.id.Desde);
            Hasta=(TextView) v.findViewById(R.id.Hasta);
            Latitud=(TextView) v.findViewById(R.id.Latitud);
            Longitud=(TextView) v.findViewById(R.id.Longitud);

            TextView tvtituloPersona=(TextView) v.findViewById(R.id.tvpersona);
            TextView tvtituloVehiculo=(TextView) v.findViewById(R.id.tvvehiculo);
            TextView tvtituloLinea=(TextView) v.findViewById(R.id.tvlinea);
            TextView tvDescripcionBandera=(TextView) v.findViewById(R.id.tvbanderas);
            TextView tvtituloHorario=(TextView) v.findViewById(R.id.tvhorario);
            TextView tvtituloServicio=(TextView) v.findViewById(R.id.tvservicio);
            TextView tvtituloVelocidad=(TextView) v.findViewById(R.id.tvvelocidad);
            TextView tvtituloFechaHoraGPS=(TextView) v.findViewById(R.id.tvfechahoragps);
            TextView tvtituloDesvioHorario=(TextView) v.findViewById(R.id.tvdesviohora);
            TextView tvtituloDesde=(TextView) v.findViewById(R.id.tvdesde);
            TextView tvtituloHasta=(TextView) v.findViewById(R.id.tvhasta);
            TextView tvtituloLatitud=(TextView) v.findViewById(R.id.tvlatitud);
            TextView tvtituloLongitud=(TextView) v.findViewById(R.id.tvlongitud);
            TextView tyEstado=(TextView) v.findViewById(R.id.tvestado);

            // Scans every entry; any entry whose stored marker id equals idApretado fills the
            // views, and if nothing matches, the layout shows with its default text.
            for(MonitorizacionGrilla unaEnLista :listaMonitorizacion) {
                String unmarkerDeLaLista = unaEnLista.getIdmarker();

                if (idApretado.equals(unmarkerDeLaLista)) {

                    // With no vehicle id, the heading shows the person instead and the vehicle row
                    // is hidden.
                    if(unaEnLista.getIdVehiculo().equals("Sin datos")){
                         nombre.setText(unaEnLista.getIdPersona());
                        tvtituloVehiculo.setVisibility(View.GONE);
                        vehiculo.setVisibility(View.GONE);
                    }else {
                        nombre.setText(unaEnLista.getIdVehiculo());
                        vehiculo.setText(unaEnLista.getIdVehiculo());
                    }if (unaEnLista.getIdPersona().equals("Sin datos")){
                        persona.setVisibility(View.GONE);
                        tvtituloPersona.setVisibility(View.GONE);
                    }else
                        persona.setText(unaEnLista.getIdPersona());
                    if(unaEnLista.getDescripcionLinea().equals("Sin datos")) {
                        linea.setVisibility(View.GONE);
                        tvtituloLinea.setVisibility(View.GONE);
                    }else
                        linea.setText(unaEnLista.getDescripcionLinea());

                    if(unaEnLista.getBandera().equals("Sin datos")) {
                        bandera.setVisibility(View.GONE);
                        tvDescripcionBandera.setVisibility(View.GONE);
                    }else
                        bandera.setText(unaEnLista.getBandera());
                    if(unaEnLista.getHorario().equals("Sin datos")) {
                        Horario.setVisibility(View.GONE);
                        tvtituloHorario.setVisibility(View.GONE);
                    }else
                        Horario.setText(unaEnLista.getHorario());
                    if(unaEnLista.getServicio().equals("Sin datos")) {
                        Servicio.setVisibility(View.GONE);
                        tvtituloServicio.setVisibility(View.GONE);
                    }else
                        Servicio.setText(unaEnLista.getServicio());
                    if(unaEnLista.getVelociadad().equals("Sin datos")) {
                        Velociadad.setVisibility(View.GONE);
                        tvtituloVelocidad.setVisibility(View.GONE);
                    }else
                        Velociadad.setText(unaEnLista.getVelociadad());
                    if(unaEnLista.getFechaHoraGPS().equals("Sin datos")) {
                        FechaHoraGPS.setVisibility(View.GONE);
                        tvtituloFechaHoraGPS.setVisibility(View.GONE);
                    }else
                        FechaHoraGPS.setText(Util.convertirhora(unaEnLista.getFechaHoraGPS()));
                    if(unaEnLista.getDesvioHorario().equals("Sin datos")) {
                        DesvioHorario.setVisibility(View.GONE);
                        tvtituloDesvioHorario.setVisibility(View.GONE);
                    }else
                        DesvioHorario.setText(unaEnLista.getDesvioHorario());
                        // The deeper indentation does not nest these checks under the preceding
                        // else, which covers only the single statement after it, so each check
                        // runs for every matched entry.
                        if(unaEnLista.getEstado().equals("Sin datos")) {
                            Estado.setVisibility(View.GONE);
                            tyEstado.setVisibility(View.GONE);
                        }else
                            Estado.setText(unaEnLista.getEstado());
                        if(unaEnLista.getDesde().equals("Sin datos")) {
                            Desde.setVisibility(View.GONE);
                            tvtituloDesde.setVisibility(View.GONE);
                        }else
                            Desde.setText(unaEnLista.getDesde());
                        if(unaEnLista.getHasta().equals("Sin datos")) {
                            Hasta.setVisibility(View.GONE);
                            tvtituloHasta.setVisibility(View.GONE);
                        }else
                            Hasta.setText(unaEnLista.getHasta());
                    if(unaEnLista.getLat().equals("Sin datos")) {
                        Latitud.setVisibility(View.GONE);
                        tvtituloLatitud.setVisibility(View.GONE);
                    }else
                        Latitud.setText(unaEnLista.getLat().toString());
                        if(unaEnLista.getLon().equals("Sin datos")) {
                            Longitud.setVisibility(View.GONE);
                            tvtituloLongitud.setVisibility(View.GONE);
                        }else
                            Longitud.setText(unaEnLista.getLon().toString());
                    }
            }
            // The view is attached even when no entry matched, so a stale or unknown marker id
            // gives a dialog with no data filled in.
            builder.setView(v);

            return builder.create();

        }

    }
}
