/*
 * Shows a sorted, clickable list of Calle items for one line and hands the chosen item on to
 * ListaIntersecciones. On a fresh start, onCreate builds an empty adapter and runs
 * TareaSegundoPlano. The task fetches the items through ServicioWebSoap into the static
 * ListaIntersecciones.arrayList_Calles while a progress dialog is shown, then copies them into
 * locals_arrayList, sorts them with this class's compare and fills the adapter. When the intent
 * carries backPressed equal to "backInterseccion", the already fetched static list is shown again
 * with no new request. A failed fetch, an empty result, the back key and the toolbar arrow all
 * lead back to ListaLineas.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.clases.Calle;
import com.lorverio.smartmovepro2.clases.ListaActividad;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.EstadoTelefono;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(9)
public class ListaCalles extends ListaActividad implements Comparator<Calle> {

	private IconListViewAdapter adapter;

	private ListView lista;

	/**
	 * Static, so it outlives this instance. onPostExecute points it at a fresh list before
	 * refilling, while the adapter's items field keeps referring to the list given to its
	 * constructor.
	 */
	public static List<Calle> locals_arrayList;

	private String[] array_calles;

	private static Context mContext;

	/**
	 * Read from the CODIGOLINEA extra only on a fresh start. When backPressed is present it keeps
	 * the value left by an earlier instance. It is the request parameter for the fetch and is
	 * forwarded to ListaIntersecciones.
	 */
	public static int codigoLinea;

	/**
	 * Like codigoLinea, it is reread only on a fresh start, so on the return path the toolbar
	 * subtitle shows the earlier value.
	 */
	public static String descripcionLinea;

	/**
	 * Taken from the identiLinea extra and never interpreted here. It is passed back to
	 * ListaLineas on back and forwarded to ListaIntersecciones on selection.
	 */
	private int idenlineaspinner = -1;

	private static String TAG = " | ListaCalles | ";

	public String mensajeRespuestaParada = "";

	/**
	 * Created in onPreExecute and set to null once dismissal is attempted, so later code never
	 * dismisses it twice.
	 */
	private ProgressDialog dialog;

	private static SharedPreferences sp;

	private Toolbar mToolbar;

	/**
	 * Value of the llamadadesde extra, forwarded unchanged when an item is selected.
	 */
	private int llamadasearch;

	@SuppressLint("NewApi")
	@TargetApi(9)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_calles);

		mContext = getApplicationContext();

		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.color_primary_oscuro));
		}

		// Lets every operation run on the main thread without StrictMode checks.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		Bundle extras = getIntent().getExtras();

		llamadasearch = extras.getInt("llamadadesde");
		idenlineaspinner = extras.getInt("identiLinea");

		// A missing backPressed marks a fresh start, and "backInterseccion" marks a return. With
		// any other value no adapter is set.
		String backPress = extras.getString("backPressed");
		if (extras != null) {
			if (backPress == null) {

				try {
					codigoLinea = extras.getInt("CODIGOLINEA");
				} catch (Exception e) {
					// If even the error toast throws, the activity finishes instead.
					try {
						Toast.makeText(mContext, "Error obteniendo codigo de linea", Toast.LENGTH_LONG).show();
					} catch (Exception e2) {
						finish();
					}
				}
			}

			try {
				if (backPress == null) {
					descripcionLinea = extras.getString("DESCRIPCIONLINEA");
				}
			} catch (Exception e) {
				finish();
			}

		}

		// Fresh start: the list begins empty and is filled only when the background task
		// completes.
		if (backPress == null) {

			locals_arrayList = new ArrayList<Calle>();

			adapter = new IconListViewAdapter(ListaCalles.this, R.layout.iconrowsimple, locals_arrayList);
			setListAdapter(adapter);

			lista = (ListView) findViewById(android.R.id.list);
			lista.requestFocus();

			TareaSegundoPlano mitarea = new TareaSegundoPlano();
			mitarea.execute();
		} else if (backPress != null) {
			if (backPress.equals("backInterseccion")) {

				// The adapter wraps the shared ListaIntersecciones.arrayList_Calles itself, and
				// its constructor sorts that shared list in place.
				adapter = new IconListViewAdapter(ListaCalles.this, R.layout.iconrowsimple,
						ListaIntersecciones.arrayList_Calles);

				setListAdapter(adapter);

				lista = (ListView) findViewById(android.R.id.list);
				lista.requestFocus();

			}

		}
		initToolbar();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Bundle bundle = new Bundle();

		// ListaLineas receives the Util.LLAMADABACKPRESEED marker plus the identiLinea value this
		// screen was given.
		bundle.putInt("llamadadesde", Util.LLAMADABACKPRESEED);

		Intent myIntent = new Intent(ListaCalles.this, ListaLineas.class);
		bundle.putInt("identiLinea", idenlineaspinner);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
	}

	class TareaSegundoPlano extends AsyncTask<Void, Void, Void> {
		/**
		 * Result code read by onPostExecute. It stays -1 unless the fetch returns at least one
		 * item, and then becomes 0.
		 */
		int proceso = -1;
		boolean procesado = true;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ListaCalles.this);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setMessage(getResources().getString(R.string.aguarde));
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setCancelable(true);
			// The back key only cancels the dialog, and the background request keeps running.
			// Returning false leaves the key event unconsumed.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						try {
							dialog.cancel();
						} catch (Exception e) {
						}
					}
					return false;
				}

			});
			// Paired with liberarPantalla at the end of onPostExecute.
			fijarPantalla();
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Runs off the main thread. The result goes into a static field that the return
				// path and onListItemClick also read.
				ListaIntersecciones.arrayList_Calles = ServicioWebSoap.SWRecuperarCallesPorLinea(codigoLinea);

				if (ListaIntersecciones.arrayList_Calles != null && ListaIntersecciones.arrayList_Calles.size() > 0) {
					proceso = 0;

				}

				if (proceso >= 0) {

					// Index 0 holds a blank entry and descriptions are shifted up by one. For
					// example, 3 items give a length of 4, with array_calles[3] holding the third
					// description.
					array_calles = new String[ListaIntersecciones.arrayList_Calles.size() + 1];

					array_calles[0] = "  ";

					if (ListaIntersecciones.arrayList_Calles.size() == 0) {
						proceso = -2;
					} else {
						for (int i = 1; i < ListaIntersecciones.arrayList_Calles.size() + 1; i++)
							array_calles[i] = ListaIntersecciones.arrayList_Calles.get(i - 1).getDescripcion();
						proceso = 0;
					}

				} else {
					if (proceso == -2) {
						procesado = false;
					} else {
						proceso = -1;
						procesado = false;
					}
				}

			} catch (Exception ex) {

				// Any exception from the request or the copy ends as -1, which onPostExecute
				// handles like empty data.
				proceso = -1;
				procesado = false;

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (proceso == 2) {
				// Se produjo un error en los datos de la linea
				Toast.makeText(mContext, R.string.mensajedatoserroneos, Toast.LENGTH_LONG).show();

				// Si se produjeron errores volvemos a la activity Lineas
				Intent intent = new Intent();
				intent.setClass(ListaCalles.this, ListaLineas.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				finish();

			} else if (proceso == -1) {
				// Example: the service returns an empty list, proceso stays -1, and this toast is
				// shown before returning to ListaLineas.
				Toast.makeText(mContext, R.string.mensajedatosvacios, Toast.LENGTH_SHORT).show();

				// Si se produjeron errores volvemos a la activity Lineas
				Intent intent = new Intent();
				intent.setClass(ListaCalles.this, ListaLineas.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				finish();

			} else if (proceso == -2) {

				Toast.makeText(mContext, R.string.msjnohaycallescargadas, Toast.LENGTH_SHORT).show();

				// Si se produjeron errores volvemos a la activity Lineas
				Intent intent = new Intent();
				intent.setClass(ListaCalles.this, ListaLineas.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				finish();

			} else {

				try {

					locals_arrayList = new ArrayList<Calle>();
					// Empties the adapter's own list, which after a fresh start is the first
					// locals_arrayList instance, not the one just created.
					adapter.clear();

					if (ListaIntersecciones.arrayList_Calles != null && ListaIntersecciones.arrayList_Calles.size() > 0) {

						// A first element with code -1 carries a message in its description
						// instead of real data. The message is shown and the screen returns to
						// ListaLineas.
						if (ListaIntersecciones.arrayList_Calles.get(0).getCodigo() == -1) {
							Toast.makeText(ListaCalles.this, ListaIntersecciones.arrayList_Calles.get(0).getDescripcion(), Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.setClass(ListaCalles.this, ListaLineas.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.right_out);
							finish();
						} else {
							Calle calle2 = null;
							String descripcion;
							int codigo;
							String abrevalle;
							String fechaultimamodifi;
							// Each item is copied into a new Calle with the same code,
							// description, abbreviation and modification date.
							for (Calle calle : ListaIntersecciones.arrayList_Calles) {

								descripcion = calle.getDescripcion();
								codigo = calle.getCodigo();
								abrevalle = calle.getAbrevCalle();
								fechaultimamodifi = calle.getFechaUltimaModificacion();
								calle2 = new Calle(codigo, descripcion, abrevalle, fechaultimamodifi);

								if (locals_arrayList == null) {
									calle2 = new Calle(0, "Sin calles", "", fechaultimamodifi);
								}

								locals_arrayList.add(calle2);
							}
						}
					} else {
						Toast.makeText(ListaCalles.this, "No existen calles", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setClass(ListaCalles.this, ListaLineas.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.right_out);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (locals_arrayList != null) {
					if (locals_arrayList.size() > 0) {
						// Sorted by description before being added one at a time, so row positions
						// follow alphabetical order.
						Collections.sort(locals_arrayList, ListaCalles.this);
						for (int i = 0; i < locals_arrayList.size(); i++) {

							adapter.add(locals_arrayList.get(i));
						}
					}
				}

				adapter.notifyDataSetChanged();
			}
			// Gives the choice of screen orientation back to the system once loading ends.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

			if (dialog != null) {
				if (dialog.isShowing()) {
					try {
						// Dismissal is attempted only while the dialog is showing. Exceptions are
						// logged, and the finally block clears the reference either way.
						dialog.dismiss();
					} catch (final IllegalArgumentException e) {
						e.printStackTrace();
					} catch (final Exception e) {
						e.printStackTrace();
					} finally {
						dialog = null;
					}
				}
			}
			liberarPantalla();

			super.onPostExecute(result);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Connectivity is checked first, so no navigation happens while offline.
		if (!EstadoTelefono.checkInternetConnection(mContext)) {
			Toast.makeText(mContext, getString(R.string.mensajenoexisteconexion), Toast.LENGTH_SHORT).show();

		} else {
			if (ListaIntersecciones.arrayList_Calles.size() > 0) {

				Intent intent = new Intent();
				// Rows come from the sorted adapter, so the clicked position maps to the sorted
				// item rather than to the order the service returned.
				Calle cal_seleccionada = (Calle) l.getItemAtPosition(position);
				int codigocall = cal_seleccionada.getCodigo();

				intent = new Intent();
				intent.putExtra("DESCRIPCIONCALLE", cal_seleccionada.getDescripcion());
				intent.putExtra("CODIGOCALLE", codigocall);
				intent.putExtra("DESCRIPCIONLINEA", descripcionLinea);
				intent.putExtra("CODIGOLINEA", codigoLinea);

				intent.putExtra("llamadadesde", llamadasearch);
				intent.putExtra("identiLinea", idenlineaspinner);

				intent.setClass(ListaCalles.this, ListaIntersecciones.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
				// The current screen is finished after ListaIntersecciones is started.
				finish();
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation goes to the parent activity declared for this screen.
			NavUtils.navigateUpFromSameTask(this);
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	public class IconListViewAdapter extends ArrayAdapter<Calle> {
		private List<Calle> items;

		public IconListViewAdapter(Context context, int textViewResourceId, List<Calle> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
			// Sorts the given list in place. On the return path that list is the shared static
			// one.
			Collections.sort(items, ListaCalles.this);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when one is offered, and inflates iconrowsimple only when none
			// is.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.iconrowsimple, null);
			}
			// Reads from the constructor's list, which matches what adapter.clear and adapter.add
			// modify.
			Calle calle = items.get(position);

			if (calle != null) {

				TextView tvDescripcion = (TextView) v.findViewById(R.id.iconrowpro_txt_title);

				tvDescripcion.setText(calle.getDescripcion());

			}
			return v;
		}
	}

	@Override
	public int compare(Calle c1, Calle c2) {
		// Uses case-sensitive String.compareTo. For example, "Zapiola" sorts before "alem" because
		// 'Z' (90) is below 'a' (97). A null description throws NullPointerException.
		return c1.getDescripcion().compareTo(c2.getDescripcion());
	}

	private void initToolbar() {

		mToolbar = (Toolbar) findViewById(R.id.miToolbar);

		try {
			mToolbar.setTitle(getString(R.string.title_activity_lista_calles));
			mToolbar.setSubtitle("Línea " + descripcionLinea);
			mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));
			mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

			mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The arrow runs the same back handling as the key, then sets the transition
					// again.
					onBackPressed();
					overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, and returning true keeps the options menu enabled.
		return true;
	}

}
