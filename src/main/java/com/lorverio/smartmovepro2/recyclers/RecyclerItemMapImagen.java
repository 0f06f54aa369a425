/*
 * Binds an image Tarjeta to a card that shows the picture and its caption, without any tap action.
 * newInstance collects the card, image and caption views. setContentItem fills them in two try
 * blocks. A failure in either block is printed as a stack trace and otherwise ignored.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

import java.io.File;

public class RecyclerItemMapImagen extends RecyclerView.ViewHolder {
    private CardView cvWrapper;
    private ImageView imagen;
    private TextView textoImagen;

    public RecyclerItemMapImagen(@NonNull View itemView, CardView cvWrapper, ImageView imagen, TextView textoImagen) {
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.imagen = imagen;
        this.textoImagen = textoImagen;
    }

    public static RecyclerItemMapImagen newInstance(View itemView) {
        CardView cvWrapper = itemView.findViewById(R.id.card2);
        ImageView imagen = itemView.findViewById(R.id.iv_imagen);
        TextView textoImagen = itemView.findViewById(R.id.tv_textoImagen);
        return new RecyclerItemMapImagen(itemView, cvWrapper, imagen, textoImagen);
    }

    public void setContentItem(Tarjeta tarjeta) {
        // The color has its own try, so a bad color does not stop the image and caption from being set.
        try {
            cvWrapper.setCardBackgroundColor(Color.parseColor(tarjeta.getFondo_color()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // createFromPath yields null for an unreadable path and clears the image; for a null
            // path the caption is still set next.
            imagen.setImageDrawable(Drawable.createFromPath(tarjeta.getPath_imagen()));
            textoImagen.setText(tarjeta.getDescripcion_imagen());
            // new File throws on a null path, but by then the image and caption are already set,
            // so the catch loses nothing.
            final File miRuta = new File(tarjeta.getPath_imagen());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
