/*
 * Keeps the incidents whose category contains the whole word parking, in any case. The pattern and
 * icon id are static fields shared across all instances and accessed through the Companion
 * singleton, while each instance has its own name. meetCriteria compiles the pattern on every call
 * and copies the matching incidents, in input order, into a new list.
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
 * Filters incidents whose category matches No Parking events.
 */
public final class NoParkingFilter implements Filterable {
  public static final Companion Companion = new Companion(null);
  /**
   * Any category with the word parking matches, such as "Illegal Parking"; "Parkinglot" written as
   * one word does not.
   */
  private static String pattern = "\\bparking\\b";
  private static int iconId;
  private String name;
  
  static {
    // Assigned once at class load.
    iconId = R.drawable.ic_no_parking;
  }
  
  public NoParkingFilter() {
    // Default per-instance name; setName can replace it.
    this.name = "NoParking";
  }
  
  public static final class Companion implements FilterableProperties {
    private Companion() {
    }
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    @Override
    public String getPattern() {
      return NoParkingFilter.pattern;
    }
    
    @Override
    public void setPattern(String pattern) {
      // Null is rejected here, but a malformed pattern only fails later, when meetCriteria
      // compiles it.
      Intrinsics.checkNotNullParameter(pattern, "<set-?>");
      NoParkingFilter.pattern = pattern;
    }
    
    @Override
    public int getIconId() {
      return NoParkingFilter.iconId;
    }
    
    @Override
    public void setIconId(int iconId) {
      NoParkingFilter.iconId = iconId;
    }
  }
  
  @Override
  public String getName() {
    return this.name;
  }
  
  @Override
  public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
    Intrinsics.checkNotNullParameter(incidents, "incidents");
    // IGNORE_CASE lets "PARKING" match as well as "parking".
    Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
    ArrayList<Incident> matches = new ArrayList<>();
    for (Incident incident : incidents) {
      if (regex.containsMatchIn(incident.getCategory())) {
        matches.add(incident);
      }
    }
    // The input is left as is, and empty input yields an empty list.
    return matches;
  }
  
  @Override
  public void setName(String name) {
    Intrinsics.checkNotNullParameter(name, "<set-?>");
    this.name = name;
  }
}
