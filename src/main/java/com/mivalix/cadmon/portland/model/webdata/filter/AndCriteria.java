/*
 * Chains two filters so that only incidents kept by both remain; the name defaults to And.
 */
package com.mivalix.cadmon.portland.model.webdata.filter;

import com.mivalix.cadmon.portland.model.webdata.Incident;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class AndCriteria implements Filterable {
    private String name;
    private final Filterable mFirst;
    private final Filterable mSecond;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ArrayList<Incident> meetCriteria(ArrayList<Incident> incidents) {
        Intrinsics.checkNotNullParameter(incidents, "incidents");
        // The second filter sees only the first's matches; for example, FireFilter then
        // AlarmFilter keeps a category like "Fire Alarm" but drops "Brush Fire".
        ArrayList<Incident> firstMatches = mFirst.meetCriteria(incidents);
        return mSecond.meetCriteria(firstMatches);
    }

    @Override
    public void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    /**
     * Both filters are fixed at construction and held for the life of this object.
     */
    public AndCriteria(Filterable first, Filterable second) {
        Intrinsics.checkNotNullParameter(first, "first");
        Intrinsics.checkNotNullParameter(second, "second");
        name = "And";
        mFirst = first;
        mSecond = second;
    }
}
