/*
 * Keeps incidents whose category contains the word fire or burn, ignoring case. Pattern and icon
 * id are static, so all instances share them and the Companion's setters change them for every
 * FireFilter; the name Fire is kept per instance.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FireFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    /**
     * Whole words only: "Brush Fire" matches, while "Fireworks", "Burns" and "Burned" do not.
     */
    private static String pattern = "\\bfire\\b|\\bburn\\b";
    private static int iconId = R.drawable.ic_fire;
    private String name;

    @Override
    public String getName() { return name; }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // The Regex is rebuilt from the static pattern on every call, so a setPattern takes effect
        // on the next filtering pass.
        Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
        ArrayList<Incident> output = new ArrayList<>();
        for (Incident incident : incidents) {
            // Inside AndCriteria this filter may receive another filter's output; it only reads
            // that list and returns a new one.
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

    public FireFilter() {
        name = "Fire";
    }

    public static final class Companion implements FilterableProperties {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public String getPattern() {
            return FireFilter.pattern;
        }

        @Override
        public int getIconId() {
            return FireFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            FireFilter.pattern = pattern;
        }

        @Override
        public void setIconId(int iconId) {
            FireFilter.iconId = iconId;
        }
    }

}
