/*
 * Turns JSON text into model objects using a Gson set up for the app's models. newInstance
 * registers custom deserializers for activity feed status, activity records, users, rewards and
 * lists of manifest messages, and skips fields declared on the DBFlow base model. Both public
 * fromJson overloads build a fresh Gson on every call, so callers share no Gson instance and need
 * no setup call first.
 */
package com.calretia.pass.services;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.ActivityRecord;
import com.calretia.pass.data.models.ManifestMessage;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.data.models.User;
import com.calretia.pass.services.deserializers.ActivityFeedStatusDeserializer;
import com.calretia.pass.services.deserializers.ActivityRecordDeserializer;
import com.calretia.pass.services.deserializers.ManifestMessageDeserializer;
import com.calretia.pass.services.deserializers.RewardDeserializer;
import com.calretia.pass.services.deserializers.UserDeserializer;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Wrapper for the PepsiPass Gson instances
 */

public abstract class GsonPepsi {

    /** creates an instance of GSON */
    private static Gson newInstance() {
        // The message deserializer is keyed to this exact parameterized type, so it applies only
        // when callers use the Type overload of fromJson with List<ManifestMessage>; passing
        // List.class or an element class bypasses it.
        Type collectionsOfMessages = new TypeToken<List<ManifestMessage>>(){}.getType();

        return new GsonBuilder()
                .registerTypeAdapter(ActivityFeedStatus.class, new ActivityFeedStatusDeserializer())
                .registerTypeAdapter(ActivityRecord.class, new ActivityRecordDeserializer())
                .registerTypeAdapter(User.class, new UserDeserializer())
                .registerTypeAdapter(Reward.class, new RewardDeserializer())
                .registerTypeAdapter(collectionsOfMessages, new ManifestMessageDeserializer())
                .setExclusionStrategies(new ExclusionStrategy(){

                    /** skips fields declared by the BaseModel superclass */
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // For a non-generic class the token's type is the BaseModel class itself,
                        // so only fields declared directly in BaseModel are skipped; fields
                        // declared in its subclasses are still read.
                        return f.getDeclaringClass().equals(new TypeToken<BaseModel>() {}.getType());
                    }

                    /** no classes are skipped */
                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {

                        return false;
                    }
                })
                .create();
    }

    /** fromJson(json, Class<T>) */
    public static final <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        // The Class overload loses generic element types, so lists such as the manifest messages
        // need the Type overload below.
        return newInstance().fromJson(json, classOfT);
    }

    /** fromJson(json, typeOfT) */
    public static final <T> T fromJson(String json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return newInstance().fromJson(json, typeOfT);
    }

}
