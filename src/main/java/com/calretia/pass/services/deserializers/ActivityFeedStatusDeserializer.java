/*
 * Builds an ActivityFeedStatus from one JSON object by reading each field by name and storing it
 * through the model's setters. A JSON null becomes an empty string for text and 0 for numbers. A
 * nested media object is copied into a MediaAsset, and the two schedule arrays are flattened into
 * comma-separated strings. Every key read with get must be present in the object, because get
 * returns null for an absent key and isJsonNull is then called on that null. Fields are filled one
 * after another, and none of them depends on another.
 */
package com.calretia.pass.services.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.calretia.pass.data.models.ActivityFeedStatus;
import com.calretia.pass.data.models.MediaAsset;

import java.lang.reflect.Type;

public class ActivityFeedStatusDeserializer implements JsonDeserializer<ActivityFeedStatus>
{

	@Override
	public ActivityFeedStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException
	{
		ActivityFeedStatus activityFeedStatus = new ActivityFeedStatus();

		// getAsJsonObject throws if the root element is not a JSON object, so a top-level array or
		// primitive fails here before anything is set.
		JsonObject jo = json.getAsJsonObject();

		activityFeedStatus.setId(jo.get("id").isJsonNull() ? "" : jo.get("id").getAsString());
		activityFeedStatus.setLocale(jo.get("locale").isJsonNull() ? "" : jo.get("locale").getAsString());
		activityFeedStatus.setTitle(jo.get("title").isJsonNull() ? "" : jo.get("title").getAsString());
		activityFeedStatus.setSubtitle(jo.get("subtitle").isJsonNull() ? "" : jo.get("subtitle").getAsString());
		activityFeedStatus.setDescription(jo.get("description").isJsonNull() ? "" : jo.get("description").getAsString());
		activityFeedStatus.setShareMessage(jo.get("share_message").isJsonNull() ? "" : jo.get("share_message").getAsString());
		activityFeedStatus.setPriority(jo.get("priority").isJsonNull() ? 0 : jo.get("priority").getAsInt());
		activityFeedStatus.setScannableType(jo.get("scannable_type").isJsonNull() ? "" : jo.get("scannable_type").getAsString());

		// Only an object value is copied, so a null or primitive media leaves the media property
		// untouched by this method. Each of the nine inner keys must exist, just like the
		// top-level ones.
		if (!jo.get("media").isJsonNull() && !jo.get("media").isJsonPrimitive())
		{
			JsonObject media = jo.getAsJsonObject("media");

			MediaAsset mediaAsset = new MediaAsset();
			mediaAsset.setId(media.get("id").isJsonNull() ? "" : media.get("id").getAsString());
			mediaAsset.setLocale(media.get("locale").isJsonNull() ? "" : media.get("locale").getAsString());
			mediaAsset.setTitle(media.get("title").isJsonNull() ? "" : media.get("title").getAsString());
			mediaAsset.setType(media.get("type").isJsonNull() ? "" : media.get("type").getAsString());
			mediaAsset.setColor(media.get("color").isJsonNull() ? "" : media.get("color").getAsString());
			mediaAsset.setUrl(media.get("url").isJsonNull() ? "" : media.get("url").getAsString());
			mediaAsset.setUrl2x(media.get("url_2x").isJsonNull() ? "" : media.get("url_2x").getAsString());
			mediaAsset.setUrl3x(media.get("url_3x").isJsonNull() ? "" : media.get("url_3x").getAsString());
			mediaAsset.setUrl4x(media.get("url_4x").isJsonNull() ? "" : media.get("url_4x").getAsString());

			activityFeedStatus.setMedia(mediaAsset);
		}

		activityFeedStatus.setMinFriends(jo.get("min_friends").isJsonNull() ? 0 : jo.get("min_friends").getAsInt());
		activityFeedStatus.setBeginDate(jo.get("begin_date").isJsonNull() ? "" : jo.get("begin_date").getAsString());
		activityFeedStatus.setEndDate(jo.get("end_date").isJsonNull() ? "" : jo.get("end_date").getAsString());

		// The array is joined in its own order, so ["morning","evening"] gives "morning,evening"
		// and an empty array gives an empty string. A null value skips setTimeOfDay entirely.
		if (!jo.get("times_of_day").isJsonNull())
		{
			StringBuilder timesOfDayString = new StringBuilder();
			JsonElement timesOfDay = jo.get("times_of_day");
			JsonArray timesOfDayArray = timesOfDay.getAsJsonArray();

			for (int i = 0; i < timesOfDayArray.size(); i++)
			{
				if (i != 0) timesOfDayString.append(",");

				timesOfDayString.append(timesOfDayArray.get(i).getAsString());
			}

			activityFeedStatus.setTimeOfDay(timesOfDayString.toString());
		}

		if (!jo.get("days_of_week").isJsonNull())
		{
			StringBuilder daysOfWeekString = new StringBuilder();
			JsonElement daysOfWeek = jo.get("days_of_week");
			JsonArray daysOfWeekArray = daysOfWeek.getAsJsonArray();

			for (int i = 0; i < daysOfWeekArray.size(); i++)
			{
				if (i != 0) daysOfWeekString.append(",");

				// getAsString also accepts numbers, so [1,3,5] becomes "1,3,5".
				daysOfWeekString.append(daysOfWeekArray.get(i).getAsString());
			}

			activityFeedStatus.setDaysOfWeek(daysOfWeekString.toString());
		}

		// Read as a long, so a null modified time is stored as 0.
		activityFeedStatus.setModified(jo.get("modified").isJsonNull() ? 0 : jo.get("modified").getAsLong());

		return activityFeedStatus;
	}
}
