/*
 * Generic interface that declares no methods at all.
 */
package com.valrivel.database.orm;

public interface Marker<T> {
}
