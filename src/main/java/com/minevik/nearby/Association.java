/*
 * Bundles a reference string, an untyped HashMap and a Google Maps MarkerOptions so they travel as
 * one object. The constructor and setters store what they receive without copying or checks.
 * Values read from the raw map must be cast by the caller.
 */
package com.minevik.nearby;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class Association {
    private String reference;
    private HashMap map;
    private MarkerOptions marker;


    // Constructor of the class
    public Association(String reference, HashMap map, MarkerOptions marker) {
        this.reference = reference;
        this.map = map;
        this.marker = marker;
    }

    // getters
    public HashMap getMap() {
        return map;
    }
    public MarkerOptions getMarker() {
        return marker;
    }

    // setters
    public void setMap(HashMap map) {
        this.map = map;
    }
    public void setMarker(MarkerOptions marker) {
        this.marker = marker;
    }
    public String getReference() {
        return reference;
    }
    public void setReference(String reference) {
        this.reference = reference;
    }
}
