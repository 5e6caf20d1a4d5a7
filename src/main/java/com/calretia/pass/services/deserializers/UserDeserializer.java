/*
 * Builds a User from a JSON object, copying only the keys it finds, so a partial object fills just
 * the fields it carries. A key that is present but null stores "", 0 or false, while an absent key
 * leaves the field as the User constructor set it. The two timestamp fields are read inside try
 * blocks, so a value that cannot be read as a long stores 0 instead of failing the whole parse.
 * Every other value must have a type its getter accepts, or the exception ends deserialization.
 */
package com.calretia.pass.services.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.calretia.pass.data.models.User;

import java.lang.reflect.Type;

public class UserDeserializer implements JsonDeserializer<User>
{

	@Override
	public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException
	{
		User user = new User();

		JsonObject jo = json.getAsJsonObject();

		// has guards each read, so unlike the deserializers above, a missing key never reaches get
		// and its null result.
		if (jo.has("id"))
			user.setId(jo.get("id").isJsonNull() ? 0 : jo.get("id").getAsInt());
		if (jo.has("first_name"))
			user.setFirstName(jo.get("first_name").isJsonNull() ? "" : jo.get("first_name").getAsString());
		if (jo.has("last_name"))
			user.setLastName(jo.get("last_name").isJsonNull() ? "" : jo.get("last_name").getAsString());
		if (jo.has("date_of_birth"))
			try {
				// "date_of_birth": "unknown" makes getAsLong throw NumberFormatException, and the
				// catch stores 0.
				user.setDateOfBirth(jo.get("date_of_birth").isJsonNull() ? 0 : jo.get("date_of_birth").getAsLong());
			} catch (Exception ex) {
				user.setDateOfBirth(0L);
			}
		if (jo.has("email_address"))
			user.setEmailAddress(jo.get("email_address").isJsonNull() ? "" : jo.get("email_address").getAsString());
		if (jo.has("email_is_verified"))
			user.setEmailIsVerified(jo.get("email_is_verified").isJsonNull() ? false : jo.get("email_is_verified").getAsBoolean());
		if (jo.has("third_party_id"))
			user.setThirdPartyId(jo.get("third_party_id").isJsonNull() ? "" : jo.get("third_party_id").getAsString());
		if (jo.has("country"))
			user.setCountry(jo.get("country").isJsonNull() ? "" : jo.get("country").getAsString());
		if (jo.has("continent"))
			user.setContinent(jo.get("continent").isJsonNull() ? "" : jo.get("continent").getAsString());
		if (jo.has("city"))
			user.setCity(jo.get("city").isJsonNull() ? "" : jo.get("city").getAsString());
		if (jo.has("state"))
			user.setState(jo.get("state").isJsonNull() ? "" : jo.get("state").getAsString());
		if (jo.has("us_region"))
			user.setUsRegion(jo.get("us_region").isJsonNull() ? "" : jo.get("us_region").getAsString());
		if (jo.has("postal_code"))
			user.setPostalCode(jo.get("postal_code").isJsonNull() ? "" : jo.get("postal_code").getAsString());
		if (jo.has("receive_email_updates"))
			user.setReceiveEmailUpdates(jo.get("receive_email_updates").isJsonNull() ? false : jo.get("receive_email_updates").getAsBoolean());
		if (jo.has("total_points"))
			user.setTotalPoints(jo.get("total_points").isJsonNull() ? 0 : jo.get("total_points").getAsInt());
		if (jo.has("redeemable_points"))
			user.setRedeemablePoints(jo.get("redeemable_points").isJsonNull() ? 0 : jo.get("redeemable_points").getAsInt());
		// access_token and facebook_access_token go into separate fields, so the API token and the
		// Facebook token never overwrite each other.
		if (jo.has("access_token"))
			user.setAPIAccessToken(jo.get("access_token").isJsonNull() ? "" : jo.get("access_token").getAsString());
		if (jo.has("facebook_access_token"))
			user.setFacebookAccessToken(jo.get("facebook_access_token").isJsonNull() ? "" : jo.get("facebook_access_token").getAsString());
		if (jo.has("facebook_user_id"))
			user.setFacebookUserId(jo.get("facebook_user_id").isJsonNull() ? "" : jo.get("facebook_user_id").getAsString());
		if (jo.has("date_fb_token_expires"))
			try {
				// Same fallback as date_of_birth: a value that cannot be read as a long stores 0
				// for the expiry.
				user.setDateFbTokenExpires(jo.get("date_fb_token_expires").isJsonNull() ? 0 : jo.get("date_fb_token_expires").getAsLong());
			} catch (Exception ex) {
				user.setDateFbTokenExpires(0L);
			}
		if (jo.has("referral_url"))
			user.setReferralUrl(jo.get("referral_url").isJsonNull() ? "" : jo.get("referral_url").getAsString());
		// extra_data is stored as one string. An object or array is kept as its JSON text, and its
		// fields are not unpacked here.
		if (jo.has("extra_data"))
			user.setExtraData(jo.get("extra_data").isJsonNull() ? "" : jo.get("extra_data").isJsonPrimitive() ? jo.get("extra_data").getAsString() : jo.get("extra_data").toString());


		return user;
	}
}
