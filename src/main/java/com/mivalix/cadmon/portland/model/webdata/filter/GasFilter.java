/*
 * Picks out incidents whose category names one of four gas or smoke terms, ignoring case. The
 * pattern and icon id are static and shared by all instances, with the Companion singleton as
 * their getter and setter; the name is kept per instance. Each meetCriteria call compiles the
 * current pattern afresh and copies the matching incidents, in input order, into a new list.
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
 * Filters incidents whose category matches Gas events.
 */
public final class GasFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * One whole-word alternative is enough: "Smoke Investigation" matches, while "Smokey" does not
   * because of the trailing boundary.
   */
  private static String pattern = "\\bco detector\\b|\\bgasinv\\b|\\bodor\\b|\\bsmoke\\b";
  private static int iconId;
  private String name;
  
  static {
    // Runs once when the class loads, after the field initializers above it.
    iconId = R.drawable.ic_gas;
  }
  
  public GasFilter() {
    this.name = "Gas";
  }
  
  /**
   * Its setters change the static fields, so they affect every GasFilter, not one instance.
   */
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return GasFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      GasFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return GasFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      GasFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      // containsMatchIn looks for the pattern anywhere in the category; the whole string need not
      // match.
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // The caller's list is not modified; an empty input yields an empty result.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
