package app.ui;

import android.content.Context;

import app.widget.BaseDialog;

/**
 * Dialog built with the task that created it, and it ignores visibility changes.
 */
class ProfileDialog extends BaseDialog {
	final ProfileLoadTask task;

	@Override
	protected void onVisibilityChanged(boolean visible) {
	}

	ProfileDialog(final ProfileLoadTask paramProfileLoadTask, Context paramContext, String paramString, boolean paramBoolean) {
		super(paramContext, paramString, paramBoolean);
		this.task = paramProfileLoadTask;
	}

}
