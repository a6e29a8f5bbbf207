/*
 * Holds view id constants that the dialogs pass to findViewById and compare against View.getId()
 * in their click handlers. RateDialog uses star1 to star5, buttonRate, rateAppTextTitle and
 * whichMarkTitle. SendReviewDialog uses SendButton, dontSendButton, thanksTitle and
 * sendReviewText. Each value must equal the id the resource build assigns to the same name in the
 * inflated layout. If it doesn't, findViewById returns null and the next setText, setImageResource
 * or setOnClickListener call throws NullPointerException.
 */
package app.rate;

/**
 * Resource ids from the R.id
 */
final public class ResourceIds {

    /**
     * As compile-time constants, these values are copied into every class that uses them, so
     * changing one means recompiling the users too. A value changed only in the resources leaves
     * these numbers pointing at other views.
     */
    public static final int accessibility_action_clickable_span = 2131230744;
    public static final int accessibility_custom_action_0 = 2131230745;
    public static final int accessibility_custom_action_1 = 2131230746;
    public static final int accessibility_custom_action_10 = 2131230747;
    public static final int accessibility_custom_action_11 = 2131230748;
    public static final int accessibility_custom_action_12 = 2131230749;
    public static final int accessibility_custom_action_13 = 2131230750;
    public static final int accessibility_custom_action_14 = 2131230751;
    public static final int accessibility_custom_action_15 = 2131230752;
    public static final int accessibility_custom_action_16 = 2131230753;
    public static final int accessibility_custom_action_17 = 2131230754;
    public static final int accessibility_custom_action_18 = 2131230755;
    public static final int accessibility_custom_action_19 = 2131230756;
    public static final int accessibility_custom_action_2 = 2131230757;
    public static final int accessibility_custom_action_20 = 2131230758;
    public static final int accessibility_custom_action_21 = 2131230759;
    public static final int accessibility_custom_action_22 = 2131230760;
    public static final int accessibility_custom_action_23 = 2131230761;
    public static final int accessibility_custom_action_24 = 2131230762;
    public static final int accessibility_custom_action_25 = 2131230763;
    public static final int accessibility_custom_action_26 = 2131230764;
    public static final int accessibility_custom_action_27 = 2131230765;
    public static final int accessibility_custom_action_28 = 2131230766;
    public static final int accessibility_custom_action_29 = 2131230767;
    public static final int accessibility_custom_action_3 = 2131230768;
    public static final int accessibility_custom_action_30 = 2131230769;
    public static final int accessibility_custom_action_31 = 2131230770;
    public static final int accessibility_custom_action_4 = 2131230771;
    public static final int accessibility_custom_action_5 = 2131230772;
    public static final int accessibility_custom_action_6 = 2131230773;
    public static final int accessibility_custom_action_7 = 2131230774;
    public static final int accessibility_custom_action_8 = 2131230775;
    public static final int accessibility_custom_action_9 = 2131230776;
    /**
     * Only this assignment ties each name to its number, so renaming a view id in a layout leaves
     * the constant here stale with no error at build time.
     */
    public static final int action_bar = 2131230777;
    public static final int action_bar_activity_content = 2131230778;
    public static final int action_bar_container = 2131230779;
    public static final int action_bar_root = 2131230780;
    public static final int action_bar_spinner = 2131230781;
    public static final int action_bar_subtitle = 2131230782;
    public static final int action_bar_title = 2131230783;
    public static final int action_container = 2131230784;
    public static final int action_context_bar = 2131230785;
    public static final int action_divider = 2131230786;
    public static final int action_image = 2131230788;
    public static final int action_menu_divider = 2131230789;
    public static final int action_menu_presenter = 2131230790;
    public static final int action_mode_bar = 2131230793;
    public static final int action_mode_bar_stub = 2131230794;
    public static final int action_mode_close_button = 2131230795;
    public static final int action_text = 2131230798;
    public static final int actions = 2131230799;
    public static final int activity_chooser_view_content = 2131230800;
    public static final int add = 2131230801;
    public static final int async = 2131230808;
    public static final int blocking = 2131230822;

    public static final int checkbox = 2131230858;
    public static final int checked = 2131230859;
    public static final int chronometer = 2131230865;
    public static final int custom = 2131230882;
    public static final int decor_content_parent = 2131230886;
    public static final int default_activity_button = 2131230887;
    public static final int dialog_button = 2131230893;
    public static final int edit_query = 2131230903;
    public static final int expand_activities_button = 2131230908;
    public static final int expanded_menu = 2131230909;
    public static final int forever = 2131230918;
    public static final int group_divider = 2131230924;
    public static final int home = 2131230927;
    public static final int icon = 2131230929;
    public static final int icon_group = 2131230930;
    public static final int image = 2131230932;
    public static final int info = 2131230936;
    public static final int italic = 2131230942;
    public static final int line1 = 2131230953;
    public static final int line3 = 2131230954;
    public static final int listMode = 2131230956;
    public static final int list_item = 2131230957;
    public static final int message = 2131230963;
    public static final int multiply = 2131231005;
    public static final int none = 2131231015;

    public static final int normal = 2131231016;
    public static final int notification_background = 2131231017;
    public static final int notification_main_column = 2131231018;
    public static final int notification_main_column_container = 2131231019;
    public static final int off = 2131231020;
    public static final int on = 2131231021;
    public static final int progress_circular = 2131231035;
    public static final int progress_horizontal = 2131231036;
    public static final int radio = 2131231037;

