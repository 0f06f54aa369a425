/*
 * Stores one line for OrmLite: a generated id, a unique line code, an abbreviation, a description,
 * a work-mode code and description, a schedule-distribution format and a selection flag. The
 * seven-argument constructor does not keep two of its inputs as given. It passes the work-mode
 * description to LineaModoTrabajo.formateoServidor and the distribution value to
 * DistribucionHorario.motrarSegunTipoDistribucion, and keeps what those calls return. The setters
 * store whatever they receive, and OrmLite fills the fields directly through the empty constructor
 * when it reads rows.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.lorverio.smartmovepro2.clases.DistribucionHorario;
import com.lorverio.smartmovepro2.clases.LineaModoTrabajo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LineasDB {
    /**
     * Clase Linea, que se usa para obtener los datos del la clase linea
     * Se usa tanto para guardar como para obtener las lineas
     */
    @DatabaseField(generatedId = true, index = true)
    private int lineaId;
    /**
     * Unique, so the database rejects a second line with the same code.
     */
    @DatabaseField(columnName = CODIGO_LINEA, unique = true)
    private int codigoLinea;     //codigo de la linea

    @DatabaseField(columnName = ABREVIATURA_LINEA)
    private String abreviaturaLinea;    //Abreviatura de la linea

    @DatabaseField(columnName = DESCRIPCION_LINEA)
    private String descripcionLinea; // descripcion de la linea

    @DatabaseField(columnName = CODIGO_MODO_DE_TRABAJO)
    private String codModoTrabajo;    //codigo del modo de trabajo.

    @DatabaseField(columnName = DESCRIPCION_MODO_DE_TRABAJO)
    private String descModoTrabajo;    //descrpcion del modo de trabajo

    @DatabaseField(columnName = UNIDAD_TIEMPO_DISTRIBUCION_HORARIA)
    private String formatoDistribucionHoraria;    // formato de la distribucion horaria

    /**
     * A boxed Boolean, so it can hold null; a caller that unboxes getSeleccionado() into a boolean
     * gets a NullPointerException when the value is null.
     */
    @DatabaseField(columnName = SELECCIONADO)
    private Boolean seleccionado; // true si la linea para planificar, sino false

    public LineasDB() {
    }

    /**
     * The description parameter comes before the abbreviation here; both are Strings, so swapping
     * them at a call site still compiles and silently stores each value in the wrong field.
     */
    public LineasDB(int codLinea, String descLinea, String abrevLinea, String codModoTrabajo, String descModoTrabajoServidor, String DistribucionHoraria, Boolean selec) {
        this.codigoLinea = codLinea;
        this.abreviaturaLinea = abrevLinea;
        this.descripcionLinea = descLinea;
        this.codModoTrabajo = codModoTrabajo;
        // The field keeps the value formateoServidor returns for the server text, so
        // getDescModoTrabajo returns that result rather than the raw argument.
        this.descModoTrabajo = LineaModoTrabajo.formateoServidor(descModoTrabajoServidor);//la descripcion del modo de trabajo la obtenemos dependiendo de la descrpcion del servidor
        // Likewise, the field keeps what motrarSegunTipoDistribucion returns for the given
        // distribution value.
        this.formatoDistribucionHoraria = DistribucionHorario.motrarSegunTipoDistribucion(DistribucionHoraria);
        this.seleccionado = selec;
    }

    public int getCodigoLinea() {
        return codigoLinea;
    }

    public void setCodigoLinea(int codigoLinea) {
        this.codigoLinea = codigoLinea;
    }

    public String getAbreviaturaLinea() {
        return abreviaturaLinea;
    }

    public void setAbreviaturaLinea(String abreviaturaLinea) {
        this.abreviaturaLinea = abreviaturaLinea;
    }

    public String getDescripcionLinea() {
        return descripcionLinea;
    }

    public void setDescripcionLinea(String descripcionLinea) {
        this.descripcionLinea = descripcionLinea;
    }

    public String getCodModoTrabajo() {
        return codModoTrabajo;
    }

    public void setCodModoTrabajo(String codModoTrabajo) {
        this.codModoTrabajo = codModoTrabajo;
    }

    public String getDescModoTrabajo() {
        return descModoTrabajo;
    }

    /**
     * Stores the value directly and skips the conversion the constructor applies.
     */
    public void setDescModoTrabajo(String descModoTrabajo) {
        this.descModoTrabajo = descModoTrabajo;
    }

    public String getFormatoDistribucionHoraria() {
        return formatoDistribucionHoraria;
    }

    /**
     * Also stored unchanged, without the call to DistribucionHorario that the constructor makes.
     */
    public void setFormatoDistribucionHoraria(String formatoDistribucionHoraria) {
        this.formatoDistribucionHoraria = formatoDistribucionHoraria;
    }

    public Boolean getSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(Boolean seleccionado) {
        this.seleccionado = seleccionado;
    }

    public int getLineaId() {
        return lineaId;
    }

    public void setLineaId(int lineaId) {
        this.lineaId = lineaId;
    }

    public static final String LINEA_ID = "linea_id";
    public static final String CODIGO_LINEA = "codigo_linea";
    public static final String ABREVIATURA_LINEA = "abreviatura_linea";
    public static final String DESCRIPCION_LINEA = "descripcion_linea";
    public static final String CODIGO_MODO_DE_TRABAJO = "cod_modo_trabajo";
    public static final String DESCRIPCION_MODO_DE_TRABAJO = "desc_modo_trabajo";
    public static final String UNIDAD_TIEMPO_DISTRIBUCION_HORARIA = "unidad_tiempo_distribucion";
    public static final String SELECCIONADO = "seleccionado";
}
