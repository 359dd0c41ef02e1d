package app.ui;

/**
 * Runs a second after a web page resumes, once its layout has settled: applies the header padding
 * to the page again.
 */
class DelayedResumeRunnable implements Runnable {
    final WebViewFragment fragment;

    DelayedResumeRunnable(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Either may be gone by the time the delay ends: the page detached, or the web view
        // dropped.
        if (fragment.getActivity() != null && fragment.webView != null) {
            fragment.applyPadding(fragment.webView);
        }
    }
}
