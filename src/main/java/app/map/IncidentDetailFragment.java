/*
 * Looks up one incident in the repository in onCreate, using the text id passed in the arguments,
 * and fills the detail layout from it in onCreateView. The incident field carries the lookup
 * result between these two callbacks. onCreateView runs after onCreate, so each view it inflates
 * sees that result.
 */
package app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;

import repository.IncidentRepository;
import app.util.AppUtils;

/**
 * Shows the incident whose text id is in the arguments under ARG_KEYS.getArgId(). When no such
 * incident is found the fields stay empty.
 */
public final class IncidentDetailFragment extends Fragment {
    public static final ARG_KEYS ARG_KEYS = new ARG_KEYS();

    private Incident incident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // A missing bundle and a missing key both leave textId null. No lookup is made then, and
        // incident stays null.
        String textId = arguments != null ? arguments.getString(ARG_KEYS.getArgId()) : null;
        if (textId != null) {
            // requireContext can be used here because onCreate runs only after the fragment is
            // attached.
            this.incident = IncidentRepository.Companion.getInstance(this.requireContext()).getIncidentByTextId(textId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incident_detail, container, false);
        Incident incident = this.incident;
        if (incident != null) {
            ((TextView) view.findViewById(R.id.detail_title)).setText(incident.getTitle());
            ((TextView) view.findViewById(R.id.detail_category)).setText(incident.getCategory());
            ((TextView) view.findViewById(R.id.detail_published)).setText(incident.getPublished());
            ((TextView) view.findViewById(R.id.detail_address)).setText(incident.getAddress());
            ((TextView) view.findViewById(R.id.detail_description)).setText(incident.getDescription());
            ((TextView) view.findViewById(R.id.detail_other)).setText(AppUtils.Companion.toDebugString(incident));
        }
        return view;
    }

    /** The argument keys, reached through the ARG_KEYS field like a Kotlin object. */
    public static final class ARG_KEYS {
        private ARG_KEYS() {
        }

        public final String getArgId() {
            // The caller's arguments bundle and onCreate must use this same key.
            return "item_id";
        }
    }
}
