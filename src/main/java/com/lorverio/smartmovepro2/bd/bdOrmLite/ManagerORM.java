/*
 * Reads and writes the app's local SQLite tables through the DAOs of one SqliteHelperORM, grouped
 * by table. Every list query is a lambda handed to lista, which runs it, logs any exception under
 * the calling method's name and falls back to an empty list; primero then takes the first row for
 * single-value lookups. Writes catch and log their own errors, so callers never see a failure. The
 * insertarLista methods all funnel into reemplazar, which swaps a table's contents inside one
 * transaction. recuperarMonitorizacionEnGrillaConFiltros turns the saved Filtros rows into a
 * nested OrmLite Where clause built on its clause stack.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.EquipoDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.Estados;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.Filtros;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.HorariosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.PersonasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.RecorridosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.VehiculosDB;
import com.lorverio.smartmovepro2.clases.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Single access point to the OrmLite tables of SqliteHelperORM. init must run before getInstance;
 * it keeps one helper on the application context. Every value reaches SQL as a SelectArg. The list
 * methods return an empty list when there are no rows or the query fails, never null.
 */
public class ManagerORM {

    /**
     * Log tag for every error below; the log message is the name of the method that failed.
     */
    private static final String TAG = ManagerORM.class.getSimpleName();
    /**
     * Units whose equipment type is 2 are mobile devices (persons), as the maps draw them.
     */
    private static final int TIPO_EQUIPO_DISPOSITIVO_MOVIL = 2;
    /**
     * Filtros saved for a bandera carry this type and their line in dependencia
     * (SelectableTreeFragment).
     */
    private static final String TIPO_FILTRO_BANDERA = "Bandera";

    /**
     * Set once by init and shared by all callers; nothing in this class resets it.
     */
    private static ManagerORM instance;
    /**
     * One helper for the instance's lifetime; every DAO and the transaction connection source come
     * from it.
     */
    private final SqliteHelperORM helper;

    private ManagerORM(Context context) {
        // The constructor is private, so init is the only path that builds a helper.
        helper = new SqliteHelperORM(context);
    }

    /**
     * Creates the instance on the first call; later calls keep it.
     */
    public static synchronized void init(Context context) {
        // The application context is stored so the helper does not keep an Activity alive, and
        // synchronized stops two first calls from each building a helper.
        if (instance == null) {
            instance = new ManagerORM(context.getApplicationContext());
        }
    }

    /**
     * Null until init has run.
     */
    public static ManagerORM getInstance() {
        return instance;
    }

    /**
     * Works like a Supplier but may throw checked exceptions, which OrmLite's query calls need
     * because they throw SQLException.
     */
    private interface Consulta<T> {
        List<T> ejecutar() throws Exception;
    }

    /**
     * Runs the query and returns its rows; an exception is logged with metodo and, like a null
     * result, becomes a new empty list, so callers can iterate without checks.
     */
    private static <T> List<T> lista(String metodo, Consulta<T> consulta) {
        try {
            List<T> resultado = consulta.ejecutar();
            if (resultado != null) {
                return resultado;
            }
        } catch (Exception e) {
            Log.e(TAG, metodo, e);
        }
        return new ArrayList<>();
    }

    /**
     * lista never passes null here, so only the empty case needs handling; with several matches
     * the first row in query order wins.
     */
    private static <T> T primero(List<T> filas) {
        return filas.isEmpty() ? null : filas.get(0);
    }

    /**
     * Wraps each value in its own SelectArg in list order, so in() binds them as parameters; for
     * example ["A", "B"] gives two placeholders. Callers cast the result to Object[] so it fills
     * in()'s varargs.
     */
    private static SelectArg[] argumentos(List<String> valores) {
        SelectArg[] args = new SelectArg[valores.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = new SelectArg(valores.get(i));
        }
        return args;
    }

    //region Lineas
    public List<LineasDB> recuperarLineas() {
        return lista("recuperarLineas", () -> helper.getLineaDao().queryForAll());
    }

    /**
     * Only lines whose SELECCIONADO column is true are returned.
     */
    public List<LineasDB> recuperarLineasSeleccionadas() {
        return lista("recuperarLineasSeleccionadas", () -> helper.getLineaDao().queryBuilder()
                .where().eq(LineasDB.SELECCIONADO, new SelectArg(true)).query());
    }

