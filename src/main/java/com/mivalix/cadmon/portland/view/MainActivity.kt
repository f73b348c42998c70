/*
 * Runs the main screen of an incident viewer: a drawer of category filters with counts, an
 * incident list, a map, and a bottom sheet holding the selected incident's actions and the circle
 * and distance tools. Layout decides the mode: with a twoPaneLayout view, list and map share the
 * screen and the list pane can be hidden; otherwise tabs switch between list at 0 and map at 1.
 * The current filter, selected marker, tab or full-screen flag and a click counter live in a
 * StateRetainer view model, and onCreate restores them after setContentView. Feed refreshes go
 * through WorkManager, and on success the activity reapplies the filter and recounts the drawer
 * badges. Units, radius, feed and theme choices are read from and written to the "cadmonPrefs"
 * preferences through AppUtils.
 */
package com.mivalix.cadmon.portland.view

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.mivalix.cadmon.portland.App
import com.mivalix.cadmon.portland.R
import com.mivalix.cadmon.portland.model.webdata.Incident
import com.mivalix.cadmon.portland.model.webdata.filter.AllFilter
import com.mivalix.cadmon.portland.model.webdata.filter.Filterable
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import helper.AdEventListener
import helper.ConsentHelper
import helper.InterstitialHelper
import geo.MeasurePoint
import helper.RadiusDialog
import helper.StateRetainer
import repository.IncidentRepository
import app.map.CadmonMapFragment
import app.map.DistanceOverlay
import java.util.Locale

/**
 * Kotlin reads `AppUtils.Companion` as the Java class's nested class, not its Companion field, so
 * these Java companions are reached through values.
 */
private val AppUtils: app.util.AppUtils.Companion = app.util.AppUtils.Companion
private val DownloadWorker: com.mivalix.cadmon.portland.common.DownloadWorker.Companion =
    com.mivalix.cadmon.portland.common.DownloadWorker.Companion
private val detailActivityCompanion: IncidentDetailActivity.Companion = IncidentDetailActivity.Companion
private val mapFragmentCompanion: CadmonMapFragment.Companion = CadmonMapFragment.Companion

class MainActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    IncidentListFragment.Callbacks,
    DistanceOverlay.DistanceListener,
    CadmonMapFragment.Callbacks,
    ConsentHelper.ConsentListener,
    RadiusDialog.RadiusListener,
    OnMapsSdkInitializedCallback {

    /**
     * Drawer filter items whose badges updateNavigationBadges fills. Each id is turned into a
     * filter with AppUtils.createFilterById, and when that returns null the full incident list is
     * counted instead.
     */
    private val navItemIds: List<Int> = listOf(
        R.id.nav_all_alerts,
        R.id.nav_alarm,
        R.id.nav_animal,
        R.id.nav_assault,
        R.id.nav_bus_metro,
        R.id.nav_check,
        R.id.nav_death,
        R.id.nav_drugs_liquor,
        R.id.nav_elevator,
        R.id.nav_fire,
        R.id.nav_flagdown,
        R.id.nav_gas,
        R.id.nav_hazard,
        R.id.nav_lock,
        R.id.nav_lost_property,
        R.id.nav_marine,
        R.id.nav_medical,
        R.id.nav_no_parking,
        R.id.nav_power,
        R.id.nav_school,
        R.id.nav_shots_fired,
        R.id.nav_theft,
        R.id.nav_traffic_accident,
        R.id.nav_traffic_stop,
        R.id.nav_warrant,
        R.id.nav_water
    )

    /**
     * Each lazy view looks itself up on first read, so none may be read before setContentView in
     * onCreate.
     */
    private val navigationViewLazy = lazy{findViewById<NavigationView>(R.id.navigation_view)}
    private val navigationView by navigationViewLazy

    private val adViewLazy = lazy {findViewById<AdView>(R.id.mainAdView)}
    private val adView by adViewLazy

    private val bottomSheetLazy = lazy {findViewById<View>(R.id.bottom_sheet1)}
    private val bottomSheet by bottomSheetLazy

    /**
     * interstitialCount starts at this default and is replaced at the end of onCreate by the
     * "keyInterstitialCount" preference, which also defaults to 4.
     */
    private val defaultInterstitialCount = 4
    private var interstitialCount = defaultInterstitialCount

    private val interstitialLazy = lazy {
        InterstitialHelper(
            applicationContext,
            getString(R.string.admob_unit_interstitial_id)
        )
    }
    private val interstitial by interstitialLazy

    /**
     * onCreate registers this activity as a listener on this helper and then asks it for consent
     * info, so the answer arrives through onConsentStatusChanged.
     */
    private val consentHelperLazy = lazy {ConsentHelper.getInstance(this)}
    private val consentHelper by consentHelperLazy

    /**
     * A filter named "All" means no filtering. Each place that builds a title or a fragment filter
     * compares the name to "All" and uses the app name or an empty string for it.
     */
    private var alertFilter : Filterable = AllFilter()
    /**
     * An empty string means no marker is selected. onSelectionCleared resets it, and a non-empty
     * value restored in onCreate reopens the bottom sheet.
     */
    private var selectedMarkerId : String = ""

    /**
     * True when the inflated layout contains twoPaneLayout. It is read once and then kept, so it
     * must not be first read before setContentView.
     */
    private val twoPaneLazy = lazy {findViewById<View>(R.id.twoPaneLayout) != null}
    private val isTwoPane by twoPaneLazy

    private val tabLayoutLazy = lazy {findViewById<TabLayout>(R.id.tabs)}
    private val tabLayout by tabLayoutLazy

    /**
     * Map-only toolbar actions. They are shown in two-pane mode and, in one-pane mode, only while
     * the map tab is selected.
     */
    private val menuItemIds: IntArray =
        intArrayOf(R.id.menu_fit_all, R.id.menu_grid, R.id.menu_heatmap, R.id.menu_layers)

    /**
     * Built on the first radius-button tap from the stored radius, which defaults to 100, and the
     * stored unit index, which defaults to 0. The same instance is reused after that, and the
     * radius button seeds it with the current value before each show.
     */
    private val radiusDialogLazy = lazy {
        val prefCircleRadius = AppUtils.getPreference(this, "cadmonPrefs", "prefCircleRadius", 100) as Int
        val prefCircleRadiusUnits = AppUtils.getPreference(this, "cadmonPrefs", "prefCircleRadiusUnitIdx", 0) as Int
        createRadiusDialogInstance(prefCircleRadius,"Circle radius",
                prefCircleRadiusUnits, 0)
    }

    private val radiusDialog by radiusDialogLazy

    /**
     * The one-pane tab index: 0 is the list and 1 is the map. In two-pane mode it stays at the
     * value restored from the retainer.
     */
    private var selectedTab = 0
    private var isFullScreen = false

    /**
     * Assigned in onCreate before any setup that installs handlers. The distance button's handler
     * still catches the uninitialized case.
     */
    private lateinit var stateRetainer: StateRetainer
    /**
     * Holds the radius and distance tool layouts so onSelectionCleared can hide both in one loop.
     */
    private lateinit var layoutViews : HashMap<Int, View>

    /**
     * Only reached from the tab listener, which exists only in one-pane mode. Tab 0 shows the list
     * and hides the map pane, the bottom sheet and the map menu items. Tab 1 shows the map and its
     * menu items, and leaves the bottom sheet as it is so an open selection stays visible. Any
     * other position only shows a toast. The tab is saved so onCreate can restore it.
     */
    private fun updateLayoutForTab(tabPosition: Int) {
        val paneRegular = findViewById<View>(R.id.container)
        val paneMap = findViewById<View>(R.id.container_map)

        if (!isTwoPane) {
            stateRetainer["keySelectedTab"] = tabPosition
        }

        when (tabPosition) {
            0 -> {
                // The sheet belongs to a map selection, so it is hidden while the list is showing.
                this.bottomSheet.visibility = View.GONE
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_COLLAPSED

                paneRegular.visibility = View.VISIBLE
                paneMap.visibility = View.GONE
                paneRegular.requestLayout()
                setMenuItemsVisible(false)
            }
            1 -> {
                paneRegular.visibility = View.GONE
                paneMap.visibility = View.VISIBLE
                paneMap.requestLayout()
                setMenuItemsVisible(true)
            }
            else -> {
                Toast.makeText(this, "Not implemented", Toast.LENGTH_SHORT).show()
            }
        }

        // In one-pane mode onePaneLayout holds both panes, so it is re-laid out after either one
        // changes visibility.
        findViewById<View>(R.id.onePaneLayout).requestLayout()

    }

    /**
     * Sets the action bar title from the filter and sends the filter name, or "" for "All", to
     * both fragments. It then calls onSelectionCleared, so every change of filter also drops any
     * marker selection and closes its bottom sheet.
     */
    private fun updateFragmentTitles() {

        val title = if (alertFilter.name != "All") AppUtils.formatName(alertFilter.name) else getString(R.string.app_name)
        supportActionBar?.title = title
        val filter = if (alertFilter.name != "All") alertFilter.name else ""
        setFragmentFilter(IncidentListFragment::class.java.simpleName, filter)
        setFragmentFilter(CadmonMapFragment::class.java.simpleName, filter)
        onSelectionCleared()
    }

    private fun updateAdConsent(isPersonalized: Boolean) {
        AppUtils.loadAd(this, adView, isPersonalized)
    }

    /**
     * Starts a refresh only when the list fragment and its SwipeRefreshLayout both exist, because
     * onFeedRefresh drives that layout's spinner. Otherwise nothing happens.
     */
    private fun refreshFeed() {
        val fragment = AppUtils.findFragmentByTag(this, IncidentListFragment::class.java.simpleName) as IncidentListFragment?
        if (fragment != null) {
            val refreshLayout = fragment.refreshLayout()
            if (refreshLayout != null) {
                onFeedRefresh(refreshLayout)
            }
        }
    }

    /**
     * The sheet starts hidden, collapsed and not hideable, and onMarkerSelected later makes it
     * visible. Each handler below looks up the map fragment by its class-name tag at tap time
     * instead of keeping a reference. The incident they act on is read from the title view's tag.
     */
    private fun setupBottomSheet() {
        val bottomSheet = this.bottomSheet
        bottomSheet.visibility = View.GONE

        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.isHideable = false

        val bottomTitleTextView = findViewById<TextView>(R.id.bottomTitleTextView)
        bottomTitleTextView.setOnClickListener { v ->
            val fragment =
                AppUtils.findFragmentByTag(this, CadmonMapFragment::class.java.simpleName)
                    as CadmonMapFragment?
            val incident = v.tag as Incident? ?: return@setOnClickListener
            // The title's tag holds the Incident set in onMarkerSelected, or null when the
            // repository has none. Tapping recenters the map without changing zoom.
            fragment?.moveCameraKeepingZoom(incident.lat.toDouble(), incident.lng.toDouble(), true)
        }

        // The stored unit index selects the abbreviation, so the label reads "Radius (abbr)".
        // onRadiusChanged rewrites this label when the unit changes.
        val prefCircleRadiusUnit = AppUtils.getPreference(this, "cadmonPrefs", "prefCircleRadiusUnitIdx", 0) as Int
        val units = resources.getStringArray(R.array.linear_uom_abbr)
        val distanceAbbr = units[prefCircleRadiusUnit]

        val radiusLabelButton = findViewById<Button>(R.id.radiusLabelButton)
        val circleRadiusText = String.format(Locale.US, "%s (%s)", "Radius", distanceAbbr)
        radiusLabelButton.text = circleRadiusText

        val radiusButton = findViewById<Button>(R.id.radiusButton)
        // The button text always holds the current radius as a whole number, set here and in
        // onRadiusChanged. Tapping the button parses that text back with toInt to seed the dialog.
        val prefCircleRadius = AppUtils.getPreference(this, "cadmonPrefs", "prefCircleRadius", 100) as Int
        radiusButton.text = prefCircleRadius.toString()
        radiusButton.setOnClickListener {
            val input = radiusButton.text.toString().toInt()
            radiusDialog.setCurrentRadius(input)
            radiusDialog.show()
        }

        // Toggles the circle tool. When opening it, the tool hides the distance layout and
        // overlay, and centers the circle on the tagged incident. The radius is the stored value
        // times the unit's multiplier: a stored radius of 100 with a multiplier string of "2.5"
        // gives setRadius(250.0). While a tool is open the title text is hidden, and closing the
        // tool shows it again. Closing hides both tool layouts.
        val circleButton = findViewById<Button>(R.id.circleButton)
        circleButton.setOnClickListener { v: View? ->
            val fragment = AppUtils.findFragmentByTag(this,
                CadmonMapFragment::class.java.simpleName) as CadmonMapFragment?
            val radiusValue = AppUtils.getPreference(this, "cadmonPrefs", "prefCircleRadius", 100) as Int
            val radiusUnitIdx = AppUtils.getPreference(this, "cadmonPrefs", "prefCircleRadiusUnitIdx", 0) as Int
            val uomMultipliers = resources.getStringArray(R.array.linear_uom_multiplier)
            val multiplier = uomMultipliers[radiusUnitIdx].toDouble()
            val layoutRadius = findViewById<View>(R.id.radiusLayout)
            val layoutDistance = findViewById<View>(R.id.distanceLayout)

            if (layoutRadius.visibility == View.GONE) {
                // With no tagged incident the handler returns before any view or overlay changes,
                // so the tool stays closed.
                val incident = bottomTitleTextView.tag as Incident? ?: return@setOnClickListener
                layoutRadius.visibility = View.VISIBLE
                layoutDistance.visibility = View.GONE

                fragment?.distanceOverlay?.updateVisibility(false)
                // Circle center is given as (longitude, latitude)
                fragment?.circleOverlay?.setCenter(Pair(incident.lng.toDouble(), incident.lat.toDouble()))
                fragment?.circleOverlay?.setRadius(radiusValue * multiplier)
                fragment?.circleOverlay?.updateVisibility(true)

                AppUtils.animateVisibility(bottomTitleTextView, false)
            } else {
                layoutRadius.visibility = View.GONE
                layoutDistance.visibility = View.GONE
                fragment?.circleOverlay?.updateVisibility(false)

                AppUtils.animateVisibility(bottomTitleTextView, true)
            }
        }

        val distanceButton = findViewById<Button>(R.id.distanceButton)
        // Toggles the distance tool in the same way the circle button toggles the circle. Every
        // tap, whether it opens or closes the tool, adds one to a counter kept in the retainer.
        // The hint toast appears only while that counter is 0, which means on the first tap during
        // the retainer's lifetime.
        distanceButton.setOnClickListener { v: View ->
            val layoutDistance = findViewById<View>(R.id.distanceLayout)
            val layoutRadius = findViewById<View>(R.id.radiusLayout)

            // The catch covers a tap before stateRetainer is assigned and treats it as a count of
            // 0.
            val clicks = try {
                stateRetainer[DISTANCE_BUTTON_CLICK_KEY] as Int? ?: 0
            } catch (e: UninitializedPropertyAccessException) {
                0
            }

            if (clicks == 0) {
                Toast.makeText(this, "Move the map to measure", Toast.LENGTH_SHORT).show()
            }
            stateRetainer[DISTANCE_BUTTON_CLICK_KEY] = clicks + 1

            val fragment = AppUtils.findFragmentByTag(this,
                CadmonMapFragment::class.java.simpleName) as CadmonMapFragment?

            if (layoutDistance.visibility == View.GONE) {
                val incident = bottomTitleTextView.tag as Incident? ?: return@setOnClickListener
                layoutDistance.visibility = View.VISIBLE
                layoutRadius.visibility = View.GONE

                fragment?.circleOverlay?.updateVisibility(false)
                // MeasurePoint takes latitude first, while the circle center above is given as
                // (longitude, latitude).
                fragment?.distanceOverlay?.setOrigin(MeasurePoint(incident.lat.toDouble(), incident.lng.toDouble()))
                fragment?.distanceOverlay?.updateVisibility(true)

                AppUtils.animateVisibility(bottomTitleTextView, false)
            } else {
                layoutDistance.visibility = View.GONE
                layoutRadius.visibility = View.GONE
                fragment?.distanceOverlay?.updateVisibility(false)

                AppUtils.animateVisibility(bottomTitleTextView, true)
            }
        }

        // The popup lists the full unit names. A chosen item's title is mapped back to its index
        // with indexOf, then stored as prefDistanceUnitIdx, and the button shows the matching
        // abbreviation. The distance value on screen is not recomputed here. The next
        // onDistanceChanged call uses the new index.
        val distanceUnitButton = findViewById<Button>(R.id.distanceUnitButton)
        val uoms = resources.getStringArray(R.array.linear_uom)

        val values = resources.getStringArray(R.array.linear_uom_abbr)
        val prefDistanceUnit = AppUtils.getPreference(this, "cadmonPrefs", "prefDistanceUnitIdx", 0) as Int
        distanceUnitButton.text = values[prefDistanceUnit]
        distanceUnitButton.setOnClickListener { v ->
            val uomMenu = PopupMenu(this, v)

            for (x in uoms.indices) {
                uomMenu.menu.add(uoms[x])
            }

            uomMenu.setOnMenuItemClickListener { item: MenuItem ->
                val uomIdx = uoms.indexOf(item.toString())
                AppUtils.setPreference(this, "cadmonPrefs", "prefDistanceUnitIdx", uomIdx)

                distanceUnitButton.text = values[uomIdx]
                true
            }
            uomMenu.show()
        }

        // Adds a point to the distance overlay, which then reports the new total through
        // onDistanceChanged.
        val addPoint = findViewById<ImageButton>(R.id.addPointButton)
        addPoint.setOnClickListener { v: View? ->
            val fragment = AppUtils.findFragmentByTag(this,
                CadmonMapFragment::class.java.simpleName) as CadmonMapFragment?
            fragment?.distanceOverlay?.addPoint()
        }

        // The toast shows only when the overlay explicitly returns false. A missing fragment or
        // overlay gives null and stays silent.
        val removePoint = findViewById<ImageButton>(R.id.undoPointButton)
        removePoint.setOnClickListener { v: View? ->

            val fragment = AppUtils.findFragmentByTag(this,
                CadmonMapFragment::class.java.simpleName) as CadmonMapFragment?

            if (fragment?.distanceOverlay?.removeLastPoint() == false) {
                Toast.makeText(this, "No previous point to remove", Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    /**
     * The toolbar menu can still be empty before onCreateOptionsMenu runs, so missing items are
     * skipped. onCreateOptionsMenu applies the same visibility when it inflates the menu.
     */
    private fun setMenuItemsVisible(isVisible:Boolean) {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        for (itemId in menuItemIds) {
            val menuItem = toolbar.menu.findItem(itemId)
            if (menuItem != null) {
                menuItem.isVisible = isVisible
            }
        }
    }

    /**
     * Two-pane only, since the toggle item is hidden in one-pane mode. Flips the list pane between
     * visible and gone while the map pane stays. The icon shows the mode the next tap switches to:
     * while the list is gone it shows the two-pane icon. The resulting flag is saved so
     * onCreateOptionsMenu can restore full screen.
     */
    private fun toggleScreenMode(item: MenuItem) {

        val paneRegular = findViewById<View>(R.id.container)
        val paneMap = findViewById<View>(R.id.container_map)
        val wasGone = paneRegular.visibility == View.GONE
        paneRegular.visibility = if(wasGone) View.VISIBLE else View.GONE
        val icon = if (paneRegular.visibility == View.GONE) R.drawable.ic_menu_two_pane else R.drawable.ic_menu_full_screen
        item.setIcon(icon)

        isFullScreen = paneRegular.visibility == View.GONE

        stateRetainer["keyToggleScreen"] = isFullScreen
        paneMap.requestLayout()
        findViewById<View>(R.id.twoPaneLayout).requestLayout()

    }

    private fun setBadgeText(view: TextView, text:String?) {
        view.text = text
        view.gravity = Gravity.CENTER_VERTICAL
        view.setTypeface(Typeface.DEFAULT_BOLD)
    }

    /**
     * Counts each category over a fresh copy of the repository's incidents and writes the count
     * into the item's TextView action view. Categories with 0 incidents are hidden. For example,
     * 12 incidents of which 3 match the fire filter give the fire item a badge of "3", and it
     * stays visible.
     */
    private fun updateNavigationBadges(navView:NavigationView) {
        val menu = navView.menu
        val incidentRepository = IncidentRepository.getInstance(this)

        for (x in navItemIds) {
            val item = menu.findItem(x)
            val filter = AppUtils.createFilterById(x)
            var incidents = incidentRepository.getIncidents(this)
            incidents = filter?.meetCriteria(incidents) ?: incidents
            val view = item.actionView as TextView
            setBadgeText(view, incidents.size.toString())
            item.isVisible = incidents.size > 0
        }
    }

    /**
     * Dispatches on the fragment's type. A missing fragment or any other type is ignored.
     */
    private fun setFragmentFilter(tag: String, contentString: String) {
        val fragment = AppUtils.findFragmentByTag(this, tag)
        if (fragment is IncidentListFragment) {
            fragment.setFilter(contentString)
        } else if (fragment is CadmonMapFragment) {
            fragment.applyFilter(contentString)
        }
    }

    /**
     * The total is scaled by 1000 and then divided by the selected unit's multiplier, the same
     * factor the radius code multiplies by. For example, a total of 1.5 with multiplier "2.0"
     * shows "750.0000". The bearing is shown to one decimal with a degree sign.
     */
    override fun onDistanceChanged(totalDistance: Double, bearing: Double) {

        val prefDistanceUnit = AppUtils.getPreference(this, "cadmonPrefs", "prefDistanceUnitIdx", 0) as Int
        val uomMultipliers = resources.getStringArray(R.array.linear_uom_multiplier)
        val multiplier = uomMultipliers[prefDistanceUnit].toDouble()

        val distanceValueButton = findViewById<Button>(R.id.distanceValueButton)
        val dist = totalDistance * 1000 / multiplier
        distanceValueButton.text = String.format(Locale.US, "%.4f", dist)
        val bearingValueUnitButton = findViewById<Button>(R.id.bearingValueUnitButton)
        bearingValueUnitButton.text = String.format(Locale.US, "%.1f°", bearing)
    }

    /**
     * Items ordered above 99 are commands: refresh feed, settings, or about. Every other item is a
     * category filter, and an id with no filter falls back to AllFilter. In both cases the current
     * filter is saved to the retainer and the drawer closes. Returning true marks the item as
     * handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (item.order > 99) {
            when (id) {
                R.id.nav_feed -> refreshFeed()
                R.id.nav_settings -> launchActivity(SettingsActivity.Companion2.createIntent(this))
                R.id.nav_about_and_feedback -> launchActivity(AboutActivity.Companion2.createIntent(this))
            }
        } else {
            alertFilter = AppUtils.createFilterById(id) ?: AllFilter()
            updateFragmentTitles()
            val title = if (alertFilter.name != "All") AppUtils.formatName(alertFilter.name) else getString(R.string.app_name)
            supportActionBar?.title = title
        }

        stateRetainer["keyAlertFilter"] = alertFilter
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Called by RadiusDialog. It updates the button and label, stores the radius and unit so later
     * taps and the circle button use them, and resizes any visible circle. The unit's multiplier
     * converts the value: radius 5 with multiplier "2.0" sets the circle to 10.0.
     */
    override fun onRadiusChanged(mode:Int, radius: Int, selectedUnits: Int) {
        val units = resources.getStringArray(R.array.linear_uom_abbr)
        val unitAbbr = units[selectedUnits]
        val uomMultipliers = resources.getStringArray(R.array.linear_uom_multiplier)
        val multiplier = uomMultipliers[selectedUnits].toDouble()
        val radiusToMeters = radius * multiplier

        val radiusButton = findViewById<Button>(R.id.radiusButton)
        radiusButton.text = radius.toString()

        val radiusLabelButton = findViewById<Button>(R.id.radiusLabelButton)
        val circleRadiusText = String.format(Locale.US, "%s (%s)", "Radius", unitAbbr)
        radiusLabelButton.text = circleRadiusText

        AppUtils.setPreference(this, "cadmonPrefs", "prefCircleRadius", radius)
        AppUtils.setPreference(this, "cadmonPrefs", "prefCircleRadiusUnitIdx", selectedUnits)

        val mapFragment = AppUtils.findFragmentByTag(this, CadmonMapFragment::class.java.simpleName) as CadmonMapFragment?
        mapFragment?.circleOverlay?.setRadius(radiusToMeters)
    }

    /**
     * Opens the detail screen for the tapped list row's incident.
     */
    override fun onIncidentClick(textId: String, sender: View) {
        launchActivity(detailActivityCompanion.createIntent(this, textId))
    }

    /**
     * prefFeedMaxRecords is stored as a string, defaulting to "10", and is parsed to Int. The work
     * is enqueued as unique work under DownloadWorker.tag with KEEP, so a request made while
     * same-named work is still pending is not queued. The observer is attached with
     * observeForever, which is not tied to the activity lifecycle, so it removes itself once a
     * handled state arrives.
     */
    override fun onFeedRefresh(sender: SwipeRefreshLayout) {

        val feedCount = (AppUtils.getPreference(this, "cadmonPrefs", "prefFeedMaxRecords", "10") as String).toInt()
        val feedId = AppUtils.getPreference(this, "cadmonPrefs", "prefFeedIdx", 0) as Int

        if (!sender.isRefreshing) {
            sender.isRefreshing = true
        }

        val request = DownloadWorker.buildRequest(feedId, feedCount)
        val workManager = WorkManager.getInstance(applicationContext)

        workManager.enqueueUniqueWork(DownloadWorker.tag, ExistingWorkPolicy.KEEP, request)

        val workInfoLiveData = workManager.getWorkInfoByIdLiveData(request.id)
        val statusObserver = object : Observer<WorkInfo?> {
            override fun onChanged(workInfo: WorkInfo?) {

                val workStatus = workInfo?.state

                when (workStatus) {
                    WorkInfo.State.SUCCEEDED -> {
                        // A missing output value counts as "". When it equals the stored time the
                        // feed had no news. Either way the time is stored and shown as the
                        // subtitle, the filter is reapplied, which also clears the selection, and
                        // the badges are recounted from the new data.
                        val updateTime = workInfo.outputData.getString("KEY_FEED_UPDATED") ?: ""
                        val lastUpdated = AppUtils.getPreference(this@MainActivity, "cadmonPrefs", "prefLastUpdated", "") as String

                        if (updateTime.contentEquals(lastUpdated)) {
                            Toast.makeText(this@MainActivity, "No updates", Toast.LENGTH_SHORT).show()
                        }

                        AppUtils.setPreference(this@MainActivity, "cadmonPrefs", "prefLastUpdated", updateTime)
                        supportActionBar?.subtitle = updateTime

                        updateFragmentTitles()
                        updateNavigationBadges(navigationView)
                        sender.isRefreshing = false
                    }
                    // BLOCKED is reported like a failure, and the spinner stops.
                    WorkInfo.State.BLOCKED, WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                        sender.isRefreshing = false
                        Toast.makeText(this@MainActivity, "Unable to retrieve feed", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                    }
                }

                // The observer detaches itself once the work reaches a state handled above.
                if (workStatus?.isFinished == true || workStatus == WorkInfo.State.BLOCKED) {
                    workInfoLiveData.removeObserver(this)
                }
            }
        }

        // Registered only after enqueueing, and it receives the current state as soon as it is
        // attached.
        workInfoLiveData.observeForever(statusObserver)
    }

    /**
     * The title's tag stores the incident, which may be null when the repository has no match. The
     * circle, distance and recenter handlers read the incident from this tag, and, like the
     * directions and more-info buttons, do nothing without one.
     */
    override fun onMarkerSelected(textId: String, position: Int, sender: String) {
        // Start in collapsed state, dragging the bottom sheet up will reveal a greater part of the page
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_COLLAPSED

        // Saved so that onCreate can reopen this marker after the activity is recreated. In that
        // case it passes position -1.
        stateRetainer["keySelectedMarkerId"] = textId
        selectedMarkerId = textId

        // Set both one pane and two pane layouts
        bottomSheet.visibility = View.VISIBLE

        val repo: IncidentRepository = IncidentRepository.getInstance(this)
        val bottomTitleTextView = bottomSheet.findViewById<TextView>(R.id.bottomTitleTextView)
        val moreInfoButton = findViewById<Button>(R.id.moreInfoButton)
        val directionsButton = findViewById<Button>(R.id.directionsButton)
        val openLinkButton = bottomSheet.findViewById<Button>(R.id.openLinkButton)

        // The incident may be missing from the repository. The title then reads "No title", and
        // the tag is set to null.
        val incident: Incident? = repo.getIncidentByTextId(textId)
        val incidentDescription: String = incident?.description?: "No title"

        bottomTitleTextView.text = incidentDescription
        bottomTitleTextView.tag = incident
        AppUtils.animateVisibility(bottomTitleTextView, true)

        // In two-pane mode the list highlights and moves to the same row. The restore path in
        // onCreate passes -1.
        if (isTwoPane) {
            val fragment = AppUtils.findFragmentByTag(this, IncidentListFragment::class.java.simpleName) as IncidentListFragment?
            fragment?.adapter?.setSelectedPosition(position)
            fragment?.selectPosition(position)
        }

        // The click listeners are replaced on every selection, and each one captures this
        // selection's incident. A link that is empty, or has no activity to handle it, only shows
        // a toast.
        openLinkButton.setOnClickListener {
            val link = incident?.link.orEmpty()
            if (link.isNotEmpty()) {
                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.data = Uri.parse(link)
                viewIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (AppUtils.isIntentResolvable(this, viewIntent)) {
                    startActivity(viewIntent)
                } else {
                    Toast.makeText(this, "Unable to open link", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "No link to open", Toast.LENGTH_SHORT).show()
            }
        }

        moreInfoButton.isEnabled = true

        // The button stays enabled, but with no incident its tag is null and the tap does nothing.
        moreInfoButton.tag = incident?.textId
        moreInfoButton.setOnClickListener {
            val textId = it.tag as String? ?: return@setOnClickListener
            launchActivity(detailActivityCompanion.createIntent(this, textId))
        }

        directionsButton.setOnClickListener {
            val selected = incident ?: return@setOnClickListener
            startActivity(AppUtils.createMapIntent(selected.title, selected.lat, selected.lng))
        }
    }

    /**
     * Hides the sheet and both tool layouts, forgets the marker both in the field and in the
     * retainer, and clears the list highlight with -1. updateFragmentTitles calls this on every
     * filter change.
     */
    override fun onSelectionCleared() {

        bottomSheet.visibility = View.GONE
        stateRetainer["keySelectedMarkerId"] = ""
        selectedMarkerId = ""

        // Hide related layouts for Circle and Distance tools
        for (layout in this.layoutViews.values) {
            layout.visibility = View.GONE
        }

        // Collapse the bottom sheet
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_COLLAPSED

        val fragment = AppUtils.findFragmentByTag(this, IncidentListFragment::class.java.simpleName) as IncidentListFragment?
        fragment?.adapter?.setSelectedPosition(-1)
    }

    /**
     * Creates new list and map fragments and replaces whatever is in the two containers. Each
     * fragment is tagged with its class's simple name, which every lookup in this activity uses.
     * The map starts at 0.0, 0.0 with the current filter. executePendingTransactions makes both
     * fragments findable right away, which the reselection in onCreate relies on.
     */
    private fun setupFragments() {

        val filter = if (alertFilter.name == "All") "" else alertFilter.name

        try {
            val mapTag = CadmonMapFragment::class.java.simpleName
            val mapFragment = mapFragmentCompanion.newInstance(0.0, 0.0, "No Label", filter)

            val incidentListTag = IncidentListFragment::class.java.simpleName
            val incidentListFragment = IncidentListFragment.newInstance(filter)

            val allFragments : FragmentTransaction = supportFragmentManager.beginTransaction()
            allFragments.replace(R.id.container, incidentListFragment, incidentListTag)
            allFragments.replace(R.id.container_map, mapFragment, mapTag)

            allFragments.commit()
            supportFragmentManager.executePendingTransactions()
        } catch (ex:Exception) {}
    }

    /**
     * Order matters. The night mode and theme are set before super.onCreate. The layout is
     * inflated before any lazy view or isTwoPane is read. The retainer is obtained before the
     * handlers that use it are installed. The fragments are created before a saved marker is
     * reselected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val pref = AppUtils.getPreference(App.getInstance(), "cadmonPrefs", "prefNightModeIdx", 0)
        val themeOptions = resources.getStringArray(R.array.dark_theme_values)
        // The stored index, default 0, picks a string from dark_theme_values, and that string is
        // parsed as the night-mode constant.
        AppCompatDelegate.setDefaultNightMode(themeOptions[pref as Int].toInt())
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)
        MapsInitializer.initialize(applicationContext, MapsInitializer.Renderer.LATEST, this)
        setContentView(R.layout.activity_main)

        layoutViews = HashMap<Int, View>()
        layoutViews[R.id.radiusLayout] = findViewById(R.id.radiusLayout)
        layoutViews[R.id.distanceLayout] = findViewById(R.id.distanceLayout)

        stateRetainer = ViewModelProvider(this)[StateRetainer::class.java]

        // On a new retainer the current defaults are written: the filter and marker, and then the
        // tab in one-pane mode or the full-screen flag in two-pane mode. Otherwise these values
        // are read back, falling back to AllFilter, "", false and tab 0.
        if (stateRetainer.isNew()) {
            stateRetainer["keyAlertFilter"] = alertFilter
            stateRetainer["keySelectedMarkerId"] = selectedMarkerId

            if (!isTwoPane) {
                stateRetainer["keySelectedTab"] = 0
            } else {
                stateRetainer["keyToggleScreen"] = isFullScreen
            }

        } else {

            alertFilter = stateRetainer["keyAlertFilter"] as Filterable? ?: AllFilter()
            selectedMarkerId = stateRetainer["keySelectedMarkerId"] as String? ?: ""

            if (isTwoPane) {
                val toggle = stateRetainer["keyToggleScreen"] as Boolean?

                isFullScreen = toggle ?: false
            } else {
                selectedTab = stateRetainer["keySelectedTab"] as Int? ?: 0
            }
        }

        MobileAds.initialize(this)
        setupDrawer()
        // setupDrawer runs first because it installs the toolbar as the action bar, which later
        // title and subtitle updates use.
        setupBottomSheet()

        if (isTwoPane) {
            findViewById<View>(R.id.tabs).visibility = View.GONE
        } else {
            setupTabs()
        }

        setupFragments()
        // A saved marker is reopened only where the map is showing, which is two-pane mode or the
        // map tab. Position -1 means no list row is known.
        if (selectedMarkerId.isNotEmpty() && (isTwoPane || selectedTab == 1)) onMarkerSelected(selectedMarkerId, -1, "")

        // Set the subtitle text to the date and time the data feed was refreshed
        val lastUpdated = AppUtils.getPreference(this, "cadmonPrefs", "prefLastUpdated", "") as String
        supportActionBar?.subtitle = lastUpdated
        // Set the main title to the name of category of incidents
        val titleText = if (alertFilter.name != "All") AppUtils.formatName(alertFilter.name) else getString(R.string.app_name)
        supportActionBar?.title = titleText

        // Ad loading waits for consent: onConsentStatusChanged calls updateAdConsent, which loads
        // the ad with or without personalization.
        adView?.adListener = AdEventListener(this, adView)
        consentHelper.addConsentListener(this)
        consentHelper.requestConsentInfo()

        interstitialCount = AppUtils.getPreference(applicationContext, "cadmonPrefs", "keyInterstitialCount", defaultInterstitialCount) as Int
    }

    /**
     * In two-pane mode a restored full-screen flag is applied here by one toggleScreenMode call,
     * which only works because the list pane is visible at this point. In one-pane mode the toggle
     * is hidden, and the map actions show only on tab 1. The heatmap item offers the mode that is
     * not active: when prefEventVisualization is "heatmap", in any case, it reads "Markers".
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_main, menu)
        val item = menu.findItem(R.id.menu_toggle_screen)

        // Determine if current screen is one pane or two pane and update menu accordingly
        if (isTwoPane) {
            if (isFullScreen) {
                toggleScreenMode(item!!)
            }
        } else {
            item?.isVisible = false

            val show = selectedTab == 1
            for (x in menuItemIds) {
                val foundItem = menu.findItem(x) ?: continue
                foundItem.isVisible = show
            }
        }

        val heatMapItem = menu.findItem(R.id.menu_heatmap)
        val currentOption = AppUtils.getPreference(this, "cadmonPrefs", "prefEventVisualization", "Markers") as String
        if (currentOption.lowercase(Locale.US) == "heatmap") {
            heatMapItem?.title = "Markers"
            heatMapItem?.icon = ContextCompat.getDrawable(this, R.drawable.ic_menu_marker)
        } else {
            heatMapItem?.title = "Heatmap"
            heatMapItem?.icon = ContextCompat.getDrawable(this, R.drawable.ic_menu_heatmap)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
    }

    /**
     * Choosing a feed only refreshes it. The screen toggle flips the list pane. Any other item
     * goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.menu_choose_feed -> refreshFeed()
            R.id.menu_toggle_screen -> {
                toggleScreenMode(item)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * The banner ad is paused and resumed along with the activity and destroyed in onDestroy.
     */
    override fun onPause() {
        super.onPause()
        adView?.pause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    /**
     * Looks up the row's incident once and uses it in every action. The external map, the in-app
     * map and street view act only when both coordinates are non-empty. In one-pane mode,
     * selecting the map tab first fires updateLayoutForTab(1), and then the camera moves with its
     * last argument false. In two-pane mode the camera moves with true. Sharing sends
     * AppUtils.toDebugString of the incident with the subject "Subject".
     */
    override fun onMoreClick(textId: String, sender: View) {
        val popupMenu = PopupMenu(this, sender)
        val inflater = popupMenu.menuInflater
        inflater.inflate(R.menu.more_incident_cmd, popupMenu.menu)
        val incident: Incident? = IncidentRepository.getInstance(this).getIncidentByTextId(textId)

        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_gmap_incident -> {
                    if (incident!!.lat.isNotEmpty() && incident.lng.isNotEmpty()) {
                        startActivity(AppUtils.createMapIntent(incident.title, incident.lat, incident.lng))
                    }
                }

                R.id.menu_map_incident -> {
                    if (incident!!.lat.isNotEmpty() && incident.lng.isNotEmpty()) {

                        val fragment = AppUtils.findFragmentByTag(this, CadmonMapFragment::class.java.simpleName) as CadmonMapFragment?
                        if (isTwoPane) {

                            fragment?.moveCamera(incident.lat.toDouble(), incident.lng.toDouble(), 16f, true)
                        } else { // One-pane
                            val tabMap = tabLayout.getTabAt(1)
                            tabMap?.select()
                            fragment?.moveCamera(incident.lat.toDouble(),  incident.lng.toDouble(), 16f, false)
                        }
                    }
                }

                R.id.menu_share_incident -> {
                    startActivity(AppUtils.createShareIntent(AppUtils.toDebugString(incident!!), "Subject"))
                }

                R.id.menu_streetview_incident -> {
                    if (incident!!.lat.isNotEmpty() && incident.lng.isNotEmpty()) {
                        startActivity(AppUtils.createStreetViewIntent(incident.lat, incident.lng))
                    }
                }
            }

            true
        }

        popupMenu.show()
    }

    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {}
    /**
     * Any status other than NON_PERSONALIZED, including unknown, loads personalized ads.
     */
    override fun onConsentStatusChanged(status: ConsentStatus) {
        val personalized = status != ConsentStatus.NON_PERSONALIZED
        updateAdConsent(personalized)
    }

    companion object {
        private val TAG: String = MainActivity::class.java.simpleName
        /**
         * Retainer key for the distance-button tap counter that decides whether the first-use hint
         * is shown.
         */
        private const val DISTANCE_BUTTON_CLICK_KEY = "keyDistButtonClick"
    }

    /**
     * The dialog reports changes back through onRadiusChanged, and the soft keyboard starts hidden
     * when it opens.
     */
    private fun createRadiusDialogInstance(radius:Int, title: String, selectedUnit:Int, defaultUnit:Int) : RadiusDialog {
        val maxDistance = 6
        val radiusDialog = RadiusDialog(this, maxDistance, radius, "Circle radius",
                defaultUnit, R.array.linear_uom, selectedUnit)
        radiusDialog.setTitle(title)
        radiusDialog.setRadiusListener(this)

        val window = radiusDialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return radiusDialog
    }

    /**
     * The listener is added before the saved tab is selected, so that selection lays out the
     * panes. Reselection is handled too, because tab 0 is already selected at setup and selecting
     * it again only fires onTabReselected.
     */
    private fun setupTabs() {

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateLayoutForTab(tab.position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {
                updateLayoutForTab(tab.position)
            }
        })

        val tab = tabLayout.getTabAt(selectedTab)
        tab?.select()
    }

    /**
     * The toolbar becomes the action bar, and the toggle links its navigation icon to the drawer.
     * Clearing the icon tint lets drawer icons keep their own colors. The badges are counted from
     * the repository's current data when the drawer is set up.
     */
    private fun setupDrawer() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
        }

        val mainDrawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        val toggle = ActionBarDrawerToggle(this,
            mainDrawer, toolbar, R.string.open_drawer, R.string.close_drawer
        )

        mainDrawer.addDrawerListener(toggle)
        toggle.syncState()

        navigationView.setNavigationItemSelectedListener(this)

        // Remove tint from all drawer icons
        navigationView.itemIconTintList = null

        // Update Navigation View menu badges
        updateNavigationBadges(navigationView)
    }
}
