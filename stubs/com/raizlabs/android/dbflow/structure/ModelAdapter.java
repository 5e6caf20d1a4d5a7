// Stand-in for DBFlow 1.x: maps one model class to its table (implemented by the *$Adapter classes) and writes rows.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<M> {
    public abstract M newInstance();

    public abstract Class<M> getModelClass();

    public abstract String getTableName();

    protected abstract String getInsertStatementQuery();

    public abstract void bindToStatement(SQLiteStatement statement, M model);

    public abstract void bindToContentValues(ContentValues contentValues, M model);

    public abstract boolean exists(M model);

    public abstract void loadFromCursor(Cursor cursor, M model);

    public abstract ConditionQueryBuilder<M> getPrimaryModelWhere(M model);

    public abstract ConditionQueryBuilder<M> createPrimaryModelWhere();

    public abstract String getCreationQuery();

    public void updateAutoIncrement(M model, long id) {
    }

    /** Updates the row with the model's primary key; inserts when there is none (one thread at a time, as the sync
     *  saves shared rows such as media assets from several threads). */
    synchronized void save(M model) {
        if (!exists(model) || update(model) == 0) {
            SQLiteStatement statement = database().compileStatement(getInsertStatementQuery());
            try {
                bindToStatement(statement, model);
                updateAutoIncrement(model, statement.executeInsert());
            } finally {
                statement.close();
            }
        }
    }

    private int update(M model) {
        ContentValues contentValues = new ContentValues();
        bindToContentValues(contentValues, model);
        List<String> args = new ArrayList<>();
        String where = getPrimaryModelWhere(model).getQuery(args);
        return database().update(getTableName(), contentValues, where, args.toArray(new String[0]));
    }

    void delete(M model) {
        List<String> args = new ArrayList<>();
        String where = getPrimaryModelWhere(model).getQuery(args);
        database().delete(getTableName(), where, args.toArray(new String[0]));
        updateAutoIncrement(model, 0);
    }

    private SQLiteDatabase database() {
        return FlowManager.getDatabaseForTable(getModelClass()).getWritableDatabase();
    }
}
