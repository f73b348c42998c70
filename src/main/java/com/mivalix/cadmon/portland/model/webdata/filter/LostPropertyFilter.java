/*
 * Keeps the incidents whose category contains the word property, in any letter case. Pattern and
 * icon id are static fields shared by all instances and read or replaced through the Companion
 * singleton; the name is per instance and set through setName. meetCriteria compiles the current
 * pattern on every call and copies matches, in input order, into a new list.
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
 * Filters incidents whose category matches Lost Property events.
 */
public final class LostPropertyFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * The second alternative alone already matches any category containing the whole word property,
   * so "Property Lost" and "Found Property" both pass, while "Properties" does not.
   */
  private static String pattern = "\\bproperty lost\\b|\\bproperty\\b";
  private static int iconId;
  private String name;
  
  static {
    // Assigned once when the class is loaded.
    iconId = R.drawable.ic_property_lost;
  }
  
  public LostPropertyFilter() {
    // Each instance starts with this name; setName changes it for that instance only.
    this.name = "LostProperty";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return LostPropertyFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      LostPropertyFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return LostPropertyFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      LostPropertyFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // A pattern replaced through the Companion is picked up here, and an invalid one fails at this
    // point.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // Empty input yields an empty list; the argument list is never modified.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
