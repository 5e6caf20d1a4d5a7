/*
 * Remembers the last provider type reported for each event and says whether a batch changes that
 * type for any event whose type is in the enabled set. The enabled set is fixed at construction
 * and defaults to every ProviderType. Each processed event has its type recorded, including events
 * of disabled types, so later comparisons use it. A null batch forgets all recorded state instead.
 */
package com.fenbetia;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SensorStateTracker implements StateTracker {
  /**
   * Unmasked once at class initialization. Index 1 is the message for a null argument, index 0
   * starts the constructor log line, and index 2 starts each change log line.
   */
  private static final String[] strings = {
      decode(""), decode(""), decode("")};

  private static final Logger logger = Logger.forClass(SensorStateTracker.class);

  /**
   * The caller's EnumSet is stored without copying, so later changes to it change which sensors
   * count.
   */
  private final Set<ProviderType> enabledSensors;

  /**
   * Keyed by the event itself, so lookups depend on ProviderEvent's equals and hashCode.
   */
  private final Map<ProviderEvent, ProviderType> stateMap = new HashMap<ProviderEvent, ProviderType>();

  public SensorStateTracker() {
    this(EnumSet.allOf(ProviderType.class));
  }

  public SensorStateTracker(EnumSet<ProviderType> desiredSensors) {
    int counter = ProviderEvent.counter;

    if (desiredSensors == null) {
      throw new IllegalArgumentException(strings[1]);
    }

    this.enabledSensors = desiredSensors;

    logger.log(strings[0] + desiredSensors);

    if (Logger.state != 0) {
      counter++;
      ProviderEvent.counter = counter;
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

  /**
   * Picks the mask value for a character from its position modulo 5.
   */
  private static int mask(int index) {
    switch (index % 5) {
      case 0:
        return 83;
      case 1:
        return 29;
      case 2:
        return 68;
      case 3:
        return 123;
      default:
        return 98;
    }
  }

  @Override
  public boolean updateStates(Collection<ProviderEvent> events) {
    boolean changed = false;
    final int counter = ProviderEvent.counter;

    if (events != null) {
      final boolean logEnabled = logger.isEnabled();

      for (final ProviderEvent event : events) {
        final ProviderType type = event.getType();

        // Example: if the map last held a different type for this event and the new type is
        // enabled, the batch counts as changed. A disabled type never sets changed.
        if (enabledSensors.contains(type) && type != stateMap.get(event)) {
          changed = true;

          if (logEnabled) {
            logger.log(strings[2] + event);
          }
        }

        // Stored even when the type is unchanged or disabled, so the map keeps the latest type
        // seen.
        stateMap.put(event, type);

        if (counter != 0) {
          break;
        }
      }
    } else {
      // A null batch clears the history and reports no change, so on the next batch any enabled
      // event with a non-null type counts as changed.
      stateMap.clear();
    }

    return changed;
  }
}
