/*
 * Defines the app's custom permission names as string constants in a nested permission class.
 */
package com.lorverio.smartmovepro2;

public final class Manifest {

	public static final class permission {

		public static final String MAPS_RECEIVE = "com.lorverio.smartmovepro2.permission.MAPS_RECEIVE";
		public static final String C2D_MESSAGE = "com.lorverio.smartmovepro2.permission.C2D_MESSAGE";
	}
}
