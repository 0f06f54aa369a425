/*
 * Shows the stops that the previous intersection search left in
 * ListaIntersecciones.arrayList_ParadasTmp, and sends the tapped one to LineaParada. onCreate
 * reads the line id and caller code from the intent extras and sets up the adapter and click
 * listener. It then either bounces back to ListaIntersecciones when the shared list is null, empty
 * or holds an error entry, or fills the rows via cargarListaParadas. A tap records the stop in
 * static fields (paradatmp, parada, _codigoLinea), copies the street names from LineaParada's
 * static selection fields, and opens LineaParada. TareaSegundoPlano is an AsyncTask that fetches
 * upcoming arrivals for the selected stop from the SOAP service and opens LineaParada on success.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.clases.ListaActividad;
import com.lorverio.smartmovepro2.clases.LocalFavoritos;
import com.lorverio.smartmovepro2.clases.Parada;
import com.lorverio.smartmovepro2.clases.ProximoArribo;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.EstadoTelefono;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ListaParadas extends ListaActividad {

    private Util utilman;
    /**
     * Static, so the last chosen stop stays readable from other classes after this activity
     * finishes; rebuilt on each tap and on each successful arrivals query.
     */
    public static Parada paradatmp;
    /**
     * Identifier of the last chosen stop, which is also the value sent on as the parada extra.
     */
    public static String parada;
    private ArrayAdapter<LocalFavoritos> adapter;
    private ArrayList<LocalFavoritos> m_local = null;
    private Toolbar mToolbar;
    private ListView lvParadas;
    private ProgressDialog dialog;

    /**
     * Index into ListaIntersecciones.arrayList_ParadasTmp, set on tap and read again by
     * TareaSegundoPlano, so the task uses the last tapped stop, or the first one if none was
     * tapped.
     */
    private int itemListaSeleccion = 0;
    SharedPreferences preferencias;
    private Context mContext;
    /**
     * Overwritten in onCreate by the identiLinea extra (Bundle.getInt gives 0 when that key is
     * missing), then passed on unchanged to LineaParada and back to ListaIntersecciones.
     */
    private int idenlineaspinner = -1;
    /**
     * Copied from LineaParada.seleccion_codigoLinea on each selection and sent to the arrivals
     * service together with the stop identifier.
     */
    public static int _codigoLinea;
    private int llamadasearch = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_paradas);

        mContext = getApplicationContext();
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //cambia color fondo App al borde de la app
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.color_primary_oscuro));
        }

        initToolbar();
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with a bundle or it fails here.
        llamadasearch = extras.getInt("llamadadesde");
        idenlineaspinner = extras.getInt("identiLinea");

        m_local = new ArrayList<LocalFavoritos>();
        utilman = Util.getInstanceUtil();
        // The adapter is built on m_local, and cargarListaParadas fills that list in place.
        adapter = new IconListViewAdapter(ListaParadas.this, R.layout.iconrowparadas, m_local);
        lvParadas = (ListView) findViewById(android.R.id.list);
        registerForContextMenu(lvParadas);

        lvParadas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                try {
                    //si el array arrayList_ParadasTmp tiene elementos
                    if (ListaIntersecciones.arrayList_ParadasTmp.size() > 0) {
                        itemListaSeleccion = position;

                        StringBuilder txtHayLineas = new StringBuilder();
                        txtHayLineas.append("\n");
                        for (ProximoArribo parada : LineaParada.ListadoProximosArribos) {
                            txtHayLineas.append(parada.getDescripcionLinea() + " " + parada.getDescripcionBandera() + " " + parada.getArribo());
                            txtHayLineas.append("\n");
                        }
                        String codigoParada = ListaIntersecciones.arrayList_ParadasTmp.get(itemListaSeleccion).getDescripcion();
                        String identificador = ListaIntersecciones.arrayList_ParadasTmp.get(itemListaSeleccion).getIdentificador();

                        String codigoCalle = LineaParada.seleccion_descripcionCalle;
                        String codigoInterseccion = LineaParada.seleccion_descripcionInterseccion;

                        _codigoLinea = LineaParada.seleccion_codigoLinea;
                        // Codigo is 0 and the sixth field empty; the line code comes from
                        // LineaParada's static selection, not from this screen's extras.
                        paradatmp = new Parada(0, codigoParada, identificador, codigoCalle, codigoInterseccion, "", _codigoLinea);
                        String descripcion = "";
                        if (!codigoCalle.equals("")) {
                            if (codigoInterseccion.charAt(0) != 'I') {
                                descripcion = identificador + "\n" + codigoCalle + " Y " + codigoInterseccion;
                            } else {
                                descripcion = identificador + "\n" + codigoCalle + " E " + codigoInterseccion;
                            }
                        }
                        parada = identificador;

                        Intent goParada = new Intent(ListaParadas.this, LineaParada.class);
                        Bundle b = new Bundle();
                        b.putString("parada", parada);
                        b.putInt("identiLinea", idenlineaspinner);
                        // Marks the search flow as LineaParada's caller;
                        // TareaSegundoPlano.onPostExecute sends the same three extras.
                        b.putInt("llamadadesde", Util.LLAMADASEARCH);
                        goParada.putExtras(b);
                        startActivity(goParada);
                        // finish keeps this list off the back stack once LineaParada opens.
                        finish();
                    }
                } catch (Exception e) {
                    // Any failure while building the selection, such as null street names from
                    // LineaParada, is only printed, and the screen stays open.
                    e.printStackTrace();
                }

            }

        });
        //Si el ArrayList de ListaIntersecciones viene vacio enviar un aviso al usuario
        if (ListaIntersecciones.arrayList_ParadasTmp == null || ListaIntersecciones.arrayList_ParadasTmp.size() == 0) {
            Toast.makeText(this, "No existen paradas", Toast.LENGTH_LONG).show();
            Bundle b = new Bundle();
            // The backPressed value backListaParada tells ListaIntersecciones that it is being
            // reopened by returning from this screen.
            b.putString("backPressed", "backListaParada");
            Intent intentBack = new Intent(ListaParadas.this, ListaIntersecciones.class);
            intentBack.putExtras(b);
            startActivity(intentBack);
            // Applies the reverse zoom animation to this switch before finish drops the list
            // screen.
            overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
            finish();
        } else {

            // A first entry with codigo -1 is an error marker: its identificador holds the message
            // shown to the user instead of a stop id.
            if (ListaIntersecciones.arrayList_ParadasTmp.get(0).getCodigo() == -1) {
                Toast.makeText(this, ListaIntersecciones.arrayList_ParadasTmp.get(0).getIdentificador(), Toast.LENGTH_LONG).show();
                Bundle b = new Bundle();
                b.putString("backPressed", "backListaParada");
                Intent intentBack = new Intent(ListaParadas.this, ListaIntersecciones.class);
                intentBack.putExtras(b);
                startActivity(intentBack);
                overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
                finish();
            } else {
                // Only reached when the first entry is a real stop.
                this.cargarListaParadas();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void cargarListaParadas() {
        try {
            // ArrayAdapter keeps the list it was constructed with, so adapter.clear empties the
            // same list m_local refers to.
            adapter.clear();
            m_local.clear();

            if (ListaIntersecciones.arrayList_ParadasTmp.size() > 0) {
                for (int i = 0; i < ListaIntersecciones.arrayList_ParadasTmp.size(); i++) {
                    LocalFavoritos local = new LocalFavoritos();

                    // The principal street becomes the row title, the stop's descripcion the
                    // middle text and its identificador the third text (see getView).
                    local.setLocalLinea(ListaIntersecciones.arrayList_ParadasTmp.get(i).getCallePrincipal());
                    local.setLocalDescripcion(ListaIntersecciones.arrayList_ParadasTmp.get(i).getIdentificador());
                    local.setLocalNombre(ListaIntersecciones.arrayList_ParadasTmp.get(i).getDescripcion());

                    m_local.add(local);

                }
            } else {
                // Fallback row with only a title; its null descripcion makes getView hide the
                // third text.
                LocalFavoritos local = new LocalFavoritos();
                local.setLocalLinea(getString(R.string.no_existe_ninguna_parada));
                m_local.add(local);
            }


        } catch (Exception e) {

            Log.e(TAG, "" + e.getMessage());
        }

        try {
            // Attached after filling, and notifyDataSetChanged redraws the list with the new rows.
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {

            Log.i(TAG, " " + e.getMessage());
        }

    }

    /**
     * Row adapter for iconrowparadas that reads LocalFavoritos from the same list it hands to
     * ArrayAdapter.
     */
    public class IconListViewAdapter extends ArrayAdapter<LocalFavoritos> {

        private ArrayList<LocalFavoritos> items;

        public IconListViewAdapter(Context context, int textViewResourceId, ArrayList<LocalFavoritos> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            // Reuses the recycled row when the ListView provides one, and inflates a new one only
            // otherwise.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.iconrowparadas, null);
            }
            LocalFavoritos item = items.get(position);
            if (item != null) {

                TextView tt = (TextView) v.findViewById(R.id.iconrowparadas_txt_title);
                TextView bt = (TextView) v.findViewById(R.id.iconrowparadas_txt_descripcion);
                TextView bb = (TextView) v.findViewById(R.id.iconrowparadas_txt_desc);


                tt.setText(item.getLocalLinea());
                bt.setText(item.getLocalNombre());
                bb.setText(item.getLocalDescripcion());


                // INVISIBLE rather than GONE keeps the row's height when the third text is
                // missing.
                if (item.getLocalDescripcion() != null) {
                    bb.setText(item.getLocalDescripcion());
                } else {
                    bb.setVisibility(View.INVISIBLE);
                }
            }
            return v;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then reopens ListaIntersecciones with the
        // backPressed marker and the line id; the toolbar arrow also ends up here.
        super.onBackPressed();
        Bundle b = new Bundle();
        b.putString("backPressed", "backListaParada");
        Intent intentBack = new Intent(ListaParadas.this, ListaIntersecciones.class);
        b.putInt("identiLinea", idenlineaspinner);
        intentBack.putExtras(b);
        startActivity(intentBack);
        overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
    }

    /**
     * @desc Clase para el AsyncTask que llama al WS SWRecuperarProximosArribosSMP
     */
    public class TareaSegundoPlano extends AsyncTask<Void, Void, Void> {

        /**
         * Result code set by doInBackground and read by onPostExecute: -1 no connection (also left
         * when an exception is swallowed), -2 service error entry, -9 empty result, 0 success.
         */
        int proceso = -1;
        boolean procesado = true;
        ProgressDialog dialog;
        /**
         * Milliseconds to sleep before querying; for example, 3000 delays the call by three
         * seconds.
         */
        long tiempoRestanteParaConsultar = 0L;

        public TareaSegundoPlano(long tiempoRestanteParaConsultar) {
            this.tiempoRestanteParaConsultar = tiempoRestanteParaConsultar;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ListaParadas.this);
            dialog.setIcon(R.drawable.ic_launcher);
            dialog.setMessage(ListaParadas.this.getResources().getString(R.string.aguarde));
            dialog.setTitle(ListaParadas.this.getResources().getString(R.string.app_name));
            // Cancelling only closes the dialog; nothing here stops the task, so onPostExecute
            // still runs.
            dialog.setCancelable(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    // 4 is KeyEvent.KEYCODE_BACK; returning false still lets the dialog handle the
                    // key itself.
                    if (keyCode == 4) {//corresponde al boton detras en android
                        try {
                            arg0.cancel();
                        } catch (Exception e) {
                        }
                    }
                    return false;
                }
            });

            // Paired with liberarPantalla in onPostExecute, and called before the dialog is shown.
            ListaParadas.this.fijarPantalla();
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // checkInternetConnection(context) verifica si el telefono tiene acceso a Internet
                if ((EstadoTelefono.var_conexion3g && EstadoTelefono.var_intSignalLevel > 9) ||
                        EstadoTelefono.checkInternetConnection(getApplicationContext())) {

                    // Despite its name, this holds the identificador of the stop chosen on the
                    // last tap, sent as the first service argument.
                    String codigoLinea = ListaIntersecciones.arrayList_ParadasTmp.get(itemListaSeleccion).getIdentificador();
                    String descripcionLinea = ListaIntersecciones.seleccion_descripcionLinea;

                    try {
                        Thread.sleep(tiempoRestanteParaConsultar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // City code from the datos preferences; BUENOS AIRES is used when none has
                    // been saved.
                    SharedPreferences getClave = getSharedPreferences("datos", Context.MODE_PRIVATE);

                    String siglasCiudad = getClave.getString("ciudad", "BUENOS AIRES");

                    // Clears the shared static list, then replaces the reference with the service
                    // result, so readers of LineaParada.ListadoProximosArribos see the new list.
                    LineaParada.ListadoProximosArribos.clear();
                    LineaParada.ListadoProximosArribos = ServicioWebSoap.SWRecuperarProximosArribosSMP(codigoLinea, _codigoLinea, siglasCiudad);

                    if (LineaParada.ListadoProximosArribos != null && LineaParada.ListadoProximosArribos.size() > 0) {
                        // The service marks a technical error with descripcionLinea "-1" in the
                        // first entry; onPostExecute then shows that entry's arribo text.
                        if (LineaParada.ListadoProximosArribos.get(0).getDescripcionLinea().equals("-1")) { //error tecnico
                            proceso = -2;
                        } else {//todo concluyo bien se procesan los datos y se muestran
                            proceso = 0;
                            // Stores the success time in milliseconds under FECHAHORAULTCONSULT.
                            Util.SavePreferences("FECHAHORAULTCONSULT", String.valueOf(System.currentTimeMillis()), mContext);
                        }
                    }
                    // A null result makes this size call throw; the empty catch below swallows it,
                    // proceso stays -1, and the no-connection message is shown.
                    if (LineaParada.ListadoProximosArribos.size() == 0) { //no esta devolviendo ningun dato
                        proceso = -9;
                    }
                } else {
                    // no hay conexion a Internet
                    proceso = -1;
                }
            } catch (Exception e) {

            }


            return null;
        }//fin doinbackground


        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, which is why the toasts and startActivity are done here
            // rather than in doInBackground.
            switch (proceso) {
                case -1: //No hay conexion a internet
                    Toast.makeText(mContext, getString(R.string.mensajenoexisteconexion), Toast.LENGTH_LONG).show();
                    break;
                case -2: //error tecnico devolvio un error
                    Toast.makeText(mContext, LineaParada.ListadoProximosArribos.get(0).getArribo(), Toast.LENGTH_LONG).show();
                    break;
                case -9: //No hay datos de WebService.
                    Toast.makeText(mContext, getString(R.string.mensajedatosvacios), Toast.LENGTH_LONG).show();
                    break;
                // Case 0 rebuilds the selection the same way the tap listener does.
                default:  //conexion correcta con el WS procesamos.
                    //variable para contener las lineas!
                    StringBuilder txtHayLineas = new StringBuilder();
                    txtHayLineas.append("\n");
                    for (ProximoArribo parada : LineaParada.ListadoProximosArribos) {
                        txtHayLineas.append(parada.getDescripcionLinea() + " " + parada.getDescripcionBandera() + " " + parada.getArribo());
                        txtHayLineas.append("\n");
                    }
                    String codigoParada = ListaIntersecciones.arrayList_ParadasTmp.get(itemListaSeleccion).getDescripcion();
                    String identificador = ListaIntersecciones.arrayList_ParadasTmp.get(itemListaSeleccion).getIdentificador();

                    String codigoCalle = LineaParada.seleccion_descripcionCalle;
                    String codigoInterseccion = LineaParada.seleccion_descripcionInterseccion;

                    _codigoLinea = LineaParada.seleccion_codigoLinea;
                    paradatmp = new Parada(0, codigoParada, identificador, codigoCalle, codigoInterseccion, "", _codigoLinea);
                    String descripcion = "";
                    parada = identificador;
                    if (!codigoCalle.equals("")) {
                        if (codigoInterseccion.charAt(0) != 'I') {
                            descripcion = identificador + "\n" + codigoCalle + " Y " + codigoInterseccion;
                        } else {
                            descripcion = identificador + "\n" + codigoCalle + " E " + codigoInterseccion;
                        }
                    }
                    if (!LineaParada.ListadoProximosArribos.get(0).getArribo().contains(getResources().getString(R.string.no_se_puede_realizar_consulta))) {
                        LineaParada.ListadoProximosArribos.get(0).getArribo().contains("1|Error");
                    }
                    preferencias = getSharedPreferences("datos", Context.MODE_PRIVATE);
                    // Opens LineaParada only when the mapa preference is 0 or unset; otherwise the
                    // arrivals stay in the static list and no screen is opened.
                    if (preferencias.getInt("mapa", 0) == 0) {
                        try {
                            Intent goParada = new Intent(ListaParadas.this, LineaParada.class);
                            Bundle b = new Bundle();
                            b.putString("parada", parada);
                            b.putInt("identiLinea", idenlineaspinner);
                            b.putInt("llamadadesde", Util.LLAMADASEARCH);
                            goParada.putExtras(b);
                            startActivity(goParada);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }//endifpreferencia

                    break;
            }//switch
            // Reached for every result code, so the dialog closes and liberarPantalla runs after
            // errors too.
            dialog.dismiss();
            ListaParadas.this.liberarPantalla();

            super.onPostExecute(result);
        }
    }

    private void initToolbar() {

        // The toolbar is styled directly rather than set as the action bar; its arrow goes through
        // onBackPressed, so it also reopens ListaIntersecciones.
        mToolbar = (Toolbar) findViewById(R.id.miToolbar);
        try {
            mToolbar.setTitle(getString(R.string.title_activity_lista_paradas));
            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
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

}
