package ykt.BeYkeRYkt.BkrBans.util;

/**
 * One ban entry. Names are stored lower-cased; an address ban keeps the address as its name and
 * as its IP. endTime is in epoch seconds and 0 for a ban without end.
 */
public class Banlist {
    public String name;
    public String reason;
    public String admin;
    public String IP;
    public long endTime;
    public int type;

    public Banlist(String name, String reason, String admin, String ip, int type) {
        this(name, reason, admin, ip, 0L, type);
    }

    public Banlist(String name, String reason, String admin, long endTime, int type) {
        this(name, reason, admin, null, endTime, type);
    }

    public Banlist(String name, String reason, String admin, String ip, long endTime, int type) {
        this.name = name;
        this.reason = reason;
        this.admin = admin;
        this.IP = ip;
        this.endTime = endTime;
        this.type = type;
    }
}
