/*
 * Holds the key names that the player's UI engine uses, as public static final String constants
 * grouped by what they configure: layout and styling, configuration flags, press actions,
 * impressions, cards, stations, the player, ad units, and text and header styling. There are no
 * methods and no state; other code refers to these fields so that each key is spelled the same
 * everywhere. Every field is a String initialised by a literal, so the Java compiler copies each
 * value into every class that uses it, and a changed value takes effect only in code that is
 * recompiled.
 */
package com.fenvitor.player.library.ui.engine;

/**
 * Keys (aka parameters) for player's UI engine
 */
public class UIParams {

    /** general params **/
    public static final String PARAM_WIDTH = "width";
    /**
     * Every value here is lowercase with underscores. Java string comparison is case-sensitive, so
     * a key written as "Height" would not equal PARAM_HEIGHT.
     */
    public static final String PARAM_HEIGHT = "height";
    public static final String PARAM_SCALE = "scale";
    public static final String PARAM_TEXT = "text";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_URL = "url";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_TYPE = "type";
    /**
     * "typename" is a separate key from "type", not "type" plus a suffix, so a lookup of one never
     * finds the other.
     */
    public static final String PARAM_TYPENAME = "typename";
    public static final String PARAM_LAYOUT = "layout";
    public static final String PARAM_ORIENTATION = "orientation";
    public static final String PARAM_SOURCES = "sources";
    public static final String PARAM_SOURCE = "source";
    public static final String PARAM_PARAMS = "params";
    /**
     * "private_params" and "params" are two independent keys; neither value contains the other.
     */
    public static final String PARAM_PRIVATE_PARAMS = "private_params";
    public static final String PARAM_CHILDREN = "children";
    public static final String PARAM_DESIGN = "design";
    public static final String PARAM_ALIGN = "align";
    public static final String PARAM_BACKGROUND = "background";
    /**
     * The content, status and header background keys are separate from plain "background", each
     * with its own prefix before "_background".
     */
    public static final String PARAM_CONTENT_BACKGROUND = "content_background";
    public static final String PARAM_STATUS_BACKGROUND = "status_background";
    public static final String PARAM_HEADER_BACKGROUND = "header_background";
    public static final String PARAM_LEFT = "left";
    public static final String PARAM_BOTTOM = "bottom";
    public static final String PARAM_CIRCULAR = "circular";
    public static final String PARAM_INTERVAL = "interval";
    public static final String PARAM_BUBBLE_BACKGROUND_COLOR = "bubble_background_color";
    public static final String PARAM_BUBBLE_TEXT_COLOR = "bubble_text_color";
    public static final String PARAM_NATIVE_AD_HEIGHT = "native_ad_height";
    public static final String PARAM_PADDING = "padding";
    /**
     * The side keys add the side after an underscore, so "padding" plus "_bottom" gives
     * "padding_bottom". The text, title and header padding keys further down reuse this pattern
     * with their own prefix.
     */
    public static final String PARAM_PADDING_BOTTOM = "padding_bottom";
    public static final String PARAM_PADDING_LEFT = "padding_left";
    public static final String PARAM_PADDING_RIGHT = "padding_right";
    public static final String PARAM_PADDING_TOP = "padding_top";
    public static final String PARAM_MAIN = "main";
    public static final String PARAM_BLOCK_NAVIGATION = "block_navigation";
    public static final String PARAM_AUTHOR = "author";
    public static final String PARAM_HIDE_AUTHOR = "hide_author";
    public static final String PARAM_SHOW_NAME = "show_name";
    public static final String PARAM_SHOW_DATE = "show_date";
    public static final String PARAM_DATE = "date";
    public static final String PARAM_HIDE_DATE = "hide_date";
    public static final String PARAM_SHOW_LOGO = "show_logo";
    public static final String PARAM_LOGO = "logo";
    /**
     * The navigation keys share the "navigation_" prefix and differ only in their last word.
     */
    public static final String PARAM_NAVIGATION_OVERLAY = "navigation_overlay";
    public static final String PARAM_BACKGROUND_OPACITY = "background_opacity";
    public static final String PARAM_NAVIGATION_LOGO = "navigation_logo";
    public static final String PARAM_NAVIGATION_BACKGROUND = "navigation_background";
    public static final String PARAM_NAVIGATION_TEXT_COLOR = "navigation_text_color";
    public static final String PARAM_SMART_COLORS = "smart_colors";
    public static final String PARAM_REPLACE_ROOT = "replace_root";
    /**
     * Both miniplayer keys carry the "miniplayer_" prefix in their value as well as in the
     * constant name.
     */
    public static final String PARAM_MINIPLAYER_HIDE_ICON = "miniplayer_hide_icon";
    public static final String PARAM_MINIPLAYER_COLOR = "miniplayer_color";
    public static final String PARAM_EMPTY_MESSAGE = "empty_message";
    public static final String PARAM_HIDE_IF_EMPTY = "hide_if_empty";

