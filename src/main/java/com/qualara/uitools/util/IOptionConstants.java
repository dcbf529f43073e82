package com.qualara.uitools.util;

/**
 * Key, Value pairs used by the "options" mechanism to preserve the state of various
 * options for components, including dialogs and GUI component.
 */
public interface IOptionConstants
{

    /**
     * Key, Value identifier for all options.
     */
    public static final String OPTIONS_KEY = "options";

    /**
     * Key, value identifier for General options.
     */
    public static final String GENERAL_OPTIONS_KEY = "general";

    /**
     * Key, value identifier for data options.
     */
    public static final String DATA_OPTIONS_KEY = "data";

    /**
     * Key, value identifier for currency options.
     */
    public static final String CURRENCY_OPTIONS_KEY = "currency";

    /**
     * Key, value identifier for interactive pivot table and chart options.
     */
    public static final String INTERACTIVE_OPTIONS_KEY = "interactive";

    /**
     * Key, value identifier for pivot table options.
     */
    public static final String PIVOT_TABLE_OPTIONS_KEY = "tables";

    /**
     * Key, value identifier for file locations options.
     */
    public static final String FILE_LOCATIONS_OPTIONS_KEY = "file_locations";

    /**
     * Key, value identifier for viewer options.
     */
    public static final String VIEWER_OPTIONS_KEY = "viewer";

    /**
     * Key, value identifier for draft viewer options.
     */
    public static final String DRAFT_OPTIONS_KEY = "draft";

    /**
     * Key, value identifier for output labels options.
     */
    public static final String OUTPUT_LABELS_OPTIONS_KEY = "output_labels";

    /**
     * Key, value identifier for charts options.
     */
    public static final String CHARTS_OPTIONS_KEY = "charts";

    /**
     * Key, value identifier for charts colors options.
     */
    public static final String CHARTS_COLORS_KEY = "chart_colors";

    /**
     * Key, value identifier for charts pattern options.
     */
    public static final String CHARTS_PATTERNS_KEY = "chart_patterns";

    /**
     * Key, value identifier for charts marker options.
     */
    public static final String CHARTS_MARKERS_KEY = "chart_markers";

    /**
     * Key, value identifier for charts line options.
     */
    public static final String CHARTS_LINES_KEY = "chart_lines";

    /**
     * Key, value identifier for color swatches within the color pickers.
     */
    public static final String CHARTS_DEF_SWATCHES_KEY = "color_swatches";

    /**
     * A custom identifier to mark saved settings in the registry.
     */
    public static final String DIALOG_SETTINGS = "dialog_settings";

    /**
     * A custom identifier to mark saved settings for help dialogs.
     */
    public static final String HELP_DIALOG = "help_dialog";

    /**
     * Key, value identifier for scripting options.
     */
    public static final String SCRIPTING_KEY = "scripting";

    /**
     * Key, value identifier for syntax editor options.
     */
    public static final String SYNTAXEDITOR_KEY = "syntax_editor";

    /**
     * Key, value identifier for multiple imputations options.
     */
    public static final String MI_OPTIONS_KEY = "multiple_imputations";

    /**
     * Key, value identifier for variable list display options.
     */
    public static final String VAR_LIST_DISPLAY_KEY = "var_list_display";

    /**
     * Default variable list display options.
     */
    public static final String[] VAR_LIST_DISPLAY_VALUES = {"labels", "names"};

    /**
     * Key, value identifier for variable list sort options.
     */
    public static final String VAR_LIST_SORT_KEY = "var_list_sort";

    /**
     * Default variable list sort options.
     */
    public static final String[] VAR_LIST_SORT_VALUES = {"alphabetical", "file", "measurement"};

    /**
     * Key, value identifier for use roles options.
     */
    public static final String USE_ROLES_KEY = "use_roles";

    /**
     * Key, value identifer for open syntax window option.
     */
    public static final String GENERAL_OPEN_SYNTAX_WINDOW_KEY = "open_syntax_window";

    /**
     * Key, value identifer for only one dataset option.
     */
    public static final String GENERAL_ONLY_ONE_DATASET_KEY = "only_one_dataset";

    /**
     * Key, value identifier for no scientific notation option.
     */
    public static final String OUTPUT_NO_SCI_NOTATION_KEY = "no_sci_notation";

    /**
     * Key, value identifier for viewer type at startup.
     */
    public static final String OUTPUT_VIEWER_TYPE_AT_STARTUP_KEY = "viewer_type";

    /**
     * Values for viewer type at startup.
     */
    public static final String[] OUTPUT_VIEWER_TYPE_AT_STARTUP_VALUES = {"regular", "draft"};

    /**
     * Key, value identifier for output measurement system.
     */
    public static final String OUTPUT_MEASUREMENT_SYSTEM_KEY = "measurement_system";

    /**
     * Values for output measurement system.
     */
    public static final String[] OUTPUT_MEASUREMENT_SYSTEM_VALUES = {"points", "inches", "centimeters"};

    /**
     * Key, value identifier for output language.
     */
    public static final String OUTPUT_LANGUAGE_KEY = "language";

    /**
     * Supported character encoding values.
     */
    public static final String[] CHAR_ENCODING_VALUES = { "locale", "unicode" };

    /**
     * Key, value identifier for character encoding option.
     */
    public static final String CHAR_ENCODING_KEY = "char_encoding";

    /**
     * Key, value identifier for PES Profile in File dialogs option.
     */
    public static final String PES_ON_FILE_DLGS = "show_pes_on_file_dlgs";

    /**
     * Key, value identifier for digit grouping.
     */
    public static final String DIGIT_GROUPING_KEY = "digit_grouping";

    /**
     * Yes value for digit grouping in output.
     */
    public static final String DIGIT_GROUPING_YES_VALUE  = "Yes";
 
    /**
     * No value for digit grouping in output.
     */
    public static final String DIGIT_GROUPING_NO_VALUE = "No";

    /**
     * Key, value identifier for output format export format.
     */
    public static final String OXML_VERSION_KEY = "oxml_version";

    /**
     * Value for the native export format.
     */
    public static final String OXML_VERSION_NATIVE_VALUE = "default";

    /**
     * Key, value identifier for output attribute.
     */
    public static final String OUTPUT_ATTRIBUTES_KEY = "output_attribute";

    /**
     * Value for output language.
     */
    public static final String OUTPUT_ATTRIBUTES_OLANG_VALUE = "olang";

    /**
     * Value for English.
     */
    public static final String OUTPUT_ATTRIBUTES_ENG_VALUE = "eng";

