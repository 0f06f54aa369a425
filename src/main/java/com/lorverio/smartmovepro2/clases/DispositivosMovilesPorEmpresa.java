/*
 * Carries a device's code, identifier, description and estado as text. All four are set once
 * through the constructor and kept private.
 */
package com.lorverio.smartmovepro2.clases;

/**
 * One row of RecuperarDispositivosMovilesPorEmpresa: its first four fields, in order.
 */
public class DispositivosMovilesPorEmpresa {

    private String codigoDispositivo;
    private String identificador;
    private String descripcion;
    private String estado;

    /**
     * Arguments are stored as passed, unchecked, so null or empty text stays as given.
     */
    public DispositivosMovilesPorEmpresa(String codigoDispositivo, String identificador,
                                         String descripcion, String estado) {
        this.codigoDispositivo = codigoDispositivo;
        this.identificador = identificador;
        this.descripcion = descripcion;
        this.estado = estado;
    }
}
