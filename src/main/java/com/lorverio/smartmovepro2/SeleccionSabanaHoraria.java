/*
 * Collects a line choice and a timetable choice, each picked in ModulosBaseDatos, and opens
 * InformeSabanaHoraria with their descriptions and abbreviations. Each picker button first checks
 * the sync flag read through Manager and instShared. It then starts ModulosBaseDatos with a
 * "modulo" extra and request code 2 for lines or 3 for timetables. onActivityResult fills the
 * matching EditText and abbreviation field, onSaveInstanceState keeps the abbreviations across
 * recreation, and the accept button forwards all four values.
 */
package com.lorverio.smartmovepro2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.clases.Simple2;

import java.util.ArrayList;
import java.util.List;

public class SeleccionSabanaHoraria extends Activity {
    private Context context;
    private EditText edLinea, edHorario;
    private ImageButton btnFiltroLinea, btnFiltroHorario;
    private Button btnAceptar;

    /**
     * Rebuilt on each picker click with a single entry whose description becomes the modulo extra;
     * only index 0 is read.
     */
    private List<Simple2> listaLineas = new ArrayList<>();
    private List<Simple2> listaHorarios = new ArrayList<>();

    /**
     * Static, but replaced with a new SharedPreference on every onCreate.
     */
    private static SharedPreference instShared;
    /**
     * Set from picker results or restored from saved state; null until a pick has returned.
     */
    private String abreviaturaLinea;
    private String abreviaturaHorario;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selec_sabana);
        // Only the abbreviations are read back here; the descriptions are shown in the EditTexts.
        if (savedInstanceState != null) {
            abreviaturaLinea = savedInstanceState.getString("abrevLinea");
            abreviaturaHorario = savedInstanceState.getString("abrevHorario");
        }

        edLinea = (EditText) findViewById(R.id.et_sabana_linea);
        edHorario = (EditText) findViewById(R.id.et_sabana_horario);
        btnFiltroLinea = (ImageButton) findViewById(R.id.btn_linea_filtro);
        btnFiltroHorario = (ImageButton) findViewById(R.id.btn_horario_filtro);
        btnAceptar = (Button) findViewById(R.id.btn_aceptar_filtro_sabana);


        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
        }

        initToolbar();
        this.context = getApplicationContext();
        instShared = new SharedPreference(getApplicationContext());

        btnFiltroLinea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listaLineas.clear();
                listaLineas.add(new Simple2(1, context.getResources().getString(R.string.seleccionar_lineas)));
                // Without a completed sync the picker is not opened and a short toast is shown
                // instead.
                boolean sincronizado = Manager.recuperarSincronizado(instShared);

                if(sincronizado) {
                    try {
                        Intent intent = new Intent(SeleccionSabanaHoraria.this, ModulosBaseDatos.class);
                        intent.putExtra("modulo", listaLineas.get(0).getDescripcion());
                        // onActivityResult matches request code 2 to send the result to the line
                        // field and abbreviation.
                        startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.primero_debe_sincronizar), Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnFiltroHorario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listaHorarios.clear();
                listaHorarios.add(new Simple2(1, context.getResources().getString(R.string.seleccionar_horarios)));
                boolean sincronizado = Manager.recuperarSincronizado(instShared);

                if(sincronizado) {
                    try {
                        Intent intent = new Intent(SeleccionSabanaHoraria.this, ModulosBaseDatos.class);
                        intent.putExtra("modulo", listaHorarios.get(0).getDescripcion());
                        // Request code 3 sends the result to the timetable field and abbreviation.
                        startActivityForResult(intent, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else{
                    Toast.makeText(context, getResources().getString(R.string.primero_debe_sincronizar), Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String descLinea = edLinea.getText().toString();
                String descHorario = edHorario.getText().toString();


                // Both fields must be non-empty. The abbreviations are set in onActivityResult
                // or restored from saved state, so they stay null if no pick has returned yet.
                if(edLinea.getText().toString().equals("") || edHorario.getText().toString().equals("")) {
                    Toast.makeText(context, getResources().getString(R.string.completar_lin_hor), Toast.LENGTH_SHORT).show();
                } else {
                    // The abbreviations go out as they stand, so a value still null is passed as a
                    // null extra.
                    Intent intent = new Intent(SeleccionSabanaHoraria.this, InformeSabanaHoraria.class);
                    intent.putExtra("descLinea", descLinea);
                    intent.putExtra("abrevLinea", abreviaturaLinea);
                    intent.putExtra("descHorario", descHorario);
                    intent.putExtra("abrevHorario", abreviaturaHorario);

                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
                }

            }

        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate under the same keys, so a pick survives recreation
        // such as rotation.
        outState.putString("abrevLinea", abreviaturaLinea);
        outState.putString("abrevHorario", abreviaturaHorario);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent retorno) {
        super.onActivityResult(requestCode, resultCode, retorno);
        // A return without data is ignored, so the fields keep their earlier values.
        if (retorno != null) {
            //cargar Lineas
            if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                // The description goes to the visible field and the abbreviation to the field that
                // the accept button passes on.
                String descLinea = retorno.getStringExtra("descLinea");
                String abrevLinea = retorno.getStringExtra("abrevLinea");

                edLinea.setText(descLinea);
                abreviaturaLinea = abrevLinea;
            }

            // Checked separately from the line case, but only one of the two request codes can
            // match a given result.
            if (resultCode == Activity.RESULT_OK && requestCode == 3) {
                String descHorario = retorno.getStringExtra("descHorario");
                String abrevHorario = retorno.getStringExtra("abrevHorario");

                edHorario.setText(descHorario);
                abreviaturaHorario = abrevHorario;
            }
        }
    }

    /**
     * This screen extends plain Activity, so the title is set on the Toolbar itself rather than
     * through a support action bar.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.miToolbar);
        try {
            toolbar.setTitle(getString(R.string.filtrar_sabana_horaria));
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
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
