/*
 * Declares the Retrofit service for the incident feed: loadIncidents sends a GET to the relative
 * CAD_INCIDENTS_PATH, resolved against the Retrofit base URL, and parses the reply as an AtomFeed.
 * Companion repeats the constants for access through the companion field.
 */
package com.mivalix.cadmon.portland.model.webdata;

import retrofit2.Call;

import retrofit2.http.GET;

public interface FeedServiceProxy {
    Companion companion = Companion.INSTANCE;
    String CAD_INCIDENTS_PATH = "scripts/911incidents.cfm";
    String CAD_SVC_ENDPOINT = "https://www.portlandonline.com/";

    @GET(CAD_INCIDENTS_PATH)
    Call<AtomFeed> loadIncidents();

    String TYPE_PARAMETER = "type";

    final class Companion {
        static final Companion INSTANCE = new Companion();
        public static final String CAD_INCIDENTS_PATH = "scripts/911incidents.cfm";
        public static final String CAD_SVC_ENDPOINT = "https://www.portlandonline.com/";
        public static final String TYPE_PARAMETER = "type";

        private Companion() { }
    }

}
