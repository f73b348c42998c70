package com.mivalix.cadmon.portland.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;
import com.mivalix.cadmon.portland.model.webdata.filter.Filterable;

import java.util.ArrayList;

import app.map.IncidentAdapter;
import app.util.AppUtils;
import repository.IncidentRepository;

/**
 * The incident list of the main screen, limited to one category by its filter name ("" for all).
 * A swipe asks the host to refresh the feed.
 */
public final class IncidentListFragment extends Fragment {
    private static final String ARG_FILTER_NAME = "filter_name";
    private static final Callbacks NO_OP_CALLBACKS = new Callbacks() {
        @Override
        public void onIncidentClick(String textId, View sender) {
        }

        @Override
        public void onMoreClick(String textId, View sender) {
        }

        @Override
        public void onFeedRefresh(SwipeRefreshLayout sender) {
        }
    };

    private Callbacks callbacks = NO_OP_CALLBACKS;
    private String filterName = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private IncidentAdapter adapter;

    public static IncidentListFragment newInstance(String filter) {
        Bundle args = new Bundle();
        args.putString(ARG_FILTER_NAME, filter);
        IncidentListFragment fragment = new IncidentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts must implement Callbacks. Any other context fails at attach time.
        if (context instanceof Callbacks) {
            this.callbacks = (Callbacks) context;
        } else {
            throw new RuntimeException(context + " must implement Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getString(ARG_FILTER_NAME) != null) {
            filterName = args.getString(ARG_FILTER_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incident_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(() -> callbacks.onFeedRefresh(swipeRefreshLayout));

        recyclerView = view.findViewById(R.id.incidentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new IncidentAdapter(loadIncidents(), callbacks);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        swipeRefreshLayout = null;
        recyclerView = null;
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callbacks = NO_OP_CALLBACKS;
    }

    /** The list's SwipeRefreshLayout, or null while the fragment has no view. */
    public SwipeRefreshLayout refreshLayout() {
        return swipeRefreshLayout;
    }

    /** The rows' adapter, or null while the fragment has no view. */
    public IncidentAdapter getAdapter() {
        return adapter;
    }

    /** Shows only the named category ("" for all) and reloads the rows from the repository. */
    public void setFilter(String name) {
        filterName = name;
        if (adapter != null) {
            adapter.setIncidents(loadIncidents());
        }
    }

    /** Scrolls the list so the row at position is shown. */
    public void selectPosition(int position) {
        if (recyclerView != null && position >= 0 && position < adapter.getItemCount()) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * A copy of the repository's incidents that meet the filter. An unknown name, like "", gives no
     * filter and so every incident.
     */
    private ArrayList<Incident> loadIncidents() {
        Context context = requireContext();
        ArrayList<Incident> incidents = IncidentRepository.Companion.getInstance(context).getIncidents(context);
        Filterable filter = filterName.isEmpty() ? null : AppUtils.Companion.createFilterByName(filterName);
        if (filter != null) {
            incidents = filter.meetCriteria(incidents);
        }
        return new ArrayList<>(incidents);
    }

    public interface Callbacks {
        void onIncidentClick(String textId, View sender);

        void onMoreClick(String textId, View sender);

        void onFeedRefresh(SwipeRefreshLayout sender);
    }
}
