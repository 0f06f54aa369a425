/*
 * The field name Vehiculos must equal the JSON key, since Gson maps by name. A missing key leaves
 * the list null.
 */
package com.lorverio.smartmovepro2.clasesJson;

import com.lorverio.smartmovepro2.clases.CrucesDePasoDetalle;

import java.util.List;

/**
 * Gson target of the web service's JSON reply: {"Vehiculos": [...]}.
 */
public class CrucesDePasoJson {

    private List<CrucesDePasoDetalle> Vehiculos;

    public List<CrucesDePasoDetalle> getVehiculos() {
        return Vehiculos;
    }
}
