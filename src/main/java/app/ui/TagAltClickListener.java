package app.ui;

import android.view.View;

import app.util.LinkOpener;

/**
 * Opens the tag's link in its alternate way, and any failure is ignored.
 */
class TagAltClickListener implements View.OnClickListener {
  TagAltClickListener(EvieFragment paramEvieFragment) {
    this.owner = paramEvieFragment;
  }
  final EvieFragment owner;
  @Override
  public void onClick(View paramView) {
    try
    {
      LinkOpener.openAlternate(owner.getActivity(), (String) paramView.getTag());
    }
    catch (Exception localException) {}
  }
}