    /** configuration params **/
    public static final String PARAM_ACTIONS = "actions";
    public static final String PARAM_ID = "id";
    public static final String PARAM_ITEMS = "items";
    public static final String PARAM_ENABLE_SLEEP_TIMER = "enable_sleep_timer";
    public static final String PARAM_ENABLE_AUDIO_RECORDING = "enable_audio_recording";
    public static final String PARAM_ENABLE_ALARM_CLOCK = "enable_alarm_clock";
    /**
     * The value is "popup_player_on_app_start", which is longer than the constant name suggests.
     * Data must use this exact value, not a spelling derived from the name.
     */
    public static final String PARAM_POPUP_PLAYER_ON_START = "popup_player_on_app_start";
    public static final String PARAM_POPUP_PLAYER_FOR_AUDIO = "popup_player_for_audio";
    /**
     * The value is just "expanded", unrelated to the constant name, so data using this key must
     * spell it "expanded".
     */
    public static final String PARAM_EXPAND_FACEBOOK_POSTS = "expanded";
    public static final String PARAM_SORT = "sort";


    /**
     * selectors -> on press available actions
     **/
    public static final String PARAM_ACTION_COLOR = "action_color";
    /**
     * "press_source" is separate from "source" and "sources" in the general group.
     */
    public static final String PARAM_PRESS_SOURCE = "press_source";

    /** impressions**/
    public static final String PARAM_DELIMITER_COLOR = "delimiter_color";
    /**
     * "delimiter_size" pairs with "delimiter_color". The header delimiter colour further down is
     * its own key, "header_delimiter_color".
     */
    public static final String PARAM_DELIMITER_SIZE = "delimiter_size";

    /**
     * cards ad layout params
     **/
    public static final String PARAM_CARD_LAYOUT = "card_layout";
    /**
     * The three image keys share the "image_" prefix. PARAM_IMAGE further down is the bare "image"
     * key, which is distinct from all three.
     */
    public static final String PARAM_IMAGE_ASPECT_RATIO = "image_aspect_ratio";
    public static final String PARAM_IMAGE_WIDTH = "image_width";
    public static final String PARAM_IMAGE_POSITION = "image_position";
    public static final String PARAM_TEXT_COLOR = "text_color";
    /**
     * "background_image_url" is separate from both "background" and "url".
     */
    public static final String PARAM_BACKGROUND_IMAGE_URL = "background_image_url";

    /**
     * station layout params
     **/
    public static final String PARAM_STATION_ID = "station_id";

    /**
     * play-server cards layout params
     **/
    public static final String PARAM_LIST_TYPE = "list_type";
    /**
     * "row_layout" is singular. The plural "row_layouts" further down is a different key.
     */
    public static final String PARAM_ROW_LAYOUT = "row_layout";

    /**
     * These two keys follow the play-server group without a header of their own. "hide_banner" is
     * not the same key as "player_hide_banner" in the player group.
     */
    public static final String PARAM_HIDE_TABS = "hide_tabs";
    public static final String PARAM_HIDE_BANNER = "hide_banner";


    /** player params **/
    public static final String PARAMS_PLAYER_HIDE_BANNER = "player_hide_banner";
    /**
     * The constants in this group use the PARAMS_ prefix, not PARAM_, and each value starts with
     * "player_". Code referring to them must use the PARAMS_ spelling.
     */
    public static final String PARAMS_PLAYER_LAYOUT_VERSION = "player_layout_version";
    public static final String PARAMS_PLAYER_ADS_VIEW = "player_ads_view";
    public static final String PARAMS_PLAYER_ADS_FREE_TIME = "player_ads_free_time";
    public static final String PARAMS_PLAYER_ADS_RATE = "player_ads_rate";
    public static final String PARAMS_PLAYER_ADS_DURATION = "player_ads_duration";

    /** ad unit params **/
    public static final String PARAM_AD_UNIT = "ad_unit";
    /**
     * "ad_units" differs from "ad_unit" by one trailing "s", so the singular and plural are
     * distinct keys.
     */
    public static final String PARAM_AD_UNITS = "ad_units";
    /**
     * Both platform-specific ad unit keys end in "_android" and are separate from the generic
     * "ad_unit".
     */
    public static final String PARAM_AD_UNIT_INTERSTITIAL_ANDROID = "ad_unit_interstitial_android";
    public static final String PARAM_AD_UNIT_BANNER_ANDROID = "ad_unit_banner_android";
    public static final String PARAM_BANNER_AD_SIZE = "banner_ad_size";
    /**
     * "native_ad_size" is separate from "native_ad_height" in the general group.
     */
    public static final String PARAM_NATIVE_AD_SIZE = "native_ad_size";

