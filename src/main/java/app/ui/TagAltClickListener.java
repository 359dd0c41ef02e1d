/*
 * Opens the view's String tag through LinkOpener.openAlternate; any failure, including a tag that
 * is not a String, is ignored.
 */
package app.ui;

import android.view.View;

import app.util.LinkOpener;

class TagAltClickListener implements View.OnClickListener {
  TagAltClickListener(EvieFragment owner) {
    this.owner = owner;
  }
  final EvieFragment owner;
  @Override
  public void onClick(View view) {
    try
    {
      LinkOpener.openAlternate(owner.getActivity(), (String) view.getTag());
    }
    catch (Exception ignored) {}
  }
}
