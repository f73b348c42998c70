/*
 * Keeps incidents whose category contains the word elevator in any case. As with the other keyword
 * filters, pattern and icon id are static, shared by every instance and replaced through the
 * Companion, while each instance owns a name that starts as Elevator.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ElevatorFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    /**
     * No plural is allowed: "Elevator Rescue" matches but "Elevators" does not, since s is a word
     * character and blocks the closing \b.
     */
    private static String pattern = "\\belevator\\b";
    private static int iconId = R.drawable.ic_elevator;
    private String name;

    @Override
    public String getName() { return name; }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // Built per call from the current static pattern with IGNORE_CASE.
        Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
        ArrayList<Incident> output = new ArrayList<>();
        for (Incident incident : incidents) {
            if (regex.containsMatchIn(incident.getCategory())) {
                // Matches are appended in input order; an input with no elevator categories yields
                // an empty list, not null.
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

    public ElevatorFilter() {
        name = "Elevator";
    }

    public static final class Companion implements FilterableProperties {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public String getPattern() {
            return ElevatorFilter.pattern;
        }

        @Override
        public int getIconId() {
            return ElevatorFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            ElevatorFilter.pattern = pattern;
        }

        @Override
        public void setIconId(int iconId) {
            ElevatorFilter.iconId = iconId;
        }
    }

}