    /**
     * Value for both.
     */
    public static final String OUTPUT_ATTRIBUTES_BOTH_VALUE = "both";

    /**
     * Value for output language.
     */
    public static final String[] OUTPUT_LANGUAGE_VALUES = {"English", "SChinese", "TChinese",
        "French", "German", "Italian",
        "Japanese", "Korean", "Polish",
        "BPortugu", "Russian", "Spanish"};

    /**
     * Key, value identifier for Raise viewer window option.
     */
    public static final String OUTPUT_RAISE_VIEWER_KEY = "raise_viewer_window";

    /**
     * Key, value identifier for scroll to new item option.
     */
    public static final String OUTPUT_SCROLL_TO_NEW_KEY = "scroll_to_new";

    /**
     * Key, value identifier for sound option.
     */
    public static final String OUTPUT_SOUND_KEY = "output_sound";

    /**
     * Key, value identifier for sounds.
     */
    public static final String[] OUTPUT_SOUND_VALUES = {"none", "system_beep", "sound"};

    /**
     * Key, value identifier for sound file option.
     */
    public static final String OUTPUT_SOUND_FILE_KEY = "sound_file";

    /**
     * key identifier for the UI's look and feel.
     */
    public static final String LOOK_AND_FEEL = "look_and_feel";

    /**
     * The index of the UI's look and feel.
     */
    public static final String LOOK_AND_FEEL_INDEX = "look_and_feel_index";

    /**
     * The key identifier for the UI language.
     */
    public static final String UI_LANGUAGE_KEY = "ui_language";

    /**
     * Values for viewer contents
     */
    public static final String[] VIEWER_CONTENTS_VALUES = {"shown", "hidden"};

    /**
     * Values for viewer justification
     */
    public static final String[] VIEWER_JUSTIFICATION_VALUES = {"align_left", "align_center", "align_right"};

    /**
     * Log contents option key.
     */
    public static final String VIEWER_LOG_CONTENTS_KEY = "log_contents";

    /**
     * Warnings contents option key.
     */
    public static final String VIEWER_WARNINGS_CONTENTS_KEY = "warnings_contents";

    /**
     * Warnings justification option key.
     */
    public static final String VIEWER_WARNINGS_JUSTIFICATION_KEY = "warnings_justification";

    /**
     * Notes contents option key.
     */
    public static final String VIEWER_NOTES_CONTENTS_KEY = "notes_contents";

    /**
     * Notes justification option key.
     */
    public static final String VIEWER_NOTES_JUSTIFICATION_KEY = "notes_justification";

    /**
     * Title contents option key.
     */
    public static final String VIEWER_TITLE_CONTENTS_KEY = "title_contents";

    /**
     * Title justification option key.
     */
    public static final String VIEWER_TITLE_JUSTIFICATION_KEY = "title_justification";

    /**
     * Page title option key.
     */
    public static final String VIEWER_PAGE_TITLE_CONTENTS_KEY = "page_title_contents";

    /**
     * Page title justification option key.
     */
    public static final String VIEWER_PAGE_TITLE_JUSTIFICATION_KEY = "page_title_justification";

    /**
     * Pivot table option key.
     */
    public static final String VIEWER_PIVOT_TABLE_CONTENTS_KEY = "pivot_table_contents";

    /**
     * Pivot table justification option key.
     */
    public static final String VIEWER_PIVOT_TABLE_JUSTIFICATION_KEY = "pivot_table_justification";

    /**
     * Chart option key.
     */
    public static final String VIEWER_CHART_CONTENTS_KEY = "chart_contents";

    /**
     * Chart justification option key.
     */
    public static final String VIEWER_CHART_JUSTIFICATION_KEY = "chart_justification";

    /**
     * Text output option key.
     */
    public static final String VIEWER_TEXT_OUTPUT_CONTENTS_KEY = "text_output_contents";

    /**
     * Graph option key.
     */
    public static final String VIEWER_GRAPH_CONTENTS_KEY = "graph_contents";

    /**
     * Graph justification option key.
     */
    public static final String VIEWER_GRAPH_JUSTIFICATION_KEY = "graph_justification";

    /**
     * Maps option key.
     */
    public static final String VIEWER_MAP_CONTENTS_KEY = "map_contents";

    /**
     * Maps justification option key.
     */
    public static final String VIEWER_MAP_JUSTIFICATION_KEY = "map_justification";

    /**
     * Trees option key.
     */
    public static final String VIEWER_TREE_MODEL_CONTENTS_KEY = "tree_model_contents";

    /**
     * Trees justification option key.
     */
    public static final String VIEWER_TREE_JUSTIFICATION_KEY = "tree_justification";

    /**
     * Model viewer option key.
     */
    public static final String VIEWER_MODELVIEWER_CONTENTS_KEY = "model_viewer_contents";

    /**
     * Model viewer justification option key.
     */
    public static final String VIEWER_MODEL_JUSTIFICATION_KEY = "model_justification";

    /**
     * Unknown option key.
     */
    public static final String VIEWER_UNKNOWN_CONTENTS_KEY = "unknown_contents";

    /**
     * Unknown justification option key.
     */
    public static final String VIEWER_UNKNOWN_JUSTIFICATION_KEY = "unknown_justification";

    /**
     * Generic justification option key.
     */
    public static final String VIEWER_GENERIC_JUSTIFICATION_KEY = "generic_justification";

    /**
     * Title font name option key.
     */
    public static final String VIEWER_TITLE_FONT_NAME_KEY = "title_font_name";

    /**
     * Title font size option key.
     */
    public static final String VIEWER_TITLE_FONT_SIZE_KEY = "title_font_size";

    /**
     * Title font bold option key.
     */
    public static final String VIEWER_TITLE_FONT_BOLD_KEY = "title_font_bold";

    /**
     * Title font italic option key.
     */
    public static final String VIEWER_TITLE_FONT_ITALIC_KEY = "title_font_italic";

    /**
     * Title font underline option key.
     */
    public static final String VIEWER_TITLE_FONT_UNDERLINE_KEY = "title_font_underline";

    /**
     * Title font color option key.
     */
    public static final String VIEWER_TITLE_FONT_COLOR_KEY = "title_font_color";

    /**
     * Page title font name option key.
     */
    public static final String VIEWER_PAGE_TITLE_FONT_NAME_KEY = "page_title_font_name";

