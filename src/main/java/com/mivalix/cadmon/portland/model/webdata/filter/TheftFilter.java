/*
 * Keeps the incidents whose category names one of several theft-related words, ignoring case.
 * Pattern and icon id are static fields shared by all instances and changed through the Companion
 * singleton; each instance has its own name. meetCriteria compiles the current pattern on every
 * call and returns matching incidents, in input order, in a new list.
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
 * Filters incidents whose category matches Theft events.
 */
public final class TheftFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * "Burglar" and "Burglary" both match because the y is optional, and "Shoplift" and
   * "Shoplifting" both match through [ing]*; "Thefts" fails the boundary after theft.
   */
  private static String pattern = "\\btheft\\b|\\bburglary*\\b|\\brobbery\\b|\\bshoplift[ing]*\\b";
  private static int iconId;
  private String name;
  
  static {
    // Assigned once when the class loads.
    iconId = R.drawable.ic_theft;
  }
  
  public TheftFilter() {
    this.name = "Theft";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return TheftFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Only null is rejected here; a malformed regex fails when meetCriteria compiles it.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      TheftFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return TheftFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      TheftFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // Rebuilt per call, so a pattern set through the Companion applies immediately.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // The input list is unchanged; empty input returns an empty list.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
