/*
 * Converts lists of database entity objects for persons, equipment and vehicles into the matching
 * model objects, with one output element per input element in the same order. Each conversion
 * method builds a new list, so null or empty input yields an empty list rather than null.
 * valorAceptadoInt supplies a fallback when a vehicle's type code text cannot be parsed.
 */
package com.lorverio.smartmovepro2.clases;

import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.EquipoDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.PersonasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.VehiculosDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TransformarFromDB {

    public static List<Personas> dbToListaPersonas( List<PersonasDB> personasDB ) {
        List<Personas> listaPersonas = new ArrayList<>();
        if(personasDB != null && personasDB.size() > 0) {
            for( PersonasDB personaDB : personasDB) {
                // The identificador is turned into text with String.valueOf because Personas takes
                // it as a String; the other values pass through unchanged.
                Personas itemPersona = new Personas( personaDB.getTipopersona(), String.valueOf(personaDB.getIdentificador()),
                        personaDB.getApellido(), personaDB.getNombre(), personaDB.getNombreus(), personaDB.getTipodocumento(),
                        personaDB.getNrodocumento(), personaDB.getLegajo(), personaDB.getFechaingreso(), personaDB.getDireccion(),
                        personaDB.getTelefono()
                );
                listaPersonas.add(itemPersona);
            }
        }
        return listaPersonas;
    }

    public static List<Equipo> dbToListaEquipos(List<EquipoDB> equipoDBS ) {
        List<Equipo> listaEquipos = new ArrayList<>();
        if(equipoDBS != null && equipoDBS.size() > 0) {
            SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat formater2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            for(EquipoDB equipoDB : equipoDBS) {

                // Only fechaDesde is transformed, through Util.convertirhora; the other equipment
                // values are copied as they are.
                Equipo itemEquipo = new Equipo(
                        equipoDB.getCodEquipo(), equipoDB.getTipoEquipo(), equipoDB.getIdVehiculo(),
                        Util.convertirhora(equipoDB.getFechaDesde()), equipoDB.getTelefono(),
                        equipoDB.getProveedorTelefonia()
                );
                listaEquipos.add(itemEquipo);
            }
        }
        return listaEquipos;
    }

    public static List<Vehiculos> dbToListaVehiculos( List<VehiculosDB> vehiculosDB ) {
        List<Vehiculos> listaVehiculo = new ArrayList<>();
        if(vehiculosDB != null && vehiculosDB.size() > 0) {
            for(  VehiculosDB v : vehiculosDB ) {
                // The vehicle type code arrives as text and goes through valorAceptadoInt, so an
                // unparsable code becomes 0 instead of stopping the whole conversion.
                Vehiculos b = new Vehiculos(
                        v.getCodVehiculos(), v.getPatente(), v.getAnio(), v.getNroInterno(),
                        v.getFechaAlta(), valorAceptadoInt( v .getCodTipoVehiculo() ), v.getTipoVehiculo(),
                        v.getTitular(), v.getFechaVencTecnica(), v.getKms(), v.getCantAsientos(),
                        v.getDiscapacitado()
                );
                listaVehiculo.add(b);

            }
        }
        return listaVehiculo;
    }

    /**
     * Returns the parsed int, or 0 when parsing fails for any reason: "12" gives 12, while "12a",
     * " 7" with a leading space, or null all give 0. A failed parse therefore cannot be told apart
     * from a real code of 0.
     */
    public static int valorAceptadoInt( String valor ) {
        int valorInt = 0;
        try {
            valorInt = Integer.valueOf( valor );
        } catch ( Exception ex ) { }
        return valorInt;
    }

}
