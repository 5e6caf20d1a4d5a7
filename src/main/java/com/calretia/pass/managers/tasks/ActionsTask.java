/*
 * Loads action items for the current locale, either from the local ActionItem table or from the
 * service, and hands them to an ActionInterface. The factory stores the callback and prepares the
 * locale's actions URL. The base task then runs onExecuteDBRequest and onDataDBSuccess for the
 * local path, or onServiceResponse on a background thread and onPostService on the main thread for
 * the service path. A parsed service response replaces the whole table, keeps the shown flag of
 * items already stored, and delivers the rows read back from the table.
 */
package com.calretia.pass.managers.tasks;

import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.ActionItem;
import com.calretia.pass.data.models.ActionItemList;
import com.calretia.pass.data.models.ContentRefresh;
import com.calretia.pass.managers.RefreshManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.services.GsonPepsi;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DevUtils;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActionsTask extends BaseServiceTask<List<ActionItem>> {

    private ActionInterface actionInterface;


    /**
     * The returned task has not run yet; the caller starts it with one of the base class's execute
     * methods.
     */
    public static ActionsTask getActionsTask(ActionsTask.ActionInterface actionInterface) {

        ActionsTask task = new ActionsTask();

        task.actionInterface = actionInterface;

        task.prepare(0, ServiceBuilderCatalog.actionsUrl(DevUtils.getLocaleType()));

        return task;
    }


    @Override
    protected void onDataDBSuccess(List<ActionItem> response) {
        actionInterface.onActionItemsSuccess(response);
    }

    @Override
    protected List<ActionItem> onExecuteDBRequest() {
        return new Select().from(ActionItem.class).queryList();
    }


    @Override
    protected List<ActionItem> onServiceResponse(BaseResponse response) {

        Type listType = new TypeToken<ArrayList<ActionItemList>>() {
        }.getType();

        // The service returns groups, each with a type and its own item list, rather than a flat
        // list of items.
        List<ActionItemList> serviceActionItem = GsonPepsi.fromJson(response.getResult(), listType);
        // If the result cannot be parsed into groups, the stored items are returned and nothing is
        // deleted or saved.
        if (serviceActionItem == null) {
            return onExecuteDBRequest();
        }

        List<ActionItem> actionItems = new ArrayList<>();
        // Flattens the groups and stamps each item with its group's type, so the type is kept once
        // the grouping is gone; for example, groups of 2 and 3 items give 5 items.
        for (ActionItemList actionItemList : serviceActionItem) {
            for (ActionItem item : actionItemList.getItems()) {
                item.setGroupType(actionItemList.getType());
            }
            actionItems.addAll(actionItemList.getItems());
        }

        List<ActionItem> localAI = ResourceManager.getAll(ActionItem.class);

        // If ActionItem was shown update on local colletion
        for (ActionItem ai : localAI) {
            for (ActionItem newActionItem : actionItems) {
                if (ai.getId().equals(newActionItem.getId())) {
                    if (ai.isShown()) {
                        newActionItem.setShown(true);
                    }
                }
            }
        }

        Delete.table(ActionItem.class);
        for (ActionItem item : actionItems) {
            item.save(true);
        }

        RefreshManager.updateTimeSync(ContentRefresh.ContentTypeDef.ACTION_ITEMS);

        // Returns the rows read back from the table instead of the parsed list.
        return ResourceManager.getAll(ActionItem.class);
    }

    @Override
    protected void onPostService(List<ActionItem> result) {
        actionInterface.onActionItemsSuccess(result);
    }

    @Override
    protected void onError(BaseResponse err) {
        actionInterface.onError(err);
    }


    /**
     * Action items callbacks
     */
    public interface ActionInterface extends BaseTaskInterface {
        void onActionItemsSuccess(List<ActionItem> actions);
    }

}
