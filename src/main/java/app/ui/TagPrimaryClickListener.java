/*
 * Opens the view's String tag through LinkOpener.openPrimary; any failure, including a tag that is
 * not a String, is ignored.
 */
package app.ui;

import android.view.View;

import app.util.LinkOpener;

class TagPrimaryClickListener implements View.OnClickListener {
  TagPrimaryClickListener(EvieFragment owner) {
    this.owner = owner;
  }
  final EvieFragment owner;
  @Override
  public void onClick(View view) {
    try
    {
      LinkOpener.openPrimary(owner.getActivity(), (String) view.getTag());
    }
    catch (Exception ignored) {}
  }
}
