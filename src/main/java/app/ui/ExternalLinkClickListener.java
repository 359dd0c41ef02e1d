package app.ui;

import android.view.View;

import app.util.LinkOpener;

/**
 * Opens the String URL stored in the view's tag. Failures are ignored so a tap never crashes.
 */
class ExternalLinkClickListener implements View.OnClickListener {
    final BaseContentFragment fragment;

    ExternalLinkClickListener(BaseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // the link is stored in the view's tag
            LinkOpener.openUrl(fragment.getActivity(), (String) view.getTag());
        } catch (Exception e) {
            // ignore failures to open the link
        }
    }
}
