// Stand-in for DBFlow 1.x: a WHERE clause built from conditions joined in order by AND/OR.
package com.raizlabs.android.dbflow.sql.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConditionQueryBuilder<M> {
    private final List<Condition> conditions = new ArrayList<>();

    public ConditionQueryBuilder(Class<M> table, Condition... conditions) {
        Collections.addAll(this.conditions, conditions);
    }

    public ConditionQueryBuilder<M> and(Condition condition) {
        return add(" AND ", condition);
    }

    public ConditionQueryBuilder<M> or(Condition condition) {
        return add(" OR ", condition);
    }

    private ConditionQueryBuilder<M> add(String link, Condition condition) {
        condition.link = link;
        conditions.add(condition);
        return this;
    }

    /**
     * Returns the clause text ("" when empty) with a ? per value, appending the values to args.
     */
    public String getQuery(List<String> args) {
        StringBuilder sql = new StringBuilder();
        for (Condition condition : conditions) {
            if (sql.length() > 0) {
                sql.append(condition.link);
            }
            condition.appendTo(sql, args);
        }
        return sql.toString();
    }
}
