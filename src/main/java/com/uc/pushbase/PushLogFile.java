/*
 * Buffers log lines from PushLog in memory and appends them to file in batches. append and flush
 * both lock the instance, so a flush never clears a line that was added while it was writing.
 */
package com.uc.pushbase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A per-process push log file. Lines are buffered and written once bufferSize lines are waiting,
 * or on flush().
 */
public final class PushLogFile {
    public String path;
    public File file;
    /**
     * With 100, the hundredth waiting line triggers a write; a value of 1 or less writes every
     * line at once.
     */
    public int bufferSize = 100;
    private final List<String> buffer = new ArrayList<>();

    public static void createDir(String dir) {
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }
    }

    public static File createFile(String path) throws IOException {
        File f = new File(path);
        if (!f.exists()) {
            f.createNewFile();
        }
        return f;
    }

    synchronized void append(String line) {
        buffer.add(line);
        if (buffer.size() >= bufferSize) {
            flush();
        }
    }

    public synchronized void flush() {
        // Until file is set, lines keep accumulating in memory, and append's flush calls write
        // nothing.
        if (file == null || buffer.isEmpty()) {
            return;
        }
        // Opened in append mode, so earlier contents stay; the writer is closed after each batch.
        try (FileWriter writer = new FileWriter(file, true)) {
            for (String line : buffer) {
                writer.write(line);
                writer.write('\n');
            }
            buffer.clear();
        } catch (IOException ignored) {
            // On a write error the batch is dropped, so a failing file cannot make the buffer grow
            // without bound.
            buffer.clear();
        }
    }
}
