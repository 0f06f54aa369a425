package com.lorverio.smartmovepro2.bd.ComparatorList;

import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;

import java.util.Comparator;

public class ComparatorMonitorizacion implements Comparator<MonitorizacionGrilla> {


    @Override
    public boolean equals(Object object)
    {
        return false;
    }


    @Override
    public int compare(MonitorizacionGrilla e1, MonitorizacionGrilla e2) {
        // Items whose description is not "DISPOSITIVOS MOVILES" come first, ascending by vehicle id;
        // "DISPOSITIVOS MOVILES" items follow, in reversed order.
        boolean m1 = e1.getDescripcionEquipo().equals("DISPOSITIVOS MOVILES");
        boolean m2 = e2.getDescripcionEquipo().equals("DISPOSITIVOS MOVILES");
        if ((!m1) && (!m2)) {
            return e1.getIdVehiculo().compareTo(e2.getIdVehiculo());
        } else if (m1 && m2) {
            return -(e1.getIdVehiculo().compareTo(e2.getIdVehiculo()));
        } else {
            return m1 ? 1 : -1;
        }
    }
}
