/*
 * Token kinds JsonScanner stores in type; ValueStart marks unfinished values.
 */
package json.parse;

public enum JsonToken {
	None,
	End,
	ObjectStart,
	ObjectEnd,
	ArrayStart,
	ArrayEnd,
	ValueStart,
	Int,
	Long,
	Double,
	String,
	Boolean,
	DateTime,
	Null
}
