/*
 * Test helpers that capture standard output while a run executes, count how often a text occurs,
 * and write or delete the two config files in a config folder under the working directory.
 */
package com.valnetia.aggressionindicator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.function.Executable;

/** Captures what a run prints (the log goes to standard output in tests), and writes config files. */
final class Output {
    private Output() {}

    static String of(Executable run) throws Throwable {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, and System.out is restored in finally even when the run throws, so
        // output after the run is not captured.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            run.execute();
        } finally {
            System.setOut(original);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one is the count, and quote makes
        // dots and brackets literal; "a.b.a" split on "a" gives 3 pieces, count 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    static Path config(String side) {
        return Path.of("config", "aggression_indicator-" + side + ".json");
    }

    static void writeConfig(String side, String json) throws Exception {
        Files.createDirectories(Path.of("config"));
        Files.writeString(config(side), json);
    }

    static void clearConfig() throws Exception {
        Files.deleteIfExists(config("server"));
        Files.deleteIfExists(config("client"));
    }
}
