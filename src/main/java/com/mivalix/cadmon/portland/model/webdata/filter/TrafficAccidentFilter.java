/*
 * Keeps the incidents whose category contains, ignoring case, a whole-word match of one of several
 * accident phrases. The pattern and the icon id are static, so all instances share them, and a
 * Companion setter changes the result of every later meetCriteria call. Only the name belongs to
 * each instance. meetCriteria leaves its input untouched and returns a new list in the original
 * order.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

final public class TrafficAccidentFilter implements Filterable {
    private String name = "TrafficAccident";

    public static final Companion Companion = new Companion(null);
    private static String pattern = "\\btraffic accident\\b|\\bmotor vehicle\\b|\\baccident\\b|\\bauto recovery\\b|\\btraffic crash\\b";
    private static int iconId = R.drawable.ic_accident;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        // The Regex is rebuilt from the current pattern on each call, so a setPattern takes effect
        // on the next call. Because of the word boundaries, "Traffic Accident - Injury" matches
        // but "Accidental Alarm" does not.
        Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
        ArrayList<Incident> list = new ArrayList<>();
        for (Incident incident : incidents) {
            if (regex.containsMatchIn(incident.getCategory())) {
                list.add(incident);
            }
        }
        return list;
    }
    
    public final static class Companion implements FilterableProperties {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public int getIconId() {
            return iconId;
        }

        @Override
        public String getPattern() {
            return pattern;
        }

        @Override
        public void setIconId(int value) {
            iconId = value;
        }

        @Override
        public void setPattern(String value) {
            pattern = value;
        }
    }
}
