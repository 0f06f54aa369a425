/*
 * Shows one Simple2 item as a card with a single description line in a RecyclerView. newInstance
 * finds the card and text view by id, and setContentItem writes the description on each bind.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Simple2;

public class RecyclerSimple extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView tvDescripcion;
    private CardView cvWrapper;

    /**
     * The holder registers itself as the click listener of the whole item view. Its onClick has no
     * body, so taps on the row do nothing.
     */
    public RecyclerSimple(Context context, View itemView, CardView cardView, TextView tvDescripcion) {
        super(itemView);
        cvWrapper = cardView;
        this.tvDescripcion = tvDescripcion;
        itemView.setOnClickListener(this);
    }

    public static RecyclerSimple newInstance(View itemView) {
        CardView cvWrapper = itemView.findViewById(R.id.card321);
        TextView tvTitulo = itemView.findViewById(R.id.textVvista);
        return new RecyclerSimple(null, itemView, cvWrapper, tvTitulo);
    }

    public void setContentItem(final Simple2 simple, final Context ctx,final Context ctx2) {
        tvDescripcion.setText(simple.getDescripcion());

    }

    @Override
    public void onClick(View v) {
    }
}