    /**
     * Page title font size option key.
     */
    public static final String VIEWER_PAGE_TITLE_FONT_SIZE_KEY = "page_title_font_size";

    /**
     * Page title font bold option key.
     */
    public static final String VIEWER_PAGE_TITLE_FONT_BOLD_KEY = "page_title_font_bold";

    /**
     * Page title font italic option key.
     */
    public static final String VIEWER_PAGE_TITLE_FONT_ITALIC_KEY = "page_title_font_italic";

    /**
     * Page title underline option key.
     */
    public static final String VIEWER_PAGE_TITLE_FONT_UNDERLINE_KEY = "page_title_font_underline";

    /**
     * Page title color option key.
     */
    public static final String VIEWER_PAGE_TITLE_FONT_COLOR_KEY = "page_title_font_color";

    /**
     * Text output option key.
     */
    public static final String VIEWER_TEXT_OUTPUT_PAGE_SIZE_WIDTH_KEY = "text_output_page_size_width";

    /**
     * Text output option values.
     */
    public static final String[] VIEWER_TEXT_OUTPUT_PAGE_SIZE_WIDTH_VALUES = {"standard", "wide", "custom"};

    /**
     * Text output custom width option key.
     */
    public static final String VIEWER_TEXT_OUTPUT_PAGE_SIZE_CUSTOM_WIDTH_KEY = "text_output_page_size_custom_width";

    /**
     * Text output length option key.
     */
    public static final String VIEWER_TEXT_OUTPUT_PAGE_SIZE_LENGTH_KEY = "text_output_page_size_length";

    /**
     * Text output option values.
     */
    public static final String[] VIEWER_TEXT_OUTPUT_PAGE_SIZE_LENGTH_VALUES = {"standard", "infinite", "custom"};

    /**
     * Text output custom length option key.
     */
    public static final String VIEWER_TEXT_OUTPUT_PAGE_SIZE_CUSTOM_LENGTH_KEY = "text_output_page_size_custom_length";

    /**
     * Text output font name option key.
     */
    public static final String VIEWER_OUTPUT_FONT_NAME_KEY = "output_font_name";

    /**
     * Text output font name size key.
     */
    public static final String VIEWER_OUTPUT_FONT_SIZE_KEY = "output_font_size";

    /**
     * Text output font name bold key.
     */
    public static final String VIEWER_OUTPUT_FONT_BOLD_KEY = "output_font_bold";

    /**
     * Text output font name italic key.
     */
    public static final String VIEWER_OUTPUT_FONT_ITALIC_KEY = "output_font_italic";

    /**
     * Text output font name underline key.
     */
    public static final String VIEWER_OUTPUT_FONT_UNDERLINE_KEY = "output_font_underline";

    /**
     * Text output font name color key.
     */
    public static final String VIEWER_OUTPUT_FONT_COLOR_KEY = "output_font_color";

    /**
     * Key for custom output format template.
     */
    public static final String VIEWER_USE_CUSTOM_TEMPLATE_KEY = "use_custom_template";

    /**
     * Values for custom output format template.
     */
    public static final String[] VIEWER_USE_CUSTOM_TEMPLATE_VALUES = {"On", "Off"};

    /**
     * Key for path to custom output format template.
     */
    public static final String VIEWER_CUSTOM_TEMPLATE_PATH_KEY = "custom_template_path";

    /**
     * Key for the transformation merge option.
     */
    public static final String TRANSFORMATION_MERGE_OPTIONS_KEY = "transformation_merge";

    /**
     * These are the fixed list of values for the key TRANSFORMATION_MERGE_OPTIONS_KEY
     */
    public final static String[] TRANSFORMATION_MERGE_OPTIONS_VALUES = {"calculate_immediately",
    	"calculate_before_used"};

    /**
     * Key for the option that holds the value for the Transformations->Record Transforms
     * option.
     */
    public static final String TRANSFORMATION_RECORD_TRANSFORMS_KEY = "transformation_record_transforms";

    /**
     * Key for the default display width...
     */
    public static final String DISPLAY_FORMAT_WIDTH_KEY = "display_format_width";

    /**
     * ...and default decimal setting.
     */
    public static final String DISPLAY_FORMAT_DECIMAL_KEY = "display_format_decimal";

    /**
     * Key for the random number generator option.
     */
    public static final String RANDOM_NUMBER_GENERATOR_KEY = "random_number_gen";

    /**
     * Values for random number generator option.
     */
    public static final String[] RANDOM_NUMBER_GENERATOR_VALUES = {"MC", "MT"};

    /**
     * Key for century range option.
     */
    public static final String CENTURY_RANGE_KEY = "century_range";

    /**
     * Values for century range option.
     */
    public static final String[] CENTURY_RANGE_VALUES = {"Automatic", "custom"};

    /**
     * Key for century range begin year option.
     */
    public static final String CENTURY_RANGE_BEGIN_YEAR_KEY = "begin_year";

    /**
     * Key for century range end year option.
     */
    public static final String CENTURY_RANGE_END_YEAR_KEY = "end_year";

    /**
     * Key for rounding and truncating numeric values option.
     */
    public static final String RND_TRUNC_NUMERIC_VALUES_NUM_FUZZ_BITS_KEY = "rnd_trunc_numeric_values_num_fuzz_bits";

    /**
     * Key for variable view options, the name column.
     */
    public final static String VAR_VIEW_NAME = "name";

    /**
     * Key for variable view options, the type column.
     */
    public final static String VAR_VIEW_TYPE = "type";

    /**
     * Key for variable view options, the width column.
     */
    public final static String VAR_VIEW_WIDTH = "width";

    /**
     * Key for variable view options, the decimals column.
     */
    public final static String VAR_VIEW_DECIMALS = "decimals";

    /**
     * Key for variable view options, the label column.
     */
    public final static String VAR_VIEW_LABEL = "label";

    /**
     * Key for variable view options, the values column.
     */
    public final static String VAR_VIEW_VALUES = "values";

    /**
     * Key for variable view options, the missing column.
     */
    public final static String VAR_VIEW_MISSING = "missing";

    /**
     * Key for variable view options, the columns column.
     */
    public final static String VAR_VIEW_COLUMNS = "columns";

    /**
     * Key for variable view options, the alignment column.
     */
    public final static String VAR_VIEW_ALIGN = "alignment";

    /**
     * Key for variable view options, the measure column.
     */
    public final static String VAR_VIEW_MEASURE = "measure";

    /**
     * Key for variable view options, the role column.
     */
    public final static String VAR_VIEW_ROLE = "role";

