/*
 * Appends timestamped log lines to a per-day text file in a SmartMovePro/LOG folder on external
 * storage, and echoes each message to logcat. info and error hand the write to a private
 * AsyncTask, so the caller's thread does no file I/O. infoSinAsinc and errorSinAsinc write on the
 * calling thread instead. Every write path gets its file name from nameFile, which first tries to
 * create the folder, then opens the file in append mode, writes one line and closes it. Failures
 * are caught and only reported to logcat, so logging never throws into the caller.
 */
package com.lorverio.smartmovepro2.clases;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {

    /**
     * Evaluated once when the class loads, and it ends with a separator, so nameFile's result is
     * appended directly to it.
     */
    static String PATH  = Environment.getExternalStorageDirectory().getPath() + File.separator + "SmartMovePro" + File.separator + "LOG" + File.separator;
    public static void info(String tag, String mensaje)
    {
        // execute() queues the task on AsyncTask's default serial executor, so lines are appended
        // in the order info and error are called.
        new TareaLogInfo(tag, mensaje).execute();
        Log.i(tag, mensaje);
    }
    public static void error(String tag, String mensaje, Exception e)
    {
        // The message reaches logcat at info level; only the file line carries the exception text.
        new TareaLogError(tag,mensaje, e).execute();
        Log.i(tag,mensaje);
    }

    public static String getDate(){
        // A new formatter per call means concurrent background tasks never share one
        // SimpleDateFormat, which is not thread-safe.
        DateFormat dateFormat= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); //fecha de la operacion
        dateFormat.setLenient(false);
        return dateFormat.format(new Date());
    }
    public static String nameFile() {

        validarExistenciaPath();
        DateFormat dateFormat= new SimpleDateFormat("yyyyMMdd"); //fecha de la operacion
        dateFormat.setLenient(false);
        // The yyyyMMdd stamp gives one file per calendar day, so all entries of a day append to
        // the same file and a new file starts after midnight.
        return "/LOG_SmartMovePro " + dateFormat.format(new Date()) + ".txt";
    }

    private static void validarExistenciaPath() {

        File pathActualizacion = new File(PATH);
        // mkdir creates only the last folder of PATH, so SmartMovePro must already exist; the
        // false result when LOG is already there is ignored.
        pathActualizacion.mkdir();
    }
    public static  void infoSinAsinc(String tag, String mensaje) {
        File archivo = new File(PATH + nameFile());

        try {
            // Passing true opens the file in append mode, which keeps the earlier lines of the
            // day's file.
            FileWriter fw = new FileWriter(archivo, true);
            BufferedWriter bw = new BufferedWriter(fw, 8192);

            bw.write(getDate() + " " + tag + ": " + mensaje + "\n");
            bw.flush();
            bw.close();

        }
        catch (FileNotFoundException ex) {
            Log.e("Log", "infoSinAsinc-FileNotFoundException", ex);

        }catch (IOException ex) {
            Log.e("Log", "infoSinAsinc-IOException", ex);

        }
        catch (Exception ex) {
            Log.e("Log", "infoSinAsinc-Exception", ex);
        }
    }

    public static void errorSinAsinc(String tag,String mensaje, Exception e) {
        try
        {
            File archivo = new File(PATH + nameFile());
            FileWriter fw = new FileWriter(archivo, true);
            BufferedWriter bw = new BufferedWriter(fw, 8192);

            // If e is null, toString throws, the final catch absorbs it, and no line is written.
            bw.write(getDate() + " " + tag + " " + mensaje + " EXCEPTION: " + e.toString() + "\n");

            bw.flush();
            bw.close();

        }
        catch (FileNotFoundException ex) {
            Log.i("Log", "errorSinAsinc-FileNotFoundException");

        }catch (IOException ex) {
            Log.i("Log", "errorSinAsinc-IOException");

        }
        catch (Exception ex) {
            Log.i("Log", "errorSinAsinc-Exception");

        }

    }

    /**
     * Holds the tag and message captured at call time and writes the same "date tag: message" line
     * as infoSinAsinc, but on a background thread.
     */
    private static class TareaLogInfo extends AsyncTask<Void, Void, Void>
    {

        private String tag;
        private String mensaje;

        public TareaLogInfo(String tag, String mensaje)
        {
            this.tag = tag;
            this.mensaje = mensaje;
        }
        @Override
        protected Void doInBackground(Void... params)
        {
            File archivo = new File(PATH + nameFile());
            FileWriter fwCrearArchivo = null;
            try {
                fwCrearArchivo = new FileWriter(archivo, true);
                BufferedWriter bw = new BufferedWriter(fwCrearArchivo, 8192);
                bw.write(getDate() + " " + tag + ": " + mensaje + "\n");
                bw.flush();
                bw.close();
            } catch (FileNotFoundException ex) {
                Log.i("Log", "TareaLogInfo-FileNotFoundException");

            }catch (IOException ex) {
                Log.i("Log", "TareaLogInfo-IOException");

            }
            catch (Exception ex) {
                Log.i("Log", "TareaLogInfo-Exception");
            }


            return null;
        }

    }


    /**
     * Writes the same line format as errorSinAsinc on a background thread; as there, a null
     * exception ends in the generic catch and nothing is written.
     */
    private static class TareaLogError extends AsyncTask<Void, Void, Void>
    {

        private String tag,mensaje;
        private Exception e;
        public TareaLogError(String tag, String mensaje, Exception e)
        {
            this.tag = tag;
            this.mensaje = mensaje;
            this.e=e;

        }
        @Override
        protected Void doInBackground(Void... params)
        {


            try {
                File archivo = new File(PATH + nameFile());
                FileWriter fw = new FileWriter(archivo, true);
                BufferedWriter bw = new BufferedWriter(fw, 8192);

                bw.write(getDate() + " " + tag + " " + mensaje + " EXCEPTION: " + e.toString() + "\n");

                bw.flush();
                bw.close();

            }catch (FileNotFoundException ex) {
                Log.i("Log", "TareaLogError-FileNotFoundException");

            }catch (IOException ex) {
                Log.i("Log", "TareaLogError-IOException");

            }catch (Exception ex) {
                Log.i("Log", "TareaLogError-Exception");
            }


            return null;
        }

    }
}
