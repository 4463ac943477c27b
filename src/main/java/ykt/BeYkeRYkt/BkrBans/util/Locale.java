/*
 * Reads message strings for the configured language from a bundled properties resource and caches
 * them in the shared MemStorage.locale map. load calls loadValue once per key, and each loadValue
 * goes through getText and getLocale, so the resource is reopened and parsed again for every key.
 * MemStorage.plugin must be available with its config loaded before any call.
 */
package ykt.BeYkeRYkt.BkrBans.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Locale {
	public static Properties getLocale() throws IOException
    {
        Properties locale = new Properties();
        // A language value of "en" opens lang/lang_en.properties from the plugin's class loader,
        // and try-with-resources closes the stream.
        try (InputStream fr = MemStorage.plugin.getClass().getClassLoader().getResourceAsStream("lang/lang_" + MemStorage.plugin.getConfig().getString("Main.language") + ".properties")) {
            // A language without a bundled file gives getText's fallback text.
            if (fr == null) throw new IOException("No bundled file for this language");
            locale.load(fr);
        }
        return locale;
    }
    public static String getText(String s)
    {
        // Any IOException is swallowed here, so callers get the fallback string rather than an
        // exception.
        try { return getLocale().getProperty(s); } catch (IOException e) {}
        return "Unexpected error :-(";
    }
    public static void loadValue(String s)
    {
    	// A key absent from the file stores null.
    	MemStorage.locale.put(s, getText(s));
    }
    public static void load()
    {
    	loadValue("LOGIN_TEMPBAN");
    	loadValue("LOGIN_BAN");
    	loadValue("BANNED?");
    	loadValue("IPBANNED?");
    	loadValue("IPADDRESS");
    	loadValue("LOGIN_IPBAN");
    	loadValue("LOGIN_TIME_IPBAN");
    	loadValue("PLAYER_OFFLINE");
    	loadValue("KICKED_PLAYER");
    	loadValue("KICKED_PLAYER_REASON");
    	loadValue("BANNED_PLAYER");
    	loadValue("BANNED_PLAYER_REASON");
    	loadValue("INVALID_ARGUMENTS");
    	loadValue("YOU_KICKED");
    	loadValue("YOU_KICKED_REASON");
    	loadValue("YOU_BANNED");
    	loadValue("YOU_BANNED_REASON");
    	loadValue("NO_PERMISSION");
    	loadValue("UNBANNED_PLAYER");
    	loadValue("UNBAN_ERROR");
    	loadValue("UNBANNED_IP");
    	loadValue("UNBAN_ERROR_IP");
    	loadValue("CHANGE_LANGUAGE");
    }
}
