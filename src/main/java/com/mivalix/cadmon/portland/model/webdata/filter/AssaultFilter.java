/*
 * Keeps incidents whose category names an assault or a fight, ignoring case. Like the other
 * keyword filters, it keeps pattern and icon id in static fields shared by all instances and
 * edited through the Companion, while the name Assault is per instance.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public  final class AssaultFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    /**
     * Each alternative is a single whole word with no plural form, so "Fight Disturbance" matches
     * but "Fights" and "Assaulted" do not.
     */
    private static String pattern = "\\bassault\\b|\\bfight\\b";
    private static int iconId = R.drawable.ic_assault;
    private String name;

    @Override
    public String getName() { return name; }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // The static pattern is read at call time; a Companion.setPattern between two calls
        // changes what the second one keeps.
        Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
        ArrayList<Incident> output = new ArrayList<>();
        for (Incident incident : incidents) {
            if (regex.containsMatchIn(incident.getCategory())) {
                // Matches are added in the order met, so the result is an ordered sublist of the
                // input, empty when none match.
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

    public AssaultFilter() {
        name = "Assault";
    }

    public static final class Companion implements FilterableProperties {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override

        public String getPattern() {
            return AssaultFilter.pattern;
        }

        @Override
        public int getIconId() {
            return AssaultFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            AssaultFilter.pattern = pattern;
        }


        @Override
        public void setIconId(int iconId) {
            AssaultFilter.iconId = iconId;
        }
    }

}
