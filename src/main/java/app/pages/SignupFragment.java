package app.pages;

import app.util.ApiUrls;
import app.util.Localizer;

/** The sign-up page (layout 511): the server's first-time profile page for this device. */
public class SignupFragment extends WebFragment {

    @Override
    protected String getPageUrl() {
        // The device id is appended straight to the base URL; no separator is added here.
        return ApiUrls.getBaseUrl() + Localizer.getDeviceId(getActivity());
    }
}
