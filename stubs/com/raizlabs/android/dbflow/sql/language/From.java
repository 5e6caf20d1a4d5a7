// Stand-in for DBFlow 1.x: the table part of a SELECT/UPDATE/DELETE, plus the SET terms of an UPDATE.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;

import java.util.List;

public class From<M> {
    final String statement;
    final Class<M> table;
    Condition[] sets;

    From(String statement, Class<M> table) {
        this.statement = statement;
        this.table = table;
    }

    public From<M> set(Condition... conditions) {
        sets = conditions;
        return this;
    }

    public Where<M> where(Condition... conditions) {
        return where(new ConditionQueryBuilder<>(table, conditions));
    }

    /** The builder itself is kept, so later and()/or() calls change it. */
    public Where<M> where(ConditionQueryBuilder<M> builder) {
        return new Where<>(this, builder);
    }

    public List<M> queryList() {
        return where().queryList();
    }

    public M querySingle() {
        return where().querySingle();
    }
}
