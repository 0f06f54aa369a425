/*
 * Shows the locations stored in the local SQLite database (SqliteHelper.DB_PATH_TARJETAS) in a
 * ListView. onCreate loads them through Manager.recuperarUbicacion, copies them into lista and
 * binds an AdapterUbicacion. A null or empty result leaves the list without an adapter and shows a
 * toast asking the user to register a location. Back navigation goes to MainActivity.
 */
package com.lorverio.smartmovepro2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.adapters.AdapterUbicacion;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.clases.Ubicacion;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ListUbicacion extends AppCompatActivity {
    private Context context;
    private AdapterUbicacion adaptador;
    private ListView listView;
    public ArrayList<Ubicacion> lista;
    private SqliteHelper instBD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The status bar colour calls exist only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_primary_oscuro));
        }
        setContentView(R.layout.ubicacion);

        instBD = new SqliteHelper(this, SqliteHelper.DB_PATH_TARJETAS);
        listView = (ListView) findViewById(R.id.listubi);
        List<Ubicacion> dati = Manager.recuperarUbicacion(instBD);
        if (dati != null && dati.size() > 0) {
            // Each loop pass builds a new adapter over the same growing list, so after the last
            // pass the view shows every loaded location.
            lista = new ArrayList<Ubicacion>();
            for (Ubicacion ob : dati) {
                lista.add(ob);
                adaptador = new AdapterUbicacion(lista, getApplicationContext());
                listView.setAdapter(adaptador);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Por favor registre Ubicacion", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; MainActivity is then started with the zoom
        // transition.
        super.onBackPressed();
        Intent home = new Intent(this, MainActivity.class);
        startActivity(home);
        overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
    }

}
