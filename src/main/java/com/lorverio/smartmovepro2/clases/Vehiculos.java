/*
 * Holds one vehicle record: identifier, plate, year, internal number, registration date, type code
 * and name, owner, technical-inspection expiry, mileage, seat count and a disability value, all
 * strings except the type code. The constructor is the only place that changes its input: each of
 * the two date fields keeps only the text before its first space, through
 * Util.getStringPrimeraParte. Getters and setters store and return values unchanged. The class is
 * Serializable, so a whole record can be written out with standard Java serialization.
 */
package com.lorverio.smartmovepro2.clases;

import java.io.Serializable;

public class Vehiculos implements Serializable {
    private String identificador;
    private String patente;
    private String anio;
    private String nroInterno;
    private String fechaAlta;
    /**
     * The only numeric field; the same vehicle type also appears as text in tipoVehiculo.
     */
    private int codTipoVehiculo;
    private String tipoVehiculo;
    private String titular;
    private String fechaVencTecnica;
    private String kms;
    private String cantAsientos;
    private String discapacitado;

    /**
     * Every value is stored as given apart from the two dates; kms and cantAsientos stay strings,
     * so this class does no numeric checking.
     */
    public Vehiculos(String identificador, String patente, String anio, String nroInterno, String fechaAlta, int codTipoVehiculo, String tipoVehiculo, String titular, String fechaVencTecnica, String kms, String cantAsientos, String discapacitado) {
        this.identificador = identificador;
        this.patente = patente;
        this.anio = anio;
        this.nroInterno = nroInterno;
        // A value shaped like "dd/MM/yyyy HH:mm:ss" keeps only "dd/MM/yyyy"; a value with no space
        // is kept whole.
        this.fechaAlta = Util.getStringPrimeraParte(fechaAlta," ");
        this.codTipoVehiculo = codTipoVehiculo;
        this.tipoVehiculo = tipoVehiculo;
        this.titular = titular;
        this.fechaVencTecnica = Util.getStringPrimeraParte(fechaVencTecnica," ");
        this.kms = kms;
        this.cantAsientos = cantAsientos;
        this.discapacitado = discapacitado;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public String getPatente() {
        return patente;
    }

    public void setPatente(String patente) {
        this.patente = patente;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    public String getNroInterno() {
        return nroInterno;
    }

    public void setNroInterno(String nroInterno) {
        this.nroInterno = nroInterno;
    }

    public String getFechaAlta() {
        return fechaAlta;
    }

    /**
     * Unlike the constructor, this stores the value as given, so a date with a time part keeps it.
     */
    public void setFechaAlta(String fechaAlta) {
        this.fechaAlta = fechaAlta;
    }

    public int getCodTipoVehiculo() {
        return codTipoVehiculo;
    }

    public void setCodTipoVehiculo(int codTipoVehiculo) {
        this.codTipoVehiculo = codTipoVehiculo;
    }

    public String getTipoVehiculo() {
        return tipoVehiculo;
    }

    public void setTipoVehiculo(String tipoVehiculo) {
        this.tipoVehiculo = tipoVehiculo;
    }

    public String getTitular() {
        return titular;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    public String getFechaVencTecnica() {
        return fechaVencTecnica;
    }

    public void setFechaVencTecnica(String fechaVencTecnica) {
        this.fechaVencTecnica = fechaVencTecnica;
    }

    public String getKms() {
        return kms;
    }

    public void setKms(String kms) {
        this.kms = kms;
    }

    public String getCantAsientos() {
        return cantAsientos;
    }

    public void setCantAsientos(String cantAsientos) {
        this.cantAsientos = cantAsientos;
    }

    public String getDiscapacitado() {
        return discapacitado;
    }

    public void setDiscapacitado(String discapacitado) {
        this.discapacitado = discapacitado;
    }
}
