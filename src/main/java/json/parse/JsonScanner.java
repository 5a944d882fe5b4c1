/*
 * Tokenizes JSON-like text pulled one character at a time from a StringCharReader. Each readString
 * or readValue call resets type and value, scans until one token is complete, leaves its kind in
 * type and its payload in value, and returns true, except when readValue hits the end of input
 * inside a constructor-style date. readString suits keys, taking quoted or bare names, while
 * readValue also decodes escapes, numbers, booleans, null and dates. While scanning, type set to
 * ValueStart is the shared flag telling handleDelimiter and each case that characters belong to a
 * value.
 */
package json.parse;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import json.stream.StringCharReader;

public class JsonScanner {
	public JsonToken type;
	public Object value;
	StringCharReader reader;
	
	public JsonScanner(String source) {
		reader = new StringCharReader(source);
	}
	
	/**
	 * Inside a value a bracket or brace is plain text, so it is appended and false keeps the scan
	 * going; otherwise it becomes the token.
	 */
	private boolean handleDelimiter(StringBuilder sb, int c, JsonToken token) {
		if (type == JsonToken.ValueStart) {
			sb.append((char)c);
			return false;
		}
		type = token;
		return true;
	}
	
	/**
	 * Whole numbers within the int range become Int, others Long; e.g. "2147483648" gives
	 * Long. Text that Long.parseLong or Double.parseDouble rejects, such as "1-2", throws
	 * NumberFormatException.
	 */
	private void finishNumber(StringBuilder sb, JsonState state) {
		// state becomes Number_Double once '.', 'e' or 'E' is seen, e.g. "1.5e3" gives Double
		// 1500.0.
		if (state != JsonState.Number) {
			type = JsonToken.Double;
			value = Double.parseDouble(sb.toString());
		} else {
			long v = Long.parseLong(sb.toString());
			// "-2147483648" still fits, so it gives Int.
			boolean isInt = v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE;
			if (!isInt) {
				type = JsonToken.Long;
				value = v;
			}
			else {
				type = JsonToken.Int;
				value = (int)v;
			}
		}
	}
	
	/**
	 * The first run of digits is read as milliseconds since the epoch; text without digits yields
	 * the current time.
	 */
	private void parseDate(String value) {				
		Pattern pat = Pattern.compile("\\d+");
		Matcher mat = pat.matcher(value);
		
		if (!mat.find()) {
			this.value = new Date();
			return;
		}
		Date date = new Date(Long.parseLong(mat.group()));
		if (mat.groupCount() > 1) {
			int offset = Integer.parseInt(mat.group(1));
			int s = value.indexOf('+');
			
		}
		this.value = date;
	}
	
