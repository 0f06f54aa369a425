package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Filtros {
    /**
     * Clase para la gestion de los filtros para la pantalla planificacion.
     * El descFiltro es lo que se muestra en cada opcion. En dependencia se coloca el filtro
     * del que depende, por ejemplo : el filtro de servicio depende del filtro sede.
     */
    @DatabaseField(columnName = ID_FILTRO, generatedId = true)
    private int idFiltro;
    @DatabaseField(columnName = DESCRIPCION_FILTRO)
    private String descFiltro;
    @DatabaseField(columnName = TIPO_FILTRO)
    private String tipoFiltro; //el tipo de filtro es de la cabecera
    @DatabaseField(columnName = DEPENDENCIA_FILTRO)
    private String dependencia; //definir de qué otro filtro depende el filtro
    /**
     * The active state is a free string rather than a boolean, and it is stored exactly as passed.
     */
    @DatabaseField(columnName = CHECKED_FILTRO)
    private String chequeado;//si esta activo o no el filtro

    public Filtros() {
    }

    /**
     * In this constructor chequeado is the second argument, ahead of tipoFiltro and dependencia.
     */
    public Filtros(String descripcionFiltro, String chequeado, String tipoFiltro, String dependencia) {
        this.descFiltro = descripcionFiltro;
        this.chequeado = chequeado;
        this.tipoFiltro = tipoFiltro;
        this.dependencia = dependencia;
    }

    /**
     * This constructor leaves chequeado null, so the column is stored empty instead of with a
     * default state.
     */
    public Filtros(String descripcionFiltro, String tipoFiltro, String dependencia) {
        this.descFiltro = descripcionFiltro;
        this.tipoFiltro = tipoFiltro;
        this.dependencia = dependencia;
    }

    public int getIdFiltro() {
        return idFiltro;
    }

    public void setIdFiltro(int id_filtro) {
        this.idFiltro = id_filtro;
    }

    public String getDescFiltro() {
        return descFiltro;
    }

    public void setDescFiltro(String descFiltro) {
        this.descFiltro = descFiltro;
    }

    public String getChequeado() {
        return chequeado;
    }

    public void setChequeado(String chequeado) {
        this.chequeado = chequeado;
    }


    public String getTipoFiltro() {
        return tipoFiltro;
    }

    public void setTipoFiltro(String tipoFiltro) {
        this.tipoFiltro = tipoFiltro;
    }

    public String getDependencia() {
        return dependencia;
    }

    public void setDependencia(String dependencia) {
        this.dependencia = dependencia;
    }

    public static final String ID_FILTRO = "id_filtro";
    public static final String DESCRIPCION_FILTRO = "descripcion_filtro";
    public static final String TIPO_FILTRO = "tipo_filtro";
    public static final String DEPENDENCIA_FILTRO = "dependencia_filtro";
    /**
     * The stored column is named exactly "cheked_filtro". Changing the string renames the column,
     * and existing rows lose this value.
     */
    public static final String CHECKED_FILTRO = "cheked_filtro";
}
