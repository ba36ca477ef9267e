/*
 * Copies the Reader into a StringBuilder 4096 chars at a time until read returns -1.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads a whole Reader into text: readAll() returns everything it holds and closes it.
 */
public class ReaderText {
    private final Reader reader;

    public ReaderText(Reader reader) {
        this.reader = reader;
    }

    public StringBuilder readAll() throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        try {
            for (int n; (n = reader.read(buffer)) != -1; ) {
                text.append(buffer, 0, n);
            }
        } finally {
            // Closed even when a read throws, so the Reader cannot be used after readAll.
            reader.close();
        }
        return text;
    }
}
