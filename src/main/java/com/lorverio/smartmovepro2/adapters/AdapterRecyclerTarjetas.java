/*
 * Feeds a RecyclerView a list of Tarjeta cards, each drawn with a layout and holder picked by the
 * card's type. Because getItemViewType hands back the position itself, onCreateViewHolder receives
 * a position as viewType, looks the card up in mItemList and inflates the matching layout.
 * onBindViewHolder later casts the holder back to the same class and fills it. Position 0 is
 * always a plain header that gets no data. Both methods switch over the same Util type constants,
 * so a type added to one switch must also be added to the other.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemAzm;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemConfirmacion;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemDesvio;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemEstado;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemGBarra;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemGtorta;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemHeader;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemImagen;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemLink;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemLogueo;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemMensajePlano;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemPregunta;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemSlider;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemtextonotificacion;

import java.util.List;

public class AdapterRecyclerTarjetas extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cards shown in order, where index 0 is the header slot, so the card stored there is never
     * bound. Only the reference is kept, so changes the caller makes to this list show up after a
     * notify call.
     */
    private List<Tarjeta> mItemList;
    /**
     * Passed to the link, confirmation, AZM and slider holders when they are filled; the other
     * holders get only the card.
     */
    private Context ctx;

    public AdapterRecyclerTarjetas(List<Tarjeta> listaFija,Context ctx) {
        this.mItemList = listaFija;
        this.ctx=ctx;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception, such as a ClassCastException when a holder does not match the card's
        // type, is printed and swallowed, leaving that row unfilled instead of crashing the list.
        try {
            if (holder == null) return;

            // The header at position 0 has no card data to bind.
            if (!isPositionHeader(position)) {
                Tarjeta currentItem = mItemList.get(position);
                // A card whose type matches none of the cases below is skipped without error.
                switch (currentItem.getTipo_tarjeta()) {
                    case Util.TIPOTARJETA_DESVIO:
                        RecyclerItemDesvio recyclerItemDesvio = (RecyclerItemDesvio) holder;
                        recyclerItemDesvio.setContentItem(currentItem);
                        break;
                    case Util.TIPOTARJETA_PREGUNTA:
                        RecyclerItemPregunta recyclerItemPregunta = (RecyclerItemPregunta) holder;
                        recyclerItemPregunta.setContentItem(currentItem);
                        break;
                    case Util.TIPOTARJETA_LINK:
                        RecyclerItemLink recyclerItemLink = (RecyclerItemLink) holder;
                        recyclerItemLink.setContentItem(currentItem, ctx);
                        break;
                    case Util.TIPOTARJETA_LOGUEO:
                        RecyclerItemLogueo recyclerItemLogueo = (RecyclerItemLogueo) holder;
                        recyclerItemLogueo.setContentItem(currentItem);
                        break;
                    case Util.TIPOTARJETA_MENSAJEPLANO:
                        RecyclerItemMensajePlano recyclerItemMensajePlano = (RecyclerItemMensajePlano) holder;
                        recyclerItemMensajePlano.setContentItem(currentItem);
                        break;
                    case Util.TIPOTARJETA_NOTIFICACIONIMPORTANTE:
                        RecyclerItemtextonotificacion recyclerItemtextonotificacion = (RecyclerItemtextonotificacion) holder;
                        recyclerItemtextonotificacion.setContentItem(currentItem);
                        break;
                    case Util.TIPOTARJETA_ESTADO:
                        RecyclerItemEstado recyclerItemEstado= (RecyclerItemEstado) holder;
                        recyclerItemEstado.setContentItem(currentItem);
                        break;
                    case Util.TIPOTARJETA_GRAFICA:
                        RecyclerItemGtorta recyclerItemGtorta= (RecyclerItemGtorta) holder;
                        recyclerItemGtorta.setContentItem(currentItem);
                        break;
                    case Util.TIPOTARJETA_IMAGEN:
                        RecyclerItemImagen recyclerItemImagen= (RecyclerItemImagen) holder;
                        recyclerItemImagen.setContentItem(currentItem);
                        break;
                    case Util.TIPOTARJETA_BARRA:
                        RecyclerItemGBarra recyclerItemGBarra= (RecyclerItemGBarra) holder;
                        recyclerItemGBarra.setContentItem(currentItem);
                        break;
                    case Util.TIPOTARJETA_MENSAJEPLANO_CON_CONFIRMACION:
                        RecyclerItemConfirmacion recyclerItemConfirmacion= (RecyclerItemConfirmacion) holder;
                        recyclerItemConfirmacion.setContentItem(currentItem, ctx);
                        break;
                    case Util.TIPOTARJETA_AZM:
                        RecyclerItemAzm recyclerItemAzm= (RecyclerItemAzm) holder;
                        recyclerItemAzm.setContentItem(currentItem, ctx);
                        break;
                    case Util.TIPOTARJETA_SLIDER:
                        RecyclerItemSlider recyclerItemSlider= (RecyclerItemSlider) holder;
                        recyclerItemSlider.setContentItem(currentItem, ctx);
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        Tarjeta model;
        // viewType is a list position here (see getItemViewType), so RecyclerView never passes a
        // negative value; a negative one would end in the exception below.
        if (viewType >= 0) {
            // Position 0 becomes the header whatever card is stored there.
            if (viewType == 0) {
                View v = LayoutInflater.from(context).inflate(R.layout.recycler_header, parent, false);
                return new RecyclerItemHeader(v);
            }
            // Each position is its own view type, so the holder pool only reuses a holder for the
            // same position: the holder built for position 5 never serves position 6. Every row
            // therefore gets a holder built for its own card type.
            model = mItemList.get(viewType);
            switch (model.getTipo_tarjeta()) {
                case Util.TIPOTARJETA_DESVIO:
                    return RecyclerItemDesvio.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_desvio, parent, false));
                case Util.TIPOTARJETA_PREGUNTA:
                    return RecyclerItemPregunta.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_pregunta, parent, false));
                case Util.TIPOTARJETA_LINK:
                    return RecyclerItemLink.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_link, parent, false));
                case Util.TIPOTARJETA_LOGUEO:
                    return RecyclerItemLogueo.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_logue, parent, false));
                case Util.TIPOTARJETA_MENSAJEPLANO:
                    return RecyclerItemMensajePlano.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_plano, parent, false));
                case Util.TIPOTARJETA_NOTIFICACIONIMPORTANTE:
                    return RecyclerItemtextonotificacion.newInstance(LayoutInflater.from(context).inflate(R.layout.notificacion_importante, parent, false));
                case Util.TIPOTARJETA_ESTADO:
                    return RecyclerItemEstado.newInstance(LayoutInflater.from(context).inflate(R.layout.estado, parent, false));
                case Util.TIPOTARJETA_GRAFICA:
                    return RecyclerItemGtorta.newInstance(LayoutInflater.from(context).inflate(R.layout.activity_piechart, parent, false));
                case Util.TIPOTARJETA_IMAGEN:
                    return RecyclerItemImagen.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_imagen, parent, false));
                case Util.TIPOTARJETA_BARRA:
                    return RecyclerItemGBarra.newInstance(LayoutInflater.from(context).inflate(R.layout.grafica, parent, false));
                case Util.TIPOTARJETA_MENSAJEPLANO_CON_CONFIRMACION:
                    return RecyclerItemConfirmacion.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_texto_confirmacion, parent, false));
                case Util.TIPOTARJETA_AZM:
                    try {
                        // The comparison is exact and case-sensitive: only "False" picks the entry
                        // layout, and "false" or any other value picks the exit layout. A null
                        // value throws, and the case then drops to the slider case below.
                        if (model.getCocheAtras().equals("False"))
                            return RecyclerItemAzm.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_entrazona, parent, false));
                        else
                            return RecyclerItemAzm.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_salezona, parent, false));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // on failure falls through to the slider layout
                case Util.TIPOTARJETA_SLIDER:
                    return RecyclerItemSlider.newInstance(LayoutInflater.from(context).inflate(R.layout.layout_slider, parent, false));
            }
        }
        // Reached for a negative viewType or for a card type with no case above.
        throw new RuntimeException("There is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public int getItemCount() {
        // The count includes the header slot, since position 0 is an element of mItemList.
        return mItemList.size();
    }

    /**
     * Position 0 is the only header; no other row is treated as one.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // the position is the view type; the card type is read in onCreateViewHolder
        return position;
    }
}
