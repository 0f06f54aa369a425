/*
 * Stores one schedule entry through OrmLite: a generated, indexed id, a unique integer schedule
 * code, its description and abbreviation, and the code and description of a line. The
 * five-argument constructor fills every field except the id, which the database assigns on insert.
 * Plain getters and setters expose each field.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class HorariosDB {
    /**
     * No columnName is set, so OrmLite names this column after the field itself; index=true adds
     * an index on it.
     */
    @DatabaseField(generatedId = true, index = true)
    private int horarioId;
    /**
     * Unique across rows, so inserting the same schedule code a second time fails.
     */
    @DatabaseField(columnName = CODIGO_HORARIO, unique = true)
    private int codHorario;
    @DatabaseField(columnName = DESCRIPCION_HORARIO)
    private String descHorario;
    @DatabaseField(columnName = ABREVIATURA_HORARIO)
    private String abrevHorario;
    @DatabaseField(columnName = HOR_CODIGO_LINEA)
    private int codLineaHor;
    @DatabaseField(columnName = HOR_DESCRIPCION_LINEA)
    private String descLineaHor;


    public HorariosDB() {
    }

    /**
     * Stores each parameter unchanged; horarioId stays 0 until the database generates it.
     */
    public HorariosDB(int codHor, String descHor, String abrHor, int codLinea, String descLinea) {
        this.codHorario = codHor;
        this.descHorario = descHor;
        this.abrevHorario = abrHor;
        this.codLineaHor = codLinea;
        this.descLineaHor = descLinea;
    }

    public int getHorarioId() {
        return horarioId;
    }

    public void setHorarioId(int horarioId) {
        this.horarioId = horarioId;
    }

    public int getCodHorario() {
        return codHorario;
    }

    public void setCodHorario(int codHorario) {
        this.codHorario = codHorario;
    }

    public String getDescHorario() {
        return descHorario;
    }

    public void setDescHorario(String descHorario) {
        this.descHorario = descHorario;
    }

    public String getAbrevHorario() {
        return abrevHorario;
    }

    public void setAbrevHorario(String abrevHorario) {
        this.abrevHorario = abrevHorario;
    }

    public int getCodLineaHor() {
        return codLineaHor;
    }

    public void setCodLineaHor(int codLineaHor) {
        this.codLineaHor = codLineaHor;
    }

    public String getDescLineaHor() {
        return descLineaHor;
    }

    public void setDescLineaHor(String descLineaHor) {
        this.descLineaHor = descLineaHor;
    }

    public static final String HORARIO_ID = "horario_id";
    /**
     * These column names are capitalized words, unlike the snake_case names used by the other
     * classes here.
     */
    public static final String CODIGO_HORARIO = "Codigo";
    public static final String DESCRIPCION_HORARIO = "Descripcion";
    public static final String ABREVIATURA_HORARIO = "Abreviatura";
    public static final String HOR_CODIGO_LINEA = "CodigoLinea";
    public static final String HOR_DESCRIPCION_LINEA = "DescripcionLinea";
}
