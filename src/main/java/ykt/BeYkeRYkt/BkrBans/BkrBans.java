/*
 * Plugin entry point that, on enable, writes a default config.yml when none exists, loads locale
 * text, binds the command executors and the player listener, then picks a MySQL or file database
 * and loads the current bans into memory. The database and the bannedPlayers list are public
 * shared state: the ban commands add each new ban to both, so the list follows what was stored. If
 * no database initializes, the plugin disables itself before the list is filled. It also offers
 * helpers the commands use: address cleanup, joining argument arrays, turning a time amount and
 * unit into seconds, and a lazily loaded IPs.yml configuration.
 */
package ykt.BeYkeRYkt.BkrBans;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import ykt.BeYkeRYkt.BkrBans.Commands.Ban;
import ykt.BeYkeRYkt.BkrBans.Commands.ChangeLanguage;
import ykt.BeYkeRYkt.BkrBans.Commands.CheckIP;
import ykt.BeYkeRYkt.BkrBans.Commands.Kick;
import ykt.BeYkeRYkt.BkrBans.Commands.TimeBan;
import ykt.BeYkeRYkt.BkrBans.Commands.TimeIpBan;
import ykt.BeYkeRYkt.BkrBans.Commands.unban;
import ykt.BeYkeRYkt.BkrBans.DataBase.Database;
import ykt.BeYkeRYkt.BkrBans.DataBase.FileDatabase;
import ykt.BeYkeRYkt.BkrBans.DataBase.MySQLDatabase;
import ykt.BeYkeRYkt.BkrBans.listeners.PlayerListener;
import ykt.BeYkeRYkt.BkrBans.util.Banlist;
import ykt.BeYkeRYkt.BkrBans.util.Locale;

public class BkrBans extends JavaPlugin {
    /**
     * Shared logger named "Minecraft", used here and by the commands for status lines and
     * warnings.
     */
    public final Logger logger = Logger.getLogger("Minecraft");
    public Database database;
    /**
     * In-memory ban list filled from the database at the end of onEnable; commands read it and
     * append to it, so it is null until a database has initialized and again after onDisable.
     */
    public ArrayList<Banlist> bannedPlayers;
    /**
     * Built with this plugin when the plugin object is constructed, but only registered for events
     * in onEnable.
     */
    private final PlayerListener playerListener = new PlayerListener(this);
    /**
     * Loaded lazily from IPs.yml by getCustomConfig; it stays null until first use, which
     * saveCustomConfig relies on to skip saving.
     */
    private FileConfiguration customConfig = null;
    private File customConfigFile = null;

    public void onDisable() {
        final PluginDescriptionFile pdffile = getDescription();
        // Dropping the list leaves bannedPlayers null until the next onEnable reloads it from the
        // database.
        this.bannedPlayers = null;
        this.logger.info(pdffile.getName() + " has been turned off. WHY!?");
    }

