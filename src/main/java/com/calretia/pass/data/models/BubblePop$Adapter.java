/*
 * Maps BubblePop to its one-column table, where the dateCreated timestamp serves as the primary
 * key. It binds that value for inserts and content values, reads it back from cursors, and builds
 * the key conditions that exists and updates use.
 */
package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class BubblePop$Adapter extends ModelAdapter<BubblePop> {
    public final Class<BubblePop> getModelClass() {
        return BubblePop.class;
    }

    public final String getTableName() {
        return BubblePop$Table.TABLE_NAME;
    }

    /**
     * One placeholder, filled by bindToStatement at index 1.
     */
    protected final String getInsertStatementQuery() {
        return "INSERT INTO `BubblePop` (`DATECREATED`) VALUES (?)";
    }

    /**
     * A null dateCreated is bound as SQL NULL rather than being unboxed.
     */
    public void bindToStatement(SQLiteStatement sqLiteStatement, BubblePop bubblePop) {
        if (bubblePop.dateCreated != null) {
            sqLiteStatement.bindLong(1, bubblePop.dateCreated);
        } else {
            sqLiteStatement.bindNull(1);
        }

    }

    public void bindToContentValues(ContentValues contentValues, BubblePop bubblePop) {
        contentValues.put(BubblePop$Table.DATECREATED, bubblePop.dateCreated);
    }

    /**
     * Tests for a row whose dateCreated equals the model's, so two pops with the same timestamp
     * count as one row.
     */
    @Override
    public boolean exists(BubblePop model) {
        return new Select().from(BubblePop.class).where(getPrimaryModelWhere(model)).hasData();
    }

    /**
     * Leaves the field untouched when the cursor lacks the column, and sets it to null when the
     * stored value is NULL.
     */
    public void loadFromCursor(Cursor cursor, BubblePop bubblePop) {
        int columnIndex;
        columnIndex = cursor.getColumnIndex(BubblePop$Table.DATECREATED);
        if (columnIndex != -1) {
            if (cursor.isNull(columnIndex)) {
                bubblePop.dateCreated = null;
            } else {
                bubblePop.dateCreated = /*INTEGER*/cursor.getLong(columnIndex);
            }
        }

    }

    /**
     * The timestamp is the only key, so this condition matches rows by dateCreated alone.
     */
    public ConditionQueryBuilder<BubblePop> getPrimaryModelWhere(BubblePop bubblePop) {
        return new ConditionQueryBuilder<>(BubblePop.class, Condition.column(BubblePop$Table.DATECREATED).is(/*INTEGER*/bubblePop.dateCreated));
    }

    /**
     * Same key condition with a "?" placeholder, to be bound later.
     */
    public ConditionQueryBuilder<BubblePop> createPrimaryModelWhere() {
        return new ConditionQueryBuilder<>(BubblePop.class, Condition.column(BubblePop$Table.DATECREATED).is("?"));
    }

    /**
     * IF NOT EXISTS lets this run again on an existing database without error.
     */
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `BubblePop`(`dateCreated` INTEGER, PRIMARY KEY(`dateCreated`));";
    }

    public final BubblePop newInstance() {
        return new BubblePop();
    }
}
