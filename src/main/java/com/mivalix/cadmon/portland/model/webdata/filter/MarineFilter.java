/*
 * Keeps the incidents whose category contains the whole word marine, ignoring case. The pattern
 * and icon id are static, so every instance shares them, and the Companion singleton is their
 * getter and setter; the name is kept per instance. meetCriteria compiles the pattern afresh on
 * each call and returns matching incidents, in input order, in a new list.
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
 * Filters incidents whose category matches Marine events.
 */
public final class MarineFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * "Marine Rescue" matches; "Submarine" and "Mariner" do not, since both ends must be word
   * boundaries.
   */
  private static String pattern = "\\bmarine\\b";
  private static int iconId;
  private String name;
  
  static {
    // Runs once at class load, after the static field initializers above.
    iconId = R.drawable.ic_marine;
  }
  
  public MarineFilter() {
    this.name = "Marine";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return MarineFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Rejects null only; a malformed regex is stored and fails once meetCriteria compiles it.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      MarineFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return MarineFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      MarineFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // Case is ignored, so "MARINE" and "marine" match alike.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // The input list is not modified, and empty input gives an empty result.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
