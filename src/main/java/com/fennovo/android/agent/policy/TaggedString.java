/*
 * Pairs a string with a boolean flag; toString yields only the string, which is null if
 * constructed with null.
 */
package com.fennovo.android.agent.policy;

public final class TaggedString {
  public String value = "";
  public boolean flag = false;

  public TaggedString() {
  }

  public TaggedString(String value) {
    this.value = value;
  }

  public TaggedString(String value, boolean flag) {
    this.value = value;
    this.flag = flag;
  }

  public String toString() {
    return this.value;
  }
}