    /**
     * Despite the name, looks the line up by its code (codigo_linea), which is what callers pass.
     */
    public List<LineasDB> recuperarLineaPorIdLinea(int codigoLinea) {
        return lista("recuperarLineaPorIdLinea", () -> helper.getLineaDao().queryBuilder()
                .where().eq(LineasDB.CODIGO_LINEA, new SelectArg(codigoLinea)).query());
    }

    /**
     * The first line with this description, or null.
     */
    public LineasDB recuperarLineaPorDescLinea(String descripcionLinea) {
        return primero(lista("recuperarLineaPorDescLinea", () -> helper.getLineaDao().queryBuilder()
                .where().eq(LineasDB.DESCRIPCION_LINEA, new SelectArg(descripcionLinea)).query()));
    }

    /**
     * Updates the row matching the object's id; a failure is only logged, so the caller is not
     * told.
     */
    public void updateLinea(LineasDB linea) {
        try {
            helper.getLineaDao().update(linea);
        } catch (Exception e) {
            Log.e(TAG, "updateLinea", e);
        }
    }
    //endregion

    //region Banderas y recorridos
    public List<BanderasDB> recuperarBanderas() {
        return lista("recuperarBanderas", () -> helper.getBanderaDao().queryForAll());
    }

    /**
     * Banderas of the line with this code. A bandera names its line in linea_bandera, by code,
     * description or abbreviation, so any of the three matches.
     */
    public List<BanderasDB> recuperarBanderaPorCodLinea(int codigoLinea) {
        return lista("recuperarBanderaPorCodLinea", () -> {
            // Example: code 12 with description D and abbreviation A yields IN ('12', D, A). When
            // no line has the code only '12' is matched, and recuperarLineaPorIdLinea also
            // swallows its own errors into that same code-only list.
            List<String> nombres = new ArrayList<>();
            nombres.add(String.valueOf(codigoLinea));
            for (LineasDB linea : recuperarLineaPorIdLinea(codigoLinea)) {
                nombres.add(linea.getDescripcionLinea());
                nombres.add(linea.getAbreviaturaLinea());
            }
            return helper.getBanderaDao().queryBuilder()
                    .where().in(BanderasDB.LINEA_BANDERA, (Object[]) argumentos(nombres)).query();
        });
    }

    /**
     * The route points of a bandera in the order they were stored.
     */
    public List<RecorridosDB> recuperarRecorridosPorBandera(int codigoBandera) {
        // Sorting ascending on CODIGO_RECORRIDO is what gives the points their order.
        return lista("recuperarRecorridosPorBandera", () -> helper.getRecorridosDao().queryBuilder()
                .orderBy(RecorridosDB.CODIGO_RECORRIDO, true)
                .where().eq(RecorridosDB.CODIGO_BANDERA_RECORRIDO, new SelectArg(codigoBandera)).query());
    }
    //endregion

    //region Estado actual (MonitorizacionGrilla)
    public List<MonitorizacionGrilla> recuperarEstadoActual() {
        return lista("recuperarEstadoActual", () -> helper.getEstadoActualDao().queryForAll());
    }

    /**
     * Exact equality on the line description, not LIKE.
     */
    public List<MonitorizacionGrilla> recuperarEstadoActualPorLinea(String descripcionLinea) {
        return lista("recuperarEstadoActualPorLinea", () -> helper.getEstadoActualDao().queryBuilder()
                .where().eq(MonitorizacionGrilla.DESCRIPCION_LINEA, new SelectArg(descripcionLinea)).query());
    }

    /**
     * Inserts one row; a failure is only logged.
     */
    public void agregarEstadoActual(MonitorizacionGrilla estadoActual) {
        try {
            helper.getEstadoActualDao().create(estadoActual);
        } catch (Exception e) {
            Log.e(TAG, "agregarEstadoActual", e);
        }
    }

    /**
     * Deletes the given rows by their id.
     */
    public void eliminarEstadoActual(List<MonitorizacionGrilla> estados) {
        try {
            // Null or empty lists are skipped so no empty delete is issued; Dao.delete with a
            // collection removes rows by their ids.
            if (estados != null && !estados.isEmpty()) {
                helper.getEstadoActualDao().delete(estados);
            }
        } catch (Exception e) {
            Log.e(TAG, "eliminarEstadoActual", e);
        }
    }