    /** impression params **/
    public static final String PARAM_TARGET_URL = "target_url";


    /**
     * These keys have no group header. "ad_type" is separate from the general "type" key.
     */
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_AD_TYPE = "ad_type";
    public static final String PARAM_AD_POSITIONS = "ad_positions";


    /**
     * The text padding keys repeat the padding pattern with a "text_" prefix, for example
     * "text_padding_top".
     */
    public static final String PARAM_TEXT_SIZE = "text_size";
    public static final String PARAM_TEXT_PADDING = "text_padding";
    public static final String PARAM_TEXT_PADDING_BOTTOM = "text_padding_bottom";
    public static final String PARAM_TEXT_PADDING_LEFT = "text_padding_left";
    public static final String PARAM_TEXT_PADDING_RIGHT = "text_padding_right";
    public static final String PARAM_TEXT_PADDING_TOP = "text_padding_top";
    public static final String PARAM_CHANNEL_ID = "channel_id";
    /**
     * "album_id" and "channel_id" are separate keys from "id" and from "article_id" further down.
     */
    public static final String PARAM_ALBUM_ID = "album_id";


    /**
     * "channels" is the plural list key, while "channel_id" above holds a single identifier.
     * "category" and "categories" are likewise two keys.
     */
    public static final String PARAM_CHANNELS = "channels";
    public static final String PARAM_ARTICLE = "article";
    public static final String PARAM_CATEGORY = "category";
    public static final String PARAM_CATEGORIES = "categories";
    public static final String PARAM_SECTIONS = "sections";
    public static final String PARAM_STREAMS = "streams";
    /**
     * "streams", "low_priority_streams" and "hidden_streams" are three independent keys with no
     * shared value.
     */
    public static final String PARAM_LOW_PRIORITY_STREAMS = "low_priority_streams";
    public static final String PARAM_HIDDEN_STREAMS = "hidden_streams";


    /**
     * "target" is distinct from "target_url" and from "channel_target"; each is matched as a whole
     * string.
     */
    public static final String PARAM_TARGET = "target";


    /**
     * The title and description size keys join "text_size" and "date_text_size" as separate size
     * keys for different text parts.
     */
    public static final String PARAM_TITLE_TEXT_SIZE = "title_text_size";
    public static final String PARAM_DESCRIPTION_TEXT_SIZE = "description_text_size";
    public static final String PARAM_HEADER_TEXT_COLOR = "header_text_color";
    public static final String PARAM_TITLE_TEXT_COLOR = "title_text_color";
    public static final String PARAM_CONTENT_TEXT_COLOR = "content_text_color";
    public static final String PARAM_ACCENT_TEXT_COLOR = "accent_text_color";
    public static final String PARAM_ACCENT_BACKGROUND_COLOR = "accent_background_color";
    public static final String PARAM_DESCRIPTION_TEXT_COLOR = "description_text_color";
    public static final String PARAM_DATE_TEXT_COLOR = "date_text_color";
    /**
     * "hide_title_row" and "hide_header" are separate flags, and neither equals "hide_tabs" or
     * "hide_banner".
     */
    public static final String PARAM_HIDE_TITLE_ROW = "hide_title_row";
    public static final String PARAM_HIDE_HEADER = "hide_header";
    public static final String PARAM_SHOW_CHANNEL = "show_channel";
    public static final String PARAM_BOLD = "bold";
    public static final String PARAM_MAX_TITLE_LINES = "max_title_lines";
    public static final String PARAM_ROW_HEIGHT = "row_height";
    public static final String PARAM_TITLE_PADDING = "title_padding";
    /**
     * The title padding keys reuse the side-suffix pattern with a "title_" prefix.
     */
    public static final String PARAM_TITLE_PADDING_BOTTOM = "title_padding_bottom";
    public static final String PARAM_TITLE_PADDING_LEFT = "title_padding_left";
    public static final String PARAM_TITLE_PADDING_RIGHT = "title_padding_right";
    public static final String PARAM_TITLE_PADDING_TOP = "title_padding_top";
    public static final String PARAM_HEADER_PADDING = "header_padding";
    /**
     * The header side keys are declared in the order bottom, right, top, left. The order has no
     * effect, since each constant stands alone.
     */
    public static final String PARAM_HEADER_PADDING_BOTTOM = "header_padding_bottom";
    public static final String PARAM_HEADER_PADDING_RIGHT = "header_padding_right";
    public static final String PARAM_HEADER_PADDING_TOP = "header_padding_top";
    public static final String PARAM_HEADER_PADDING_LEFT = "header_padding_left";
    public static final String PARAM_HEADER_DELIMITER_COLOR = "header_delimiter_color";
    public static final String PARAM_HEADER_CLICKABLE = "header_clickable";
    public static final String PARAM_AD_POSTER_IMAGE = "ad_poster_image";
    /**
     * "poster_opacity" is separate from "background_opacity" in the general group.
     */
    public static final String PARAM_POSTER_OPACITY = "poster_opacity";
    public static final String PARAM_IMAGE = "image";
    public static final String PARAM_CHANNEL_TARGET = "channel_target";
    public static final String PARAM_DESCRIPTION = "description";
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_CONTENT_TYPE = "content_type";
    /**
     * "ctl_type" is yet another type key, distinct from "type", "ad_type", "content_type",
     * "list_type" and "indicator_type".
     */
    public static final String PARAM_CTL_TYPE = "ctl_type";
    public static final String PARAM_ARTICLE_ID = "article_id";
    public static final String PARAM_MESSAGE_TEXT = "message_text";
    public static final String PARAM_HIGHLIGHTED = "highlighted";
    public static final String PARAM_HIDE_DURATION = "hide_duration";
    public static final String PARAM_DURATION = "duration";
    public static final String PARAM_INDICATOR_TYPE = "indicator_type";
    public static final String PARAM_INDICATOR_COLOR = "indicator_color";
    /**
     * "loading_indicator_color" and "indicator_color" are separate keys, because the first adds
     * the "loading_" prefix.
     */
    public static final String PARAM_LOADING_INDICATOR_COLOR = "loading_indicator_color";
    public static final String PARAM_BUTTON_TEXT = "button_text";
    public static final String PARAM_ICON_IMAGE_URL = "icon_image_url";
    public static final String PARAM_BUTTON_WIDTH = "button_width";
    public static final String PARAM_BUTTON_HEIGHT = "button_height";
    /**
     * "content_width" is separate from "width", "image_width" and "button_width".
     */
    public static final String PARAM_CONTENT_WIDTH = "content_width";
    public static final String PARAM_TEXT_ZONE_PADDING = "text_zone_padding";
    public static final String PARAM_HIDE_DESCRIPTION = "hide_description";
    public static final String PARAM_TEXT_ZONE_HEIGHT = "text_zone_height";
    public static final String PARAM_BOTTOM_AUTO_HIDE = "bottom_auto_hide";
    /**
     * "bottom_auto_hide_delay" extends "bottom_auto_hide" with "_delay", but the two are
     * independent keys.
     */
    public static final String PARAM_BOTTOM_AUTO_HIDE_DELAY = "bottom_auto_hide_delay";
    public static final String PARAM_DOWNLOAD_PROGRESS_COLOR = "download_progress_color";
    public static final String PARAM_SHOW_SINGLE_ENTRY_TAB = "show_single_entry_tab";

