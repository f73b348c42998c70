/*
 * Keeps the incidents whose category contains the whole word "water", ignoring case. The pattern
 * and the icon id live in statics that the Companion exposes and can overwrite, so all instances
 * see the same values. The result is a new list in input order, and an empty input yields an empty
 * list.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

public final class WaterFilter implements Filterable {
    private String name = "Water";

    public static final Companion Companion = new Companion(null);
    private static String pattern = "\\bwater\\b";
    private static int iconId = R.drawable.ic_water;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        // Because the Regex is compiled on each call, a setPattern applies to the next filtering.
        // "Water Main Break" matches, but "Waterfront Disturbance" does not, since the word
        // boundary fails after "water".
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
        public String getPattern() {
            return pattern;
        }

        @Override
        public void setPattern(String value) {
            pattern = value;
        }

        @Override
        public int getIconId() {
            return iconId;
        }

        @Override
        public void setIconId(int value) {
            iconId = value;
        }
    }
}
