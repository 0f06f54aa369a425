/*
 * Describes one trip state stored through OrmLite: a generated id, a code, a description, a color
 * and a limit value, all stored as strings except the id. Instances come either from the empty
 * constructor, when OrmLite reads rows, or from the four-argument constructor, which leaves the id
 * for the database to assign.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Estados {
    /**
     * Clase para la gestion de los estados de un viaje
     */
    @DatabaseField(columnName = ID_ESTADO,generatedId = true)
    private int idEstado;//id del tipo de estado
    @DatabaseField(columnName = COD_ESTADO)
    private String codEstado; //codigo del tipo de estado
    @DatabaseField(columnName = ESTADO_DESC)
    private String estado; //tipo de estado
    @DatabaseField(columnName = ESTADO_COLOR)
    private String color; //color del estado
    /**
     * Kept as text, so the caller has to parse it before any numeric comparison.
     */
    @DatabaseField(columnName = VALOR_LIMITE)
    private String valorLimite;
    public Estados() {
    }
    /**
     * idEstado stays 0 here, so OrmLite treats the object as new and takes the generated id on
     * insert.
     */
    public Estados(String codEst, String est,String colorEstado,String valLimite) {
        this.codEstado=codEst;
        this.estado=est;
        this.color=colorEstado;
        this.valorLimite=valLimite;
    }
    public int getIdEstado() {
        return idEstado;
    }

    /**
     * Changing the id points later updates or deletes at a different row.
     */
    public void setIdEstado(int id_estado) {
        this.idEstado = id_estado;
    }
    public String getCodEstado() {
        return codEstado;
    }

    public void setCodEstado(String codEstado) {
        this.codEstado = codEstado;
    }
    public String getEstado() {
        return estado;
    }

    public void setEstado(String est) {
        this.estado = est;
    }
    public String getColor() {
        return color;
    }

    public void setColor(String colorEstado) {
        this.color = colorEstado;
    }
    public String getValorLimite() {
        return valorLimite;
    }

    public void setValorLimite(String valorLim) {
        this.valorLimite = valorLim;
    }
    public static final String ID_ESTADO = "id_estado";
    public static final String COD_ESTADO="cod_estado";
    public static final String ESTADO_DESC="estado_desc";
    public static final String ESTADO_COLOR="color_estado";
    public static final String VALOR_LIMITE="valor_limite";
}
