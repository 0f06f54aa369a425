/*
 * Maps a waypoint row to ORMLite, with an integer key generated by the database plus description,
 * line and flag text columns, each named by a constant. ORMLite uses the no-argument constructor
 * when loading rows. The four-argument constructor copies all values straight into the fields,
 * including the key.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PuntosDePaso {
    public static final String CODIGO_PUNTOS_DE_PASO = "cod_puntos_de_paso";
    public static final String DESCRIPCION_PUNTOS_DE_PASO = "desc_puntos_de_paso";
    public static final String LINEA_PUNTOS_DE_PASO = "linea_puntos_de_paso";
    public static final String BANDERA_PUNTOS_DE_PASO = "bandera_puntos_de_paso";

    /**
     * A value placed in this generated key by the four-argument constructor or the setter becomes
     * the id ORMLite uses for updates and deletes.
     */
    @DatabaseField(generatedId = true, columnName = PuntosDePaso.CODIGO_PUNTOS_DE_PASO)
    private int codigoPuntosDePaso;

    @DatabaseField(columnName = PuntosDePaso.DESCRIPCION_PUNTOS_DE_PASO)
    private String descPuntosDePaso;

    @DatabaseField(columnName = PuntosDePaso.LINEA_PUNTOS_DE_PASO)
    private String lineaPuntosDePaso;

    @DatabaseField(columnName = PuntosDePaso.BANDERA_PUNTOS_DE_PASO)
    private String banderaPuntosDePaso;

    public PuntosDePaso() {
        super();

    }

    /**
     * Nothing is validated: null strings and any int key are stored exactly as passed.
     */
    public PuntosDePaso(int codigoPuntos, String descPuntos,
                        String lineaPuntos, String banderaPuntos) {

        this.codigoPuntosDePaso = codigoPuntos;
        this.descPuntosDePaso = descPuntos;
        this.lineaPuntosDePaso = lineaPuntos;
        this.banderaPuntosDePaso = banderaPuntos;

    }

    public int getCodigoPuntosDePaso() {
        return codigoPuntosDePaso;
    }

    public void setCodigoPuntosDePaso(int codigoPuntosDePaso) {
        this.codigoPuntosDePaso = codigoPuntosDePaso;
    }

    public String getDescPuntosDePaso() {
        return descPuntosDePaso;
    }

    public void setDescPuntosDePaso(String descPuntosDePaso) {
        this.descPuntosDePaso = descPuntosDePaso;
    }

    public String getLineaPuntosDePaso() {
        return lineaPuntosDePaso;
    }

    public void setLineaPuntosDePaso(String lineaPuntosDePaso) {
        this.lineaPuntosDePaso = lineaPuntosDePaso;
    }

    public String getBanderaPuntosDePaso() {
        return banderaPuntosDePaso;
    }

    public void setBanderaPuntosDePaso(String banderaPuntosDePaso) {
        this.banderaPuntosDePaso = banderaPuntosDePaso;
    }

}
