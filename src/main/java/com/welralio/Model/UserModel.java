/*
 * Holds a user profile filled from a JsonObject, either by the JSON constructor or by bind. The
 * no-argument constructor leaves every field at its zero or null default.
 */
package com.welralio.Model;

import json.node.JsonObject;

public class UserModel extends ModelBase {
	public long a_id;
	public int age;
	public String mobile;
	public String nickname;
	public String picture;
	public int sex;
	public int state;
	public long userId;
	public String xingzuo;

	public UserModel() {
		super();
	}
	public UserModel(JsonObject jsonObject) {
		bind(jsonObject);
	}
	@Override
	protected void bind(JsonObject jsonObject) {
		// Optional keys get defaults when they are absent: empty strings for mobile, picture and
		// xingzuo, a fixed placeholder nickname, sex 0 and age -1.
		if (jsonObject.get("mobile") == null) {
			mobile = "";
		} else {
			mobile = jsonObject.get("mobile").getAsString();
		}

		if (jsonObject.get("nickname") == null) {
			nickname = "emap_12345678";
		} else {
			nickname = jsonObject.get("nickname").getAsString();
		}

		if (jsonObject.get("sex") == null) {
			sex = 0;
		} else {
			sex = jsonObject.get("sex").getAsInt();
		}

		if (jsonObject.get("age") == null) {
			age = -1;
		} else {
			age = jsonObject.get("age").getAsInt();
		}
		if (jsonObject.get("picture") == null) {
			picture = "";
		} else {
			picture = jsonObject.get("picture").getAsString();
		}
		if (jsonObject.get("xingzuo") == null) {
			xingzuo = "";
		} else {
			xingzuo = jsonObject.get("xingzuo").getAsString();
		}
		// These three keys have no null check, so the JSON must contain userId, a_id and state.
		userId = jsonObject.get("userId").getAsLong();
		a_id = jsonObject.get("a_id").getAsLong();
		state = jsonObject.get("state").getAsInt();
	}
}