    /**
     * One row per distinct state, holding only the state.
     */
    public List<MonitorizacionGrilla> recuperarEstadosMonitorizacionDistintos() {
        // Only the ESTADO column is read, so the other fields of each returned object stay unset;
        // rows come sorted ascending by state.
        return lista("recuperarEstadosMonitorizacionDistintos", () -> helper.getEstadoActualDao().queryBuilder()
                .distinct().selectColumns(MonitorizacionGrilla.ESTADO)
                .orderBy(MonitorizacionGrilla.ESTADO, true).query());
    }

    /**
     * One row per distinct line, holding only the line.
     */
    public List<MonitorizacionGrilla> recuperarLineaMonitorizacionDistintos() {
        // Same pattern as the state list, reading and sorting only the line description.
        return lista("recuperarLineaMonitorizacionDistintos", () -> helper.getEstadoActualDao().queryBuilder()
                .distinct().selectColumns(MonitorizacionGrilla.DESCRIPCION_LINEA)
                .orderBy(MonitorizacionGrilla.DESCRIPCION_LINEA, true).query());
    }

    /**
     * One row per distinct bandera of the units on this line, holding only the bandera.
     */
    public List<MonitorizacionGrilla> recuperarBanderaPorLinea(String descripcionLinea) {
        return lista("recuperarBanderaPorLinea", () -> {
            // qb is kept because the distinct column, ordering and where all belong to the single
            // query that qb.query() runs.
            QueryBuilder<MonitorizacionGrilla, Integer> qb = helper.getEstadoActualDao().queryBuilder();
            qb.distinct().selectColumns(MonitorizacionGrilla.BANDERA).orderBy(MonitorizacionGrilla.BANDERA, true)
                    .where().eq(MonitorizacionGrilla.DESCRIPCION_LINEA, new SelectArg(descripcionLinea));
            return qb.query();
        });
    }

    /**
     * One row per distinct mobile device (equipment type 2), holding its code and description.
     */
    public List<MonitorizacionGrilla> recuperarCodEquipoMonitorizacionDistintosDispositivosMoviles() {
        return lista("recuperarCodEquipoMonitorizacionDistintosDispositivosMoviles", () -> {
            QueryBuilder<MonitorizacionGrilla, Integer> qb = helper.getEstadoActualDao().queryBuilder();
            // Distinct applies to the code and description pair, so one device stored with two
            // descriptions appears twice; results are sorted by description.
            qb.distinct().selectColumns(MonitorizacionGrilla.CODIGO_EQUIPO, MonitorizacionGrilla.DESCRIPCIONEQUIPO)
                    .orderBy(MonitorizacionGrilla.DESCRIPCIONEQUIPO, true)
                    .where().eq(MonitorizacionGrilla.CODIGOTIPOEQUIPO, new SelectArg(TIPO_EQUIPO_DISPOSITIVO_MOVIL));
            return qb.query();
        });
    }

