/*
 * Draws a pie chart for one dashboard card in a RecyclerView row. setContentItem parses the card's
 * graph string, a flat ";" list of label/value pairs, into the xVals labels and yVals1 entries. It
 * then styles the chart and legend, and addData builds the PieData from those lists. The add flag
 * limits this work to the first successful call on a holder; later calls leave the chart
 * untouched.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Colores;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;

public class RecyclerItemGtorta extends RecyclerView.ViewHolder {

    private CardView cvWrapper;
    LinearLayout mainLayout;
    PieChart mChart;
    /**
     * Filled on the first successful bind and kept afterwards; nothing here clears them.
     */
    ArrayList<Entry> yVals1 = new ArrayList<Entry>();
    ArrayList<String> xVals = new ArrayList<String>();
    /**
     * Static, so one array is shared by every instance. It is overwritten just before being read
     * on each first bind.
     */
    private static String[] aux;
    /**
     * Set to 0 until the chart has been built, then 1.
     */
    int add=0;




    public RecyclerItemGtorta(View itemView, CardView cvWrapper, LinearLayout MainLayout, PieChart mChart) {
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.mainLayout = MainLayout;
        this.mChart = mChart;

    }

    public static RecyclerItemGtorta newInstance(View itemView) {

        CardView cvWrapper = (CardView)itemView.findViewById(R.id.card32);
        LinearLayout MainLayout = (LinearLayout)itemView.findViewById(R.id.mainLayout);
        PieChart mChart = (PieChart)itemView.findViewById(R.id.chart);



        return  new RecyclerItemGtorta(itemView,cvWrapper,MainLayout,mChart);
    }

    /**
     * Example: "Bus;30;Taxi;70" gives labels [Bus, Taxi] and entries 30 at index 0 and 70 at index
     * 1; with percent values on, the slices read 30% and 70%. Any exception, such as a non-numeric
     * value or an odd token count, is caught and dropped. add then stays 0, so the next call
     * parses again.
     */
    public  void setContentItem(Tarjeta tarjeta){

        try {

            if (add==0){
                aux=tarjeta.getValor_grafica().split(";");
                for (int i = 0; i < aux.length; i+=2) {
                    String xValo=aux[i];
                    // i/2 turns the token position into the pair number: tokens 0, 2 and 4 become
                    // x indexes 0, 1 and 2.
                    Entry valores= new Entry(Float.parseFloat(aux[i+1]), i/2);
                    xVals.add(xValo);
                    yVals1.add(valores);

                }


                mChart.setUsePercentValues(true);
                mChart.setDescription("Lorverio");

                // radius of the center hole in percent of maximum radius
                mChart.setHoleRadius(7);
                // The transparent circle radius of 10 exceeds the hole radius of 7, so a
                // translucent ring shows around the hole.
                mChart.setTransparentCircleRadius(10);

                mChart.setDrawHoleEnabled(true);
                mChart.setHoleColorTransparent(true);

                mChart.setRotationAngle(10);
                // enable rotation of the chart by touch
                mChart.setRotationEnabled(true);
                mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });
                // addData must run after the parse loop, because it reads xVals and yVals1.
                addData();

                Legend l = mChart.getLegend();
                // The legend sits to the right of the chart, with entry spacing of 12 horizontally
                // and 7 vertically.
                l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
                l.setXEntrySpace(12f);
                l.setYEntrySpace(7f);
                add=1;
            }




        }catch (Exception e){

        }

    }


    /**
     * Wraps the entries in one data set with slice spacing 3 and selection shift 5. It formats
     * values as percentages in grey at size 11, clears any highlight, and redraws.
     */
    private void addData() {
        PieDataSet dataSet = new PieDataSet(yVals1, "GRAFICO TORTA");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : Colores.COLORES_GOOGLE)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(Colores.COLORES_GOOGLE);
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.GRAY);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }


}
