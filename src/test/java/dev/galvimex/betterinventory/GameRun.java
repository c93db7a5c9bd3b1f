package dev.galvimex.betterinventory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the host with the mod in its own JVM, as a player starts the game, feeds it input lines and returns everything
 * it printed (standard output and the log).
 */
public final class GameRun {
    private GameRun() {
    }

    public static String client(Path gameDir, String... lines) {
        return run("net.minecraft.client.main.Main", gameDir, List.of(), lines);
    }

    public static String server(Path gameDir, String... lines) {
        return run("net.minecraft.server.Main", gameDir, List.of(), lines);
    }

    /** The client reading its input from the returned process's standard input, for a test that talks to it. */
    public static Process start(Path gameDir) throws IOException {
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", gameDir.toString())
                .redirectErrorStream(true).start();
    }

    /** jvmArgs are system properties such as -Dstandin.mods=jei. */
    public static String run(String main, Path gameDir, List<String> jvmArgs, String... lines) {
        try {
            Path script = Files.createTempFile("script", ".txt");
            Files.write(script, List.of(lines), StandardCharsets.UTF_8);
            List<String> command = new ArrayList<>();
            command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
            command.addAll(jvmArgs);
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            command.add(main);
            command.add("--gameDir");
            command.add(gameDir.toString());
            command.add("--script");
            command.add(script.toString());
            File log = File.createTempFile("game", ".log");
            Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
            if (!process.waitFor(120, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IllegalStateException("The game did not stop");
            }
            return Files.readString(log.toPath(), StandardCharsets.UTF_8);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
