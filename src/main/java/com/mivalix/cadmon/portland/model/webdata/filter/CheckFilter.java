/*
 * Keeps incidents whose category contains check, checks or follow-up, ignoring case. It follows
 * the keyword-filter layout: a static pattern and icon id shared by all instances and reached
 * through the Companion, plus a per-instance name starting as Check.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CheckFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    /**
     * The hyphen is literal, so "Follow Up" without it does not match; "Checkup" fails too, as no
     * word boundary follows the k.
     */
    private static String pattern = "\\bchecks*\\b|\\bfollow-up\\b";
    private static int iconId = R.drawable.ic_check;
    private String name;

    @Override
    public String getName() { return name; }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // A new Regex is built per call, so the current static pattern always decides the result.
        Regex regex = new Regex(pattern, RegexOption.IGNORE_CASE);
        ArrayList<Incident> output = new ArrayList<>();
        for (Incident incident : incidents) {
            // For input [Welfare Check, Traffic Stop, Follow-Up] the output is [Welfare Check,
            // Follow-Up], in input order.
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

    public CheckFilter() {
        name = "Check";
    }

    public static final class Companion implements FilterableProperties {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public String getPattern() {
            return CheckFilter.pattern;
        }


        @Override
        public int getIconId() {
            return CheckFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            CheckFilter.pattern = pattern;
        }

        @Override
        public void setIconId(int iconId) {
            CheckFilter.iconId = iconId;
        }
    }

}
