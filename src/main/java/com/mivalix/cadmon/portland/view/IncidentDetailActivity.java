/*
 * Shows one incident. Its text id arrives as an intent extra, is handed to an
 * IncidentDetailFragment, and is looked up in IncidentRepository to fill the toolbar title and
 * subtitle. A banner ad gets an AdEventListener and is loaded once ConsentHelper reports a consent
 * status; the ad follows the activity's pause, resume and destroy. Menu items send the incident to
 * maps, to sharing, to Street View or to a browser. As a SimpleListFragment host, the activity
 * swaps in the incident at a selected list position.
 */
package com.mivalix.cadmon.portland.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.mivalix.cadmon.portland.App;
import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import helper.AdEventListener;
import helper.ConsentHelper;
import repository.IncidentRepository;
import app.map.IncidentDetailFragment;
import app.util.AppUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final public class IncidentDetailActivity extends AppCompatActivity implements SimpleListFragment.Callbacks, ConsentHelper.ConsentListener {
    private static final String TAG = IncidentDetailActivity.class.getSimpleName();
    public static final Companion Companion = new Companion(null);

    private Incident incident;
    /**
     * The view is found on first use, so it must not be read before setContentView; every later
     * read returns the same view.
     */
    private final Lazy adViewLazy = LazyKt.lazy(new Function0<AdView>() {
        @Override
        public final AdView invoke() {
            return IncidentDetailActivity.this.findViewById(R.id.mainAdView);
        }
    });
    /**
     * True when the inflated layout contains twoPaneLayout. It is computed on first access and
     * kept after that.
     */
    private final Lazy twoPaneLazy = LazyKt.lazy(new Function0<Boolean>() {
        @Override
        public final Boolean invoke() {
            return IncidentDetailActivity.this.findViewById(R.id.twoPaneLayout) != null;
        }
    });

    private final AdView getAdView() {
        return (AdView) this.adViewLazy.getValue();
    }

    /**
     * Called from onConsentStatusChanged. AppUtils loads the ad into the banner, with or without
     * personalization.
     */
    private final void updateAdPersonalization(boolean personalized) {
        AppUtils.Companion.loadAd(this, getAdView(), personalized);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved index picks an entry of dark_theme_values, which is parsed as the night mode,
        // and 0 is used when nothing is stored. This is set before super.onCreate so that the
        // activity is created under that mode.
        int nightModeIdx = (Integer) AppUtils.Companion
                .getPreference(App.Companion.getInstance(), "cadmonPrefs", "prefNightModeIdx", 0);

        String themeValue = getResources().getStringArray(R.array.dark_theme_values)[nightModeIdx];
        AppCompatDelegate.setDefaultNightMode(Integer.parseInt(themeValue));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_incident_detail);
        this.setSupportActionBar(this.findViewById(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only a fresh start builds the fragment; after recreation, the fragment manager's
        // restored fragment stays in place.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            IncidentDetailFragment.ARG_KEYS keys = IncidentDetailFragment.ARG_KEYS;
            // The id passes from the launch intent to the fragment under the same key, so the
            // fragment reads what createIntent stored.
            arguments.putString(keys.getArgId(), getIntent().getStringExtra(keys.getArgId()));
            Fragment fragment = new IncidentDetailFragment();
            fragment.setArguments(arguments);
            this.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.incident_detail_container, fragment, IncidentDetailFragment.class.getSimpleName())
                    .commit();
            // The commit runs at once, so the fragment is attached before onCreate continues
            // rather than on a later main-thread pass.
            this.getSupportFragmentManager().executePendingTransactions();
        }

        IncidentRepository incidentRepository = IncidentRepository.Companion.getInstance(this);
        String textId = getIntent().getStringExtra(IncidentDetailFragment.ARG_KEYS.getArgId());
        // A missing extra becomes an empty id, so the lookup never receives null. The result may
        // still be null, and then the title and subtitle are set to null.
        this.incident = incidentRepository.getIncidentByTextId(textId == null ? "" : textId);

        ActionBar subtitleBar = this.getSupportActionBar();
        if (subtitleBar != null) {
            Incident incident = this.incident;
            subtitleBar.setSubtitle(incident == null ? null : incident.getAddress());
        }

        ActionBar titleBar = this.getSupportActionBar();
        if (titleBar != null) {
            Incident incident = this.incident;
            titleBar.setTitle(incident != null ? incident.getTitle() : null);
        }

        // The ad listener is attached before consent is requested, so it is already in place when
        // the consent callback loads the ad.
        this.getAdView().setAdListener(new AdEventListener(this, this.getAdView()));
        ConsentHelper consentHelper = ConsentHelper.Companion.getInstance(this);
        consentHelper.addConsentListener(this);
        // The listener is registered first so that the status this request reports reaches
        // onConsentStatusChanged.
        consentHelper.requestConsentInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_incident_detail, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is destroyed together with the activity. If nothing read it earlier,
        // getAdView looks it up at this point.
        BaseAdView adView = this.getAdView();
        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action branch builds an intent and starts it only if some app can resolve it;
        // otherwise it sets a message, which the toast below shows. Any unlisted item, the up
        // arrow included, finishes the activity. Every path reports the item as handled.
        int itemId = item.getItemId();
        Intent intent;
        String message;
        if (itemId == R.id.menu_gmap_incident) {
            AppUtils.Companion companion = AppUtils.Companion;
            Incident incident = this.incident;
            // checkNotNull throws a NullPointerException when no incident was found, so each of
            // these actions assumes the lookup succeeded.
            Intrinsics.checkNotNull(incident);
            intent = companion.createMapIntent(incident.getTitle(), incident.getLat(), incident.getLng());
            if (companion.isIntentResolvable(this, intent)) {
                this.startActivity(intent);
                return true;
            }
            message = "Unable to open Maps";
        } else if (itemId == R.id.menu_share_incident) {
            AppUtils.Companion companion = AppUtils.Companion;
            Incident incident = this.incident;
            Intrinsics.checkNotNull(incident);
            // Second argument left to its default value
            intent = AppUtils.Companion.createShareIntent$default(companion, companion.toDebugString(incident), null, 2, null);
            if (companion.isIntentResolvable(this, intent)) {
                this.startActivity(intent);
                return true;
            }
            message = "Unable to share";
        } else if (itemId == R.id.menu_streetview_incident) {
            AppUtils.Companion companion = AppUtils.Companion;
            Incident incident = this.incident;
            Intrinsics.checkNotNull(incident);
            // Unlike the maps action, only the coordinates are passed here.
            intent = companion.createStreetViewIntent(incident.getLat(), incident.getLng());
            if (companion.isIntentResolvable(this, intent)) {
                this.startActivity(intent);
                return true;
            }
            message = "Unable to open StreetView";
        } else if (itemId == R.id.menu_open_link_in_browser) {
            Incident incident = this.incident;
            Intrinsics.checkNotNull(incident);
            // Surrounding whitespace is trimmed, so a blank link counts as empty and shows a toast
            // instead of opening an empty URI. A link that no app can open shows a toast too.
            String link = StringsKt.trim(incident.getLink()).toString();
            if (link.length() > 0) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                if (AppUtils.Companion.isIntentResolvable(this, intent)) {
                    this.startActivity(intent);
                    return true;
                }
                message = "Unable to open link";
            } else {
                message = "No link to open";
            }
        } else {
            this.finish();
            return true;
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseAdView adView = this.getAdView();
        if (adView != null) {
            adView.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseAdView adView = this.getAdView();
        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    public void onItemSelected(int id) {
        // The id is a position in the list from getIncidents, the same repository call
        // SimpleListFragment builds its adapter from. A position outside that list throws
        // IndexOutOfBoundsException.
        this.incident = IncidentRepository.Companion.getInstance(this).getIncidents(this).get(id);

        ActionBar subtitleBar = this.getSupportActionBar();
        if (subtitleBar != null) {
            Incident incident = this.incident;
            subtitleBar.setSubtitle(incident == null ? null : incident.getAddress());
        }

        ActionBar titleBar = this.getSupportActionBar();
        if (titleBar != null) {
            Incident incident = this.incident;
            titleBar.setTitle(incident == null ? null : incident.getTitle());
        }

        // A new fragment with the chosen incident's text id replaces the current one under the
        // same tag, and executePendingTransactions applies the swap before returning.
        Bundle arguments = new Bundle();
        String argId = IncidentDetailFragment.ARG_KEYS.getArgId();
        Incident incident = this.incident;
        arguments.putString(argId, incident != null ? incident.getTextId() : null);
        Fragment fragment = new IncidentDetailFragment();
        fragment.setArguments(arguments);
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.incident_detail_container, fragment, IncidentDetailFragment.class.getSimpleName())
                .commit();
        this.getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onConsentStatusChanged(ConsentStatus consentStatus) {
        // Any status other than NON_PERSONALIZED, including UNKNOWN, loads a personalized ad.
        this.updateAdPersonalization(consentStatus != ConsentStatus.NON_PERSONALIZED);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * textId is stored under the fragment's argument key, where onCreate reads it back.
         * FLAG_ACTIVITY_NEW_TASK allows a start from a non-Activity context.
         */
        public final Intent createIntent(Context context, String textId) {
            return new Intent(context, IncidentDetailActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(IncidentDetailFragment.ARG_KEYS.getArgId(), textId);
        }
    }
}