    public void onEnable() {
        final PluginDescriptionFile pdffile = getDescription();
        try {
            final FileConfiguration fc = this.getConfig();
            // Defaults are written only when config.yml is absent, so an existing file is never
            // overwritten with them.
            if (!new File(this.getDataFolder(), "config.yml").exists()) {
                fc.options().header("BkrBans v" + pdffile.getVersion() + " Configuration\nAuthor: Alex Doe");
                fc.addDefault("Main.language", "en");
                fc.addDefault("Main.banip", true);
                fc.addDefault("Main.MySQL-enable", false);
                fc.addDefault("MySQL.Database-Table", "Banlist");
                fc.addDefault("MySQL.Database-Host", "jdbc:mysql://localhost:3306/Database");
                fc.addDefault("MySQL.Database-Username", "root");
                fc.addDefault("MySQL.Database-Password", "root");
                // copyDefaults(true) makes saveConfig write the defaults into the new file; it is
                // switched back off once the file is written.
                fc.options().copyDefaults(true);
                this.saveConfig();
                fc.options().copyDefaults(false);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Locale text is loaded before any executor is bound, so messages are ready when the first
        // command arrives.
        Locale.load();
        // Each command name must be declared in plugin.yml; otherwise getCommand returns null and
        // setExecutor throws, stopping onEnable here.
        this.getCommand("ban").setExecutor(new Ban(this));
        this.getCommand("kick").setExecutor(new Kick(this));
        this.getCommand("timeban").setExecutor(new TimeBan(this));
        this.getCommand("timeipban").setExecutor(new TimeIpBan(this));
        this.getCommand("cl").setExecutor(new ChangeLanguage(this));
        this.getCommand("unban").setExecutor(new unban(this));
        this.getCommand("check").setExecutor(new CheckIP(this));
        final PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(this.playerListener, this);
        // A missing key reads as false, which selects the file database.
        final boolean useMysql = this.getConfig().getBoolean("Main.MySQL-enable", false);
        if (useMysql) {
            try {
                this.database = new MySQLDatabase(this);
            }
            catch (Exception e) {
                this.logger.log(Level.CONFIG, "Ohhh Shit! Can't start MySQL Database!");
                System.out.println("BkrBans:Database [Error]: Can't initialize databse.");
                // If the MySQLDatabase constructor throws, the file database takes its place.
                this.database = new FileDatabase();
            }
        }
        else {
            this.database = new FileDatabase();
        }
        boolean dbinit = false;
        // This file fallback is tried only when MySQL was chosen and its initialize failed. A
        // failed file-only initialize goes straight to disabling below.
        if (!(dbinit = this.database.initialize(this)) && useMysql) {
            this.logger.log(Level.WARNING, "[BkrBans:MySQL] Can't set up MySQL, trying File");
            this.database = new FileDatabase();
            if (!(dbinit = this.database.initialize(this))) {
                this.logger.log(Level.WARNING, "[BkrBans:Database] File doesn't work either, disabling...");
            }
        }
        // dbinit is false here if the only file attempt failed, or if both MySQL and the file
        // fallback failed; returning keeps bannedPlayers from being loaded.
        if (!dbinit) {
            this.logger.log(Level.WARNING, "[BkrBans:Database] Can't set up File, disabling...");
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Filled only after a database initialized; the commands depend on this list being
        // non-null.
        this.bannedPlayers = this.database.getBannedPlayers();
        this.logger.info(pdffile.getName() + " version " + pdffile.getVersion() + " has been turned on.");
    }

    /**
     * getHostAddress gives the textual address; any slash in it is removed.
     */
    public final String getIp(final InetAddress ip) {
        return ip.getHostAddress().replace("/", "");
    }

    // Strips a leading slash and a trailing ":port" from an address string.
    public String getIp(String ip) {
        ip = ip.replace("/", "");
        final String[] withoutPort = ip.split(":");
        if (withoutPort.length == 2) {
            return withoutPort[0];
        }
        return ip;
    }

    /**
     * Reads IPs.yml from the data folder, creating the File object only once; a missing file
     * yields an empty configuration. If the jar bundles an IPs.yml, it is attached as defaults, so
     * keys absent on disk are read from it.
     */
    public void reloadCustomConfig() {
        if (this.customConfigFile == null) {
            this.customConfigFile = new File(this.getDataFolder(), "IPs.yml");
        }
        this.customConfig = YamlConfiguration.loadConfiguration(this.customConfigFile);
        final InputStream defConfigStream = this.getResource("IPs.yml");
        if (defConfigStream != null) {
            final YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            this.customConfig.setDefaults(defConfig);
        }
    }

    /**
     * Loads on the first call, so callers need not call reloadCustomConfig first.
     */
    public FileConfiguration getCustomConfig() {
        if (this.customConfig == null) {
            this.reloadCustomConfig();
        }
        return this.customConfig;
    }

    public void saveCustomConfig() {
        // Nothing is saved if the configuration was never loaded, since there are then no
        // in-memory values to write.
        if (this.customConfig == null || this.customConfigFile == null) {
            return;
        }
        try {
            this.getCustomConfig().save(this.customConfigFile);
        }
        catch (IOException ex) {
            // A failed save is logged at SEVERE and not rethrown; the in-memory values are kept.
            this.getLogger().log(Level.SEVERE, "Could not save config to " + this.customConfigFile, ex);
        }
    }

    /**
     * Joins string[startIndex..] with seperator between parts. Each part is followed by the
     * separator, then one character is deleted where the last separator starts, which trims a
     * one-character separator: startIndex 3 over {"bob","2","hours","grief","spawn"} with " "
     * gives "grief spawn". If startIndex is at or past the end, the builder stays empty and "" is
     * returned.
     */
    public String combineSplit(final int startIndex, final String[] string, final String seperator) {
        final StringBuilder builder = new StringBuilder();
        for (int i = startIndex; i < string.length; ++i) {
            builder.append(string[i]);
            builder.append(seperator);
        }
        if (builder.length() >= seperator.length() && builder.length() > 0) {
            builder.deleteCharAt(builder.length() - seperator.length());
        }
        return builder.toString();
    }

    // Converts an amount and a unit name to seconds; returns 0 if the amount is not a number.
    public long parseTimeSpec(final String time, final String unit) {
        long sec;
        try {
            // The amount is first turned into seconds as if it were minutes; each unit branch then
            // scales from that base. For "2" and "hours": 2 * 60 = 120, then * 60 = 7200 seconds.
            sec = Integer.parseInt(time) * 60;
        }
        catch (NumberFormatException ex) {
            return 0L;
        }
        if (unit.startsWith("hour")) {
            sec *= 60L;
        }
        else if (unit.startsWith("day")) {
            sec *= 1440L;
        }
        else if (unit.startsWith("week")) {
            sec *= 10080L;
        }
        else if (unit.startsWith("month")) {
            // A month counts as 43200 minutes, that is 30 days.
            sec *= 43200L;
        }
        else if (unit.startsWith("min")) {
            sec *= 1L;
        }
        else if (unit.startsWith("sec")) {
            // Seconds undo the minute base: "90" with "sec" gives 5400 / 60 = 90.
            sec /= 60L;
        }
        // A unit matching none of the prefixes leaves the amount in minutes; an amount of "0" also
        // returns 0, which TimeBan treats the same as a parse failure.
        return sec;
    }

    /**
     * Creates the lang folder under the data folder if needed, on every call; the mkdirs result is
     * not checked, so the File is returned either way.
     */
    public File getLangFolder() {
        File lang = new File(this.getDataFolder(), "lang");
        lang.mkdirs();
        return lang;
    }
}
