/*
 * Reads the int extra codT from the received broadcast and passes it, with a helper opened on
 * SqliteHelper.DB_PATH_TARJETAS, to Manager.mostrarAlarma.
 */
package com.lorverio.smartmovepro2.clases;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;

public class MyReceiver  extends BroadcastReceiver {
    private SqliteHelper instBD;
    @Override
    public void onReceive(Context context, Intent intent) {
       instBD = new SqliteHelper(context, SqliteHelper.DB_PATH_TARJETAS);
        Bundle bun = intent.getExtras();
        // If the extras lack codT, Bundle.getInt returns 0 and that is what gets passed on.
        int codT = bun.getInt("codT");
        Manager.mostrarAlarma(instBD, codT);

    }
}
