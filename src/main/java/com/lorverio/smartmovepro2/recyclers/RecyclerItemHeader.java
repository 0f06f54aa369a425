/*
 * Plain holder for a header row; it keeps only the inflated view and binds no data.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemHeader extends RecyclerView.ViewHolder{

    public RecyclerItemHeader(View itemView) {
        super(itemView);
    }
}
