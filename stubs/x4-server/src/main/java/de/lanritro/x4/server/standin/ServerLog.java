// Stand-in for the process server: its own log, kept in memory for the designer's server log view and in server.log.
package de.lanritro.x4.server.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

class ServerLog {

    private static final int KEPT = 1000;

    static final class Line {
        final Instant time;
        final String text;

        Line(Instant time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    private final Path file;
    private final Deque<Line> lines = new ArrayDeque<>();

    ServerLog(Path file) {
        this.file = file;
    }

    synchronized void info(String text) {
        add("INFO  " + text);
    }

    synchronized void error(String text, Throwable e) {
        add("ERROR " + text + (e == null ? "" : ": " + e));
        if (e != null) {
            e.printStackTrace();
        }
    }

    private void add(String text) {
        Line line = new Line(Instant.now(), text);
        lines.addLast(line);
        if (lines.size() > KEPT) {
            lines.removeFirst();
        }
        try {
            Files.write(file, (line.time + " " + text + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println(text);
        }
    }

    synchronized List<Line> lines() {
        return new ArrayList<>(lines);
    }
}
