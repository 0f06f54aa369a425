/*
 * Shows one Personas record as an expandable card. newInstance finds the card, the value and label
 * text views, a details container and an expand button, and passes them all to the constructor.
 * setContentItem writes the identifier and person type. It then lets setValueTextViews show or
 * hide each other label and value pair, depending on whether the value is the placeholder "Sin
 * datos". A click on the card toggles the details container and swaps the button icon; the open or
 * closed state is kept per holder in isEspandir.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Personas;
import com.lorverio.smartmovepro2.clases.Util;

public class RecyclerItemPersonas extends RecyclerView.ViewHolder {
    private CardView cvWrapper;

    /**
     * Value views. Identificador and Tipopersona are written on every bind; the others are written
     * only when their value is not the placeholder.
     */
    private TextView  Tipopersona;
    private TextView  Identificador;
    private TextView  Apellido;
    private TextView  Nombre;
    private TextView  nombreusuario;
    private TextView  Tipodocumento;
    private TextView  Nrodocumento;
    private TextView  Legajo;
    private TextView Fechaingreso;
    private TextView Direccion;
    private TextView Telefono;
    /**
     * True means the next card click expands the details. It is not reset on rebind, and neither
     * is the container's visibility, so the two stay in step when a holder is reused for another
     * person.
     */
    private boolean isEspandir=true;
    private LinearLayout linearLayoutDetalles;
    private ImageButton imageButtonAddRemove;

    /**
     * Label views. setValueTextViews hides or shows most of them together with their value;
     * tvTipopersona and tvnombreusuario are only stored.
     */
    private TextView tvNombreUsuario;
    private TextView tvTipopersona;
    private TextView tvApellido;
    private TextView tvNombre;
    private TextView tvnombreusuario;
    private TextView tvTipodocumento;
    private TextView tvNrodocumento;
    private TextView tvLegajo;
    private TextView tvFechaingreso;
    private TextView tvDireccion;
    private TextView tvTelefono;

    public RecyclerItemPersonas(@NonNull View itemView, CardView cvWrapper,
                                TextView Tipopersona, TextView Identificador, TextView Apellido, TextView Nombre,
                                TextView nombreusuario, TextView Tipodocumento, TextView Nrodocumento,
                                TextView Legajo, TextView Fechaingreso, TextView Direccion,
                                TextView Telefono, LinearLayout linearLayoutDetalles,
                                ImageButton imageButtonAddRemove, TextView tvNombreUsuario,
                                TextView tvTipopersona, TextView tvApellido, TextView tvNombre,
                                TextView tvnombreusuario, TextView tvTipodocumento, TextView tvNrodocumento,
                                TextView tvLegajo, TextView tvFechaingreso, TextView tvDireccion, TextView tvTelefono) {

        // Stores the views exactly as passed. Most parameters are TextViews, so a swapped argument
        // still compiles; the order must match the call in newInstance.
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.Tipopersona = Tipopersona;
        this.Identificador = Identificador;
        this.Apellido = Apellido;
        this.Nombre = Nombre;
        this.nombreusuario = nombreusuario;
        this.Tipodocumento = Tipodocumento;
        this.Nrodocumento = Nrodocumento;
        this.Legajo = Legajo;
        this.Fechaingreso = Fechaingreso;
        this.Direccion = Direccion;
        this.Telefono = Telefono;
        this.linearLayoutDetalles = linearLayoutDetalles;
        this.imageButtonAddRemove = imageButtonAddRemove;
        this.tvNombreUsuario = tvNombreUsuario;
        this.tvTipopersona = tvTipopersona;
        this.tvApellido = tvApellido;
        this.tvNombre = tvNombre;
        this.tvnombreusuario = tvnombreusuario;
        this.tvTipodocumento = tvTipodocumento;
        this.tvNrodocumento = tvNrodocumento;
        this.tvLegajo = tvLegajo;
        this.tvFechaingreso = tvFechaingreso;
        this.tvDireccion = tvDireccion;
        this.tvTelefono = tvTelefono;
    }

    public static RecyclerItemPersonas newInstance(View itemView) {

        // A lookup returns null when the id is absent from the layout, and the first use of that
        // field later throws.
        CardView cvWrapper = (CardView) itemView.findViewById(R.id.cardvehiculos);
        TextView Tipopersona = (TextView) itemView.findViewById(R.id.Tipopersona);
        TextView Identificador = (TextView) itemView.findViewById(R.id.Identificador);
        TextView Apellido = (TextView) itemView.findViewById(R.id.Apellido);
        TextView Nombre = (TextView) itemView.findViewById(R.id.Nombre);
        TextView nombreusuario = (TextView) itemView.findViewById(R.id.UsuarioEquipo);
        TextView Tipodocumento = (TextView) itemView.findViewById(R.id.Tipodocumento);
        TextView Nrodocumento = (TextView) itemView.findViewById(R.id.Nrodocumento);
        TextView Legajo = (TextView) itemView.findViewById(R.id.Legajo);
        TextView Fechaingreso = (TextView) itemView.findViewById(R.id.Fechaingreso);
        TextView Direccion = (TextView) itemView.findViewById(R.id.Direccion);
        TextView Telefono = (TextView) itemView.findViewById(R.id.Telefono);
        LinearLayout linearLayoutDetalles = (LinearLayout) itemView.findViewById(R.id.ll_detallespersonas);
        ImageButton imageButtonAddRemove = (ImageButton) itemView.findViewById(R.id.ib_add_remove);

        TextView tvNombreUsuario = (TextView) itemView.findViewById(R.id.tvUsuarioEquipo);
        TextView tvTipopersona = (TextView) itemView.findViewById(R.id.tvTipoPersona);
        TextView tvApellido = (TextView) itemView.findViewById(R.id.tvApellido);
        TextView tvNombre = (TextView) itemView.findViewById(R.id.tvNombre);
        // Uses the same id as tvNombreUsuario, so both fields refer to the same view.
        TextView tvnombreusuario = (TextView) itemView.findViewById(R.id.tvUsuarioEquipo);
        TextView tvTipodocumento = (TextView) itemView.findViewById(R.id.tvTipoDocumento);
        TextView tvNrodocumento = (TextView) itemView.findViewById(R.id.tvNroDocumento);
        TextView tvLegajo = (TextView) itemView.findViewById(R.id.tvLegajo);
        TextView tvFechaingreso = (TextView) itemView.findViewById(R.id.tvFechaIngreso);
        TextView tvDireccion = (TextView) itemView.findViewById(R.id.tvDireccion);
        TextView tvTelefono = (TextView) itemView.findViewById(R.id.tvTelefono);


        return new RecyclerItemPersonas(itemView, cvWrapper,
                Tipopersona, Identificador, Apellido, Nombre, nombreusuario, Tipodocumento,
                Nrodocumento, Legajo, Fechaingreso, Direccion, Telefono, linearLayoutDetalles,
                imageButtonAddRemove, tvNombreUsuario, tvTipopersona, tvApellido, tvNombre,
                tvnombreusuario, tvTipodocumento, tvNrodocumento, tvLegajo, tvFechaingreso,
                tvDireccion, tvTelefono);
    }

    /**
     * The parameter named context is captured final, so the click listener can load the plus and
     * minus icon drawables.
     */
    public void setContentItem(Personas Personas, final Context context, Context ctx) {

        // toString throws on a null identifier or type before any other view is touched, so the
        // holder then still shows the previous record's details.
        Identificador.setText(Personas.getIdentificador().toString());
        Tipopersona.setText(Personas.getTipopersona().toString());

        setValueTextViews(Personas);

        // Each tap flips isEspandir. Right after binding a fresh holder, the first tap shows the
        // details with VISIBLE and sets the minus icon, leaving false. The second tap hides them
        // with GONE, which also frees their layout space, sets the plus icon and leaves true.
        cvWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isEspandir) {
                    linearLayoutDetalles.setVisibility(View.VISIBLE);
                    imageButtonAddRemove.setBackground(ContextCompat.getDrawable(context,R.drawable.ic_minus_white_24dp));
                    isEspandir = !isEspandir;
                } else {
                    linearLayoutDetalles.setVisibility(View.GONE);
                    imageButtonAddRemove.setBackground(ContextCompat.getDrawable(context,R.drawable.ic_add_white_24dp));
                    isEspandir = !isEspandir;
                }
            }
        });
    }

    /**
     * Applies one rule to nine fields: a value equal to "Sin datos" hides both label and value
     * with GONE, and any other value shows both and sets the text. The else branch sets VISIBLE
     * explicitly because holders are reused; a pair hidden for one person would otherwise stay
     * hidden for the next. Each check calls equals on the value itself, so a null value throws and
     * stops the fields after it.
     */
    private void setValueTextViews(Personas personas) {

        // The match is exact and case-sensitive: "Sin datos" hides the pair, while "sin datos" or
        // " Sin datos" is shown as ordinary text.
        if (personas.getApellido().equals("Sin datos")) {
            tvApellido.setVisibility(View.GONE);
            Apellido.setVisibility(View.GONE);

        } else {
            tvApellido.setVisibility(View.VISIBLE);
            Apellido.setVisibility(View.VISIBLE);
            Apellido.setText(personas.getApellido());
        }

        if (personas.getNombre().equals("Sin datos")) {
            tvNombre.setVisibility(View.GONE);
            Nombre.setVisibility(View.GONE);
        } else {
            tvNombre.setVisibility(View.VISIBLE);
            Nombre.setVisibility(View.VISIBLE);
            Nombre.setText(personas.getNombre());
        }

        // The label hidden or shown here is tvNombreUsuario, the same view tvnombreusuario holds.
        if (personas.getNombreus().equals("Sin datos")) {
            tvNombreUsuario.setVisibility(View.GONE);
            nombreusuario.setVisibility(View.GONE);
        } else {
            tvNombreUsuario.setVisibility(View.VISIBLE);
            nombreusuario.setVisibility(View.VISIBLE);
            nombreusuario.setText(personas.getNombreus());
        }

        if (personas.getTipodocumento().equals("Sin datos")) {
            tvTipodocumento.setVisibility(View.GONE);
            Tipodocumento.setVisibility(View.GONE);
        } else {
            tvTipodocumento.setVisibility(View.VISIBLE);
            Tipodocumento.setVisibility(View.VISIBLE);
            Tipodocumento.setText(personas.getTipodocumento());
        }

        if (personas.getNrodocumento().equals("Sin datos")) {
            tvNrodocumento.setVisibility(View.GONE);
            Nrodocumento.setVisibility(View.GONE);
        } else {
            tvNrodocumento.setVisibility(View.VISIBLE);
            Nrodocumento.setVisibility(View.VISIBLE);
            Nrodocumento.setText(personas.getNrodocumento());
        }

        if (personas.getLegajo().equals("Sin datos")) {
            tvLegajo.setVisibility(View.GONE);
            Legajo.setVisibility(View.GONE);
        } else {
            tvLegajo.setVisibility(View.VISIBLE);
            Legajo.setVisibility(View.VISIBLE);
            Legajo.setText(personas.getLegajo());
        }

        // The placeholder check runs on the raw stored date, before any formatting.
        if (personas.getFechaingreso().equals("Sin datos")) {
            tvFechaingreso.setVisibility(View.GONE);
            Fechaingreso.setVisibility(View.GONE);
        } else {
            tvFechaingreso.setVisibility(View.VISIBLE);
            Fechaingreso.setVisibility(View.VISIBLE);
            // Only this field is reformatted, through Util.cambiarFormatoFecha, before it is
            // shown.
            Fechaingreso.setText(Util.cambiarFormatoFecha(personas.getFechaingreso()));
        }
        if (personas.getDireccion().equals("Sin datos")) {
            tvDireccion.setVisibility(View.GONE);
            Direccion.setVisibility(View.GONE);
        } else {
            tvDireccion.setVisibility(View.VISIBLE);
            Direccion.setVisibility(View.VISIBLE);
            Direccion.setText(personas.getDireccion());
        }
        // Last pair. The text views the method does not handle, Identificador and Tipopersona, are
        // set directly in setContentItem.
        if (personas.getTelefono().equals("Sin datos")) {
            tvTelefono.setVisibility(View.GONE);
            Telefono.setVisibility(View.GONE);
        } else {
            tvTelefono.setVisibility(View.VISIBLE);
            Telefono.setVisibility(View.VISIBLE);
            Telefono.setText(personas.getTelefono());
        }
    }

}
