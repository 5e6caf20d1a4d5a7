package com.calretia.pass.data.models;

import com.calretia.pass.annotations.ColumnTableList;

import java.util.List;

/**
 * A group of action items of one type, as the actions service returns them.
 */
public class ActionItemList extends BasePepsiModel {

    String type;

    @ColumnTableList
    List<ActionItem> items;

    public String getType() {
        return type;
    }

    public List<ActionItem> getItems() {
        return items;
    }
}
