/*
 * Builds the interactive-session menu screen. onCreateView inflates the layout, finds the header,
 * profile and card views, and colours them from Localizer settings. It then gives the card,
 * agenda, misc buttons and dropdown each an adapter that wraps this fragment, so their clicks come
 * back here. The base fragment's notification hook fades the notification dot and passes the flag
 * to the dropdown. The back key collapses an expanded agenda instead of leaving the screen,
 * through updateAgendaOffset, which has package access.
 */
package app.menu;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.entegy.evie.Views.StandaloneInteractiveSession.AgendaView;
import au.com.entegy.evie.Views.StandaloneInteractiveSession.InteractiveSessionCard;
import au.com.entegy.evie.Views.StandaloneInteractiveSession.InteractiveSessionDropdownMenu;
import au.com.entegy.evie.Views.StandaloneInteractiveSession.InteractiveSessionMiscButtons;

import com.lifefitness.lfdist2022.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.BaseMainFragment;

import app.widget.OnViewCreatedListener;

import app.util.ApiUrls;
import app.util.AppLog;
import app.util.AppSettings;
import app.core.CircleTransform;
import app.util.LinkOpener;
import app.util.Localizer;
import app.core.SessionActionHost;

import app.data.FilterRepository;
import app.data.ListItem;

public class InteractiveMenuFragment extends BaseMainFragment implements OnViewCreatedListener, SessionActionHost {

    private LinearLayout profileContainer;
    ImageView headerBackground;
    private ImageView headerColour;
    private ImageView profileImage;
    private TextView profileName;
    private ImageView notificationImage;
    private View notificationIcon;
    private InteractiveSessionCard interactiveCard;
    private AgendaView agendaView;
    private InteractiveSessionMiscButtons miscButtons;
    InteractiveSessionDropdownMenu dropdownMenu;
    TextView titleView;
    private TextView subtitleView;
    /**
     * Set in onCreateView and read by every later method that needs text, images or flags, so none
     * of them may run before the view exists.
     */
    Localizer settings;

    /**
     * Tint for header text and icons, taken from colour key 9 with white as the fallback;
     * updateProfileHeader also uses it to tint the export icon.
     */
    private int textColour;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the inherited filter list each time the view is rebuilt.
        filters = new ArrayList<>();

        // Inflated without a parent, so the root gets no layout params from one; the next line
        // gives it full width and height.
        View contentView = inflater.inflate(R.layout.standalone_is_menu_background, null, false);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        profileContainer = contentView.findViewById(R.id.is_menu_profile_container);

        headerBackground = contentView.findViewById(R.id.is_menu_header_background);
        headerColour = contentView.findViewById(R.id.is_menu_header_background_colour);
        profileImage = contentView.findViewById(R.id.is_menu_profile_image);
        profileName = contentView.findViewById(R.id.is_menu_profile_name);
        notificationImage = contentView.findViewById(R.id.is_menu_notification_image);
        notificationIcon = contentView.findViewById(R.id.is_menu_notification_icon);
        titleView = contentView.findViewById(R.id.is_menu_title);
        subtitleView = contentView.findViewById(R.id.is_menu_subtitle);
        interactiveCard = contentView.findViewById(R.id.is_menu_interact);
        agendaView = contentView.findViewById(R.id.is_menu_agenda);
        miscButtons = contentView.findViewById(R.id.is_menu_misc_buttons);
        dropdownMenu = contentView.findViewById(R.id.is_menu_dropdown);

        settings = Localizer.get(getActivity());

        titleView.setText(settings.getText(230, 1, 1));
        subtitleView.setText(settings.getText(230, 1, 2));

        // Falls back to the dark hex colour when key 8 holds no colour.
        headerColour.setBackgroundColor(settings.getColour(8, Color.parseColor("#252631")));
        settings.getImage(2, 1, 6);
        // Work on the header background waits for a pre-draw callback, which fires after layout
        // has measured the view.
        headerBackground.getViewTreeObserver().addOnPreDrawListener(new HeaderPreDrawListener(this));

        textColour = settings.getColour(9, Color.WHITE);
        titleView.setTextColor(textColour);
        subtitleView.setTextColor(textColour);

        profileName.setTextColor(textColour);
        // mutate() gives this drawable its own state, so the tint does not spread to other views
        // that share the same resource.
        notificationImage.getDrawable().mutate().setColorFilter(textColour, PorterDuff.Mode.SRC_IN);

        titleView.getViewTreeObserver().addOnPreDrawListener(new TitlePreDrawListener(this));

        // The unread dot starts hidden; setNewNotifications fades it in.
        notificationIcon.setAlpha(0);

        interactiveCard.setClickActions(new SettingsCallbackAdapter(this));
        agendaView.setClickActions(new UpdateCallbackAdapter(this));
        miscButtons.setClickActions(new ProjectListCallbackAdapter(this));
        dropdownMenu.setClickActions(new SettingsActionsListener(this));

