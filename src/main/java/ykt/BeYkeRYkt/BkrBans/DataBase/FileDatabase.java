package ykt.BeYkeRYkt.BkrBans.DataBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import ykt.BeYkeRYkt.BkrBans.BkrBans;
import ykt.BeYkeRYkt.BkrBans.util.Banlist;

/**
 * The default storage: banlist.txt in the plugin's data folder, one entry a line as
 * name, admin, IP, endTime, type and reason, split by tabs. The reason comes last so that it may
 * hold any text, and an empty IP stands for none. The whole file is rewritten on every change.
 */
public class FileDatabase implements Database {
    private BkrBans plugin;
    private File file;
    private final ArrayList<Banlist> bans = new ArrayList<Banlist>();

    public boolean initialize(BkrBans plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "banlist.txt");
        try {
            plugin.getDataFolder().mkdirs();
            file.createNewFile();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", 6);
                if (f.length == 6) {
                    bans.add(new Banlist(f[0], f[5], f[1], f[2].isEmpty() ? null : f[2], Long.parseLong(f[3]), Integer.parseInt(f[4])));
                }
            }
            return true;
        }
        catch (IOException | NumberFormatException e) {
            plugin.logger.log(Level.WARNING, "[BkrBans:File] Can't read " + file + ": " + e);
            return false;
        }
    }

    public ArrayList<Banlist> getBannedPlayers() {
        ArrayList<Banlist> list = new ArrayList<Banlist>();
        for (Banlist e : bans) {
            list.add(copy(e));
        }
        return list;
    }

    public void addPlayer(Banlist ban) {
        bans.add(copy(ban));
        save();
    }

    public void removeFromBanlist(String name) {
        bans.removeIf(e -> e.name.equals(name));
        save();
    }

    public void updateAddress(String name, String ip) {
        for (Banlist e : bans) {
            if (e.name.equals(name)) {
                e.IP = ip;
            }
        }
        save();
    }

    /**
     * The stored entries are copies, so that updateAddress changes the storage only, as the MySQL
     * table does, and never the plugin's in-memory list.
     */
    private static Banlist copy(Banlist e) {
        return new Banlist(e.name, e.reason, e.admin, e.IP, e.endTime, e.type);
    }

    private void save() {
        List<String> lines = new ArrayList<String>();
        for (Banlist e : bans) {
            lines.add(e.name + "\t" + e.admin + "\t" + (e.IP == null ? "" : e.IP) + "\t" + e.endTime + "\t" + e.type + "\t" + e.reason);
        }
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        }
        catch (IOException e) {
            plugin.logger.log(Level.WARNING, "[BkrBans:File] Can't write " + file + ": " + e);
        }
    }
}
