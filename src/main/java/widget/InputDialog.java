/*
 * Adds a single-line EditText below the message and wires OK and Cancel through AppDialog's button
 * setters. Subclasses supply onInput to receive the entered text.
 */
package widget;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for one line of text (digits only when numericOnly); OK hands it to onInput.
 */
public abstract class InputDialog extends AppDialog {
    final EditText input;

    public InputDialog(Context context, boolean numericOnly) {
        super(context);
        input = new EditText(context);
        input.setSingleLine(true);
        if (numericOnly) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        addContent(input);
        setPositiveButton(context.getString(android.R.string.ok), view -> {
            // The dialog is dismissed before onInput runs, so onInput always sees it already
            // closed.
            dismiss();
            onInput(this, input.getText().toString());
        });
        // A null listener gets AppDialog's default, which only dismisses, so Cancel never reaches
        // onInput.
        setNegativeButton(context.getString(android.R.string.cancel), null);
    }

    public abstract void onInput(InputDialog dialog, String input);
}