    /**
     * The rows that the filter tree (SelectableTreeFragment) lets through. Its saved values are
     * the checked states, lines and mobile devices, and the checked banderas with their line in
     * dependencia. A row passes when its state is checked and
     * - a mobile device: its description is checked;
     * - any other unit: its line and bandera are a checked bandera, or it has no bandera ("sin
     * datos") and its line is checked or has none.
     * With no saved filter (none chosen yet) every row passes.
     */
    public List<MonitorizacionGrilla> recuperarMonitorizacionEnGrillaConFiltros(List<Filtros> filtros) {
        return lista("recuperarMonitorizacionEnGrillaConFiltros", () -> {
            // No saved filter means nothing has been chosen yet, so the whole table comes back
            // unfiltered.
            if (filtros == null || filtros.isEmpty()) {
                return helper.getEstadoActualDao().queryForAll();
            }
            // Every non-bandera value goes into this one list, which is matched against state,
            // device description and line alike.
            List<String> valores = new ArrayList<>();
            List<Filtros> banderas = new ArrayList<>();
            if (filtros != null) {
                // Bandera filters are set aside because their line sits in dependencia and they
                // need a paired line-and-bandera test.
                for (Filtros filtro : filtros) {
                    if (TIPO_FILTRO_BANDERA.equals(filtro.getTipoFiltro())) {
                        banderas.add(filtro);
                    } else if (filtro.getDescFiltro() != null) {
                        valores.add(filtro.getDescFiltro());
                    }
                }
            }
            // Every row must have a checked state, so with no values nothing can pass and the
            // query is not run.
            if (valores.isEmpty()) {
                return new ArrayList<>();
            }
            QueryBuilder<MonitorizacionGrilla, Integer> qb = helper.getEstadoActualDao().queryBuilder();
            // OrmLite keeps a stack of clauses: and(n) and or(n) pop the last n and push their
            // join, so the build order below defines the nesting.
            Where<MonitorizacionGrilla, Integer> w = qb.where();
            // Stack after this: [state].
            w.in(MonitorizacionGrilla.ESTADO, (Object[]) argumentos(valores));
            // mobile device
            w.eq(MonitorizacionGrilla.CODIGOTIPOEQUIPO, new SelectArg(TIPO_EQUIPO_DISPOSITIVO_MOVIL));
            w.in(MonitorizacionGrilla.DESCRIPCIONEQUIPO, (Object[]) argumentos(valores));
            // Stack after this: [state, deviceType = 2 AND description].
            w.and(2);
            // other units
            w.ne(MonitorizacionGrilla.CODIGOTIPOEQUIPO, new SelectArg(TIPO_EQUIPO_DISPOSITIVO_MOVIL));
            // Each checked bandera pushes one clause, line = dependencia AND bandera = descFiltro,
            // above the not-mobile clause.
            for (Filtros bandera : banderas) {
                w.eq(MonitorizacionGrilla.DESCRIPCION_LINEA, new SelectArg(bandera.getDependencia()));
                w.eq(MonitorizacionGrilla.BANDERA, new SelectArg(bandera.getDescFiltro()));
                w.and(2);
            }
            // Sin-bandera clause: the bandera is null or matches Util.LINEA_BANDERA_SIN_DATOS with
            // LIKE.
            w.isNull(MonitorizacionGrilla.BANDERA);
            w.like(MonitorizacionGrilla.BANDERA, new SelectArg(Util.LINEA_BANDERA_SIN_DATOS));
            w.or(2);
            // Line clause: the line is a checked value, is null, or matches the same placeholder;
            // or(3) joins those three.
            w.in(MonitorizacionGrilla.DESCRIPCION_LINEA, (Object[]) argumentos(valores));
            w.isNull(MonitorizacionGrilla.DESCRIPCION_LINEA);
            w.like(MonitorizacionGrilla.DESCRIPCION_LINEA, new SelectArg(Util.LINEA_BANDERA_SIN_DATOS));
            w.or(3);
            // Joins the sin-bandera and line clauses into one AND.
            w.and(2);
            // Joins every bandera clause with that AND; with two checked banderas this is or(3).
            w.or(banderas.size() + 1);
            // Stack after this: [state, mobile clause, not-mobile AND (banderas OR sin-bandera)].
            w.and(2);
            // state and (mobile device or other unit)
            w.or(2);
            // This last and(2) leaves exactly one clause on the stack, which qb.query() uses as
            // the WHERE.
            w.and(2);
            return qb.query();
        });
    }
    //endregion

    //region Filtros
    public List<Filtros> recuperarFiltros() {
        return lista("recuperarFiltros", () -> helper.getFiltrosDao().queryForAll());
    }

    public void agregarFiltro(Filtros filtro) {
        try {
            // Inserts the filter as a new row; a failure is only logged.
            helper.getFiltrosDao().create(filtro);
        } catch (Exception e) {
            Log.e(TAG, "agregarFiltro", e);
        }
    }

    /**
     * Deletes the given filters by their id.
     */
    public void eliminarFiltros(List<Filtros> filtros) {
        try {
            // Skips null or empty lists; otherwise removes the rows matching each filter's id.
            if (filtros != null && !filtros.isEmpty()) {
                helper.getFiltrosDao().delete(filtros);
            }
        } catch (Exception e) {
            Log.e(TAG, "eliminarFiltros", e);
        }
    }
    //endregion

    //region Estados (colores)
    /**
     * The state whose description is "ADELANTADO" (any case), or null.
     */
    public Estados recuperarColorEstadoAdelantado() {
        return recuperarEstadoPorDescripcion("ADELANTADO");
    }

    /**
     * The state whose description is "ATRASADO" (any case), or null.
     */
    public Estados recuperarColorEstadoAtrasado() {
        return recuperarEstadoPorDescripcion("ATRASADO");
    }

