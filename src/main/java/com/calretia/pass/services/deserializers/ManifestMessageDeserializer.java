/*
 * Turns a flat JSON object of key-to-text pairs into a list of ManifestMessage entries, one for
 * each entry whose key is non-empty and whose value is a primitive. Nested objects, arrays and
 * null values are skipped, and numbers or booleans are kept as their text.
 */
package com.calretia.pass.services.deserializers;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.calretia.pass.data.models.ManifestMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ManifestMessageDeserializer implements JsonDeserializer<List<ManifestMessage>> {

    private static final String TAG = ManifestMessageDeserializer.class.getSimpleName();

    @Override
    public List<ManifestMessage> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // The list is created only when the first entry qualifies, so an empty object, or one
        // holding only skipped values, returns null rather than an empty list.
        List<ManifestMessage> messageList = null;

        JsonObject jo = json.getAsJsonObject();

        Set<Map.Entry<String,JsonElement>> entrySet = jo.entrySet();
        for (Map.Entry<String, JsonElement> entry: entrySet) {

            if(!TextUtils.isEmpty(entry.getKey())) {

                if(!entry.getValue().isJsonNull() && entry.getValue().isJsonPrimitive()) {

                    ManifestMessage messageInfo = new ManifestMessage();

                    messageInfo.setKey(entry.getKey());
                    // For {"a":"Hi","b":{},"c":5}, this gives entries a with "Hi" and c with "5",
                    // and skips b.
                    messageInfo.setMessage(entry.getValue().getAsString());

                    if(messageList == null) {
                        messageList = new ArrayList<ManifestMessage>();
                    }

                    messageList.add(messageInfo);

                }// json null
            }//key null or empty
        }//for loop

        return messageList;
    }
}
