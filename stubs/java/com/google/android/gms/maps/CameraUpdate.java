// Stand-in for Google Maps' CameraUpdate: a camera move, which the map stand-in has no camera for.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
