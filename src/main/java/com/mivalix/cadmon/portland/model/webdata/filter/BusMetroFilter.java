/*
 * Keeps incidents whose category contains any of the three whole words in its pattern, in any
 * case. Pattern and icon id are static, shared by all instances and changed through the Companion;
 * only the name, BusMetro by default, belongs to each instance.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BusMetroFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    /**
     * The \b anchors stop partial hits: "Business" and "Metropolitan" fail, while "Bus Accident"
     * matches through the first alternative.
     */
    private static String pattern = "\\bbus\\b|\\bmetro\\b|\\btrimet\\b";
    private static int iconId = R.drawable.ic_bus;
    private String name;

    @Override
    public String getName() { return name; }

    @Override
    public  ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // Rebuilt from the static pattern on each call with IGNORE_CASE, so "BUS" and "bus" behave
        // alike.
        Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
        ArrayList<Incident> output = new ArrayList<>();
        for (Incident incident : incidents) {
            if (regex.containsMatchIn(incident.getCategory())) {
                output.add(incident);
            }
        }
        return output;
    }

    @Override
    public void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public BusMetroFilter() {
        name = "BusMetro";
    }

    public static final class Companion implements FilterableProperties {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public String getPattern() {
            return BusMetroFilter.pattern;
        }

        @Override
        public int getIconId() {
            return BusMetroFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            // Replaces the pattern for every BusMetroFilter, including instances already created.
            BusMetroFilter.pattern = pattern;
        }

        @Override
        public void setIconId(int iconId) {
           BusMetroFilter.iconId = iconId;
        }
    }

}
