/*
 * A base model that saves or deletes its child models before saving or deleting itself. On save
 * and delete, it finds fields of the runtime class marked ColumnTableList, reads each field's list
 * by reflection, and saves or deletes every element asynchronously before passing to the parent
 * implementation.
 */
package com.calretia.pass.data.models;

import com.calretia.pass.annotations.ColumnTableList;
import com.calretia.pass.utils.DevUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BasePepsiModel extends BaseModel {

    @Override
    public void save(boolean async) {

        Class<?> c = getClass();
        // getDeclaredFields returns only the fields declared on the concrete subclass, not
        // inherited ones.
        Field[] variables = c.getDeclaredFields();

        for (int i = 0; i < variables.length; i++) {

            if (variables[i].isAnnotationPresent(ColumnTableList.class)) {

                List<? extends BaseModel> columnList = getColumnList(variables[i]);

                if (columnList != null) {
                    for (BaseModel baseObj : columnList) {

                        baseObj.save(true);
                    }
                }
            }
        }

        // The children are queued before this row is saved.
        super.save(async);
    }

    @Override
    public void delete(boolean async) {

        Class<?> c = getClass();
        Field[] variables = c.getDeclaredFields();

        for (int i = 0; i < variables.length; i++) {

            if (variables[i].isAnnotationPresent(ColumnTableList.class)) {

                List<? extends BaseModel> columnList = getColumnList(variables[i]);

                if (columnList != null) {
                    for (BaseModel baseObj : columnList) {

                        baseObj.delete(true);
                    }
                }
            }
        }

        // The children are deleted before this row is.
        super.delete(async);
    }

    /**
     * Reads the field's list from this instance; it returns null when the field is unset, and an
     * empty list when reading throws IllegalAccessException.
     */
    private List<? extends BaseModel> getColumnList(Field field) {

        Type t = field.getType();
        List<? extends BaseModel> columnList = new ArrayList<>();

        if (t.getClass().equals(List.class.getClass()) || t.getClass().equals(ArrayList.class.getClass())) {

            try {
                columnList = (List<BaseModel>) field.get(this);
            } catch (IllegalAccessException e) {
                DevUtils.printStacktTrace(e);
            }
        }
        return columnList;
    }
}
