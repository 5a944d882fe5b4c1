/*
 * Base for models that fill their own fields from a JsonObject in bind.
 */
package com.welralio.Model;

import json.node.JsonObject;

public abstract class ModelBase {

	protected abstract void bind(JsonObject jsonObject);
}
