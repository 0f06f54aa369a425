/*
 * Stand-in for Google Play services' Maps MapFragment: the framework-fragment map. The app only
 * declares fields of this type, so it holds nothing.
 */
package com.google.android.gms.maps;

/**
 * Empty, while the Maps SDK class offers getMapAsync and newInstance.
 */
public class MapFragment extends android.app.Fragment {
}
