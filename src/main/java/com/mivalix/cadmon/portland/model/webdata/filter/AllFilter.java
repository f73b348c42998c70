/*
 * Passes every incident through, as the Filterable that applies no restriction. It carries the
 * same static pattern and icon id, read and set through the Companion, as the keyword filters, but
 * meetCriteria ignores the pattern; the per-instance name starts as All.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AllFilter implements Filterable {
    public static final Companion Companion = new Companion(null);
    private static int iconId;
    private static String pattern;
    private String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // Returns the very list it was given rather than a new one, so a caller that edits the
        // result also edits its input.
        return incidents;
    }

    @Override
    public void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public AllFilter() {
        this.name = "All";
    }

    public static final class Companion implements FilterableProperties {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override

        public String getPattern() {
            return AllFilter.pattern;
        }

        @Override
        public int getIconId() {
            return AllFilter.iconId;
        }

        @Override
        public void setPattern(String pattern) {
            Intrinsics.checkNotNullParameter(pattern, "<set-?>");
            AllFilter.pattern = pattern;
        }

        @Override
        public void setIconId(int iconId) {
            AllFilter.iconId = iconId;
        }
    }

    static {
        // Set in the static block; pattern starts as an empty string and keeps that value until
        // Companion.setPattern replaces it.
        iconId = R.drawable.ic_accident;
        pattern = "";
    }
}
