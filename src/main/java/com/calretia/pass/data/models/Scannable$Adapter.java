package com.calretia.pass.data.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.builder.ConditionQueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Scannable$Adapter extends ModelAdapter<Scannable> {

    public Scannable$Adapter() {
    }

    @Override
    public Class<Scannable> getModelClass() {
        return Scannable.class;
    }

    @Override
    public String getTableName() {
        return "Scannable";
    }

    @Override
    protected final String getInsertStatementQuery() {
        return "INSERT INTO `Scannable` (`ID`, `TYPE`, `ACTIVITYID`, `scannableMediaId`, `scannableFeedStatusId`, `POINTS`, `MODIFIED`, `MAXPERDAY`, `BEGINDATE`, `ENDDATE`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public void bindToStatement(SQLiteStatement statement, Scannable model) {
        if(model.id != null) {
            statement.bindString(1, model.id);
        } else {
            statement.bindNull(1);
        }

        if(model.type != null) {
            statement.bindString(2, model.type);
        } else {
            statement.bindNull(2);
        }

        if(model.activityId != null) {
            statement.bindString(3, model.activityId);
        } else {
            statement.bindNull(3);
        }
        // Referenced media is saved first so its id can be stored as foreign key
        if(model.media != null) {
            model.media.save(false);

            if(model.media.id != null) {
                statement.bindString(4, model.media.id);
            } else {
                statement.bindNull(4);
            }
        } else {
            statement.bindNull(4);
        }
        if(model.feedStatusMedia != null) {
            model.feedStatusMedia.save(false);

            if(model.feedStatusMedia.id != null) {
                statement.bindString(5, model.feedStatusMedia.id);
            } else {
                statement.bindNull(5);
            }
        } else {
            statement.bindNull(5);
        }

        statement.bindLong(6, (long)model.points);

        if(model.modified != null) {
            statement.bindLong(7, model.modified.longValue());
        } else {
            statement.bindNull(7);
        }

        if(model.maxPerDay != null) {
            statement.bindLong(8, model.maxPerDay.longValue());
        } else {
            statement.bindNull(8);
        }

        if(model.beginDate != null) {
            statement.bindLong(9, model.beginDate.longValue());
        } else {
            statement.bindNull(9);
        }

        if(model.endDate != null) {
            statement.bindLong(10, model.endDate.longValue());
        } else {
            statement.bindNull(10);
        }

    }

    @Override
    public void bindToContentValues(ContentValues contentValues, Scannable model) {
        contentValues.put(Scannable$Table.ID, model.id);
        contentValues.put(Scannable$Table.TYPE, model.type);
        contentValues.put(Scannable$Table.ACTIVITYID, model.activityId);
        if(model.media != null) {
            model.media.save(false);
            contentValues.put(Scannable$Table.MEDIA_SCANNABLEMEDIAID, model.media.id);
        } else {
            contentValues.putNull(Scannable$Table.MEDIA_SCANNABLEMEDIAID);
        }
        if(model.feedStatusMedia != null) {
            model.feedStatusMedia.save(false);
            contentValues.put(Scannable$Table.FEEDSTATUSMEDIA_SCANNABLEFEEDSTATUSID, model.feedStatusMedia.id);
        } else {
            contentValues.putNull(Scannable$Table.FEEDSTATUSMEDIA_SCANNABLEFEEDSTATUSID);
        }

        contentValues.put(Scannable$Table.POINTS, model.points);
        contentValues.put(Scannable$Table.MODIFIED, model.modified);
        contentValues.put(Scannable$Table.MAXPERDAY, model.maxPerDay);
        contentValues.put(Scannable$Table.BEGINDATE, model.beginDate);
        contentValues.put(Scannable$Table.ENDDATE, model.endDate);
    }

    @Override
    public boolean exists(Scannable model) {
        return ((( new Select().from(Scannable.class).where(this.getPrimaryModelWhere(model))).hasData()));
    }

    @Override
    public void loadFromCursor(Cursor cursor, Scannable model) {
        int index;
        int idIndex;
        int typeIndex;
        idIndex = cursor.getColumnIndex("id");
        if(idIndex != -1) {
            if(cursor.isNull(idIndex)) {
                model.id = null;
            } else {
                model.id = cursor.getString(idIndex);
            }
        }
        typeIndex = cursor.getColumnIndex("type");
        if(typeIndex != -1) {
            if(cursor.isNull(typeIndex)) {
                model.type = null;
            } else {
                model.type = cursor.getString(typeIndex);
            }
        }
        index = cursor.getColumnIndex("activityId");
        if(index != -1) {
            if(cursor.isNull(index)) {
                model.activityId = null;
            } else {
                model.activityId = cursor.getString(index);
            }
        }
        // Referenced media rows are loaded by their stored id
        index = cursor.getColumnIndex("scannableMediaId");
        if(index != -1 && !cursor.isNull(index)) {
            model.media = (MediaAsset)(((( new Select().from(MediaAsset.class).where()).and(Condition.column("id").is(cursor.getString(index)))).querySingle()));
        }
        index = cursor.getColumnIndex("scannableFeedStatusId");
        if(index != -1 && !cursor.isNull(index)) {
            model.feedStatusMedia = (MediaAsset)(((( new Select().from(MediaAsset.class).where()).and(Condition.column("id").is(cursor.getString(index)))).querySingle()));
        }

        index = cursor.getColumnIndex("points");
        if(index != -1) {
            model.points = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("modified");
        if(index != -1) {
            if(cursor.isNull(index)) {
                model.modified = null;
            } else {
                model.modified = Long.valueOf(cursor.getLong(index));
            }
        }

        index = cursor.getColumnIndex("maxPerDay");
        if(index != -1) {
            if(cursor.isNull(index)) {
                model.maxPerDay = null;
            } else {
                model.maxPerDay = Integer.valueOf(cursor.getInt(index));
            }
        }

        index = cursor.getColumnIndex("beginDate");
        if(index != -1) {
            if(cursor.isNull(index)) {
                model.beginDate = null;
            } else {
                model.beginDate = Long.valueOf(cursor.getLong(index));
            }
        }

        index = cursor.getColumnIndex("endDate");
        if(index != -1) {
            if(cursor.isNull(index)) {
                model.endDate = null;
            } else {
                model.endDate = Long.valueOf(cursor.getLong(index));
            }
        }

    }

    @Override
    public ConditionQueryBuilder<Scannable> getPrimaryModelWhere(Scannable model) {
        return new ConditionQueryBuilder<Scannable>(Scannable.class, new Condition[]{Condition.column("id").is(model.id)});
    }

    @Override
    public ConditionQueryBuilder<Scannable> createPrimaryModelWhere() {
        return new ConditionQueryBuilder<Scannable>(Scannable.class, new Condition[]{Condition.column("id").is("?")});
    }

    @Override
    public String getCreationQuery() {
        return String.format("CREATE TABLE IF NOT EXISTS `Scannable`(`id` TEXT, `type` TEXT, `activityId` TEXT,  `scannableMediaId` TEXT,  `scannableFeedStatusId` TEXT, `points` INTEGER, `modified` INTEGER, `maxPerDay` INTEGER, `beginDate` INTEGER, `endDate` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`scannableMediaId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`scannableFeedStatusId`) REFERENCES `%1s` (`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );", new Object[]{FlowManager.getTableName(MediaAsset.class),FlowManager.getTableName(MediaAsset.class)});
    }


    @Override
    public final Scannable newInstance() {
        return new Scannable();
    }
}
