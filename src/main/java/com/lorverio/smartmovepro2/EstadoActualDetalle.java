/*
 * Lists the scheduled versus real passing times at waypoints for one equipment code or one vehicle
 * id passed in the starting intent. onCreate reads both extras, and sigueCreate starts one of two
 * AsyncTasks, preferring the equipment code. Each task shows a blocking progress dialog and
 * fetches rows through ServicioWebSoap off the UI thread. Back on the UI thread, it computes each
 * row's difference and state color from limits and colors held in the local ORM database.
 * CruceHorarioAdaptador renders the rows, and the static helpers convert between HH:mm:ss strings,
 * minute limits and millisecond differences.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.Estados;
import com.lorverio.smartmovepro2.bd.bdOrmLite.ManagerORM;
import com.lorverio.smartmovepro2.clases.CruceHorario;
import com.lorverio.smartmovepro2.clases.Pantalla;
import com.lorverio.smartmovepro2.servicios.ServicioTramasUDP;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class EstadoActualDetalle extends AppCompatActivity
{
	
	/**
	 * Starts as an empty string so the equals checks in sigueCreate have a value to compare;
	 * onCreate overwrites it from the extras.
	 */
	private String codEquipoPasado		= "";
	private String idVehiculoPasado		= "";
	private ListView listado;
	
    /**
     * Rebuilt on every sigueCreate and read from the background tasks to get the company and
     * entity codes.
     */
    private static SharedPreference instShared;
    private Context context;
    private ManagerORM bdManagerORM;
    private CruceHorarioAdaptador miAdapter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Cargamos el layout
		setContentView(R.layout.estado_actual_detalle);
		
        context = getApplicationContext();
        
        // LOLLIPOP: color de la barra de estado
		if (Build.VERSION.SDK_INT >= 21)
		{
			// setStatusBarColor exists only from API 21, hence the version check; the flag lets
			// the window paint the status bar background itself.
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
		}

		listado = findViewById(R.id.estado_actual_listado);
		
        // Extraemos el o los vehículos que nos pasen
        Bundle bundle = this.getIntent().getExtras();
        
        // Both keys are expected in the extras; sigueCreate compares each value with the empty
        // string to choose which lookup to run.
        codEquipoPasado = bundle.getString("equiposeleccionado");
        idVehiculoPasado		= bundle.getString("vehiculoseleccionado");
		
		// The toolbar is set up before sigueCreate starts loading.
		initToolbar();
		sigueCreate();
	}

	private void sigueCreate() 
	{
		context = getApplicationContext();

	    instShared = new SharedPreference(getApplicationContext());
		
		// Instancia del manager de la base de datos
	    ManagerORM.init(this);
	    bdManagerORM = ManagerORM.getInstance();    
	    
	    // Recuperamos los cruces horarios y hacemos las operaciones necesarias para mostrarlo
	    // Puede ser por el código del equipo o por su id de vehículo
	    if (!codEquipoPasado.equals(""))
		    new RecuperarCrucesHorariosPorEquipo().execute(codEquipoPasado);
	    else if (!idVehiculoPasado.equals(""))
	    	new RecuperarCrucesHorariosPorVehiculo().execute(idVehiculoPasado);
	}

	// --------------------------------------------------------------------------------------------
	// Recuperamos los cruces horarios
	// --------------------------------------------------------------------------------------------
	private class RecuperarCrucesHorariosPorEquipo extends AsyncTask<String, Void, Void>
	{
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
		 */
		private List<CruceHorario> misCrucesHorarios = new ArrayList<>();
		private ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() 
		{
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			dialog = new ProgressDialog(EstadoActualDetalle.this);
            dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setMessage("Cargando...");
            dialog.setCancelable(false);
            dialog.show();

            // Paired with Pantalla.liberarPantalla in onPostExecute.
            Pantalla.fijarPantalla(EstadoActualDetalle.this);
			
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread. The company and entity codes come from shared preferences as
		 * text and must be integer strings, because Integer.parseInt throws NumberFormatException
		 * otherwise. Only the first vararg is used.
		 */
		@Override
		protected Void doInBackground(String... codEquipo) 
		{
	    	// Conseguimos el codigo de la empresa almacenado en preferencias compartidas
	    	int codEmpresa = Integer.parseInt(Manager.recuperarCodigoEmpresa(instShared));
	    	// Conseguimos el id de la entidad en preferencias compartidas
	    	int idEntidad = Integer.parseInt(Manager.recuperarCodigoEntidad(instShared));
			// Seleccionamos los cruces horarios para este equipo
	    	misCrucesHorarios = ServicioWebSoap.SWrecuperarCrucesDePuntosDePasoRealesVsTeoricosPorEquipo(idEntidad, codEmpresa, codEquipo[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{			
			// A null or empty result shows the no-results toast instead of a list.
			if (misCrucesHorarios != null && misCrucesHorarios.size() > 0)
			{
				// Recuperamos los colores de la bd
			    Estados estadosObjAdelantado = bdManagerORM.recuperarColorEstadoAdelantado();
			    Estados estadosObjAtrasado = bdManagerORM.recuperarColorEstadoAtrasado();
			    Estados estadosObjNormal = bdManagerORM.recuperarColorEstadoEnHorario();
			   
			    // All three state rows must exist in the local database. Their color strings are
			    // later handed to Color.parseColor by the adapter.
			    String colorEstadoAdelantado = estadosObjAdelantado.getColor();
				String colorEstadoAtrasado = estadosObjAtrasado.getColor();
				String colorEstadoNormal = estadosObjNormal.getColor();
				
				// Parseamos la hora a milisegundos para las operaciones
				long limiteAdelantado = parseHoraEstados(estadosObjAdelantado.getValorLimite());
				// Limits are converted to milliseconds so they compare directly with differences;
				// for example, an early limit of "3" becomes 180000.
				long limiteAtrasado = parseHoraEstados(estadosObjAtrasado.getValorLimite());
				
				// Hacemos las operaciones para la diferencia y el color
		    	for (CruceHorario cruce : misCrucesHorarios)
				{
		    		// Rows without a real time get no difference and no color, so the adapter
		    		// shows an empty difference without applying a color.
		    		if (!cruce.getReal().equals(""))
		    		{
			    		// Parseamos la hora a milisegundos para las operaciones
			    		long horaReal = parseHora(cruce.getReal());
			    		long horaProgramado = parseHora(cruce.getProgramado());
			    		// A positive value means the real passing came before the schedule. For
			    		// example, scheduled 10:15:00 and real 10:10:00 give 36900000 - 36600000 =
			    		// 300000 ms.
			    		long diferencia = horaProgramado - horaReal;
			    		
			    		// The row stays at the normal color unless a limit is crossed. The late
			    		// check runs second, so the late color wins when both conditions hold.
			    		// With an early limit of 180000 the 300000 example is early; with a late
			    		// limit of -300000, a difference of -360000 is late.
			    		String colorFinal = colorEstadoNormal;
			    		
			    		// Adelantado
			    		if (diferencia > limiteAdelantado)
			    			colorFinal = colorEstadoAdelantado;
			    		
			    		// Atrasado
			    		if (diferencia < limiteAtrasado)
			    			colorFinal = colorEstadoAtrasado;
			    		
	                    // The stored text comes from parseHoraInversa, so 300000 becomes
	                    // "00:05:00" and -360000 becomes "-00:06:00".
	                    cruce.setDiferencia(parseHoraInversa(diferencia));
	                    cruce.setColorDiferencia(colorFinal);
		    		}
				}
		    	
		        miAdapter = new CruceHorarioAdaptador(EstadoActualDetalle.this, R.layout.item_cruce_horario, misCrucesHorarios);
		        // The adapter is only replaced when there are rows, so an empty result leaves any
		        // earlier list visible.
		        listado.setAdapter(miAdapter);
			}
			else
				Toast.makeText(context, getString(R.string.no_hay_resultados), Toast.LENGTH_SHORT).show();
			
            // The screen is released in both outcomes before the dialog is dismissed.
            Pantalla.liberarPantalla(EstadoActualDetalle.this);
            // The dialog may have lost its window if the activity was torn down during the call.
            // Dismiss errors are printed, and the reference is cleared either way.
            if (dialog != null && dialog.isShowing())
            {
            	try
            	{
            		dialog.dismiss();
            	}
            	catch (IllegalArgumentException e)
            	{
            		e.printStackTrace();
            	}
            	catch (Exception e)
            	{
            		e.printStackTrace();
            	}
            	finally
            	{
            		dialog = null;
            	}
            }
		}
	}
	
	/**
	 * Same flow as RecuperarCrucesHorariosPorEquipo, but it queries by vehicle id, and its dismiss
	 * handling catches only IllegalArgumentException.
	 */
	private class RecuperarCrucesHorariosPorVehiculo extends AsyncTask<String, Void, Void>
	{
		private List<CruceHorario> misCrucesHorarios = new ArrayList<>();
		private ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(EstadoActualDetalle.this);
            dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setMessage("Cargando...");
            dialog.setCancelable(false);
            dialog.show();

            Pantalla.fijarPantalla(EstadoActualDetalle.this);
			
			super.onPreExecute();
		}

		/**
		 * Uses the same preference parsing and integer rule as the equipment task; the vehicle id
		 * goes to the per-vehicle SOAP query.
		 */
		@Override
		protected Void doInBackground(String... idVehiculo) 
		{
	    	// Conseguimos el codigo de la empresa almacenado en preferencias compartidas
	    	int codEmpresa = Integer.parseInt(Manager.recuperarCodigoEmpresa(instShared));
	    	// Conseguimos el id de la entidad en preferencias compartidas
	    	int idEntidad = Integer.parseInt(Manager.recuperarCodigoEntidad(instShared));
			// Seleccionamos los cruces horarios para este vehículo
	    	misCrucesHorarios = ServicioWebSoap.SWrecuperarCrucesDePuntosDePasoRealesVsTeoricosPorVehiculo(idEntidad, codEmpresa, idVehiculo[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{			
			if (misCrucesHorarios != null && misCrucesHorarios.size() > 0)
			{
				// Recuperamos los colores de la bd
			    Estados estadosObjAdelantado = bdManagerORM.recuperarColorEstadoAdelantado();
			    Estados estadosObjAtrasado = bdManagerORM.recuperarColorEstadoAtrasado();
			    Estados estadosObjNormal = bdManagerORM.recuperarColorEstadoEnHorario();
			   
			    String colorEstadoAdelantado = estadosObjAdelantado.getColor();
				String colorEstadoAtrasado = estadosObjAtrasado.getColor();
				String colorEstadoNormal = estadosObjNormal.getColor();
				
				// Parseamos la hora a milisegundos para las operaciones
				long limiteAdelantado = parseHoraEstados(estadosObjAdelantado.getValorLimite());
				long limiteAtrasado = parseHoraEstados(estadosObjAtrasado.getValorLimite());
				
				// Hacemos las operaciones para la diferencia y el color
		    	for (CruceHorario cruce : misCrucesHorarios)
				{
		    		if (!cruce.getReal().equals(""))
		    		{
			    		// Parseamos la hora a milisegundos para las operaciones
			    		long horaReal = parseHora(cruce.getReal());
			    		long horaProgramado = parseHora(cruce.getProgramado());
			    		// Same sign rule as the equipment task: a positive value means the vehicle
			    		// passed early.
			    		long diferencia = horaProgramado - horaReal;
			    		
			    		String colorFinal = colorEstadoNormal;
			    		
			    		// Adelantado
			    		if (diferencia > limiteAdelantado)
			    			colorFinal = colorEstadoAdelantado;
			    		
			    		// Atrasado
			    		if (diferencia < limiteAtrasado)
			    			colorFinal = colorEstadoAtrasado;
			    		
	                    cruce.setDiferencia(parseHoraInversa(diferencia));
	                    cruce.setColorDiferencia(colorFinal);
		    		}
				}
		    	
		        miAdapter = new CruceHorarioAdaptador(EstadoActualDetalle.this, R.layout.item_cruce_horario, misCrucesHorarios);
		        listado.setAdapter(miAdapter);
			}
			else
				Toast.makeText(context, getString(R.string.no_hay_resultados), Toast.LENGTH_SHORT).show();
			
            Pantalla.liberarPantalla(EstadoActualDetalle.this);
            if (dialog != null && dialog.isShowing())
            {
            	try
            	{
            		dialog.dismiss();
            	}
            	catch (IllegalArgumentException e)
            	{
            		e.printStackTrace();
            	}
            	finally
            	{
            		dialog = null;
            	}
            }
		}
	}

	/**
	 * Takes the text before the first comma as whole minutes and converts it to milliseconds. For
	 * example, "5,00" gives 300000 and "-3" gives -180000. Any fraction after the comma is
	 * dropped, and any failure, such as null or non-numeric text, yields 0, which makes that limit
	 * zero.
	 */
	private static long parseHoraEstados(String hora)
	{
		long result = 0;
		
		try 
		{
			String[] time = hora.split(",");
			result = TimeUnit.MINUTES.toMillis(Long.parseLong(time[0]));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Parses HH:mm:ss in GMT so the epoch-based result is just milliseconds since midnight; for
	 * example, "01:02:03" gives 3723000. A parse failure yields 0, the same value as midnight.
	 */
	private static long parseHora(String hora) 
	{
		long result = 0;
		
		try 
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			result = sdf.parse(hora).getTime();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Formats a millisecond difference as HH:mm:ss in GMT. Negative values are formatted by their
	 * absolute value with a leading minus, so -300000 gives "-00:05:00". HH is the hour of the
	 * day, so spans of 24 hours or more wrap around.
	 */
	private static String parseHoraInversa(long hora) 
	{
		String result = "";
		
		try 
		{
			if (hora < 0)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				result = "-" + sdf.format(hora * -1);
			}
			else
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				result = sdf.format(hora);	
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
    // --------------------------------------------------------------------------------------------
    // Toolbar
    // --------------------------------------------------------------------------------------------
	private void initToolbar()
	{
		// The toolbar becomes the support action bar first so that setTitle lands on it. Any
		// failure here is printed, and the screen carries on without the rest of the setup.
		Toolbar toolbar = findViewById(R.id.miToolbar);
		
		try
		{
			setSupportActionBar(toolbar);
			
			setTitle(getString(R.string.cruces_horarios));

	        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
	        // Icono para "Up" en el toolbar
	        toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_24dp);   
	        toolbar.setNavigationOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	                // The arrow acts exactly like the system back action.
	                onBackPressed();
	            }
	        });
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	// --------------------------------------------------------------------------------------------
	// Conexión UDP
	// --------------------------------------------------------------------------------------------
    // Detener el servicio de tramas UDP si está en ejecución
    public void detenerComunicacionUdp()
    {
        // A stop is only requested when the service appears in the running list.
        if (isMyServiceRunning(ServicioTramasUDP.class))
        {
            Intent detenerServicio = new Intent(EstadoActualDetalle.this, ServicioTramasUDP.class);
            stopService(detenerServicio);
        }
    }

    public boolean isMyServiceRunning(Class<?> serviceClass)
    {
        // Compares fully qualified class names against each running service the system reports;
        // Integer.MAX_VALUE asks for the list without a size cap.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;

        return false;
    }
	
	// --------------------------------------------------------------------------------------------
	// Cruce horario adaptador
	// --------------------------------------------------------------------------------------------
	public class CruceHorarioAdaptador extends ArrayAdapter<CruceHorario>
	{
		/**
		 * This is the same list passed to the superclass, so positions here match the adapter's
		 * own item positions.
		 */
		private List<CruceHorario> items;
		
		@SuppressWarnings("unchecked")
		public CruceHorarioAdaptador(Context context, int textViewResourceId, List<CruceHorario> objects)
		{
			super(context, textViewResourceId, objects);
			this.items = objects;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused when one is given; otherwise item_cruce_horario is
			// inflated.
			View v = convertView;
			
			if (v == null)
			{
				LayoutInflater vi;
				vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_cruce_horario, null);
			}
	
			CruceHorario cruceHorario = items.get(position);
			
			if (cruceHorario != null)
			{
				TextView cruecePuntoPaso		= v.findViewById(R.id.cruece_horario_punto_paso);
				TextView cruceProgramado		= v.findViewById(R.id.cruece_horario_programado);
				TextView cruceReal				= v.findViewById(R.id.cruece_horario_real);
				TextView cruceDiferencia		= v.findViewById(R.id.cruece_horario_diferencia);
				
				cruecePuntoPaso.setText(cruceHorario.getPuntoDePaso());
				cruceProgramado.setText(cruceHorario.getProgramado());
				cruceReal.setText(cruceHorario.getReal());
				cruceDiferencia.setText(cruceHorario.getDiferencia());
				
				// Color.parseColor accepts forms such as #RRGGBB and throws
				// IllegalArgumentException on text it cannot read. Rows skipped in onPostExecute
				// have a null color and keep the row's current text color.
				if (cruceHorario.getColorDiferencia() != null)
					cruceDiferencia.setTextColor(Color.parseColor(cruceHorario.getColorDiferencia()));
			}
	
			return v;
		}
	}
}
