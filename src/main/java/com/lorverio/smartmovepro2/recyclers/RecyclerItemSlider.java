/*
 * Binds a Tarjeta to a card row of a RecyclerView that shows a background color, an image and a
 * caption. newInstance finds the card, image and caption views by id once per holder and passes
 * them to the constructor, and setContentItem fills them on each bind. The image is not loaded
 * from a file: the card's path string is resolved by name to a drawable resource in the app's own
 * package.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

public class RecyclerItemSlider extends RecyclerView.ViewHolder {

    private TextView textoImagen;
    private CardView cvWrapper;
    private ImageView imagen;

    public RecyclerItemSlider(View itemView, CardView cardView
            , ImageView tipoImagen, TextView detalleImagen) {
        super(itemView);

        cvWrapper = cardView;
        imagen = tipoImagen;
        textoImagen = detalleImagen;
    }

    public static RecyclerItemSlider newInstance(View itemView) {
        CardView cvWrapper = itemView.findViewById(R.id.card2);
        ImageView imagen = itemView.findViewById(R.id.iv_imagenes);
        TextView textoImagen = itemView.findViewById(R.id.tv_detalle_imagen);

        return new RecyclerItemSlider(itemView, cvWrapper, imagen, textoImagen);
    }

    /**
     * Any failure is printed. The color has its own try, so a color string that Color.parseColor
     * rejects still leaves the caption and image set.
     */
    public void setContentItem(final Tarjeta tarjeta, final Context ctx) {
        try {
            cvWrapper.setCardBackgroundColor(Color.parseColor(tarjeta.getFondo_color()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            textoImagen.setText(tarjeta.getDescripcion_imagen());
            // getIdentifier matches the trimmed path as a drawable name, so spaces around it do
            // not break the lookup. A name with no matching drawable yields id 0.
            int idImagen = ctx.getResources().getIdentifier(tarjeta.getPath_imagen().toString().trim(), "drawable", ctx.getPackageName());
            imagen.setImageResource(idImagen);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
