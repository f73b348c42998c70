package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import e4.Regex;
import e4.RegexOption;

import java.util.ArrayList;

import y3.DefaultConstructorMarker;
import y3.Intrinsics;

/**
 * Filters incidents whose category matches Medical events.
 */
public final class MedicalFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * Two separate words are needed, because \b stops "medic" from matching inside "medical".
   */
  private static String pattern = "\\bmedic\\b|\\bmedical\\b";
  private static int iconId;
  private String name;
  
  static {
    iconId = R.drawable.ic_medical;
  }
  
  public MedicalFilter() {
    this.name = "Medical";
  }
  
  /**
   * The pattern and icon are class-wide, so setters here change every instance. The name stays per
   * instance.
   */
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
      Intrinsics.e(pattern, "<set-?>");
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
    Intrinsics.e(incidents, "incidents");
    // Rebuilt from the static pattern on each call, so a new pattern applies on the next call.
    // Case is ignored.
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.a(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // A new list in input order; the input list is left as is.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.e(name, "<set-?>");
    this.name = name;
  }
}
