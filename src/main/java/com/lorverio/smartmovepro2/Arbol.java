package com.lorverio.smartmovepro2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.lorverio.smartmovepro2.Shared.SharedPreference;

/**
 * Hosts the fragment whose class comes in the "fragment" extra (the map filter tree). However it
 * closes, the result carries "RESULTADO": "desdeFiltro" when the fragment saved the filters,
 * "sinFiltro" otherwise.
 */
public class Arbol extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arbol);
        SharedPreference.init(getApplicationContext());

        // After a recreation the fragment manager restores the fragment by itself.
        if (savedInstanceState == null) {
            Class<?> clase = (Class<?>) getIntent().getSerializableExtra("fragment");
            Fragment fragment = Fragment.instantiate(this, clase.getName());
            getFragmentManager().beginTransaction().add(R.id.arbol_contenedor, fragment).commit();
        }
    }

    /**
     * Back always closes the screen with its result, also when it is the task's root.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        Intent resultado = new Intent();
        resultado.putExtra("RESULTADO", SharedPreference.recuperarIsFiltroGuardo() ? "desdeFiltro" : "sinFiltro");
        setResult(RESULT_OK, resultado);
        super.finish();
    }
}
