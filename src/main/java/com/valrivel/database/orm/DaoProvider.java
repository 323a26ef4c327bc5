/*
 * Keeps the DatabaseHelper given at construction and implements Marker without adding any methods.
 */
package com.valrivel.database.orm;

import com.valrivel.database.helper.DatabaseHelper;

public class DaoProvider<T> implements Marker<T> {
    private DatabaseHelper databaseHelper;

    public DaoProvider(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }
}
