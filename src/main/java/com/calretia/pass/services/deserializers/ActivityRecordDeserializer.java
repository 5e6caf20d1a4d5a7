/*
 * Builds an ActivityRecord from a JSON object, reading four top-level fields and then optional
 * details from an extra_data object. Null values become "" or 0, except activity_id, which stays
 * null. A generated_datetime inside extra_data also replaces the top-level date_created, so it
 * wins when both are sent.
 */
package com.calretia.pass.services.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.calretia.pass.data.models.ActivityRecord;

import java.lang.reflect.Type;

public class ActivityRecordDeserializer implements JsonDeserializer<ActivityRecord>
{

	@Override
	public ActivityRecord deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException
	{
		ActivityRecord activityRecord = new ActivityRecord();

		JsonObject jo = json.getAsJsonObject();

		// Unlike the other text fields, a null activity_id is stored as null and not as an empty
		// string.
		activityRecord.setActivityId(jo.get("activity_id").isJsonNull() ? null : jo.get("activity_id").getAsString());
		activityRecord.setName(jo.get("name").isJsonNull() ? "" : jo.get("name").getAsString());
		activityRecord.setNumPoints(jo.get("num_points").isJsonNull() ? 0 : jo.get("num_points").getAsInt());
		activityRecord.setDateCreated(jo.get("date_created").isJsonNull() ? 0 : jo.get("date_created").getAsLong());

		// getAsJsonObject on the next line throws if extra_data is a string or number, so only an
		// object or null value gets past this point.
		if (!jo.get("extra_data").isJsonNull())
		{
			JsonObject extraData = jo.getAsJsonObject("extra_data");

			if (extraData != null)
			{
				if(extraData.get("friend_fbuid") != null)
					activityRecord.setFriendFBUid(extraData.get("friend_fbuid").isJsonNull() ? "" : extraData.get("friend_fbuid").getAsString());
				// With date_created 100 and generated_datetime 200, both dates end up as 200. A
				// null generated_datetime sets both to 0, while an absent key leaves dateCreated
				// at 100 and generatedDateTime at 0.
				if(extraData.get("generated_datetime") != null) {
					activityRecord.setGeneratedDateTime(extraData.get("generated_datetime").isJsonNull() ? 0 :extraData.get("generated_datetime").getAsLong());
					activityRecord.setDateCreated(!extraData.get("generated_datetime").isJsonNull() ? extraData.get("generated_datetime").getAsLong() : 0);
				}else
					activityRecord.setGeneratedDateTime(0L);

				if(extraData.get("scannable_id") != null)
					activityRecord.setScannableId(extraData.get("scannable_id").isJsonNull() ? "" : extraData.get("scannable_id").getAsString());
			}
		} else {
			activityRecord.setGeneratedDateTime(0L);
		}

		return activityRecord;
	}
}