        // Runs last because updateProfileHeader reads both settings and textColour, which are set
        // above.
        bindClickListeners();
        updateProfileHeader();
        return contentView;
    }

    @Override
    protected void setNewMessages(boolean enabled) {
    }

    @Override
    protected void setNewNotifications(boolean enabled) {
        // Fades the dot fully in or out over 300 ms; the dropdown keeps its own indicator in step.
        notificationIcon.animate().alpha(enabled ? 1 : 0).setDuration(300).start();
        dropdownMenu.setNewNotifications(enabled);
    }

    /**
     * For sessionId 3, loads filter list (22, 1, 550) and opens a session page for its first
     * entry, with a URL built from that entry's id and the app language. An empty list does
     * nothing. Any other sessionId passes item to handleRequest with fixed arguments.
     */
    final void showSessionMessage(Integer item, int sessionId) {
        if (sessionId == 3) {
            List<ListItem> sessions = FilterRepository.loadFilters(getActivity(), 22, 1, 550);
            if (sessions.size() >= 1) {
                int secId = sessions.get(0).getItemId();
                // Locale.ENGLISH keeps the formatted id in ASCII digits whatever the device
                // locale.
                String sessionUrl = String.format(Locale.ENGLISH, ApiUrls.getSessionUrlFormat(), secId, Localizer.getLanguage(getActivity()));
                LinkOpener.openSession(getActivityHost(), settings.getString(AppLog.TITLE_STRING), sessionUrl, 1);
            }
        } else {
            handleRequest(550, 1, 1, item);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so an expanded agenda collapses and the screen
        // stays.
        if (agendaView.getIsExpanded()) {
            updateAgendaOffset();
            return true;
        }
        return false;
    }

    /**
     * Collapses the agenda by the distance from the card's top to the misc buttons' bottom, less
     * 75 dp, and closes the dropdown. Example: card at y=200, buttons at y=900 with height 300,
     * and 75 dp = 225 px at 3x density give 1200 − 200 − 225 = 775.
     */
    final void updateAgendaOffset() {
        float y0 = interactiveCard.getY();
        // Relies on the measured height, so this needs a finished layout pass.
        float y1 = miscButtons.getY() + miscButtons.getMeasuredHeight();
        int offset = (int) (y1 - y0 - AppSettings.dpToPx(75, requireContext()));
        agendaView.collapse(offset, interactiveCard, miscButtons);
        dropdownMenu.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Null until onCreateView has run, which is why pause and resume check it.
        if (interactiveCard != null) {
            interactiveCard.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs each time the screen comes back to the front, before the card resumes.
        syncWithServer(true, false);
        if (interactiveCard != null) {
            interactiveCard.resume(true);
        }
    }

    private void bindClickListeners() {
        // The notification image opens notifications and the profile container opens the dropdown.
        notificationImage.setOnClickListener(this::onNotificationClick);
        profileContainer.setOnClickListener(this::onProfileClick);
    }

    /**
     * Three outcomes. With feature 4000 off, it shows a tinted export icon and string 57. Logged
     * in, it shows the full name and a circular thumbnail, or the default profile drawable when no
     * image name is stored. Logged out, it shows string 60 and the default drawable.
     */
    private void updateProfileHeader() {
        if (!settings.isFeatureEnabled(4000)) {
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_export));
            profileName.setText(settings.getString(57));
            // Tints after setImageDrawable so the filter lands on the drawable now shown.
            profileImage.getDrawable().setColorFilter(textColour, PorterDuff.Mode.SRC_IN);
        } else {
            if (settings.isLoggedIn()) {

                profileName.setText(settings.getProfileField("firstName") + " " + settings.getProfileField("lastName"));
                String imageName = settings.getProfileField("image");

                if (!TextUtils.isEmpty(imageName)) {
                    // Puts t_ before the stored image name and adds it to the user's profile-image
                    // path.
                    String imageUrl = String.format(Locale.ENGLISH, ApiUrls.profileImageFormat, settings.userId) + "t_" + imageName;
                    Picasso.get()
                            .load(imageUrl)
                            .transform(new CircleTransform())
                            .into(profileImage);
                } else {
                    Picasso.get()
                            .load(R.drawable.profile)
                            .into(profileImage);
                }
            } else {
                profileName.setText(settings.getString(60));
                Picasso.get()
                        .load(R.drawable.profile)
                        .into(profileImage);
            }
        }
    }

    private void onNotificationClick(View notificationImage) {
        // Opens the notifications destination; the clicked view is not used.
        getMainHost().navigateTo(8, 1, 1, null);
    }

    private void onProfileClick(View profileContainer) {
        dropdownMenu.toggle();
    }

}
