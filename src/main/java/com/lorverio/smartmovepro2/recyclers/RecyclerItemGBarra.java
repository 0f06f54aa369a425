/*
 * Draws a bar chart for one dashboard card in a RecyclerView row. newInstance finds the chart
 * view, and setContentItem builds the data and starts the animation. The card's graph string is
 * parsed twice with the same "/" and ";" splits: once for the bar values and their x indexes, and
 * once for the x-axis labels. Labels are listed in string order, while each bar's x index comes
 * from the bar's own second field.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Colores;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

public class RecyclerItemGBarra extends RecyclerView.ViewHolder{

    private BarChart BChart;
    private int add=0;


    public RecyclerItemGBarra(View itemView, BarChart BChart) {
        super(itemView);
        this.BChart = BChart;

    }

    public static RecyclerItemGBarra newInstance(View itemView) {

        BarChart BChart = (BarChart)itemView.findViewById(R.id.chartBarra);


        return  new RecyclerItemGBarra(itemView,BChart);


    }

    public  void setContentItem(Tarjeta tarjeta){


        // BarData pairs the label list with the data sets, and a bar whose index is k is drawn
        // under label k.
        BarData data = new BarData(getXAxisValues2(tarjeta), getDataSet2(tarjeta));
        BChart.setData(data);
        BChart.setDescription("My Chart");
        // Both axes animate over 2000 ms, and invalidate then redraws with the new data.
        BChart.animateXY(2000, 2000);
        BChart.invalidate();


    }

    /**
     * Example: "12.5;0;Ene/8;1;Feb" yields a bar of 12.5 at index 0 and a bar of 8 at index 1.
     * Only the index field is trimmed before parsing. A segment with fewer than two fields, or a
     * non-numeric field, throws, and nothing here catches it.
     */
    private ArrayList<BarDataSet> getDataSet2(Tarjeta tarjeta) {
        ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();

        // Cada elemento separado por "/" tiene la forma valor;indice;etiqueta
        String []aux=tarjeta.getValor_grafica().split("/");
        String aux_aux[]=null;
        for (int i = 0; i < aux.length; i++) {
            aux_aux=aux[i].split(";");
            float entregado = Float.parseFloat(aux_aux[0]);
            int count = Integer.parseInt( aux_aux[1].trim());

            BarEntry v3e1 = new BarEntry(entregado, count);
            valueSet1.add(v3e1);
        }


        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Brand 1");
        // Colours come from Colores.COLORES_GOOGLE and are applied across the bars in order.
        barDataSet1.setColors(Colores.COLORES_GOOGLE);


        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet1);



        return dataSets;
    }

    /**
     * Reads only the third field of each segment, trimmed; the example string above gives ["Ene",
     * "Feb"]. A segment without a third field throws ArrayIndexOutOfBoundsException.
     */
    private ArrayList<String> getXAxisValues2(Tarjeta tarjeta) {
        ArrayList<String> xAxis = new ArrayList<>();
        String []aux=tarjeta.getValor_grafica().split("/");
        String aux_aux[]=null;
        for (int i = 0; i < aux.length; i++) {
            aux_aux=aux[i].split(";");
            xAxis.add(aux_aux[2].trim());
        }
        return xAxis;
    }

    private ArrayList<BarDataSet> getDataSet() {
        ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
        BarEntry v1e1 = new BarEntry(110.000f, 0); // Jan
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(40.000f, 1); // Feb
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(60.000f, 2); // Mar
        valueSet1.add(v1e3);
        BarEntry v1e4 = new BarEntry(30.000f, 3); // Apr
        valueSet1.add(v1e4);
        BarEntry v1e5 = new BarEntry(90.000f, 4); // May
        valueSet1.add(v1e5);
        BarEntry v1e6 = new BarEntry(100.000f, 5); // Jun
        valueSet1.add(v1e6);
        BarEntry v1e7 = new BarEntry(100.000f, 6); // Jul
        valueSet1.add(v1e7);

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Brand 1");
        barDataSet1.setColor(Color.rgb(0, 178, 0));


        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet1);



        return dataSets;
    }

    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("JAN");
        xAxis.add("FEB");
        xAxis.add("MAR");
        xAxis.add("APR");
        xAxis.add("MAY");
        xAxis.add("JUN");
        xAxis.add("jul");
        return xAxis;
    }

}
