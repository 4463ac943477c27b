/*
 * Integration tests that start a server process on the built plugin jar, with a new temporary
 * folder for each test as the working directory. They type console lines into it and check what it
 * prints and which files it leaves behind. Each run call is a whole server life from start to
 * stop, so a second run in the same test sees what the first one saved, and that is how restarts
 * are tested. Console lines such as join Name address, quit, op and as Name command act as
 * players.
 */
package ykt.BeYkeRYkt.BkrBans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of ../shared/JOBS.md, each through the plug-in as the stand-in server loads it. */
public class CommandsIT {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Paths are relative to the temporary folder, which ServerRun makes the server's working
     * directory.
     */
    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Parent folders are created so that a file can be put in place before the first run has made
     * plugins/BkrBans.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String run(String... lines) throws Exception {
        return ServerRun.run(tmp.getRoot(), lines);
    }

    /**
     * On the first run the default config is written, with its header and banip true. The second
     * run gets a hand-written config with banip false and does not overwrite it. Its refusal uses
     * the plain ban message, not the IP one.
     */
    @Test
    public void enableWritesDefaultsOnlyOnFirstStart() throws Exception {
        assertTrue(run().contains("BkrBans version 1.0 has been turned on."));
        String config = read("plugins/BkrBans/config.yml");
        assertTrue(config.startsWith("# BkrBans v1.0 Configuration\n# Author: Alex Doe\n"));
        assertTrue(config.contains("banip: true") && config.contains("Database-Table: Banlist"));
        write("plugins/BkrBans/config.yml", "Main:\n  language: en\n  banip: false\n");
        String out = run("ban Steve", "join Steve 127.0.0.2");
        assertTrue(out.contains("Steve was refused: §cYou are banned from this server."));
        assertEquals("Main:\n  language: en\n  banip: false\n", read("plugins/BkrBans/config.yml"));
    }

    @Test
    public void disableSaysGoodbye() throws Exception {
        assertTrue(run().contains("[INFO] BkrBans has been turned off. WHY!?"));
    }

    /**
     * bans.txt sits at the folder root, outside plugins/BkrBans, and holds the name in lower case.
     */
    @Test
    public void banKicksBroadcastsAndSurvivesRestart() throws Exception {
        String out = run("join Steve 127.0.0.2", "ban Steve griefing hard");
        assertTrue(out.contains("Steve was kicked: §cYou were banned by CONSOLE. Reason: griefing hard"));
        assertTrue(out.contains("[Broadcast] §eCONSOLE banned Steve. Reason: griefing hard"));
        assertEquals("steve\n", read("bans.txt"));
        // After the restart Steve is refused with the IP message, because banip defaults to true.
        // A bare ban prints the usage, and banning Alex, who never joined, adds nothing to
        // bans.txt.
        out = run("join Steve 127.0.0.2", "ban", "ban Alex");
        assertTrue(out.contains("Steve was refused: §cYou are IP banned from this server."));
        assertTrue(out.contains("§cInvalid arguments.\n§cUsage : §f/ban <player> <reason>"));
        assertTrue(out.contains("[Broadcast] §eCONSOLE banned Alex."));
        assertEquals("steve\n", read("bans.txt"));
    }

    @Test
    public void kickKicksOnlineOnlyAndStoresNothing() throws Exception {
        // kick steve finds the online Steve whatever the case, and the broadcast repeats the name
        // as typed. The second kick Steve finds him gone. With no reason, both messages end right
        // after the sender. banlist.txt exists but stays empty.
        String out = run("join Steve 127.0.0.2", "kick steve too loud", "kick Steve", "join Alex 127.0.0.4", "kick Alex");
        assertTrue(out.contains("Steve was kicked: §cYou were kicked by CONSOLE. Reason: too loud"));
        assertTrue(out.contains("[Broadcast] §eCONSOLE kicked steve. Reason: too loud"));
        assertTrue(out.contains("§cSteve is not online."));
        assertTrue(out.contains("Alex was kicked: §cYou were kicked by CONSOLE.\n"));
        assertTrue(out.contains("[Broadcast] §eCONSOLE kicked Alex.\n"));
        assertEquals("", read("plugins/BkrBans/banlist.txt"));
    }

    @Test
    public void timebanStoresEndTimeAndRefusesLogin() throws Exception {
        // Seconds, the unit that the stored endTime uses.
        long now = System.currentTimeMillis() / 1000L;
        // soon is not a count, so that timeban prints its usage and stores nothing, leaving one
        // line in the file.
        String out = run("timeban Steve 2 hours rude", "join Steve 127.0.0.2", "timeban Alex soon hour");
        assertTrue(out.contains("Steve was refused: §cYou are banned until "));
        assertTrue(out.contains("/timeban <player> <time> <reason>"));
        String[] entry = read("plugins/BkrBans/banlist.txt").trim().split("\t");
        assertEquals("steve", entry[0]);
        // The 60-second tolerance covers the time between now and the moment the ban is made
        // inside the run.
        assertEquals(now + 7200L, Long.parseLong(entry[3]), 60L);
        assertEquals("rude", entry[5]);
    }

    @Test
    public void timeipbanKicksAndRefusesTheAddress() throws Exception {
        // Only the player at the banned address is kicked: Alex goes and Steve stays. A new name
        // at that address is refused, another address gets in, and unban given the address lets
        // the next joiner at it in.
        String out = run("join Alex 127.0.0.3", "join Steve 127.0.0.2", "timeipban 127.0.0.3 1 hour", "join Bob 127.0.0.3",
                "join Carl 127.0.0.5", "unban 127.0.0.3", "join Dan 127.0.0.3");
        assertTrue(out.contains("Alex was kicked: §cYou were banned by CONSOLE."));
        assertFalse(out.contains("Steve was kicked"));
        assertTrue(out.contains("Bob was refused: §cYour IP is banned until "));
        assertTrue(out.contains("[Broadcast] §eCarl joined the game"));
        assertTrue(out.contains("[Broadcast] §eDan joined the game"));
    }

