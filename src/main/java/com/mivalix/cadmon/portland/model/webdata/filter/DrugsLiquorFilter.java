/*
 * Keeps incidents whose category names drugs, a DUI, narcotics or liquor, ignoring case. Like the
 * other keyword filters, it stores pattern and icon id statically for all instances, reached
 * through the Companion, and gives each instance the name DrugsLiquor.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DrugsLiquorFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    /**
     * Five whole-word alternatives: "Drug" and "Drugs" both match, but "Narcotic" without the s
     * and "DUII" fail because \b must follow the last letter.
     */
    private static String pattern = "\\bdrugs\\b|\\bdrug\\b|\\bdui\\b|\\bnarcotics\\b|\\bliquor\\b";
    private static int iconId = R.drawable.ic_drugs;
    private String name;

    @Override
    public String getName() { return name; }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // The static pattern is read here on each call, so edits made through setPattern reach
        // existing instances.
        Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
        ArrayList<Incident> output = new ArrayList<>();
        for (Incident incident : incidents) {
            // Output keeps input order; for example, [Liquor Law, Theft, DUI] gives [Liquor Law,
            // DUI].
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

    public DrugsLiquorFilter() {
        name = "DrugsLiquor";
    }

    public static final class Companion implements FilterableProperties {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public String getPattern() {
            return DrugsLiquorFilter.pattern;
        }

        @Override
        public int getIconId() {
            return DrugsLiquorFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            DrugsLiquorFilter.pattern = pattern;
        }

        @Override
        public void setIconId(int iconId) {
            DrugsLiquorFilter.iconId = iconId;
        }
    }

}
