package json.node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import json.parse.JsonScanner;
import json.parse.JsonToken;

/**
 * One node of a parsed JSON text: an object (members by key), an array (items by index) or a
 * single value. Built by parse on JsonScanner.
 */
public class JsonObject implements Iterable<JsonObject> {
	private Map<String, JsonObject> members;
	private List<JsonObject> items;
	private Object value;

	/**
	 * Returns null for null text and for text that is not one whole JSON value.
	 */
	public static JsonObject parse(String text) {
		if (text == null) {
			return null;
		}
		try {
			JsonScanner scanner = new JsonScanner(text);
			scanner.readValue();
			return read(scanner);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/**
	 * Builds the node whose first token the scanner has just read.
	 */
	private static JsonObject read(JsonScanner scanner) throws IOException {
		JsonObject node = new JsonObject();
		switch (scanner.type) {
			case ObjectStart:
				node.members = new LinkedHashMap<>();
				while (scanner.readString() && scanner.type == JsonToken.String) {
					String key = (String) scanner.value;
					scanner.readValue();
					node.members.put(key, read(scanner));
				}
				if (scanner.type != JsonToken.ObjectEnd) {
					throw new IllegalStateException("object not closed");
				}
				return node;
			case ArrayStart:
				node.items = new ArrayList<>();
				boolean more;
				while ((more = scanner.readValue()) && scanner.type != JsonToken.ArrayEnd) {
					node.items.add(read(scanner));
				}
				if (!more) {
					throw new IllegalStateException("array not closed");
				}
				return node;
			case Int: case Long: case Double: case String: case Boolean: case DateTime: case Null:
				node.value = scanner.value;
				return node;
			default:
				throw new IllegalStateException("no value: " + scanner.type);
		}
	}

	/**
	 * The member under key, or null when this is no object or has no such member.
	 */
	public JsonObject get(String key) {
		return members == null ? null : members.get(key);
	}

	/**
	 * The item at index, or null when this is no array or the index is out of range.
	 */
	public JsonObject get(int index) {
		return items == null || index < 0 || index >= items.size() ? null : items.get(index);
	}

	public String getAsString() {
		return value == null ? null : value.toString();
	}

	public int getAsInt() {
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(getAsString());
	}

	public long getAsLong() {
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(getAsString());
	}

	public double getAsDouble() {
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(getAsString());
	}

	/**
	 * An array's items, or an object's member values, in order; nothing for a single value.
	 */
	@Override
	public Iterator<JsonObject> iterator() {
		if (items != null) {
			return items.iterator();
		}
		return members != null ? members.values().iterator() : Collections.<JsonObject>emptyIterator();
	}

	/**
	 * A single value's text as it was read; objects and arrays in the form of their map or list.
	 */
	@Override
	public String toString() {
		return String.valueOf(members != null ? members : items != null ? items : value);
	}
}
