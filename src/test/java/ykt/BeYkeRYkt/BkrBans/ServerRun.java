package ykt.BeYkeRYkt.BkrBans;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server on target/BkrBans.jar in a folder, as the README's start command does,
 * types console lines into it and collects what it prints.
 */
class ServerRun {
    private final Process process;
    private final Writer in;
    private final StringBuffer out = new StringBuffer();
    private final Thread reader;

    ServerRun(File folder) throws IOException {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar",
                new File("stubs/target/server.jar").getAbsolutePath(), new File("target/BkrBans.jar").getAbsolutePath())
                .directory(folder).redirectErrorStream(true).start();
        in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        reader = new Thread(() -> {
            try (Reader r = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                for (int c; (c = r.read()) >= 0;) {
                    out.append((char) c);
                }
            } catch (IOException e) {
                out.append(e);
            }
        });
        reader.start();
    }

    ServerRun send(String... lines) throws IOException {
        for (String line : lines) {
            in.write(line + "\n");
        }
        in.flush();
        return this;
    }

    /** Waits until the run has printed the text, so that a test can time what follows. */
    ServerRun waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 300 && out.indexOf(text) < 0; i++) {
            Thread.sleep(100);
        }
        return this;
    }

    /** Types stop and returns all the run printed. */
    String stop() throws Exception {
        send("stop");
        in.close();
        process.waitFor(60, TimeUnit.SECONDS);
        reader.join();
        return out.toString();
    }

    static String run(File folder, String... lines) throws Exception {
        return new ServerRun(folder).send(lines).stop();
    }
}
