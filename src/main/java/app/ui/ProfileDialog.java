/*
 * BaseDialog for a URL that ignores visibility changes and keeps the ProfileLoadTask it was
 * created from.
 */
package app.ui;

import android.content.Context;

import app.widget.BaseDialog;

class ProfileDialog extends BaseDialog {
	final ProfileLoadTask task;

	@Override
	protected void onVisibilityChanged(boolean visible) {
	}

	ProfileDialog(ProfileLoadTask task, Context context, String url, boolean cancelable) {
		super(context, url, cancelable);
		this.task = task;
	}

}