    /**
     * Key for variable view options, the location of options.
     */
    public final static String VAR_VIEW_FOLDER = "var_view_display";

    /**
     * Key for custom output format CCA.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_CCA_KEY = "cca";

    /**
     * Key for custom output format CCB.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_CCB_KEY = "ccb";

    /**
     * Key for custom output format CCC.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_CCC_KEY = "ccc";

    /**
     * Key for custom output format CCD.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_CCD_KEY = "ccd";

    /**
     * Key for custom output format CCE.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_CCE_KEY = "cce";

    /**
     * Key for prefix for all output values.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_ALL_PREFIX_KEY = "all_val_prefix";

    /**
     * Key for suffix for all output values.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_ALL_SUFFIX_KEY = "all_val_suffix";

    /**
     * Key for prefix for negative values.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_NEG_PREFIX_KEY = "neg_val_prefix";

    /**
     * Key for suffix for negative values.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_NEG_SUFFIX_KEY = "neg_val_suffix";

    /**
     * Key for decimal separator.
     */
    public static final String CUSTOM_OUTPUT_FORMAT_SEPARATOR_KEY = "decimal_separator";

    /**
     * Possible values for decimal separator.
     */
    public static final String[] CUSTOM_OUTPUT_FORMAT_SEPARATOR_VALUES =
        new String[]{ "period", "comma"
    };

    /**
     * Key to outline labeling variables.
     */
    public static final String OUTLINE_LABELING_VARIABLES_KEY = "outline_labeling_variables";

    /**
     * Possible values for labeling variables.
     */
    public static final String[] OUTLINE_LABELING_VARIABLES_VALUES =
        new String[]{ "Labels", "Names", "Both"};

    /**
     * Key for labeling variable values.
     */
    public static final String OUTLINE_LABELING_VARIABLE_VALUES_KEY = "outline_labeling_variable_values";

    /**
     * Possible values for labeling variable values.
     */
    public static final String[] OUTLINE_LABELING_VARIABLE_VALUES_VALUES =
        new String[]{ "Labels", "Values", "Both"};

    /**
     * key for labeling variables.
     */
    public static final String PIVOT_LABELING_VARIABLES_KEY = "pivot_labeling_variables";

    /**
     * Possible values for labeling variables.
     */
    public static final String[] PIVOT_LABELING_VARIABLES_VALUES =
        new String[]{ "Labels", "Names", "Both"};

    /**
     * Key for labeling variable values.
     */
    public static final String PIVOT_LABELING_VARIABLE_VALUES_KEY = "pivot_labeling_variable_values";

    /**
     * Possible values for labeling variable values.
     */
    public static final String[] PIVOT_LABELING_VARIABLE_VALUES_VALUES =
        new String[]{ "Labels", "Values", "Both"};

    /**
     * Key for the chart look directory list.
     */
    public static final String CHART_LOOK_DIR_LIST_KEY = "chart_look_dir";

    /**
     * Key to store the selected chart look directory.
     */
    public static final String CHART_LOOK_SELECTED_DIR_KEY = "selected_dir";

    /**
     * Key to store the selected chart look file.
     */
    public static final String CHART_LOOK_SELECTED_FILE_KEY = "selected_file";

    /**
     * Presence or absence of data is saved with a chart.
     */
    public static final String DATA_SAVED_WITH_CHART_KEY = "data_saved_with_chart";

    /**
     * Possible values for data that is saved with a chart.
     */
    public final static String[] DATA_SAVED_WITH_CHART_VALUES = new String []
                                                                {
        "save_data", "save_summary"};

    /**
     * High, Medium, or Low resolution when printing or copying charts.
     */
    public static final String PRINT_RESOLUTION_KEY = "print_resolution";

    /**
     * Possible values for print resolution.
     */
    public final static String[] PRINT_RESOLUTION_VALUES = new String []
                                                           {
        "high_res_bmp", "med_res_bmp", "low_res_bmp", "vector_metafile"};

    /**
     * The measurement units: points, inches, or centimeters.
     */
    public static final String MEASUREMENT_UNITS_KEY = "measurement_units";

    /**
     * Possible values for measurement units.
     */
    public final static String[] MEASUREMENT_UNITS_VALUES = new String []
                                                            {
        "points", "inches", "centimeters"};

    /**
     * When importing old data files (< version 8)...
     */
    public static final String READING_PRE_8_DATA_FILES_KEY = "reading_pre_8_data_files";

    /**
     * Whether to read short string fields...
     */
    public static final String READING_STRING_FIELD_DATA_FILES_KEY = "reading_string_field_data_files";

    /**
     * Category axis gridlines.
     */
    public static final String CHART_CAT_GRIDS_KEY = "grid_category_axis";

    /**
     * Scale axis gridlines.
     */
    public static final String CHART_SCALE_GRIDS_KEY = "grid_scale_axis";

    /**
     * Outer frame.
     */
    public static final String CHART_SHOW_OUTER_FRAME_KEY = "show_outer_frame";

    /**
     * Inner frame.
     */
    public static final String CHART_SHOW_INNER_FRAME_KEY = "show_inner_frame";

    /**
     * Font family.
     */
    public static final String CHART_FONT_FAMILY_KEY = "font_family";

    /**
     * Aspect ratio.
     */
    public static final String CHART_ASPECT_RATIO_KEY = "aspect_ratio";

    /**
     * When a chart look is applied to the active chart...
     */
    public static final String CHART_CYCLE_OPTION_KEY = "cycle_option";

    /**
     * Chart simple color option.
     */
    public static final String CHART_SIMPLE_COLOR_KEY = "simple_color";

    /**
     * Chart simple fill option.
     */
    public static final String CHART_SIMPLE_FILL_KEY = "simple_fill";

    /**
     * Chart simple line option.
     */
    public static final String CHART_SIMPLE_LINE_KEY = "simple_line";

    /**
     * Chart simple marker option.
     */
    public static final String CHART_SIMPLE_MARKER_KEY = "simple_marker";

    /**
     * The prefix for the chart cycle option keys.
     */
    public static final String CHART_CYCLE_KEY_PREFIX = "Cat_";

    /**
     * Key for custom chart format template.
     */
    public static final String CHART_USE_CUSTOM_TEMPLATE_KEY = "use_custom_template";

    /**
     * Values for custom chart format template.
     */
    public static final String[] CHART_USE_CUSTOM_TEMPLATE_VALUES = {"On", "Off"};

