/*
 * Immutable snapshot of one traced bean: class name, identity hash, and creation and destroy
 * timestamps. It is assembled through the nested builder, and either timestamp may be null.
 */
package de.melvivan.aia.inkaserver.ejb.util.stateless;

import org.joda.time.DateTime;

public class TraceUtilData {
  private final String classname;
  private final DateTime creation;
  private final DateTime destroy;
  private final int hashcode;

  public TraceUtilData(String classname, DateTime creation, DateTime destroy, int hashcode) {
    this.classname = classname;
    this.creation = creation;
    this.destroy = destroy;
    this.hashcode = hashcode;
  }

  public String getClassname() {
    return classname;
  }

  public DateTime getCreation() {
    return creation;
  }

  public DateTime getDestroy() {
    return destroy;
  }

  public int getHashcode() {
    return hashcode;
  }

  /**
   * A mutable builder that is not shared. Fields that are never set reach the instance as null, or
   * 0 for hashcode. build() can be called repeatedly and each call yields a new snapshot.
   */
  public static final class TraceUtilDataBuilder {
    private String classname;
    private DateTime creation;
    private DateTime destroy;
    private int hashcode;

    private TraceUtilDataBuilder() {
    }

    public static TraceUtilDataBuilder newBuilder() {
      return new TraceUtilDataBuilder();
    }

    public TraceUtilDataBuilder withClassname(String classname) {
      this.classname = classname;
      return this;
    }

    public TraceUtilDataBuilder withCreation(DateTime creation) {
      this.creation = creation;
      return this;
    }

    public TraceUtilDataBuilder withDestroy(DateTime destroy) {
      this.destroy = destroy;
      return this;
    }

    public TraceUtilDataBuilder withHashcode(int hashcode) {
      this.hashcode = hashcode;
      return this;
    }

    public TraceUtilData build() {
      return new TraceUtilData(classname, creation, destroy, hashcode);
    }
  }
}
