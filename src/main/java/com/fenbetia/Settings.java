/*
 * Reads typed settings from an optional Storage opened under a name, and falls back to the
 * caller's defaults. A key whose result is non-null is read and parsed once per instance. The
 * value is cached and returned on later calls whatever default those calls pass. The ranged
 * getters pass the result with the caller's bounds to Statistics' clamp helpers. A storage that
 * fails to open is dropped, after which every getter returns its default.
 */
package com.fenbetia;

import java.util.HashMap;
import java.util.Map;

public class Settings {
  private static final String[] strings = {
      decode(""), decode(""), decode(""), decode("")};

  private final Map<String, Object> cache = new HashMap<String, Object>();
  private Storage storage;

  public Settings(Storage storage, String name) {
    this.storage = storage;

    // Clearing storage on a failed open makes loadValue skip both storage and the cache and return
    // def.
    if (this.storage != null && !this.storage.open(name)) {
      this.storage = null;
    }
  }

  // Stored strings are masked with a repeating five-character XOR cycle.
  private static String decode(String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      chars[i] = (char)(chars[i] ^ mask(i));
    }
    return new String(chars).intern();
  }

  private static int mask(int index) {
    switch (index % 5) {
      case 0:
        return 48;
      case 1:
        return 14;
      case 2:
        return 54;
      case 3:
        return 98;
      default:
        return 10;
    }
  }

  /**
   * Logs the raw and parsed values whenever the logger is enabled.
   */
  private <T> T loadValue(String key, T def, Parser<T> type) {
    return loadValue(key, def, type, true);
  }

  private <T> T loadValue(String key, T def, Parser<T> type, boolean verbose) {
    T value = def;

    if (storage != null) {
      final Object o = cache.get(key);
      // A cached non-null value wins, even when the call passes a different default.
      if (o != null) {
        value = (T)o;
      } else {
        final String s = storage.read(key);
        if (verbose && logger.isEnabled()) {
          logger.log(strings[1] + key + strings[3] + s);
        }

        // A missing key keeps def. A NumberFormatException from parsing also falls back to def,
        // while other exceptions propagate.
        if (s != null) {
          try {
            value = type.parse(s);
          } catch (final NumberFormatException e) {
            value = def;
          }
        }

        if (verbose && logger.isEnabled()) {
          logger.log(key + strings[2] + s + strings[0] + value);
        }

        // The default is cached as well, so a bad or missing entry is not read again. A null value
        // is stored but looks like a miss on the next call, so it is read again.
        cache.put(key, value);
      }
    }

    return value;
  }

  /**
   * Example: a stored "7.5" with bounds 0 and 5 is parsed to 7.5 and then handed with those bounds
   * to Statistics.clampDouble.
   */
  public double getDoubleInRange(String key, double def, double min, double max) {
    return Statistics.clampDouble(loadValue(key, Double.valueOf(def), doubleParser).doubleValue(),
                                  min, max);
  }

  public float getFloatInRange(String key, float def, float min, float max) {
    return Statistics.clampFloat(loadValue(key, Float.valueOf(def), floatParser).floatValue(),
                                 min, max);
  }

  public int getInt(String key, int def) {
    return loadValue(key, Integer.valueOf(def), intParser).intValue();
  }

  /**
   * Shares getInt's cache entry, so clamping is redone on every call while the cached value stays
   * unclamped.
   */
  public int getIntInRange(String key, int def, int min, int max) {
    return Statistics.clampInt(getInt(key, def), min, max);
  }

  public long getLongInRange(String key, long def, long min, long max) {
    return Statistics.clampLong(loadValue(key, Long.valueOf(def), longParser).longValue(),
                                min, max);
  }

  public String getString(String key, String def) {
    return loadValue(key, def, stringParser);
  }

  /**
   * Passing verbose as false suppresses both log lines for this lookup.
   */
  public String getString(String key, String def, boolean verbose) {
    return loadValue(key, def, stringParser, verbose);
  }

  public boolean getBoolean(String key, boolean def) {
    return loadValue(key, Boolean.valueOf(def), booleanParser).booleanValue();
  }

  private static final Parser<String> stringParser = new StringParser();

  private static final Parser<Long> longParser = new LongParser();

  private static final Parser<Integer> intParser = new IntegerParser();

  private static final Parser<Float> floatParser = new FloatParser();

  private static final Parser<Double> doubleParser = new DoubleParser();

  private static final Parser<Boolean> booleanParser = new BooleanParser();

  private static final Logger logger = Logger.forClass(Limits.class);
}
