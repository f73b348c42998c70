/*
 * Shows the incidents that pass a named filter on a Google map and manages the overlays drawn over
 * it. Setup runs in stages: onActivityCreated asks for the map, and the async ready callback wires
 * click and camera-idle listeners and restores the saved map type and camera. Then onMapLoaded
 * loads the incidents and builds the cluster, marker and two grid overlays. Tapping a marker moves
 * the circle and distance overlays to that incident and reports it to the host activity through
 * Callbacks; tapping the map hides them. Camera, map type, grid type, grid color and visualization
 * mode are stored in the "cadmonPrefs" preferences and read back on later starts.
 */
package app.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;
import com.mivalix.cadmon.portland.model.webdata.filter.Filterable;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import repository.IncidentRepository;
import geo.CompositeMarkerClickListener;
import geo.MeasurePoint;
import geo.CompositeCameraIdleListener;
import app.util.AppUtils;
import kotlin.Pair;
import kotlin.Triple;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is its own listener for map clicks, info windows, map loading and layout, but
 * marker clicks and camera-idle events reach it only through the two composite listeners, which it
 * joins in onMapReady.
 */
public final class CadmonMapFragment extends SupportMapFragment implements GoogleMap.OnMapClickListener,
    GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMapLoadedCallback, ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * The single factory object; its constructor is private, so this field is the only instance.
   */
  public static final Companion Companion = new Companion();
  private static final String TAG = CadmonMapFragment.class.getSimpleName();
  /**
   * Held weakly so this static field never keeps a fragment alive. newInstance reuses whatever it
   * still points to.
   */
  private static WeakReference<CadmonMapFragment> instanceRef;
  /**
   * Stands in for the host until onAttach replaces it, so constructor-time and early calls to
   * callbacks do nothing instead of failing on null.
   */
  private static final Callbacks NO_OP_CALLBACKS = new Callbacks() {
    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void onMarkerSelected(String textId, int index, String sender) {
    }
  };
  /**
   * Replaced by a new instance on every applyFilter and onMapLoaded; stays null until the map has
   * loaded.
   */
  private ClusterOverlay clusterOverlay;
  private GoogleMap googleMap;
  private MarkerOverlay markerOverlay;
  /**
   * Both grid overlays are created in onMapLoaded, so every use of them checks for null.
   */
  private LineGridOverlay lineGridOverlay;
  private TileGridOverlay tileGridOverlay;
  /**
   * Refreshed from the "prefGridLineColor" preference before use; it is not written back.
   */
  private long gridLineColor;
  private String filterName;
  /**
   * Assigned in onMapReady through the setters, centered on the restored camera position.
   */
  public CircleOverlay circleOverlay;
  public DistanceOverlay distanceOverlay;
  /**
   * The current filtered list; onMarkerClick reports a marker's position in it as the selection
   * index.
   */
  private ArrayList<Incident> incidents;

  /**
   * The map gets this one composite as its camera-idle listener, and the fragment, each cluster
   * overlay and both grid overlays are added to it, so each of them receives the event.
   */
  private final CompositeCameraIdleListener cameraIdleListeners;
  /**
   * Set on the map as its marker click listener; the fragment and each cluster overlay are added
   * to it.
   */
  private final CompositeMarkerClickListener markerClickListeners;
  private Callbacks callbacks;

  public final void setCircleOverlay(CircleOverlay circleOverlay) {
    this.circleOverlay = circleOverlay;
  }

  public final void setDistanceOverlay(DistanceOverlay distanceOverlay) {
    this.distanceOverlay = distanceOverlay;
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    // setupMap reads getView, so it has to run after the view exists; this callback comes after
    // onCreateView.
    this.setupMap();
  }

  /**
   * Rebuilds both incident overlays for the new filter. A visible old overlay is hidden first
   * because its field is about to be replaced, and after that nothing here could reach it to hide
   * it.
   */
  public final void applyFilter(String filterName) {
    this.filterName = filterName;
    this.incidents = this.loadIncidents(filterName);
    OverlayLayer previousClusters = this.clusterOverlay;
    if (previousClusters != null && previousClusters.isVisible()) {
      ClusterOverlay clusters = this.clusterOverlay;
      if (clusters != null) {
        clusters.updateVisibility(false);
      }
    }

    // Only the cluster overlay joins the composites; the marker overlay gets no listeners.
    this.clusterOverlay = new ClusterOverlay(this.requireActivity(), this.googleMap, this.incidents);
    this.clusterOverlay.attachListeners(this.cameraIdleListeners, this.markerClickListeners);
    OverlayLayer previousMarkers = this.markerOverlay;
    if (previousMarkers != null && previousMarkers.isVisible()) {
      MarkerOverlay markers = this.markerOverlay;
      if (markers != null) {
        markers.updateVisibility(false);
      }
    }

    this.markerOverlay = new MarkerOverlay(this.requireActivity(), this.googleMap, this.incidents);
    // Decides which of the two new overlays is shown, from the saved visualization mode.
    this.applyEventVisualization();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity has to implement Callbacks; any other context fails attachment at once
    // with this message.
    if (!(context instanceof Callbacks)) {
      throw new IllegalStateException(context.getClass().getSimpleName() + " must implement Callbacks of GoogleMapFragment");
    }
    this.callbacks = (Callbacks) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A non-null result means a Play Services error dialog was created. Setup then stops here, so
    // filterName keeps the constructor's "" and no options menu is enabled.
    if (AppUtils.Companion.createPlayServicesErrorDialog(this.requireActivity()) != null) {
      return;
    }

    // Companion.newInstance puts "filter_name" into the arguments; a missing bundle or value
    // leaves the name "".
    Bundle args = this.getArguments();
    String name = "";
    if (args != null) {
      String argFilter = args.getString("filter_name");
      if (argFilter != null) {
        name = argFilter;
      }
    }

    this.filterName = name;
    // Without this call onOptionsItemSelected is never called for this fragment.
    this.setHasOptionsMenu(true);
  }

  /**
   * Does nothing until onMapReady has stored the map.
   */
  public final void moveCamera(double lat, double lng, float zoom, boolean animate) {
    LatLng latLng = new LatLng(lat, lng);
    GoogleMap map;
    if (animate) {
      map = this.googleMap;
      if (map != null) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
      }
    } else {
      map = this.googleMap;
      if (map != null) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
      }
    }

  }

  /** Moves the camera to the given point while keeping the current zoom level. */
  public final void moveCameraKeepingZoom(double lat, double lng, boolean animate) {
    GoogleMap map = this.googleMap;
    Float zoom = null;
    if (map != null) {
      CameraPosition position = map.getCameraPosition();
      if (position != null) {
        zoom = position.zoom;
      }
    }
    // Before the map is ready there is no zoom to keep, and no camera to move.
    if (zoom != null) {
      this.moveCamera(lat, lng, zoom, animate);
    }
  }

  /**
   * Fit-all and heatmap act at once and return. Grid and layers each build a single-choice dialog
   * with no item preselected (-1), which is shown after the switch; tapping an item passes its
   * index to the matching handler.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    AlertDialog.Builder builder;
    switch (item.getItemId()) {
      case R.id.menu_fit_all:
        this.fitAllMarkers();
        return true;
      case R.id.menu_grid: {
        builder = new AlertDialog.Builder(this.getContext());
        String[] choices = this.getResources().getStringArray(R.array.grid_choices);
        builder.setTitle("Show Grid");
        // Indexes 0 to 2 select a grid type and index 3 opens the color picker, as handled in
        // onGridTypeSelected.
        builder.setSingleChoiceItems(choices, -1, (dialog, which) -> {
          onGridTypeSelected(this, dialog, which);
        });
        break;
      }
      case R.id.menu_heatmap:
        this.toggleHeatmap(item);
        return true;
      case R.id.menu_layers: {
        builder = new AlertDialog.Builder(this.getContext());
        String[] layers = this.getResources().getStringArray(R.array.map_layers);
        builder.setTitle("Show Map Layers");
        // The index goes straight to applyMapType, so the order of R.array.map_layers has to match
        // its cases: 0 normal, 1 satellite, 2 terrain, 3 hybrid.
        builder.setSingleChoiceItems(layers, -1, (dialog, which) -> {
          onMapTypeSelected(this, dialog, which);
        });
        break;
      }
      default:
        return super.onOptionsItemSelected(item);
    }

    builder.create().show();
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saves under the same keys as onCameraIdle; onMapReady reads them to restore the camera.
    if (this.googleMap != null) {
      LatLng target = this.googleMap.getCameraPosition().target;
      float zoom = this.googleMap.getCameraPosition().zoom;
      AppUtils.Companion.setPreference(this.requireActivity(), "cadmonPrefs", "lat", target.latitude);
      AppUtils.Companion.setPreference(this.requireActivity(), "cadmonPrefs", "lng", target.longitude);
      AppUtils.Companion.setPreference(this.requireActivity(), "cadmonPrefs", "zoom", zoom);
    }

  }

  /**
   * Sender is the cluster overlay's class name when that overlay owns the marker, otherwise "".
   * Circle, distance and selection are cleared before the tag is checked, so an untagged marker
   * only clears. Returning false keeps the map's default marker handling.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    ClusterOverlay clusters = this.clusterOverlay;
    String sender;
    if (clusters.containsMarker(marker)) {
      sender = ClusterOverlay.class.getSimpleName();
    } else {
      sender = "";
    }

    IncidentRepository repo = IncidentRepository.Companion.getInstance(this.requireActivity());
    this.getCircleOverlay().updateVisibility(false);
    this.getDistanceOverlay().updateVisibility(false);
    this.callbacks.onSelectionCleared();
    // The tag holds the incident's text id, which the repository uses to find the incident.
    String markerId = (String) marker.getTag();
    if (markerId == null) {
      return false;
    }

    Incident incident = repo.getIncidentByTextId(markerId);
    // indexOf gives -1 when the incident is not in the current filtered list.
    int index = this.incidents.indexOf(incident);
    DistanceOverlay distance = this.getDistanceOverlay();
    String lat = incident == null ? null : incident.getLat();
    double originLat = Double.parseDouble(lat);
    double originLng = Double.parseDouble(incident.getLng());
    // Only the first two MeasurePoint values come from the incident: its latitude and longitude
    // parsed from strings.
    distance.setOrigin(new MeasurePoint(originLat, originLng, 0.0D, 4, null));
    CircleOverlay circle = this.getCircleOverlay();
    Double centerLng = Double.parseDouble(incident.getLng());
    Double centerLat = Double.parseDouble(incident.getLat());
    // The pair is (longitude, latitude), the same order as the Triple built in onMapReady; an
    // incident at lat 45.5, lng -122.6 gives Pair(-122.6, 45.5).
    circle.setCenter(new Pair<>(centerLng, centerLat));
    this.callbacks.onMarkerSelected(markerId, index, sender);
    return false;
  }

  @Override
  public void onInfoWindowClick(Marker marker) {
  }

  /**
   * Does the same overlay rebuild as applyFilter with the stored filterName, then creates,
   * registers and draws both grids and shows the one the saved grid type selects.
   */
  @Override
  public void onMapLoaded() {
    this.incidents = this.loadIncidents(this.filterName);
    OverlayLayer previousClusters = this.clusterOverlay;
    if (previousClusters != null && previousClusters.isVisible()) {
      ClusterOverlay clusters = this.clusterOverlay;
      if (clusters != null) {
        clusters.updateVisibility(false);
      }
    }

    this.clusterOverlay = new ClusterOverlay(this.requireActivity(), this.googleMap, this.incidents);
    this.clusterOverlay.attachListeners(this.cameraIdleListeners, this.markerClickListeners);
    OverlayLayer previousMarkers = this.markerOverlay;
    if (previousMarkers != null && previousMarkers.isVisible()) {
      MarkerOverlay markers = this.markerOverlay;
      if (markers != null) {
        markers.updateVisibility(false);
      }
    }

    this.markerOverlay = new MarkerOverlay(this.requireActivity(), this.googleMap, this.incidents);
    this.applyEventVisualization();
    // Used when no grid color has been saved yet.
    this.gridLineColor = (Long) AppUtils.Companion.getPreference(this.requireActivity(), "cadmonPrefs", "prefGridLineColor", -16777216L);
    int gridType = (Integer) AppUtils.Companion.getPreference(this.requireActivity(), "cadmonPrefs", "prefGridTypeIdx", 0);
    this.lineGridOverlay = new LineGridOverlay(this.requireActivity(), this.googleMap);
    this.tileGridOverlay = new TileGridOverlay(this.requireActivity(), this.googleMap);
    // Registering the grids puts them on the camera-idle composite, so each gets every camera-idle
    // event.
    this.cameraIdleListeners.add(this.lineGridOverlay);
    this.cameraIdleListeners.add(this.tileGridOverlay);
    LineGridOverlay lineGrid = this.lineGridOverlay;
    if (lineGrid != null) {
      lineGrid.draw();
    }

    TileGridOverlay tileGrid = this.tileGridOverlay;
    if (tileGrid != null) {
      tileGrid.draw();
    }

    // Both grids were drawn above; this hides both or shows the one matching the saved index (1
    // line, 2 tile).
    this.applyGridType(gridType);
  }

  /**
   * Any tap on the map, away from a marker, clears the selection and hides the circle and distance
   * overlays.
   */
  @Override
  public void onMapClick(LatLng latLng) {
    this.getCircleOverlay().updateVisibility(false);
    this.getDistanceOverlay().updateVisibility(false);
    this.callbacks.onSelectionCleared();
  }

  @Override
  public void onCameraIdle() {
    if (this.googleMap != null) {
      LatLng target = this.googleMap.getCameraPosition().target;
      float zoom = this.googleMap.getCameraPosition().zoom;
      AppUtils.Companion.setPreference(this.requireActivity(), "cadmonPrefs", "lat", target.latitude);
      AppUtils.Companion.setPreference(this.requireActivity(), "cadmonPrefs", "lng", target.longitude);
      AppUtils.Companion.setPreference(this.requireActivity(), "cadmonPrefs", "zoom", zoom);
    }

  }

  @Override
  public void onGlobalLayout() {
    // This runs once: after the first layout pass the listener removes itself from this
    // fragment's view, where onMapReady added it.
    View view = this.getView();

    if (view != null) {
      ViewTreeObserver obs = view.getViewTreeObserver();
      if (obs != null) {
        obs.removeOnGlobalLayoutListener(this);
      }
    }

  }

  /**
   * Called after a new color is picked. For grid type 1 or 2 it gives the active grid the saved
   * color and, if that grid is drawn, turns its visibility off and back on. For any other type it
   * does nothing.
   */
  private final void applyGridPrefs() {
    long lineColor = (Long) AppUtils.Companion.getPreference(this.requireActivity(), "cadmonPrefs", "prefGridLineColor", 4278190080L);
    int gridType = (Integer) AppUtils.Companion.getPreference(this.requireActivity(), "cadmonPrefs", "prefGridTypeIdx", 0);
    switch (gridType) {
      case 1:
        GridOverlay lineGrid = this.lineGridOverlay;
        if (lineGrid != null) {
          lineGrid.setLineColor(lineColor);
          if (this.lineGridOverlay.isDrawn()) {
            LineGridOverlay overlay = this.lineGridOverlay;
            if (overlay != null) {
              overlay.setGridVisible(false);
            }

            overlay = this.lineGridOverlay;
            if (overlay != null) {
              overlay.setGridVisible(true);
            }
          }
        }
        break;
      case 2:
        GridOverlay tileGrid = this.tileGridOverlay;
        if (tileGrid != null) {
          tileGrid.setLineColor(lineColor);
          if (this.tileGridOverlay.isDrawn()) {
            TileGridOverlay overlay = this.tileGridOverlay;
            if (overlay != null) {
              overlay.setGridVisible(false);
            }

            overlay = this.tileGridOverlay;
            if (overlay != null) {
              overlay.setGridVisible(true);
            }
          }
        }
    }

  }

  /**
   * Keeps at most one grid visible: 1 shows the line grid, 2 the tile grid, any other value hides
   * both. The color is reloaded from preferences first and set on the grid being shown.
   */
  private final void applyGridType(int gridType) {
    if (googleMap == null) {
      return;
    }

    this.gridLineColor = (Long) AppUtils.Companion.getPreference(this.requireActivity(), "cadmonPrefs", "prefGridLineColor", 4278190080L);
    LineGridOverlay lineGrid;
    TileGridOverlay tileGrid;
    switch (gridType) {
      case 1:
        tileGrid = tileGridOverlay;
        if (tileGrid != null) {
          tileGrid.setGridVisible(false);
        }

        lineGrid = lineGridOverlay;
        if (lineGrid != null) {
          lineGrid.setLineColor(gridLineColor);
        }

        lineGrid = lineGridOverlay;
        if (lineGrid != null) {
          lineGrid.setGridVisible(true);
        }
        break;
      case 2:
        lineGrid = lineGridOverlay;
        if (lineGrid != null) {
          lineGrid.setGridVisible(false);
        }

        tileGrid = tileGridOverlay;
        if (tileGrid != null) {
          tileGrid.setLineColor(gridLineColor);
        }

        tileGrid = tileGridOverlay;
        if (tileGrid != null) {
          tileGrid.setGridVisible(true);
        }
        break;
      default:
        lineGrid = lineGridOverlay;
        if (lineGrid != null) {
          lineGrid.setGridVisible(false);
        }

        tileGrid = tileGridOverlay;
        if (tileGrid != null) {
          tileGrid.setGridVisible(false);
        }
    }

  }

  /**
   * Maps a stored layer index to a map type; unknown indexes fall back to normal.
   */
  private final void applyMapType(int mapType) {
    if (googleMap == null) {
      return;
    }

    switch (mapType) {
      case 1:
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        break;
      case 2:
        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        break;
      case 3:
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        break;
      default:
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

  }

  /**
   * The view is captured now; the lambda runs later, once the map is ready.
   */
  private final void setupMap() {
    View view = this.getView();
    CadmonMapFragment mapFragment = this;
    this.getMapAsync(map -> onMapReady(this, mapFragment, view, map));
  }

  private static final void onMapReady(CadmonMapFragment fragment, CadmonMapFragment mapFragment, View view,
      GoogleMap googleMap) {
    // The map is stored first, so moveCamera and the overlays created below can use it.
    fragment.googleMap = googleMap;
    if (googleMap != null) {
      googleMap.setOnMapClickListener(mapFragment);
    }

    GoogleMap map = fragment.googleMap;
    if (map != null) {
      map.setOnInfoWindowClickListener(mapFragment);
    }

    map = fragment.googleMap;
    if (map != null) {
      // Marker clicks and camera-idle events go to the composites rather than to the fragment, so
      // overlays can share them; the fragment joins both just below.
      map.setOnMarkerClickListener(fragment.markerClickListeners);
    }

    map = fragment.googleMap;
    if (map != null) {
      map.setOnCameraIdleListener(fragment.cameraIdleListeners);
    }

    fragment.cameraIdleListeners.add(fragment);
    fragment.markerClickListeners.add(fragment);
    map = fragment.googleMap;
    if (map != null) {
      map.setOnMapLoadedCallback(mapFragment);
    }

    // Restores the layer and camera saved by onMapTypeSelected, onCameraIdle and onPause. With nothing
    // saved, the camera opens at 0, 0 with zoom 16.
    fragment.applyMapType((Integer) AppUtils.Companion.getPreference(fragment.requireActivity(), "cadmonPrefs", "prefMapTypeIdx", 0));
    float zoom = (Float) AppUtils.Companion.getPreference(fragment.requireActivity(), "cadmonPrefs", "zoom", 16.0F);
    double lat = (Double) AppUtils.Companion.getPreference(fragment.requireActivity(), "cadmonPrefs", "lat", 0.0D);
    double lng = (Double) AppUtils.Companion.getPreference(fragment.requireActivity(), "cadmonPrefs", "lng", 0.0D);
    // Animates to the restored position rather than jumping there.
    fragment.moveCamera(lat, lng, zoom, true);
    if (view != null) {
      ViewTreeObserver obs = view.getViewTreeObserver();
      if (obs != null) {
        // Runs onGlobalLayout once after the next layout pass.
        obs.addOnGlobalLayoutListener(fragment);
      }
    }

    // Both overlays start at the restored camera position. With lat 45.5 and lng -122.6, the
    // circle gets Triple(-122.6, 45.5, 100000.0): longitude first, then latitude, then 100000.0.
    fragment.setDistanceOverlay(new DistanceOverlay(fragment.requireActivity(), fragment.googleMap, lat, lng));
    Triple<Double, Double, Double> area = new Triple<>(lng, lat, 100000.0D);
    fragment.setCircleOverlay(new CircleOverlay(fragment.requireActivity(), fragment.googleMap, area));
  }

  /**
   * Skips when the view measures zero wide or high, or when the cluster overlay has no bounds.
   * Otherwise it animates the camera to fit the bounds into the view's size with 50 pixels of
   * padding.
   */
  private final void fitAllMarkers() {
    View mapView = this.getView();
    Integer mapWidth = mapView == null ? null : mapView.getMeasuredWidth();
    Integer mapHeight = mapView == null ? null : mapView.getMeasuredHeight();
    if ((mapWidth == null || mapWidth.intValue() != 0) && (mapHeight == null || mapHeight.intValue() != 0)) {
      ClusterOverlay clusters = this.clusterOverlay;
      if ((clusters == null ? null : clusters.getBounds()) == null) {
        return;
      }

      GoogleMap map = this.googleMap;
      if (map != null) {
        ClusterOverlay current = this.clusterOverlay;
        LatLngBounds bounds = current == null ? null : current.getBounds();
        int width = mapWidth;
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, mapHeight, 50));
      }
    }
  }

  /**
   * An unknown filter name gives a null filter and every incident is returned; a null result from
   * meetCriteria also falls back to the full list.
   */
  private final ArrayList<Incident> loadIncidents(String filterName) {
    Filterable filter = AppUtils.Companion.createFilterByName(filterName);
    IncidentRepository repo = IncidentRepository.Companion.getInstance(this.requireActivity());
    ArrayList<Incident> all = repo.getIncidents(this.requireActivity());
    if (filter != null) {
      ArrayList<Incident> filtered = filter.meetCriteria(all);
      if (filtered != null) {
        all = filtered;
      }
    }

    return all;
  }

  /**
   * Stores the title as it was before the flip, which is the mode now chosen. Tapping "Heatmap"
   * saves "Heatmap", shows the marker overlay, hides clusters and relabels the item "Markers";
   * applyEventVisualization reads the same value later.
   */
  private final void toggleHeatmap(MenuItem item) {
    String title = String.valueOf(item.getTitle());
    AppUtils.Companion.setPreference(this.requireActivity(), "cadmonPrefs", "prefEventVisualization", title);
    String lowerTitle = title.toLowerCase(Locale.US);
    if (lowerTitle.equals("heatmap")) {
      item.setTitle("Markers");
      item.setIcon(ContextCompat.getDrawable(this.requireActivity(), R.drawable.ic_menu_marker));
      MarkerOverlay markers = this.markerOverlay;
      if (markers != null) {
        markers.updateVisibility(true);
      }

      ClusterOverlay clusters = this.clusterOverlay;
      if (clusters != null) {
        clusters.updateVisibility(false);
      }
    } else {
      item.setTitle("Heatmap");
      item.setIcon(ContextCompat.getDrawable(this.requireActivity(), R.drawable.ic_menu_heatmap));
      MarkerOverlay markers = this.markerOverlay;
      if (markers != null) {
        markers.updateVisibility(false);
      }

      ClusterOverlay clusters = this.clusterOverlay;
      if (clusters != null) {
        clusters.updateVisibility(true);
      }
    }

  }

  /**
   * Stores the index under "prefMapTypeIdx", which onMapReady reads on the next start.
   */
  private static final void onMapTypeSelected(CadmonMapFragment fragment, DialogInterface dialog, int which) {
    fragment.applyMapType(which);
    AppUtils.Companion.setPreference(fragment.requireActivity(), "cadmonPrefs", "prefMapTypeIdx", which);
    dialog.dismiss();
  }

  /**
   * Choices 0 to 2 apply and save a grid type. Choice 3 opens an AmbilWarnaDialog seeded with the
   * saved color narrowed to int. Its OK button stores the color as a long and calls refreshGrid,
   * while cancel changes nothing. The choice dialog closes in every case.
   */
  private static final void onGridTypeSelected(CadmonMapFragment fragment, DialogInterface dialog, int which) {
    if (which != 3) {
      fragment.applyGridType(which);
      AppUtils.Companion.setPreference(fragment.requireActivity(), "cadmonPrefs", "prefGridTypeIdx", which);
    } else {
      // The last grid choice opens a color picker for the grid lines.
      long lineColor = (Long) AppUtils.Companion.getPreference(fragment.requireActivity(), "cadmonPrefs", "prefGridLineColor", 0L);
      new AmbilWarnaDialog(fragment.requireActivity(), (int) lineColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
        @Override
        public void onOk(AmbilWarnaDialog colorDialog, int color) {
          AppUtils.Companion.setPreference(fragment.requireActivity(), "cadmonPrefs", "prefGridLineColor", (long) color);
          CadmonMapFragment.refreshGrid(fragment);
        }

        @Override
        public void onCancel(AmbilWarnaDialog colorDialog) {
        }
      }).show();
    }

    dialog.dismiss();
  }

  /**
   * "Heatmap" in any letter case shows the marker overlay and hides clusters; any other value,
   * including the default "Markers", does the reverse.
   */
  private final void applyEventVisualization() {
    String pref = (String) AppUtils.Companion.getPreference(this.requireActivity(), "cadmonPrefs", "prefEventVisualization", "Markers");
    if (pref.equalsIgnoreCase("Heatmap")) {
      ClusterOverlay clusters = this.clusterOverlay;
      if (clusters != null) {
        clusters.updateVisibility(false);
      }

      MarkerOverlay markers = this.markerOverlay;
      if (markers != null) {
        markers.updateVisibility(true);
      }
    } else {
      ClusterOverlay clusters = this.clusterOverlay;
      if (clusters != null) {
        clusters.updateVisibility(true);
      }

      MarkerOverlay markers = this.markerOverlay;
      if (markers != null) {
        markers.updateVisibility(false);
      }
    }

  }

  /** Calls moveCamera, using {@code false} for {@code animate} when bit 8 of {@code mask} is set. */
  public static void moveCameraDefaults(CadmonMapFragment fragment, double lat, double lng, float zoom, boolean animate, int mask, Object unused) {
    // A mask of 9 has the 8 bit set, so animate becomes false; a mask of 1 keeps the given
    // animate.
    fragment.moveCamera(lat, lng, zoom, (mask & 8) != 0 ? false : animate);
  }

  public static final WeakReference getInstanceRef() {
    return instanceRef;
  }

  /**
   * Static entry point used by the color picker's OK callback.
   */
  public static final void refreshGrid(CadmonMapFragment fragment) {
    fragment.applyGridPrefs();
  }

  public static final void setInstanceRef(WeakReference ref) {
    instanceRef = ref;
  }

  public final CircleOverlay getCircleOverlay() {
    return this.circleOverlay;
  }

  public final DistanceOverlay getDistanceOverlay() {
    return this.distanceOverlay;
  }

  /**
   * Sets defaults, so incidents, callbacks, filterName and both composites are non-null before
   * onAttach or onCreate run.
   */
  public CadmonMapFragment() {
    this.incidents = new ArrayList<>();
    this.callbacks = NO_OP_CALLBACKS;
    this.filterName = "";
    this.cameraIdleListeners = new CompositeCameraIdleListener();
    this.markerClickListeners = new CompositeMarkerClickListener();
  }

  /**
   * Implemented by the host activity. onMarkerSelected receives the marker's text id, its index in
   * the filtered list (-1 if not found) and the sender chosen in onMarkerClick.
   */
  public interface Callbacks {
    void onSelectionCleared();

    void onMarkerSelected(String textId, int index, String sender);
  }

  public static final class Companion {
    /**
     * Synchronized, so concurrent calls agree on one live instance. "label", "lat" and "lng" are
     * stored in the arguments, but only "filter_name" is read back in onCreate. A live instance
     * only gets the new arguments; otherwise a new fragment is made and recorded weakly.
     */
    public final synchronized CadmonMapFragment newInstance(double lat, double lng, String label, String filterName) {
      Bundle args = new Bundle();
      args.putString("label", label);
      args.putDouble("lat", lat);
      args.putDouble("lng", lng);
      args.putString("filter_name", filterName);
      if (CadmonMapFragment.getInstanceRef() != null && CadmonMapFragment.getInstanceRef().get() != null) {
        // Reuse the live instance and only replace its arguments.
        WeakReference current = CadmonMapFragment.getInstanceRef();
        SupportMapFragment existing = current == null ? null : (CadmonMapFragment) current.get();
        if (existing != null) {
          existing.setArguments(args);
        }
      } else {
        SupportMapFragment fragment = new CadmonMapFragment();
        fragment.setArguments(args);
        CadmonMapFragment.setInstanceRef(new WeakReference<>(fragment));
      }

      return (CadmonMapFragment) CadmonMapFragment.getInstanceRef().get();
    }

    /** Calls newInstance, replacing each argument whose bit is set in {@code mask} by its default. */
    public static CadmonMapFragment newInstanceDefaults(Companion companion, double lat, double lng, String label, String filterName, int mask, Object unused) {
      // A mask of 5 sets bits 1 and 4, so lat becomes 0.0 and label "No Label", while lng and
      // filterName pass through.
      return companion.newInstance((mask & 1) != 0 ? 0.0D : lat, (mask & 2) != 0 ? 0.0D : lng,
          (mask & 4) != 0 ? "No Label" : label, (mask & 8) != 0 ? "" : filterName);
    }

    private Companion() {
    }
  }
}
