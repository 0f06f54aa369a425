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
        // Ascending by vehicle id unless either item's description equals "DISPOSITIVOS MOVILES",
        // in which case the order is reversed.
        if ((!e1.getDescripcionEquipo().equals("DISPOSITIVOS MOVILES")) && (!e2.getDescripcionEquipo().equals("DISPOSITIVOS MOVILES"))) {
            return e1.getIdVehiculo().compareTo(e2.getIdVehiculo());
        } else {
            return -(e1.getIdVehiculo().compareTo(e2.getIdVehiculo()));
        }
    }
}
