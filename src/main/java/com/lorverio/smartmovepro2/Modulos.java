/*
 * Shows a menu of Simple2 entries handed in by the launching Intent and routes each tapped entry
 * to the screen that serves it. When the "modulo" extra is empty, the list is read from the
 * "lista" extra and bound to AdapterRecyclerTarjetas1. A tap on the vehicle, equipment, flag or
 * line entry opens ModulosBaseDatos, but only after a successful sync. Any other entry opens
 * ModulosSoap, but only when there is an internet connection. The SharedPreference built in
 * onCreate is kept in a static field, and the tap handler reads it on every click.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.adapters.AdapterRecyclerTarjetas1;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.clases.Simple2;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint warnings about APIs newer than the minimum SDK; the status-bar calls below are
 * still guarded by an explicit SDK check.
 */
@SuppressLint("NewApi")
public class Modulos extends AppCompatActivity {

    DrawerLayout boton;
    ConnectivityManager connectivity;
    RecyclerView recyclerView;
    List<Simple2> listaSimple = null;
    int modo = 1;
    EditText inputSearch;
    Context contextModulo = this;
    /**
     * Static, so it is shared by every Modulos instance and replaced each time one is created. The
     * tap handler reads it at click time to ask Manager for the sync flag.
     */
    static SharedPreference instShared;

    private Toolbar mToolbar;
    private DrawerLayout drawerLayout;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.modulo);

            // The application context is used for colours, toasts, the adapter and the click
            // listener, while contextModulo (the activity) is used to start other activities.
            context = getApplicationContext();
            // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
            // set for the colour to be drawn.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
            }

            // Created before the list is built, so the tap handler finds it set when the first
            // click arrives.
            instShared = new SharedPreference(getApplicationContext());

            listaSimple = new ArrayList<>();

            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            inputSearch = (EditText) findViewById(R.id.inputSearch);
            // Hidden because this screen only shows a fixed menu with nothing to search.
            inputSearch.setVisibility(View.GONE);

            // use a linear layout manager since the cards are organized in a linear fashion
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            initToolbar();
            initRecyclerView();

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. MainActivity is then started explicitly, so back always
        // lands there with the zoom transition.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        try {
            setSupportActionBar(mToolbar);
            setTitle(getString(R.string.app_name));
            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
            // The toolbar arrow runs the same onBackPressed as the system back key.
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

    public void initRecyclerView() {

        // An absent "modulo" key yields "" and selects the menu mode below.
        String modulo = getIntent().getExtras().getString("modulo", "");

        // Only menu mode builds a list; any non-empty "modulo" leaves the recycler without an
        // adapter.
        if (modulo.equals("")) {
            //ACÁ FORMA PARTE MENÚ ENTONCES RECUPERO LISTA PASADA EN INTENT
            listaSimple = (List<Simple2>) getIntent().getSerializableExtra("lista");

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            // A null or empty list binds no adapter, so the screen stays blank.
            if (listaSimple != null && listaSimple.size() > 0) {
                recyclerView.setAdapter(new AdapterRecyclerTarjetas1(listaSimple, 1, context, contextModulo));
            }

            // The handler indexes listaSimple directly by position, so list order must match the
            // adapter's order.
            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Routing compares the entry's description with localized string
                            // resources, so the texts must match exactly. For example, an entry
                            // built from R.string.equipos goes to ModulosBaseDatos, while
                            // R.string.equipos_por_vehiculos falls through to ModulosSoap.
                            if (listaSimple.get(position).getDescripcion().equals(getResources().getString(R.string.vehiculo))
                                    || listaSimple.get(position).getDescripcion().equals(getResources().getString(R.string.equipos))
                                    || listaSimple.get(position).getDescripcion().equals(getResources().getString(R.string.banderas))
                                    || listaSimple.get(position).getDescripcion().equals(getResources().getString(R.string.lineas))) {

                                boolean sincronizado = Manager.recuperarSincronizado(instShared);

                                if (sincronizado) {
                                    Intent moduloIntent = new Intent(contextModulo, ModulosBaseDatos.class);
                                    moduloIntent.putExtra("modulo", listaSimple.get(position).getDescripcion());
                                    startActivity(moduloIntent);
                                    // This menu is closed because ModulosBaseDatos rebuilds and
                                    // starts a fresh Modulos when back is pressed. The ModulosSoap
                                    // branch keeps this screen on the stack instead.
                                    finish();
                                } else {
                                    Toast.makeText(context, getString(R.string.debe_sincronizar), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // The remaining entries are only opened when Util reports an
                                // internet connection; otherwise a toast is shown and nothing is
                                // started.
                                if (Util.isConexionInternet(context)) {
                                    Intent moduloIntent = new Intent(contextModulo, ModulosSoap.class);
                                    moduloIntent.putExtra("modulo", listaSimple.get(position).getDescripcion());
                                    startActivity(moduloIntent);
                                } else {
                                    Toast.makeText(context, getString(R.string.verifique_conexion), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }));
        }

    }

}
