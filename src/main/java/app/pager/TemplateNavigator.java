/*
 * Turns a template id and module id into a screen: it reads the template's JSON file from the app
 * data directory, parses it into a PageTemplate, and picks a fragment, activity, dialog or link
 * from the template's plugin name, template type and layout type. Fragments are pushed onto the
 * MainNavigator stack at stackId, and most are given a stack id one level deeper. openPage,
 * openMappedAction and openModule can lead into one another, so one item can redirect to another
 * template or module, and openModule caps that chain by depth. These three entry points catch
 * their own failures and show a localized toast instead of throwing.
 */
package app.pager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import au.com.entegy.evie.Core.Page.CorePageFloorplan;
import au.com.entegy.evie.Core.Page.CorePageFullscreenWebviewActivity;
import au.com.entegy.evie.PhoneUI.PhoneMappingActivity;
import au.com.entegy.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.entegy.evie.TabletUI.TabletMappingActivity;
import au.com.entegy.evie.TabletUI.TabletRootView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AlertHostFragment;
import app.ui.EvieFragment;

import app.pages.ArticleFragment;
import app.pages.AudioFragment;
import app.pages.ChildListFragment;
import app.pages.ContactFragment;
import app.pages.ContentFragment;
import app.pages.DefaultFragment;
import app.pages.DefaultVariantFragment;
import app.pages.DetailFragment;
import app.pages.EmptyPageFragment;
import app.pages.EventFragment;
import app.pages.FilterSelectFragment;
import app.pages.FormFragment;
import app.pages.GalleryFragment;
import app.pages.GridFragment;
import app.pages.ListingFragment;
import app.pages.LoginFragment;
import app.pages.MapListFragment;
import app.pages.ModuleFragment;
import app.pages.NewListFragment;
import app.pages.NewsFragment;
import app.pages.ReportFragment;
import app.pages.SearchFragment;
import app.pages.SettingsFragment;
import app.pages.SignupFragment;
import app.pages.TextFragment;
import app.pages.WebFragment;

import app.engagement.PollFragment;
import app.engagement.QuizFragment;
import app.engagement.SurveyFragment;
import app.engagement.VoteFragment;

import app.dialogs.ConfirmDialogBuilder;
import app.dialogs.ModuleDialog;

import app.screens.CalendarFragment;
import app.screens.ExpandableFragment;
import app.screens.GroupFragment;
import app.screens.ImageFragment;
import app.screens.MessageFragment;
import app.screens.PagerFragment;
import app.screens.ScannerFragment;
import app.screens.StatusFragment;

import app.util.ApiUrls;
import app.util.AppLog;
import app.util.AppSettings;
import app.util.LinkOpener;
import app.util.Localizer;
import app.util.MainNavigator;
import app.util.NotificationStore;

import app.data.FilterRepository;
import app.data.ListItem;
import app.data.PluginData;

/**
 * Holds only static helpers and no state; every method takes the Context and, where it navigates,
 * the MainNavigator and stack id from the caller.
 */
public class TemplateNavigator {
    /**
     * Builds a blank template without reading any file: every numeric setting is zero except
     * displayMode, which is 1, both flags are false, and sections and actions are empty but
     * non-null lists. openPage uses it for layout 526, so EmptyPageFragment gets a template it can
     * read without a JSON source.
     */
    public static PageTemplate createDefault() {
        PageTemplate pageTemplate = new PageTemplate();
        pageTemplate.navigationMode = 0;
        pageTemplate.columnCount = 0;
        pageTemplate.headerHeight = 0;
        pageTemplate.searchEnabled = false;
        pageTemplate.filterEnabled = false;
        pageTemplate.displayMode = 1;
        pageTemplate.sortMode = 0;
        pageTemplate.groupMode = 0;
        pageTemplate.layoutType = 0;
        pageTemplate.parentId = 0;
        pageTemplate.iconMode = 0;
        pageTemplate.templateType = 0;
        pageTemplate.sections = new ArrayList<>();
        pageTemplate.actions = new ArrayList<>();
        return pageTemplate;
    }

    /**
     * Returns null when readTemplateFile finds no file or fails to read it. Text that exists but
     * is not valid JSON throws JSONException to the caller instead.
     */
    public static JSONObject loadTemplateJson(Context context, int templateId) throws JSONException {
        String text = readTemplateFile(context, templateId);
        if(text != null) {
            return new JSONObject(text);
        }
        return null;
    }

