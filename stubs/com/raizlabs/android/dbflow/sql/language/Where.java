// Stand-in for DBFlow 1.x: WHERE/ORDER BY/LIMIT of a statement and the calls that run it.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Where<M> {
    private final From<M> from;
    private final ConditionQueryBuilder<M> builder;
    private String orderBy = "";
    private String limit = "";

    Where(From<M> from, ConditionQueryBuilder<M> builder) {
        this.from = from;
        this.builder = builder;
    }

    public Where<M> and(Condition condition) {
        builder.and(condition);
        return this;
    }

    public Where<M> or(Condition condition) {
        builder.or(condition);
        return this;
    }

    public Where<M> orderBy(boolean ascending, String... columns) {
        return orderBy(TextUtils.join(",", columns) + (ascending ? " ASC" : " DESC"));
    }

    public Where<M> orderBy(String orderBy) {
        this.orderBy = " ORDER BY " + orderBy;
        return this;
    }

    public Where<M> limit(Object limit) {
        this.limit = " LIMIT " + limit;
        return this;
    }

    public List<M> queryList() {
        return load(Integer.MAX_VALUE);
    }

    /** The first row, or null when nothing matches. */
    public M querySingle() {
        List<M> models = load(1);
        return models.isEmpty() ? null : models.get(0);
    }

    public boolean hasData() {
        Cursor cursor = cursor();
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs an UPDATE or DELETE; there is no cursor to return. */
    public Cursor query() {
        List<String> args = new ArrayList<>();
        database().execSQL(sql(args), args.toArray());
        return null;
    }

    private List<M> load(int max) {
        ModelAdapter<M> adapter = FlowManager.getModelAdapter(from.table);
        List<M> models = new ArrayList<>();
        Cursor cursor = cursor();
        try {
            while (models.size() < max && cursor.moveToNext()) {
                M model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private Cursor cursor() {
        List<String> args = new ArrayList<>();
        return database().rawQuery(sql(args), args.toArray(new String[0]));
    }

    private SQLiteDatabase database() {
        return FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
    }

    private String sql(List<String> args) {
        StringBuilder sql = new StringBuilder(from.statement).append('`').append(FlowManager.getTableName(from.table)).append('`');
        if (from.sets != null) {
            sql.append(" SET ");
            for (int i = 0; i < from.sets.length; i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                from.sets[i].appendTo(sql, args);
            }
        }
        String where = builder.getQuery(args);
        if (!where.isEmpty()) {
            sql.append(" WHERE ").append(where);
        }
        return sql.append(orderBy).append(limit).toString();
    }
}
