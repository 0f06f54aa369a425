/*
 * Lists locally stored records of one category chosen by the "modulo" extra: vehicles, people,
 * equipment, flags, lines or schedules. onCreate reads the extra, sets up the toolbar, empties the
 * lists and calls sigueCreate. sigueCreate loads the data from the ManagerORM singleton, binds the
 * matching adapter and installs the search and tap listeners. Every step picks its branch by
 * comparing moduloDesde with string resources, so the same value selects the loader, the adapter,
 * the search filter and the back behaviour. In the "seleccionar_" modes, a tap returns the chosen
 * row's fields to the caller as an activity result and closes the screen.
 */
package com.lorverio.smartmovepro2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerBanderas;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerEquipo;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerHorario;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerLinea;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerPersonas;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerVehiculos;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.EquipoDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.HorariosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.PersonasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.VehiculosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.Equipo;
import com.lorverio.smartmovepro2.clases.Personas;
import com.lorverio.smartmovepro2.clases.Simple2;
import com.lorverio.smartmovepro2.clases.TransformarFromDB;
import com.lorverio.smartmovepro2.clases.Vehiculos;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModulosBaseDatos extends AppCompatActivity {

    Context mContext;
    private ManagerORM bdManagerORM;

    /**
     * Category text from the launching Intent. It is compared against string resources throughout
     * the class, and "" disables list building.
     */
    String moduloDesde;
    SharedPreference instShared;

    EditText inputSearch;
    ImageButton btnAceptar;

    Context contextModulo;
    RecyclerView recyclerView;
    private Toolbar mToolbar;

    //ADAPTADORES//
    AdapterRecyclerVehiculos recyclerAdapterVehiculos;
    /**
     * Only the adapter matching moduloDesde is created, and only when its list is non-empty; the
     * others stay null.
     */
    AdapterRecyclerPersonas recyclerAdapterpersonas;
    AdapterRecyclerEquipo recyclerAdapterEquipo;
    AdapterRecyclerBanderas recyclerBanderas;
    AdapterRecyclerLinea recyclerLinea;
    AdapterRecyclerHorario recyclerHorario;
    //ADAPTADORES//

    //LISTAS
    List<EquipoDB> listaEquipoDB = null;
    /**
     * Entity lists filled from ManagerORM. Flags, lines and schedules are bound to their adapters
     * in this form.
     */
    List<PersonasDB> listaPersonasDB = null;
    List<VehiculosDB> listaVehiculosDB = null;
    List<LineasDB> listaLineasDB = null;
    List<BanderasDB> listaBanderasDB = null;
    List<HorariosDB> listaHorariosDB = null;


    /**
     * Vehicles, people and equipment are converted from their entity lists through
     * TransformarFromDB before binding.
     */
    List<Equipo> listaEquipo = null;
    List<Personas> listaPersonas = null;
    List<Vehiculos> listaVehiculos = null;
    //LISTAS


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modulo);

        contextModulo = this;
        mContext = getApplicationContext();

        // Falls back to "" when the key is missing.
        moduloDesde = getIntent().getExtras().getString("modulo", "");

        btnAceptar = (ImageButton) findViewById(R.id.Botonactualizar);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearch.setHint("Buscar");

        instShared = new SharedPreference(getApplicationContext());

        initToolbar();

        // Every list starts non-null and empty. recuperarValoresLista may replace them with
        // whatever ManagerORM returns, hence the null checks in initRecyclerView.
        inicializarListas();

        sigueCreate();
    }

    private void inicializarListas() {
        listaEquipoDB = new ArrayList<>();
        listaPersonasDB = new ArrayList<>();
        listaVehiculosDB = new ArrayList<>();
        listaBanderasDB = new ArrayList<>();
        listaLineasDB = new ArrayList<>();
        listaHorariosDB = new ArrayList<>();


        listaEquipo = new ArrayList<>();
        listaPersonas = new ArrayList<>();
        listaVehiculos = new ArrayList<>();

    }

    private void initToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            setSupportActionBar(mToolbar);
            setTitle(getString(R.string.app_name));
            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sigueCreate() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        instShared = new SharedPreference(mContext);
        // The singleton must be obtained before recuperarValoresLista queries it.
        bdManagerORM = ManagerORM.getInstance();
        // Data is loaded first because initRecyclerView sizes and binds the lists this call fills.
        recuperarValoresLista();
        initRecyclerView();

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Typing is forwarded to the filter of the adapter for the current category. If
                // that category's list was empty no adapter exists, the resulting exception is
                // caught here, and typing has no effect.
                try {
                    if (moduloDesde.equals(getResources().getString(R.string.vehiculo))
                            || moduloDesde.equals(getResources().getString(R.string.seleccionar_vehiculo))) {
                        recyclerAdapterVehiculos.getFilter().filter(cs);
                    }
                    if (moduloDesde.equals(getResources().getString(R.string.personas))) {
                        recyclerAdapterpersonas.getFilter().filter(cs);
                    }
                    if (moduloDesde.equals(getResources().getString(R.string.equipos))) {
                        recyclerAdapterEquipo.getFilter().filter(cs);
                    }
                    if (moduloDesde.equals(getResources().getString(R.string.banderas))) {
                        recyclerBanderas.getFilter().filter(cs);
                    }
                    if (moduloDesde.equals(getResources().getString(R.string.lineas))
                            || moduloDesde.equals(getResources().getString(R.string.seleccionar_lineas))) {
                        recyclerLinea.getFilter().filter(cs);
                    }
                    if (moduloDesde.equals(getResources().getString(R.string.seleccionar_horarios))) {
                        recyclerHorario.getFilter().filter(cs);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // In vehicle-selection mode a tap returns the row's identifier under "vehiculo". The row
        // is read through the adapter's getItem, the same object the search filter acts on.
        if (moduloDesde.equals(getResources().getString(R.string.seleccionar_vehiculo))) {
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reusing the launching Intent as the result means the caller also gets back
                    // its original extras, including "modulo".
                    Intent intent = getIntent();
                    intent.putExtra("vehiculo", recyclerAdapterVehiculos.getItem(position).getIdentificador());
                    // RESULT_OK followed by finish delivers the Intent to the caller's
                    // onActivityResult.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }));
        }

        // Line selection returns both the description and the abbreviation of the tapped line.
        if (moduloDesde.equals(getResources().getString(R.string.seleccionar_lineas))) {
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = getIntent();
                    intent.putExtra("descLinea", recyclerLinea.getItem(position).getDescripcionLinea());
                    intent.putExtra("abrevLinea", recyclerLinea.getItem(position).getAbreviaturaLinea());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }));
        }

        // Schedule selection returns the description and abbreviation under "descHorario" and
        // "abrevHorario".
        if (moduloDesde.equals(getResources().getString(R.string.seleccionar_horarios))) {
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = getIntent();
                    intent.putExtra("descHorario", recyclerHorario.getItem(position).getDescHorario());
                    intent.putExtra("abrevHorario", recyclerHorario.getItem(position).getAbrevHorario());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }));
        }

    }

    private void recuperarValoresLista() {

        // The vehicle and vehicle-selection modes share one loader. Likewise "lineas" and
        // "seleccionar_lineas" both load all lines below.
        if (moduloDesde.equals(getResources().getString(R.string.vehiculo)) || moduloDesde.equals(getResources().getString(R.string.seleccionar_vehiculo))) {
            listaVehiculosDB = bdManagerORM.recuperarVehiculos();
            listaVehiculos = TransformarFromDB.dbToListaVehiculos(listaVehiculosDB);
        }
        if (moduloDesde.equals(getResources().getString(R.string.personas))) {
            listaPersonasDB = bdManagerORM.recuperarPersonas();
            listaPersonas = TransformarFromDB.dbToListaPersonas(listaPersonasDB);
        }
        if (moduloDesde.equals(getResources().getString(R.string.equipos))) {
            listaEquipoDB = bdManagerORM.recuperarEquipos();
            listaEquipo = TransformarFromDB.dbToListaEquipos(listaEquipoDB);
        }
        // Flags, lines and schedules are not converted; their entity lists go straight to the
        // adapters.
        if (moduloDesde.equals(getResources().getString(R.string.banderas))) {
            listaBanderasDB = bdManagerORM.recuperarBanderas();
        }
        if (moduloDesde.equals(getResources().getString(R.string.lineas)) || moduloDesde.equals(getResources().getString(R.string.seleccionar_lineas))) {
            listaLineasDB = bdManagerORM.recuperarLineas();
        }
        if (moduloDesde.equals(getResources().getString(R.string.seleccionar_horarios))) {
            listaHorariosDB = bdManagerORM.recuperarHorarios();
        }
    }

    private void initRecyclerView() {

        // With an empty category no adapter is bound and the list stays blank.
        if (!moduloDesde.equals("")) {

            if (moduloDesde.equals(getResources().getString(R.string.vehiculo)) || moduloDesde.equals(getResources().getString(R.string.seleccionar_vehiculo))) {
                // A null or empty result leaves both the recycler and the adapter field unset,
                // which the search and tap handlers then meet as a null adapter.
                if (listaVehiculos != null && listaVehiculos.size() > 0) {
                    recyclerAdapterVehiculos = new AdapterRecyclerVehiculos(listaVehiculos, 1, mContext, contextModulo);
                    recyclerView.setAdapter(recyclerAdapterVehiculos);
                }
            }
            if (moduloDesde.equals(getResources().getString(R.string.equipos))) {
                if (listaEquipo != null && listaEquipo.size() > 0) {
                    recyclerAdapterEquipo = new AdapterRecyclerEquipo(listaEquipo, 1, mContext, contextModulo);
                    recyclerView.setAdapter(recyclerAdapterEquipo);
                }
            }
            if (moduloDesde.equals(getResources().getString(R.string.personas))) {
                if (listaPersonas != null && listaPersonas.size() > 0) {
                    recyclerAdapterpersonas = new AdapterRecyclerPersonas(listaPersonas, 1, mContext, contextModulo);
                    recyclerView.setAdapter(recyclerAdapterpersonas);
                }
            }
            if (moduloDesde.equals(getResources().getString(R.string.lineas)) || moduloDesde.equals(getResources().getString(R.string.seleccionar_lineas))) {
                if (listaLineasDB != null && listaLineasDB.size() > 0) {
                    recyclerLinea = new AdapterRecyclerLinea(listaLineasDB, 1, mContext, contextModulo);
                    recyclerView.setAdapter(recyclerLinea);
                }
            }
            if (moduloDesde.equals(getResources().getString(R.string.banderas))) {
                if (listaBanderasDB != null && listaBanderasDB.size() > 0) {
                    recyclerBanderas = new AdapterRecyclerBanderas(listaBanderasDB, 1, mContext, contextModulo);
                    recyclerView.setAdapter(recyclerBanderas);
                }
            }
            if (moduloDesde.equals(getResources().getString(R.string.seleccionar_horarios))) {
                if (listaHorariosDB != null && listaHorariosDB.size() > 0) {
                    recyclerHorario = new AdapterRecyclerHorario(listaHorariosDB, 1, mContext, contextModulo);
                    recyclerView.setAdapter(recyclerHorario);
                }
            }
        }
    }

    /**
     * Back behaviour depends on the category. Equipment or vehicles start a Modulos menu holding
     * vehicle, equipment and equipment-by-vehicle. Flags or lines start a menu holding lines and
     * flags. The selection modes only finish, returning the default RESULT_CANCELED. Any other
     * category, such as people, starts MainActivity.
     */
    @Override
    public void onBackPressed() {
        List<Simple2> listaSimple = new ArrayList<>();

        if (moduloDesde.equals(getResources().getString(R.string.equipos)) || moduloDesde.equals(getResources().getString(R.string.vehiculo))) {
            // These descriptions come from the same resources Modulos compares against, so tapping
            // vehiculo or equipos there routes back to this activity.
            listaSimple.add(new Simple2(1, mContext.getResources().getString(R.string.vehiculo)));
            listaSimple.add(new Simple2(1, mContext.getResources().getString(R.string.equipos)));
            listaSimple.add(new Simple2(1, mContext.getResources().getString(R.string.equipos_por_vehiculos)));
            llamarActivityModulos(listaSimple);
        } else if (!moduloDesde.equals(getResources().getString(R.string.banderas)) && !moduloDesde.equals(getResources().getString(R.string.lineas))) {
            if (moduloDesde.equals(getResources().getString(R.string.seleccionar_vehiculo))
                    || moduloDesde.equals(getResources().getString(R.string.seleccionar_lineas))
                    || moduloDesde.equals(getResources().getString(R.string.seleccionar_horarios))) {
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
            }
        } else {
            listaSimple.add(new Simple2(1, mContext.getResources().getString(R.string.lineas)));
            listaSimple.add(new Simple2(1, mContext.getResources().getString(R.string.banderas)));
            llamarActivityModulos(listaSimple);
        }
        // Runs after the new screen has been started, so this activity finishes in every branch
        // and the next screen is already queued.
        super.onBackPressed();
    }

    private void llamarActivityModulos(List<Simple2> listaSimple) {
        try {
            Intent i = new Intent(this, Modulos.class);
            // ArrayList is Serializable, so the cast holds. Modulos reads the list back with
            // getSerializableExtra("lista") and an empty "modulo", which puts it in menu mode.
            i.putExtra("lista", (Serializable) listaSimple);
            startActivity(i);
        } catch (Exception ex) {
            // A failure is only printed; onBackPressed still finishes this activity afterwards.
            ex.printStackTrace();
        }
    }
}
