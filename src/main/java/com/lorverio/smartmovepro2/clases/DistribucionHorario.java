/*
 * Turns a distribution-type code into a display label: the nested enum classifies the string by
 * exact match, and the static method maps that result to text.
 */
package com.lorverio.smartmovepro2.clases;

/**
 * Clase para manejar los tipos de distribución horaria.
 */

public class DistribucionHorario {

    /**
     * Returns "Minutos." for "Minutos", "Hora, minutos y segundos." for "HoraMinutosSegundos" and
     * the input unchanged for anything else; a null tipo throws NullPointerException because the
     * checks call tipo.equals.
     */
    public static String motrarSegunTipoDistribucion(String tipo) {
        Ditribucion ditribucion = Ditribucion.tipoDistribucion(tipo);

        switch (ditribucion) {
            case MINUTOS: return "Minutos.";
            case HORAMINUTOSSEGUNDOS: return "Hora, minutos y segundos.";

            default: return tipo;
        }
    }

    enum Ditribucion {
        MINUTOS,
        HORAMINUTOSSEGUNDOS,
        ERRORDISTRIBUCION;

        /**
         * Tests minutes first, then hour-minutes-seconds; matching is case-sensitive, so "minutos"
         * falls to ERRORDISTRIBUCION and comes back unchanged.
         */
        static Ditribucion tipoDistribucion(String tipo) {
            if (isDistribucionHorarioMinutos(tipo)) return MINUTOS;
            if (isDistribucionHorarioHoraMinutosSegundos(tipo)) return HORAMINUTOSSEGUNDOS;
            return ERRORDISTRIBUCION;
        }

        private static boolean isDistribucionHorarioHoraMinutosSegundos(String tipo) {
            if(tipo.equals("HoraMinutosSegundos")) return true; else return false;
        }

        static boolean isDistribucionHorarioMinutos(String tipo) {
            if(tipo.equals("Minutos")) return true; else return false;
        }
    }
}
