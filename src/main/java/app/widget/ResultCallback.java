package app.widget;

import android.content.Context;

import app.util.Localizer;

/**
 * The licence agreement (EULA) dialog: shows itself on creation with the project's EULA terms and
 * reports accept (true) or decline (false) to onResult. It cannot be cancelled without an answer.
 */
public class ResultCallback extends ConfirmDialog {
    static final int EULA_TITLE_TERM = 90;
    static final int EULA_TEXT_TERM = 91;

    public ResultCallback(Context context) {
        super(context);
        Localizer localizer = Localizer.get(context);
        setTitle(localizer.getTerm(EULA_TITLE_TERM));
        setMessage(localizer.getTerm(EULA_TEXT_TERM));
        setPositiveButton("Accept", view -> answer(true));
        setNegativeButton("Decline", view -> answer(false));
        setCancelable(false);
        show();
    }
}