    public static final int right_icon = 2131231050;
    public static final int right_side = 2131231051;
    public static final int screen = 2131231059;
    public static final int search_badge = 2131231073;
    public static final int search_bar = 2131231074;
    public static final int search_button = 2131231075;
    public static final int search_close_btn = 2131231076;
    public static final int search_edit_frame = 2131231077;
    public static final int search_go_btn = 2131231078;
    public static final int search_mag_icon = 2131231079;
    public static final int search_plate = 2131231080;
    public static final int search_src_text = 2131231081;
    public static final int search_voice_btn = 2131231082;
    public static final int select_dialog_listview = 2131231083;
    public static final int shortcut = 2131231087;
    public static final int spacer = 2131231098;
    public static final int split_action_bar = 2131231099;
    /**
     * src_atop is a plain int id with no tie to the PorterDuff.Mode.SRC_ATOP enum that the dialogs
     * pass to setColorFilter.
     */
    public static final int src_atop = 2131231102;
    public static final int src_in = 2131231103;
    public static final int src_over = 2131231104;
    public static final int submenuarrow = 2131231119;
    public static final int submit_area = 2131231120;
    public static final int tabMode = 2131231126;
    public static final int tag_accessibility_actions = 2131231128;
    public static final int tag_accessibility_clickable_spans = 2131231129;
    public static final int tag_accessibility_heading = 2131231130;
    public static final int tag_accessibility_pane_title = 2131231131;
    public static final int tag_screen_reader_focusable = 2131231132;

    public static final int tag_transition_group = 2131231133;
    public static final int tag_unhandled_key_event_manager = 2131231134;
    public static final int tag_unhandled_key_listeners = 2131231135;
    public static final int text = 2131231140;
    public static final int text2 = 2131231141;
    public static final int time = 2131231169;
    public static final int title = 2131231170;
    /**
     * An id that appears in more than one layout causes no clash in the dialogs here, since each
     * searches only the view it inflated itself.
     */
    public static final int scrollView = 2131231066;
    public static final int textSpacerNoButtons = 2131231144;
    public static final int titleDividerNoCustom = 2131231171;
    public static final int correctionsOkButton = 2131230880;
    public static final int textSpacerNoTitle = 2131231145;
    public static final int correctionsTitle = 2131230881;
    public static final int correctionsLongtext = 2131230879;
    public static final int scrollIndicatorUp = 2131231065;
    public static final int scrollIndicatorDown = 2131231064;
    public static final int correctionsInputField = 2131230878;
    public static final int contentPanel = 2131230874;
    public static final int customPanel = 2131230883;
    public static final int buttonPanel = 2131230843;
    public static final int topPanel = 2131231175;
    /**
     * RateDialog sets this title from config.getWhichMarkTitle() in onCreateDialog.
     */
    public static final int whichMarkTitle = 2131231207;
    public static final int starsField = 2131231112;
    /**
     * RateDialog.onClick tests star1 to star5 before buttonRate in one if-else chain, so these
     * five and buttonRate must all differ; otherwise the later branch would never run. Each star
     * also has to exist in rate_layout, since onCreateDialog attaches a listener to each one
     * without a null check.
     */
    public static final int star1 = 2131231107;
    public static final int star2 = 2131231108;
    public static final int star3 = 2131231109;
    public static final int star4 = 2131231110;
    public static final int star5 = 2131231111;
    public static final int likeButton = 2131230952;
    public static final int dislikeButton = 2131230897;
    public static final int doYouLikeOurAppText = 2131230898;
    /**
     * RateDialog's local variable named markButton is looked up with buttonRate, not with this
     * constant.
     */
    public static final int markButton = 2131230959;
    /**
     * RateDialog fills this view from config.getRateTitleLabel().
     */
    public static final int rateAppTextTitle = 2131231046;
    public static final int parentPanel = 2131231028;
    public static final int alertTitle = 2131230803;
    /**
     * The rate button gets its background style, color filter and text from the config, and its
     * click chooses the next dialog type.
     */
    public static final int buttonRate = 2131230844;
    /**
     * SendReviewDialog finds this view as a TextView, sets its label and makes it a click target.
     * Its click records the done flag in shared preferences without opening the store.
     */
    public static final int dontSendButton = 2131230901;
    /**
     * Holds the text from config.getSendReviewText() in SendReviewDialog.
     */
    public static final int sendReviewText = 2131231085;
    /**
     * The name starts with a capital S. SendReviewDialog uses it both to style the send button and
     * to match it in onClick, where it opens the store page.
     */
    public static final int SendButton = 2131230728;
    public static final int refuseButton = 2131231048;
    public static final int content = 2131230873;
    public static final int giveUsFiveText = 2131230922;
    /**
     * SendReviewDialog puts config.getThanksText() into this view.
     */
    public static final int thanksTitle = 2131231168;
    public static final int unchecked = 2131231190;
    public static final int uniform = 2131231191;
    public static final int up = 2131231193;
    /**
     * wrap_content is a view id, not the ViewGroup.LayoutParams.WRAP_CONTENT size value; the two
     * are not interchangeable.
     */
    public static final int wrap_content = 2131231211;
}
