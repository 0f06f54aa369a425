/*
 * Lists the lines already held in LineaParada.listaLinea; no service call is made here. onCreate
 * initialises ManagerORM and Util, sets LineaParada.isPantallaLinea, records the caller extras and
 * fills the adapter through cargarLista. A tap needs a network connection and opens ListaCalles
 * with the line's code, description, caller and list position, then finishes; back returns to
 * LineaParada.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.Linea;
import com.lorverio.smartmovepro2.clases.ListaActividad;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.servicios.EstadoTelefono;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Muestra la lista de lineas del servicio
 */
@SuppressLint("NewApi") 
public class ListaLineas extends ListaActividad implements Comparator<Linea> {

  private ManagerORM manager;
  private IconListViewAdapter m_adapter;
  private Drawable img_point;
  private ArrayList<Linea> m_locals=null;
  private ListView lista;
  private String TAG = "| historico |";
  private Context mContext;
  private String[] listaLineas = null;
	private String descripcionLinea = "";
	private ArrayList<Linea> listLineas = null;
	/**
	 * Public static, so the chosen line code is readable from other classes after a tap.
	 */
	public static  int codigoLinea;
private ProgressDialog progressDialog_insert;
private Handler hParadas;
private SharedPreference instShared;
	/**
	 * Caller-supplied line position, forwarded back to LineaParada when leaving through back.
	 */
	private int idenlineaspinner = -1;
	private int llamadasearch = 0;

  private Toolbar mToolbar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lista_lineas);

    mContext = getApplicationContext();

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(mContext,R.color.color_primary_oscuro));
    }

	  initToolbar();

	  
	  // Both helpers are initialised before getInstance is asked for the ORM manager.
	  ManagerORM.init(mContext);
	  Util.init(mContext);

	  manager = ManagerORM.getInstance();

	  LineaParada.isPantallaLinea = true;
	  
	  Bundle bolsa = new Bundle();
	  
	  //espacio donde descubro desde donde estoy llamando a la ventana ListaLineas
	  
	  llamadasearch = getIntent().getIntExtra("llamadadesde", 0);
	  
	  // A missing extra gives 0 here, not the field's default of -1.
	  idenlineaspinner = getIntent().getIntExtra("identiLinea", 0);
	  
	  // fin del espacion para las llamadas desde la ventana ListaLineas
	  
	  
	  m_locals = new ArrayList<Linea>();
	  m_adapter = new IconListViewAdapter(this, R.layout.iconrowpro, m_locals);
	  setListAdapter(m_adapter);
	  lista  = (ListView)findViewById(android.R.id.list);
	  lista.requestFocus();

	  cargarLista();
	  
  }
  

  /**
   * Rebuilds the rows from LineaParada.listaLinea: a null entry becomes a "Sin Lineas" placeholder
   * with code 0, and every other entry copies its code and description with an empty third field.
   * Any exception is swallowed, keeping the rows copied so far; a null or empty source leaves the
   * list empty.
   */
  private void cargarLista() {

    m_locals=null;
    m_locals = new ArrayList<Linea>();
    // Empties the adapter so a reload replaces the rows instead of appending.
    m_adapter.clear();
    try{
    	if ( LineaParada.listaLinea != null && LineaParada.listaLinea.size() >0){

    		for(Linea linea : LineaParada.listaLinea){
    			Linea li = null;
    			if (linea == null) {
    				li = new Linea(0, "Sin Lineas", "");
    			}else{
    				linea.get_descripcion();
    	               li = new Linea(linea.get_codigo(),linea.get_descripcion(), "");
    			}

    			m_locals.add(li);
    		}
    	}
    }catch(Exception e){}
    if (m_locals != null) {
    	if (m_locals.size() > 0) {
    		// Rows are added in source order; the compare method is not applied here.
    		for (int i = 0; i < m_locals.size(); i++)
    			m_adapter.add(m_locals.get(i));
    		}
    	}

    	m_adapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
	  super.onPause();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
	    	NavUtils.navigateUpFromSameTask(this);

	    	return true;
        }
        return super.onOptionsItemSelected(item);


    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		Linea linea;

		// The next screens load from the web service, so without a connection the tap only shows a
		// toast.
		if (!EstadoTelefono.checkInternetConnection(mContext)){
	  	Toast.makeText(mContext, getString(R.string.mensajenoexisteconexion), Toast.LENGTH_SHORT).show();
	  	return;
		}
		if (LineaParada.listaLinea.size() > 0) {
	  	Intent intent = new Intent();
	  	linea = (Linea)l.getItemAtPosition(position);
	  	// Code and description come from the tapped row, so a "Sin Lineas" placeholder sends code
	  	// 0.
	  	codigoLinea = linea.get_codigo();
	  	descripcionLinea = linea.get_descripcion();

	  	// se envia la posicion para volver al mismo item al regresar

	  	intent.putExtra("CODIGOLINEA", codigoLinea);
	  	intent.putExtra("DESCRIPCIONLINEA", descripcionLinea);
	  	intent.putExtra("llamadadesde", llamadasearch);
	  	// The row position goes out as identiLinea and comes back through later screens to this
	  	// one's caller.
	  	intent.putExtra("identiLinea", position);
	  	intent.setClass(this,ListaCalles.class);

	  	this.overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);

	  	startActivity(intent);
	  	// This screen finishes once ListaCalles is started, so back from there does not land here.
	  	finish();
		}
     }

  /**
   * After the default back handling, opens LineaParada with Util.LLAMADABACKPRESEED as
   * llamadadesde and the stored line position; any exception is only printed.
   */
  @Override
  public void onBackPressed() {
	  try {
		  super.onBackPressed();

		  Bundle bundle = new Bundle();
		  bundle.putInt("llamadadesde",Util.LLAMADABACKPRESEED);

		  Intent returning = new Intent(this, LineaParada.class);
		  bundle.putInt("identiLinea", idenlineaspinner);
		  returning.putExtras(bundle);
		  this.overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
		  startActivity(returning);
	  }catch (Exception e){
		  e.printStackTrace();
	  }
  }

	/**
	 * Ascending order by description using the case-sensitive String.compareTo; a null description
	 * throws NullPointerException.
	 */
	@Override
	public int compare(Linea linea1, Linea linea2) {
		String descripcion1 = linea1.get_descripcion();
		String descripcion2 = linea2.get_descripcion();

		//ascending order
		return descripcion1.compareTo(descripcion2);
	}



	/**
	 * The toolbar's arrow calls onBackPressed, so it takes the same return path to LineaParada as
	 * the hardware back key.
	 */
	private void initToolbar(){
		mToolbar =  (Toolbar) findViewById(R.id.miToolbar);

		try {
			mToolbar.setTitle(getString(R.string.title_activity_lista_lineas));
			mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white) );

			mToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);
			mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Handle the back press
					onBackPressed();
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

    /**
     * Draws each line's description in an iconrowpro row, reading from the list the adapter was
     * built with.
     */
    public class IconListViewAdapter extends ArrayAdapter<Linea> {

		private ArrayList<Linea> items;

		public IconListViewAdapter(Context context, int textViewResourceId, ArrayList<Linea> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			View view = convertView;

			// A recycled row view is reused; iconrowpro is inflated only when none is supplied.
			if(view == null){
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.iconrowpro, null);
			}

			Linea o = items.get(position);
			if (o != null) {
				TextView title = (TextView)view.findViewById(R.id.iconrowpro_txt_title);
				title.setText(o.get_descripcion());
			}

			return view;
		}
	}


}
