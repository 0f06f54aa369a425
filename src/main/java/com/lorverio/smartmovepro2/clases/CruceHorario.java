/*
 * Holds one crossing at a waypoint: the scheduled and actual times plus a difference and a colour
 * for it, all as Strings. Nothing here computes the difference; it is either passed to the
 * five-argument constructor or set later.
 */
package com.lorverio.smartmovepro2.clases;

public class CruceHorario {
    private String puntoDePaso;
    private String programado;
    private String real;
    private String diferencia;
    private String colorDiferencia;

    /**
     * Leaves every field null, for callers that fill it through the setters.
     */
    public CruceHorario() {
    }

    /**
     * Sets the waypoint and both times only; the difference and its colour stay null until their
     * setters are called.
     */
    public CruceHorario(String puntoDePaso, String programado, String real) {
        this.puntoDePaso = puntoDePaso;
        this.programado = programado;
        this.real = real;
    }

    /**
     * Takes the difference and its colour ready-made; nothing checks that they match the two times
     * given.
     */
    public CruceHorario(String puntoDePaso, String programado, String real, String diferencia, String colorDiferencia) {
        this.puntoDePaso = puntoDePaso;
        this.programado = programado;
        this.real = real;
        this.diferencia = diferencia;
        this.colorDiferencia = colorDiferencia;
    }

    public String getPuntoDePaso() {
        return puntoDePaso;
    }

    public void setPuntoDePaso(String puntoDePaso) {
        this.puntoDePaso = puntoDePaso;
    }

    public String getProgramado() {
        return programado;
    }

    public void setProgramado(String programado) {
        this.programado = programado;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public String getDiferencia() {
        return diferencia;
    }

    public void setDiferencia(String diferencia) {
        this.diferencia = diferencia;
    }

    public String getColorDiferencia() {
        return colorDiferencia;
    }

    public void setColorDiferencia(String colorDiferencia) {
        this.colorDiferencia = colorDiferencia;
    }
}