	/**
	 * Reads a key: text between matching quotes, or a bare name starting with '$', '_' or a letter
	 * and ending at ':' or a space, e.g. name: gives String "name".
	 */
	public boolean readString() throws IOException {
		type = JsonToken.None;
		value = null;
		JsonState state = JsonState.None;
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = reader.read()) != -1) {
			switch(c) {
				
			// The first quote opens a value; only the same quote kind closes it, so the other kind
			// is kept as text, e.g. "it's" gives it's.
			case '\'':
				if (type == JsonToken.ValueStart) {
					if (state == JsonState.String1) {
						type = JsonToken.String;
						value = sb.toString();
						return true;
					} else {
						sb.append((char)c);
					}
				} else {
					type = JsonToken.ValueStart;
					state = JsonState.String1;
				}
				
				break;
			case '"':
				if (type == JsonToken.ValueStart) {
					if (state == JsonState.String2) {
						type = JsonToken.String;
						value = sb.toString();
						return true;
					} else {
						sb.append((char)c);
					}
				} else {
					type = JsonToken.ValueStart;
					state = JsonState.String2;
				}
				break;
			case '[':
				if (handleDelimiter(sb, c, JsonToken.ArrayStart))
					return true;
				break;
			case ']':
				if (handleDelimiter(sb, c, JsonToken.ArrayEnd))
					return true;
				break;
			case '{':
				if (handleDelimiter(sb, c, JsonToken.ObjectStart))
					return true;
				break;
			case '}':
				if (handleDelimiter(sb, c, JsonToken.ObjectEnd))
					return true;
				break;
			// These end a bare name; otherwise they fall through and are skipped outside a value
			// or kept inside quotes.
			case ':':
			case ' ':
				if (state == JsonState.String3) {
					type = JsonToken.String;
					value = sb.toString();
					return true;
				}
			// Outside a value, characters that cannot start a name, such as commas, digits and
			// whitespace, are skipped.
			default:
				if (type != JsonToken.ValueStart) {
					if (c == '$' || c == '_' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
						type = JsonToken.ValueStart;
						state = JsonState.String3;
					}
				}
				
				if (type == JsonToken.ValueStart) {
					sb.append((char)c);
				}
			}
		}
		// Input ran out, so any partly collected text is dropped and End is reported.
		type = JsonToken.End;
		return true;
	}
	
	/**
	 * Reads one value token; any terminator left unread by a number is seen by the next call.
	 */
	public boolean readValue() throws IOException {
		type = JsonToken.None;
		value = null;
		JsonState state = JsonState.None;
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = reader.read()) != -1) {
			switch(c) {
				// Escapes are decoded only inside a value; outside one the backslash is dropped.
				case '\\':
					if (type == JsonToken.ValueStart) {
						c = reader.read();
						switch (c) {
							case '"': sb.append('"'); break;
							case '\'': sb.append('\''); break;
							case '\\': sb.append('\\'); break;
							case '/': sb.append('/'); break;
							case 'b': sb.append('\b'); break;
							case 'f': sb.append('\f'); break;
							case 'n': sb.append('\n'); break;
							case 'r': sb.append('\r'); break;
							case 't': sb.append('\t'); break;
							case 'u': {
								char[] hex = new char[4];
								for (int i = 0; i < 4; i++) {
									hex[i] = (char)reader.read();
								}
								sb.append((char)Integer.parseInt(new String(hex), 16));
								break;
							}
							// An unknown escape such as \q keeps both the backslash and the
							// character.
							default:
								sb.append('\\');
								sb.append((char)c);
						}
					}
					
					break;
				case '\'':
					if (type == JsonToken.ValueStart) {
						if (state == JsonState.String1) {
							type = JsonToken.String;
							value = sb.toString();
							return true;
						} else {
							sb.append((char)c);
						}
					} else {
						type = JsonToken.ValueStart;
						state = JsonState.String1;
					}
					
					break;
				case '"':
					if (type == JsonToken.ValueStart) {
						if (state == JsonState.String2) {
							type = JsonToken.String;
							value = sb.toString();
							return true;
						} else {
							sb.append((char)c);
						}
					} else {
						type = JsonToken.ValueStart;
						state = JsonState.String2;
					}
					break;
				// Outside a value, '/' opens a date that runs to the next '/'; if input ends
				// first, true is returned with type DateTime and value still null.
				case '/':
					if (type == JsonToken.ValueStart) {
						sb.append((char)c);
						break;
					}
					// date value written between slashes
					type = JsonToken.DateTime;
					for(;;) {
						c = reader.read();
						if (c == '/') {
							break;
						}
						sb.append((char)c);
						if (c < 0) {
							return true;
						}
					}
					parseDate(sb.toString());
					return true;
				case '[':
					if (handleDelimiter(sb, c, JsonToken.ArrayStart))
						return true;
					break;
				case ']':
					if (handleDelimiter(sb, c, JsonToken.ArrayEnd))
						return true;
					break;
				case '{':
					if (handleDelimiter(sb, c, JsonToken.ObjectStart))
						return true;
					break;
				case '}':
					if (handleDelimiter(sb, c, JsonToken.ObjectEnd))
						return true;
					break;
				// Outside a value, 't' is taken as true and the next three characters are consumed
				// without being compared.
				case 't':
					if (type == JsonToken.ValueStart) {
						sb.append((char)c);
					}
					else {
						type = JsonToken.Boolean;
						reader.read();
						reader.read();
						reader.read();
						value = true;
						return true;
					}
					break;
				// Likewise, 'f' is taken as false and the next four characters are consumed.
				case 'f':
					if (type == JsonToken.ValueStart) {
						sb.append((char)c);
					}
					else {
						type = JsonToken.Boolean;
						reader.read();
						reader.read();
						reader.read();
						reader.read();
						value = false;
						return true;
					}
					break;
				// Three more characters are read; a fourth character 'l' means null, otherwise
				// reading continues to ')' as a constructor-style date such as new Date(123),
				// which parseDate turns into its first run of digits.
				case 'n':
					sb.append((char)c);
					if (type != JsonToken.ValueStart) {
						sb.append((char)reader.read());
						sb.append((char)reader.read());
						sb.append((char)(c = reader.read()));
						if (c == 'l') {
							type = JsonToken.Null;
							value = null;
							return true;		
						}
						
						// not null: read a date written as a constructor call up to ')'
						for(;;) {
							c = reader.read();
							sb.append((char)c);
							
							if (c == ')') {
								break;
							}
							if (c < 0) {
								// Input ended before ')', so false is returned with no value.
								return false;
							}
						}
						parseDate(sb.toString());
						return true;					
					}
					break;
				default:
					if (type == JsonToken.ValueStart) {
						sb.append((char)c);
						break;
					}
					
					// A number starts with a digit or '-'; peek keeps the terminator unread, and
					// '+' is taken only right after 'e' or 'E', e.g. -12.5e+3, gives Double
					// -12500.0 and leaves the comma.
					if ((c >= '0' && c <= '9') || c == '-') {
						sb.append((char)c);
						type = JsonToken.ValueStart;
						state = JsonState.Number;
						for(;;) {
							c = reader.peek();
							if (c >= '0' && c <= '9' || c == '-' || c == '+'
									&& (sb.charAt(sb.length() - 1) == 'e' || sb.charAt(sb.length() - 1) == 'E')) {
								sb.append((char)reader.read());
							} else if (c == '.' || c == 'e' || c == 'E') {
								state = JsonState.Number_Double;
								sb.append((char)reader.read());
							} else {
								finishNumber(sb, state);
								return true;
							}
						}
					}
			}
		}
		// Input ran out before a token finished, so End is reported.
		type = JsonToken.End;
		return true;
	}
}
