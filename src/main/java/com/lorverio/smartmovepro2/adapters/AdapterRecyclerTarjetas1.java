/*
 * Shows a list of Simple2 items in a RecyclerView, where every row uses the listasimple layout and
 * a RecyclerSimple holder that receives both contexts when it is filled.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Simple2;
import com.lorverio.smartmovepro2.recyclers.RecyclerSimple;

import java.util.List;

public class AdapterRecyclerTarjetas1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Simple2> mItemList;
    int modo;
    private Context ctx;
    Context contextModulo;



    /**
     * Only the caller's list reference is kept, so later changes to it show after a notify call.
     */
    public AdapterRecyclerTarjetas1(List<Simple2> listasimple,int modo,Context ctx,Context contextModulo) {
        this.mItemList = listasimple;
        this.modo=modo;
        this.ctx=ctx;
        this.contextModulo=contextModulo;
    }

    public AdapterRecyclerTarjetas1(View itemView, CardView cardView, TextView name) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;

        // Every position, 0 included, is bound as a plain row.
        Simple2 currentItem = mItemList.get(position);
                RecyclerSimple recyclerItemSimple = (RecyclerSimple) holder;
                recyclerItemSimple.setContentItem(currentItem,ctx,contextModulo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // viewType is the position from getItemViewType, which is never negative, so this branch
        // always builds a RecyclerSimple holder.
        if (viewType >= 0) {
            return RecyclerSimple.newInstance(LayoutInflater.from(context).inflate(R.layout.listasimple, parent, false));
        }
        throw new RuntimeException("There is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }


    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type per position, so a holder is reused only at the same position.
        return position;
    }
}
