/*
 * Keeps the incidents whose category contains the whole word lock, in any case. The regex text and
 * icon id are static, shared across instances and changed only through the Companion singleton;
 * each instance has its own name. meetCriteria compiles the pattern on each call and collects
 * matching incidents, preserving input order, into a fresh list.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Filters incidents whose category matches Lock events.
 */
public final class LockFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * "Lock Out" matches, but "Unlock" and "Locked" do not, because both ends of lock must sit on a
   * word boundary.
   */
  private static String pattern = "\\block\\b";
  private static int iconId;
  private String name;
  
  static {
    iconId = R.drawable.ic_lock;
  }
  
  public LockFilter() {
    this.name = "Lock";
  }
  
  /**
   * Reads and writes the static fields, so a change here applies to every LockFilter.
   */
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return LockFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Rejects null, but an invalid pattern is accepted and fails only when meetCriteria compiles
      // it.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      LockFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return LockFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      LockFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // IGNORE_CASE means "LOCK" and "lock" are treated alike.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // The input list is untouched; an empty input returns an empty list.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
