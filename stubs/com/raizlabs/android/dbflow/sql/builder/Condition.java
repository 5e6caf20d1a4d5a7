// Stand-in for DBFlow 1.x: one `column` op value term of a WHERE/SET clause; values are bound as parameters.
package com.raizlabs.android.dbflow.sql.builder;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.List;

public class Condition {
    private final String column;
    private String operation;
    private Object value;
    /** Joins this term to the one before it; terms are chained flat, without parentheses. */
    String link = " AND ";

    Condition(String column) {
        this.column = column;
    }

    public static Condition column(String name) {
        return new Condition(name);
    }

    public Condition is(Object value) {
        return operation("=", value);
    }

    public Condition eq(Object value) {
        return is(value);
    }

    public Condition isNot(Object value) {
        return operation("!=", value);
    }

    public Condition greaterThan(Object value) {
        return operation(">", value);
    }

    public Condition lessThan(Object value) {
        return operation("<", value);
    }

    public Between between(Object value) {
        return new Between(column, value);
    }

    Condition operation(String operation, Object value) {
        this.operation = operation;
        this.value = value;
        return this;
    }

    /**
     * A null value compares as SQL NULL, so only isNot(null) (IS NOT NULL) can match.
     */
    public void appendTo(StringBuilder sql, List<String> args) {
        sql.append('`').append(column).append('`');
        if (value == null) {
            sql.append("!=".equals(operation) ? " IS NOT NULL" : operation + "NULL");
        } else {
            sql.append(operation).append('?');
            args.add(arg(value));
        }
    }

    /** A value whose class has a type converter (Boolean) is bound as its column value. */
    static String arg(Object value) {
        TypeConverter converter = FlowManager.getTypeConverterForClass(value.getClass());
        return String.valueOf(converter != null ? converter.getDBValue(value) : value);
    }

    public static class Between extends Condition {
        private Object second;

        Between(String column, Object first) {
            super(column);
            operation(" BETWEEN ", first);
        }

        public Condition and(Object second) {
            this.second = second;
            return this;
        }

        @Override
        public void appendTo(StringBuilder sql, List<String> args) {
            super.appendTo(sql, args);
            sql.append(" AND ?");
            args.add(arg(second));
        }
    }
}
