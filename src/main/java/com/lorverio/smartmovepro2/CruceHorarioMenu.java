/*
 * Collects a vehicle ID and a from/to date-time range, validates them and launches
 * CruceHorarioListado with the range in yyyy-MM-ddTHH:mm:ss form. The four date and time TextViews
 * start at now minus two hours and at now. Each view opens a picker whose listener writes the
 * chosen value back as dd/MM/yyyy or HH:mm:ss text. The vehicle can be typed, or picked through
 * ModulosBaseDatos, whose answer comes back in onActivityResult under request code 2. btnAceptar
 * reads the range only from the displayed text, so that text is the one source of the range.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.clases.MyTimePickerDialog.MyTimePickerDialog;
import com.lorverio.smartmovepro2.clases.MyTimePickerDialog.TimePicker;
import com.lorverio.smartmovepro2.clases.Simple2;
import com.lorverio.smartmovepro2.clases.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("unused")
@SuppressLint("NewApi")
public class CruceHorarioMenu extends Activity {

	private EditText txtVehiculo;
	private TextView txtFechaDesde;
	private TextView txtHoraDesde;
	private TextView txtFechaHasta;
	private TextView txtHoraHasta;
	private ImageButton btnBuscarVehiculo;
	private Button btnAceptar;
	private static SharedPreference instShared;
	private Context context;
	/**
	 * Snapshot taken once in sigueCreate; both "hasta" pickers always open at this instant rather
	 * than at the value currently shown.
	 */
	private Calendar ahora;
	/**
	 * Same snapshot moved back two hours, used as the starting value of both "desde" pickers.
	 */
	private Calendar ahoraMenos2Hs;
	/**
	 * The two date listeners write the same anio, mes and dia fields, and both time listeners
	 * share hora, minutos and segundos, so these hold the last choice from either side.
	 */
	private int anio;
	private int mes;
	private int dia;
	private int hora;
	private int minutos;
	private int segundos;
	/**
	 * Rebuilt on each search-button press with a single entry whose description is sent as the
	 * "modulo" extra.
	 */
	private List<Simple2> listaVehiculos = new ArrayList<Simple2>();
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_cruces_menu);

		this.txtFechaDesde = (TextView) findViewById(R.id.cruce_tv_fecha_desde);
		this.txtHoraDesde = (TextView) findViewById(R.id.cruce_tv_hora_desde);
		this.txtFechaHasta = (TextView) findViewById(R.id.cruce_tv_fecha_hasta);
		this.txtHoraHasta = (TextView) findViewById(R.id.cruce_tv_hora_hasta);
		this.txtVehiculo = (EditText) findViewById(R.id.cruce_et_coche);
		this.btnAceptar = (Button) findViewById(R.id.btn_aceptar_cruce);
		this.btnBuscarVehiculo = (ImageButton) findViewById(R.id.btn_vehiculo_filtro);
		
		//Recuperar instancia de application context
		Context mApp = getApplicationContext();
		
		//Asignar color a statusbar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(ContextCompat.getColor(mApp, R.color.color_primary_oscuro));
		}
		
		initToolbar();
		sigueCreate();
	}

	private void sigueCreate() {
		this.context = getApplicationContext();
		instShared = new SharedPreference(getApplicationContext());
		
		// The initial range is the last two hours, filled as text by Util; the parsing in
		// btnAceptar depends on these strings following dd/MM/yyyy and HH:mm:ss.
		this.txtFechaDesde.setText(Util.recuperarFechaActualMenos2HS());
		this.txtHoraDesde.setText(Util.recuperarHoraActualMenos2HS());
		this.txtFechaHasta.setText(Util.recuperarFechaActual());
		this.txtHoraHasta.setText(Util.recuperarHoraActual());

		//asigna datepickerdialog y timepickerdialog
		this.ahora = Calendar.getInstance();
		this.ahoraMenos2Hs = Calendar.getInstance();
		// add rolls the day, month or year back as needed, e.g. 01:30 becomes 23:30 of the
		// previous day.
		this.ahoraMenos2Hs.add(Calendar.HOUR, -2);

		this.txtFechaDesde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Elige dia
				new DatePickerDialog(CruceHorarioMenu.this, datePickerListenerDesde,
						ahoraMenos2Hs.get(Calendar.YEAR), 
						ahoraMenos2Hs.get(Calendar.MONTH), 
						ahoraMenos2Hs.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		this.txtHoraDesde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Elige hora y minutos
				new MyTimePickerDialog(CruceHorarioMenu.this, timePickerListenerDesde,
						ahoraMenos2Hs.get(Calendar.HOUR_OF_DAY), 
						ahoraMenos2Hs.get(Calendar.MINUTE),
						ahoraMenos2Hs.get(Calendar.SECOND), true).show();
			}
		});		

		this.txtFechaHasta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Elige dia
				new DatePickerDialog(CruceHorarioMenu.this, datePickerListenerHasta,
						ahora.get(Calendar.YEAR), ahora.get(Calendar.MONTH),
						ahora.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		this.txtHoraHasta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Elige hora y minutos
				new MyTimePickerDialog(CruceHorarioMenu.this, timePickerListenerHasta,
						ahora.get(Calendar.HOUR_OF_DAY), 
						ahora.get(Calendar.MINUTE),
						ahora.get(Calendar.SECOND), true).show();
			}
		});		
		
		this.btnBuscarVehiculo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared so repeated presses do not pile up entries; index 0 is then the
				// select-vehicle label.
				listaVehiculos.clear();
				listaVehiculos.add(new Simple2(1, context.getResources().getString(R.string.seleccionar_vehiculo)));
				
				// The vehicle picker opens only when the sync flag read through instShared is set;
				// otherwise a toast asks the user to sync first.
				if( Manager.recuperarSincronizado(instShared) ){
				
					try{
						Intent intent = new Intent(CruceHorarioMenu.this, ModulosBaseDatos.class);
						intent.putExtra("modulo", listaVehiculos.get(0).getDescripcion());
						// Request code 2 must match the check in onActivityResult, which copies
						// the returned "vehiculo" extra into txtVehiculo.
						startActivityForResult(intent, 2);
							
					}catch(Exception ex){
						ex.printStackTrace();
					}
				
				}else{
					Toast.makeText(context, getResources().getString(R.string.primero_debe_sincronizar), Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		this.btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					
					String idVehiculo = txtVehiculo.getText().toString().trim();
					// Both values have the fixed 19-character shape dd/MM/yyyyTHH:mm:ss, and the
					// substrings below index into it: 0 to 2 day, 3 to 5 month, 6 to 10 year, 11
					// to 13 hour, 14 to 16 minute, 17 to 19 second. For a time of 08:30:15,
					// substring(11, 13) gives 08 and substring(17, 19) gives 15.
					String fechaHoraDesde = txtFechaDesde.getText().toString() + "T" + txtHoraDesde.getText().toString();
					String fechaHoraHasta = txtFechaHasta.getText().toString() + "T" + txtHoraHasta.getText().toString();
					
					//Valida que fechaHoraDesde < fechaHoraHasta
					Calendar calDesde = Calendar.getInstance();
					calDesde.set(Calendar.YEAR, Integer.parseInt(fechaHoraDesde.substring(6, 10)));
			    	// Calendar months are zero-based, hence the minus one on the parsed month.
			    	calDesde.set(Calendar.MONTH, (Integer.parseInt(fechaHoraDesde.substring(3, 5)) - 1));
			    	calDesde.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fechaHoraDesde.substring(0, 2)));
			    	calDesde.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fechaHoraDesde.substring(11, 13)));
			    	calDesde.set(Calendar.MINUTE, Integer.parseInt(fechaHoraDesde.substring(14, 16)));
			    	calDesde.set(Calendar.SECOND, Integer.parseInt(fechaHoraDesde.substring(17, 19)));
	         	   Calendar calAhora = Calendar.getInstance();
		           Calendar calHasta = Calendar.getInstance();
		           calHasta.set(Calendar.YEAR, Integer.parseInt(fechaHoraHasta.substring(6, 10)));
		           calHasta.set(Calendar.MONTH, (Integer.parseInt(fechaHoraHasta.substring(3, 5)) - 1));
		           calHasta.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fechaHoraHasta.substring(0, 2)));
		           calHasta.set(Calendar.HOUR_OF_DAY, Integer.parseInt(fechaHoraHasta.substring(11, 13)));
		           calHasta.set(Calendar.MINUTE, Integer.parseInt(fechaHoraHasta.substring(14, 16)));
		           calHasta.set(Calendar.SECOND, Integer.parseInt(fechaHoraHasta.substring(17, 19)));
					
					// Checks run in a fixed order and only the first failing one is reported:
					// empty vehicle, then an end that is not in the past, then a start not before
					// the end, then a span of two days or more.
					if( ! idVehiculo.equals("") ){
						
						// Both ends must be earlier than calAhora, which is taken at the moment of
						// the press.
						if (calDesde.before(calAhora) && calHasta.before(calAhora)) {
							
							if (calDesde.before(calHasta)) {
								//agrega dosdias a fechaDesde
								calDesde.add(Calendar.DAY_OF_MONTH, 2);
								
								//valida que se encuentre dentro del rango de dos dias desde fecha desde hasta
								if (calHasta.before(calDesde)) {
									// Rebuilds each end as yyyy-MM-ddTHH:mm:ss from the same
									// substrings plus the time text, the form that
									// CruceHorarioListado forwards to the web service.
									String fechaHoraDesdeIso = fechaHoraDesde.substring(6, 10) + "-" + fechaHoraDesde.substring(3, 5) + "-" + fechaHoraDesde.substring(0, 2) + "T" + txtHoraDesde.getText().toString();
									String fechaHoraHastaIso = fechaHoraHasta.substring(6, 10) + "-" + fechaHoraHasta.substring(3, 5) + "-" + fechaHoraHasta.substring(0, 2) + "T" + txtHoraHasta.getText().toString();

									Intent intent = new Intent(getApplicationContext(), CruceHorarioListado.class);
									intent.putExtra("idVehiculo", idVehiculo);
									intent.putExtra("fechaHoraDesde", fechaHoraDesdeIso);
									intent.putExtra("fechaHoraHasta", fechaHoraHastaIso);
									startActivity(intent);
								    overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
									
									
								} else {
									Toast.makeText(context, getResources().getString(R.string.valida_fecha_cruce3), Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, getResources().getString(R.string.valida_fecha_cruce2), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, getResources().getString(R.string.valida_fecha_cruce1), Toast.LENGTH_SHORT).show();
							}
						} else{
							Toast.makeText(context, getResources().getString(R.string.valida_vehiculo_cruce), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

			}
			
		});
	}
	
	//Todos los listeners que estan enlazados a objetos del menu
	private DatePickerDialog.OnDateSetListener datePickerListenerDesde = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The picker's month is zero-based, so one is added, and day and month are zero-padded
			// to two digits (day 5 becomes 05), which keeps the fixed offsets that btnAceptar
			// parses.
			txtFechaDesde.setText(String.format("%02d", selectedDay) + "/"
					+ String.format("%02d", (selectedMonth + 1)) + "/"
					+ selectedYear);

			anio = selectedYear;
			mes = selectedMonth;
			dia = selectedDay;

		}
	};
	
	private MyTimePickerDialog.OnTimeSetListener timePickerListenerDesde = new MyTimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int horas, int minutos, int segundos) {
            // Each part is zero-padded, so 9 h 5 min 7 s shows as 09:05:07, keeping the HH:mm:ss
            // positions fixed.
            txtHoraDesde.setText(String.format("%02d", horas)+":"+String.format("%02d", minutos)+":"+String.format("%02d", segundos));
			hora = horas;
			CruceHorarioMenu.this.minutos = minutos;
			CruceHorarioMenu.this.segundos = segundos;

		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListenerHasta = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			txtFechaHasta.setText(String.format("%02d", selectedDay) + "/"
					+ String.format("%02d", (selectedMonth + 1)) + "/"
					+ selectedYear);
			
			anio = selectedYear;
			mes = selectedMonth;
			dia = selectedDay;
		}
	};

	private MyTimePickerDialog.OnTimeSetListener timePickerListenerHasta = new MyTimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int horas, int minutos, int segundos) {
            txtHoraHasta.setText(String.format("%02d", horas)+":"+String.format("%02d", minutos)+":"+String.format("%02d", segundos));
			hora = horas;
			CruceHorarioMenu.this.minutos = minutos;
			CruceHorarioMenu.this.segundos = segundos;
		}
	};	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Ignores cancelled results and other request codes; only a RESULT_OK answer to request 2
	  // that carries data updates the vehicle field.
	  if (data != null){
		  if (resultCode == RESULT_OK) {
			  if (requestCode == 2){
				  String campoIdVehiculo = data.getStringExtra("vehiculo");
				  txtVehiculo.setText(campoIdVehiculo);
			  }
		  }
	  }
	}
	
	@Override
	  public void onBackPressed() {
	      super.onBackPressed();
	      // super finishes this activity, then a new MainActivity is started with the reverse zoom
	      // animation.
	      Intent intent = new Intent(CruceHorarioMenu.this, MainActivity.class);
	        startActivity(intent);
	      overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
	}

	private void initToolbar() {
	    Toolbar toolbar = (Toolbar) findViewById(R.id.miToolbar);
	    // Styling failures, including a missing miToolbar view, are only logged.
	    try {
		    toolbar.setTitle(getString(R.string.cruce_ptos_paso));
		    toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		   	// Toolbar nivel hijo, muestra boton atras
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

}
