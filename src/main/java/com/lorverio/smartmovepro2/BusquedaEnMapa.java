package com.lorverio.smartmovepro2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search over the units the calling map shows. "mapaorigen" names the kind of map ("mapa",
 * "mapaporlinea", "mapaSeguimiento"); each kind has a Firebase and a SOAP screen, and the calling
 * screen picks which one's rows are searched. Typing narrows the list to the names that contain
 * the text; tapping one returns RESULT_OK with its position as double extras "Lat" and "Lon".
 */
public class BusquedaEnMapa extends Activity {

    private List<MonitorizacionGrilla> filas = new ArrayList<>();
    private List<MonitorizacionGrilla> encontradas = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busqueda_en_mapa);

        // Rows without a vehicle ("-1" marks an empty reply) or without a readable position can't
        // be shown on the map, so they are left out.
        for (MonitorizacionGrilla m : filasDelMapa(getIntent().getStringExtra("mapaorigen"))) {
            if (!"-1".equals(m.getIdVehiculo()) && coordenada(m.getLat()) != null && coordenada(m.getLon()) != null) {
                filas.add(m);
            }
        }

        EditText txtBusqueda = (EditText) findViewById(R.id.busqueda_texto);
        ListView lista = (ListView) findViewById(R.id.busqueda_lista);
        lista.setEmptyView(findViewById(R.id.busqueda_vacia));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lista.setAdapter(adapter);
        filtrar("");

        txtBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filtrar(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MonitorizacionGrilla elegida = encontradas.get(position);
                Intent resultado = new Intent();
                resultado.putExtra("Lat", coordenada(elegida.getLat()).doubleValue());
                resultado.putExtra("Lon", coordenada(elegida.getLon()).doubleValue());
                setResult(RESULT_OK, resultado);
                finish();
            }
        });
    }

    private List<MonitorizacionGrilla> filasDelMapa(String origen) {
        ComponentName llamador = getCallingActivity();
        String clase = llamador != null ? llamador.getClassName() : "";
        if ("mapaporlinea".equals(origen)) {
            return elegir(clase, MapsV2PorLineaSoap.class.getName(), MapsV2PorLineaSoap.listaMonitorizacionLinea,
                    MapsV2PorLinea.class.getName(), MapsV2PorLinea.listaMonitorizacionLinea);
        } else if ("mapaSeguimiento".equals(origen)) {
            return elegir(clase, MapaSeguimientoSoap.class.getName(), MapaSeguimientoSoap.listaMonitorizacion,
                    MapaSeguimiento.class.getName(), MapaSeguimiento.listaMonitorizacion);
        }
        return elegir(clase, MapaMonitorizacion.class.getName(), MapaMonitorizacion.listaMonitorizacion,
                MapsV2.class.getName(), MapsV2.listaMonitorizacion);
    }

    /**
     * The caller's rows; when the caller is unknown (not started for a result), the first list
     * that has rows.
     */
    private static List<MonitorizacionGrilla> elegir(String llamador, String claseSoap, List<MonitorizacionGrilla> deSoap,
                                                     String claseFirebase, List<MonitorizacionGrilla> deFirebase) {
        List<MonitorizacionGrilla> lista;
        if (llamador.equals(claseSoap)) {
            lista = deSoap;
        } else if (llamador.equals(claseFirebase)) {
            lista = deFirebase;
        } else {
            lista = (deFirebase != null && deFirebase.size() > 0) ? deFirebase : deSoap;
        }
        return lista != null ? lista : new ArrayList<MonitorizacionGrilla>();
    }

    private void filtrar(String texto) {
        String buscado = texto.trim().toLowerCase(Locale.getDefault());
        encontradas.clear();
        adapter.clear();
        for (MonitorizacionGrilla m : filas) {
            String nombre = nombre(m);
            if (nombre.toLowerCase(Locale.getDefault()).contains(buscado)) {
                encontradas.add(m);
                adapter.add(nombre);
            }
        }
    }

    /**
     * The vehicle and the person, as the map's markers name them; "Sin datos" marks the one that
     * is missing.
     */
    private static String nombre(MonitorizacionGrilla m) {
        String vehiculo = m.getIdVehiculo() != null ? m.getIdVehiculo() : "Sin datos";
        String persona = m.getIdPersona() != null ? m.getIdPersona() : "Sin datos";
        if (persona.equals("Sin datos")) {
            return vehiculo;
        } else if (vehiculo.equals("Sin datos")) {
            return persona;
        }
        return vehiculo + " - " + persona;
    }

    /**
     * The coordinate as a number (the rows may use a decimal comma), or null when it is missing.
     */
    private static Double coordenada(String valor) {
        try {
            return Double.valueOf(valor.replace(",", "."));
        } catch (Exception e) {
            return null;
        }
    }
}
