/*
 * Contract for creating, upserting, single-row querying and dropping an entity's table, plus a
 * no-argument data-change callback.
 */
package com.valrivel.database.orm;

import com.j256.ormlite.stmt.QueryBuilder;

public interface DaoOperations<T> {
    int createTable(Class<?> clz);

    int createOrUpdate2(Class<T> clz, T data);

    T queryOne(Class<T> clz, QueryBuilder builder);

    int dropTable(Class<?> clz);

    interface ChangeListener {
        void onChanged();
    }
}
