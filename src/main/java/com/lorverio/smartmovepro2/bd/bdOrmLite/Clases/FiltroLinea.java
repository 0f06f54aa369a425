/*
 * Defines an OrmLite table entity with just a generated integer id and the no-argument constructor
 * that OrmLite requires.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Old filter table, kept only so that SqliteHelperORM's upgrade can drop it.
 */
@DatabaseTable
public class FiltroLinea {
    @DatabaseField(generatedId = true)
    private int id;

    public FiltroLinea() {
    }
}
