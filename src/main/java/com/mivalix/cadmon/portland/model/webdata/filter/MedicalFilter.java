/*
 * Keeps the incidents whose category contains the whole word medic or medical, ignoring case. The
 * pattern and icon id are static and shared by every instance through the Companion singleton;
 * only the name is per instance. meetCriteria compiles the current pattern each time it runs and
 * returns matching incidents, in input order, in a new list.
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
 * Filters incidents whose category matches Medical events.
 */
public final class MedicalFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * "Medic Assist" matches through the first alternative and "Medical" through the second;
   * "Medication" matches neither, because each word must end at a boundary.
   */
  private static String pattern = "\\bmedic\\b|\\bmedical\\b";
  private static int iconId;
  private String name;
  
  static {
    // Set once when the class loads; setIconId later overwrites it for all instances.
    iconId = R.drawable.ic_medical;
  }
  
  public MedicalFilter() {
    this.name = "Medical";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return MedicalFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Only null is refused; an invalid regex is not caught until meetCriteria compiles it.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      MedicalFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return MedicalFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      MedicalFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // Compiled per call, so the latest pattern set through the Companion is always used.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // Empty input returns an empty list; the argument stays unchanged.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
