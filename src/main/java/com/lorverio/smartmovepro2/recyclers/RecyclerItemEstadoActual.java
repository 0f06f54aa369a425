/*
 * Shows one monitored unit's current state in a RecyclerView row: a title line with the person or
 * vehicle name, and a collapsible block of detail fields below it. newInstance looks up every
 * child view once and hands them all to the constructor. setContentItem then fills the views from
 * a MonitorizacionGrilla and hides each value together with its caption when the data holds the
 * placeholder "Sin datos" (or, for battery, an empty string). It also wires the expand/collapse
 * tap on the title row and leaves the block collapsed. The isExpandir flag is the state carried
 * from one tap to the next.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.clases.Util;

public class RecyclerItemEstadoActual extends RecyclerView.ViewHolder{

    /**
     * Value views, one per data field; nombre is the row title, and each of the others pairs with
     * the tv-prefixed caption view of the same field, so the two are shown or hidden together.
     */
    private TextView  nombre,persona,vehiculo,linea,bandera, Horario,Servicio,Velociadad,FechaHoraGPS,
            DesvioHorario,Estado,Desde,Hasta,Latitud,Longitud,Bateria;
    /**
     * Container of the detail rows: GONE while collapsed, VISIBLE while expanded.
     */
    private LinearLayout tableLayoutDetallesMonitorizacion;
    /**
     * Its background drawable is the only thing changed: a plus icon while the details are
     * collapsed, a minus icon while expanded.
     */
    private ImageButton imageButtonAddRemove;
    /**
     * Title row; tapping it toggles the detail block.
     */
    private LinearLayout llNombreMapa;
    /**
     * Caption views for the value fields above, matched by name (tvlatitud with Latitud, tvBateria
     * with Bateria, and so on).
     */
    private TextView tvpersona,tvvehiculo,tvlinea,tvbanderas,tvhorario,tvservicio,tvvelocidad,tvfechahoragps,tvdesviohora,
            tvdesde,tvhasta,tvlatitud,tvlongitud,tvestado,tvBateria;
    View v;

    /**
     * True when the next tap on the title row should expand. It starts true because the block
     * begins collapsed, and it flips after every tap.
     */
    private boolean isExpandir = true;

    /**
     * Only stores the references; no view changes until setContentItem runs. The argument order
     * must match newInstance one for one. Neighbouring parameters share the TextView type, so a
     * swapped pair would still compile but bind data into the wrong view.
     */
    public RecyclerItemEstadoActual(View itemView, TextView nombre, TextView persona, TextView vehiculo, TextView linea, TextView bandera, TextView horario, TextView servicio, TextView velociadad, TextView fechaHoraGPS, TextView desvioHorario, TextView estado, TextView desde, TextView hasta, TextView latitud, TextView longitud, TextView tvpersona,
                                    TextView tvvehiculo, TextView tvlinea, TextView tvbanderas, TextView tvhorario, TextView tvservicio, TextView tvvelocidad, TextView tvfechahoragps,
                                    TextView tvdesviohora, TextView tvdesde, TextView tvhasta, TextView tvlatitud, TextView tvlongitud, TextView tvestado, View v
            , LinearLayout tableLayoutDetallesMonitorizacion, ImageButton imageButtonAddRemove, LinearLayout llNombreMapa, TextView tvBateria, TextView Bateria) {

        super(itemView);
        this.llNombreMapa = llNombreMapa;
        this.tableLayoutDetallesMonitorizacion = tableLayoutDetallesMonitorizacion;
        this.imageButtonAddRemove = imageButtonAddRemove;

        this.nombre = nombre;
        this.persona = persona;
        this.vehiculo=vehiculo;
        this.linea = linea;
        this.bandera = bandera;
        this.Horario = horario;
        this.Servicio = servicio;
        this.Velociadad = velociadad;
        this.FechaHoraGPS = fechaHoraGPS;
        this.DesvioHorario = desvioHorario;
        this.Estado = estado;
        this.Desde = desde;
        this.Hasta = hasta;
        this.Latitud = latitud;
        this.Longitud = longitud;
        this.Bateria = Bateria;

        this.tvpersona =tvpersona;
        this.tvvehiculo  = tvvehiculo;
        this.tvlinea  = tvlinea;
        this.tvbanderas = tvbanderas;
        this.tvhorario = tvhorario;
        this.tvservicio = tvservicio;
        this.tvvelocidad = tvvelocidad;
        this.tvfechahoragps =tvfechahoragps;
        this.tvdesviohora =tvdesviohora;
        this.tvdesde = tvdesde;
        this.tvhasta = tvhasta;
        this.tvlatitud = tvlatitud;
        this.tvlongitud = tvlongitud;
        this.tvestado = tvestado;
        this.tvBateria = tvBateria;
        this.v = v;
    }


    /**
     * Builds a holder from an inflated row by resolving each child id once, so rebinding never
     * searches the view tree again. The row layout must contain every id; findViewById gives null
     * for a missing one, and binding then fails on that view.
     */
    public static RecyclerItemEstadoActual newInstance(View itemView) {

        TextView nombre = (TextView) itemView.findViewById(R.id.Nombre);
        TextView persona = (TextView) itemView.findViewById(R.id.Persona);
        TextView vehiculo = (TextView) itemView.findViewById(R.id.Vehiculo);
        TextView linea =(TextView) itemView.findViewById(R.id.descripcionLinea);
        TextView bandera = (TextView) itemView.findViewById(R.id.descripcionBandera);
        TextView horario = (TextView) itemView.findViewById(R.id.Horario);
        TextView servicio = (TextView) itemView.findViewById(R.id.Servicio);
        TextView velociadad = (TextView) itemView.findViewById(R.id.Velociadad);
        TextView fechaHoraGPS = (TextView) itemView.findViewById(R.id.FechaHoraGPS);
        TextView desvioHorario = (TextView) itemView.findViewById(R.id.DesvioHorario);
        TextView estado = (TextView) itemView.findViewById(R.id.Estado);
        TextView desde = (TextView) itemView.findViewById(R.id.Desde);
        TextView hasta = (TextView) itemView.findViewById(R.id.Hasta);
        TextView latitud = (TextView) itemView.findViewById(R.id.Latitud);
        TextView longitud = (TextView) itemView.findViewById(R.id.Longitud);
        TextView Bateria = (TextView) itemView.findViewById(R.id.batery);

        TextView tvpersona = (TextView) itemView.findViewById(R.id.tvpersona);
        TextView tvvehiculo = (TextView) itemView.findViewById(R.id.tvvehiculo);
        TextView tvlinea = (TextView) itemView.findViewById(R.id.tvlinea);
        TextView tvbanderas = (TextView) itemView.findViewById(R.id.tvbanderas);
        TextView tvhorario = (TextView) itemView.findViewById(R.id.tvhorario);
        TextView tvservicio = (TextView) itemView.findViewById(R.id.tvservicio);
        TextView tvvelocidad = (TextView) itemView.findViewById(R.id.tvvelocidad);
        TextView tvfechahoragps = (TextView) itemView.findViewById(R.id.tvfechahoragps);
        TextView tvdesviohora = (TextView) itemView.findViewById(R.id.tvdesviohora);
        TextView tvdesde = (TextView) itemView.findViewById(R.id.tvdesde);
        TextView tvhasta = (TextView) itemView.findViewById(R.id.tvhasta);
        TextView tvlatitud = (TextView) itemView.findViewById(R.id.tvlatitud);
        TextView tvlongitud = (TextView) itemView.findViewById(R.id.tvlongitud);
        TextView tvestado = (TextView) itemView.findViewById(R.id.tvestado);
        TextView tvBatery = (TextView) itemView.findViewById(R.id.tv_batery);

        LinearLayout tableLayoutDetallesMonitorizacion = (LinearLayout) itemView.findViewById(R.id.tl_detalles_monitorizacion);
        ImageButton imageButtonAddRemove = (ImageButton) itemView.findViewById(R.id.ib_add_remove);

        LinearLayout llNombreMapa = (LinearLayout) itemView.findViewById(R.id.ll_nombre_mapa);

        // itemView is passed both as the ViewHolder root and as v. The last two arguments are the
        // battery caption and then the battery value, matching the constructor order tvBateria,
        // Bateria.
        return  new RecyclerItemEstadoActual(itemView, nombre, persona,vehiculo, linea, bandera, horario, servicio, velociadad, fechaHoraGPS, desvioHorario, estado,
                desde, hasta, latitud, longitud, tvpersona, tvvehiculo, tvlinea, tvbanderas, tvhorario, tvservicio, tvvelocidad, tvfechahoragps, tvdesviohora,
                tvdesde, tvhasta, tvlatitud, tvlongitud, tvestado, itemView, tableLayoutDetallesMonitorizacion, imageButtonAddRemove, llNombreMapa, tvBatery, Bateria);
    }

    /**
     * Binds one record to this row: text and visibility first, then the title-row tap handler,
     * then the collapsed look. setOnClickListener replaces any listener from an earlier bind, so a
     * recycled holder keeps a single handler that uses the ctx from the latest call.
     */
    public void setContentItem(MonitorizacionGrilla monitorizacionGrilla, Context ctx, Context context) {
        setValueTextViews(monitorizacionGrilla);

        llNombreMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Si isExpandir es true, significa que quieren expandir los detalles
                if(isExpandir){
                    // Expanding shows the detail block and switches the icon to minus, loading the
                    // drawable from the ctx captured at bind time.
                    tableLayoutDetallesMonitorizacion.setVisibility(View.VISIBLE);
                    imageButtonAddRemove.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_minus_white_24dp));
                    // Flip so the next tap takes the other branch: tap 1 expands (true to false),
                    // and tap 2 collapses (false to true).
                    isExpandir = !isExpandir;
                }
                //Si isExpandir es false, significa que quieren contraer los detalles
                else{
                    // Collapsing reuses contraerDetalles, so the hidden block and plus icon look
                    // the same as after a bind.
                    contraerDetalles(ctx);
                    isExpandir = !isExpandir;
                }
            }
        });
        // Runs on every bind, so a row that was expanded before being recycled shows its new data
        // collapsed.
        contraerDetalles(ctx);
    }

    /**
     * Hides the detail block with GONE, so it takes no space in the row, and restores the plus
     * icon. Being public, it can also be called from outside the holder.
     */
    public void contraerDetalles(Context context){
        tableLayoutDetallesMonitorizacion.setVisibility(View.GONE);
        imageButtonAddRemove.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_add_white_24dp));
    }

    /**
     * Fills every value view from the record and sets visibility field by field. Each getter
     * result is compared with a literal by calling equals on it, so every getter must return a
     * non-null string. The title comes from the person id only when a person is known and the
     * vehicle is "Sin datos"; in every other case it comes from the vehicle id.
     */
    private void setValueTextViews(MonitorizacionGrilla monitorizacionGrilla) {
        /**SETEANDO EL NOMBRE DEPENDIENDO DE LOS OTROS DATOS PERSONA O VEHICULO**/
        if(!monitorizacionGrilla.getIdPersona().equals("Sin datos")&&monitorizacionGrilla.getIdVehiculo().equals("Sin datos") ){
            // Reached only when the vehicle is "Sin datos", so the vehicle checks here always
            // hold. The person row is hidden whenever the state is "SIN CONFIGURACIÓN", "SGPS" or
            // "SIN CONEXIÓN", while the person name still appears as the title.
            if (monitorizacionGrilla.getEstado().equals("SIN CONFIGURACIÓN")&&monitorizacionGrilla.getIdVehiculo().equals("Sin datos") ||
                    monitorizacionGrilla.getEstado().equals("SGPS")&&monitorizacionGrilla.getIdVehiculo().equals("Sin datos") ||
                    monitorizacionGrilla.getEstado().equals("SIN CONEXIÓN")){
                persona.setVisibility(View.GONE);
                tvpersona.setVisibility(View.GONE);
            }

            // Example: person "P1", vehicle "Sin datos" and state "SGPS" give title P1 and no
            // person row. With any other state the person row text is also set to P1.
            nombre.setText(monitorizacionGrilla.getIdPersona());
            persona.setText(monitorizacionGrilla.getIdPersona());

            // There is no vehicle data in this branch, so the vehicle row and its caption are
            // hidden.
            tvvehiculo.setVisibility(View.GONE);
            vehiculo.setVisibility(View.GONE);
        }else{
            // Reached when the person is "Sin datos" or a vehicle id is present. For example,
            // person "Sin datos" with vehicle "V7" gives title V7 and no person row; with both
            // "Sin datos", the placeholder itself becomes the title.
            nombre.setText(monitorizacionGrilla.getIdVehiculo());
            vehiculo.setText(monitorizacionGrilla.getIdVehiculo());

            // Here the person row follows the usual rule: it is hidden on the placeholder and set
            // back to VISIBLE when data exists. That matters for a recycled row that hid it
            // earlier.
            if(monitorizacionGrilla.getIdPersona().equals("Sin datos")){
                persona.setVisibility(View.GONE);
                tvpersona.setVisibility(View.GONE);
            }else{
                persona.setText(monitorizacionGrilla.getIdPersona());
                persona.setVisibility(View.VISIBLE);
                tvpersona.setVisibility(View.VISIBLE);
            }

            // The vehicle row is hidden in this branch too, so the vehicle id appears only as the
            // title.
            tvvehiculo.setVisibility(View.GONE);
            vehiculo.setVisibility(View.GONE);
        }

        /**SETEANDO LOS DEMÁS CAMPOS**/
        /**
         * if y else para las linea
         */
        if( monitorizacionGrilla.getDescripcionLinea().equals("Sin datos")){
            // The same pattern repeats for each remaining field. Both views are hidden on the
            // placeholder; otherwise the text is set and both are made visible again, so a
            // recycled row that hid the field earlier shows it once data arrives.
            linea.setVisibility(View.GONE);
            tvlinea.setVisibility(View.GONE);
        }else{
            linea.setText(monitorizacionGrilla.getDescripcionLinea());
            linea.setVisibility(View.VISIBLE);
            tvlinea.setVisibility(View.VISIBLE);
        }
        /**
         * if y else para las banderas
         */
        if(monitorizacionGrilla.getBandera().equals("Sin datos")){
            bandera.setVisibility(View.GONE);
            tvbanderas.setVisibility(View.GONE);
        }else{
            bandera.setText(monitorizacionGrilla.getBandera());
            bandera.setVisibility(View.VISIBLE);
            tvbanderas.setVisibility(View.VISIBLE);
        }
        /**
         * if y else para Horario
         */
        if(monitorizacionGrilla.getHorario().equals("Sin datos")){
            Horario.setVisibility(View.GONE);
            tvhorario.setVisibility(View.GONE);
        }else{
            Horario.setText(monitorizacionGrilla.getHorario());
            Horario.setVisibility(View.VISIBLE);
            tvhorario.setVisibility(View.VISIBLE);
        }
        /**
         * if y else para Servicio
         */
        if(monitorizacionGrilla.getServicio().equals("Sin datos")) {
            Servicio.setVisibility(View.GONE);
            tvservicio.setVisibility(View.GONE);
        }else{
            Servicio.setText(monitorizacionGrilla.getServicio());
            Servicio.setVisibility(View.VISIBLE);
            tvservicio.setVisibility(View.VISIBLE);
        }

        /**
         * if y else para mostrar velocidad
         */
        if(monitorizacionGrilla.getVelociadad().equals("Sin datos")){
            Velociadad.setVisibility(View.GONE);
            tvvelocidad.setVisibility(View.GONE);
        }else{
            Velociadad.setText(monitorizacionGrilla.getVelociadad());
            Velociadad.setVisibility(View.VISIBLE);
            tvvelocidad.setVisibility(View.VISIBLE);
        }
        /**
         * if y else para mostrar Fecha GPS
         */
        if (monitorizacionGrilla.getFechaHoraGPS().equals("Sin datos")){
            FechaHoraGPS.setVisibility(View.GONE);
            tvfechahoragps.setVisibility(View.GONE);
        }else{

            // The placeholder check runs on the raw timestamp. Only real values pass through
            // Util.convertirhora before display.
            FechaHoraGPS.setText(Util.convertirhora(monitorizacionGrilla.getFechaHoraGPS()));
            FechaHoraGPS.setVisibility(View.VISIBLE);
            tvfechahoragps.setVisibility(View.VISIBLE);
        }
        /**
         * if y else para mostrar Desvio Horario
         * DesvioHorario
         */

        if(monitorizacionGrilla.getDesvioHorario().equals("Sin datos")){
            DesvioHorario.setVisibility(View.GONE);
            tvdesviohora.setVisibility(View.GONE);
        }else{
            DesvioHorario.setText(monitorizacionGrilla.getDesvioHorario());
            DesvioHorario.setVisibility(View.VISIBLE);
            tvdesviohora.setVisibility(View.VISIBLE);
        }
        /**
         * if y else para mostrar Estado
         */
        if(monitorizacionGrilla.getEstado().equals("Sin datos")){
            Estado.setVisibility(View.GONE);
            tvestado.setVisibility(View.GONE);
        }else{
            // This is the same state value that decided the person row in the title logic above.
            Estado.setText(monitorizacionGrilla.getEstado());
            Estado.setVisibility(View.VISIBLE);
            tvestado.setVisibility(View.VISIBLE);
        }

        /**
         * if y else para mostrar Desde
         */
        if(monitorizacionGrilla.getDesde().equals("Sin datos")){
            Desde.setVisibility(View.GONE);
            tvdesde.setVisibility(View.GONE);
        }else{
            Desde.setText(monitorizacionGrilla.getDesde());
            Desde.setVisibility(View.VISIBLE);
            tvdesde.setVisibility(View.VISIBLE);
        }
        /**
         * if y else para mostrar Hasta
         */
        if(monitorizacionGrilla.getHasta().equals("Sin datos")){
            Hasta.setVisibility(View.GONE);
            tvhasta.setVisibility(View.GONE);
        }else{
            Hasta.setText(monitorizacionGrilla.getHasta());
            Hasta.setVisibility(View.VISIBLE);
            tvhasta.setVisibility(View.VISIBLE);
        }

        /**
         * if y else para mostrar Latitus
         */
        if(monitorizacionGrilla.getLat().equals("Sin datos")){
            Latitud.setVisibility(View.GONE);
            tvlatitud.setVisibility(View.GONE);
        }else{
            Latitud.setText(monitorizacionGrilla.getLat());
            Latitud.setVisibility(View.VISIBLE);
            tvlatitud.setVisibility(View.VISIBLE);
        }

        /**
         * if y else para mostrar Longitus
         */
        if(monitorizacionGrilla.getLon().equals("Sin datos")){
            Longitud.setVisibility(View.GONE);
            tvlongitud.setVisibility(View.GONE);
        }else{
            Longitud.setText(monitorizacionGrilla.getLon());
            Longitud.setVisibility(View.VISIBLE);
            tvlongitud.setVisibility(View.VISIBLE);
        }

        // Battery differs from the other fields: an empty string, not "Sin datos", hides the pair,
        // so a "Sin datos" battery value is displayed as text.
        if (monitorizacionGrilla.getNivelBateria().equals("")){
            // v.GONE reads the static View.GONE constant through the instance field.
            Bateria.setVisibility(v.GONE);
            tvBateria.setVisibility(View.GONE);
        }else{
            Bateria.setText(monitorizacionGrilla.getNivelBateria());
            Bateria.setVisibility(View.VISIBLE);
            tvBateria.setVisibility(View.VISIBLE);
        }


    }



}
