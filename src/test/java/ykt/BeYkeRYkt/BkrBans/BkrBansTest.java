/*
 * Unit tests for three BkrBans helpers, called on a plugin made with new and no server: turning a
 * count and a unit into seconds, cutting a socket address down to its IP, and joining arguments
 * from an index.
 */
package ykt.BeYkeRYkt.BkrBans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BkrBansTest {
    private final BkrBans plugin = new BkrBans();

    @Test
    public void parseTimeSpecGivesSecondsForEachUnit() {
        // 2 hours gives 2 × 3600 = 7200 seconds.
        assertEquals(7200L, plugin.parseTimeSpec("2", "hours"));
        assertEquals(86400L, plugin.parseTimeSpec("1", "day"));
        assertEquals(604800L, plugin.parseTimeSpec("1", "week"));
        assertEquals(2592000L, plugin.parseTimeSpec("1", "month"));
        assertEquals(300L, plugin.parseTimeSpec("5", "min"));
        assertEquals(90L, plugin.parseTimeSpec("90", "sec"));
        // An unknown unit counts as minutes: 3 × 60 = 180.
        assertEquals(180L, plugin.parseTimeSpec("3", "fortnight"));
        // A count that is not a number gives 0.
        assertEquals(0L, plugin.parseTimeSpec("x", "hour"));
    }

    @Test
    public void getIpDropsSlashAndPort() {
        assertEquals("127.0.0.3", plugin.getIp("/127.0.0.3:51000"));
        assertEquals("127.0.0.3", plugin.getIp("/127.0.0.3"));
    }

    @Test
    public void combineSplitJoinsFromTheIndex() {
        assertEquals("b c", plugin.combineSplit(1, new String[] {"a", "b", "c"}, " "));
        // An index equal to the array length gives an empty string.
        assertEquals("", plugin.combineSplit(3, new String[] {"a", "b", "c"}, " "));
    }
}
