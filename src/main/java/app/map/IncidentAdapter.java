/*
 * Binds a list of incidents to recycled rows and keeps at most one row highlighted. The list and
 * the highlighted position are shared state. setIncidents swaps both and redraws every row,
 * setSelectedPosition redraws only the old and new rows, and onBindViewHolder reads both to paint
 * each row and set its click listeners. Whichever constructor ran decides, on every bind, which
 * callback set receives the taps.
 */
package app.map;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivalix.cadmon.portland.R;
import com.mivalix.cadmon.portland.model.webdata.Incident;
import com.mivalix.cadmon.portland.view.IncidentListFragment;
import com.mivalix.cadmon.portland.view.SimpleListFragment;

import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Rows of incidents for both lists. With SimpleListFragment callbacks a row tap reports its
 * position; with IncidentListFragment callbacks a row tap reports the incident's textId and the
 * row's more button is shown.
 */
public final class IncidentAdapter extends RecyclerView.Adapter<IncidentAdapter.ViewHolder> {
    /** Background of the highlighted row: the app's primary colour, translucent. */
    private static final int SELECTED_COLOR = 0x551565C0;

    private ArrayList<Incident> incidents;
    private final SimpleListFragment.Callbacks listCallbacks;
    private final IncidentListFragment.Callbacks incidentCallbacks;
    /**
     * -1 means no highlight. A value past the end of the list also highlights nothing, because no
     * bound position equals it.
     */
    private int selectedPosition = -1;

    /**
     * Exactly one callback field is set per constructor, and onBindViewHolder branches on whether
     * incidentCallbacks is null.
     */
    public IncidentAdapter(ArrayList<Incident> incidents, SimpleListFragment.Callbacks callbacks) {
        this.incidents = incidents;
        this.listCallbacks = callbacks;
        this.incidentCallbacks = null;
    }

    public IncidentAdapter(ArrayList<Incident> incidents, IncidentListFragment.Callbacks callbacks) {
        this.incidents = incidents;
        this.listCallbacks = null;
        this.incidentCallbacks = callbacks;
    }

    /** Replaces the rows and clears the highlight. */
    public final void setIncidents(ArrayList<Incident> incidents) {
        this.incidents = incidents;
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** Highlights the row at position; -1 clears the highlight. */
    public final void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // The range checks skip positions the current list does not hold. For example, previous is
        // 7 after the list shrank to 5 rows, or -1 when nothing was highlighted.
        if (previous >= 0 && previous < incidents.size()) {
            notifyItemChanged(previous);
        }
        if (position >= 0 && position < incidents.size()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.incident_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Incident incident = incidents.get(position);
        holder.iconView.setImageResource(AppUtils.Companion.getIconForCategory(incident.getCategory()));
        holder.titleView.setText(incident.getTitle());
        holder.timeView.setText(incident.getPublished());
        // Recycled holders may still carry a highlight from an earlier position, so every
        // non-selected row gets its layout background back rather than keeping whatever it had.
        holder.itemView.setBackground(position == selectedPosition
                ? new ColorDrawable(SELECTED_COLOR) : holder.defaultBackground);

        // textId is captured at bind time, so a tap reports the incident this row showed when it
        // was last bound.
        String textId = incident.getTextId();
        if (incidentCallbacks != null) {
            holder.itemView.setOnClickListener(v -> incidentCallbacks.onIncidentClick(textId, v));
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(v -> incidentCallbacks.onMoreClick(textId, v));
        } else {
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the tap happens, not captured at bind time, so a row
                // shifted by a later notify reports where it is now. NO_POSITION, during a pending
                // layout change, drops the tap.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listCallbacks.onItemSelected(pos);
                }
            });
            // GONE rather than INVISIBLE, so the button takes no space in the row.
            holder.moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return incidents.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView timeView;
        final ImageButton moreButton;
        /** The row's own background from the layout, put back when the highlight moves away. */
        final Drawable defaultBackground;

        ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.categoryImageView);
            titleView = view.findViewById(R.id.titleTextView);
            timeView = view.findViewById(R.id.timeTextView);
            moreButton = view.findViewById(R.id.moreButton);
            // Read right after inflation, before any bind can set a highlight, so this is the
            // layout's own background.
            defaultBackground = view.getBackground();
        }
    }
}
