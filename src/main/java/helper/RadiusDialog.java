/*
 * Builds a dialog with a number field and a unit spinner, both set up in the constructor. The
 * field is capped at maxDigits characters, and the spinner is filled from a string-array resource.
 * OK parses the field and, when a listener has been set, passes BUTTON_POSITIVE, the number and
 * the unit position to it. OK then dismisses the dialog, while Cancel only dismisses it. A
 * listener must be set before OK is pressed, or the entered value is dropped.
 */
package helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDialog;

import com.mivalix.cadmon.portland.R;

/**
 * Asks for a radius (at most maxDigits digits) and a unit from the unitsArrayId array. OK with a
 * number hands both to the listener and closes; OK with an empty field does nothing.
 */
public final class RadiusDialog extends AppCompatDialog {
    private final EditText radiusText;
    private final Spinner unitSpinner;
    private RadiusListener radiusListener;

    public RadiusDialog(Context context, int maxDigits, int radius, String title, int defaultUnit,
                        int unitsArrayId, int selectedUnit) {
        super(context);
        this.setTitle(title);
        this.setContentView(R.layout.dialog_radius);

        this.radiusText = (EditText) this.findViewById(R.id.radius_value);
        // The length filter counts characters, not the value: with maxDigits 3 the field takes at
        // most three characters, so 999 fits but 1000 doesn't.
        this.radiusText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDigits)});
        // This runs after the filter is installed, and TextView applies filters to setText too, so
        // with maxDigits 2 a radius of 150 shows as 15.
        this.setCurrentRadius(radius);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, unitsArrayId,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.unitSpinner = (Spinner) this.findViewById(R.id.radius_units);
        this.unitSpinner.setAdapter(adapter);
        // With a three-item array, selectedUnit -1 or 3 falls back to defaultUnit, which itself is
        // not range-checked.
        boolean inRange = selectedUnit >= 0 && selectedUnit < adapter.getCount();
        this.unitSpinner.setSelection(inRange ? selectedUnit : defaultUnit);

        this.findViewById(R.id.radius_ok).setOnClickListener(v -> {
            String text = this.radiusText.getText().toString();
            if (text.isEmpty()) {
                return;
            }
            // With no listener set, OK still dismisses and the typed value is lost.
            if (this.radiusListener != null) {
                // The unit is reported as the spinner's position in the array, not as its label,
                // and mode is always BUTTON_POSITIVE from this button.
                this.radiusListener.onRadiusChanged(DialogInterface.BUTTON_POSITIVE,
                        Integer.parseInt(text), this.unitSpinner.getSelectedItemPosition());
            }
            this.dismiss();
        });
        this.findViewById(R.id.radius_cancel).setOnClickListener(v -> this.dismiss());
    }

    /**
     * Can be called after construction to replace the text; the same length filter trims it.
     */
    public final void setCurrentRadius(int radius) {
        this.radiusText.setText(String.valueOf(radius));
    }

    public final void setRadiusListener(RadiusListener listener) {
        this.radiusListener = listener;
    }

    public interface RadiusListener {
        void onRadiusChanged(int mode, int radius, int selectedUnits);
    }
}
