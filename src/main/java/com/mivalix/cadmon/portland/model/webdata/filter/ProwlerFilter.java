/*
 * Keeps the incidents whose category contains the whole word person or prowler, in any case. The
 * pattern and icon id are static fields shared by all instances and read or replaced through the
 * Companion singleton; the name is per instance. meetCriteria compiles the pattern anew on each
 * call and copies matching incidents, in input order, into a new list.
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
 * Filters incidents whose category matches Prowler events.
 */
public final class ProwlerFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * "Suspicious Person" and "Prowler" match, but "Personnel" does not, because person must end at
   * a word boundary.
   */
  private static String pattern = "\\bperson\\b|\\bprowler\\b";
  private static int iconId;
  private String name;
  
  static {
    // Set once at class load; setIconId later changes it for all instances.
    iconId = R.drawable.ic_person;
  }
  
  public ProwlerFilter() {
    this.name = "Prowler";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return ProwlerFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Rejects null; a malformed pattern is only detected once meetCriteria compiles it.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      ProwlerFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return ProwlerFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      ProwlerFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // Case is ignored, so "PERSON" and "person" match alike.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // The input list is untouched, and empty input returns an empty list.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
