/*
 * Lists the repository's incidents in a RecyclerView and reports a tapped row to its host through
 * Callbacks. The host activity must implement Callbacks: onAttach stores it, and onDetach swaps in
 * an implementation that does nothing.
 */
package com.mivalix.cadmon.portland.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import java.util.ArrayList;

import repository.IncidentRepository;
import app.map.IncidentAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;

final public class SimpleListFragment extends Fragment {
    /**
     * Starts as the no-op instance. NO_OP_CALLBACKS is set in the static block, which runs before
     * any instance exists, so this field is never null.
     */
    private SimpleListFragment.Callbacks callbacks = NO_OP_CALLBACKS;
    private static final Callbacks NO_OP_CALLBACKS;
    public static final Companion Companion2 = new Companion(null);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callbacks fails at attach time with a RuntimeException
        // that names the context.
        if (context instanceof Callbacks) {
            this.callbacks = (Callbacks)context;
        } else {
            throw new RuntimeException(context + " must implement Callbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        // The layout manager and adapter are set only when the layout's root is a RecyclerView;
        // otherwise the view is returned as inflated. The adapter gets the callbacks current at
        // that moment.
        if (view instanceof RecyclerView) {
            Context context = ((RecyclerView)view).getContext();
            ((RecyclerView)view).setLayoutManager(new LinearLayoutManager(context));
            ArrayList<Incident> incidents = IncidentRepository.Companion.getInstance(context).getIncidents(context);
            ((RecyclerView)view).setAdapter(new IncidentAdapter(incidents, this.callbacks));
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callbacks = NO_OP_CALLBACKS;
    }

    static {
        NO_OP_CALLBACKS = new Callbacks() {
            public void onItemSelected(int id) {
            }
        };
    }

    public interface Callbacks {
        /**
         * IncidentDetailActivity treats position as an index into the repository's incident list.
         */
        void onItemSelected(int position);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
