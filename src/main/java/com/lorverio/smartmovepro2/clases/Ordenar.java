/*
 * Sorts lists of Linea by description, putting descriptions that parse as int first in ascending
 * numeric order and all others after them in comparator order. Both public methods split the input
 * into these two groups, sort each, empty the input list and return another list, or null on any
 * exception. ordenarNumeros and isInteger are the shared helpers.
 */
package com.lorverio.smartmovepro2.clases;

import com.lorverio.smartmovepro2.ListaLineas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Ordenar {
    /**
     * Same steps as ordenarLineasCombo, except that the text group is sorted with ListaLineas as
     * the comparator.
     */
    public static ArrayList<Linea> ordenarLineas(ArrayList<Linea> pLineas){
        ArrayList<Linea> lineasMutualesNum = new ArrayList<Linea>();
        ArrayList<Linea> lineasMutualesStr = new ArrayList<Linea>();
        try{

            for(int i=0;i<pLineas.size();i++)
            {
                // isInteger picks the group, so "+3" and "-5" go with the numbers, while "3a", "
                // 3", "", null and values beyond int range go with the text.
                if(isInteger(pLineas.get(i).get_descripcion()))
                {
                    lineasMutualesNum.add(pLineas.get(i));
                }
                else
                {
                    lineasMutualesStr.add(pLineas.get(i));
                }
            }

            lineasMutualesNum = ordenarNumeros(lineasMutualesNum);

            // Clears the caller's list, so after return the input is empty and the result is a
            // separate list.
            pLineas.clear();

            // Sorting is skipped for zero or one element, where the order cannot change.
            if(lineasMutualesStr.size()>1)
            {
                Collections.sort(lineasMutualesStr, new ListaLineas());
            }

            int max = lineasMutualesNum.size()+lineasMutualesStr.size();
            int index = lineasMutualesNum.size();

            // Appends the text group after the numbers; i - index walks the text group from 0.
            for(int i = index;i<max;i++)
            {
                lineasMutualesNum.add(lineasMutualesStr.get(i-index));
            }

            return lineasMutualesNum;
        }
        catch (Exception e)
        {
            // If the exception comes after the clear, the caller's list is already empty when null
            // is returned.
            return null;
        }

    }



    /**
     * Example: descriptions 10, 2, B, a come back as 2, 10, a, B; a null description in the text
     * group makes compareToIgnoreCase throw, so null is returned.
     */
    public static List<Linea> ordenarLineasCombo(List<Linea> pLineas){
        ArrayList<Linea> lineasMutualesNum = new ArrayList<Linea>();
        ArrayList<Linea> lineasMutualesStr = new ArrayList<Linea>();
        try{

            for(int i=0;i<pLineas.size();i++)
            {
                if(isInteger(pLineas.get(i).get_descripcion()))
                {
                    lineasMutualesNum.add(pLineas.get(i));
                }
                else
                {
                    lineasMutualesStr.add(pLineas.get(i));
                }
            }

            lineasMutualesNum = ordenarNumeros(lineasMutualesNum);

            pLineas.clear();

            if(lineasMutualesStr.size()>1)
            {
                Collections.sort(lineasMutualesStr,new Comparator<Linea>() {
                    @Override
                    /**
                     * Compara las lineas por el orden alfabetico
                     * */
                    public int compare(Linea linea1, Linea linea2) {
                        return linea1.get_descripcion().compareToIgnoreCase(linea2.get_descripcion());
                    }
                });
            }

            int max = lineasMutualesNum.size()+lineasMutualesStr.size();
            int index = lineasMutualesNum.size();

            for(int i = index;i<max;i++)
            {
                lineasMutualesNum.add(lineasMutualesStr.get(i-index));
            }

            return lineasMutualesNum;
        }
        catch (Exception e)
        {
            return null;
        }

    }



    /**
     * Bubble sort in place: passes repeat until one makes no swap, and equal values are never
     * swapped, so they keep their order. Example: 10, 2, 7 becomes 2, 7, 10 in one pass with two
     * swaps, then a pass with none ends the loop.
     */
    private static ArrayList<Linea> ordenarNumeros(ArrayList<Linea> pLineas)
    {
        boolean ordenado = false;

        while (!ordenado) {
            int ordenamientos = 0;

            for (int i = 0; i < pLineas.size() - 1; i++) {
                if (Integer.valueOf(pLineas.get(i).get_descripcion()) > Integer.valueOf(pLineas.get(i+1).get_descripcion())) {
                    Linea obj = pLineas.get(i);
                    pLineas.set(i, pLineas.get(i+1));
                    pLineas.set(i+1, obj);
                    ordenamientos++;
                }
            }

            if (ordenamientos == 0) {
                ordenado = true;
            }
        }

        return pLineas;
    }

    private static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            // s is a valid integer

            return true;
        } catch (Exception e) {
            // s is not an integer
            return false;
        }
    }
}
