/*
 * Copies the view's String tag through LinkOpener.copy; any failure, including a tag that is not a
 * String, is ignored.
 */
package app.ui;

import android.view.View;

import app.util.LinkOpener;

class TagCopyClickListener implements View.OnClickListener {
    final EvieFragment owner;
    TagCopyClickListener(EvieFragment owner) {
    this.owner = owner;
  }
  @Override
  public void onClick(View view) {
    try
    {
      LinkOpener.copy(owner.getActivity(), (String) view.getTag());
    }
    catch (Exception ignored) {}
  }
}
