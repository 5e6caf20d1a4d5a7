package com.calretia.pass.managers.tasks;

import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.Friend;
import com.calretia.pass.services.GsonPepsi;
import com.calretia.pass.services.RequestBuilder;
import com.calretia.pass.services.ServiceBuilderCatalog;
import com.calretia.pass.services.base.BaseResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Social proximity requests: enrolling (POST detect, with the Facebook token), location updates
 * (PUT detect) and friend list refreshes (PUT friends). Each answers with the list of friends
 * near the user, parsed as Friend objects and not saved here.
 */
public class ProximityDetectTask extends BaseServiceTask<List<Friend>> {

    public interface ProximityInterface extends BaseTaskInterface {
        void onDataSuccess(List<Friend> friends);
    }

    ProximityInterface mProximityInterface;

    public static ProximityDetectTask postProximityDetectTask(ProximityInterface proximityInterface, String accessToken,
                                                              String accessTokenType, double lat, double lng, float accuracy) {
        ProximityDetectTask task = new ProximityDetectTask();
        task.mProximityInterface = proximityInterface;
        task.prepare(1, ServiceBuilderCatalog.meProximityDetectUrl(),
                RequestBuilder.proximityDetect(accessToken, accessTokenType, lat, lng, accuracy));
        return task;
    }

    /**
     * The coordinates are accepted like the other factories but only the token is sent.
     */
    public static ProximityDetectTask putProximityFriendsTask(ProximityInterface proximityInterface, String accessToken,
                                                              String accessTokenType, double lat, double lng, float accuracy) {
        ProximityDetectTask task = new ProximityDetectTask();
        task.mProximityInterface = proximityInterface;
        task.prepare(2, ServiceBuilderCatalog.meProximityFriendsUrl(),
                RequestBuilder.proximityFriends(accessToken, accessTokenType));
        return task;
    }

    public static ProximityDetectTask putProximityDetectTask(ProximityInterface proximityInterface, double lat, double lng, float accuracy) {
        ProximityDetectTask task = new ProximityDetectTask();
        task.mProximityInterface = proximityInterface;
        task.prepare(2, ServiceBuilderCatalog.meProximityDetectUrl(), RequestBuilder.proximityDetect(lat, lng, accuracy));
        return task;
    }

    @Override
    protected List<Friend> onExecuteDBRequest() {
        return null;
    }

    @Override
    protected List<Friend> onServiceResponse(BaseResponse response) {
        Type listType = new TypeToken<ArrayList<Friend>>() {
        }.getType();
        return GsonPepsi.fromJson(response.getResult(), listType);
    }

    @Override
    protected void onPostService(List<Friend> friends) {
        mProximityInterface.onDataSuccess(friends);
    }

    @Override
    protected void onDataDBSuccess(List<Friend> response) {
    }

    @Override
    protected void onError(BaseResponse err) {
        mProximityInterface.onError(err);
    }
}
