/*
 * Keeps the incidents whose category mentions papers or a warrant as a whole word, in any case.
 * The pattern and the icon id are class-wide statics that the Companion reads and replaces, so a
 * change reaches every instance. A new list holds the matches in input order, and an empty input
 * gives an empty list.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

public final class WarrantFilter implements Filterable {
    private String name = "Warrant";

    public static final Companion Companion = new Companion(null);
    private static String pattern = "\\bpapers\\b|\\bwarrant\\b";
    private static int iconId = R.drawable.ic_papers;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        // The Regex is built from whatever pattern is current when the call is made. "Warrant
        // Service" matches, but "Warranty Claim" does not, because no word boundary follows
        // "warrant" there.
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
