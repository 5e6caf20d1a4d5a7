/*
 * Posts one user activity to the activity endpoint and reports the outcome through a callback
 * interface. Five static factories build the request body from different combinations of activity
 * id, points, friend id, scannable id and a time in epoch seconds. Each factory also records on
 * the task the values that onPostService later reports. Any response that reaches
 * onServiceResponse counts as success because that method returns true without reading the body. A
 * failure passes only the high-level callback to onActivityFailure.
 */
package com.calretia.pass.managers.tasks;

import com.calretia.pass.services.RequestBuilder;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;

import org.joda.time.DateTime;

public class PostMyActivityTask extends BaseServiceTask<Boolean> {

    public interface PostMyActivityInterface extends BaseTaskInterface {
        /**
         * Receives the fields recorded by the factory that built the task. Fields that factory did
         * not set arrive as null, and softFailErrorTypeDef is 1 on every call from this task.
         */
        void onActivitySuccess(String activityId, Integer numPoints, String friendFBId, String scannableId, Long generatedDateTime, Integer softFailErrorTypeDef, PostMyActivityHighLevelInterface myActivityHighLevelInterface);
        void onActivityFailure(PostMyActivityHighLevelInterface myActivityHighLevelInterface);
    }

    /**
     * Never invoked by this task. It is only carried through to onActivitySuccess or
     * onActivityFailure.
     */
    public interface PostMyActivityHighLevelInterface {
        void onCompletion(boolean success);
    }

    String mActivityId;
    /**
     * The default 0 is overwritten by every factory. Factories that post no points set it to null.
     */
    Integer mNumPoints = 0;
    String mFriendFBId;
    String mScannableId;
    /**
     * Only the factory that takes an explicit time stores it here. The others compute a time for
     * the request but leave this null, so onActivitySuccess receives null from them.
     */
    Long mGeneratedDateTime;
    PostMyActivityInterface mActivityInterface;
    PostMyActivityHighLevelInterface mPostMyActivityHighLevelInterface;

    public static PostMyActivityTask postMyActivityTask(PostMyActivityInterface activityInterface, String activityId, PostMyActivityHighLevelInterface postMyActivityHighLevelInterface){
        DateTime dt = new DateTime();
        // Converts epoch milliseconds to whole seconds by integer division. For example, 12,345 ms
        // becomes 12 s.
        Long generatedDateTime = dt.getMillis() / 1000;

        PostMyActivityTask task = new PostMyActivityTask();
        task.mActivityId = activityId;
        task.mFriendFBId = null;
        task.mNumPoints = null;
        task.mGeneratedDateTime = null;
        task.mActivityInterface = activityInterface;
        task.mPostMyActivityHighLevelInterface = postMyActivityHighLevelInterface;
        // Null is passed as the second argument to the request builder, so this overload posts no
        // points and no friend id.
        task.prepare(1, ServiceBuilderCatalog.meActivityUrl(), RequestBuilder.myActivity(activityId, null, generatedDateTime));
        return task;
    }

    public static PostMyActivityTask postMyActivityTask(PostMyActivityInterface activityInterface, String activityId, int numPoints, PostMyActivityHighLevelInterface postMyActivityHighLevelInterface){
        DateTime dt = new DateTime();
        Long generatedDateTime = dt.getMillis() / 1000;
        PostMyActivityTask task = new PostMyActivityTask();
        task.mActivityId = activityId;
        task.mFriendFBId = null;
        task.mNumPoints = numPoints;
        task.mGeneratedDateTime = null;
        task.mActivityInterface = activityInterface;
        task.mPostMyActivityHighLevelInterface = postMyActivityHighLevelInterface;
        // Points go both into the request body and onto the task, so the success callback can
        // report them.
        task.prepare(1, ServiceBuilderCatalog.meActivityUrl(), RequestBuilder.myActivity(activityId, numPoints, generatedDateTime));
        return task;
    }

    public static PostMyActivityTask postMyActivityTask(PostMyActivityInterface activityInterface, String activityId, String friendFBId, PostMyActivityHighLevelInterface postMyActivityHighLevelInterface){
        DateTime dt = new DateTime();
        Long generatedDateTime = dt.getMillis() / 1000;

        PostMyActivityTask task = new PostMyActivityTask();
        task.mActivityId = activityId;
        task.mFriendFBId = friendFBId;
        task.mNumPoints = null;
        task.mGeneratedDateTime = null;
        task.mActivityInterface = activityInterface;
        task.mPostMyActivityHighLevelInterface = postMyActivityHighLevelInterface;
        // Same shape as the points overload, except that the friend id goes in the body's second
        // argument.
        task.prepare(1, ServiceBuilderCatalog.meActivityUrl(), RequestBuilder.myActivity(activityId, friendFBId, generatedDateTime));
        return task;
    }

    public static PostMyActivityTask postMyActivityTask(PostMyActivityInterface activityInterface, String activityId, String friendFBId, Long generatedDateTime, PostMyActivityHighLevelInterface postMyActivityHighLevelInterface){
        PostMyActivityTask task = new PostMyActivityTask();
        task.mActivityId = activityId;
        task.mFriendFBId = friendFBId;
        task.mNumPoints = null;
        task.mGeneratedDateTime = generatedDateTime;
        task.mActivityInterface = activityInterface;
        task.mPostMyActivityHighLevelInterface = postMyActivityHighLevelInterface;
        // The caller's time is both sent and kept for the callback, so the two always match here.
        task.prepare(1, ServiceBuilderCatalog.meActivityUrl(), RequestBuilder.myActivity(activityId, friendFBId, generatedDateTime));
        return task;
    }

    public static PostMyActivityTask postMyActivityTask(PostMyActivityInterface activityInterface, String activityId, int numPoints, String scannableId, PostMyActivityHighLevelInterface postMyActivityHighLevelInterface){
        DateTime dt = new DateTime();
        Long generatedDateTime = dt.getMillis() / 1000;
        PostMyActivityTask task = new PostMyActivityTask();
        task.mActivityId = activityId;
        task.mFriendFBId = null;
        task.mNumPoints = numPoints;
        // This is the only factory that sets mScannableId. In all the others it stays null.
        task.mScannableId = scannableId;
        task.mGeneratedDateTime = null;
        task.mActivityInterface = activityInterface;
        task.mPostMyActivityHighLevelInterface = postMyActivityHighLevelInterface;
        task.prepare(1, ServiceBuilderCatalog.meActivityUrl(), RequestBuilder.myActivity(activityId, numPoints, scannableId, generatedDateTime));
        return task;
    }

    @Override
    protected Boolean onExecuteDBRequest() {
        return null;
    }

    /** if you need to save this data in db then return it here. If this returns something that will automatically
     * be passed into onPostService(response) */
    @Override
    protected Boolean onServiceResponse(BaseResponse response) {
        // The body is not inspected, so any response reaching this hook is reported as success.
        return true;
    }

    /** this gets the data passed in from onServiceResponse. onServiceResponse(response) returns us this */
    @Override
    protected void onPostService(Boolean response) {
        // Reports the values recorded by the factory, not values read from the server reply.
        mActivityInterface.onActivitySuccess(mActivityId, mNumPoints, mFriendFBId, mScannableId, mGeneratedDateTime, 1, mPostMyActivityHighLevelInterface);
    }

    @Override
    protected void onDataDBSuccess(Boolean response) {

    }

    @Override
    protected void onError(BaseResponse err) {
        // Only the high-level callback is forwarded, so the failure carries neither the activity
        // details nor the error response.
        mActivityInterface.onActivityFailure(mPostMyActivityHighLevelInterface);
    }

}
