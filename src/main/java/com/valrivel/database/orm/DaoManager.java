/*
 * Runs table creation, upserts, queries and table drops for entity classes through OrmLite, using
 * the DAOs and connection source of one DatabaseHelper. Each write through createOrUpdate2 is
 * followed by a call to every registered change listener, and queryOne is built on queryList.
 * Except in createOrUpdate2, failures are printed and turned into 0 or null rather than thrown.
 */
package com.valrivel.database.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.valrivel.database.helper.DatabaseHelper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DaoManager<T> implements DaoOperations {
    private static final Object lock = new Object();
    /**
     * Only the keys matter and the values are ignored; while the map is null, notifyListeners does
     * nothing.
     */
    private ConcurrentHashMap<ChangeListener, Object> listeners;
    private DatabaseHelper databaseHelper;


    public DaoManager(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public int createTable(Class clz) {
        int result = 0;
        try {

            // A failure is printed and reported as 0, the same value as when nothing was created.
            result = TableUtils.createTableIfNotExists(databaseHelper.getConnectionSource(), clz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int createOrUpdate2(Class clz, Object data) {
        // The runtime-exception DAO rethrows SQL errors unchecked, so a failed write escapes this
        // method and listeners are not notified.
        RuntimeExceptionDao dao = databaseHelper.getRuntimeExceptionDao(clz);
        Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
        int result = status.getNumLinesChanged();

        notifyListeners();

        return result;
    }

    @Override
    public T queryOne(Class clz, QueryBuilder builder) {
        T result = null;

        // Fetches the whole result list and keeps only the first row; null means the query failed
        // or matched nothing.
        List<T> list = queryList(clz, builder);
        if (list != null && list.size() > 0) {
            result = list.get(0);
        }

        return result;
    }

    public void notifyListeners() {
        if (listeners != null) {
            Set<ChangeListener> keys = listeners.keySet();
            for (ChangeListener listener : keys) {
                listener.onChanged();
            }
        }
    }

    @Override
    public int dropTable(Class clazz) {
        int result = 0;

        try {
            // Passing true makes OrmLite ignore errors from the drop statement; any other
            // exception is printed and 0 is returned.
            result = TableUtils.dropTable(databaseHelper.getConnectionSource(), clazz, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public List<T> queryList(Class clz, QueryBuilder builder) {
        List<T> result = null;

        try {
            // prepare() runs inside the try, so a null builder or an invalid query also ends in a
            // null result.
            Dao<T, Integer> dao = databaseHelper.getDao(clz);
            result = dao.query(builder.prepare());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

}
