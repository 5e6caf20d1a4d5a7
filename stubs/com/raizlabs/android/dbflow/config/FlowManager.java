// Stand-in for DBFlow 1.x: entry point; init(Context) must run (in Application.onCreate) before any model is used.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;

    public static void init(Context context) {
        FlowManager.context = context;
        holder = new GeneratedDatabaseHolder();
    }

    static Context getContext() {
        return context;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        return holder.databaseForTable.get(table);
    }

    public static <M> ModelAdapter<M> getModelAdapter(Class<M> table) {
        return getDatabaseForTable(table).mModelAdapters.get(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static TypeConverter getTypeConverterForClass(Class<?> type) {
        return holder.typeConverters.get(type);
    }
}
