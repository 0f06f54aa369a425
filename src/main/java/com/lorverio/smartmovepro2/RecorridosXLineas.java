/*
 * Shows each stored LineasDB record as a checkable row and lets the user choose which ones are
 * selected. The choice is written to the database through ManagerORM and to the "RecorridoXlineas"
 * preferences. onCreate sets up the window and hands off to sigueCreate, which loads the rows,
 * restores the show-all checkbox and wires the listeners. The ObjetoLineasXRecorridos rows are
 * shared between FiltradoList and the adapter, so ticking a row changes both. Toggling show-all
 * writes to the database at once, while single-row ticks reach it only when the filter button
 * copies them over, picks a drawable id for "colorRecorrido", returns RESULT_OK and finishes.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.ObjetoLineasXRecorridos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecorridosXLineas extends AppCompatActivity {
    private Context context;
    private ManagerORM bdManagerORM;
    private AdapterLineas dataAdapter = null;
    private ListView listView;
    /**
     * Rows built by displayListView, one per stored record, each holding the record's code as a
     * string plus a selected flag. The adapter's own list holds these same objects.
     */
    private ArrayList<ObjetoLineasXRecorridos> FiltradoList = new ArrayList();
    private CheckBox todo;
    /**
     * Tells the show-all listener where an uncheck came from. It is true when the user unticked
     * show-all, so every row and record is cleared. It is false when a single row was unticked, so
     * the other rows keep their state. It is set back to true whenever show-all is checked.
     */
    private Boolean is_deschequearTodo = true;

    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.recorridoxlinea);
        this.context = this.getApplicationContext();
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(-2147483648);
            window.setStatusBarColor(ContextCompat.getColor(this.context, R.color.color_primary_oscuro));
        }

        this.sigueCreate();
    }

    private void sigueCreate() {
        this.context = this.getApplicationContext();
        // ManagerORM must be initialised before getInstance and before displayListView, which
        // reads the records through it.
        ManagerORM.init(this);
        this.bdManagerORM = ManagerORM.getInstance();
        this.todo = (CheckBox)this.findViewById(R.id.MostrarTodo);
        this.listView = (ListView)this.findViewById(R.id.listView1);
        ImageView buttonfiltro = (ImageView)this.findViewById(R.id.fabButtonFiltro);
        this.displayListView();
        this.initToolbar();
        // Each opening resets colorRecorrido to the fab_background drawable. Only the filter
        // button overwrites it, so leaving through back or the toolbar arrow keeps this default.
        SharedPreferences SRecorrido = this.getSharedPreferences("RecorridoXlineas", 0);
        SharedPreferences.Editor EditSRecorrido = SRecorrido.edit();
        EditSRecorrido.putInt("colorRecorrido", R.drawable.fab_background);
        EditSRecorrido.apply();
        boolean MostrarTodo = SRecorrido.getBoolean("mostrartodo", false);
        // The saved state is applied before the listener is attached, so restoring it does not
        // rewrite any database record.
        this.todo.setChecked(MostrarTodo);
        this.todo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The records are read fresh from the database on every toggle rather than taken
                // from FiltradoList.
                List<LineasDB> lineas = RecorridosXLineas.this.bdManagerORM.recuperarLineas();
                SharedPreferences SRecorridoInt;
                Iterator iterador;
                LineasDB linea;
                // Checking show-all marks every database record and every row selected. It then
                // sets a new adapter so the row checkboxes redraw with the new flags.
                if (isChecked) {
                    RecorridosXLineas.this.is_deschequearTodo = true;
                    iterador = lineas.iterator();

                    while(iterador.hasNext()) {
                        linea = (LineasDB)iterador.next();
                        linea.setSeleccionado(true);
                        RecorridosXLineas.this.bdManagerORM.updateLinea(linea);
                    }

                    iterador = RecorridosXLineas.this.FiltradoList.iterator();

                    while(iterador.hasNext()) {
                        ObjetoLineasXRecorridos linea1 = (ObjetoLineasXRecorridos)iterador.next();
                        linea1.setSelected(true);
                    }

                    // A new adapter is needed because each adapter copies the caller's list into
                    // its own when it is built.
                    RecorridosXLineas.this.dataAdapter = new RecorridosXLineas.AdapterLineas(RecorridosXLineas.this.context, R.layout.item_filtado_mapa, RecorridosXLineas.this.FiltradoList);
                    RecorridosXLineas.this.listView.setAdapter(RecorridosXLineas.this.dataAdapter);
                    SRecorridoInt = RecorridosXLineas.this.getSharedPreferences("RecorridoXlineas", 0);
                    SharedPreferences.Editor editorSRecorrido = SRecorridoInt.edit();
                    editorSRecorrido.putBoolean("mostrartodo", true);
                    editorSRecorrido.apply();
                } else {
                    // When a row untick forced show-all off, the flag is false, so only the
                    // preference is cleared here and the rows keep their individual state.
                    if (RecorridosXLineas.this.is_deschequearTodo) {
                        iterador = lineas.iterator();

                        while(iterador.hasNext()) {
                            linea = (LineasDB)iterador.next();
                            linea.setSeleccionado(false);
                            RecorridosXLineas.this.bdManagerORM.updateLinea(linea);
                        }

                        iterador = RecorridosXLineas.this.FiltradoList.iterator();

                        while(iterador.hasNext()) {
                            ObjetoLineasXRecorridos linea2 = (ObjetoLineasXRecorridos)iterador.next();
                            linea2.setSelected(false);
                        }

                        RecorridosXLineas.this.dataAdapter = new RecorridosXLineas.AdapterLineas(RecorridosXLineas.this.context, R.layout.item_filtado_mapa, RecorridosXLineas.this.FiltradoList);
                        RecorridosXLineas.this.listView.setAdapter(RecorridosXLineas.this.dataAdapter);
                    }

                    SRecorridoInt = RecorridosXLineas.this.getSharedPreferences("RecorridoXlineas", 0);
                    SharedPreferences.Editor editorSRecorrido = SRecorridoInt.edit();
                    editorSRecorrido.putBoolean("mostrartodo", false);
                    editorSRecorrido.apply();
                }

            }
        });
        buttonfiltro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Iterator iterador = RecorridosXLineas.this.FiltradoList.iterator();

                while(iterador.hasNext()) {
                    ObjetoLineasXRecorridos filtrado = (ObjetoLineasXRecorridos)iterador.next();
                    // Pushes each row's flag into its database record. Rows ticked or unticked one
                    // at a time are saved only at this point.
                    RecorridosXLineas.this.UpdateLinea(filtrado.getCod_linea(), filtrado.getSelected());
                }

                // Runs after the loop above, so the selected records it reads already include the
                // row changes.
                this.seteoColorBotonFlotante(RecorridosXLineas.this.bdManagerORM.recuperarLineasSeleccionadas());
                Intent iReturn = RecorridosXLineas.this.getIntent();
                // -1 is Activity.RESULT_OK; the launching intent is returned as the result data.
                RecorridosXLineas.this.setResult(-1, iReturn);
                RecorridosXLineas.this.finish();
            }

            // Stores a drawable id under colorRecorrido: fab_filtro when show-all is checked,
            // fab_back when no record is selected, fab_amarrillo otherwise. With 5 records of
            // which 2 are selected, contador is 3, which is not 5, so fab_amarrillo is stored. An
            // empty list gives 0 == 0, so fab_back is stored.
            private void seteoColorBotonFlotante(List<LineasDB> lineas) {
                SharedPreferences SRecorridoInt = RecorridosXLineas.this.getSharedPreferences("RecorridoXlineas", 0);
                int contador = 0;
                SharedPreferences.Editor EditSRecorridoColor;
                if (RecorridosXLineas.this.todo.isChecked()) {
                    EditSRecorridoColor = SRecorridoInt.edit();
                    EditSRecorridoColor.putInt("colorRecorrido", R.drawable.fab_filtro);
                    EditSRecorridoColor.apply();
                } else {
                    Iterator iterador = lineas.iterator();

                    while(iterador.hasNext()) {
                        LineasDB linea = (LineasDB)iterador.next();
                        if (!linea.getSeleccionado()) {
                            ++contador;
                        }
                    }

                    if (contador == lineas.size()) {
                        EditSRecorridoColor = SRecorridoInt.edit();
                        EditSRecorridoColor.putInt("colorRecorrido", R.drawable.fab_back);
                        EditSRecorridoColor.apply();
                    } else {
                        EditSRecorridoColor = SRecorridoInt.edit();
                        EditSRecorridoColor.putInt("colorRecorrido", R.drawable.fab_amarrillo);
                        EditSRecorridoColor.apply();
                    }
                }

            }
        });
    }

    /**
     * cod_linea was made by String.valueOf on the record's numeric code in displayListView, so it
     * parses back. Only the first record returned for that code is updated.
     */
    private void UpdateLinea(String cod_linea, Boolean selected) {
        LineasDB linea = this.bdManagerORM.recuperarLineaPorIdLinea(Integer.parseInt(cod_linea)).get(0);
        linea.setSeleccionado(selected);
        this.bdManagerORM.updateLinea(linea);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);

        try {
            this.setSupportActionBar(toolbar);
            this.setTitle(this.getString(R.string.app_name));
            toolbar.setTitleTextColor(this.getResources().getColor(android.R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RecorridosXLineas.this.onBackPressed();
                }
            });
            // Runs inside the try, so a failure earlier in the toolbar setup also skips this
            // transition.
            this.overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one row per stored record. If the query returns null or nothing, FiltradoList is left
     * as it was, which is empty on first open, and the adapter shows that.
     */
    private void displayListView() {
        List<LineasDB> lineas = this.bdManagerORM.recuperarLineas();
        ObjetoLineasXRecorridos obj;
        if (lineas != null && lineas.size() > 0) {
            this.FiltradoList.clear();
            Iterator iterador = lineas.iterator();

            while(iterador.hasNext()) {
                LineasDB linea = (LineasDB)iterador.next();
                if (linea.getSeleccionado()) {
                    // The two branches differ only in the third argument, which carries the
                    // record's stored selection.
                    obj = new ObjetoLineasXRecorridos(linea.getAbreviaturaLinea().toString(), String.valueOf(linea.getCodigoLinea()), true, true, false);
                    this.FiltradoList.add(obj);
                } else {
                    obj = new ObjetoLineasXRecorridos(linea.getAbreviaturaLinea().toString(), String.valueOf(linea.getCodigoLinea()), false, true, false);
                    this.FiltradoList.add(obj);
                }
            }
        }

        this.dataAdapter = new RecorridosXLineas.AdapterLineas(this, R.layout.item_filtado_mapa, this.FiltradoList);
        this.listView.setAdapter(this.dataAdapter);
    }

    /**
     * Row adapter over its own copy of the row list. Clicks on a row's checkbox update the shared
     * row object and keep show-all and its preference in step.
     */
    private class AdapterLineas extends ArrayAdapter<ObjetoLineasXRecorridos> {
        private ArrayList<ObjetoLineasXRecorridos> listaLineas = new ArrayList();
        RecorridosXLineas.AdapterLineas.ViewHolder holder;

        public AdapterLineas(Context context, int textViewResourceId, ArrayList<ObjetoLineasXRecorridos> listaLineas) {
            super(context, textViewResourceId, listaLineas);
            this.holder = null;
            // The copy holds the same row objects as the caller's list, so setSelected here is
            // seen through FiltradoList as well.
            this.listaLineas.clear();
            this.listaLineas.addAll(listaLineas);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater)RecorridosXLineas.this.getSystemService("layout_inflater");
            // Each call inflates a new row view, so the click listener set below belongs to this
            // position alone.
            convertView = vi.inflate(R.layout.item_filtado_mapa, (ViewGroup)null);
            this.holder = new RecorridosXLineas.AdapterLineas.ViewHolder();
            this.holder.item = (TextView)convertView.findViewById(R.id.textFiltro);
            this.holder.check = (CheckBox)convertView.findViewById(R.id.checkBoxFiltro);
            this.holder.listview = (ListView)convertView.findViewById(R.id.listView1);
            convertView.setTag(this.holder);
            this.holder.check.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox)v;
                    // The final position indexes listaLineas, the list this adapter was built
                    // over.
                    ObjetoLineasXRecorridos lineaRecorrido = AdapterLineas.this.listaLineas.get(position);
                    lineaRecorrido.setSelected(cb.isChecked());
                    // Unticking any row turns show-all off. The flag is cleared first so that the
                    // show-all listener leaves the other rows alone.
                    if (!cb.isChecked()) {
                        RecorridosXLineas.this.is_deschequearTodo = false;
                        RecorridosXLineas.this.todo.setChecked(false);
                    }

                    // Show-all is ticked again only when every row is selected; the loop stops at
                    // the first unselected row.
                    boolean filtrado = true;
                    Iterator iterador = AdapterLineas.this.listaLineas.iterator();

                    while(iterador.hasNext()) {
                        ObjetoLineasXRecorridos linea = (ObjetoLineasXRecorridos)iterador.next();
                        if (!linea.getSelected()) {
                            filtrado = false;
                            break;
                        }
                    }

                    SharedPreferences SRecorrido;
                    SharedPreferences.Editor EditSRecorrido;
                    if (filtrado) {
                        // If show-all was off, this fires its listener's checked branch, which
                        // also marks every database record selected.
                        RecorridosXLineas.this.todo.setChecked(true);
                        SRecorrido = RecorridosXLineas.this.getSharedPreferences("RecorridoXlineas", 0);
                        EditSRecorrido = SRecorrido.edit();
                        EditSRecorrido.putBoolean("mostrartodo", true);
                        EditSRecorrido.commit();
                    } else {
                        SRecorrido = RecorridosXLineas.this.getSharedPreferences("RecorridoXlineas", 0);
                        EditSRecorrido = SRecorrido.edit();
                        EditSRecorrido.putBoolean("mostrartodo", false);
                        EditSRecorrido.commit();
                    }

                    // The field now points at this adapter's list, which holds the same row
                    // objects.
                    RecorridosXLineas.this.FiltradoList = AdapterLineas.this.listaLineas;
                }
            });
            ObjetoLineasXRecorridos lineaRecorrido = this.listaLineas.get(position);
            // Red text marks a row whose getEnBase is false. The checked state set in either
            // branch is replaced by getSelected below.
            if (!lineaRecorrido.getEnBase()) {
                this.holder.item.setTextColor(Color.parseColor("#FF0000"));
                this.holder.check.setChecked(true);
            } else {
                this.holder.item.setTextColor(Color.parseColor("#000000"));
                this.holder.check.setChecked(false);
            }

            this.holder.item.setText(lineaRecorrido.getItem());
            this.holder.check.setChecked(lineaRecorrido.getSelected());
            // The row object is tagged on the checkbox, alongside the holder tagged on the row
            // view.
            this.holder.check.setTag(lineaRecorrido);
            return convertView;
        }

        private class ViewHolder {
            TextView item;
            CheckBox check;
            ListView listview;

            private ViewHolder() {
            }
        }
    }
}