    /**
     * Key for path to custom chart template.
     */
    public static final String CHART_CUSTOM_TEMPLATE_PATH_KEY = "custom_template_path";

    /**
     * The "attribute" used to store which type of interactive chartlook.
     */
    public static final String CHART_CREATE_TYPE_ATTR = "createType";

    /**
     * "Attribute" value for a cycle of colors only.
     */
    public static final String CHART_COLOR_ONLY = "ColorsOnly";

    /**
     * "Attribute" value for a cycle of patterns only.
     */
    public static final String CHART_PATTERN_ONLY = "PatternsOnly";

    /**
     * The order keys for the cycle of colors or patterns
     */
    public final static String[] CHART_COLOR_PALETTE_KEY  = new String[] {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
            "13", "14", "15", "16", "17", "18", "19", "20", "21", "22",
            "23", "24", "25", "26", "27", "28", "29", "30"};

    /**
     * Key for singlebyte draft text width
     */
    public static final String DRAFT_TEXT_WIDTH_KEY = "text_width";

    /**
     * Key for singlebyte draft text length
     */
    public static final String DRAFT_TEXT_LENGTH_KEY = "text_length";

    /**
     * printback on vs printback off.
     */
    public static final String VIEWER_PRINTBACK_KEY = "printback";

    /**
     * possible values for printback state.
     */
    public static final String[] VIEWER_PRINTBACK_VALUES = { "On", "Off" };

    /**
     * The ON printback state.
     */
    public static final String VIEWER_PRINTBACK_ON = VIEWER_PRINTBACK_VALUES[0];

    /**
     * The OFF printback state.
     */
    public static final String VIEWER_PRINTBACK_OFF = VIEWER_PRINTBACK_VALUES[1];

    //-------------------- Pivot Table Options  -----------------------------------

    /**
     * Adjust column width when...
     */
    public static final String TABLES_COL_WIDTH_ADJUST_KEY = "adj_col_widths";

    /**
     * Values for adjust column width when...
     */
    public final static String[] TABLES_COL_WIDTH_ADJUST_VALUES = new String[]
                                                                  {
        "BothLarge", "Labels", "Both"                                                    };

    /**
     * The auto table look path points to the 'active' tablelook that's
     * used when creating pivot tables.
     */
    public static final String TABLES_TABLE_LOOK_PATH_KEY = "table_look_path";

    /**
     * Allow editing of pivot tables when...
     */
    public static final String TABLES_EDITING_MODE_KEY = "editing_mode";

    /**
     * Values for allow editing of pivot tables when...
     */
    public final static String[] TABLES_EDITING_MODE_VALUES = new String[]
                                                              {
        "all_tables", "large_tables", "open_tables_window"                           };

    /**
     * When copying wide tables and they can't be printed across the page width...
     */
    public static final String TABLES_COPY_WIDE_KEY = "wide_tables";

    /**
     * Values for copying wide tables and they can't be printed across the page width...
     */
    public final static String[] TABLES_COPY_WIDE_VALUES = new String[]
                                                           {
        "as_is", "shrink", "wrap"                                                    };

    /**
     * the folder in the registry.
     */
    public static final String TABLES_TABLE_LOOK_DIRECTORY = "table_look_directory";

    /**
     * Key for the display pagination table filter property.
     */
    public static final String TABLES_DISPLAY_TABLE_FILTER_KEY = "display_pagination";

    /**
     * Key for the rows to display table filter property.
     */
    public static final String TABLES_ROWS_FILTER_KEY = "rows_to_display";

    /**
     * Key for the maximum cells table filter property.
     */
    public static final String TABLES_MAX_CELLS_KEY = "maximum_cells";

    /**
     * Key for the orphan tolerance table filter property.
     */
    public static final String TABLES_ORPHAN_TOLERANCE_KEY = "orphan_tolerance";

    /**
     * Table rendering behavior.
     */
    public static final String TABLES_FAST_RENDER_KEY = "table_render";

    /**
     * light rendering.
     */
    public static final String TABLES_FAST_RENDER_VALUE_ON = "light";

    /**
     * fast (rough).
     */
    public static final String TABLES_FAST_RENDER_VALUE_FAST = "fast";

    /**
     * full rendering.
     */
    public static final String TABLES_FAST_RENDER_VALUE_OFF = "full";

    // ---------------------  SESSION JOURNAL OPTIONS ----------------------------------------------------------------

    /**
     * Record syntax command to the session journal.
     */
    public static final String SESS_JOURNAL_RECORD_SYNTAX_KEY = "sess_record_syntax";

    /**
     * Session journal record mode.
     */
    static final String SESS_JOURNAL_RECORD_MODE_KEY = "sess_record_mode";

    /**
     * Values for the session journal record mode.
     */
    public final static String[] SESS_JOURNAL_RECORD_MODE_VALUES = new String[]
                                                                   {
        "append", "overwrite"};
    /**
     * the session journal file.
     */
    public static final String SESS_JOURNAL_FILE_KEY = "sess_journal_file";

    // ---------------------  GENERAL OPTIONS ----------------------------------------------------------------

    /**
     * The key that points to the path to the directory used for temporary files.
     */
    public static final String GENERAL_TEMP_DIR_KEY = "temp_dir";

    /**
     * Key that holds recently used files like, scripts, output, data files, etc,
     */
    public static final String GENERAL_RECENTLY_USED_FILES_KEY = "recently_used_files";

    //---------------------File Locations Options ----------------------------------------------------------------

    /**
     * The folder used as the last used directory for data files.
     */
    public static final String FILE_LOCATIONS_DATA_LAST_DIR_USED_KEY = "spss_file_locations_data_directory";

    /**
     * the folder used as the last used directory for non-data files.
     */
    public static final String FILE_LOCATIONS_OTHER_LAST_DIR_USED_KEY = "spss_file_locations_other_directory";

    /**
     * Key used if "Last used" is selected as Start up location option in File locations options panel.
     */
    public static final String FILE_LOCATIONS_LAST_USED_KEY = "spss_file_locations_last_used_directory";

    /**
     * Key used to store last used directory for file operations.
     */
    public static final String FILE_LOCATIONS_LAST_USED_DIR_KEY = "spss_file_locations_last_used_directory_path";

    /**
     * Key for the user specified folder (default working folder) used for data files.
     */
    public static final String FILE_LOCATIONS_DATA_USER_SPECIFIED_DIR_KEY = "spss_file_locations_specified_data_directory";

