/*
 * Java serialization of this object succeeds only when every key and value in the map is itself
 * Serializable.
 */
package com.fennono.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries a HashMap through an intent Bundle.
 */
public class SerializableHashMap implements Serializable {

    private HashMap<String, Object> map;

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }
}
