/*
 * Shows a pie chart screen set up for percent values, a small transparent hole and a legend to the
 * right of the chart; onCreate only sets appearance and an empty selection listener. Pressing back
 * runs the default handling and then opens MainActivity with a zoom transition.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

@SuppressLint("NewApi")
public class GraficoTorta extends AppCompatActivity {


    PieChart mChart;
    LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_piechart);

        mainLayout=(LinearLayout)findViewById(R.id.mainLayout);

        mChart=(PieChart)findViewById(R.id.chart);
        // Percent mode shows each slice as a share of the total rather than its raw value.
        mChart.setUsePercentValues(true);
        mChart.setDescription("Lineas");
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);
        // In this chart library, the hole and transparent circle radii are percentages of the
        // chart's radius.
        mChart.setHoleRadius(7f);
        mChart.setTransparentCircleRadius(10f);
        mChart.setRotationAngle(10);
        mChart.setRotationEnabled(true);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        // Sets the horizontal and vertical gaps between legend entries.
        l.setXEntrySpace(12);
        l.setYEntrySpace(7);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // MainActivity is started after the default back handling, so leaving this screen opens
        // it. overridePendingTransition must come right after startActivity for the zoom
        // animations to apply.
        startActivity(new Intent(this,MainActivity.class));
        overridePendingTransition(R.anim.zoom_back_in,R.anim.zoom_back_out);
    }
}
