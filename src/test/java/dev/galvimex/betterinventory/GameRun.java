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
        return new ProcessBuilder(command("net.minecraft.client.main.Main", gameDir, List.of()))
                .redirectErrorStream(true).start();
    }

    /** Drops the test data packs (test resources datapacks/) into the world folder's datapacks/, as a player adds one. */
    public static Path withDataPacks(Path gameDir) {
        try {
            Path packs = Path.of(GameRun.class.getResource("/datapacks").toURI());
            for (Path file : (Iterable<Path>) Files.walk(packs)::iterator) {
                Path to = gameDir.resolve("world/datapacks").resolve(packs.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return gameDir;
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The printed lines that start with prefix, in order. */
    public static List<String> lines(String log, String prefix) {
        return log.lines().filter(l -> l.startsWith(prefix)).toList();
    }

    /** The java command that starts main with the test class path in gameDir. */
    private static List<String> command(String main, Path gameDir, List<String> jvmArgs) {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        command.addAll(jvmArgs);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), main, "--gameDir", gameDir.toString()));
        return command;
    }

    /** jvmArgs are system properties such as -Dstandin.mods=jei. */
    public static String run(String main, Path gameDir, List<String> jvmArgs, String... lines) {
        try {
            Path script = Files.createTempFile("script", ".txt");
            Files.write(script, List.of(lines), StandardCharsets.UTF_8);
            List<String> command = command(main, gameDir, jvmArgs);
            command.add("--script");
            command.add(script.toString());
            File log = File.createTempFile("game", ".log");
            Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
            if (!process.waitFor(120, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IllegalStateException("The game did not stop");
            }
            String printed = Files.readString(log.toPath(), StandardCharsets.UTF_8);
            Files.delete(script);
            Files.delete(log.toPath());
            return printed;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
