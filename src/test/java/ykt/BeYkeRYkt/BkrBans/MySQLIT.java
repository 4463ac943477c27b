/*
 * Integration tests of MySQL storage against the database named by the bkrbans.mysql.url, .user
 * and .password system properties, with local defaults. Each test writes a config that turns MySQL
 * on with the table BkrBansIT before the server starts. One test checks that a ban is stored in
 * and read back from the table. The other checks that an address nothing answers at makes the
 * plugin use banlist.txt instead.
 */
package ykt.BeYkeRYkt.BkrBans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 14 against the MySQL or MariaDB server that the properties bkrbans.mysql.url, .user and
 * .password name (.ci/run starts MariaDB with these defaults).
 */
public class MySQLIT {
    /**
     * These defaults apply only when the property is not set.
     */
    private static final String URL = System.getProperty("bkrbans.mysql.url", "jdbc:mysql://localhost:3306/bkrbans");
    private static final String USER = System.getProperty("bkrbans.mysql.user", "bkrbans");
    private static final String PASSWORD = System.getProperty("bkrbans.mysql.password", "bkrbans");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The config is written before the first run so that the plugin finds it already in place.
     * Database-Host holds the whole JDBC URL, since MySQLDatabase hands it straight to
     * DriverManager.
     */
    private void configure(String url) throws Exception {
        File config = new File(tmp.getRoot(), "plugins/BkrBans/config.yml");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("Main:\n  language: en\n  banip: true\n  MySQL-enable: true\nMySQL:\n"
                + "  Database-Table: BkrBansIT\n  Database-Host: " + url + "\n  Database-Username: " + USER
                + "\n  Database-Password: " + PASSWORD + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each row becomes name|reason|admin|ip|endTime|type on its own line, and a null column prints
     * as null.
     */
    private String rows(Statement s) throws Exception {
        StringBuilder rows = new StringBuilder();
        try (ResultSet r = s.executeQuery("SELECT name, reason, admin, ip, endTime, type FROM BkrBansIT")) {
            while (r.next()) {
                rows.append(r.getString(1)).append('|').append(r.getString(2)).append('|').append(r.getString(3)).append('|')
                        .append(r.getString(4)).append('|').append(r.getLong(5)).append('|').append(r.getInt(6)).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void banSurvivesRestartThroughTheTable() throws Exception {
        // The test's own connection stays open across both server runs, so the table can be
        // inspected between them.
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD); Statement s = c.createStatement()) {
            // Dropping the table first keeps rows from earlier runs out of the comparisons.
            s.executeUpdate("DROP TABLE IF EXISTS BkrBansIT");
            configure(URL);
            ServerRun.run(tmp.getRoot(), "ban Steve griefing");
            // ban Steve griefing stores the reason as "griefing " with a trailing space, CONSOLE
            // as admin, a null ip because Steve never joined, endTime 0 for a ban without end, and
            // type 1.
            assertEquals("steve|griefing |CONSOLE|null|0|1\n", rows(s));
            String out = ServerRun.run(tmp.getRoot(), "join Steve 127.0.0.2", "unban steve");
            // The second run reads the ban back from the table at enable, and unban steve deletes
            // the row. No banlist.txt is created, so the file store was never used.
            assertTrue(out.contains("Steve was refused: §cYou are IP banned from this server."));
            assertEquals("", rows(s));
            assertFalse(new File(tmp.getRoot(), "plugins/BkrBans/banlist.txt").exists());
        }
    }

    @Test
    public void unreachableMySQLFallsBackToFile() throws Exception {
        // Port 1 is where no database is expected to answer, so MySQLDatabase.initialize fails.
        configure("jdbc:mysql://localhost:1/bkrbans");
        String out = ServerRun.run(tmp.getRoot(), "ban Steve");
        assertTrue(out.contains("[WARNING] [BkrBans:MySQL] Can't set up MySQL, trying File"));
        assertTrue(out.contains("BkrBans version 1.0 has been turned on."));
        // The file line shows admin server, an empty IP and an empty reason.
        assertEquals("steve\tserver\t\t0\t1\t\n", new String(Files.readAllBytes(
                new File(tmp.getRoot(), "plugins/BkrBans/banlist.txt").toPath()), StandardCharsets.UTF_8));
    }
}
