/*
 * Records the lifecycle of stateless bean instances in a shared, bounded table keyed by class name
 * and hash code. postConstruct stores a creation timestamp. preDestroy adds a destroy timestamp,
 * keeping the creation time when the entry is still present. data() returns a read-only snapshot
 * ordered by creation and then destroy time.
 */
package de.melvivan.aia.inkaserver.ejb.util.stateless;

import de.melvivan.aia.inkaserver.ejb.BaseStatelessEJB;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.joda.time.DateTime;

/**
 * Tracing all stateless beans by placing an
 *   - (AfterConstruct): TraceUtil.postConstruct(this)
 *   - (BeforeDestroy):  TraceUtil.preDestroy(this)
 * into the bean instance.
 */
public abstract class TraceUtil {

  /**
   * Holds at most 2500 entries. When it is full, the least recently used entry is evicted, so
   * long-lived beans that are never read can lose their creation record. The synchronized wrapper
   * serializes single put, get and size calls.
   */
  private static final Map<TraceUtilKey, TraceUtilData> DATA = Collections.synchronizedMap(new LRUMap(2500));

  public static void postConstruct(final BaseStatelessEJB baseStatelessEJB) {
    if (baseStatelessEJB == null) {
      return;
    }
    final TraceUtilKey key = createTraceUtilKey(baseStatelessEJB);
    final TraceUtilData data = createTraceUtilData(baseStatelessEJB);
    DATA.put(key, data);
  }

  private static TraceUtilData createTraceUtilData(final BaseStatelessEJB baseStatelessEJB) {
    return createTraceUtilData(baseStatelessEJB, null);
  }

  /**
   * The creation time is always "now", whatever destroyTime is passed.
   */
  private static TraceUtilData createTraceUtilData(final BaseStatelessEJB baseStatelessEJB, final DateTime destroyTime) {
    final TraceUtilData data = TraceUtilData.TraceUtilDataBuilder.newBuilder()
      .withClassname(baseStatelessEJB.getClass().getCanonicalName())
      .withHashcode(baseStatelessEJB.hashCode())
      .withCreation(new DateTime())
      .withDestroy(destroyTime)
      .build();
    return data;
  }

  private static TraceUtilKey createTraceUtilKey(BaseStatelessEJB baseStatelessEJB) {
    return new TraceUtilKey(baseStatelessEJB.getClass().getCanonicalName(), baseStatelessEJB.hashCode());
  }

  public static void preDestroy(final BaseStatelessEJB baseStatelessEJB) {
    if (baseStatelessEJB == null) {
      return;
    }
    final TraceUtilKey key = createTraceUtilKey(baseStatelessEJB);
    // The entry is rebuilt rather than mutated, because TraceUtilData is immutable.
    if (DATA.containsKey(key)) {
      final TraceUtilData current = DATA.get(key);
      final TraceUtilData data = TraceUtilData.TraceUtilDataBuilder
        .newBuilder()
        .withClassname(current.getClassname())
        .withCreation(current.getCreation())
        .withDestroy(new DateTime())
        .withHashcode(current.getHashcode())
        .build();
      DATA.put(key, data);
    } else {
      final TraceUtilData data = TraceUtilData.TraceUtilDataBuilder
        .newBuilder()
        .withClassname(baseStatelessEJB.getClass().getCanonicalName())
        .withDestroy(new DateTime())
        .withHashcode(baseStatelessEJB.hashCode())
        .build();
      DATA.put(key, data);
    }
  }

  public static int count() {
    return DATA.size();
  }

  public static void clear() {
    DATA.clear();
  }

  public static Map<TraceUtilKey,TraceUtilData> data() {
    // The result is a new LinkedHashMap copy, so later puts do not change a snapshot that was
    // already returned.
    return Collections.unmodifiableMap(sortByValue(DATA));
  }

  private static Map<TraceUtilKey,TraceUtilData> sortByValue(final Map<TraceUtilKey,TraceUtilData> unsortMap) {
    final List<Map.Entry<TraceUtilKey,TraceUtilData>> list = new LinkedList<Map.Entry<TraceUtilKey,TraceUtilData>>(unsortMap.entrySet());
    Collections.sort(list, new Comparator<Map.Entry<TraceUtilKey, TraceUtilData>>() {
      @Override
      public int compare(Map.Entry<TraceUtilKey, TraceUtilData> o1, Map.Entry<TraceUtilKey, TraceUtilData> o2) {
        // CompareToBuilder ranks null before any DateTime. A still-living bean, whose destroy is
        // null, therefore comes before a destroyed bean with the same creation time.
        return new CompareToBuilder()
            .append(o1.getValue().getCreation(), o2.getValue().getCreation())
            .append(o1.getValue().getDestroy(), o2.getValue().getDestroy())
            .toComparison();
      }
    });
    final Map<TraceUtilKey,TraceUtilData> sortedMap = new LinkedHashMap<TraceUtilKey,TraceUtilData>();
    for (Map.Entry<TraceUtilKey,TraceUtilData> entry : list) {
      sortedMap.put(entry.getKey(), entry.getValue());
    }
    return sortedMap;
  }

  /**
   * Identity of a traced bean. Two instances of the same class with equal hashCode() values map to
   * the same entry.
   */
  public static class TraceUtilKey {

    private final String classname;
    private final int hashcode;

    public TraceUtilKey(final String classname, final int hashcode) {
      this.classname = classname;
      this.hashcode  = hashcode;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      TraceUtilKey that = (TraceUtilKey) o;

      return hashcode == that.hashcode && Objects.equals(classname, that.classname);
    }

    @Override
    public int hashCode() {
      return Objects.hash(classname, hashcode);
    }
  }

}
