/*
 * Keeps the incidents whose category contains the word Alarm or Alarms in any case, one of several
 * interchangeable Filterable implementations. Pattern and icon id are static, so every AlarmFilter
 * shares them and the Companion's FilterableProperties methods change them for all; the display
 * name alone is per instance, starting as Alarm.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlarmFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    /**
     * Word boundaries plus s* accept "Alarm" and "ALARMS" but reject "Alarmed", since no boundary
     * falls between the m and the e.
     */
    private static String pattern = "\\bAlarms*\\b";
    private static int iconId = R.drawable.ic_alarm;
    private String name;

    @Override
    public String getName() { return name; }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // Compiled on every call from the current static pattern, so a value set through
        // setPattern applies from the next call.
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

    public AlarmFilter() {
        name = "Alarm";
    }

    public static final class Companion implements FilterableProperties {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public String getPattern() {
            return AlarmFilter.pattern;
        }

        @Override
        public int getIconId() {
            return AlarmFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            AlarmFilter.pattern = pattern;
        }

        @Override
        public void setIconId(int iconId) {
            AlarmFilter.iconId = iconId;
        }
    }

}