    /**
     * Key for the user specified folder (default working folder) used for files other than data.
     */
    public static final String FILE_LOCATIONS_OTHER_USER_SPECIFIED_DIR_KEY = "spss_file_locations_specified_other_directory";

    /**
     * The folder containing the last saved syntax file.
     */
    public static final String FILE_LOCATIONS_LAST_SYNTAX_DIR_KEY = "spss_file_locations_last_syntax_path";

    /**
     * The folder containing the last saved output file.
     */
    public static final String FILE_LOCATIONS_LAST_OUTPUT_DIR_KEY = "spss_file_locations_last_output_path";

    /**
     * The folder containing the last saved script file.
     */
    public static final String FILE_LOCATIONS_LAST_SCRIPT_DIR_KEY = "spss_file_locations_last_script_path";

    /**
     * Path to help configurations files.
     */
    public static final String FILE_LOCATIONS_HELP_CONFIG_DIR_KEY = "spss_file_locations_help_config_path";

    // ---------------------SYNTAX EDITOR  OPTIONS ---------------------------------------------------------------------

    /**
     * When checked, display syntax color coding.
     */
    public static final String SYNTAX_DISPLAY_SYNTAX_COLOR_CODING = "display_syntax_color_coding";

    /**
     * Command coloring attributes.
     */
    public static final String SYNTAX_COMMAND_IS_BOLD = "syntax_command_is_bold";

    /**
     * is italic.
     */
    public static final String SYNTAX_COMMAND_IS_ITALIC = "syntax_command_is_italic";

    /**
     * is underlined.
     */
    public static final String SYNTAX_COMMAND_IS_UNDERLINE = "syntax_command_is_underline";

    /**
     * color.
     */
    public static final String SYNTAX_COMMAND_COLOR = "syntax_command_color";

    /**
     * background color.
     */
    public static final String SYNTAX_COMMAND_BACKGROUND_COLOR = "syntax_command_bgcolor";

    /**
     * Subcommand coloring attributes.
     */
    public static final String SYNTAX_SUBCOMMAND_IS_BOLD = "syntax_subcommand_is_bold";

    /**
     * is italic.
     */
    public static final String SYNTAX_SUBCOMMAND_IS_ITALIC = "syntax_subcommand_is_italic";

    /**
     * is underline.
     */
    public static final String SYNTAX_SUBCOMMAND_IS_UNDERLINE = "syntax_subcommand_is_underline";

    /**
     * color.
     */
    public static final String SYNTAX_SUBCOMMAND_COLOR = "syntax_subcommand_color";

    /**
     * background color.
     */
    public static final String SYNTAX_SUBCOMMAND_BACKGROUND_COLOR = "syntax_subcommand_bgcolor";

    /**
     * Keyword coloring attributes.
     */
    public static final String SYNTAX_KEYWORD_IS_BOLD = "syntax_keyword_is_bold";

    /**
     * is italic.
     */
    public static final String SYNTAX_KEYWORD_IS_ITALIC = "syntax_keyword_is_italic";

    /**
     * is underline.
     */
    public static final String SYNTAX_KEYWORD_IS_UNDERLINE = "syntax_keyword_is_underline";

    /**
     * color.
     */
    public static final String SYNTAX_KEYWORD_COLOR = "syntax_keyword_color";

    /**
     * background color.
     */
    public static final String SYNTAX_KEYWORD_BACKGROUND_COLOR = "syntax_keyword_bgcolor";

    /**
     * Quote string coloring attributes.
     */
    public static final String SYNTAX_QUOTE_IS_BOLD = "syntax_quote_is_bold";

    /**
     * is italic.
     */
    public static final String SYNTAX_QUOTE_IS_ITALIC = "syntax_quote_is_italic";

    /**
     * is underline.
     */
    public static final String SYNTAX_QUOTE_IS_UNDERLINE = "syntax_quote_is_underline";

    /**
     * color.
     */
    public static final String SYNTAX_QUOTE_COLOR = "syntax_quote_color";

    /**
     * background color.
     */
    public static final String SYNTAX_QUOTE_BACKGROUND_COLOR = "syntax_quote_bgcolor";

    /**
     * Keyword value coloring attributes.
     */
    public static final String SYNTAX_VALUE_IS_BOLD = "syntax_value_is_bold";

    /**
     * is italic.
     */
    public static final String SYNTAX_VALUE_IS_ITALIC = "syntax_value_is_italic";

    /**
     * is underline.
     */
    public static final String SYNTAX_VALUE_IS_UNDERLINE = "syntax_value_is_underline";

    /**
     * the color.
     */
    public static final String SYNTAX_VALUE_COLOR = "syntax_value_color";

    /**
     * background color.
     */
    public static final String SYNTAX_VALUE_BACKGROUND_COLOR = "syntax_value_bgcolor";

    /**
     * Comment coloring attributes.
     */
    public static final String SYNTAX_COMMENTS_IS_BOLD = "syntax_comments_is_bold";

    /**
     * is italic.
     */
    public static final String SYNTAX_COMMENTS_IS_ITALIC = "syntax_comments_is_italic";

    /**
     * is underline.
     */
    public static final String SYNTAX_COMMENTS_IS_UNDERLINE = "syntax_comments_is_underline";

    /**
     * color.
     */
    public static final String SYNTAX_COMMENTS_COLOR = "syntax_comments_color";

    /**
     * background color.
     */
    public static final String SYNTAX_COMMENTS_BACKGROUND_COLOR = "syntax_comments_bgcolor";

    /**
     * When checked, display validation color coding.
     */
    public static final String SYNTAX_DISPLAY_VALIDATION_COLOR_CODING = "display_validation_color_coding";

    /**
     * When checked, Right-to-Left text reading order is enabled.
     */
    public static final String SYNTAX_OPTIMIZE_R_TO_L = "syntax_optimize_r_to_l";

    /**
     * When checked, paste at cursor.
     */
    public static final String SYNTAX_PASTE_AT_CURSOR = "syntax_paste_at_cursor";

    /**
     * Error within a command coloring attributes.
     */
    public static final String SYNTAX_ERR_WITHIN_COMMAND_IS_BOLD = "syntax_err_within_command_is_bold";

    /**
     * is italic.
     */
    public static final String SYNTAX_ERR_WITHIN_COMMAND_IS_ITALIC = "syntax_err_within_command_is_italic";

    /**
     * is underline.
     */
    public static final String SYNTAX_ERR_WITHIN_COMMAND_IS_UNDERLINE = "syntax_err_within_command_is_underline";

