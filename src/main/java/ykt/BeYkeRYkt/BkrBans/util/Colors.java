package ykt.BeYkeRYkt.BkrBans.util;

public class Colors {
    /**
     * Turns the '&' colour and format codes of the language files into the server's '§' codes,
     * so "&cBanned" becomes "§cBanned".
     */
    public static String all(String s) {
        return s.replaceAll("&([0-9a-fA-Fk-oK-OrR])", "\u00a7$1");
    }
}
