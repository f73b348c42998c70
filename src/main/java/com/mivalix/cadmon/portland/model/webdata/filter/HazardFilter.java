/*
 * Keeps the incidents whose category mentions a hazard or an obstruction, ignoring case. Pattern
 * and icon id live in static fields shared by every instance and exposed through the Companion
 * singleton, while the name is per instance. meetCriteria compiles the pattern current at call
 * time and returns the matching incidents, in input order, in a new list.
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
 * Filters incidents whose category matches Hazard events.
 */
public final class HazardFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * The class [ions]* accepts any run of those letters after obstruct, so "Obstruction",
   * "Obstructs" and plain "Obstruct" all match.
   */
  private static String pattern = "\\bhazard\\b|\\bobstruct[ions]*\\b";
  private static int iconId;
  private String name;
  
  static {
    // Set once at class load; later calls to setIconId overwrite it for all instances.
    iconId = R.drawable.ic_hazard;
  }
  
  public HazardFilter() {
    this.name = "Hazard";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return HazardFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Only null is rejected here; an invalid regex surfaces later, when meetCriteria compiles
      // it.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      HazardFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return HazardFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      HazardFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // Rebuilt per call so a pattern changed through the Companion takes effect immediately.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // Empty input gives an empty list; the input itself is never changed.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
