/*
 * Holds string resource ids as int constants mirroring R.string, for code that needs a string id
 * without the generated class. Each number has to equal the id the resource build gives the string
 * of the same name. A stale number makes a lookup return some other string or throw
 * Resources.NotFoundException.
 */
package app.rate;

/**
 * Collection of String-Ids from R.string
 *
 */


@SuppressWarnings ("MagicNumber")
final public class StringIds {

    // Names such as LIKE, DISLIKE, THANKS, SEND and rateBottonText are ordinary ids like the rest.
    // Their capitals and spelling are part of the names, and callers have to keep them.
    public static final int LIKE = 2131755009;
    public static final int DISLIKE = 2131755008;
    public static final int doYouLikeOurApp = 2131755243;
    public static final int THANKS = 2131755011;
    public static final int correctionsTitle = 2131755242;
    public static final int correctionsLongText = 2131755241;
    public static final int dontSend = 2131755247;
    public static final int rateAppTextTitle = 2131755353;
    public static final int rateBottonText = 2131755354;
    public static final int sendReview = 2131755358;
    public static final int iReadyToMark = 2131755279;
    public static final int whichMarkTitle = 2131755444;
    public static final int writeReasonToRefuse = 2131755445;
    public static final int search_menu_title = 2131755357;
    public static final int sendReviewText = 2131755359;
    public static final int giveUsFiveText = 2131755275;
    public static final int SEND = 2131755010;
    public static final int correctionsHint = 2131755240;
    // As compile-time constants, these values are copied into each class that reads them, so every
    // user has to be recompiled after a change.
    public static final int status_bar_notification_info_overflow = 2131755363;

    // This group is kept up to date the same way: a resource change that shifts ids means editing
    // the numbers here by hand, since nothing checks them against the build.
    public static final int abc_action_bar_home_description = 2131755029;
    public static final int abc_action_bar_up_description = 2131755030;
    public static final int abc_action_menu_overflow_description = 2131755031;
    public static final int abc_action_mode_done = 2131755032;
    public static final int abc_activity_chooser_view_see_all = 2131755033;
    public static final int abc_activitychooserview_choose_application = 2131755034;
    public static final int abc_capital_off = 2131755035;
    public static final int abc_capital_on = 2131755036;
    public static final int abc_menu_alt_shortcut_label = 2131755037;
    public static final int abc_menu_ctrl_shortcut_label = 2131755038;
    public static final int abc_menu_delete_shortcut_label = 2131755039;
    public static final int abc_menu_enter_shortcut_label = 2131755040;
    public static final int abc_menu_function_shortcut_label = 2131755041;
    public static final int abc_menu_meta_shortcut_label = 2131755042;
    public static final int abc_menu_shift_shortcut_label = 2131755043;
    public static final int abc_menu_space_shortcut_label = 2131755044;
    public static final int abc_menu_sym_shortcut_label = 2131755045;
    public static final int abc_prepend_shortcut_label = 2131755046;
    public static final int abc_search_hint = 2131755047;
    public static final int abc_searchview_description_clear = 2131755048;
    public static final int abc_searchview_description_query = 2131755049;
    public static final int abc_searchview_description_search = 2131755050;
    public static final int abc_searchview_description_submit = 2131755051;
    public static final int abc_searchview_description_voice = 2131755052;
    public static final int abc_shareactionprovider_share_with = 2131755053;
    public static final int abc_shareactionprovider_share_with_application = 2131755054;
    public static final int abc_toolbar_collapse_description = 2131755055;
}
