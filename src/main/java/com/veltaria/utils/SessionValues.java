/*
 * Holds a session id together with a success flag, both fixed once the object is constructed.
 */
package com.veltaria.utils;

public class SessionValues {
  private final String session_id;
  private final boolean success;

  public SessionValues(String session, boolean success) {
    this.session_id = session;
    this.success = success;
  }

  public boolean isSuccess() {
    return success;
  }

  public String getSession_id() {
    return session_id;
  }
}
