/*
 * Binds one Tarjeta to an image card. newInstance looks up the card, image and caption views in an
 * inflated item layout and hands them to the constructor. setContentItem then fills those views
 * and makes a tap on the image open it in a viewer. The holder keeps only view references, so
 * calling setContentItem again rebinds it to another Tarjeta.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

import java.io.File;

public class RecyclerItemImagen extends RecyclerView.ViewHolder {
    private CardView cvWrapper;
    private ImageView imagen;
    private TextView textoImagen;

    public RecyclerItemImagen(@NonNull View itemView, CardView cvWrapper, ImageView imagen, TextView textoImagen) {
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.imagen = imagen;
        this.textoImagen = textoImagen;
    }

    /**
     * Lookups are by id only; a missing id leaves that field null, and its first use in
     * setContentItem throws inside one of the try blocks.
     */
    public static RecyclerItemImagen newInstance(View itemView) {
        CardView cvWrapper = itemView.findViewById(R.id.card2);
        ImageView imagen = itemView.findViewById(R.id.iv_imagen);
        TextView textoImagen = itemView.findViewById(R.id.tv_textoImagen);
        return new RecyclerItemImagen(itemView, cvWrapper, imagen, textoImagen);
    }

    /**
     * The color has its own try, so a bad color does not stop the image, caption and click
     * action from being set.
     */
    public void setContentItem(Tarjeta tarjeta) {
        try {
            // Color.parseColor accepts strings such as "#FF0000", which gives opaque red; a null
            // or unknown string throws, and the card keeps the background it already had.
            cvWrapper.setCardBackgroundColor(Color.parseColor(tarjeta.getFondo_color()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Drawable.createFromPath returns null for a path that cannot be decoded, which clears
            // the image instead of throwing.
            imagen.setImageDrawable(Drawable.createFromPath(tarjeta.getPath_imagen()));
            textoImagen.setText(tarjeta.getDescripcion_imagen());
            // Kept final so the listener can reuse the path at tap time; new File throws on a null
            // path, so the listener from an earlier bind stays attached.
            final File miRuta = new File(tarjeta.getPath_imagen());

            imagen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(miRuta), "image/*");
                    v.getContext().startActivity(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
