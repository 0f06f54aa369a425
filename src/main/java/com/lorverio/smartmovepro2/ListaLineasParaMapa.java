/*
 * Lists the transit lines stored in the local ORM database, narrows them as the user types, and
 * opens the per-line map screen for a tapped line. onCreate first sends the user to location
 * settings if GPS is off, then styles the window and toolbar, and only then calls sigueCreate,
 * which loads the lines and wires the text filter and item clicks to the views found earlier. The
 * filter keeps two lists: misLineas, handed to the adapter, and misLineasBackup, a full copy used
 * to refill it when the search text gets shorter. onResume repeats the GPS check, guarded by the
 * ajustesGpsAbiertos flag.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.adapters.AdapterLineas;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.ManagerGPS;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ListaLineasParaMapa extends AppCompatActivity {

	private EditText busca;
	private ListView listado;

	private Context context;
	/**
	 * Shared by onCreate and onResume; because onResume also runs right after onCreate, without
	 * this flag a start with GPS off would launch the settings screen twice.
	 */
	private boolean ajustesGpsAbiertos = false;
	private Toolbar mToolbar;

	/**
	 * misLineas is the list passed to the adapter's constructor, so the text watcher clears and
	 * refills that same list object; misLineasBackup is filled once in sigueCreate and only read
	 * afterwards.
	 */
	private List<LineasDB> misLineas = new ArrayList<LineasDB>();
	private List<LineasDB> misLineasBackup = new ArrayList<LineasDB>();
    private ManagerORM bdManagerORM;

	/**
	 * Length of the search text at the previous change; it starts at 0, so the first character
	 * typed takes the narrowing branch, while a deletion such as "12" to "1" takes the restore
	 * branch.
	 */
	private int lengthCsAnterior;
	private AdapterLineas adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_lineas_para_mapa);

		context = getApplicationContext();

		// Sends the user to the location settings when GPS is off, once per screen: returning
		// without enabling GPS does not open them again.
		if (!ManagerGPS.isGPSEnable(context)) {
			Intent intentGps = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			ajustesGpsAbiertos = true;
			startActivity(intentGps);
		}

		// setStatusBarColor exists only from API 21, hence the version check; older devices keep
		// the default status bar.
		if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //cambia color fondo App al borde de la app
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
        }

        busca = (EditText) findViewById(R.id.lista_linea_ed_filtra);
		listado = (ListView) findViewById(R.id.lista_linea_listado);

		initToolbar();

		// Must come after the findViewById calls, since sigueCreate attaches its listeners to
		// busca and listado.
		sigueCreate();

	}


    private void sigueCreate() {

        context = getApplicationContext();
        // init is called before getInstance, and the lines are then read synchronously while the
        // activity is being created.
        ManagerORM.init(this);
        bdManagerORM = ManagerORM.getInstance();
        misLineas = bdManagerORM.recuperarLineas();

            misLineasBackup.addAll(misLineas);
            // With no stored lines the adapter stays null, the list shows nothing, and the text
            // watcher returns early on every change.
            if (misLineas != null && misLineas.size() > 0) {
                adapter = new AdapterLineas(ListaLineasParaMapa.this, misLineas);
                listado.setAdapter(adapter);
            }


            busca.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                    if (adapter == null) {
                        return;
                    }

                    // The adapter searches among all its lines. When the text is not longer, the
                    // full set is also first copied back from misLineasBackup.
                    if (cs.length() > lengthCsAnterior) {
                        adapter.getFilter().filter(cs);
                        lengthCsAnterior = cs.length();
                    } else {
                        misLineas.clear();
                        // Refilling from the backup before filtering lets a shorter query, for
                        // example after a backspace, match lines that an earlier, longer query had
                        // removed.
                        misLineas.addAll(misLineasBackup);
                        adapter.getFilter().filter(cs);
                        lengthCsAnterior = cs.length();
                    }


                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

            listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The map screen needs network access, so a tap while offline only shows a
                    // toast and keeps this list open.
                    if (Util.isConexionInternet(context)) {

                        final LineasDB obj = (LineasDB) listado.getItemAtPosition(position);

                        Intent i = new Intent(ListaLineasParaMapa.this, MapsV2PorLineaSoap.class);

                        // The line's description, not an abbreviation field, is what the map
                        // screen receives in the abreviaturaLinea extra.
                        i.putExtra("abreviaturaLinea", obj.getDescripcionLinea());
                        startActivity(i);
                        // finish removes this list from the back stack, so leaving the map does
                        // not return here.
                        finish();
                    } else {
                        Toast.makeText(ListaLineasParaMapa.this, getString(R.string.datos_falta_conecxion), Toast.LENGTH_LONG).show();
                    }
                }
            });


    }

	/**
	 * Sets the toolbar as the action bar before setting the title and subtitle; any failure, e.g.
	 * when miToolbar is absent from the layout, is only printed.
	 */
	private void initToolbar() {

		mToolbar = (Toolbar) findViewById(R.id.miToolbar);
		try {
			setSupportActionBar(mToolbar);
			setTitle(getString(R.string.lineas));
			mToolbar.setSubtitle(getString(R.string.lista_lineas_seleccionar));
			mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
			mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));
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

	/**
	 * @Metodo: detenerComunicacionUdp se encarga de finalizar la comunicacion por tramas
	 * */
	public void detenerComunicacionUdp() {
		// Stops ServicioTramasUDP only when isMyServiceRunning finds it among the running
		// services.
		if (isMyServiceRunning(ServicioTramasUDP.class)) {
			stopService(new Intent(ListaLineasParaMapa.this, ServicioTramasUDP.class));
		}

	}

	/**
	 * @Metodo: isMyServiceRunning se encarga de saber si el servicio instanciado se encuentra corriendo en segundo plano
	 * */
	public boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Matches on the fully qualified class name; the Integer.MAX_VALUE limit asks for every
		// running service the system reports.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	@Override
	protected void onResume() {

		// Also catches GPS being off on later returns to this screen, but only while this instance
		// has not yet launched the settings.
		if (!ajustesGpsAbiertos && !ManagerGPS.isGPSEnable(context)) {
			Intent intentGps = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			ajustesGpsAbiertos = true;
			startActivity(intentGps);
		}
		super.onResume();
	}

}
