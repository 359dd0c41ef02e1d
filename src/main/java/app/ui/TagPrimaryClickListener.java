package app.ui;

import android.view.View;

import app.util.LinkOpener;

/**
 * Opens the tag's link in its primary way, and any failure is ignored.
 */
class TagPrimaryClickListener implements View.OnClickListener {
  TagPrimaryClickListener(EvieFragment paramEvieFragment) {
    this.owner = paramEvieFragment;
  }
  final EvieFragment owner;
  @Override
  public void onClick(View paramView) {
    try
    {
      LinkOpener.openPrimary(owner.getActivity(), (String) paramView.getTag());
    }
    catch (Exception localException) {}
  }
}
