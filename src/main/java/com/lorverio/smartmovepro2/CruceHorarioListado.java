/*
 * Shows the detail list of checkpoint crossings for one vehicle over a time window passed in the
 * launching intent's extras. onCreate reads idVehiculo, fechaHoraDesde and fechaHoraHasta, sets up
 * the toolbar, then sigueCreate starts CargandoCrucesHorario and attaches the search filter. The
 * task fetches the crossings and the three state colours off the UI thread and builds the adapter
 * in onPostExecute. Until then adapter stays null, which is why the filter checks for it. An empty
 * or failed load closes the screen with a toast.
 */
package com.lorverio.smartmovepro2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.adapters.AdapterDetalleCrucesDePaso;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.Estados;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.CrucesDePasoDetalle;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class CruceHorarioListado extends Activity {

	private static SharedPreference instShared;
	private String idVehiculo = "";
	private String fechaHoraDesde = "";
	private String fechaHoraHasta = "";
	private List<CrucesDePasoDetalle> miListaCruces = new ArrayList<CrucesDePasoDetalle>();
	private EditText busca;
	private Context context;
	private ListView listado;
	private AdapterDetalleCrucesDePaso adapter;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_cruces_detalles);

		this.busca = (EditText) findViewById(R.id.lista_cruces_ed_filtra);
		this.listado = (ListView) findViewById(R.id.lista_cruces_listado);
		
		
		//Recuperar instancia de application context
		Context mApp = getApplicationContext();
		
		//Asignar color a statusbar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(ContextCompat.getColor(mApp, R.color.color_primary_oscuro));
		}
		
		//Recuperar Bundle
		Bundle extras = getIntent().getExtras();
				
		// The two date-time strings arrive in the yyyy-MM-ddTHH:mm:ss form built by
		// CruceHorarioMenu and are passed to the web service unchanged.
		this.idVehiculo = extras.getString("idVehiculo");
		this.fechaHoraDesde = extras.getString("fechaHoraDesde");
		this.fechaHoraHasta = extras.getString("fechaHoraHasta");
		
		initToolbar(this.idVehiculo);
		sigueCreate();
	}

	private void sigueCreate() {
		this.context = getApplicationContext();
		instShared = new SharedPreference(getApplicationContext());
		
		new CargandoCrucesHorario().execute();
		
		busca.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Lowercased with Locale.US so the result does not depend on the device locale;
				// the matching itself is done by the adapter's filter.
				String text = busca.getText().toString()
						.toLowerCase(Locale.US);
				if (adapter != null) {
					adapter.filter(text);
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
		
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Finishes this screen through super, then opens CruceHorarioMenu as a new activity with
	    // the reverse zoom animation, so the query menu is shown again.
	    Intent intent = new Intent(CruceHorarioListado.this, CruceHorarioMenu.class);
        startActivity(intent);
    	overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
	}

	private void initToolbar(String idVehi) {
	    Toolbar toolbar = (Toolbar) findViewById(R.id.miToolbar);
	    // Any failure while styling the toolbar, including a missing miToolbar view, is only
	    // logged, and the screen stays usable without title or back arrow.
	    try {
		    toolbar.setTitle(getString(R.string.detalle_cruce_horario));
		    toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		    toolbar.setSubtitle("ID vehículo: " + idVehi);
		    toolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));
		    toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
		    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            onBackPressed();
		        }
		    });
	    }
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The colour fields start as empty strings and keep that value when a lookup fails, so the
	 * adapter can receive empty colours together with a valid list.
	 */
	private class CargandoCrucesHorario extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = null;
		String colorAdelantado = "";
		String colorAtrasado = "";
		String colorEnHorario = "";
		private ManagerORM bdManagerORM;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(CruceHorarioListado.this);
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Cargando...");
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				
				// Cleared first so that if the service call throws before the reassignment,
				// onPostExecute sees an empty list and closes the screen.
				miListaCruces.clear();
				
				String codigoEmpresa = Manager.recuperarCodigoEmpresa(instShared);
				
				String codigoEntidad = Manager.recuperarCodigoEntidad(instShared);
				
				// Replaces the list object entirely; onPostExecute treats a null result the same
				// as an empty one.
				miListaCruces = ServicioWebSoap.SWRecuperarDetalleCrucesPuntosDePaso(
							codigoEntidad,
							codigoEmpresa,
							idVehiculo,
							fechaHoraDesde, 
							fechaHoraHasta);

				// The ORM manager is initialised with this activity before its instance is taken;
				// if any of the three colour reads throws, the colours not yet assigned keep their
				// empty defaults.
				ManagerORM.init(CruceHorarioListado.this);
			       	bdManagerORM = ManagerORM.getInstance();
			       	Estados estadoAdelantado = bdManagerORM.recuperarColorEstadoAdelantado();
			       	Estados estadoAtrasado = bdManagerORM.recuperarColorEstadoAtrasado();
			       	Estados estadoEnHorario = bdManagerORM.recuperarColorEstadoEnHorario();
			       	colorAdelantado = estadoAdelantado.getColor();
			       	colorAtrasado = estadoAtrasado.getColor();
			       	colorEnHorario = estadoEnHorario.getColor();

			} catch (Exception ex) {
				// One catch covers both the web call and the database reads, so any failure
				// continues with whatever list was obtained so far, possibly the cleared one.
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismiss errors are only logged, and the reference is cleared in finally either way,
			// so the result handling below always runs.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException ex01) {
					ex01.printStackTrace();
				} catch (Exception ex02) {
					ex02.printStackTrace();
				} finally {
					dialog = null;
				}
			}

			// Only a non-empty list gets an adapter; otherwise the user sees no_hay_resultados and
			// the activity finishes.
			if( miListaCruces != null && miListaCruces.size() > 0 ){
				adapter = new AdapterDetalleCrucesDePaso(context, miListaCruces, colorAdelantado, colorAtrasado, colorEnHorario);
				listado.setAdapter(adapter);
			}else{
				Toast.makeText(context, getResources().getString(R.string.no_hay_resultados), Toast.LENGTH_SHORT).show();
				finish();
			}

			super.onPostExecute(result);
		}

	}	//Cargando info del cruce de pto de paso
}
