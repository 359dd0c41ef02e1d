/*
 * Opens the link stored as the clicked view's tag; any failure, such as a non-string tag, is
 * caught and ignored.
 */
package app.ui;

import android.view.View;

import app.util.LinkOpener;

class TagClickListener implements View.OnClickListener {

    final EvieFragment fragment;

    TagClickListener(EvieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            String link = (String) v.getTag();
            LinkOpener.open(fragment.getActivity(), link);
        } catch (Exception e) {
        }


    }

}