    /**
     * color.
     */
    public static final String SYNTAX_ERR_WITHIN_COMMAND_COLOR = "syntax_err_within_command_color";

    /**
     * background color.
     */
    public static final String SYNTAX_ERR_WITHIN_COMMAND_BACKGROUND_COLOR  = "syntax_err_within_command_bgcolor";

    /**
     * Error command coloring attributes.
     */
    public static final String SYNTAX_ERR_COMMAND_IS_BOLD = "syntax_err_command_is_bold";

    /**
     * is italic.
     */
    public static final String SYNTAX_ERR_COMMAND_IS_ITALIC = "syntax_err_command_is_italic";

    /**
     * is underline.
     */
    public static final String SYNTAX_ERR_COMMAND_IS_UNDERLINE = "syntax_err_command_is_underline";

    /**
     * color.
     */
    public static final String SYNTAX_ERR_COMMAND_COLOR = "syntax_err_command_color";

    /**
     * background color.
     */
    public static final String SYNTAX_ERR_COMMAND_BACKGROUND_COLOR = "syntax_err_command_bgcolor";

    /**
     * When checked, display AutoComplete.
     */
    public static final String SYNTAX_AUTO_DISPLAY_AUTOCOMPLETE = "auto_display_autocomplete";

    /**
     * When checked, display line numbers for Syntax Editor.
     */
    public static final String SYNTAX_DISPLAY_LINE_NUMBERS = "syntax_display_line_nums";

    /**
     * When checked, display command spans for Syntax Editor.
     */
    public static final String SYNTAX_DISPLAY_COMMAND_SPANS = "syntax_display_command_spans";

    /**
     * When checked, display Syntax Editor Navigation pane.
     */
    public static final String SYNTAX_DISPLAY_NAVIGATION_PANE = "syntax_display_nav_pane";

    /**
     * When checked, automatically open error pane whenever there is cmd with state error.
     */
    public static final String SYNTAX_AUTO_OPEN_ERR_PANE = "syntax_auto_open_err_pane";

    /**
     * Syntax Editor tab indent length.
     */
    public static final String SYNTAX_INDENT_SIZE = "syntax_indent_size";

    //--------------------- Scripting readable keys----------------------------------------------------------------------

    /**
     * The key for the autoscript options folder.
     */
    public static final String AUTOSCRIPT_NODE_KEY = "autoscript";

    /**
     * The key for the autoscript events folder.
     */
    public static final String EVENTS_NODE_KEY = "events";

    /**
     * the key for storing if auto script is enabled.
     */

    public static final String AUTOSCRIPT_ENABLED_KEY = "enable_autoscript";

    /**
     * The key to the BaseScriptFile value.
     */
    public static final String BASE_SCRIPT_FILE_KEY = "base_script_file";

    /**
     * the key to the BaseScriptLang value.
     */
    public static final String BASE_SCRIPT_LANG_KEY = "base_script_lang";

    /**
     * Key for the script file.
     */
    public static final String SCRIPT_FILE_KEY = "script_file";

    /**
     * the key to the ScriptLang value.
     */
    public static final String SCRIPT_LANG_KEY = "script_lang";

    /**
     * Key for the Scripting panel folder that stores the languages preference information.
     */
    public static final String SCRIPT_LANGUAGE_NODE_KEY = "languages";

    /**
     * Key for "Default language".
     */
    public static final String DEFAULT_LANGUAGE_NAME_KEY = "default_language";

    /**
     * The key for the font color option "color" sub-folder.
     */
    public static final String MI_FONT_COLOR_KEY = "font_color";

    /**
     * The key for the font name option.
     */
    public static final String MI_FONT_NAME_KEY = "font_name";

    /**
     * The key for the font bold options.
     */
    public static final String MI_FONT_BOLD_KEY = "font_bold";

    /**
     * The key for the multiple imputations output option.
     */
    public static final String MI_OUTPUT_VALUES_KEY = "MIOUTPUT";

    /**
     * These are the fixed list of values for the key MIOUTPUT.
     */
    public final static String[] MI_OUTPUT_VALUES  = new String[] {
        "[OBSERVED]", "[OBSERVED POOLED]", "[OBSERVED POOLED DIAGNOSTICS]",
        "[IMPUTED]", "[IMPUTED POOLED]", "[IMPUTED POOLED DIAGNOSTICS]",
        "[OBSERVED IMPUTED]", "[OBSERVED IMPUTED POOLED]",
        "[OBSERVED IMPUTED POOLED DIAGNOSTICS]"};

    //--------------------------INHERITABLE PROPERTY KEYS------------------------------------------------------------------

    /**
     * the path to the per document type property values.
     */
    public static final String BASE_DOC_PREF_PATH = "doc_types";

    /**
     * The identity key for the data editor properties location under doc_types.
     */
    public static final String DATA_EDITOR_FRAME = "dataeditor";

    /**
     * The identity key for the output editor properties location under doc_types.
     */
    public static final String OUTPUT_FRAME = "output";

    /**
     * The identity key for the syntax editor properties location under doc_types.
     */
    public static final String SYNTAX_FRAME = "syntax";

    /**
     * The identity key for the script editor properties location under doc_types.
     */
    public static final String SCRIPT_FRAME = "script";

    /**
     * The menu key for all shared menu items.
     */
    public static final String MENU_PREF = "menus";

    /**
     * The toolbar key for all shared toolbar items.
     */
    public static final String TOOLBAR_PREF = "toolbars";

    /**
     * The key to retrieve the font_family value.
     */
    public static final String FONT_FAMILY = "font_family";

    /**
     * The key for retrieving the font style
     */
    public static final String FONT_STYLE = "font_style";

    /**
     * The key for retrieving the font size,
     */
    public static final String FONT_SIZE = "font_size";

    /**
     * The size of the output tree icons
     */
    public static final String OUTVIEW_IMAGE_SIZE = "tree_image_size";

    /**
     * The key for  de_view within a data view.
     */
    public static final String DE_VIEW = "de_view";

    /**
     * The key for separator style
     */
    public static final String SEPARATOR_KEY = "separator";

    /**
     * The key for value labels style
     */
    public static final String VIEW_VALUE_LABELS = "vl_view";

    /**
     * The key for data view grid visibility
     */
    public static final String DATA_VIEW_GRIDS = "dv_grids";

    /**
     * The key for variable view grid visibility
     */
    public static final String VAR_VIEW_GRIDS = "vv_grids";

    // ---------------------- UI Preferences ------------------------------------------------------------------------

