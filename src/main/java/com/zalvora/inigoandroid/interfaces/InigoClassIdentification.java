package com.zalvora.inigoandroid.interfaces;

/**
 * Provides an additional id to identify entities.
 *
 * */
public interface InigoClassIdentification {
    /**
     * The id is an int and is kept apart from any other identifier the entity has.
     */
    int getId();
}