    @Test
    public void unbanRemovesFromMemoryAndStorage() throws Exception {
        // unban STEVE matches the lower-cased entry and removes it, so the second unban finds
        // nothing. Steve can then join and the file is empty.
        String out = run("ban Steve", "unban STEVE", "unban steve", "join Steve 127.0.0.2");
        assertTrue(out.contains("[Broadcast] §aCONSOLE unbanned steve."));
        assertTrue(out.contains("§csteve is not banned."));
        assertTrue(out.contains("[Broadcast] §eSteve joined the game"));
        assertEquals("", read("plugins/BkrBans/banlist.txt"));
    }

    @Test
    public void checkShowsBanAndRecordedAddress() throws Exception {
        // With Alex's ban stored ahead of Steve's, check STEVE still finds steve and shows the
        // address recorded when he joined. A player never seen shows null.
        String out = run("join Steve 127.0.0.2", "quit Steve", "ban Alex", "ban Steve", "check STEVE", "check Carl");
        assertTrue(out.contains("§6Info:§asteve\n§6Banned?: §aYes\n§6IP address: §a127.0.0.2\n"));
        assertTrue(out.contains("§6Info:§acarl\n§6Banned?: §aNo\n§6IP address: §anull\n"));
    }

    @Test
    public void checkSaysNoWhileNobodyIsBanned() throws Exception {
        // With an empty ban list, check answers No.
        assertTrue(run("check Steve").contains("§6Banned?: §aNo\n"));
    }

    @Test
    public void changeLanguageTakesEffectAfterRestart() throws Exception {
        // cl writes the language to the config, but this run keeps printing English; the next run
        // prints German. cl xx is saved as well, and in the third run the refusal text becomes the
        // generic error.
        String out = run("cl de", "kick Steve");
        assertTrue(out.contains("§aLanguage changed to de."));
        assertTrue(out.contains("§cSteve is not online."));
        assertTrue(read("plugins/BkrBans/config.yml").contains("language: de"));
        out = run("kick Steve", "ban", "cl xx");
        assertTrue(out.contains("§cSteve ist nicht online."));
        assertTrue(out.contains("§cUngültige Argumente."));
        out = run("ban Steve", "join Steve 127.0.0.2");
        assertTrue(out.contains("Steve was refused: Unexpected error :-("));
    }

    @Test
    public void endedTimedBanIsDroppedAndLoginLetThrough() throws Exception {
        // One server stays up through send and waitFor, so that the timed bans can end while it
        // runs. Alex gets both a 3-second ban and a permanent one.
        ServerRun server = new ServerRun(tmp.getRoot()).send("timeban Steve 3 sec", "timeban Alex 3 sec", "ban Alex",
                "join Steve 127.0.0.2");
        // Makes sure the first join has been handled before the 4-second wait starts.
        server.waitFor("Steve was refused");
        Thread.sleep(4000);
        String out = server.send("join Steve 127.0.0.2", "join Alex 127.0.0.3").stop();
        assertTrue(out.contains("Steve was refused: §cYou are banned until "));
        assertTrue(out.contains("[Broadcast] §eSteve joined the game"));
        // Alex's timed ban has ended too, but his permanent ban still refuses him.
        assertTrue(out.contains("Alex was refused: §cYou are IP banned from this server."));
    }

    @Test
    public void joinRecordsAddressInIpsYml() throws Exception {
        // IPs.yml maps lower-cased names to the latest address. The STEVE rejoin updates steve's
        // entry in place, so the order stays steve, then alex.
        run("join Steve 127.0.0.2", "quit Steve", "join Alex 127.0.0.4", "join STEVE 127.0.0.9");
        assertEquals("ip:\n  steve: 127.0.0.9\n  alex: 127.0.0.4\n", read("plugins/BkrBans/IPs.yml"));
    }

    @Test
    public void joinerAtStoredAddressIsKickedAndRecorded() throws Exception {
        write("plugins/BkrBans/banlist.txt", "steve\tAdmin\t127.0.0.3\t0\t1\t\nbob\tAdmin\t\t1\t0\tended\n");
        String out = run("join Bob 127.0.0.3");
        assertTrue(out.contains("Bob was kicked: §cYou are IP banned from this server."));
        // Bob is kicked because his address matches steve's entry, and bob's own entry now has
        // that address written into it.
        assertTrue(read("plugins/BkrBans/banlist.txt").contains("bob\tAdmin\t127.0.0.3\t1\t0\tended\n"));
    }

    @Test
    public void fileStorageIsReadBackAtEnable() throws Exception {
        // The line has seven tab-separated fields, but FileDatabase splits into at most six, so
        // the reason keeps its tab.
        write("plugins/BkrBans/banlist.txt", "steve\tAdmin\t\t0\t0\tused\ta hack\n");
        String out = run("join Steve 127.0.0.2");
        assertTrue(out.contains("Steve was refused: §cYou are banned from this server. Reason: used\ta hack"));
    }

    @Test
    public void playersNeedPermissionUntilOp() throws Exception {
        // As a non-op, Bob gets the permission message. Once opped, his ban is broadcast under his
        // own name.
        String out = run("join Bob 127.0.0.2", "as Bob kick Steve", "as Bob /ban Steve", "op Bob", "as Bob /ban Steve");
        assertTrue(out.contains("[to Bob] §cYou don't have permission to do that."));
        assertTrue(out.contains("[to Bob] /ban <player> <reason>"));
        assertTrue(out.contains("[Broadcast] §eBob banned Steve."));
    }
}
