/*
 * Provides table creation, upsert, single-row query and table drop by forwarding each call to a
 * DaoManager built on the given DatabaseHelper, casting arguments and results to the element type
 * T. Query builders come straight from that helper's DAO for the requested class and are meant to
 * be passed back into queryOne.
 */
package com.valrivel.database.helper;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valrivel.database.orm.DaoManager;
import com.valrivel.database.orm.DaoOperations;
import com.valrivel.database.orm.DaoProvider;
import com.valrivel.database.orm.Marker;

import java.sql.SQLException;

public class CachedDaoWrapper<T> implements DaoOperations<T>, Marker<T> {
    private DaoOperations<T> daoDelegate;
    private Marker<T> marker;
    private DatabaseHelper databaseHelper;

    public CachedDaoWrapper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;

        // Both delegates are built on the same helper passed in.
        daoDelegate = new DaoManager<>(databaseHelper);
        marker = new DaoProvider<>(databaseHelper);
    }

    @Override
    public int createTable(Class clz) {
        return daoDelegate.createTable(clz);
    }

    @Override
    public int createOrUpdate2(Class clz, Object data) {
        return daoDelegate.createOrUpdate2(clz, (T) data);
    }


    @Override
    public T queryOne(Class clz, QueryBuilder builder) {
        return (T) daoDelegate.queryOne(clz, builder);
    }


    @Override
    public int dropTable(Class clz) {
        return daoDelegate.dropTable(clz);
    }

    public QueryBuilder createQueryBuilder(Class clz) {
        QueryBuilder result = null;

        // A class the helper cannot make a DAO for gives null, so callers must check the builder
        // before using it.
        try {
            result = databaseHelper.getDao(clz).queryBuilder();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return result;
    }

}
