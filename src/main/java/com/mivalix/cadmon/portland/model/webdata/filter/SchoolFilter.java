/*
 * Keeps the incidents whose category contains the whole word school, ignoring case. The pattern
 * and icon id are static and shared across instances, and the Companion singleton reads and writes
 * them; only the name is per instance. meetCriteria compiles the current pattern each time it runs
 * and returns the matching incidents, in input order, in a new list.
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
 * Filters incidents whose category matches School events.
 */
public final class SchoolFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * "School Zone" matches, but "Schools" and "Preschool" do not, since both ends of school must
   * fall on a word boundary.
   */
  private static String pattern = "\\bschool\\b";
  private static int iconId;
  private String name;
  
  static {
    // Assigned once when the class is loaded.
    iconId = R.drawable.ic_school;
  }
  
  public SchoolFilter() {
    this.name = "School";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return SchoolFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Only null is rejected; an invalid regex fails later, in meetCriteria.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      SchoolFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return SchoolFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      SchoolFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // Compiled on every call, so the most recent Companion pattern is always used.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // The caller's list is not modified; empty input yields an empty list.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
