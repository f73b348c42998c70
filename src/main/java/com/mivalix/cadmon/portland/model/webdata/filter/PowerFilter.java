/*
 * Keeps the incidents whose category contains the whole word power, ignoring case. The regex text
 * and icon id are static and shared by all instances through the Companion singleton; the name
 * belongs to each instance. meetCriteria compiles the current pattern on each call and returns
 * matching incidents, in input order, in a new list.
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
 * Filters incidents whose category matches Power events.
 */
public final class PowerFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * "Power Line Down" matches, but "Powerline" and "Powered" do not, because of the word boundary
   * after power.
   */
  private static String pattern = "\\bpower\\b";
  private static int iconId;
  private String name;
  
  static {
    // Runs once when the class loads.
    iconId = R.drawable.ic_power;
  }
  
  public PowerFilter() {
    this.name = "Power";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return PowerFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Only null is refused; an invalid regex is stored and fails when meetCriteria next compiles
      // it.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      PowerFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return PowerFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      PowerFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // Rebuilding here means a pattern changed through the Companion applies from this call on.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // The input is not modified; empty input gives an empty list.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
