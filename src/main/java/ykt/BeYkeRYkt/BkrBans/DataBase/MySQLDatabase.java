/*
 * Keeps each ban as one row of a MySQL table and offers the same Database calls as the file store,
 * but holds no copy of its own, so every call opens a fresh JDBC connection, runs one statement
 * and closes it. initialize has to run first, because it builds the quoted table name that every
 * later statement joins into its SQL. A failed read gives whatever rows came in before the error,
 * and a failed change is only logged, never thrown to the caller.
 */
package ykt.BeYkeRYkt.BkrBans.DataBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;

import ykt.BeYkeRYkt.BkrBans.BkrBans;
import ykt.BeYkeRYkt.BkrBans.util.Banlist;

/**
 * Keeps the bans in the table MySQL.Database-Table of the database at MySQL.Database-Host (a JDBC
 * URL), with MySQL.Database-Username and MySQL.Database-Password. The JDBC driver is the
 * server's. Each call opens its own connection.
 */
public class MySQLDatabase implements Database {
    private final BkrBans plugin;
    private String table;

    public MySQLDatabase(BkrBans plugin) {
        this.plugin = plugin;
    }

    /**
     * Host, user and password are read from the config on each call, not kept in fields.
     */
    private Connection connect() throws SQLException {
        final FileConfiguration fc = plugin.getConfig();
        return DriverManager.getConnection(fc.getString("MySQL.Database-Host"), fc.getString("MySQL.Database-Username"),
                fc.getString("MySQL.Database-Password"));
    }

    /**
     * Returns true only when CREATE TABLE IF NOT EXISTS succeeds, and an existing table is left
     * with its rows. For example, a configured name Ban`list becomes `Ban``list`, so a backtick
     * inside the name cannot end the identifier.
     */
    public boolean initialize(BkrBans plugin) {
        // The table name can't be a statement parameter, so it is quoted as an identifier.
        table = "`" + plugin.getConfig().getString("MySQL.Database-Table").replace("`", "``") + "`";
        try (Connection c = connect(); Statement s = c.createStatement()) {
            // The auto-increment id is what getBannedPlayers sorts by, which gives back the bans
            // in the order they were inserted; endTime and type default to 0.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS " + table + " (id INT AUTO_INCREMENT PRIMARY KEY,"
                    + " name VARCHAR(255) NOT NULL, reason TEXT, admin VARCHAR(255), ip VARCHAR(64),"
                    + " endTime BIGINT NOT NULL DEFAULT 0, type INT NOT NULL DEFAULT 0)");
            return true;
        }
        catch (SQLException e) {
            plugin.logger.log(Level.WARNING, "[BkrBans:MySQL] " + e.getMessage());
            return false;
        }
    }

    public ArrayList<Banlist> getBannedPlayers() {
        ArrayList<Banlist> bans = new ArrayList<Banlist>();
        try (Connection c = connect(); Statement s = c.createStatement();
                ResultSet r = s.executeQuery("SELECT name, reason, admin, ip, endTime, type FROM " + table + " ORDER BY id")) {
            while (r.next()) {
                // Columns are read by position, matching the SELECT list. getLong and getInt give
                // 0 for SQL NULL, while getString gives null, which is how a ban without an
                // address comes back.
                bans.add(new Banlist(r.getString(1), r.getString(2), r.getString(3), r.getString(4), r.getLong(5), r.getInt(6)));
            }
        }
        catch (SQLException e) {
            // The list is still returned here, holding the rows read before the error.
            plugin.logger.log(Level.WARNING, "[BkrBans:MySQL] Can't read the bans: " + e.getMessage());
        }
        return bans;
    }

    public void addPlayer(Banlist ban) {
        // The values follow the order of the column list, because update binds them to the
        // placeholders by position.
        update("INSERT INTO " + table + " (name, reason, admin, ip, endTime, type) VALUES (?, ?, ?, ?, ?, ?)",
                ban.name, ban.reason, ban.admin, ban.IP, ban.endTime, ban.type);
    }

    public void removeFromBanlist(String name) {
        // Every row with that name goes, as the interface asks, not just the first.
        update("DELETE FROM " + table + " WHERE name = ?", name);
    }

    public void updateAddress(String name, String ip) {
        // ip is passed before name because its placeholder comes first in the statement.
        update("UPDATE " + table + " SET ip = ? WHERE name = ?", ip, name);
    }

    /**
     * values[0] goes to placeholder 1, values[1] to placeholder 2, and so on, so the caller must
     * list them in the order the ? marks appear. SQL errors are logged and swallowed.
     */
    private void update(String sql, Object... values) {
        try (Connection c = connect(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; ++i) {
                s.setObject(i + 1, values[i]);
            }
            s.executeUpdate();
        }
        catch (SQLException e) {
            plugin.logger.log(Level.WARNING, "[BkrBans:MySQL] Can't change the bans: " + e.getMessage());
        }
    }
}
