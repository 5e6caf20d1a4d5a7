package com.fenbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings logs through android.util.Log, so this runs under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {
    private final Map<String, String> stored = new HashMap<String, String>();
    private boolean opens = true;
    private final Storage storage = new Storage() {
        @Override
        public boolean open(String name) {
            return opens;
        }

        @Override
        public String read(String key) {
            return stored.get(key);
        }
    };

    @Test
    public void readsParsesAndKeepsStoredValues() {
        stored.put("n", "42");
        stored.put("bad", "4x");
        stored.put("b", "TRUE");
        stored.put("s", "v");
        Settings s = new Settings(storage, "prefs");
        assertEquals(42, s.getInt("n", 5));
        assertEquals(5, s.getInt("bad", 5));
        assertEquals(7, s.getInt("none", 7));
        assertTrue(s.getBoolean("b", false));
        assertEquals("v", s.getString("s", "d"));
        stored.put("n", "1");
        assertEquals(42, s.getInt("n", 5)); // read once, then kept
    }

    @Test
    public void aStoreThatDoesNotOpenGivesDefaults() {
        stored.put("n", "42");
        opens = false;
        assertEquals(5, new Settings(storage, "prefs").getInt("n", 5));
        assertEquals("d", new Settings(null, "prefs").getString("n", "d"));
    }

    @Test
    public void parsers() throws Exception {
        assertEquals(Long.valueOf(-3), new LongParser().parse("-3"));
        assertFalse(new BooleanParser().parse("yes"));
        try {
            new FloatParser().parse("x");
            throw new AssertionError();
        } catch (NumberFormatException expected) {
        }
        ServerStatusParser p = new ServerStatusParser();
        assertEquals(WpsStatus.WPS_ERROR_SERVER_UNAVAILABLE, p.parse(null, null, 0).first);
        assertEquals(WpsStatus.WPS_OK, p.parse(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .newDocument().createElement("r"), null, 0).first);
    }
}
