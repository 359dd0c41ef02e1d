package app.pages;

/** The sign-in page (layout 513): the access-code form. */
public class LoginFragment extends FormFragment {
}
