package json.stream;

import java.io.IOException;
import java.io.Reader;

/**
 *Class StringCharReader
 */
public class StringCharReader extends Reader {
	
	/**
	 * length is fixed at construction and position is kept within 0..length.
	 */
	private int position = 0, markPosition = 0, length;
	
    private String source;

    /**
     * Create a new string reader.
     *
     * @param source the object to read from
     */
    public StringCharReader(String source) {
        // A null source throws NullPointerException here through length().
        this.source = source;
        this.length = source.length();
    }

    /**
     * After close every synchronized operation throws IOException.
     */
    private void checkOpen() throws IOException {
        if (source == null) {
            throw new IOException("Stream closed");
        }
    }

    /**
     * Return the next character without consuming it.
     *
     * @return -1 if the end of the stream is reached, or the next character
     */
    public int peek() throws IOException {
        // Unlike read, peek does not advance, so repeated calls return the same character.
        synchronized (lock) {
        	checkOpen();
        	return (position < length) ? source.charAt(position) : -1;
        }
    }

    /**
     * Close the stream.
     */
    public void close() {
        // Only clears the source; later calls fail through checkOpen.
        source = null;
    }

    /**
     * Mark the current position in the stream.
     *
     * @param readAheadLimit the number of characters to read ahead
     *
     */
    public void mark(int readAheadLimit) throws IOException {
        // The limit is only checked for sign; the mark stays valid for any distance because the
        // whole string stays in memory.
        if (readAheadLimit < 0) {
            throw new IllegalArgumentException("Read-ahead limit < 0");
        }
        synchronized (lock) {
            checkOpen();
            markPosition = position;
        }
    }

    /**
     * Returns true
     *
     * @return true
     */
    public boolean markSupported() {
        return true;
    }

    /**
     * Read a single character.
     *
     * @return -1 if the end of the stream is reached, or the next character
     */
    public int read() throws IOException {
        synchronized (lock) {
            checkOpen();
            
            return (position < length) ? source.charAt(position++) : -1;
        }
    }

    /**
     * Read a number of characters into an array.
     *
     * @param cbuf the buffer
     * @param off the offset in the destination buffer
     * @param len the number of characters to copy
     * @return -1 if the end of the stream is reached, or the number of characters read
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
        synchronized (lock) {
            checkOpen();
            // The (off + len) < 0 test catches int overflow of the sum.
            if ((off < 0) || (off > cbuf.length) || (len < 0) ||
                    ((off + len) > cbuf.length) || ((off + len) < 0)) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return 0;
            }
            if (position < length) {
            	
                int eatChars = Math.min(length - position,  len);
                source.getChars(position, position + eatChars, cbuf, off);
                position += eatChars;
                return eatChars;
            } else {
                return -1;
            }
        }
    }

    /**
     * Tell whether this stream is ready to be read.
     *
     * @return true
     *
     */
    public boolean ready() throws IOException {
        synchronized (lock) {
            checkOpen();
            return true;
        }
    }

    /**
     * Reset the stream to the last location.
     *
     */
    public void reset() throws IOException {
        synchronized (lock) {
			checkOpen();
			// Without a prior mark this rewinds to the start, since markPosition starts at 0.
			position = markPosition;
		}
    }

    /**
     * Skip a number of characters.
     *
     * @param n the number of characters to skip
     * @return the number of characters skipped, or 0 if the end of the stream has been reached
     */
    public long skip(long n) throws IOException {
        synchronized (lock) {
            checkOpen();
            if (position < length) {
                // Negative n moves backward but never before the start; e.g. at position 5,
                // skip(-10) returns -5. At the end nothing is skipped, even backward.
                long eatChars = Math.max(-position, Math.min(length - position, n));
                position += eatChars;
                return eatChars;
            } else {
                return 0;
            }
        }
    }
}
