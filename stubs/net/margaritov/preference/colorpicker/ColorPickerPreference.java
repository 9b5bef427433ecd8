// Stand-in: a small replacement for the colour picker preference library (see README). A click
// opens a dialog where a colour is typed as #RRGGBB or #AARRGGBB; OK stores it as an int.
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.EditText;

public class ColorPickerPreference extends Preference {

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        final EditText entry = new EditText(getContext());
        entry.setHint("#AARRGGBB");
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(entry)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int colour;
                        try {
                            colour = Color.parseColor(entry.getText().toString().trim());
                        } catch (IllegalArgumentException e) {
                            return;
                        }
                        persistInt(colour);
                        callChangeListener(colour);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
