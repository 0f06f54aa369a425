/*
 * Turns a work-mode string from the server into display text: two exact values get fixed labels,
 * and any other value is returned unchanged.
 */
package com.lorverio.smartmovepro2.clases;

public class LineaModoTrabajo {
    enum ModoTrabajo {DESPACHOTERCERO,HORARIOFIJO,SINDESVIO,DESPACHOPROPIO,ERRORMODOTRABAJO;
        /**
         * Matching is exact and case-sensitive; SINDESVIO and DESPACHOPROPIO are never returned,
         * and a null modo throws from equals.
         */
        public static ModoTrabajo tipoModo(String modo){

            if(isDespachoTercero(modo))
                return DESPACHOTERCERO;
            if (isHorarioFijo(modo))
                return HORARIOFIJO;
            return ERRORMODOTRABAJO;
        }
        private static boolean isHorarioFijo(String valor) {
            if(valor.equals("HorarioFijo"))
                return true;
            return false;
        }

        private static boolean isDespachoTercero(String valor){
            if(valor.equals("DespachoTercero/Escritorio"))
                return true;
            return false;
        }

    }

    public static String formateoServidor(String modo){
        String modoADevolver=modo;
        ModoTrabajo m=ModoTrabajo.tipoModo(modo);
        // Example: "HorarioFijo" gives "Horario fijo.", while "horariofijo" maps to
        // ERRORMODOTRABAJO and comes back as given.
        switch (m){
            case DESPACHOTERCERO:
                modoADevolver="Despacho terceros.";
                break;
            case HORARIOFIJO:
                modoADevolver="Horario fijo.";
                break;
        }
        return modoADevolver;
    }

}