    /**
     * The state whose description is "EN HORARIO" (any case), or null.
     */
    public Estados recuperarColorEstadoEnHorario() {
        return recuperarEstadoPorDescripcion("EN HORARIO");
    }

    /**
     * Shared by the three color lookups; several matches yield the first row, and a failed query
     * yields null.
     */
    private Estados recuperarEstadoPorDescripcion(String descripcion) {
        // LIKE without wildcards is SQLite's case-insensitive equality.
        return primero(lista("recuperarEstadoPorDescripcion", () -> helper.getEstadosDao().queryBuilder()
                .where().like(Estados.ESTADO_DESC, new SelectArg(descripcion)).query()));
    }
    //endregion

    //region Tablas de la empresa
    public List<VehiculosDB> recuperarVehiculos() {
        // Plain full-table reads; each gives an empty list on failure.
        return lista("recuperarVehiculos", () -> helper.getVehiculosDBDao().queryForAll());
    }

    public List<PersonasDB> recuperarPersonas() {
        return lista("recuperarPersonas", () -> helper.getPersonasDBDao().queryForAll());
    }

    public List<EquipoDB> recuperarEquipos() {
        return lista("recuperarEquipos", () -> helper.getEquiposDBDao().queryForAll());
    }

    public List<HorariosDB> recuperarHorarios() {
        return lista("recuperarHorarios", () -> helper.getHorariosDBDao().queryForAll());
    }
    //endregion

    //region Sincronizacion: each method replaces the table's rows with the given ones
    public void insertarListaVehiculos(List<VehiculosDB> vehiculos) {
        // Every sync method passes its own table's DAO to reemplazar, so the null and failure
        // rules there apply to all of them.
        reemplazar("insertarListaVehiculos", helper.getVehiculosDBDao(), vehiculos);
    }

    public void insertarListaPersonas(List<PersonasDB> personas) {
        reemplazar("insertarListaPersonas", helper.getPersonasDBDao(), personas);
    }

    public void insertarListaEquipos(List<EquipoDB> equipos) {
        reemplazar("insertarListaEquipos", helper.getEquiposDBDao(), equipos);
    }

    public void insertarListaLineas(List<LineasDB> lineas) {
        reemplazar("insertarListaLineas", helper.getLineaDao(), lineas);
    }

    public void insertarListaBanderas(List<BanderasDB> banderas) {
        reemplazar("insertarListaBanderas", helper.getBanderaDao(), banderas);
    }

    /**
     * Takes the route points of every bandera at once, since the whole table is replaced.
     */
    public void insertarListaRecorridos(List<RecorridosDB> recorridos) {
        reemplazar("insertarListaRecorridos", helper.getRecorridosDao(), recorridos);
    }

    public void insertarListaEstados(List<Estados> estados) {
        reemplazar("insertarListaEstados", helper.getEstadosDao(), estados);
    }

    public void insertarListaHorarios(List<HorariosDB> horarios) {
        reemplazar("insertarListaHorarios", helper.getHorariosDBDao(), horarios);
    }

    /**
     * Empties the table and stores the rows in one transaction. A row that breaks a unique code is
     * logged and skipped; any other failure leaves the table as it was.
     */
    private <T> void reemplazar(String metodo, Dao<T, Integer> dao, List<T> filas) {
        // A null list leaves the old rows in place, while an empty list still empties the table.
        if (filas == null) {
            return;
        }
        try {
            // The delete and every insert share one transaction on the helper's connection source,
            // so an exception escaping the callable undoes the delete as well.
            TransactionManager.callInTransaction(helper.getConnectionSource(), () -> {
                // A delete builder with no where removes every row of the table.
                dao.deleteBuilder().delete();
                for (T fila : filas) {
                    try {
                        // A SQLException from one insert, not only a duplicate code, is logged and
                        // the loop moves on, so the other rows are still stored and the
                        // transaction still commits.
                        dao.create(fila);
                    } catch (java.sql.SQLException e) {
                        Log.e(TAG, metodo, e);
                    }
                }
                // callInTransaction takes a Callable, so some value must be returned; it is not
                // used.
                return null;
            });
        } catch (Exception e) {
            // Reached when the delete or the transaction itself fails; the error is only logged
            // and the caller is not told.
            Log.e(TAG, metodo, e);
        }
    }
    //endregion
}
