package ykt.BeYkeRYkt.BkrBans.DataBase;

import java.util.ArrayList;

import ykt.BeYkeRYkt.BkrBans.BkrBans;
import ykt.BeYkeRYkt.BkrBans.util.Banlist;

/**
 * Where the bans are kept between restarts. The plugin's in-memory list is read from here once at
 * enable, and every change to it is written here as well.
 */
public interface Database {
    /**
     * Returns false when the storage can't be reached or set up.
     */
    boolean initialize(BkrBans plugin);

    ArrayList<Banlist> getBannedPlayers();

    void addPlayer(Banlist ban);

    /**
     * Removes every entry with that name.
     */
    void removeFromBanlist(String name);

    /**
     * Sets the IP stored with every entry of that name.
     */
    void updateAddress(String name, String ip);
}
