/*
 * Screen where the user picks a line from a spinner and types a stop code to request upcoming
 * arrivals. onCreate may prompt for GPS, then starts TareaCargaLineas, whose worker thread calls
 * cargalinea. cargalinea refreshes a cached line string from the SOAP service at most every ten
 * minutes and parses it into the static listaLinea and array_linea. onPostExecute binds
 * array_linea to the spinner and restores a selection. The query button maps the spinner position
 * back into listaLinea, checks the stop text and passes line and stop to ModulosSoap through
 * static fields and extras. Most line and stop fields are static, so they outlive each instance.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.Linea;
import com.lorverio.smartmovepro2.clases.ManagerGPS;
import com.lorverio.smartmovepro2.clases.Pantalla;
import com.lorverio.smartmovepro2.clases.Parada;
import com.lorverio.smartmovepro2.clases.ProximoArribo;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.EstadoTelefono;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class LineaParada extends Activity {
    //----------------------------------------------------------------------------------------------
    //DECLARACION DE VARIABLES
    private final String SHARED_PREFS_LINEAS = "MisLINEAS";
    /**
     * SharedPreferences file where cargalinea keeps, under "Fecha", the epoch millis of its last
     * download and compares against it to limit downloads.
     */
    private final String SHARED_PREFS_HORA = "MisPreferencias";
    private static final int PROCESA_BACKPRESSED = 8, PROCESA_LINEAS = 9, PROCESA_LINEASEARCH = 10;
    private ManagerORM manager;
    private EditText textParada;
    /**
     * Outcome of the last cargalinea run; onPostExecute closes the screen when it is false. Being
     * static, it keeps its last value until cargalinea sets it again.
     */
    static boolean procesado = true;
    /**
     * Code of the chosen line, set from listaLinea by the spinner listener (menu launches only) or
     * by the query button.
     */
    public static int codigoLinea;
    private Toolbar mToolbar;
    private ImageButton btnConsultar;
    public static List<ProximoArribo> ListadoProximosArribos = new ArrayList<ProximoArribo>();
    /**
     * Lines parsed from the cache in cached order; position i matches spinner position i because
     * array_linea is built from this list in the same order. Cleared and refilled on every
     * cargalinea run.
     */
    public static List<Linea> listaLinea = new ArrayList<Linea>();
    private ImageView search;
    private Spinner sp_linea;
    /**
     * Item id of the current spinner selection; with an ArrayAdapter the id equals the position,
     * which is why it is used as an index into listaLinea.
     */
    private long codigoSeleccionItemCmbLineas;
    public static boolean isPantallaLinea = false;
    private static LinearLayout ll_sLinea;
    public static Parada paradatmp;
    /**
     * Launch origin from the "llamadadesde" extra; it decides whether spinner selections update
     * the static line fields and how onPostExecute restores the selection.
     */
    private static int llamadadesde = 0;
    private String parada;
    public static int seleccion_codigoLinea,seleccion_codigoCalle,seleccion_codigoInter;
    static String seleccion_descripcionInterseccion = "", seleccion_descripcionCalle = "", seleccion_descripcionLinea = "";
    private String txt;
    SharedPreferences preferencias;
    //-----------------VARIABLES PARA LINEAS------------------
    private Thread th_pideLineas;
    private Handler handler_pideLineas;
    private ArrayList<Linea> m_locals = null;
    private ArrayList<Linea> listaLineasBD = null;
    private int selelccion_codigoLinea = 0;
    protected static final String TAG = " | LINEAPARADA | ";
    /**
     * Spinner position passed by the caller as "identiLinea"; -1 when the extra is absent.
     */
    private int elegirlinea = -1;
    Set<Linea> set = new HashSet<>();
    private Context mContext;
    static String descripcionLinea = "";
    public static String identificadorLinea = "", identificadorLineainical = "", identificadorParada = "", lineamarcado = "";
    private String[] array_linea;
    private SharedPreference instShared;
    private String appName;
    /**
     * Set when the location settings screen is opened, so onResume, which runs right after
     * onCreate, does not open it a second time.
     */
    private boolean ajustesGpsAbiertos = false;

    //------------------------------------------------
    //INICIO EVENTO CREATE
    //------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {//EVENTO CREATE
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linea_parada2);
        mContext = getApplicationContext();
        // The settings screen opens on top of this one, and setup below continues whether or not
        // the user turns GPS on.
        if (!ManagerGPS.isGPSEnable(mContext)) {
            Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ajustesGpsAbiertos = true;
            startActivity(onGPS);
        }
        // The status bar colour calls exist only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.color_primary_oscuro));
        }
        initToolbar();
        sigueCreate();
    }

    private void sigueCreate() {
        //------------------------------------------------
        //INICIA REFERENCIAS
        //------------------------------------------------
        mContext = getApplicationContext();
        // Initialized here, before ManagerORM.getInstance and Util.tiempoRestanteParaConsultar are
        // called below.
        ManagerORM.init(mContext);
        Util.init(mContext);
        manager = ManagerORM.getInstance();
        btnConsultar = (ImageButton) findViewById(R.id.btnConsultar);
        search = (ImageView) findViewById(R.id.imageView1buscar);
        textParada = (EditText) findViewById(R.id.editTextParada);
        sp_linea = (Spinner) findViewById(R.id.spinner_linea_parada);
        ll_sLinea = (LinearLayout) findViewById(R.id.ll_seleccion_linea);
        instShared = new SharedPreference(mContext);
        //----------------------------------------------
        //FIN INICIALIZACION VARIABLES
        //----------------------------------------------

        llamadadesde = getIntent().getIntExtra("llamadadesde", 0);
        elegirlinea = getIntent().getIntExtra("identiLinea", -1);
        parada = getIntent().getStringExtra("parada");
        textParada.setText(parada);

        long tiempoRestanteParaConsultar = Util.tiempoRestanteParaConsultar(mContext);

        // Loading runs in an AsyncTask so the network call in cargalinea stays off the main
        // thread; the spinner has no adapter until onPostExecute sets one.
        TareaCargaLineas tarea = new TareaCargaLineas(tiempoRestanteParaConsultar);
        tarea.execute();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //----------------------------------------------
        //EVENTOS
        //----------------------------------------------

        sp_linea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codigoSeleccionItemCmbLineas = sp_linea.getSelectedItemId();
                if (llamadadesde == Util.LLAMADAMENU) {
                    try {
                        identificadorLinea = listaLinea.get(position).get_descripcion();
                        codigoLinea = listaLinea.get(position).get_codigo();
                    } catch (IndexOutOfBoundsException e) {
                        codigoLinea = 0;
                        identificadorLinea = "TODOS";

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        textParada.setOnClickListener(new View.OnClickListener() {//CUADRO TEXTO PARA LA PARADA

            @Override
            public void onClick(View v) {
            }
        });
        btnConsultar.setOnClickListener(new View.OnClickListener() {//BOTON PARA CONSULTAR ARRIBO
            @Override
            public void onClick(View v) {
                if (EstadoTelefono.checkInternetConnection(mContext)) {
                    // The selection is read again here because the listener only updates the
                    // fields for menu launches; the chosen line is saved as the last consulted
                    // one, which onPostExecute preselects on a later non-search launch. On an
                    // out-of-range index the exception is only logged and the previous
                    // identificadorLinea is used in the checks below.
                    codigoSeleccionItemCmbLineas = sp_linea.getSelectedItemId();
                    try {
                        identificadorLinea = listaLinea.get((int) codigoSeleccionItemCmbLineas).get_descripcion();
                        codigoLinea = listaLinea.get((int) codigoSeleccionItemCmbLineas).get_codigo();
                        SharedPreference.insertarUltimaLineaConsultada(new Linea(codigoLinea, identificadorLinea));

                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // Text of 50 or more characters is rejected; empty stop text or an empty line
                    // identifier asks for input instead.
                    if (textParada.getText().length() > 49) {
                        Toast.makeText(mContext, LineaParada.this.getResources().getString(R.string.el_texto_supera_los_50_caracteres_), Toast.LENGTH_LONG).show();
                    } else if (textParada.getText().length() == 0 || identificadorLinea.equals("")) {
                        Toast.makeText(mContext, getResources().getString(R.string.ingresarParada), Toast.LENGTH_LONG).show();
                    } else {
                        // Example: " ab 12 " becomes "AB12", uppercased first and then stripped of
                        // every whitespace character.
                        identificadorParada = textParada.getText().toString().toUpperCase();
                        identificadorParada = identificadorParada.replaceAll("\\s", "");//ACA SE REEMPLAZAN LOS ESPACIOS POR NINGUNO
                        StringBuilder textoArribo = new StringBuilder();
                        textoArribo.append("\n");
                        paradatmp = new Parada(0, identificadorLinea, identificadorParada, "", "", "", codigoLinea);//LA DECLARACION DE PARADA TMP ES DE SOPORTE EN EL MODULO DE ARRIBO
                        Bundle bundle = new Bundle();
                        bundle.putString("textoArribo", textoArribo.toString());//FORMATO
                        bundle.putString("textoParada", identificadorParada);//PARADA
                        bundle.putInt("proceso", 0);
                        // ModulosSoap runs the arrival query, chosen by "modulo" = "Arribo";
                        // finishing here removes this screen from the back stack.
                        Intent arriboPROC = new Intent(LineaParada.this, ModulosSoap.class);
                        arriboPROC.putExtra("modulo", "Arribo");
                        arriboPROC.putExtras(bundle);
                        startActivity(arriboPROC);
                        finish();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.mensajenoexisteconexion), Toast.LENGTH_LONG).show();
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This screen finishes after launching ListaLineas, so a later return creates
                    // a new instance whose onCreate reads the extras again.
                    Intent intent = new Intent();
                    intent.setClass(LineaParada.this, ListaLineas.class);
                    Bundle bundle = new Bundle();
                    descripcionLinea = String.valueOf(codigoSeleccionItemCmbLineas);
                    // Tells ListaLineas it was opened from this screen. The selected position
                    // travels as an int under "identiLinea".
                    bundle.putInt("llamadadesde", Util.LLAMADASEARCH);
                    bundle.putInt("identiLinea", (int) codigoSeleccionItemCmbLineas);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //------------------------------------------------
    //FIN EVENTO ONCREATE
    //------------------------------------------------
    @Override
    public void onBackPressed() {
        // Starts MainActivity explicitly and finishes this screen; the zoom transition is
        // requested before startActivity.
        Intent i2 = new Intent(this, MainActivity.class);
        overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
        startActivity(i2);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the static line identifier so a value from before the activity was stopped is not
        // reused unless a selection sets it again.
        identificadorLinea = "";
    }

    /**
     * Runs on the AsyncTask's worker thread. It downloads only when more than 600000 ms have
     * passed since the stored time; with no stored time the default 120000 makes the difference
     * almost the whole current epoch, so the first call always downloads. The cache is then parsed
     * either way, and any exception, from the network or from parsing, ends with procesado =
     * false.
     */
    public void cargalinea() {

        try {
            long horaactual = System.currentTimeMillis();
            SharedPreferences preferencesHora = mContext.getSharedPreferences(SHARED_PREFS_HORA, Context.MODE_PRIVATE);
            long hora = preferencesHora.getLong("Fecha", 120000);
            long diferencia = horaactual - hora;
            long tiempoParaDescarga = 600000; //10 minutos en milisegundos
            if (diferencia > tiempoParaDescarga) {
                // The company code comes from shared preferences through Manager and is parsed as
                // an int; a non-numeric value throws and the catch sets procesado = false.
                List<Linea> Lineas = ServicioWebSoap.SWRecuperarLineasPorCodigoEmpresa(Integer.parseInt(Manager.recuperarCodigoEmpresa(instShared)));
                // The new time is saved before the line string is written.
                SharedPreferences.Editor editorTiempo = preferencesHora.edit();
                editorTiempo.putLong("Fecha", horaactual);
                editorTiempo.apply();
                SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFS_LINEAS, Context.MODE_PRIVATE);
                // Each line is stored as code;description followed by &, e.g. codes 5 "A" and 7
                // "B" give "5;A&7;B&".
                StringBuilder cod = new StringBuilder();

                for (int i = 0; i < Lineas.size(); i++) {
                    cod.append(Lineas.get(i).get_codigo());
                    cod.append(";");
                    cod.append(Lineas.get(i).get_descripcion());
                    cod.append("&");
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MisLINEAS", cod.toString());
                editor.apply();

            }

            SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREFS_LINEAS, Context.MODE_PRIVATE);

            // With no cache the default "cholineas" has no ";", so parseInt on it throws,
            // procesado becomes false and onPostExecute closes the screen.
            String res = preferences.getString("MisLINEAS", "cholineas");

            // split drops the trailing empty piece after the last &, so "5;A&7;B&" yields two
            // items.
            String[] DataArray = res.split("&");
            String[] ArraycasaDestino = new String[DataArray.length];

            listaLinea.clear();
            for (String item : DataArray) {
                String[] ArrayElementos = item.split(";");
                Linea lineatemp = new Linea(Integer.parseInt(ArrayElementos[0]), ArrayElementos[1]);
                listaLinea.add(lineatemp);
            }
            // split always returns at least one element and every element must parse to get here,
            // so this branch is taken whenever parsing succeeds.
            if (listaLinea.size() > 0) {
                array_linea = new String[listaLinea.size()];
                for (int i = 0; i < listaLinea.size(); i++) {
                    array_linea[i] = listaLinea.get(i).get_descripcion();
                    // After the loop this holds the first line's description.
                    seleccion_descripcionLinea = array_linea[0];
                }
                if (array_linea.length > 0) {
                    procesado = true;
                }
            } else {
                procesado = false;
            }

        } catch (Exception e) {
            procesado = false;
        }
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.miToolbar);
        // A missing toolbar or resource only logs the exception; the navigation arrow behaves like
        // the back key.
        try {
            mToolbar.setTitle(getString(R.string.menu_main_proximosArribo));
            mToolbar.setSubtitle(getString(R.string.title_activity_linea_parada));
            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));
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

    public void detenerComunicacionUdp() {
        // The UDP service is stopped only when isMyServiceRunning finds it running.
        if (isMyServiceRunning(ServicioTramasUDP.class)) {
            Intent i = new Intent(this, ServicioTramasUDP.class);
            stopService(i);
        }
    }

    @Override
    protected void onResume() {
        // The flag lets the settings screen open at most once per instance, whether from onCreate
        // or from here.
        if (!ajustesGpsAbiertos && !ManagerGPS.isGPSEnable(mContext)) {
            Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ajustesGpsAbiertos = true;
            startActivity(onGPS);
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    /**
     * Matches fully qualified class names against the running services; from API 26
     * getRunningServices only lists the app's own services.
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
     * Shows a progress dialog while cargalinea runs in the background, then fills the spinner and
     * restores a selection on the UI thread.
     */
    class TareaCargaLineas extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        int proceso = 0;
        long tiempoRestanteParaConsultar = 0;

        public TareaCargaLineas(long tiempoRestanteParaConsultar) {
            this.tiempoRestanteParaConsultar = tiempoRestanteParaConsultar;
        }

        @Override

        protected void onPreExecute() {
            dialog = new ProgressDialog(LineaParada.this);
            dialog.setIcon(R.drawable.ic_launcher);
            dialog.setMessage(LineaParada.this.getResources().getString(R.string.aguarde));
            dialog.setTitle(LineaParada.this.getResources().getString(R.string.app_name));
            // Cancelling only closes the dialog: the back key cancels it, but the task keeps
            // running and onPostExecute still fills the spinner.
            dialog.setCancelable(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    try {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            arg0.cancel();
                        }
                    } catch (Exception e) {
                        ;
                    }
                    return false;
                }
            });
            // Paired with Pantalla.liberarPantalla at the end of onPostExecute.
            Pantalla.fijarPantalla(LineaParada.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            cargalinea();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            sp_linea.setEnabled(true);
            // On failure a message is shown and the activity closes, so the spinner is never left
            // without lines.
            if (!procesado) {
                Toast.makeText(
                        mContext,
                        R.string.validar_registrado1,
                        1).show();
                LineaParada.this.finish();
            } else {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        LineaParada.this, R.layout.spinner_item, array_linea);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                sp_linea.setAdapter(adapter);
                sp_linea.setEnabled(true);
            }

            // when you need to modify a TextView, Button, etc... put it here in onPostExecute(...)
            try {
                // Search and back-press launches reapply the caller's position. Other launches
                // look up the last consulted line by description; the last match wins, -1 remains
                // if none matches, and a stored code of -1 skips restoring. Any exception is only
                // logged.
                if (llamadadesde == Util.LLAMADASEARCH || llamadadesde == Util.LLAMADABACKPRESEED) {
                    sp_linea.setSelection(elegirlinea);
                } else {
                    Linea linea = SharedPreference.recuperarUltimaLineaConsultada();
                    int indiceLineaSeleccionada = -1;
                    if (linea.get_codigo() != -1) {
                        for (Linea l : listaLinea) {
                            if (l.get_descripcion().equals(linea.get_descripcion())) {
                                indiceLineaSeleccionada = listaLinea.indexOf(l);
                            }
                        }
                        sp_linea.setSelection(indiceLineaSeleccionada);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissed only while still showing, since the back key may already have cancelled
            // it; the finally block clears the reference even if dismiss throws.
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
            Pantalla.liberarPantalla(LineaParada.this);

            super.onPostExecute(result);
        }

    }
}
