/*
 * Keeps one SessionInfo per thread. get returns what that thread last set, or null before any set
 * and after remove. Pooled threads keep their value until remove is called.
 */
package de.melvivan.aia.inkaserver.util;

public abstract class SessionInfoThreadLocalUtil {
  private static final ThreadLocal<SessionInfo> sessionInfoThreadLocal = new ThreadLocal<SessionInfo>() {
    protected SessionInfo initialValue() {
      return null;
    }
  };

  public static void set(SessionInfo sessionInfo) {
    sessionInfoThreadLocal.set(sessionInfo);
  }

  public static SessionInfo get() {
    return sessionInfoThreadLocal.get();
  }

  public static void remove() {
    sessionInfoThreadLocal.remove();
  }
}