    /**
     * Key for ui Builder values
     */
    public static final String UIBUILDER_PREF_FOLDER = "ui_builder";

    /**
     * Standard compound edit undo/redo stack size
     */
    public static final int STD_UNDO_STACK_SIZE = 10;

    /**
     * Key for the Mac ODBC application.
     */
    public static final String MAC_ODBC_APP_KEY = "mac_odbc_app";

    /**
     * the name of the ui key to use for set/getProperty
     */
    public static final String WINDOW_MODIFIED = "windowModified";

    // -------------------------Misc preferences------------------------------------------------------------

    /**
     * Key for the Welcome Dialog page settings.
     */
    public static final String WELCOME_PAGE = "welcome_page";

    /**
     * This holds the boolean that indicates whether we should display the Welcome Dialog , or not
     */
    public static final String SHOW_WELCOME_DIALOG = "show_welcome_dialog";

    /**
     * The registry folder that holds the list of mru items
     */
    public static final String MRU_REGISTRY_NODE = "mru";

    /**
     * The files folder in the registry.
     */
    public static final String FILE_REGISTRY_NODE = "files";

    /**
     * The mru path in the registry.
     */
    public static final String MRU_PATH_REGISTRY_NODE = "mru_";

    /**
     * The data folder in the registry.
     */
    public static final String DATA_REGISTRY_NODE = "data";

    /**
     * The spell checker main dictionary id in the registry.
     */
    public static final String SPELLING_MAIN_DICT_ID = "main_dictionary_id";

    /**
     * The SPELLING key is where to store settings related to spellchecking
     */
    public static final String SPELLING = "spell_checker";

    /**
     * The CUSTOM_TABLE key is where to store Custom Table settings
     */
    public static final String CUSTOM_TABLE = "custom_table";

    /**
     * To store whether we should show the custom table warning or not
     */
    public static final String DONT_SHOW_CUSTOM_TABLE_WARNING = "dont_show_ctables_warning";

    /**
     * The TREES key is where to store Trees Viewer settings.
     */
    public static final String TREES = "trees";

    /**
     * To store whether we should show the Trees Viewer warning or not.
     */
    public static final String DONT_SHOW_TREES_WARNING = "dont_show_trees_warning";

    /**
     * The APPLY_MODEL key is where to store Apply Model settings.
     */
    public static final String APPLY_MODELS = "apply_models";

    /**
     * To store whether we should show the Apply Models warning or not.
     */
    public static final String DONT_SHOW_APPLY_MODELS_WARNING = "dont_show_apply_models_warning";

    /**
     * The CREATE_MODELS key is where to store Create Models settings.
     */
    public static final String CREATE_MODELS = "create_models";

    /**
     * To store whether we should show the Create Models warning or not.
     */
    public static final String DONT_SHOW_CREATE_MODELS_WARNING = "dont_show_create_models_warning";

    /**
     * The CHART_BUILDER key is where to store Chart Builder settings
     */
    public static final String CHART_BUILDER = "chart_builder";

    /**
     * To store whether we should show the Chart Builder warning or not.
     */
    public static final String DONT_SHOW_CHART_BUILDER_WARNING = "dont_show_chart_builder_warning";

    /**
     * The optionkey in the registry id for find and replace.
     */
    public static final String FIND_REPLACE_PREF = "find_replace";

    /**
     * The optionkey in the registry id for find value that remembers the last find value.
     */
    public static final String FIND_PREF = "find";

    /**
     * The optionkey in the registry id for replace value that remembers the last replace value.
     */
    public static final String REPLACE_PREF = "replace";

    /**
     * The optionkey in the registry id that remembers the size of the find history list.
     */
    public static final String FR_COUNT = "count";

    /**
     * The prefix of the optionkeys for the find and replace history items.
     */
    public static final String FR_PREFIX = "item";

    /**
     * The optionkey in the registry id for the help release info.
     */
    public static final String HELP_RELEASE_INFO = "release_info";

    /**
     * The optionkey in the registry id for the attributes values page
     */
    public static final String OUTPUT_PAGE_ATTRIBUTES_DIALOG = "output_page_setup_dialog";

    /**
     *  The "option keys" for the attributes page
     */
    public static final String[] PAGE_ATTRIBUTES_OPTIONS_VALUES = new String[] { "setup_space_spinner", "setup_page_spinner",
            "setup_print_chart_radio_value" };

    /**
     * The optionkey in the registry id for header rtf string. Used in output page attributes dialog.
     */
    public static final String OUTPUT_HEADER_RTF_STRING = "header_rtf_string";

    /**
     * The optionkey in the registry id for footer rtf string. Used in output page attributes dialog.
     */
    public static final String OUTPUT_FOOTER_RTF_STRING = "footer_rtf_string";

    /**
     * The option keys for the window height of viewer.
     */
    public static final String VIEWER_HEIGHT = "viewer_height";

    /**
     * The option keys for the window width of viewer.
     */
    public static final String VIEWER_WIDTH = "viewer_width";

    /**
     * The option keys for the window height of data editor.
     */
    public static final String DATA_EDITOR_HEIGHT = "data_editor_height";

    /**
     * The option keys for the window width of data editor.
     */
    public static final String DATA_EDITOR_WIDTH = "data_editor_width";

    /**
     * The option keys for the window height of syntax editor.
     */
    public static final String SYNTAX_EDITOR_HEIGHT = "syntax_editor_height";

    /**
     * The option keys for the window width of syntax editor.
     */
    public static final String SYNTAX_EDITOR_WIDTH = "syntax_editor_width";

    /**
     * The Chart Size key
     */
    public static final String OUTPUT_PAGE_ATTRIBUTES_CHART_SIZE = "chart-size";

    /**
     * The Initial page number key
     */
    public static final String OUTPUT_PAGE_ATTRIBUTES_INITIAL_PAGE_NUMBER = "initial-page-number";

    /**
     * The Space After key
     */
    public static final String OUTPUT_PAGE_ATTRIBUTES_SPACE_AFTER = "space-after";

    /**
     * The Page Header key
     */
    public static final String OUTPUT_PAGE_ATTRIBUTES_PAGE_HEADER = "page-header";

    /**
     * The Page Footer key
     */
    public static final String OUTPUT_PAGE_ATTRIBUTES_PAGE_FOOTER = "page-footer";

    /**
     * The Page Header changed key
     */
    public static final String OUTPUT_PAGE_ATTRIBUTES_PAGE_HEADER_CHANGED = "page-header_changed";
}
