// Stand-in for the AMap 3D map SDK (marker on the map).
package com.amap.api.maps.model;

public final class Marker {
}
