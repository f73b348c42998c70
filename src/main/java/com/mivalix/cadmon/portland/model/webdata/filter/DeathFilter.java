/*
 * Keeps incidents whose category mentions death, deaths, casualty or casualties, ignoring case.
 * Pattern and icon id are static and shared by every instance, edited through the Companion's
 * FilterableProperties methods; the name Death is held per instance.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DeathFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    /**
     * The non-capturing group covers both endings: "casualty" and "Casualties" match, "casual"
     * does not; deaths* also takes "Death" and "DEATHS".
     */
    private static String pattern = "\\bdeaths*\\b|\\bcasualt(?:y|ies)\\b";
    private static int iconId = R.drawable.ic_death;
    private String name;

    @Override
    public String getName() { return name; }

    @Override
    public  ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // Compiled fresh from the static pattern each time, so changing the pattern needs no new
        // DeathFilter instance.
        Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
        ArrayList<Incident> output = new ArrayList<>();
        for (Incident incident : incidents) {
            // A match anywhere in the category is enough, and an empty input list yields an empty
            // output list.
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

    public DeathFilter() {
        name = "Death";
    }

    public static final class Companion implements FilterableProperties {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public String getPattern() {
            return DeathFilter.pattern;
        }

        @Override
        public int getIconId() {
            return DeathFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            DeathFilter.pattern = pattern;
        }

        @Override
        public void setIconId(int iconId) {
            DeathFilter.iconId = iconId;
        }
    }

}