    public static final String PARAM_HIDE_PLAYER = "hide_player";
    /**
     * "child_padding", "group_padding" and "channel_content_padding" are single keys with no
     * per-side variants declared here.
     */
    public static final String PARAM_CHILD_PADDING = "child_padding";
    public static final String PARAM_GROUP_PADDING = "group_padding";
    public static final String PARAM_MAX_ENTRIES = "max_entries";
    public static final String PARAM_SHOW_DOWNLOADS_TAB = "show_downloads_tab";
    public static final String PARAM_ROW_LAYOUTS = "row_layouts";
    /**
     * "row_layouts_repeat" extends "row_layouts", which is itself separate from the singular
     * "row_layout".
     */
    public static final String PARAM_ROW_LAYOUTS_REPEAT = "row_layouts_repeat";

    public static final String PARAM_CONSIDER_POSITION = "consider_position";
    /**
     * "consider_position_for_sort" adds "_for_sort" to "consider_position", and each is its own
     * key.
     */
    public static final String PARAM_CONSIDER_POSITION_FOR_SORT = "consider_position_for_sort";

    public static final String PARAM_HIDE_SEE_ALL = "hide_see_all";
    /**
     * The value is "show_in_fullscreen", which contains an extra "in" compared with the constant
     * name.
     */
    public static final String PARAM_SHOW_FULLSCREEN = "show_in_fullscreen";

    public static final String PARAM_SHOW_CHANNEL_AS_TAB = "show_channel_as_tab";
    /**
     * "show_close_for_back" and "show_menu_for_back" differ only in their second word.
     */
    public static final String PARAM_SHOW_CLOSE_FOR_BACK = "show_close_for_back";
    public static final String PARAM_SHOW_MENU_FOR_BACK = "show_menu_for_back";
    public static final String PARAM_CHANNEL_CONTENT_PADDING = "channel_content_padding";

    /**
     * "on_back_go_home" is the only key here starting with "on_".
     */
    public static final String PARAM_ON_BACK_GO_HOME = "on_back_go_home";

    /**
     * "date_text_size" is declared apart from the other size keys but is an ordinary String
     * constant like them, and it pairs with "date_text_color".
     */
    public static final String PARAM_DATE_TEXT_SIZE = "date_text_size";

}
