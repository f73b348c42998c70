/*
 * Selects the incidents whose category contains the word flagdown, in any letter case. The pattern
 * and icon id are static, so all instances share them and the Companion singleton reads or
 * replaces them; only the name belongs to each instance. meetCriteria rebuilds the regex from the
 * current pattern on every call, so a pattern change reaches every instance from its next call.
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
 * Filters incidents whose category matches Flagdown events.
 */
public final class FlagdownFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * Word boundaries on both sides let "Flagdown Request" match but not "Flagdowns".
   */
  private static String pattern = "\\bflagdown\\b";
  private static int iconId = R.drawable.ic_flagdown;
  private String name;
  
  public FlagdownFilter() {
    this.name = "Flagdown";
  }
  
  /**
   * Singleton accessor for the shared static fields; the public constructor ignores its marker and
   * only forwards to the private one.
   */
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return FlagdownFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      FlagdownFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return FlagdownFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      FlagdownFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // An invalid pattern stored through setPattern fails only here, when the Regex is compiled.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // A new list in input order is returned and the input list is left unchanged; empty input
    // gives an empty list.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
