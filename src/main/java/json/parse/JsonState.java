/*
 * Marks which string quoting or number form JsonScanner is collecting.
 */
package json.parse;

public enum JsonState {
	None,
	String1,
	String2,
	String3,
	DateTime,
	Number,
	Number_Double	
}
