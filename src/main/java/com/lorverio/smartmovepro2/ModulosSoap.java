/*
 * Shows one server-backed list in a single RecyclerView, picked by the "modulo" intent extra:
 * equipment per vehicle, flags per branch ("Banderas por ramal"), the monitoring grid ("Grilla")
 * or upcoming arrivals ("Arribo"). onCreate reads the extra, and sigueCreate then calls
 * initRecyclerView, which starts the matching AsyncTask; each task fetches through ServicioWebSoap
 * on a worker thread and installs an adapter in onPostExecute. The search box forwards its text to
 * the current adapter's filter, and the refresh button, used only by Arribo and Grilla, checks the
 * phone-state permission and the minimum interval between queries before reloading. Arrival data
 * is shared with LineaParada through its static fields identificadorParada, codigoLinea and
 * ListadoProximosArribos. Back navigation returns to LineaParada, to Modulos with the vehicle
 * submenu, or to MainActivity, depending on the mode.
 */
package com.lorverio.smartmovepro2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerBanderaXRamal;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerBanderas;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerEquipo;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerEquipoXVehiculo;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerLinea;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerMapa;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerPersonas;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerProxArribosMain;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerVehiculos;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.clases.BanderasXramal;
import com.lorverio.smartmovepro2.clases.Equipo;
import com.lorverio.smartmovepro2.clases.Pantalla;
import com.lorverio.smartmovepro2.clases.Personas;
import com.lorverio.smartmovepro2.clases.ProximoArribo;
import com.lorverio.smartmovepro2.clases.Simple;
import com.lorverio.smartmovepro2.clases.Simple2;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.clases.Vehiculos;
import com.lorverio.smartmovepro2.servicios.EstadoTelefono;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ModulosSoap extends AppCompatActivity {
    private Toolbar mToolbar;
    private ImageButton mFabButton;
    RecyclerView recyclerView;
    private Context contextActivity;
    ImageButton actualizar;
    /**
     * Static so the background tasks can reach it as ModulosSoap.this.instShared; it is replaced
     * on every onCreate and supplies the stored company and entity codes.
     */
    static SharedPreference instShared;
    String moduloDesde;
    private Context context;
    List<Simple2> listaSimple = null;
    List<Vehiculos> listaVehiculos = null;
    List<Simple> listaEquipoXvehiculo = null;
    List<Equipo> listaEquipo = null;
    List<LineasDB> listaLineas = null;
    List<BanderasDB> listaBanderas = null;
    List<BanderasXramal> listaBanderasxramal = null;
    List<Personas> listaPersonas = null;
    List<MonitorizacionGrilla> listaMonitorizacion= null;
    EditText inputSearch;
    AdapterRecyclerBanderaXRamal recyclerAdapterBanderasXramal;
    AdapterRecyclerVehiculos recyclerAdapter;
    AdapterRecyclerEquipoXVehiculo recyclerAdapterEquipoxvehiculo;
    AdapterRecyclerEquipo recyclerAdapterEquipo;
    AdapterRecyclerLinea recyclerAdapterLineas;
    AdapterRecyclerBanderas recyclerAdapterBanderas;
    AdapterRecyclerPersonas recyclerAdapterpersonas;
    AdapterRecyclerMapa recyclerAdaptergrilla;
    AdapterRecyclerProxArribosMain recyclerAdaptersearcharribo;
    /**
     * Holds the rows shown in Arribo mode; it is cleared and refilled on each arrivals load.
     */
    private List<ProximoArribo> primerosArribosXbandera = new ArrayList<>();
    private int codigoLinea;
    private String identificadorParada = "";
    int modo = 1;
    /**
     * Activity context handed to the adapters alongside the application context held in context.
     */
    Context contextModulo = this;
    private static final int TIEMPO_ENTRE_ACTUALIZACIONES = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modulo);
        // Application context used for toasts, resources and adapter construction, so those calls
        // do not depend on this activity's window.
        this.context = getApplicationContext();
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
        }
        actualizar = (ImageButton) findViewById(R.id.Botonactualizar);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearch.setHint("Buscar...");
        // Must be set before initRecyclerView starts a load task, because every task reads the
        // company and entity codes from it.
        ModulosSoap.instShared = new SharedPreference(getApplicationContext());

        listaSimple = new ArrayList<>();
        listaEquipoXvehiculo = new ArrayList<>();
        listaBanderasxramal= new ArrayList<>();
        listaMonitorizacion= new ArrayList<>();
        // Copies the stop and line chosen in LineaParada; TareaSincronizarCargar sends these two
        // values to the arrivals query.
        identificadorParada = LineaParada.identificadorParada;
        codigoLinea = LineaParada.codigoLinea;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The "modulo" extra selects the whole behaviour of the screen; when the key is absent the
        // empty string makes initRecyclerView load nothing.
        moduloDesde = this.getIntent().getExtras().getString("modulo", "");

        // Only the two modes that can be reloaded show the refresh button; every other mode keeps
        // the layout's visibility for it.
        if(moduloDesde.equals("Arribo") || moduloDesde.equals("Grilla")){
            actualizar.setVisibility(View.VISIBLE);

        }
        initToolbar();
        sigueCreate();
    }

    private void sigueCreate() {
        context = this.getApplicationContext();
        initRecyclerView();
        // Each keystroke filters whichever adapter belongs to the current mode; until a load task
        // has installed it the field is null, and the resulting exception is caught and printed.
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                try {
                    // This mode is matched against a string resource, while the other modes are
                    // matched against literal strings.
                    if (moduloDesde.equals(getResources().getString(R.string.equipos_por_vehiculos))) {
                        recyclerAdapterEquipoxvehiculo.getFilter().filter(cs);
                    }
                    if (moduloDesde.equals("Banderas por ramal")) {
                        recyclerAdapterBanderasXramal.getFilter().filter(cs);
                    }
                        if (moduloDesde.equals("Grilla")) {
                            recyclerAdaptergrilla.getFilter().filter(cs);
                        }
                    if (moduloDesde.equals("Arribo")) {
                        recyclerAdaptersearcharribo.getFilter().filter(cs);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        actualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions apply from API 23; without READ_PHONE_STATE the refresh is
                // abandoned and resumes in onRequestPermissionsResult once the user answers.
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    if (ActivityCompat.checkSelfPermission(ModulosSoap.this,
                            Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ModulosSoap.this,
                                Util.INICIO_TELEFONO, Util.PERMISO_ESTADO_TEL);
                        return;
                    }
                }
                // The refresh runs only when Util reports that the minimum time since the last
                // query has passed; otherwise the user is told to wait.
                if (Util.isPassTiempMinBetweenConsult(context)) {
                    if(moduloDesde.equals("Arribo")) {
                        //Verifica si paso el tiempo de espera
                        long tiempoParaPoderConsultar = Util.tiempoRestanteParaConsultar(context);
                        new TareaSincronizarCargar(tiempoParaPoderConsultar).execute();

                    }else{

                        if(moduloDesde.equals("Grilla")){
                            new Monitoreo().execute();
                        }
                    }

                    // Clearing the search text makes sure the reloaded list is not shown through
                    // the old filter.
                    inputSearch.setText("");
                    inputSearch.setHint("Buscar...");
                }else{
                    Toast.makeText(context,getString(R.string.espere_momento_actualizar),Toast.LENGTH_SHORT).show();
                }

             }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code used by the refresh handler is handled here; any other code goes
        // to the superclass.
        switch (requestCode) {
            // PERMISO_ESTADO_TEL must match the request code used in the refresh click handler.
            case Util.PERMISO_ESTADO_TEL:
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, 0);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for READ_PHONE_STATE
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    //Todos los permisos anduvieron correctamente.

                    if (moduloDesde.equals("Grilla")) {
                        // On grant, the grid repeats the refresh tap, which applies the rate limit.
                        actualizar.performClick();
                    } else {
                        //Verifica si paso el tiempo de espera
                        long tiempoParaPoderConsultar = Util.tiempoRestanteParaConsultar(context);
                        // For any mode other than Grilla the arrivals load starts straight away,
                        // with the task first sleeping through any remaining wait time.
                        new TareaSincronizarCargar(tiempoParaPoderConsultar).execute();
                    }

                } else {
                    // Permission Denied
                    Toast.makeText(this, "Se necesitan todos los permisos.", Toast.LENGTH_SHORT)
                            .show();
                    // On denial the UDP frame service is stopped if it is running, and the screen
                    // closes.
                    detenerComunicacionUdp();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("JES", "moduloDesde " + moduloDesde);
        // The local list shadows the field and is filled only for the vehicle-related modes, which
        // hand it on to Modulos.
        List<Simple2> listaSimple = new ArrayList<>();
        listaSimple.clear();
        // Arribo returns to LineaParada, which also finishes this activity.
        if (moduloDesde.equals("Arribo")) {
            llamarActivityLineaParada();
        } else {
            // The three vehicle modes ("Equipos", the equipos_por_vehiculos text and the vehiculo
            // text) rebuild the three-entry vehicle submenu, each entry with id 1, and reopen
            // Modulos with it.
            if (moduloDesde.equals("Equipos") || moduloDesde.equals(getResources().getString(R.string.equipos_por_vehiculos)) || moduloDesde.equals(getResources().getString(R.string.vehiculo))) {
                listaSimple.add(new Simple2(1, this.context.getResources().getString(R.string.vehiculo)));
                listaSimple.add(new Simple2(1, this.context.getResources().getString(R.string.equipos)));
                listaSimple.add(new Simple2(1, this.context.getResources().getString(R.string.equipos_por_vehiculos)));
                llamarActivityModulos(listaSimple);
            } else {
                // Any other mode returns to the main screen with the zoom-back transition.
                Intent intentPrincipal = new Intent(this, MainActivity.class);
                startActivity(intentPrincipal);
                overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
            }
        }

        // Runs after the next activity has been started, so this screen closes behind it.
        super.onBackPressed();
    }

    private void llamarActivityModulos(List<Simple2> listaModulosVehiculos) {
        try {
            Intent actividadTramaModulos = new Intent(this, Modulos.class);
            // The list travels as a Serializable extra under the key "lista", which Modulos reads
            // back; any failure to start the activity is only printed.
            actividadTramaModulos.putExtra("lista", (Serializable) listaModulosVehiculos);
            startActivity(actividadTramaModulos);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Makes the toolbar's back arrow call onBackPressed, so it follows the same mode-dependent
     * navigation as the system back key.
     */
    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            setSupportActionBar(mToolbar);
            setTitle(getString(R.string.app_name));
            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * The mode string decides which load task starts; an empty mode leaves the list empty, and a
     * mode matching none of the four checks starts nothing.
     */
    public void initRecyclerView() {
        if (moduloDesde.equals("")) {

        } else {
            if (moduloDesde.equals(getResources().getString(R.string.equipos_por_vehiculos))) {
                new EquipoXVehiculos().execute();
            }
            if (moduloDesde.equals("Grilla")) {
                new Monitoreo().execute();
            }
            if (moduloDesde.equals("Banderas por ramal")) {
                new BanderasXrama().execute();
            }
            if(moduloDesde.equals("Arribo")){
                long tiempoParaPoderConsultar = Util.tiempoRestanteParaConsultar(context);
                new TareaSincronizarCargar(tiempoParaPoderConsultar).execute();
            }

        }

    }


    /**
     * Loads equipment-per-vehicle rows: shows a progress dialog, fetches with the stored entity
     * and company codes on the worker thread, then dismisses the dialog and installs a filterable
     * adapter only when the result is non-null and non-empty.
     */
    private class EquipoXVehiculos extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            this.dialog = new ProgressDialog(ModulosSoap.this);
            this.dialog.setTitle(getResources().getString(R.string.app_name));
            this.dialog.setMessage("Cargando..");
            this.dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The field is cleared and then replaced by the list the service returns, so the
            // adapter always gets the service's own list object.
            listaEquipoXvehiculo.clear();
            String empresa = Manager.recuperarCodigoEmpresa(ModulosSoap.this.instShared);
            String entidad = Manager.recuperarCodigoEntidad(ModulosSoap.this.instShared);
            // The entity code is passed first and the company code second.
            listaEquipoXvehiculo = ServicioWebSoap.SWEquipoXVehiculo(entidad, empresa);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // dismiss can throw if the activity's window has already gone, so the failure is
            // printed and the dialog reference is dropped either way.
            if (this.dialog != null && this.dialog.isShowing()) {
                try {
                    this.dialog.dismiss();
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    this.dialog = null;
                }
            }

            // An empty or null result leaves whatever adapter was there before, and no message is
            // shown.
            if (listaEquipoXvehiculo != null && listaEquipoXvehiculo.size() > 0) {

                recyclerAdapterEquipoxvehiculo = new AdapterRecyclerEquipoXVehiculo(listaEquipoXvehiculo, 1, context, contextModulo);
                recyclerView.setAdapter(recyclerAdapterEquipoxvehiculo);
            }

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Loads the monitoring grid in the same dialog, fetch and install pattern, but closes the
     * screen when there is nothing to show.
     */
    private class Monitoreo extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            this.dialog = new ProgressDialog(ModulosSoap.this);
            this.dialog.setTitle(getResources().getString(R.string.app_name));
            this.dialog.setMessage("Cargando..");
            this.dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            listaMonitorizacion.clear();
            String empresa = Manager.recuperarCodigoEmpresa(ModulosSoap.this.instShared);
            String entidad = Manager.recuperarCodigoEntidad(ModulosSoap.this.instShared);
            listaMonitorizacion = ServicioWebSoap.SWrecuperarMarkets(entidad, empresa);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (this.dialog != null && this.dialog.isShowing()) {
                try {
                    this.dialog.dismiss();
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    this.dialog = null;
                }
            }
                // A null list, an empty list, or a first row whose vehicle id is "-1" counts as no
                // data; for example, a reply of one row with id "-1" shows the no-results toast
                // and finishes the activity.
                if(listaMonitorizacion != null && listaMonitorizacion.size() > 0 && !listaMonitorizacion.get(0).getIdVehiculo().equals("-1")){

                    if (listaMonitorizacion != null && listaMonitorizacion.size() > 0) {
                        recyclerAdaptergrilla = new AdapterRecyclerMapa(listaMonitorizacion, 1, context, contextModulo);
                        recyclerView.setAdapter(recyclerAdaptergrilla);
                        }
                    } else {
                    Toast.makeText(context,getResources().getString(R.string.no_hay_resultados),Toast.LENGTH_SHORT).show();
                    finish();
                }
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Loads the flags-per-branch rows with the stored entity and company codes and installs the
     * adapter only when rows came back.
     */
    private class BanderasXrama extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            this.dialog = new ProgressDialog(ModulosSoap.this);
            this.dialog.setTitle(getResources().getString(R.string.app_name));
            this.dialog.setMessage("Cargando...");
            this.dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            listaBanderasxramal.clear();
            String empresa = Manager.recuperarCodigoEmpresa(ModulosSoap.this.instShared);
            String entidad = Manager.recuperarCodigoEntidad(ModulosSoap.this.instShared);
            listaBanderasxramal = ServicioWebSoap.SWBanderasxramal(entidad, empresa);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (this.dialog != null && this.dialog.isShowing()) {
                try {
                    this.dialog.dismiss();
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    this.dialog = null;
                }
            }

            if (listaBanderasxramal != null && listaBanderasxramal.size() > 0) {

                recyclerAdapterBanderasXramal = new AdapterRecyclerBanderaXRamal(listaBanderasxramal, 1, context, contextModulo);
                recyclerView.setAdapter(recyclerAdapterBanderasXramal);
            }

            super.onPostExecute(aVoid);
        }
    }




    /**
     * Opens the line/stop screen and finishes this one, so this screen is not left on the back
     * stack.
     */
    private void llamarActivityLineaParada() {
        Intent lineaParada = new Intent(this, LineaParada.class);
        startActivity(lineaParada);
        finish();
    }

    /**
     * Stops ServicioTramasUDP only when the activity manager lists it as running.
     */
    public void detenerComunicacionUdp() {
        if (isMyServiceRunning(ServicioTramasUDP.class)) {
            Intent intent = new Intent(this, ServicioTramasUDP.class);
            stopService(intent);
        }
    }

    /**
     * Compares the class name against every running service the platform reports; on API 26 and
     * later that report covers only this app's own services.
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
     * Loads upcoming arrivals for the stop and line copied in onCreate; proceso ends as 0 for
     * data, -1 for no signal, -2 for a server-reported error or -9 for an empty reply, and
     * onPostExecute branches on that code.
     */
    class TareaSincronizarCargar extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        int proceso = 0;
        boolean procesado = true;
        /**
         * Milliseconds to wait before querying, taken from Util when the task is created.
         */
        long tiempoRestanteParaConsultar = 0;

        TareaSincronizarCargar(long tiempoRestanteParaConsultar) {
            this.tiempoRestanteParaConsultar = tiempoRestanteParaConsultar;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ModulosSoap.this);
            dialog.setIcon(R.drawable.ic_launcher);
            dialog.setMessage(getResources().getString(R.string.aguarde));
            dialog.setTitle(getResources().getString(R.string.app_name));
            // Back cancels only the dialog; the task keeps running and onPostExecute still
            // executes, and returning false lets the key event carry on.
            dialog.setCancelable(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keycode, KeyEvent arg2) {
                    if (keycode == KeyEvent.KEYCODE_BACK) {
                        try {
                            arg0.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

            });

            // Paired with Pantalla.liberarPantalla at the end of onPostExecute, so the two calls
            // bracket the whole load.
            Pantalla.fijarPantalla(ModulosSoap.this);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Verifica si hay datos habilitados y el nivel de señal es
                // aceptable
                boolean existesenial = false;

                // Signal counts as present when mobile data is on with a signal level above 9, or
                // when the connectivity check passes; a level of exactly 9 depends on the
                // connectivity check alone.
                if ((EstadoTelefono.var_conexion3g && EstadoTelefono.var_intSignalLevel > 9)
                        || EstadoTelefono
                        .checkInternetConnection(getApplicationContext())) {
                    existesenial = true;

                }

                if (existesenial) {
                    // Espera el tiempo restante desde el ultimo intento
                    try {
                        // Sleeping on the worker thread keeps the dialog up while the rate-limit
                        // interval runs out; a remaining time of 0 means no wait.
                        Thread.sleep(tiempoRestanteParaConsultar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The city name sent with the query comes from the "datos" preferences, with
                    // "BUENOS AIRES" when none is stored.
                    String nombreCiudad = getSharedPreferences("datos",
                            Context.MODE_PRIVATE).getString("ciudad",
                            "BUENOS AIRES");

                    // The static list is cleared and then replaced, so LineaParada sees the latest
                    // reply after returning.
                    LineaParada.ListadoProximosArribos.clear();
                    LineaParada.ListadoProximosArribos = ServicioWebSoap
                            .SWRecuperarProximosArribosSMP(identificadorParada,
                                    codigoLinea, nombreCiudad);
                    // The server reports errors as a first row whose line description is "-1"; the
                    // message itself is read later in onPostExecute.
                    if (LineaParada.ListadoProximosArribos != null && LineaParada.ListadoProximosArribos.size() > 0) {
                        // verifica el error enviado por el servidor

                        if (LineaParada.ListadoProximosArribos.get(0)
                                .getDescripcionLinea().equals("-1")) {
                            proceso = -2;

                        } else {
                            proceso = 0;
                        }
                    }
                    // An empty reply overrides whatever the checks above set, so an empty list
                    // always ends as -9.
                    if (LineaParada.ListadoProximosArribos.size() == 0) {
                        proceso = -9;
                    }

                } else {
                    // no existe señal
                    proceso = -1;
                }

            } catch (Exception e) {
                // Any exception here, including a null reply reaching the size check, sets
                // procesado to false and leaves proceso at its last value, which is 0 unless set
                // earlier.
                e.printStackTrace();
                procesado = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Emptied before the switch, so a reload never adds to rows from the previous load.
            if (primerosArribosXbandera.size() > 0) {
                primerosArribosXbandera.clear();
            }
            switch (proceso) {
                case -9:
                    Toast.makeText(context, getString(R.string.mensajeSindatos),
                            Toast.LENGTH_LONG).show();
                    llamarActivityLineaParada();
                    break;
                case -1:
                    Toast.makeText(context, getString(R.string.mensajedatoserroneos), Toast.LENGTH_LONG)
                            .show();
                    llamarActivityLineaParada();
                    break;
                case -2:
                    String errorEnviado = "";
                    if(LineaParada.ListadoProximosArribos !=null && LineaParada.ListadoProximosArribos.size() >0){
                        errorEnviado = LineaParada.ListadoProximosArribos
                                .get(0).getMensajeError();
                    }
                    // Error text containing "controlador" in any case is replaced by the generic
                    // server-error string; any other text is shown exactly as the server sent it.
                    if (errorEnviado.toLowerCase().contains("controlador")) {
                        Toast.makeText(context,
                                getString(R.string.errror_en_servidor),Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(context,
                                errorEnviado, Toast.LENGTH_LONG)
                                .show();
                    }
                    // Each error path (-9, -1 and -2) ends by returning to LineaParada, which
                    // finishes this screen.
                    llamarActivityLineaParada();
                    break;
                default:
                    // Copies every arrival in order into the field list, then builds a new adapter
                    // on it so the search box filters these rows.
                    if (LineaParada.ListadoProximosArribos != null && LineaParada.ListadoProximosArribos.size() > 0) {
                        for(int posicion = 0;posicion<LineaParada.ListadoProximosArribos.size();posicion++){
                            primerosArribosXbandera.add(LineaParada.ListadoProximosArribos.get(posicion));

                        }
                        recyclerAdaptersearcharribo = new AdapterRecyclerProxArribosMain(primerosArribosXbandera, context, contextActivity);
                        recyclerView.setAdapter(recyclerAdaptersearcharribo);
                    }
                    break;
            }

            // The dialog closes after the result has been handled, on error paths too, once the
            // activity has already been told to finish.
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
            Pantalla.liberarPantalla(ModulosSoap.this);

            super.onPostExecute(result);
        }
    }
}
