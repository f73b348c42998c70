/*
 * Keeps incidents whose category mentions animal or animals in any case, following the same layout
 * as the other keyword filters. The static pattern and icon id are shared by all instances and
 * read or replaced only through the Companion; each instance keeps its own name, Animal by
 * default.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AnimalFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    /**
     * A category of "Injured Animal" matches; "Animalia" does not, because \b needs a word end
     * right after the optional s's.
     */
    private static String pattern = "\\banimals*\\b";
    private static int iconId = R.drawable.ic_animal;
    private String name;

    @Override
    public String getName() { return name; }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
        ArrayList<Incident> output = new ArrayList<>();
        for (Incident incident : incidents) {
            // containsMatchIn looks anywhere in the string, so the word need not start the
            // category; the output keeps input order.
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

    public AnimalFilter() {
        name = "Animal";
    }

    public static final class Companion implements FilterableProperties {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public String getPattern() {
            return AnimalFilter.pattern;
        }

        @Override
        public int getIconId() {
            return  AnimalFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            // A malformed pattern set here is not checked and only fails when meetCriteria builds
            // the Regex.
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            AnimalFilter.pattern = pattern;
        }

        @Override
        public void setIconId(int iconId) {
            AnimalFilter.iconId = iconId;
        }
    }

}
