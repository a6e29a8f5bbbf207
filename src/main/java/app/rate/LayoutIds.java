/*
 * Holds layout resource ids as plain int constants, so code can inflate a layout by number without
 * referring to the generated R class. RateDialog inflates rate_layout and SendReviewDialog
 * inflates send_review_layout through inflater.inflate. Each value has to equal the id the
 * resource build assigns to the layout of the same name; otherwise inflate loads some other layout
 * or throws Resources.NotFoundException.
 */
package app.rate;

/**
 * layout ids are from R.layout
 */
final public class LayoutIds {

    /**
     * These are compile-time constants, so Java copies their values into every class that uses
     * them. After a value changes, those classes must be recompiled or they keep the old number.
     * When layouts are renamed or added, the matching numbers here have to be updated by hand.
     */
    public static final int rate_layout = 2131427433;
    public static final int custom_dialog = 2131427376;
    public static final int corrections_layout = 2131427375;
    public static final int like_not_layout = 2131427394;
    public static final int give_us_5_layout = 2131427393;
    public static final int send_review_layout = 2131427438;

    /**
     * Each id in this group stays in step with the resource build in the same way as the ones
     * above. Nothing but this assignment links a name to its number.
     */
    public static final int abc_action_bar_title_item = 2131427346;
    public static final int abc_action_bar_up_container = 2131427347;
    public static final int abc_action_menu_item_layout = 2131427348;
    public static final int abc_action_menu_layout = 2131427349;
    public static final int abc_action_mode_bar = 2131427350;
    public static final int abc_action_mode_close_item_material = 2131427351;
    public static final int abc_activity_chooser_view = 2131427352;
    public static final int abc_activity_chooser_view_list_item = 2131427353;
    public static final int abc_alert_dialog_button_bar_material = 2131427354;
    public static final int abc_alert_dialog_material = 2131427355;
    public static final int abc_alert_dialog_title_material = 2131427356;
    public static final int abc_cascading_menu_item_layout = 2131427357;
    public static final int abc_dialog_title_material = 2131427358;
    public static final int abc_expanded_menu_layout = 2131427359;
    public static final int abc_list_menu_item_checkbox = 2131427360;
    public static final int abc_list_menu_item_icon = 2131427361;
    public static final int abc_list_menu_item_layout = 2131427362;
    public static final int abc_list_menu_item_radio = 2131427363;
    public static final int abc_popup_menu_header_item_layout = 2131427364;
    public static final int abc_popup_menu_item_layout = 2131427365;
    public static final int abc_screen_content_include = 2131427366;
    public static final int abc_screen_simple = 2131427367;
    public static final int abc_screen_simple_overlay_action_mode = 2131427368;
    public static final int abc_screen_toolbar = 2131427369;
    public static final int abc_search_dropdown_item_icons_2line = 2131427370;
    public static final int abc_search_view = 2131427371;
    public static final int abc_select_dialog_material = 2131427372;
    public static final int abc_tooltip = 2131427373;
    public static final int notification_action = 2131427427;
    public static final int notification_action_tombstone = 2131427428;
    public static final int notification_template_custom_big = 2131427429;
    public static final int notification_template_icon_group = 2131427430;
    public static final int notification_template_part_chronometer = 2131427431;
    public static final int notification_template_part_time = 2131427432;
    public static final int select_dialog_item_material = 2131427435;
    public static final int select_dialog_multichoice_material = 2131427436;
    public static final int select_dialog_singlechoice_material = 2131427437;
    public static final int support_simple_spinner_dropdown_item = 2131427441;
}
