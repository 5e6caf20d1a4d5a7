/*
 * Builds a Reward from a JSON object, storing null text as "" and null numbers as 0. The two dates
 * are read inside their own try blocks, so any failure, including an absent key or a non-numeric
 * value, stores 0 instead of ending the parse. Optional localized text, reward type and priority
 * come from an extra_data object, and each is read only when its key exists. The other top-level
 * keys must be present, since get returns null for a missing key.
 */
package com.calretia.pass.services.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.calretia.pass.data.models.Reward;

import java.lang.reflect.Type;

public class RewardDeserializer implements JsonDeserializer<Reward>
{

    @Override
    public Reward deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    		throws JsonParseException
    {
	    Reward reward = new Reward();

	    JsonObject jo = json.getAsJsonObject();
	    
	    reward.setId(jo.get("id").isJsonNull() ? "" : jo.get("id").getAsString());
	    reward.setTitle(jo.get("title").isJsonNull() ? "" : jo.get("title").getAsString());
	    reward.setDescription(jo.get("description").isJsonNull() ? "" : jo.get("description").getAsString());
	    reward.setCurrentQuantity(jo.get("current_quantity").isJsonNull() ? 0 : jo.get("current_quantity").getAsInt());
	    // num_points is read as text and then parsed, so both 25 and "25" give 25. Text that is
	    // not a whole number throws NumberFormatException.
	    reward.setNumPoint(jo.get("num_points").isJsonNull() ? 0 : Integer.valueOf(jo.get("num_points").getAsString()));
	   
	    try {
		    reward.setDateStart(jo.get("date_start").isJsonNull() ? 0 : jo.get("date_start").getAsLong());
	    } catch (Exception ex) {
		    reward.setDateStart(0L);
	    }

	    try {
		    reward.setDateEnd(jo.get("date_end").isJsonNull() ? 0 : jo.get("date_end").getAsLong());
	    } catch (Exception ex) {
		    reward.setDateEnd(0L);
	    }
	    
	    reward.setEnabled(jo.get("is_enabled").isJsonNull() ? 0 : jo.get("is_enabled").getAsInt());
	    reward.setCategoryId(jo.get("category_id").isJsonNull() ? 0 : jo.get("category_id").getAsInt());
	    reward.setTotalQuantity(jo.get("total_quantity").isJsonNull() ? 0 : jo.get("total_quantity").getAsInt());
	    reward.setImage(jo.get("image").isJsonNull() ? "" : jo.get("image").getAsString());

	    if (!jo.get("extra_data").isJsonNull()) {

            // Any exception in this block is swallowed. Fields set before the failure are kept and
            // the rest stay unset, and an extra_data that is a string rather than an object sets
            // none of them.
            try {
                JsonObject extra_data = jo.getAsJsonObject("extra_data");

                if (extra_data != null) {
                    if (extra_data.get("title_es_US") != null)
                        reward.setTitleEsUS(extra_data.get("title_es_US").isJsonNull() ? "" : extra_data.get("title_es_US").getAsString());
                    if (extra_data.get("description_es_US") != null)
                        reward.setDescriptionEsUS(extra_data.get("description_es_US").isJsonNull() ? "" : extra_data.get("description_es_US").getAsString());
                    if (extra_data.get("reward_type") != null)
                        reward.setRewardType(extra_data.get("reward_type").isJsonNull() ? "" : extra_data.get("reward_type").getAsString());
                    // priority is stored as text here, unlike the integer fields read at the top
                    // level.
                    if (extra_data.get("priority") != null)
                        reward.setPriority(extra_data.get("priority").isJsonNull() ? "" : extra_data.get("priority").getAsString());
                }
            }catch (Exception e) {}
	    }
	    
		return reward;
    }

}
