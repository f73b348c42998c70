/*
 * Keeps the incidents whose category names a traffic or vehicle stop as whole words, ignoring
 * case. The pattern and the icon id are static and shared by every instance, and the Companion can
 * change them. Each instance has only its own name. The input list is not changed, and the matches
 * come back in their original order.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

final public class TrafficStopFilter implements Filterable {
    private String name = "TrafficStop";
    public static final Companion Companion = new Companion(null);
    private static int iconId = R.drawable.ic_traffic_stop;
    private static String pattern = "\\btraffic stop\\b|\\bvehicle stop\\b";

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        // The Regex is compiled anew on each call, so a changed pattern applies at once. The
        // phrase order matters here: "Vehicle Stop" matches, but "Stopped Vehicle" does not.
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