    /**
     * Callers must handle null, which means the file is missing or unreadable, the JSON is
     * malformed, or parsing failed. No exception escapes: JSON errors are logged with the template
     * id, and runtime errors from parse are also reported to Bugsnag before null is returned.
     */
    public static PageTemplate loadTemplate(Context context, int templateId) {
        try {
            JSONObject json = loadTemplateJson(context, templateId);
            if(json != null) {
                PageTemplate pageTemplate = new PageTemplate();
                pageTemplate.parse(json);
                return pageTemplate;
            }
            return null;
        } catch(JSONException e) {
            AppLog.logf("EVENTAPP", "Failed to load template %d", templateId);
            e.printStackTrace();
            return null;
        } catch(RuntimeException e) {
            e.printStackTrace();
            com.bugsnag.android.Bugsnag.notify(e);
            return null;
        }
    }

    /**
     * displayLocation is the template id and displayUnit the module id throughout. paramList is
     * untyped and its meaning depends on the chosen branch: a HashMap or PluginParams for filter
     * pages, an Integer starting page for 523, a ListItem source for 501, 504 and 301/303, or a
     * raw argument for 450 and 517.
     */
    static void openPage(Context activity, MainNavigator mainNavigator, int displayLocation, int displayUnit, Object paramList, PluginData data, int stackId) {
        try {
            // Runs before any template lookup, so the page counts as viewed even when opening it
            // later fails and only the error toast appears.
            NotificationStore.markViewed(activity, displayLocation, displayUnit);
            PageTemplate pageTemplate;
            if(displayLocation == 5) {
                // template 5 shows the content of the linked item
                ListItem linkedItem = FilterRepository.findLinkedItem(activity, displayLocation, displayUnit);
                // loadTemplate may return null here; unlike the other branch, no null check
                // follows, and the null template is passed to ContentFragment.setup as is.
                pageTemplate = loadTemplate(activity, linkedItem.getTemplateId());
                ContentFragment contentFragment = new ContentFragment();
                contentFragment.setup(pageTemplate, linkedItem.getModuleId(), data);
                contentFragment.setStackId(stackId + 1);
                // The fragment is set up with the linked item's module id, but setModuleId
                // afterwards records the original displayUnit.
                contentFragment.setModuleId(displayUnit);
                mainNavigator.push(contentFragment, stackId, true);
            } else {
                // The template id doubles as the file name, so template 96 reads 96.elf from the
                // data directory.
                pageTemplate = loadTemplate(activity, displayLocation);
                if(pageTemplate == null) {
                    // Throwing here sends control to the outer catch, which logs "No Layout" and
                    // shows the page error toast.
                    throw new Exception("No Layout");
                }
                // A non-empty plugin name takes priority over template type and layout type; such
                // pages always open FilterSelectFragment and skip the switch below.
                if(pageTemplate.pluginName != null && !pageTemplate.pluginName.isEmpty()) {
                    FilterSelectFragment filterSelectFragment = new FilterSelectFragment();
                    filterSelectFragment.setup(pageTemplate, displayUnit, data);
                    filterSelectFragment.setStackId(stackId + 1);
                    if(paramList instanceof HashMap) {
                        // A HashMap is passed through as it is, while PluginParams contributes a
                        // new map built from its params field. Any other paramList, including
                        // null, leaves the fragment's params unset.
                        filterSelectFragment.setParams((HashMap)paramList);
                    } else if(paramList instanceof PluginParams) {
                        filterSelectFragment.setParams(new HashMap<>(((PluginParams)paramList).params));
                    }
                    mainNavigator.push(filterSelectFragment, stackId, true);
                } else {
                    int templateType;
                    // Template type 2 is forced onto layout 526, so those pages always open
                    // EmptyPageFragment with the blank default template whatever their JSON says.
                    if((templateType = pageTemplate.templateType) == 2) {
                        pageTemplate.layoutType = 526;
                    }
                    if(templateType == 24) {
                        // Type 24 swaps both the template and the module: template 22 is loaded in
                        // place of the current one and displayUnit becomes the linked item's
                        // module. The type 22 check that follows then applies to the swapped
                        // template, so with feature 7 a type 24 page ends up in ListingFragment
                        // via layout 532.
                        ListItem linkedItem = FilterRepository.findLinkedItem(activity, pageTemplate.templateType, displayUnit);
                        // If template 22 cannot be loaded, the next line dereferences null; the
                        // resulting exception is caught by the outer catch and shown as the page
                        // error toast.
                        pageTemplate = loadTemplate(activity, 22);
                        displayUnit = linkedItem.getModuleId();
                    }
                    if(pageTemplate.templateType == 22) {
                        if(Localizer.get(activity).hasFeature(7)) {
                            pageTemplate.layoutType = 532;
                        }
                    }
                    // With feature 7, a type 21 page is never shown itself. It reopens the linked
                    // item's template and module and passes a ListItem for the current module and
                    // template. For example, module 40 of a type 21 template reopens as the linked
                    // item with ListItem(40, displayLocation), and if that lands on layout 301/303
                    // with template type 20, ChildListFragment takes 40 as its parent module id.
                    if(pageTemplate.templateType == 21) {
                        if(Localizer.get(activity).hasFeature(7)) {
                            ListItem linkedItem = FilterRepository.findLinkedItem(activity, displayLocation, displayUnit);
                            // Recursion goes through openPage, not openModule, so no depth counter
                            // applies here; each call marks its own notification as viewed.
                            openPage(activity, mainNavigator, linkedItem.getTemplateId(), linkedItem.getModuleId(), new ListItem(displayUnit, displayLocation), data, stackId);
                            return;
                        }
                    }
                    // The outer switch handles only layouts 600 to 604. Every other value goes to
                    // default, which runs the inner switch, and values matching neither switch
                    // fall through to the unsupported layout toast at the end of default.
                    switch(pageTemplate.layoutType) {
                        default: {
                            switch(pageTemplate.layoutType) {
                                case 532: {
                                    // Most fragment cases follow the same order: setup with
                                    // template, module and plugin data, then setStackId(stackId +
                                    // 1), then push at the caller's stackId with the third
                                    // argument true. Because setup comes first, the fragment holds
                                    // its template before the navigator sees it.
                                    EvieFragment fragment = new ListingFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 531: {
                                    EvieFragment fragment = new MapListFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 530: { // pager fragment
                                    // PagerFragment, like ExpandableFragment below, receives no
                                    // template or module, only its stack depth.
                                    PagerFragment pagerFragment = new PagerFragment();
                                    pagerFragment.setStackId(stackId + 1);
                                    mainNavigator.push(pagerFragment, stackId, true);
                                    return;
                                }
                                case 529: { // expandable fragment
                                    ExpandableFragment expandableFragment = new ExpandableFragment();
                                    expandableFragment.setStackId(stackId + 1);
                                    mainNavigator.push(expandableFragment, stackId, true);
                                    return;
                                }
                                case 528: { // group fragment
                                    GroupFragment groupFragment = new GroupFragment();
                                    groupFragment.setStackId(stackId + 1);
                                    // Group fragments take the module id as their group id and get
                                    // no template.
                                    groupFragment.setGroupId(displayUnit);
                                    mainNavigator.push(groupFragment, stackId, true);
                                    return;
                                }
                                case 527: {
                                    // open the template and module stored in fields 131 and 132
                                    ListItem item = new ListItem(displayUnit, displayLocation);
                                    String linkedTemplate = Localizer.get(activity).getItemField(item, 131);
                                    String linkedModule = Localizer.get(activity).getItemField(item, 132);
                                    // Both fields must be non-empty, otherwise nothing opens and
                                    // no toast is shown. When present they go to openModule at
                                    // depth 0, so the restriction check applies to the linked
                                    // module.
                                    if(!TextUtils.isEmpty(linkedModule) && !TextUtils.isEmpty(linkedTemplate)) {
                                        try {
                                            openModule(activity, mainNavigator, Integer.parseInt(linkedTemplate), Integer.parseInt(linkedModule), paramList, data, stackId, 0);
                                            return;
                                        } catch(NumberFormatException e) {
                                            AppLog.debug(e.getMessage());
                                            return;
                                        }
                                    }
                                    return;
                                }
                                case 526: {
                                    PageTemplate defaultTemplate = createDefault();
                                    EvieFragment fragment = new EmptyPageFragment();
                                    // The blank default template is used with module id 0, so the
                                    // page's own template and module do not reach
                                    // EmptyPageFragment.
                                    fragment.setup(defaultTemplate, 0, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 524: {
                                    // open a news fragment
                                    EvieFragment fragment = new NewsFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 523: {
                                    Bundle bundle = new Bundle();
                                    // InteractiveSessionActivity gets its ids through extras
                                    // rather than the fragment stack, so stackId is not passed on.
                                    bundle.putInt("moduleId", displayUnit);
                                    bundle.putInt("templateId", displayLocation);
                                    // The starting page is added only when paramList is an
                                    // Integer; any other param leaves the key out of the bundle.
                                    if(paramList != null && paramList instanceof Integer) {
                                        bundle.putInt("startingPage", (Integer)paramList);
                                    }
                                    Intent intent = new Intent(activity, InteractiveSessionActivity.class);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                    return;
                                }
                                case 522: {
                                    // open audio fragment
                                    EvieFragment fragment = new AudioFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 521: {
                                    ScannerFragment scannerFragment = new ScannerFragment();
                                    scannerFragment.setStackId(stackId + 1);
                                    mainNavigator.push(scannerFragment, stackId, true);
                                    return;
                                }
                                case 519: {
                                    // open a report fragment
                                    EvieFragment fragment = new ReportFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 518: {
                                    // A dialog is shown in place of a page, so nothing is pushed
                                    // and the stack is left as it is.
                                    new ModuleDialog(activity, mainNavigator, new ListItem(displayUnit, displayLocation)).show();
                                    return;
                                }
                                case 517: {
                                    // open a profile fragment
                                    EvieFragment fragment = new ProfileFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    // The raw paramList is handed to the fragment unchanged; its
                                    // expected type depends on the fragment.
                                    fragment.setArgument(paramList);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 516: {
                                    // Field 3 of this item is opened as a link through the
                                    // navigator; no fragment is created here.
                                    mainNavigator.openLink(Localizer.get(activity).getField(displayLocation, displayUnit, 3));
                                    return;
                                }
                                case 515: {
                                    // open setting fragment
                                    EvieFragment fragment = new SettingsFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 514: {
                                    // Status Fragment
                                    StatusFragment statusFragment = new StatusFragment();
                                    // Status, login, image and signup pages are pushed without
                                    // setStackId, so they keep whatever stack id their fragment
                                    // class starts with.
                                    statusFragment.setModuleId(displayUnit);
                                    mainNavigator.push(statusFragment, stackId, true);
                                    return;
                                }
                                case 513: {
                                    // open a login fragment
                                    EvieFragment fragment = new LoginFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 512: {
                                    // open an image fragment
                                    ImageFragment imageFragment = new ImageFragment();
                                    imageFragment.setModuleId(displayUnit);
                                    mainNavigator.push(imageFragment, stackId, true);
                                    return;
                                }
                                case 511: {
                                    // open a signup fragment
                                    EvieFragment fragment = new SignupFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 510: {
                                    // Module 2 of a grid layout opens search instead, set up with
                                    // module 0; every other module opens GridFragment for that
                                    // module.
                                    if(displayUnit == 2) {
                                        EvieFragment fragment = new SearchFragment();
                                        fragment.setup(pageTemplate, 0, data);
                                        fragment.setStackId(stackId + 1);
                                        mainNavigator.push(fragment, stackId, true);
                                        return;
                                    }
                                    EvieFragment fragment = new GridFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 509: {
                                    // show the event page
                                    EvieFragment fragment = new EventFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 508: {
                                    // open the YouTube video
                                    String videoId = Localizer.get(activity).getField(displayLocation, displayUnit, 110);
                                    LinkOpener.open(mainNavigator, stackId, 7, String.format(Locale.ENGLISH, "https://www.youtube.com/watch?v=%s", videoId), "");
                                    return;
                                }
                                case 506: {
                                    // open a contact fragment
                                    EvieFragment fragment = new ContactFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 505: {
                                    // open the mapped action
                                    openMappedAction(activity, mainNavigator, displayUnit, data, stackId);
                                    return;
                                }
                                case 504: {
                                    // With flag 8192 the floorplan activity replaces both mapping
                                    // activities, and paramList is only used when it is
                                    // PluginParams, serialized to JSON with Gson under
                                    // "pluginData".
                                    if(Localizer.get(activity).hasFlag(8192)) {
                                        Bundle bundle = new Bundle();
                                        if(paramList instanceof PluginParams) {
                                            bundle.putString("pluginData", new com.google.gson.Gson().toJson(paramList));
                                        }
                                        Intent intent = new Intent(activity, CorePageFloorplan.class);
                                        intent.putExtras(bundle);
                                        if(activity instanceof Activity) {
                                            ((Activity)activity).startActivityForResult(intent, 9);
                                            return;
                                        }
                                        activity.startActivity(intent);
                                        return;
                                    }
                                    // a template 96 page reached from a template 86 item maps that item instead
                                    boolean useLinkedItem = false;
                                    // When the page is template 96 and paramList is a ListItem of
                                    // template 86, the map is opened for that source item instead.
                                    // For example, template 96 module 3 reached from item
                                    // ListItem(12, 86) sends moduleId 12 and templateId 86.
                                    if(paramList != null && paramList instanceof ListItem && displayLocation != 131) {
                                        ListItem linkedItem = (ListItem)paramList;
                                        if(displayLocation == 96 && linkedItem.getTemplateId() == 86) {
                                            useLinkedItem = true;
                                        }
                                    }
                                    Bundle bundle = new Bundle();
                                    if(useLinkedItem) {
                                        ListItem linkedItem = (ListItem)paramList;
                                        bundle.putInt("moduleId", linkedItem.getModuleId());
                                        bundle.putInt("templateId", linkedItem.getTemplateId());
                                    } else {
                                        bundle.putInt("moduleId", displayUnit);
                                        bundle.putInt("templateId", displayLocation);
                                    }
                                    Intent intent;
                                    // The navigator decides between the tablet and phone mapping
                                    // activities; both receive the same bundle.
                                    if(mainNavigator.isTablet()) {
                                        intent = new Intent(activity, TabletMappingActivity.class);
                                    } else {
                                        intent = new Intent(activity, PhoneMappingActivity.class);
                                    }
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                    return;
                                }
                                case 503: {
                                    // open web fragment
                                    EvieFragment fragment = new WebFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 501: {
                                    // open a module fragment
                                    ModuleFragment moduleFragment = new ModuleFragment();
                                    moduleFragment.setup(pageTemplate, displayUnit, data);
                                    moduleFragment.setStackId(stackId + 1);
                                    // Only a ListItem source is recorded; other param types are
                                    // ignored for module pages.
                                    if(paramList != null && paramList instanceof ListItem) {
                                        moduleFragment.setSourceItem((ListItem)paramList);
                                    }
                                    mainNavigator.push(moduleFragment, stackId, true);
                                    return;
                                }
                                case 502: {
                                    // open an article fragment
                                    EvieFragment fragment;
                                    // Feature 4017 replaces the article fragment with
                                    // NewListFragment; both receive the same setup and stack
                                    // depth.
                                    if(Localizer.get(activity).hasFeature(4017)) {
                                        fragment = new NewListFragment();
                                    } else {
                                        fragment = new ArticleFragment();
                                    }
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 500: {
                                    // open the text fragment
                                    EvieFragment fragment = new TextFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 400: {
                                    Localizer localizer = Localizer.get(activity);
                                    // Field 2 of this item is opened as a URL using the context
                                    // alone, without the navigator or stack id.
                                    LinkOpener.openUrl(activity, localizer.getField(displayLocation, displayUnit, 2));
                                    return;
                                }
                                case 405: {
                                    final Localizer localizer = Localizer.get(activity);
                                    // The link type comes from integer field 180, the target from
                                    // field 2 and the remaining argument from field 1, all read
                                    // from this template and module.
                                    LinkOpener.open(mainNavigator, stackId, localizer.getIntField(displayLocation, displayUnit, 180), localizer.getField(displayLocation, displayUnit, 2), localizer.getField(displayLocation, displayUnit, 1));
                                    return;
                                }
                                case 461: {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("templateId", displayLocation);
                                    bundle.putInt("moduleId", displayUnit);
                                    // The fullscreen web view activity receives the deeper stack
                                    // id in its extras, because it is started as an activity
                                    // instead of being pushed.
                                    bundle.putInt("stackId", stackId + 1);
                                    Intent intent = new Intent(activity, CorePageFullscreenWebviewActivity.class);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                    return;
                                }
                                case 450: { // open a form fragment
                                    EvieFragment fragment = new FormFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    fragment.setArgument(paramList);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 303:
                                case 301: { // open either a child list fragment or a content fragment
                                    // Only template type 20 with feature 7 gets a child list;
                                    // every other 301/303 page, including type 20 without the
                                    // feature, opens ContentFragment.
                                    if(pageTemplate.templateType == 20 && Localizer.get(activity).hasFeature(7)) {
                                        ChildListFragment childListFragment = new ChildListFragment();
                                        childListFragment.setupList(pageTemplate, displayUnit);
                                        childListFragment.setStackId(stackId + 1);
                                        // The parent module id is set only when the source is a
                                        // type 21 item, which is what the type 21 redirect above
                                        // passes in.
                                        if(paramList != null && paramList instanceof ListItem && ((ListItem)paramList).getTemplateId() == 21) {
                                            childListFragment.setParentModuleId(((ListItem)paramList).getModuleId());
                                        }
                                        mainNavigator.push(childListFragment, stackId, true);
                                        return;
                                    }
                                    EvieFragment fragment = new ContentFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 300 : {
                                    EvieFragment fragment = new GalleryFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 200: {
                                    // open the detail fragment
                                    EvieFragment fragment = new DetailFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 101: {
                                    EvieFragment fragment = new DefaultVariantFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                                case 100: { // open a default fragment
                                    EvieFragment fragment = new DefaultFragment();
                                    fragment.setup(pageTemplate, displayUnit, data);
                                    fragment.setStackId(stackId + 1);
                                    mainNavigator.push(fragment, stackId, true);
                                    return;
                                }
                            }
                            // unsupported layout
                            Toast.makeText(activity, Localizer.get(activity).getText(AppLog.TEXT_PAGE_ERROR), Toast.LENGTH_LONG).show();
                            return;
                        }
                        case 600: {  // open a poll fragment
                            EvieFragment fragment = new PollFragment();
                            fragment.setup(pageTemplate, displayUnit, data);
                            fragment.setStackId(stackId + 1);
                            mainNavigator.push(fragment, stackId, true);
                            return;
                        }
                        case 601: {
                            EvieFragment fragment = new QuizFragment();
                            fragment.setup(pageTemplate, displayUnit, data);
                            fragment.setStackId(stackId + 1);
                            mainNavigator.push(fragment, stackId, true);
                            return;
                        }
                        case 602: {
                            EvieFragment fragment = new VoteFragment();
                            fragment.setup(pageTemplate, displayUnit, data);
                            fragment.setStackId(stackId + 1);
                            mainNavigator.push(fragment, stackId, true);
                            return;
                        }
                        case 603: {
                            CalendarFragment calendarFragment = new CalendarFragment();
                            // CalendarFragment's setup takes no plugin data, unlike the other
                            // fragments in this switch.
                            calendarFragment.setup(pageTemplate, displayUnit);
                            calendarFragment.setStackId(stackId + 1);
                            mainNavigator.push(calendarFragment, stackId, true);
                            return;
                        }
                        case 604: {
                            EvieFragment fragment = new SurveyFragment();
                            fragment.setup(pageTemplate, displayUnit, data);
                            fragment.setStackId(stackId + 1);
                            mainNavigator.push(fragment, stackId, true);
                            return;
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Catches everything thrown while choosing or building the page, including the "No
            // Layout" exception and null lookups, so openPage never throws to its caller.
            AppLog.error(e.getMessage());
            Toast.makeText(activity, Localizer.get(activity).getText(AppLog.TEXT_PAGE_ERROR), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the file contents decoded as UTF-8, or null. A file that does not exist and one that
     * fails to open or read both give null, so callers cannot tell them apart.
     */
    public static String readTemplateFile(Context context, int templateId) {
        try {
            File file = AppSettings.getDataFile(context, String.format(Locale.ENGLISH, "%d.elf", templateId));
            if(file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                // The buffer is sized from available() and filled by a single read call before the
                // stream is closed.
                byte[] array = new byte[fileInputStream.available()];
                fileInputStream.read(array);
                fileInputStream.close();
                return new String(array, "UTF-8");
            }
            return null;
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * The action is stored on template 10 for the given module: field 42 selects the kind, and
     * fields 43 and 44 hold its target. Any failure, including a non-numeric field 42 or an
     * unknown kind, ends in the catch below and shows the action error toast.
     */
    public static void openMappedAction(Context context, MainNavigator mainNavigator, int moduleId, PluginData pluginData, int stackId) {
        try {
            Localizer localizer = Localizer.get(context);
            switch(Integer.parseInt(localizer.getField(10, moduleId, 42))) {
                default: {
                    // An action kind not listed below is treated as an error and reaches the
                    // action error toast.
                    throw new Exception();
                }
                case 100: {
                    // Kind 100 is always a link: field 44 gives the link type, field 43 the target
                    // and field 1 the last argument.
                    LinkOpener.open(mainNavigator, stackId, localizer.getIntField(10, moduleId, 44), localizer.getField(10, moduleId, 43), localizer.getField(10, moduleId, 1));
                    return;
                }
                case 5: {
                    final int targetTemplateId = localizer.getIntField(10, moduleId, 43);
                    final int targetModuleId = localizer.getIntField(10, moduleId, 44);
                    // Kind 5 means opening another module when both ids are non-zero. If either is
                    // zero, the same fields are read again as link type and target, so field 43
                    // holds a template id in one case and a link in the other.
                    if(targetTemplateId != 0 && targetModuleId != 0) {
                        // the action must not point back to this module
                        if(targetTemplateId == 10 && targetModuleId == moduleId) {
                            Toast.makeText(context, localizer.getText(AppLog.TEXT_SELF_LINK), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The open starts at depth 0, so the restriction check in openModule
                        // applies to the target.
                        openModule(context, mainNavigator, targetTemplateId, targetModuleId, null, pluginData, stackId, 0);
                    }
                    else {
                        LinkOpener.open(mainNavigator, stackId, localizer.getIntField(10, moduleId, 44), localizer.getField(10, moduleId, 43), localizer.getField(10, moduleId, 1));
                    }
                    return;
                }
                case 3:
                case 2: {
                    final MessageFragment messageFragment = new MessageFragment();
                    // Kinds 2 and 3 both open the same message screen for this module as a
                    // template 10 item.
                    messageFragment.setItem(new ListItem(moduleId, 10));
                    messageFragment.setStackId(stackId + 1);
                    mainNavigator.push(messageFragment, stackId, true);
                    return;
                }
                case 1: {
                    // Kind 1 asks for confirmation and passes field 43 as the link for the
                    // alternate button.
                    showConfirmDialog(context, moduleId, localizer.getField(10, moduleId, 43));
                    return;
                }
                case 0: {
                    // Kind 0 shows the confirmation only when field 44 has at least 10 characters,
                    // and passes no link. A shorter value throws and ends in the action error
                    // toast.
                    if(localizer.getField(10, moduleId, 44).length() >= 10) {
                        showConfirmDialog(context, moduleId, null);
                        return;
                    }
                    throw new Exception();
                }
            }
        }
        catch(Exception e) {
            Toast.makeText(context, Localizer.get(context).getText(AppLog.TEXT_ACTION_ERROR), Toast.LENGTH_LONG).show();
            AppLog.error(e.getMessage());
        }
    }

    /**
     * depth counts how many opens came before this one in a chain. The restriction check runs only
     * at depth 0, and any depth above 15 returns silently, so at most 16 levels open (0 through
     * 15). The actual open is asynchronous: SessionLoader loads the module and ModuleOpenListener
     * receives all the original arguments to continue from there.
     */
    public static void openModule(Context context, MainNavigator mainNavigator, int templateId, int moduleId, Object param, PluginData pluginData, int stackId, int depth) {
        try {
            if(depth == 0 && FilterRepository.isRestricted(context, templateId, moduleId)) {
                // A restricted module returns without a toast, so the caller sees no change.
                return;
            }
            if(depth > 15) {
                return;
            }
            // Errors thrown while starting the load are caught here; failures inside the loader or
            // listener are handled there.
            new SessionLoader(context, new ModuleOpenListener(context, mainNavigator, templateId, moduleId, param, pluginData, stackId, depth)).load(templateId, moduleId);
        }
        catch(Exception e) {
            AppLog.debug(e.getMessage());
            Toast.makeText(context, Localizer.get(context).getText(AppLog.TEXT_PAGE_ERROR), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The context must also be an AlertHostFragment, otherwise nothing happens at all. The source
     * fragment is stored on the navigator before the open, whether it runs now or later.
     */
    public static void queueModuleOpen(Context context, MainNavigator mainNavigator, int templateId, int moduleId, Object param, PluginData pluginData, androidx.fragment.app.Fragment source, int stackId, int depth) {
        if(!(context instanceof AlertHostFragment)) {
            return;
        }
        mainNavigator.setSource(source);
        // TabletRootView opens right away. Other hosts hand the work to their fragment manager as
        // a DeferredAction.
        if(context instanceof TabletRootView) {
            openModule(context, mainNavigator, templateId, moduleId, param, pluginData, stackId, depth);
            return;
        }
        androidx.fragment.app.FragmentManager fragmentManager = ((AlertHostFragment)context).getSupportFragmentManager();
        // The listener is only registered here, so the open waits until the fragment manager's
        // back stack next changes; DeferredAction receives the manager along with every open
        // argument.
        fragmentManager.addOnBackStackChangedListener(new DeferredAction(context, mainNavigator, templateId, moduleId, param, pluginData, stackId, depth, fragmentManager));
    }

    /**
     * The eight fixed template ids count as available without a repository lookup, so template 125
     * returns true for any module. Other templates depend on FilterRepository reporting the
     * template and module as downloaded.
     */
    public static boolean isBuiltInTemplate(Context context, int templateId, int moduleId) {
        final int[] builtInTemplateIds = { 70, 125, 19, 71, 2, 240, 261, 800 };
        // The loop bound is the array length written out; it must change if ids are added to or
        // removed from the array.
        for(int index = 0; index < 8; ++index) {
            if(builtInTemplateIds[index] == templateId) {
                return true;
            }
        }
        return FilterRepository.isDownloaded(context, templateId, moduleId);
    }

    /**
     * Shows an email prompt whose text field uses the email keyboard and starts with the stored
     * user email. The positive button hands the field and module id to EmailDialogListener, which
     * reads the entered address when pressed; the negative button has no listener and only closes
     * the dialog.
     */
    static void showEmailDialog(Context context, int moduleId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Localizer.get(context).getText(AppLog.TEXT_EMAIL_PROMPT));
        final EditText view = new EditText(context);
        view.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        view.setHint(Localizer.get(context).getText(19));
        try {
            view.setText(Localizer.get(context).getUserValue("email"));
        }
        catch(Exception e) {
            // no stored email, leave the field empty
        }
        builder.setView(view);
        builder.setPositiveButton(Localizer.get(context).getText(34), new EmailDialogListener(context, view, moduleId));
        builder.setNegativeButton(Localizer.get(context).getText(40), null);
        builder.create();
        builder.show();
    }

    /**
     * True when the file exists in the app data directory or is bundled with the app; the data
     * directory is checked first.
     */
    public static boolean isFileAvailable(Context context, String filename) {
        Environment.getExternalStorageState();
        final File dataDir = AppSettings.getDataDir(context);
        return new File(dataDir, filename).exists() || Localizer.get(context).hasBundledFile(filename);
    }

    /**
     * link may be null, as it is for action kind 0. The positive button's listener gets only the
     * module id, while the alternate button's listener also receives the link; both listeners keep
     * the builder so they can act on the dialog.
     */
    private static void showConfirmDialog(final Context context, final int moduleId, final String link) {
        final ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(context);
        final Localizer localizer = Localizer.get(context);
        confirmDialogBuilder.setTitle(localizer.getText(AppLog.TEXT_CONFIRM_TITLE));
        confirmDialogBuilder.setMessageText(localizer.getText(AppLog.TEXT_CONFIRM_MESSAGE));
        confirmDialogBuilder.setPositiveAction(localizer.getText(19), new ConfirmDialogListener(confirmDialogBuilder, context, moduleId));
        confirmDialogBuilder.setNegativeAction(localizer.getText(AppLog.TEXT_CONFIRM_ALTERNATE), new ConfirmCancelListener(confirmDialogBuilder, link, context, moduleId));
        confirmDialogBuilder.show();
    }

    /**
     * Items of template 10 with flag 32 are exported only in preview mode; otherwise the method
     * returns before any toast or request.
     */
    static void exportDocument(Context context, int moduleId) {
        if(FilterRepository.hasItemFlag(context, new ListItem(moduleId, 10), 32)) {
            if(!Localizer.get(context).previewMode) {
                return;
            }
        }
        Toast.makeText(context, "Preparing document...", Toast.LENGTH_SHORT).show();
        // The request comes from Localizer.buildRequest and gets moduleId added before the export
        // task runs against the base API URL.
        final JSONObject request = Localizer.buildRequest(context);
        try {
            request.put("moduleId", moduleId);
            new DocumentExportTask(ApiUrls.getBaseUrl(), context).execute(request);
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

}
