package com.mirevo.api.objectmanager;

/**
 * Plain stand-in for the report server host (object manager API): the key a catalog is known by
 * in the server (its resource path and version).
 */
public interface CatalogKey extends java.io.Serializable {
}
