/*
 * Keeps the incidents whose category contains a shot word, in any case. The pattern and icon id
 * are static, shared by all instances and exposed through the Companion singleton, while the name
 * is per instance. meetCriteria compiles the pattern on every call and copies the matching
 * incidents, in input order, into a fresh list.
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
 * Filters incidents whose category matches Shots events.
 */
public final class ShotsFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * The s* lets the word end in any number of s letters, so "Shot" and "Shots Fired" match, while
   * "Shotgun" does not.
   */
  private static String pattern = "\\bshots*\\b";
  private static int iconId;
  private String name;
  
  static {
    // Runs once at class load; setIconId later overrides it for every instance.
    iconId = R.drawable.ic_shots;
  }
  
  public ShotsFilter() {
    this.name = "Shots";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return ShotsFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Null is refused, but an invalid pattern is only caught when meetCriteria compiles it.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      ShotsFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return ShotsFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      ShotsFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // IGNORE_CASE makes "SHOTS" and "shots" equivalent.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // Empty input gives an empty list; the argument is left unchanged.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
