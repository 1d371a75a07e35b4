package com.belvelix.jv8;

/**
 * used for putting java methods into the javascript runtime
 */
public abstract class V8MappableMethod {

    public V8MappableMethod() {

    }

    /**
     * Receives the script call's arguments as an array and returns the value handed back to
     * JavaScript.
     */
    public abstract Object methodToRun(Object[] args);

}
