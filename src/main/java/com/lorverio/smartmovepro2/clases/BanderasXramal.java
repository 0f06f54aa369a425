/*
 * Holds four string values, a code, description, line and flags, and implements Serializable so a
 * whole instance can go through Java serialization; every field is a String, so that needs no
 * extra code.
 */
package com.lorverio.smartmovepro2.clases;

import java.io.Serializable;

public class BanderasXramal implements Serializable {

    private String Codigo;
    private String Descripcion;
    private String Linea;
    private String Banderas;

    /**
     * The only constructor takes all four values, so there is no empty instance, and nothing
     * checks any value for null.
     */
    public BanderasXramal(String codigo, String descripcion, String linea, String banderas) {
        Codigo = codigo;
        Descripcion = descripcion;
        Linea = linea;
        Banderas = banderas;
    }

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) {
        Codigo = codigo;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getLinea() {
        return Linea;
    }

    public void setLinea(String linea) {
        Linea = linea;
    }

    public String getBanderas() {
        return Banderas;
    }

    public void setBanderas(String banderas) {
        Banderas = banderas;
    }
}
