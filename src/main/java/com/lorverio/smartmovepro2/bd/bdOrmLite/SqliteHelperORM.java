/*
 * Opens the app's SQLite database at filesDir/SmartMovePro/smart_move_pro.db through OrmLite,
 * first copying in a file of the same name from the files directory root when the target is
 * missing. Construction computes DB_PATH, checks whether the file exists and runs the copy inline.
 * After that, OrmLite's open-helper lifecycle calls onCreate for a database with no stored
 * version, or onUpgrade when the stored version is below 6. Callers get per-entity DAOs through
 * lazy getters that cache them in instance fields, and close releases the connection and clears
 * those caches.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.EquipoDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.Estados;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.FiltroEquipos;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.FiltroEstado;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.FiltroLinea;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.Filtros;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.HorariosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.PersonasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.PuntosDePaso;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.RecorridosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.VehiculosDB;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SqliteHelperORM extends OrmLiteSqliteOpenHelper {

    private static final String TAG = SqliteHelperORM.class.getSimpleName();
    private static final String DB_NAME = "smart_move_pro.db";
    /**
     * Raising this value makes the open helper call onUpgrade with the stored version as oldVer. A
     * matching case is needed there for new tables to appear in existing databases, because
     * onCreate does not run for them.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * Static and shared by all instances. The constructor assigns it; the super call builds the
     * same path itself.
     */
    public static String DB_PATH ;

    //CLASES
    private Dao<LineasDB, Integer> lineasDao = null;
    private Dao<BanderasDB,Integer> banderasDao = null;
    /**
     * Despite its name, this cache holds the DAO for MonitorizacionGrilla, and getEstadoActualDao
     * fills it.
     */
    private Dao<MonitorizacionGrilla,Integer> estadoActualDao = null;
    private Dao<RecorridosDB,Integer> recorridosDao = null;
    private Dao<Filtros,Integer> filtrosDao = null;
    private Dao<Estados,Integer> estadosDao = null;
    private Dao<PersonasDB,Integer> personasDBDao = null;
    private Dao<VehiculosDB,Integer> vehiculosDBDao = null;
    private Dao<EquipoDB,Integer> equiposDBDao = null;
    private Dao<HorariosDB,Integer> horariosDBDao = null;

    public SqliteHelperORM(Context context) {
        // This path and DB_PATH + DB_NAME must name the same file, because checkdatabase and
        // GuardarDB use DB_PATH while the open helper opens the path given here.
        super(context, context.getFilesDir().getPath() + File.separator + "SmartMovePro" + File.separator + DB_NAME, null, DATABASE_VERSION);
        // It is assigned right after super, so it is set before checkdatabase and GuardarDB read
        // it. The trailing separator lets DB_NAME be appended directly.
        DB_PATH = context.getFilesDir().getPath() + File.separator+ "SmartMovePro" + File.separator;
        // When the file is absent, the copy runs on the calling thread. The constructor returns
        // after the copy has finished.
        if (!checkdatabase()) {
            SqliteHelperORM.GuardarDB copyDbtask = new SqliteHelperORM.GuardarDB();
            copyDbtask.doInBackground(context);
        }
    }

    /**
     * Reads the same-named file from the root of the app's files directory, as openFileInput
     * resolves it, and writes it to DB_PATH + DB_NAME.
     */
    class GuardarDB extends AsyncTask<Context, Void, Void> {

        @Override
        protected Void doInBackground(Context... context) {

            InputStream inputStream;
            try {
                File dir = new File(DB_PATH);
                // Creates the SmartMovePro folder first. Without it, FileOutputStream cannot open
                // the target and throws FileNotFoundException.
                dir.mkdirs();
                // If there is no source file, the FileNotFoundException is caught below and
                // printed, and no target is written. The open helper then creates an empty
                // database, and onCreate builds the tables in it.
                inputStream = context[0].openFileInput(DB_NAME);
                String copyLocation = DB_PATH + DB_NAME;
                OutputStream output = new FileOutputStream(copyLocation);
// Transfer bytes from inputstream to outputstream
                byte[] buffer = new byte[1024];

                int length;

                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // bytes actually read, so a final short chunk, such as 300 of the 1024 bytes, is
                // copied without leftover data from the previous pass.
                while ((length = inputStream.read(buffer)) > 0) {

                    output.write(buffer, 0, length);

                }

                output.flush();
                output.close();
                inputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Only tests that a file exists at DB_PATH + DB_NAME. A present but empty or damaged file
     * still counts as existing and stops the copy.
     */
    private boolean checkdatabase() {
        String myPath = DB_PATH + DB_NAME;
        File dbfile = new File(myPath);
        boolean checkdb = dbfile.exists();
        Log.i(SqliteHelperORM.class.getName(),"DB Exist: "+ checkdb);
        return checkdb;
    }



    /**
     * Called by the open helper for a database with no stored version, such as a newly created
     * empty file. It creates all ten entity tables in the listed order.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // An android.database.SQLException aborts the open with a RuntimeException. A
        // java.sql.SQLException skips the remaining createTable calls and is only printed, leaving
        // whichever tables were already made.
        try {
            // ESTO CREA LAS TABLAS
            TableUtils.createTable(connectionSource, LineasDB.class);
            TableUtils.createTable(connectionSource, BanderasDB.class);
            TableUtils.createTable(connectionSource, MonitorizacionGrilla.class);
            TableUtils.createTable(connectionSource, RecorridosDB.class);
            TableUtils.createTable(connectionSource, Filtros.class);
            TableUtils.createTable(connectionSource, Estados.class);
            TableUtils.createTable(connectionSource, VehiculosDB.class);
            TableUtils.createTable(connectionSource, PersonasDB.class);
            TableUtils.createTable(connectionSource, EquipoDB.class);
            TableUtils.createTable(connectionSource,HorariosDB.class);

        } catch (android.database.SQLException e) {
            Log.e(SqliteHelperORM.class.getName(), "NO SE PUDO CREAR LA BASE DE DATOS", e);
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        // No case ends in break, so every step from oldVer onward runs. For example, oldVer 1
        // runs case 1 and then the cases for 2 to 5.
        switch (oldVer) {
            // Adds Filtros if it is absent, then drops FiltroEquipos, FiltroEstado, FiltroLinea
            // and PuntosDePaso. With ignoreErrors false, a failing drop throws and skips the drops
            // after it, but execution still falls into case 2.
            case 1:
                try {
                    TableUtils.createTableIfNotExists(connectionSource, Filtros.class);

                    TableUtils.dropTable(connectionSource, FiltroEquipos.class, false);
                    TableUtils.dropTable(connectionSource, FiltroEstado.class, false);
                    TableUtils.dropTable(connectionSource, FiltroLinea.class, false);
                    TableUtils.dropTable(connectionSource, PuntosDePaso.class, false);

                } catch (android.database.SQLException e) {
                    Log.e(SqliteHelperORM.class.getName(), "Can't onUpgrade 1", e);
                    throw new RuntimeException(e);
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
            case 2:
                try {
                    TableUtils.createTable(connectionSource, Estados.class);
                    // Dropping and recreating MonitorizacionGrilla discards all of its rows. A
                    // database starting at version 1 or 2 goes through this twice, here and again
                    // in case 4.
                    TableUtils.dropTable(connectionSource, MonitorizacionGrilla.class, false);
                    TableUtils.createTable(connectionSource, MonitorizacionGrilla.class);
                } catch (android.database.SQLException e) {
                    Log.e(SqliteHelperORM.class.getName(), "Can't onUpgrade 2", e);
                    throw new RuntimeException(e);
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
            case 3:
                try {
                    TableUtils.createTable(connectionSource, VehiculosDB.class);
                    TableUtils.createTable(connectionSource, PersonasDB.class);
                    TableUtils.createTable(connectionSource, EquipoDB.class);
                } catch (android.database.SQLException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            case 4:
                try {
                    TableUtils.dropTable(connectionSource, MonitorizacionGrilla.class, false);
                    TableUtils.createTable(connectionSource, MonitorizacionGrilla.class);
                } catch (android.database.SQLException e) {
                    Log.e(SqliteHelperORM.class.getName(), "Can't onUpgrade 4", e);
                    throw new RuntimeException(e);
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
            // This is the only step a version-5 database runs, so upgrading from 5 to 6 just adds
            // the HorariosDB table.
            case 5:
                try {
                    TableUtils.createTable(connectionSource,HorariosDB.class);
                } catch (android.database.SQLException e) {
                    Log.e(SqliteHelperORM.class.getName(), "Can't onUpgrade 6", e);
                    throw new RuntimeException(e);
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Each getter creates its DAO on first use and caches it in the field. If getDao throws, the
     * error is printed, null is returned and the next call tries again.
     */
    public Dao<LineasDB, Integer> getLineaDao() {
        if (lineasDao == null) {
            try {
                lineasDao = getDao(LineasDB.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return lineasDao;
    }

    public Dao<BanderasDB, Integer> getBanderaDao() {
        if (banderasDao == null) {
            try {
                banderasDao = getDao(BanderasDB.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return banderasDao;
    }


    public Dao<MonitorizacionGrilla, Integer> getEstadoActualDao() {
        if (estadoActualDao == null) {
            try {
                estadoActualDao = getDao(MonitorizacionGrilla.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return estadoActualDao;
    }

    public Dao<RecorridosDB, Integer> getRecorridosDao() {
        if (recorridosDao == null) {
            try {
                recorridosDao = getDao(RecorridosDB.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return recorridosDao;
    }

    public Dao<PersonasDB, Integer> getPersonasDBDao() {
        if (personasDBDao == null) {
            try {
                personasDBDao = getDao(PersonasDB.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return personasDBDao;
    }

    public Dao<EquipoDB, Integer> getEquiposDBDao() {
        if (equiposDBDao == null) {
            try {
                equiposDBDao = getDao(EquipoDB.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return equiposDBDao;
    }

    public Dao<VehiculosDB, Integer> getVehiculosDBDao() {
        if (vehiculosDBDao == null) {
            try {
                vehiculosDBDao = getDao(VehiculosDB.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return vehiculosDBDao;
    }

    public Dao<HorariosDB, Integer> getHorariosDBDao() {
        if (horariosDBDao == null) {
            try {
                horariosDBDao = getDao(HorariosDB.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return horariosDBDao;
    }

    /**
     * This uses the same lazy pattern. The Filtros table exists on new databases through onCreate,
     * and on those upgraded from version 1 through createTableIfNotExists.
     */
    public Dao<Filtros, Integer> getFiltrosDao() {
        if (filtrosDao == null) {
            try {
                filtrosDao = getDao(Filtros.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return filtrosDao;
    }

    public Dao<Estados, Integer> getEstadosDao() {
        if (estadosDao == null) {
            try {
                estadosDao = getDao(Estados.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return estadosDao;
    }

    @Override
    public void close() {
        // Closes the connection first, then clears every cached DAO, so getters called after close
        // obtain new DAOs instead of returning the ones obtained before.
        super.close();
        try {
            lineasDao = null;
            banderasDao = null;
            estadoActualDao = null;
            estadosDao = null;
            recorridosDao = null;
            filtrosDao = null;
            vehiculosDBDao = null;
            equiposDBDao = null;
            personasDBDao = null;
            horariosDBDao = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
