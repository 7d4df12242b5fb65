/*
 * Loads the designer's display strings from a properties file into public static String fields,
 * and loads them again when setLanguage receives a new language word. Class initialisation runs
 * the static block at the bottom, which passes the default locale's language code to setLanguage.
 * That method drops null and repeated words, calls getResources and then records the word in
 * currLang. getResources finds the file through the class, the system class loader, a URL or a
 * local file, parses it into DesignerResource, rebuilds num_form and dat_form, and copies keys
 * into the ERW_ fields. The static block must stay below currLang's declaration.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Time;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;

/**
 * Holds the designer's user interface strings as public static fields. They are loaded from one
 * properties file when the class initialises and reloaded through setLanguage. All state is static
 * and shared across the process, and nothing here needs an instance.
 */
public class DesignerResources {
	/**
	 * Replaced on each load, and null until the first load has parsed the file. It is
	 * package-private, so other classes in the package can read keys from it directly.
	 */
	static PropertyResourceBundle DesignerResource;
	/**
	 * Set from Locale.getDefault() on every load, not from the region passed to setLanguage.
	 */
	static Locale currLocale;
	static String loc;
	/**
	 * today, day1 and now are captured once, when the class initialises. A reload through
	 * setLanguage does not refresh them.
	 */
	static Calendar today = Calendar.getInstance();
	/**
	 * Number format for the default locale at the time of the last load.
	 */
	static NumberFormat num_form;
	/**
	 * Like num_form, a new instance replaces this on each load. Code that kept a reference to the
	 * old formatter goes on formatting with the locale that was current when that formatter was
	 * made.
	 */
	static DateFormat dat_form;
	static Date day1 = new Date();
	/**
	 * This line must stay below day1. Static fields initialise in source order, and if now were
	 * declared first, day1 would still be null and class initialisation would throw
	 * NullPointerException. now carries the same millisecond value as day1.
	 */
	static Time now = new Time(day1.getTime());

	/**
	 * Returns whatever Globals.getDefaultFont returns, unchanged.
	 */
	public static Font getDefaultFont() {
		// This class keeps no copy of the font, so every call goes to Globals and returns whatever
		// it gives at that moment.
		return Globals.getDefaultFont();
	}

	/**
	 * Loads the designer string table and fills every ERW_ field from it. The file is searched for
	 * in this order: the resource lookup of resourceClass, then the system class loader, then a
	 * URL or a local file. Any failure to obtain or parse the stream ends the JVM. resourceClass
	 * is used only for the first lookup.
	 */
	static void getResources(Class resourceClass) {
		// The locale and both formatters are recomputed on every load, so they follow any change
		// to the default locale made between loads.
		currLocale = Locale.getDefault();
		// NumberFormat.getInstance gives a general-purpose formatter for the locale. For example,
		// 1234.5 formats as 1,234.5 under en_US, while under fr_FR the decimal mark becomes a
		// comma and the grouping separator changes.
		num_form = NumberFormat.getInstance(currLocale);
		// LONG style gives a date with the month spelled out in the default locale's own wording.
		dat_form = DateFormat.getDateInstance(DateFormat.LONG, currLocale);
		// Printed without a line end. The "DONE" at the end of the method completes the same line,
		// but only when every key has been found.
		ERWGui.debugMessage("Fetching resources for DESIGNER (" + currLocale
				+ ") ... ");

		try {
			// A null path means no override is configured, and the file is then taken from the
			// root of the classpath.
			String sPath = Globals.getPathForDesignerResources();
			// Only null selects the default path. Any other value, with or without a leading
			// slash, is passed unchanged to the first lookup below.
			if (sPath == null)
				sPath = "/DesignerResource.properties";

			// Class.getResourceAsStream reads a leading "/" as a path from the classpath root, and
			// anything else as relative to the package of resourceClass. With
			// DesignerResources.class, "DesignerResource.properties" is looked for as
			// com/gardalia/erw/designer/DesignerResource.properties.
			// "/DesignerResource.properties" is looked for at the root.
			InputStream inp = resourceClass.getResourceAsStream(sPath);
			// sConfigured holds the path as it was before the slash is stripped below. Only the
			// file step reads it: that step prefers it when it names an existing file, and
			// otherwise falls back to the stripped sPath.
			String sConfigured = sPath;
			// The slash is removed only after the class lookup, because ClassLoader resource names
			// never start with "/". The system loader finds "DesignerResource.properties" but not
			// "/DesignerResource.properties". The stripped form is also what reaches the URL step
			// below. The file step opens the path as configured when that file exists, so a
			// configured "/opt/erw/res.properties" is opened as that absolute file.
			if (sPath.startsWith("/"))
				sPath = sPath.substring(1);
			// Second attempt, for setups where the class loader of resourceClass cannot see the
			// file but the system class path can.
			if (inp == null)
				inp = ClassLoader.getSystemResourceAsStream(sPath);

			if (inp == null) {
				// Last resort. Whatever ESLStaticFuncs.isURL accepts is opened through a URL
				// connection; anything else is opened as a file relative to the working directory.
				// Opening a missing target here throws an exception rather than returning null,
				// and that exception is handled by the catch below.
				if (ESLStaticFuncs.isURL(sPath)) {
					// new URL throws MalformedURLException when the string has no protocol or an
					// unknown one. The catch below handles it like any other failure here, and the
					// process ends.
					URL url = new URL(sPath);
					// For http URLs, openConnection does not contact the server yet. The
					// connection is made when getInputStream is called on the next line, so
					// network errors such as an unreachable host or a missing page surface there.
					URLConnection uc = url.openConnection();
					// Only the stream is kept. It is read in full by the bundle constructor below
					// and closed in the finally block, and the URLConnection object is dropped.
					inp = uc.getInputStream();
				}
				else
					inp = new FileInputStream(new File(sConfigured).isFile() ? sConfigured : sPath);
			}

			// Handles a null stream from the lookups above. The path in the message is the one
			// with its leading slash already removed.
			if (inp == null){
				ERWGui.debugMessageLN("\nUnable to obtain InputStream for " + sPath);
				ERWGui.debugMessageLN ("*Terminating*");
				// Like the catch below, this ends the whole process rather than returning to the
				// caller.
				System.exit(1);
			}

			// The inner try exists only so that the stream is closed whether or not parsing
			// succeeds. It has no catch of its own, so a parsing exception still reaches the outer
			// catch and ends the process.
			try {
				// The bundle reads the whole stream in the java.util.Properties format, so a \n
				// escape in a value becomes a line break, a key listed twice keeps its last value,
				// and a key with an empty value gives an empty string rather than a missing key.
				// The bundle is built straight from one stream, so it has no parent bundle and
				// getString has no other file to fall back to. DesignerResource is reassigned only
				// if parsing completes.
				DesignerResource = new PropertyResourceBundle(inp);
			} finally {
				// Closing after construction is harmless because the constructor has already
				// copied every key and value into the bundle. If close itself throws an
				// IOException, the outer catch still ends the process, even though the new bundle
				// was built.
				inp.close();
			}
		}
		catch (Exception ex){
			// Any exception thrown while locating, opening or parsing the file lands here. That
			// includes a malformed URL, a missing file and an IOException raised while the bundle
			// reads the stream. The message includes neither the exception nor the path that was
			// tried.
			ERWGui.debugMessageLN("\nUnable to obtain InputStream for DesignerResources");
			ERWGui.debugMessageLN ("*Terminating*");
			// System.exit stops the whole JVM, including any other windows or work running in the
			// same process, not just the designer.
			System.exit(1);
		}

		// From here on, each field takes the text of one key. Keys must match the properties file
		// exactly, including case and spelling, and every key listed must exist there. A missing
		// key makes getString throw MissingResourceException, which stops the load part way:
		// fields above that line hold the new text and fields below keep their previous values.
		// These lookups sit after the try block, so that exception is not turned into System.exit.
		// Renaming a field does not rename its key, and the order of these lines carries no
		// meaning of its own.
		ERW_ABOUT = DesignerResource.getString("About");
		// Every lookup from here on reads the bundle parsed just above. On a reload, this class no
		// longer holds the previous bundle, so a failing key cannot be answered from the earlier
		// file.
		ERW_ACCEPT = DesignerResource.getString("Accept");
		ERW_ACTION_COMMANDS = DesignerResource.getString("Action_Commands");
		ERW_ACTIVELABEL = DesignerResource.getString("ActiveLabel");
		ERW_ADD = DesignerResource.getString("Add");
		ERW_ADD_ALL = DesignerResource.getString("Add_All");
		ERW_ADD_COLUMN = DesignerResource.getString("Add_Column");
		ERW_ADD_EL = DesignerResource.getString("Add_el");
		// Long keys are wrapped onto a second line, but the key is still one literal and must
		// match the file as a whole.
		ERW_ADD_GROUPING_ABOVE = DesignerResource
				.getString("Add_Grouping_Above");
		ERW_ADD_GROUPING_BELOW = DesignerResource
				.getString("Add_Grouping_Below");
		ERW_ADD_LABEL = DesignerResource.getString("Add_Label");
		ERW_ADD_ROW = DesignerResource.getString("Add_Row");
		ERW_ADD_SELECTED = DesignerResource.getString("Add_Selected");
		ERW_ADD_SUMMARIZED_FIELD = DesignerResource
				.getString("Add_Summarized_Field");
		// This key is written all in capitals, "ALIGNMENT", while its neighbour is
		// "Align_Objects". Keys are matched case-sensitively, so an entry written "Alignment"
		// would not satisfy this lookup.
		ERW_ALIGNMENT = DesignerResource.getString("ALIGNMENT");
		ERW_ALIGN_OBJECTS = DesignerResource.getString("Align_Objects");
		ERW_ALL_ABOVE_VALUES = DesignerResource.getString("All_above_values");
		// Like "OR" further down, this operator word is a capitalised key. "And" or "and" in the
		// file would count as a different key and leave this lookup missing.
		ERW_AND = DesignerResource.getString("AND");
		ERW_APPEND_ROW = DesignerResource.getString("Append_Row");
		ERW_APPLY = DesignerResource.getString("Apply");
		ERW_APPLY_CHANGES = DesignerResource.getString("Apply_Changes");
		// The field name abbreviates its key. ERW_APP_CUSTOMIZER reads "Application_Customizer",
		// so searching the file for "App_Customizer" finds nothing.
		ERW_APP_CUSTOMIZER = DesignerResource.getString("Application_Customizer");
		ERW_ARRANGE_HORIZONTALLY = DesignerResource
				.getString("Arrange_Horizontally");
		ERW_ARRANGE_VERTICALLY = DesignerResource
				.getString("Arrange_Vertically");
		ERW_ASYNCGRID = DesignerResource.getString("AsyncGrid");
		// The key is spelled "Attemp", without a final t. The properties file must use that exact
		// spelling, and the same goes for the next key.
		ERW_ATTEMPT_TO_CREATE_DIAGONAL_LINK = DesignerResource
				.getString("Attemp_to_create_diagonal_link");
		ERW_ATTEMPT_TO_CREATE_LINK_WITHIN_CELL = DesignerResource
				.getString("Attemp_to_create_link_within_cell");
		ERW_ATTRIBUTES = DesignerResource.getString("Attributes");
		ERW_AT_ZONE = DesignerResource.getString("At_zone");
		ERW_AUTO_GENERATED = DesignerResource.getString("Auto_Generated");
		ERW_AUTO_HORZ_GAP = DesignerResource.getString("Auto_Horz_Gap");
		ERW_BACKGROUND = DesignerResource.getString("Background");
		ERW_BACKGROUND_EL = DesignerResource.getString("Background_el");
		ERW_BETWEEN = DesignerResource.getString("Between");
		ERW_BLACK = DesignerResource.getString("Black");
		ERW_BLUE = DesignerResource.getString("Blue");
		ERW_BORDER_COLOR = DesignerResource.getString("Border_Color");
		ERW_BORDER_EL = DesignerResource.getString("Border_el");
		ERW_BORDER_SETTINGS = DesignerResource.getString("Border_Settings");
		ERW_BORDER_STYLE = DesignerResource.getString("Border_Style");
		ERW_BORDER_STYLE_EL = DesignerResource.getString("Border_Style_el");
		ERW_BOTTOM = DesignerResource.getString("Bottom");
		ERW_BOTTOM_EDGES = DesignerResource.getString("Bottom_Edges");
		ERW_BOTTOM_MARGIN = DesignerResource.getString("Bottom_Margin");
		ERW_BOUNDS_EL = DesignerResource.getString("Bounds_el");
		ERW_BRING_INFRONTOF_OTHERS = DesignerResource
				.getString("Bring_Infrontof_Others");
		ERW_BRING_IN_FRONT = DesignerResource.getString("Bring_in_Front");
		ERW_BROWSE_DATA = DesignerResource.getString("Browse_Data");
		// Keys ending in "_C" feed fields ending in "_CAPS". The same applies to DESIGN_C,
		// DISTINCT_C, FROM_C, ORDER_BY_C, OTHER_C, RELATIONS_C, SELECT_C, TRANSPARENT_C and
		// WHERE_C. DEBUG_C, Tab_C and WARNING_C feed fields without that suffix.
		ERW_BROWSE_DATA_CAPS = DesignerResource.getString("BROWSE_DATA_C");
		ERW_BY_COLUMN = DesignerResource.getString("By_Column");
		ERW_BY_FIELD = DesignerResource.getString("By_Field");
		ERW_BY_FORMULA = DesignerResource.getString("By_Formula");
		ERW_CALENDAR = DesignerResource.getString("Calendar");
		// Unlike "Close" and "Done", this key is written in capitals, "CANCEL". "OK" further down
		// follows the same pattern, so both must appear in capitals in the file.
		ERW_CANCEL = DesignerResource.getString("CANCEL");
		ERW_CAPTION_FONT = DesignerResource.getString("Caption_Font");
		// The field ends in _EL, but its key, "Cell_Background", has no "_el" suffix. The file
		// must contain the key as written here.
		ERW_CELL_BACKGROUND_EL = DesignerResource.getString("Cell_Background");
		ERW_CHANGE_FORMAT = DesignerResource.getString("Change_Format");
		ERW_CHANGE_GROUPING = DesignerResource.getString("Change_Grouping");
		ERW_CHANGE_GROUP_COLUMN_FORMULA_CONFIRM = DesignerResource
				.getString("Change_group_column_formula_Confirm");
		ERW_CHANGE_GROUP_FORMULA_COLUMN_CONFIRM = DesignerResource
				.getString("Change_group_formula_column_Confirm");
		ERW_CHANGE_ID = DesignerResource.getString("Change_ID");
		ERW_CHANGE_LABEL_CAPTION = DesignerResource
				.getString("Change_label_caption");
		ERW_CHANGE_NAME = DesignerResource.getString("Change_name");
		ERW_CHART = DesignerResource.getString("Chart");
		ERW_CHART_BORDER = DesignerResource.getString("Chart_Border");
		ERW_CHART_GRAPH = DesignerResource.getString("Chart_Graph");
		ERW_CHART_INK = DesignerResource.getString("Chart_Ink");
		ERW_CHART_PAPER = DesignerResource.getString("Chart_Paper");
		ERW_CHART_PROPERTIES = DesignerResource.getString("Chart_Properties");
		ERW_CHART_PROPERTIES_EL = DesignerResource
				.getString("Chart_Properties_el");
		// The five Chart_properties_help keys use two-digit numbers, help01 to help05, and a
		// lower-case p, unlike "Chart_Properties" above. Each is read on its own line, so leaving
		// help05 out of the file stops the load at that line, after help01 to help04 have already
		// been updated.
		ERW_CHART_PROPERTIES_HELP01 = DesignerResource
				.getString("Chart_properties_help01");
		ERW_CHART_PROPERTIES_HELP02 = DesignerResource
				.getString("Chart_properties_help02");
		ERW_CHART_PROPERTIES_HELP03 = DesignerResource
				.getString("Chart_properties_help03");
		ERW_CHART_PROPERTIES_HELP04 = DesignerResource
				.getString("Chart_properties_help04");
		ERW_CHART_PROPERTIES_HELP05 = DesignerResource
				.getString("Chart_properties_help05");
		ERW_CHECK_SUMMARIES = DesignerResource.getString("Check_Summaries");
		ERW_CLEAR_THIS_ROW = DesignerResource.getString("Clear_this_Row");
		ERW_CLOSE = DesignerResource.getString("Close");
		ERW_COLORS = DesignerResource.getString("Colors");
		// ERW_COLOR_EL reads the plural key "Colors_el", while ERW_COLORS reads "Colors".
		ERW_COLOR_EL = DesignerResource.getString("Colors_el");
		ERW_COLUMN = DesignerResource.getString("Column");
		ERW_COLUMNS = DesignerResource.getString("Columns");
		ERW_COLUMN_GROUPS = DesignerResource.getString("Column_groups");
		ERW_COLUMN_INNERMOST_SUMMARY_UNDEFINED = DesignerResource
				.getString("Column_Innermost_summary_undefined");
		ERW_COLUMN_SUMMARIES = DesignerResource.getString("Column_Summaries");
		ERW_COLUMN_SUMMARIES_REMOVE = DesignerResource
				.getString("Column_Summaries_Remove");
		ERW_COLUMN_SUMMARIES_REMOVE_CONFIRM = DesignerResource
				.getString("Column_Summaries_Remove_Confirm");
		ERW_COL_DEPENDENT = DesignerResource.getString("Col_Dependent");
		ERW_COL_LIST_DOWNWARDS_EL = DesignerResource
				.getString("COL_LIST_DOWNWARDS_EL");
		ERW_COL_LIST_UPWARDS_EL = DesignerResource
				.getString("COL_LIST_UPWARDS_EL");
		ERW_COMPANYLOGO = DesignerResource.getString("CompanyLOGO");
		ERW_CONNECT = DesignerResource.getString("Connect");
		// The key reverses the field's word order. ERW_CONN_DATASOURCE reads "Connect_datasource",
		// and that key is separate from "DATASOURCE_CONNECT", which feeds ERW_DATASOURCE_CONNECT.
		ERW_CONN_DATASOURCE = DesignerResource.getString("Connect_datasource");
		ERW_CONSTRUCTING_TREE = DesignerResource.getString("Constructing_TREE");
		// ERW_CONTROL reads "CONTROL" in capitals, unlike the mixed-case Control_ keys that follow
		// it. Because of the case difference, the file treats them as unrelated entries.
		ERW_CONTROL = DesignerResource.getString("CONTROL");
		ERW_CONTROLBOUNDS = DesignerResource.getString("Control_Bounds");
		ERW_CONTROLID_EL = DesignerResource.getString("ControlID_el");
		// ERW_CONTROL_ERROR reads a key with different wording, "Cannot_determine_control".
		ERW_CONTROL_ERROR = DesignerResource.getString("Cannot_determine_control");
		ERW_CONTROL_FONT_EL = DesignerResource.getString("Control_Font_el");
		ERW_COORDS = DesignerResource.getString("Co_ords");
		ERW_COPYRIGHTLABEL = DesignerResource.getString("CopyrightLabel");
		ERW_COULD_NOT_FIND = DesignerResource.getString("Could_not_find");
		ERW_CREATED_INNER_GROUP_TO_SUMMARIZE = DesignerResource
				.getString("Created_Inner_group_to_summarize");
		ERW_CREATE_LINK = DesignerResource.getString("Create_Link");
		ERW_CREATE_SMARTLINKS_CONFIRM = DesignerResource
				.getString("Create_SmartLinks_Confirm");
		ERW_CREATE_SUMMARY_LINK = DesignerResource.getString("Create_Summary_Link");
		ERW_CROSSTAB = DesignerResource.getString("Crosstab");
		ERW_CROSSTAB_DESCRIPTOR = DesignerResource
				.getString("Crosstab_Descriptor");
		ERW_CROSSTAB_ERROR = DesignerResource.getString("Crosstab_Error");
		ERW_CROSSTAB_HELP01 = DesignerResource.getString("Crosstab_help01");
		ERW_CROSSTAB_HELP02 = DesignerResource.getString("Crosstab_help02");
		ERW_CROSSTAB_HELP03 = DesignerResource.getString("Crosstab_help03");
		ERW_CROSSTAB_HELP04 = DesignerResource.getString("Crosstab_help04");
		ERW_CROSSTAB_HELP05 = DesignerResource.getString("Crosstab_help05");
		ERW_CROSSTAB_PASSED_BASIC_TEST = DesignerResource
				.getString("Crosstab_passed_basic_test");
		ERW_CROSSTAB_QUERY = DesignerResource.getString("Crosstab_Query");
		ERW_CROSSTAB_VALIDATION_ERROR = DesignerResource
				.getString("Crosstab_Validation_Error");
		ERW_CYAN = DesignerResource.getString("Cyan");
		ERW_DARKGRAY = DesignerResource.getString("DarkGray");
		// ERW_DATASOURCE reads "DATASOURCE", and ERW_DATASOURCES reads "DataSources". Besides the
		// trailing s, the two keys differ in letter case, and both must be present.
		ERW_DATASOURCE = DesignerResource.getString("DATASOURCE");
		ERW_DATASOURCES = DesignerResource.getString("DataSources");
		ERW_DATASOURCE_CONNECT = DesignerResource.getString("DATASOURCE_CONNECT");
		ERW_DATASOURCE_DISCONNECT = DesignerResource.getString("DATASOURCE_DISCONNECT");
		ERW_DATASRC_EL = DesignerResource.getString("DataSrc_el");
		ERW_DATASRC_NOT_IMPLEMENTED = DesignerResource
				.getString("Datasrc_not_implemented");
		// The two not-implemented messages use differently spelled keys: "Datasrc_not_implemented"
		// above and "DataSource_Not_Implemented_Error_msg" here. Rewording one in the file leaves
		// the other unchanged.
		ERW_DATASRC_NOT_IMPLEMENTED_ERROR_MSG = DesignerResource
				.getString("DataSource_Not_Implemented_Error_msg");
		ERW_DATASRC_UNDEFINED = DesignerResource
				.getString("Datasrc_undefined");
		// The key shortens "undefined" to "undef": ERW_DATASRC_UNDEFINED_ERROR_MSG reads
		// "Datasrc_undef_error_msg", while the line above reads the full "Datasrc_undefined".
		ERW_DATASRC_UNDEFINED_ERROR_MSG = DesignerResource
				.getString("Datasrc_undef_error_msg");
		ERW_DATA_BROWSER = DesignerResource.getString("Data_Browser");
		ERW_DATA_BROWSER_HELP01 = DesignerResource
				.getString("Data_Browser_help01");
		ERW_DATA_BROWSER_HELP02 = DesignerResource
				.getString("Data_Browser_help02");
		ERW_DATA_BROWSER_HELP03 = DesignerResource
				.getString("Data_Browser_help03");
		ERW_DATA_BROWSER_HELP04 = DesignerResource
				.getString("Data_Browser_help04");
		ERW_DATA_FIELD = DesignerResource.getString("Data_Field");
		ERW_DATA_FIELDS = DesignerResource.getString("Data_fields");
		ERW_DATA_MANAGER = DesignerResource.getString("Data_Manager");
		ERW_DATEFORMULA = DesignerResource.getString("DateFormula");
		ERW_DATETIME_FORMATS = DesignerResource.getString("Date_Time_Formats");
		// ERW_DEBUG reads "DEBUG_C", not a key named after the field.
		ERW_DEBUG = DesignerResource.getString("DEBUG_C");
		ERW_DECIMAL = DesignerResource.getString("Decimal_Places");
		ERW_DEFAULT_VALUE = DesignerResource.getString("Default_Value");
		ERW_DEFINE_AGGREGATE_EL = DesignerResource
				.getString("Define_Aggregate_el");
		ERW_DEFINE_FILTERS = DesignerResource.getString("Define_Filters");
		ERW_DEFINE_JOINS = DesignerResource.getString("Define_Joins");
		ERW_DEFINE_SECTION = DesignerResource.getString("Define_Section");
		ERW_DELETE = DesignerResource.getString("Delete");
		ERW_DELETE_ALL = DesignerResource.getString("Delete_All");
		ERW_DELETE_CHART = DesignerResource.getString("Delete_Chart");
		ERW_DELETE_CONFIRM = DesignerResource.getString("Delete_Confirm");
		ERW_DELETE_FILTERS_FROM_WHERE_CONFIRM = DesignerResource
				.getString("Delete_filters_from_WHERE_Confirm");
		ERW_DELETE_GROUP = DesignerResource.getString("Delete_Group");
		ERW_DELETE_GROUP_CONFIRM = DesignerResource
				.getString("Delete_Group_Confirm");
		ERW_DELETE_JOINS_FROM_WHERE_CONFIRM = DesignerResource
				.getString("Delete_joins_from_WHERE_Confirm");
		ERW_DELETE_LINK = DesignerResource.getString("Delete_Link");
		ERW_DELETE_REF_OBJECT_CONFIRM = DesignerResource
				.getString("Delete_Ref_Object_Confirm");
		ERW_DELETE_S = DesignerResource.getString("Delete_s");
		ERW_DELETE_SELECTION = DesignerResource.getString("Delete_Selection");
		ERW_DELETE_THIS_GROUP = DesignerResource.getString("Delete_This_Group");
		ERW_DELETE_THIS_ROW = DesignerResource.getString("Delete_this_Row");
		ERW_DELETE_THIS_SECTION = DesignerResource
				.getString("Delete_This_Section");
		ERW_DELETING_GROUP = DesignerResource.getString("Deleting_Group");
		ERW_DELETING_REFERENCED_OBJECT = DesignerResource
				.getString("Deleting_Referenced_Object");
		ERW_DESCRIPTION = DesignerResource.getString("Description");
		ERW_DESCRIPTOR = DesignerResource.getString("Descriptor");
		ERW_DESIGN = DesignerResource.getString("Design");
		ERW_DESIGN_CAPS = DesignerResource.getString("DESIGN_C");
		ERW_DESIGN_FILTERS_AND_JOINS = DesignerResource
				.getString("Design_Filters_and_joins");
		ERW_DETAILS = DesignerResource.getString("Details");
		ERW_DISCONNECT = DesignerResource.getString("Disconnect");
		ERW_DISPLAY_AVAIL_DATA = DesignerResource.getString("Display_avail_data");
		ERW_DISTINCT_CAPS = DesignerResource.getString("DISTINCT_C");
		ERW_DONE = DesignerResource.getString("Done");
		// ERW_DOTTEDLINE_EXCEPTION_MSG reads "DrawDottedLine_Exception". The key runs its first
		// three words together and has no "_msg" ending.
		ERW_DOTTEDLINE_EXCEPTION_MSG = DesignerResource.getString("DrawDottedLine_Exception");
		ERW_DOUBLEACCOUNTING = DesignerResource.getString("Double_Accounting");
		ERW_DOUBLEUNDERLINE = DesignerResource.getString("Double_Underline");
		ERW_DRAW_PAGEBORDER = DesignerResource.getString("Draw_Pageborder");
		ERW_DUPLICATE_CONTROLID = DesignerResource.getString("Duplicate_ControlID");
		ERW_EDIT_AGGREGATE = DesignerResource.getString("Edit_Aggregate");
		ERW_EDIT_DATA_FIELD = DesignerResource.getString("Edit_Data_Field");
		ERW_EDIT_EL = DesignerResource.getString("Edit_el");
		ERW_EDIT_FORMULA = DesignerResource.getString("Edit_Formula");
		ERW_EDIT_RELATIONS = DesignerResource.getString("Edit_Relations");
		ERW_EDIT_RELATIONSHIPS = DesignerResource.getString("Edit_Relationships");
		ERW_EFFECTS = DesignerResource.getString("Effects");
		ERW_EMPTY = DesignerResource.getString("Empty");
		ERW_ENTER_FORMULA_FOR_ARG = DesignerResource
				.getString("Enter_Formula_for_arg");
		// The key puts the words in a different order from the field name: ERW_ENTER_ITEMNAME
		// reads "Enter_name_Item".
		ERW_ENTER_ITEMNAME = DesignerResource.getString("Enter_name_Item");
		ERW_ENTER_ZONE_GROUPING_FORMULA = DesignerResource
				.getString("Enter_zone_grouping_formula");
		ERW_ENTER_ZONE_NAME = DesignerResource.getString("Enter_zone_name");
		ERW_EQUAL_TO = DesignerResource.getString("Equal_To");
		ERW_ERW = DesignerResource.getString("ERW");
		ERW_ERW_LICENSE = DesignerResource.getString("ERW_license");
		ERW_ERW_SETTINGS = DesignerResource.getString("ERW_Settings");
		ERW_ESOFT_DATA_BROWSER = DesignerResource
				.getString("ESoft_Data_Browser");
		ERW_EXPORT_METADATA = DesignerResource.getString("Export_Metadata");
		ERW_EXPORT_METADATA_AS = DesignerResource.getString("Export_Metadata_As");
		ERW_EXPRESSION_CHANGED = DesignerResource.getString("Expression_Changed");
		ERW_EXPRESSION_EL = DesignerResource.getString("Expression_el");
		ERW_EXPRESSION_ERROR = DesignerResource.getString("Expression_error");
		ERW_EXTRACTS_DATA_FROM = DesignerResource.getString("Extracts_data_from");
		ERW_FAILED_GENERATE_WHERE = DesignerResource.getString("Failed_Generate_WHERE");
		ERW_FAIL_PARSE_WHERE_ERROR = DesignerResource
				.getString("Fail_parse_WHERE_error");
		ERW_FIELD = DesignerResource.getString("Field");
		ERW_FILLING_TABLE = DesignerResource.getString("Filling_table");
		ERW_FILL_COLOR_EL = DesignerResource.getString("Fill_Color_el");
		ERW_FILTER_VALUE_NOT_SPECIFIED_EX = DesignerResource
				.getString("Filter_Value_not_specified_ex");
		ERW_FONTS = DesignerResource.getString("Fonts");
		ERW_FONT_COLORS = DesignerResource.getString("Font_Colors");
		// ERW_FONT_S reads the key "Font", while ERW_FONTS reads "Fonts". Both keys must exist.
		ERW_FONT_S = DesignerResource.getString("Font");
		ERW_FONT_STYLE = DesignerResource.getString("Font_Style");
		ERW_FOREGROUND = DesignerResource.getString("Foreground");
		ERW_FORMATTINGTYPE = DesignerResource.getString("Formatting_Type");
		ERW_FORMULA = DesignerResource.getString("Formula");
		ERW_FORMULA_SPEC_DIALOG = DesignerResource.getString("Formula_spec_dialog");
		// The field name is plural, but the key is singular: "Forward_Reference_Not_Supported".
		ERW_FORWARD_REFERENCES_NOT_SUPPORTED = DesignerResource
				.getString("Forward_Reference_Not_Supported");
		ERW_FROM_CAPS = DesignerResource.getString("FROM_C");
		// The field name and the key are spelled differently. Callers must use
		// ERW_FROWARD_REFERENCE_LINK_FOUND exactly as written, and the file must contain
		// "Forward_Reference_Link_Found".
		ERW_FROWARD_REFERENCE_LINK_FOUND = DesignerResource
				.getString("Forward_Reference_Link_Found");
		ERW_GENERATE_METADATA = DesignerResource.getString("Generate_metadata");
		ERW_GENERATE_SOURCE = DesignerResource.getString("Generate_source");
		// ERW_FAILED_GENERATE_WHERE and ERW_GENERATE_WHERE_ERROR read two separate keys,
		// "Failed_Generate_WHERE" and "Generate_WHERE_error_msg". Changing the wording of one
		// leaves the other as it was.
		ERW_GENERATE_WHERE_ERROR = DesignerResource
				.getString("Generate_WHERE_error_msg");
		ERW_GRAY = DesignerResource.getString("Gray");
		ERW_GREATER_THAN = DesignerResource.getString("Greater_Than");
		ERW_GREATER_THAN_EQUAL_TO = DesignerResource
				.getString("Greater_Than_Equal_To");
		ERW_GREEN = DesignerResource.getString("Green");
		ERW_GROUPING_BY_FIELD_OR_FORMULA = DesignerResource
				.getString("Grouping_by_Field_or_Formula");
		ERW_GROUPING_COLUMN_EL = DesignerResource.getString("Grouping_Column_el");
		ERW_GROUPING_CRITERIA = DesignerResource.getString("Grouping_criteria");
		ERW_GROUPS = DesignerResource.getString("Groups");
		ERW_GROUP_ATTRIBUTES = DesignerResource.getString("Group_Attributes");
		ERW_GROUP_BY_COLUMN = DesignerResource.getString("Group_by_COLUMN");
		ERW_GROUP_BY_COLUMN_EL = DesignerResource.getString("Group_by_COLUMN_el");
		ERW_GROUP_OUTER = DesignerResource.getString("GROUP_Outer");
		ERW_GROUP_ZONE = DesignerResource.getString("GROUP_Zone");
		// The question mark is part of the key. The properties format accepts it in a key without
		// escaping.
		ERW_HAS_BORDER = DesignerResource.getString("Has_Border?");
		ERW_HAS_LINK = DesignerResource.getString("Has_Link");
		ERW_HCENTER = DesignerResource.getString("HCenter");
		ERW_HEIGHT = DesignerResource.getString("Height");
		ERW_HELP = DesignerResource.getString("Help");
		ERW_HIDDEN_OBJECTS = DesignerResource.getString("HiddenObjects");
		ERW_HIDE = DesignerResource.getString("Hide");
		ERW_HIDE_ALL_LINKS = DesignerResource.getString("Hide_All_Links");
		ERW_HIDE_BREADTH = DesignerResource.getString("Hide_Breadth");
		ERW_HIDE_FOOTER = DesignerResource.getString("Hide_Footer");
		ERW_HIDE_HEADER = DesignerResource.getString("Hide_Header");
		ERW_HIDE_LINK = DesignerResource.getString("Hide_Link");
		ERW_HIDE_ZONE = DesignerResource.getString("Hide_Zone");
		ERW_IMAGE = DesignerResource.getString("Image");
		ERW_IMAGE_URL_EL = DesignerResource.getString("Image_URL_el");
		ERW_IMPORT_ASCIIDATA = DesignerResource.getString("Import_ASCII_data");
		ERW_INCOMPLETE_INFO = DesignerResource.getString("Incomplete_Info");
		ERW_INDETERMINATE = DesignerResource.getString("Indeterminate");
		ERW_INSERT = DesignerResource.getString("Insert");
		ERW_INSERT_CROSSTAB_BELOW = DesignerResource
				.getString("Insert_CROSSTAB_Below");
		ERW_INSERT_FIELD = DesignerResource.getString("Insert_Field");
		ERW_INSERT_FORMULA = DesignerResource.getString("Insert_Formula");
		ERW_INSERT_GROUPING_ABOVE = DesignerResource
				.getString("Insert_Grouping_Above");
		ERW_INSERT_LABEL = DesignerResource.getString("Insert_Label");
		ERW_INSERT_SECTION_BELOW = DesignerResource
				.getString("Insert_Section_Below");
		ERW_INSERT_STOREDPROC_SECTION = DesignerResource.getString("Insert_STOREDPROC_SECTION");
		// This text is a fixed English literal, not read from the file. It needs no key in the
		// properties file and stays the same after a reload in any language.
		ERW_INSERT_IMPORT_QUERY = "Insert IMPORT QUERY Section";
		ERW_INSERT_SUMMARY = DesignerResource.getString("Insert_Summary");
		ERW_INVALID_CONTROLID = DesignerResource.getString("Invalid_ControlID");
		// The three Invalid_ error fields read keys of different shapes. "Invalid_HGAP_msg" and
		// "Invalid_GRIDSPACE_msg" end in _msg, while ERW_INVALID_IDNAME_ERROR reads
		// "Invalid_IDname", which has no suffix.
		ERW_INVALID_HGAP_ERROR = DesignerResource.getString("Invalid_HGAP_msg");
		ERW_INVALID_GRIDSPACE_ERROR = DesignerResource.getString("Invalid_GRIDSPACE_msg");
		ERW_INVALID_IDNAME_ERROR = DesignerResource.getString("Invalid_IDname");
		ERW_INVALID_LINK = DesignerResource.getString("Invalid_Link");
		ERW_INVALID_RENAME_CONTROL = DesignerResource
				.getString("Invalid_rename_control");
		ERW_INVALID_RENAME_ZONE = DesignerResource.getString("Invalid_rename_zone");
		ERW_IS = DesignerResource.getString("Is");
		ERW_IS_NOT = DesignerResource.getString("Is_Not");
		ERW_ITEM = DesignerResource.getString("Item");
		ERW_ITEM_REMOVE_CONFIRM = DesignerResource
				.getString("Item_remove_Confirm");
		// The JDBC keys are listed in text order, so msg10 to msg14 come between msg1 and msg2.
		// Each field still reads the key with its own number.
		ERW_JDBC_CONN_MSG1 = DesignerResource.getString("JDBC_Conn_msg1");
		ERW_JDBC_CONN_MSG10 = DesignerResource.getString("JDBC_Conn_msg10");
		ERW_JDBC_CONN_MSG11 = DesignerResource.getString("JDBC_Conn_msg11");
		ERW_JDBC_CONN_MSG12 = DesignerResource.getString("JDBC_Conn_msg12");
		ERW_JDBC_CONN_MSG13 = DesignerResource.getString("JDBC_Conn_msg13");
		ERW_JDBC_CONN_MSG14 = DesignerResource.getString("JDBC_Conn_msg14");
		ERW_JDBC_CONN_MSG2 = DesignerResource.getString("JDBC_Conn_msg2");
		ERW_JDBC_CONN_MSG3 = DesignerResource.getString("JDBC_Conn_msg3");
		ERW_JDBC_CONN_MSG4 = DesignerResource.getString("JDBC_Conn_msg4");
		ERW_JDBC_CONN_MSG5 = DesignerResource.getString("JDBC_Conn_msg5");
		ERW_JDBC_CONN_MSG6 = DesignerResource.getString("JDBC_Conn_msg6");
		ERW_JDBC_CONN_MSG7 = DesignerResource.getString("JDBC_Conn_msg7");
		ERW_JDBC_CONN_MSG8 = DesignerResource.getString("JDBC_Conn_msg8");
		ERW_JDBC_CONN_MSG9 = DesignerResource.getString("JDBC_Conn_msg9");
		ERW_JDBC_DATASRC_CONN = DesignerResource.getString("JDBC_DATASRC_Conn");
		ERW_JOINS_AUTO_GENERATE_CONFIRM = DesignerResource
				.getString("Joins_auto_generate_Confirm");
		ERW_JOINS_REPLACE_WHERE_CONFIRM = DesignerResource
				.getString("Joins_replace_WHERE_Confirm");
		ERW_KEEP_AXIS_LABELS_HORZ = DesignerResource
				.getString("Keep_axis_labels_horz");
		ERW_LABEL = DesignerResource.getString("Label");
		ERW_LABELNAME = DesignerResource.getString("Labelname");
		ERW_LABELS_CAPTION = DesignerResource.getString("Labels_Caption");
		ERW_LBL_MANY_TO_MANY = DesignerResource.getString("Lbl_Many_To_Many");
		ERW_LBL_MANY_TO_ONE = DesignerResource.getString("Lbl_Many_To_One");
		ERW_LBL_ONE_TO_MANY = DesignerResource.getString("Lbl_One_To_Many");
		ERW_LBL_ONE_TO_ONE = DesignerResource.getString("Lbl_One_To_One");
		ERW_LEFT = DesignerResource.getString("Left");
		// ERW_LEFTCOORD spells the word out in its key, "Left_Coordinate". ERW_RIGHTCOORD does the
		// same with "Right_Coordinate".
		ERW_LEFTCOORD = DesignerResource.getString("Left_Coordinate");
		ERW_LEFT_EDGES = DesignerResource.getString("Left_Edges");
		ERW_LEGEND_FONT = DesignerResource.getString("Legend_Font");
		ERW_LEFT_MARGIN = DesignerResource.getString("Left_Margin");
		ERW_LESS_THAN = DesignerResource.getString("Less_Than");
		// This key ends in a lower-case "to", "Less_Than_Equal_to", while the greater-than key
		// above ends in "To", "Greater_Than_Equal_To". Each must match the file letter for letter.
		ERW_LESS_THAN_EQUAL_TO = DesignerResource.getString("Less_Than_Equal_to");
		// ERW_LEVEL reads the capitalised key "LEVEL". A file entry spelled "Level" would not
		// match.
		ERW_LEVEL = DesignerResource.getString("LEVEL");
		ERW_LIGHTGRAY = DesignerResource.getString("LightGray");
		ERW_LINE = DesignerResource.getString("Line");
		ERW_LINKS_COLOR_EL = DesignerResource.getString("Links_Color_el");
		ERW_LIST_AVAIL_TABLES = DesignerResource.getString("List_avail_tables");
		ERW_LOADING_TEMPLATE = DesignerResource.getString("Loading_Template");
		ERW_MAGENTA = DesignerResource.getString("Magenta");
		ERW_MAKE_INVISIBLE = DesignerResource.getString("MakeInvisible");
		ERW_MANY = DesignerResource.getString("Many");
		ERW_MANY_CONTROLS = DesignerResource.getString("Many_controls");
		ERW_METADATA = DesignerResource.getString("Metadata");
		// The three METADATA_ keys in capitals are separate from the mixed-case "Metadata" key
		// above. The same word in a different case counts as a different key, so the file needs
		// all four entries.
		ERW_METADATA_OPEN = DesignerResource.getString("METADATA_OPEN");
		ERW_METADATA_SAVE = DesignerResource.getString("METADATA_SAVE");
		ERW_METADATA_SAVE_AS = DesignerResource.getString("METADATA_SAVE_AS");
		// ERW_METADATA_SAVE_URL reads "METADATA_SAVE_AS_URL", not a key named after the field.
		ERW_METADATA_SAVE_URL = DesignerResource.getString("METADATA_SAVE_AS_URL");
		ERW_MISC_PROPERTIES = DesignerResource.getString("Misc_properties");
		ERW_MODIFY = DesignerResource.getString("Modify");
		ERW_MODIFYING_IA_BECAUSE_OF_IB = DesignerResource
				.getString("Modifying_iA_because_of_iB");
		ERW_MODIFY_EL = DesignerResource.getString("Modify_el");
		// The key begins with "No_" although the field name does not, so search the file by key,
		// not by field name.
		ERW_MODIFY_FIELD_WITHOUT_DATA_CONN_ERROR = DesignerResource
				.getString("No_modify_field_without_data_conn");
		ERW_MODIFY_LINK = DesignerResource.getString("Modify_Link");
		ERW_MODIFY_S = DesignerResource.getString("Modify_s");
		ERW_MULTIPLE_SELECTION = DesignerResource.getString("Multiple_Selection");
		ERW_NAME = DesignerResource.getString("Name");
		ERW_NESTED = DesignerResource.getString("Nested");
		ERW_NEW = DesignerResource.getString("New");
		ERW_NEW_CONFIRM = DesignerResource.getString("New_Confirm");
		ERW_NEW_TEMPLATE_EL = DesignerResource.getString("New_Template_el");
		ERW_NEXT = DesignerResource.getString("Next");
		// These keys use single digits, from NoDetails_1 to NoDetails_4, while the help keys
		// elsewhere use two digits, such as help01. The file must follow each form exactly.
		ERW_NODETAILS_1 = DesignerResource.getString("NoDetails_1");
		ERW_NODETAILS_2 = DesignerResource.getString("NoDetails_2");
		ERW_NODETAILS_3 = DesignerResource.getString("NoDetails_3");
		ERW_NODETAILS_4 = DesignerResource.getString("NoDetails_4");
		// ERW_NOFORMAT reads "No_Format", and ERW_NOUNDERLINE below reads "No_Underline". Each key
		// keeps an underscore that its field name drops.
		ERW_NOFORMAT = DesignerResource.getString("No_Format");
		ERW_NONE_AVAIL = DesignerResource.getString("None_Avail");
		ERW_NOT_FOUND_IN_LIST_EL = DesignerResource.getString("Not_found_in_List_el");
		ERW_NOT_S = DesignerResource.getString("Not_s");
		ERW_NOUNDERLINE = DesignerResource.getString("No_Underline");
		ERW_NO_ACTIVE_DATASRC_CONN_ERROR = DesignerResource
				.getString("No_active_datasrc_conn_error_msg");
		ERW_NO_COLUMN_SUMMARY_WITHOUT_ROW_SUMMARY = DesignerResource
				.getString("No_Column_summary_without_Row_summary");
		// ERW_NO_DATASRC_CONN_ERROR on the next line reads "No_Datasrc_conn", which has no error
		// suffix. ERW_NO_ACTIVE_DATASRC_CONN_ERROR above reads a key ending in "_error_msg".
		ERW_NO_DATASRC = DesignerResource.getString("No_Datasrc");
		ERW_NO_DATASRC_CONN_ERROR = DesignerResource.getString("No_Datasrc_conn");
		ERW_NO_DATA_ERROR = DesignerResource.getString("No_Data_Error");
		ERW_NO_FILTERS_DEFINED = DesignerResource.getString("No_Filters_Defined");
		ERW_NO_JOINS_DEFINED = DesignerResource.getString("No_Joins_Defined");
		// The field name says DATABASE, but the key says datasrc and capitalises LIVE:
		// "No_LIVE_datasrc_conn_error_msg".
		ERW_NO_LIVE_DATABASE_CONN_ERROR = DesignerResource
				.getString("No_LIVE_datasrc_conn_error_msg");
		ERW_NO_OF_ITEMS = DesignerResource.getString("No_of_Items");
		// ERW_NO_RELATIONS_FOUND_ERROR reads "No_Relations_Found". The key has no error or msg
		// ending.
		ERW_NO_RELATIONS_FOUND_ERROR = DesignerResource.getString("No_Relations_Found");
		ERW_NO_ROW_SUMMARY_WITHOUT_COLUMN_SUMMARY = DesignerResource
				.getString("No_Row_summary_without_Column_summary");
		ERW_NO_SPECIFY_COLUMNNAME = DesignerResource.getString("No_specify_columnname");
		// ERW_NO_TABLES_ADDED_ERROR reads "No_tables_added_while_conn".
		ERW_NO_TABLES_ADDED_ERROR = DesignerResource.getString("No_tables_added_while_conn");
		ERW_NO_TABLE_LINK = DesignerResource.getString("No_Table_Link");
		ERW_NUMBERFORMAT = DesignerResource.getString("Number_Format");
		ERW_NUMERIC_PARSE_ERROR = DesignerResource
				.getString("Numeric_parse_error_msg");
		ERW_OBJECT = DesignerResource.getString("Object");
		ERW_OBJECTS = DesignerResource.getString("Objects");
		ERW_OBJECT_DELETE = DesignerResource.getString("OBJECT_DELETE");
		ERW_OBJECT_INSERT = DesignerResource.getString("OBJECT_INSERT");
		// ERW_OBJECT_MODIFICATION reads "Object_modify", and the next line's ERW_OBJECT_MODIFY
		// reads "OBJECT_MODIFY". The two keys differ only in letter case, which makes them
		// separate entries, so both must be present.
		ERW_OBJECT_MODIFICATION = DesignerResource.getString("Object_modify");
		ERW_OBJECT_MODIFY = DesignerResource.getString("OBJECT_MODIFY");
		ERW_OF_ALL_COLUMN_VALUES_TO_LEFT = DesignerResource
				.getString("Of_all_column_values_to_left");
		ERW_OF_ALL_ROW_VALUES_ABOVE = DesignerResource
				.getString("Of_all_row_values_above");
		ERW_OK = DesignerResource.getString("OK");
		ERW_ONE = DesignerResource.getString("One");
		ERW_ONE_CONTROL = DesignerResource.getString("One_control");
		ERW_OPEN = DesignerResource.getString("Open");
		ERW_OR = DesignerResource.getString("OR");
		ERW_ORANGE = DesignerResource.getString("Orange");
		ERW_ORDERBY_CLAUSE_DOES_NOT_CONTAIN_COLUMN = DesignerResource
				.getString("OrderBy_clause_does_not_contain_column");
		ERW_ORDER_BY_CAPS = DesignerResource.getString("ORDER_BY_C");
		ERW_OTHERS = DesignerResource.getString("Others");
		ERW_OTHER_CAPS = DesignerResource.getString("OTHER_C");
		ERW_OTHER_SUMMARIES = DesignerResource.getString("Other_Summaries");
		ERW_PAGEBORDER_COLOR = DesignerResource.getString("PageBorder_Color");
		ERW_PAGEBORDER_STYLE = DesignerResource.getString("PageBorder_Style");
		ERW_PAGELINE = DesignerResource.getString("PageLine");
		ERW_PAGENUMBER = DesignerResource.getString("PageNumber");
		ERW_PAGE_MARGINS = DesignerResource.getString("Page_Margins");
		// The error keys for margins and height have a different form from the setting keys.
		// "PageMargin_Error" and "PageHeight_Error" join their first two words, while
		// "Page_Margins" and "Page_Height" use an underscore.
		ERW_PAGEMARGIN_ERROR = DesignerResource.getString("PageMargin_Error");
		ERW_PAGE_HEIGHT = DesignerResource.getString("Page_Height");
		ERW_PAGEHEIGHT_ERROR = DesignerResource.getString("PageHeight_Error");
		// "Page_Number" here and "PageNumber" a few lines up are two distinct keys, feeding
		// ERW_PAGE_NUMBER and ERW_PAGENUMBER. The file must contain both.
		ERW_PAGE_NUMBER = DesignerResource.getString("Page_Number");
		ERW_PAGE_SETUP = DesignerResource.getString("Page_setup");
		ERW_PAGE_WIDTH = DesignerResource.getString("Page_Width");
		ERW_PARAMETERS = DesignerResource.getString("Parameters");
		ERW_PARAMETERS_DESCRIPTION = DesignerResource
				.getString("Parameters_Description");
		ERW_PARENT_IS = DesignerResource.getString("Parent_is");
		ERW_PARM_DESC_HELP01 = DesignerResource.getString("Parm_desc_help01");
		ERW_PARM_DESC_HELP02 = DesignerResource.getString("Parm_desc_help02");
		ERW_PARM_DESC_HELP03 = DesignerResource.getString("Parm_desc_help03");
		ERW_PARM_DESC_HELP04 = DesignerResource.getString("Parm_desc_help04");
		ERW_PARM_DESC_HELP05 = DesignerResource.getString("Parm_desc_help05");
		ERW_PARM_MENU = DesignerResource.getString("Parm_Menu");
		// This parsing message reads "Parsing_WHERE_error_msg", which is separate from
		// "Fail_parse_WHERE_error". That key feeds ERW_FAIL_PARSE_WHERE_ERROR.
		ERW_PARSING_WHERE_ERROR = DesignerResource
				.getString("Parsing_WHERE_error_msg");
		ERW_PERCENTSUFFIX = DesignerResource.getString("Percent_Suffix");
		ERW_PINK = DesignerResource.getString("Pink");
		ERW_PREDEFINED = DesignerResource.getString("Predefined");
		ERW_PREFIX = DesignerResource.getString("Prefix");
		// The key runs "to" and "see" together: ERW_PRESS_TO_SEE_WHERE reads "Press_tosee_WHERE".
		ERW_PRESS_TO_SEE_WHERE = DesignerResource.getString("Press_tosee_WHERE");
		ERW_PREV = DesignerResource.getString("Prev");
		ERW_PREVIEW = DesignerResource.getString("Preview");
		ERW_PRINT_ON_NEW_PAGE = DesignerResource.getString("Print_on_new_page");
		ERW_PRINTER_SETUP = DesignerResource.getString("Printer_setup");
		ERW_PROCESS = DesignerResource.getString("Process");
		// ERW_PRODUCT_INFO reads the shortened key "Prod_Info".
		ERW_PRODUCT_INFO = DesignerResource.getString("Prod_Info");
		ERW_PROPERTIES = DesignerResource.getString("Properties");
		// PROPERTIES_APP, PROPERTIES_JDBC and PROPERTIES_METADATA are capitalised keys. They are
		// separate from the mixed-case "Properties" and "Properties_el" around them.
		ERW_PROPERTIES_APP = DesignerResource.getString("PROPERTIES_APP");
		ERW_PROPERTIES_EL = DesignerResource.getString("Properties_el");
		ERW_PROPERTIES_JDBC = DesignerResource.getString("PROPERTIES_JDBC");
		ERW_PROPERTIES_METADATA = DesignerResource.getString("PROPERTIES_METADATA");
		ERW_PROPERTY_SHEET = DesignerResource.getString("Property_sheet");
		ERW_QUALIFIEDNAME_ERROR = DesignerResource
				.getString("QualifiedName_Error");
		ERW_QUERY = DesignerResource.getString("Query");
		ERW_QUERY_EL = DesignerResource.getString("Query_el");
		ERW_QUERY_DIALOG_HELP01 = DesignerResource.getString("Query_dialog_help01");
		ERW_QUERY_DIALOG_HELP02 = DesignerResource.getString("Query_dialog_help02");
		ERW_QUERY_DIALOG_HELP03 = DesignerResource.getString("Query_dialog_help03");
		ERW_QUERY_DIALOG_HELP04 = DesignerResource.getString("Query_dialog_help04");
		ERW_QUERY_DIALOG_HELP05 = DesignerResource.getString("Query_dialog_help05");
		ERW_QUERY_DIALOG_HELP06 = DesignerResource.getString("Query_dialog_help06");
		ERW_QUIT = DesignerResource.getString("Quit");
		ERW_READERS = DesignerResource.getString("Readers");
		ERW_RECORD_NUMBER = DesignerResource.getString("Record_Number");
		ERW_RECTANGLE = DesignerResource.getString("Rectangle");
		ERW_RED = DesignerResource.getString("Red");
		ERW_RELATIONS = DesignerResource.getString("Relations");
		ERW_RELATIONSHIPS = DesignerResource.getString("Relationships");
		ERW_RELATIONS_CAPS = DesignerResource.getString("RELATIONS_C");
		ERW_RELATIONS_HELP01 = DesignerResource.getString("Relations_help01");
		ERW_RELATIONS_HELP02 = DesignerResource.getString("Relations_help02");
		ERW_RELATIONS_HELP03 = DesignerResource.getString("Relations_help03");
		ERW_RELATIONS_REMOVE_CONFIRM = DesignerResource
				.getString("Relations_remove_confirm");
		ERW_RELATION_DETAILS = DesignerResource.getString("Relation_Details");
		ERW_RELATION_TYPE = DesignerResource.getString("Relation_Type");
		ERW_REMOVE = DesignerResource.getString("Remove");
		ERW_REMOVE_ALL = DesignerResource.getString("Remove_All");
		ERW_REMOVE_CONTROL_CONFIRM = DesignerResource.getString("Remove_control_confirm");
		// The keys shorten the field names and use the singular: "Remove_exist_filter" for
		// ERW_REMOVE_EXISTING_FILTERS, and "Remove_exist_join" on the next line for
		// ERW_REMOVE_EXISTING_JOINS.
		ERW_REMOVE_EXISTING_FILTERS = DesignerResource.getString("Remove_exist_filter");
		ERW_REMOVE_EXISTING_JOINS = DesignerResource.getString("Remove_exist_join");
		ERW_REMOVE_GROUP = DesignerResource.getString("Remove_Group");
		ERW_REMOVE_SELECTED = DesignerResource.getString("Remove_Selected");
		ERW_REMOVE_SUMMARY = DesignerResource.getString("Remove_Summary");
		ERW_RENAME_ITEM = DesignerResource.getString("Rename_Item");
		ERW_RENAME_ZONE = DesignerResource.getString("Rename_Zone");
		ERW_RENAME_ZONE_EL = DesignerResource.getString("Rename_zone_el");
		ERW_REPEAT_INNERMOST_COLUMN = DesignerResource
				.getString("Repeat_Innermost_COLUMN");
		ERW_REPEAT_INNERMOST_ROW = DesignerResource
				.getString("Repeat_Innermost_ROW");
		ERW_REPEAT_ON_EVERY_PAGE = DesignerResource
				.getString("Repeat_On_Every_Page");
		// The explorer help keys use an underscore and a single digit, from Rept_Explorer_Help_1
		// to Rept_Explorer_Help_3. The field names keep "REPT", not "REPORT".
		ERW_REPT_EXPLORER_HELP_1 = DesignerResource
				.getString("Rept_Explorer_Help_1");
		ERW_REPT_EXPLORER_HELP_2 = DesignerResource
				.getString("Rept_Explorer_Help_2");
		ERW_REPT_EXPLORER_HELP_3 = DesignerResource
				.getString("Rept_Explorer_Help_3");
		// The field name is singular, but the key is plural: "Report_parameters".
		ERW_REPORT_PARAMETER = DesignerResource
				.getString("Report_parameters");
		ERW_RESET_AFTER_ZONE = DesignerResource.getString("Reset_after_zone");
		ERW_RESIZE_TO_FIT_CONTENT = DesignerResource.getString("Resize_to_fit_content");
		ERW_RESULT_IN_DUP_ID = DesignerResource.getString("Result_in_Dup_ID");
		// "RHLabel" and "RFLabel" differ by one letter and are separate keys. The file needs both,
		// or the load stops at whichever comes first.
		ERW_RHLABEL = DesignerResource.getString("RHLabel");
		ERW_RFLABEL = DesignerResource.getString("RFLabel");
		ERW_RIGHT = DesignerResource.getString("Right");
		ERW_RIGHTCOORD = DesignerResource.getString("Right_Coordinate");
		ERW_RIGHT_EDGES = DesignerResource.getString("Right_Edges");
		ERW_RIGHT_MARGIN = DesignerResource.getString("Right_Margin");
		ERW_ROWS = DesignerResource.getString("Rows");
		ERW_ROW_DEPENDENT = DesignerResource.getString("Row_Dependent");
		ERW_ROW_GROUPS = DesignerResource.getString("Row_groups");
		ERW_ROW_INNERMOST_SUMMARY_UNDEFINED = DesignerResource
				.getString("Row_Innermost_summary_undefined");
		ERW_ROW_LIST_DOWNWARDS_EL = DesignerResource
				.getString("ROW_LIST_DOWNWARDS_EL");
		ERW_ROW_LIST_UPWARDS_EL = DesignerResource
				.getString("ROW_LIST_UPWARDS_EL");
		ERW_ROW_SUMMARIES = DesignerResource.getString("Row_Summaries");
		ERW_ROW_SUMMARIES_REMOVE = DesignerResource.getString("Row_Summaries_Remove");
		ERW_ROW_SUMMARIES_REMOVE_CONFIRM = DesignerResource
				.getString("Row_Summaries_Remove_Confirm");
		ERW_RULER_FONT = DesignerResource.getString("Ruler_Font");
		ERW_RULER_FORMAT = DesignerResource.getString("Ruler_Format");
		ERW_SAMPLE = DesignerResource.getString("Sample");
		// ERW_SAMPLEVALUE reads "Sample_Value", which is separate from the plain "Sample" on the
		// line above.
		ERW_SAMPLEVALUE = DesignerResource.getString("Sample_Value");
		// ERW_SAMPLE_TEXT reads "Sample_line_text".
		ERW_SAMPLE_TEXT = DesignerResource.getString("Sample_line_text");
		ERW_SAVE = DesignerResource.getString("Save");
		ERW_SAVE_AS = DesignerResource.getString("Save_as");
		ERW_SECTION = DesignerResource.getString("Section");
		ERW_SECTIONS_QUERY = DesignerResource.getString("Sections_query");
		ERW_SECTION_ID = DesignerResource.getString("Section_ID");
		ERW_SECTION_IS = DesignerResource.getString("Section_is");
		ERW_SECTION_QUERY = DesignerResource.getString("Section_query");
		ERW_SELECT = DesignerResource.getString("Select");
		ERW_SELECTEDFIELD = DesignerResource.getString("SelectedField");
		ERW_SELECTION = DesignerResource.getString("Selection");
		ERW_SELECT_AGGREGATE = DesignerResource.getString("Select_Aggregate");
		ERW_SELECT_CAPS = DesignerResource.getString("SELECT_C");
		ERW_SELECT_COLOR = DesignerResource.getString("Select_Color");
		ERW_SELECT_FIELD = DesignerResource.getString("Select_Field");
		ERW_SELECT_FROM_FORMULA_OR_FIELD = DesignerResource
				.getString("Select_from_Formula_or_Field");
		ERW_SELECT_GROUP_ATTR = DesignerResource.getString("Select_group_attr");
		ERW_SELECT_ITEM = DesignerResource.getString("Select_Item");
		ERW_SELECT_OBJECT_ATTR = DesignerResource.getString("Select_object_attr");
		ERW_SELECT_STATIC_CONTROLS = DesignerResource
				.getString("Select_static_controls");
		ERW_SELECT_TABLE = DesignerResource.getString("Select_Table");
		ERW_SELECT_VARIABLE_CONTROL = DesignerResource
				.getString("Select_variable_control");
		ERW_SELECT_VARIABLE_CONTROL_EL = DesignerResource
				.getString("Select_variable_control_el");
		ERW_SEND_BEHIND = DesignerResource.getString("Send_Behind");
		ERW_SEND_BEHIND_OTHERS = DesignerResource
				.getString("Send_Behind_Others");
		ERW_SERIALIZE_TEMPLATE = DesignerResource.getString("Serialize_Template");
		ERW_SET_AGGREGATE = DesignerResource.getString("Set_Aggregate");
		ERW_SET_CAPTION = DesignerResource.getString("Set_Caption");
		ERW_SET_EXPR = DesignerResource.getString("Set_expr");
		// ERW_SET_FIELD_EL reads "Set_Field", which has no "_el" suffix.
		ERW_SET_FIELD_EL = DesignerResource.getString("Set_Field");
		ERW_SET_FONT_EL = DesignerResource.getString("Set_Font_el");
		ERW_SET_FORMAT_EL = DesignerResource.getString("Set_format_el");
		ERW_SET_LABEL_CAPTION = DesignerResource.getString("Set_Label_Caption");
		ERW_SET_THE_GROUPING_CRITERIA = DesignerResource
				.getString("Set_the_grouping_criteria");
		ERW_SET_TYPE = DesignerResource.getString("Set_type");
		ERW_SHIFT_GROUP_UP = DesignerResource.getString("Shift_Group_up");
		ERW_SHIFT_SUMMARY_UP = DesignerResource.getString("Shift_Summary_Up");
		ERW_SHIFT_UP = DesignerResource.getString("Shift_Up");
		ERW_SHOW_ALL_LINKS = DesignerResource.getString("Show_All_Links");
		ERW_SHOW_ASYNCGRID = DesignerResource.getString("Show_Asyncgrid");
		ERW_SHOW_ASYNCGRID_BEHIND_CROSSTAB = DesignerResource
				.getString("Show_asyncgrid_behind_crosstab");
		ERW_SHOW_BREADTH = DesignerResource.getString("Show_Breadth");
		ERW_SHOW_FOOTER = DesignerResource.getString("Show_Footer");
		ERW_SHOW_GRID = DesignerResource.getString("Show_Grid");
		ERW_SHOW_GRIDLINES = DesignerResource.getString("Show_Gridlines");
		ERW_SHOW_HEADER = DesignerResource.getString("Show_Header");
		ERW_SHOW_ITEM_VALUES = DesignerResource.getString("Show_item_values");
		ERW_SHOW_LEGEND = DesignerResource.getString("Show_Legend");
		ERW_SHOW_PIE_VALUES_AS_PERCENTAGE = DesignerResource
				.getString("Show_pie_values_as_percentage");
		ERW_SHOW_TITLE = DesignerResource.getString("Show_Title");
		// ERW_SHOW_XY_CAPTIONS reads "Show_x_y_Captions", with lower-case x and y separated by an
		// underscore.
		ERW_SHOW_XY_CAPTIONS = DesignerResource.getString("Show_x_y_Captions");
		ERW_SHOW_ZONE = DesignerResource.getString("Show_Zone");
		ERW_SIBLING = DesignerResource.getString("Sibling");
		ERW_SINGLEACCOUNTING = DesignerResource.getString("Single_Accounting");
		ERW_SINGLEUNDERLINE = DesignerResource.getString("Single_Underline");
		ERW_SINGLE_PARM_FORMULA = DesignerResource.getString("Single_Parm_Formula");
		ERW_SIZE = DesignerResource.getString("Size");
		ERW_SKIP_AFTER = DesignerResource.getString("Skip_After");
		ERW_SKIP_BEFORE = DesignerResource.getString("Skip_Before");
		ERW_SKIP_PAGE_AFTER = DesignerResource.getString("Skip_Page_After");
		ERW_SKIP_PAGE_BEFORE = DesignerResource.getString("Skip_Page_Before");
		ERW_SMART_LINK = DesignerResource.getString("Smart_Link");
		ERW_SNAP_TO_GRID = DesignerResource.getString("Snap_to_grid");
		ERW_SOURCE_ASCII = DesignerResource.getString("Source_ASCII");
		ERW_SOURCE_APP = DesignerResource.getString("Source_App");
		ERW_SOURCE_JDBC = DesignerResource.getString("Source_JDBC");
		ERW_SOURCE_METADATA = DesignerResource.getString("Source_MetaData");
		// ERW_SPECIFY_1PARM_UDF_EL reads "Specify_1_parm_UDF_el". The key puts an underscore
		// between 1 and parm, which the field name leaves out.
		ERW_SPECIFY_1PARM_UDF_EL = DesignerResource
				.getString("Specify_1_parm_UDF_el");
		ERW_SPECIFY_CLASSNAME = DesignerResource.getString("Specify_classname");
		ERW_SPECIFY_COLUMNS_IN_ROW_GROUPING_FROM_OUTERMOST_TO_INNERMOST = DesignerResource
				.getString("Specify_columns_in_row_grouping_from_outermost_to_innermost");
		ERW_SPECIFY_CONTROL_ID = DesignerResource
				.getString("Specify_control_ID");
		ERW_SPECIFY_FIELD_EL = DesignerResource.getString("Specify_Field_el");
		ERW_SPECIFY_FORMAT_EL = DesignerResource.getString("Specify_Format_el");
		ERW_SPECIFY_IMAGE_URL = DesignerResource.getString("Specify_image_URL");
		ERW_SPECIFY_LABEL_CAPTION = DesignerResource
				.getString("Specify_label_caption");
		ERW_SPECIFY_SAVE_URL = DesignerResource.getString("Specify_Save_URL");
		ERW_SPECIFY_LOAD_URL = DesignerResource.getString("Specify_Load_URL");
		ERW_STRETCH_TO_CELL = DesignerResource.getString("Stretch_to_cell");
		// ERW_STRIKETHROUGH reads "Strike_Through" and ERW_STRIKETHROUGH_S reads "Strikethrough".
		// Both keys must be present.
		ERW_STRIKETHROUGH = DesignerResource.getString("Strike_Through");
		ERW_STRIKETHROUGH_S = DesignerResource.getString("Strikethrough");
		ERW_STYLE = DesignerResource.getString("Style");
		ERW_STYLE_ALIGNMENT = DesignerResource.getString("Style_Alignment");
		ERW_SUCCESS = DesignerResource.getString("Success");
		ERW_SUMMARIES = DesignerResource.getString("Summaries");
		ERW_SUMMARIES_ARE = DesignerResource.getString("Summaries_are");
		ERW_SUMMARIZED_FIELD = DesignerResource.getString("Summarized_Field");
		ERW_SUMMARIZE_EACH_COLUMN_GROUPING = DesignerResource
				.getString("Summarize_each_column_grouping");
		ERW_SUMMARIZE_EACH_ROW_GROUPING = DesignerResource
				.getString("Summarize_each_row_grouping");
		ERW_SUMMARY = DesignerResource.getString("Summary");
		ERW_SUMMARY_INNERMOST_FIELD_EL = DesignerResource
				.getString("Summary_Innermost_field_el");
		ERW_SUMMARY_L = DesignerResource.getString("Summary_l");
		ERW_SUMMARY_LINK = DesignerResource.getString("Summary_Link");
		ERW_SUMMARY_ON_FIELD = DesignerResource.getString("Summary_on_Field");
		ERW_SUMMARY_ON_FORMULA = DesignerResource.getString("Summary_on_Formula");
		ERW_SUMMARY_ON_SUMMARY = DesignerResource.getString("Summary_on_Summary");
		ERW_SUPPRESS_WHILE_PRINTING = DesignerResource
				.getString("SuppressWhilePrinting");
		ERW_TAB = DesignerResource.getString("Tab_C");
		ERW_TABLE = DesignerResource.getString("Table");
		// ERW_TABLE_COLUMN_DOES_NOT_EXIST_ERROR reads "No_exist_table_error_msg".
		ERW_TABLE_COLUMN_DOES_NOT_EXIST_ERROR = DesignerResource
				.getString("No_exist_table_error_msg");
		ERW_TEMPLATE = DesignerResource.getString("Template");
		ERW_TEMPLATE_CLEAR_CONFIRM = DesignerResource
				.getString("Template_clear_confirm");
		// ERW_TEMPLATE_HAS_NO_DATASRC_ERROR reads "Template_has_fields_no_datasrc_error". The key
		// contains the word "fields", which the field name omits.
		ERW_TEMPLATE_HAS_NO_DATASRC_ERROR = DesignerResource
				.getString("Template_has_fields_no_datasrc_error");
		ERW_TEMPLATE_LOAD_ERROR = DesignerResource.getString("Template_Load_Error");
		// The capitalised TEMPLATE_ keys (NEW, OPEN, PROPERTIES, SAVE and SAVE_AS) are separate
		// from the mixed-case Template_ keys around them, such as "Template_Load_Error" and
		// "Template_settings".
		ERW_TEMPLATE_NEW = DesignerResource.getString("TEMPLATE_NEW");
		ERW_TEMPLATE_OPEN = DesignerResource.getString("TEMPLATE_OPEN");
		ERW_TEMPLATE_PROPERTIES = DesignerResource.getString("TEMPLATE_PROPERTIES");
		ERW_TEMPLATE_READ_ERROR = DesignerResource.getString("Template_Read_Error");
		ERW_TEMPLATE_SAVE = DesignerResource.getString("TEMPLATE_SAVE");
		ERW_TEMPLATE_SAVE_AS = DesignerResource.getString("TEMPLATE_SAVE_AS");
		ERW_TEMPLATE_SAVE_ERROR = DesignerResource.getString("Template_Save_Error");
		ERW_TEMPLATE_SETTINGS = DesignerResource.getString("Template_settings");
		// Six numbered keys follow, from Template_settings_help01 to Template_settings_help06.
		// Each must exist, and a missing one leaves the later fields with the text they held
		// before.
		ERW_TEMPLATE_SETTINGS_HELP01 = DesignerResource
				.getString("Template_settings_help01");
		ERW_TEMPLATE_SETTINGS_HELP02 = DesignerResource
				.getString("Template_settings_help02");
		ERW_TEMPLATE_SETTINGS_HELP03 = DesignerResource
				.getString("Template_settings_help03");
		ERW_TEMPLATE_SETTINGS_HELP04 = DesignerResource
				.getString("Template_settings_help04");
		ERW_TEMPLATE_SETTINGS_HELP05 = DesignerResource
				.getString("Template_settings_help05");
		ERW_TEMPLATE_SETTINGS_HELP06 = DesignerResource
				.getString("Template_settings_help06");
		ERW_TEMPLATE_WRITE_ERROR = DesignerResource.getString("Template_Write_Error");
		ERW_THOUSANDS = DesignerResource.getString("Thousands");
		ERW_TITLE = DesignerResource.getString("Title");
		ERW_TITLE_FONT = DesignerResource.getString("Title_Font");
		ERW_TO = DesignerResource.getString("To");
		ERW_TODAYS_DATE = DesignerResource.getString("Todays_date");
		ERW_TOP = DesignerResource.getString("Top");
		ERW_TOP_EDGES = DesignerResource.getString("Top_Edges");
		ERW_TOP_MARGIN = DesignerResource.getString("Top_Margin");
		ERW_TRANSPARENT = DesignerResource.getString("Transparent");
		ERW_TRANSPARENT_CAPS = DesignerResource.getString("TRANSPARENT_C");
		ERW_TYPE = DesignerResource.getString("Type");
		ERW_TYPE_FORMULA_HERE = DesignerResource.getString("Type_formula_here");
		ERW_UNITS_FONT = DesignerResource.getString("Units_Font");
		ERW_UNRECOGNISED_FORMAT_AT = DesignerResource.getString("Unrecognised_format_at");
		ERW_UPDATING_TEMPLATE = DesignerResource.getString("Updating_Template");
		ERW_USE_3D_EFFECTS = DesignerResource.getString("Use_3D_Effects");
		ERW_USE_DEFAULT_ATTRIBUTES = DesignerResource
				.getString("Use_default_attributes");
		ERW_VALIDATE = DesignerResource.getString("Validate");
		ERW_VALIDATION_ERROR = DesignerResource.getString("Validation_Error");
		ERW_VALUE_FONT = DesignerResource.getString("Value_Font");
		ERW_VALUE_FORMAT = DesignerResource.getString("Value_Format");
		ERW_VCENTER = DesignerResource.getString("VCenter");
		ERW_WARNING = DesignerResource.getString("WARNING_C");
		ERW_WHERE_CAPS = DesignerResource.getString("WHERE_C");
		ERW_WHITE = DesignerResource.getString("White");
		ERW_WIDTH = DesignerResource.getString("Width");
		ERW_WORKING_SET = DesignerResource.getString("Working_Set");
		ERW_WRAPTEXT = DesignerResource.getString("Wrap_Text");
		ERW_WRONGLY_VISIBLE = DesignerResource.getString("Is_wrongly_visible");
		ERW_X_AXIS = DesignerResource.getString("X_Axis");
		ERW_Y_AXIS = DesignerResource.getString("Y_Axis");
		// ERW_ZONE_CAPS reads "ZONE", without the "_C" suffix that the other _CAPS fields use.
		ERW_ZONE_CAPS = DesignerResource.getString("ZONE");
		// Reached only when every key above was found. It ends the line begun by the "Fetching
		// resources" message.
		ERWGui.debugMessageLN("DONE");
	}
	
	/**
	 * Holds the last region string passed to setLanguage, and is compared case-insensitively. It
	 * starts null, so the first call, made from the static block, is never skipped by the
	 * same-language check. The declaration and its initialiser must stay above the static block;
	 * the comment there explains why.
	 */
	static String currLang = null;

    // Reloads the resources only when the requested language differs from the current one.
    public static void setLanguage(String region, Class resourceClass)
    {
        // A null region returns before anything changes: the loaded strings and currLang stay as
        // they were.
        if (region == null) {
            return;
        }
        // The comparison ignores case, so "French" and "FRENCH" count as the same language. After
        // setLanguage("french", c), a call with "French" returns here, while a call with
        // "american" goes on to the locale choice below.
        if (currLang != null && region.equalsIgnoreCase(currLang)) {
            return;
        }
        // currLang is updated at the end, after the load runs. If getResources throws on a missing
        // key, currLang still names the previous region, so a repeat call with the same region
        // loads again.

        Locale myLoc;
        if (region != null) {
            // Only the word "french", in any case, selects fr_FR. Every other string, including
            // "american", selects en_US.
            if (region.equalsIgnoreCase("french")) {
                myLoc = new Locale("fr", "FR");
            } else if (region.equalsIgnoreCase("american")) {
                myLoc = new Locale("en", "US");
            } else {
                myLoc = new Locale("en", "US");
            }
        } else {
            myLoc = new Locale("en", "US");
        }


        // getResources receives no locale from here. It reads Locale.getDefault() itself and takes
        // the file path from Globals.getPathForDesignerResources, so myLoc is used only in this
        // test.
        if (myLoc != Locale.getDefault()) {
            // A reload reassigns every ERW_ field. Code that copied one of the strings into a
            // label or a local variable keeps the old text until it reads the field again.
            getResources(resourceClass);
        }
        // currLang stores the caller's word, not a locale code, so later checks compare word
        // against word. After setLanguage("french", c), another "french" in any case is skipped,
        // while "fr" differs and runs a load.
        currLang = new String(region);
    }
    
    /**
     * Each field below is null until getResources has run, and is reassigned on every reload. The
     * order of these declarations is independent of the order of assignment in getResources.
     */
    public static String ERW_ABOUT;

    public static String ERW_ACCEPT;

    public static String ERW_ACTION_COMMANDS;

    public static String ERW_ACTIVELABEL;

    public static String ERW_ADD;

    public static String ERW_ADD_ALL;

    public static String ERW_ADD_COLUMN;

    public static String ERW_ADD_EL;

    public static String ERW_ADD_GROUPING_ABOVE;

    public static String ERW_ADD_GROUPING_BELOW;

    public static String ERW_ADD_LABEL;

    public static String ERW_ADD_ROW;

    public static String ERW_ADD_SELECTED;

    public static String ERW_ADD_SUMMARIZED_FIELD;

    public static String ERW_ALIGNMENT;

    public static String ERW_ALIGN_OBJECTS;

    public static String ERW_ALL_ABOVE_VALUES;

    public static String ERW_AND;

    public static String ERW_APPEND_ROW;

    public static String ERW_APPLY;

    public static String ERW_APPLY_CHANGES;

    public static String ERW_APP_CUSTOMIZER;

    public static String ERW_ARRANGE_HORIZONTALLY;

    public static String ERW_ARRANGE_VERTICALLY;

    public static String ERW_ASYNCGRID;

    public static String ERW_ATTEMPT_TO_CREATE_DIAGONAL_LINK;

    public static String ERW_ATTEMPT_TO_CREATE_LINK_WITHIN_CELL;

    public static String ERW_ATTRIBUTES;

    public static String ERW_AT_ZONE;

    public static String ERW_AUTO_GENERATED;

    public static String ERW_AUTO_HORZ_GAP;

    public static String ERW_BACKGROUND;

    public static String ERW_BACKGROUND_EL;

    public static String ERW_BETWEEN;

    public static String ERW_BLACK;

    public static String ERW_BLUE;

    public static String ERW_BORDER_COLOR;

    public static String ERW_BORDER_EL;

    public static String ERW_BORDER_SETTINGS;

    public static String ERW_BORDER_STYLE;

    public static String ERW_BORDER_STYLE_EL;

    public static String ERW_BOTTOM;

    public static String ERW_BOTTOM_EDGES;

    public static String ERW_BOTTOM_MARGIN;

    public static String ERW_BOUNDS_EL;

    public static String ERW_BRING_INFRONTOF_OTHERS;

    /**
     * "Bring_in_Front" and "Bring_Infrontof_Others" are two distinct keys, one per field. Renaming
     * either in the file makes its lookup fail.
     */
    public static String ERW_BRING_IN_FRONT;

    public static String ERW_BROWSE_DATA;

    public static String ERW_BROWSE_DATA_CAPS;

    public static String ERW_BY_COLUMN;

    public static String ERW_BY_FIELD;

    public static String ERW_BY_FORMULA;

    public static String ERW_CALENDAR;

    public static String ERW_CANCEL;

    public static String ERW_CAPTION_FONT;

    public static String ERW_CELL_BACKGROUND_EL;

    public static String ERW_CHANGE_FORMAT;

    public static String ERW_CHANGE_GROUPING;

    public static String ERW_CHANGE_GROUP_COLUMN_FORMULA_CONFIRM;

    public static String ERW_CHANGE_GROUP_FORMULA_COLUMN_CONFIRM;

    public static String ERW_CHANGE_ID;

    public static String ERW_CHANGE_LABEL_CAPTION;

    public static String ERW_CHANGE_NAME;

    public static String ERW_CHART;

    public static String ERW_CHART_BORDER;

    public static String ERW_CHART_GRAPH;

    public static String ERW_CHART_INK;

    public static String ERW_CHART_PAPER;

    public static String ERW_CHART_PROPERTIES;

    public static String ERW_CHART_PROPERTIES_EL;

    public static String ERW_CHART_PROPERTIES_HELP01;

    public static String ERW_CHART_PROPERTIES_HELP02;

    public static String ERW_CHART_PROPERTIES_HELP03;

    public static String ERW_CHART_PROPERTIES_HELP04;

    public static String ERW_CHART_PROPERTIES_HELP05;

    public static String ERW_CHECK_SUMMARIES;

    public static String ERW_CLEAR_THIS_ROW;

    public static String ERW_CLOSE;

    public static String ERW_COLORS;

    public static String ERW_COLOR_EL;

    /**
     * ERW_COLUMN and ERW_COLUMNS come from two keys, "Column" and "Columns". Changing one in the
     * file leaves the other as it was.
     */
    public static String ERW_COLUMN;

    public static String ERW_COLUMNS;

    public static String ERW_COLUMN_GROUPS;

    public static String ERW_COLUMN_INNERMOST_SUMMARY_UNDEFINED;

    public static String ERW_COLUMN_SUMMARIES;

    public static String ERW_COLUMN_SUMMARIES_REMOVE;

    public static String ERW_COLUMN_SUMMARIES_REMOVE_CONFIRM;

    /**
     * Reads "Col_Dependent". ERW_ROW_DEPENDENT reads the matching "Row_Dependent", and each needs
     * its own entry.
     */
    public static String ERW_COL_DEPENDENT;

    public static String ERW_COL_LIST_DOWNWARDS_EL;

    public static String ERW_COL_LIST_UPWARDS_EL;

    /**
     * Reads "CompanyLOGO", with LOGO in capitals. The key must keep that mixed case.
     */
    public static String ERW_COMPANYLOGO;

    public static String ERW_CONNECT;

    public static String ERW_CONN_DATASOURCE;

    public static String ERW_CONSTRUCTING_TREE;

    public static String ERW_CONTROL;

    /**
     * Reads "Control_Bounds", with an underscore that the field name drops.
     */
    public static String ERW_CONTROLBOUNDS;

    /**
     * Reads "ControlID_el", which joins Control and ID and ends in lower-case el.
     */
    public static String ERW_CONTROLID_EL;

    public static String ERW_CONTROL_ERROR;

    public static String ERW_CONTROL_FONT_EL;

    /**
     * Reads "Co_ords", which has an underscore inside the word that the field name does not have.
     */
    public static String ERW_COORDS;

    public static String ERW_COPYRIGHTLABEL;

    public static String ERW_COULD_NOT_FIND;

    public static String ERW_CREATED_INNER_GROUP_TO_SUMMARIZE;

    public static String ERW_CREATE_LINK;

    public static String ERW_CREATE_SMARTLINKS_CONFIRM;

    public static String ERW_CREATE_SUMMARY_LINK;

    public static String ERW_CROSSTAB;

    public static String ERW_CROSSTAB_DESCRIPTOR;

    public static String ERW_CROSSTAB_ERROR;

    /**
     * The five crosstab help fields read Crosstab_help01 to Crosstab_help05, with a lower-case h
     * and two-digit numbers.
     */
    public static String ERW_CROSSTAB_HELP01;

    public static String ERW_CROSSTAB_HELP02;

    public static String ERW_CROSSTAB_HELP03;

    public static String ERW_CROSSTAB_HELP04;

    public static String ERW_CROSSTAB_HELP05;

    public static String ERW_CROSSTAB_PASSED_BASIC_TEST;

    public static String ERW_CROSSTAB_QUERY;

    public static String ERW_CROSSTAB_VALIDATION_ERROR;

    public static String ERW_CYAN;

    public static String ERW_DARKGRAY;

    public static String ERW_DATASOURCE;

    public static String ERW_DATASOURCES;

    public static String ERW_DATASOURCE_CONNECT;

    public static String ERW_DATASOURCE_DISCONNECT;

    /**
     * Reads "DataSrc_el", with a capital S. The not-implemented and undefined keys write "Datasrc"
     * with a lower-case s, so the two spellings must not be mixed up.
     */
    public static String ERW_DATASRC_EL;

    public static String ERW_DATASRC_NOT_IMPLEMENTED;

    public static String ERW_DATASRC_NOT_IMPLEMENTED_ERROR_MSG;

    public static String ERW_DATASRC_UNDEFINED;

    public static String ERW_DATASRC_UNDEFINED_ERROR_MSG;

    public static String ERW_DATA_BROWSER;

    /**
     * The four data browser help fields read Data_Browser_help01 to Data_Browser_help04. Unlike
     * the crosstab and chart sets, this set stops at four.
     */
    public static String ERW_DATA_BROWSER_HELP01;

    public static String ERW_DATA_BROWSER_HELP02;

    public static String ERW_DATA_BROWSER_HELP03;

    public static String ERW_DATA_BROWSER_HELP04;

    public static String ERW_DATA_FIELD;

    public static String ERW_DATA_FIELDS;

    public static String ERW_DATA_MANAGER;

    /**
     * Reads "DateFormula" as one word.
     */
    public static String ERW_DATEFORMULA;

    /**
     * Reads "Date_Time_Formats", which has an underscore between Date and Time that the field name
     * leaves out.
     */
    public static String ERW_DATETIME_FORMATS;

    public static String ERW_DEBUG;

    /**
     * Reads "Decimal_Places". The field name drops the second word.
     */
    public static String ERW_DECIMAL;

    public static String ERW_DEFAULT_VALUE;

    public static String ERW_DEFINE_AGGREGATE_EL;

    public static String ERW_DEFINE_FILTERS;

    public static String ERW_DEFINE_JOINS;

    public static String ERW_DEFINE_SECTION;

    public static String ERW_DELETE;

    public static String ERW_DELETE_ALL;

    public static String ERW_DELETE_CHART;

    public static String ERW_DELETE_CONFIRM;

    public static String ERW_DELETE_FILTERS_FROM_WHERE_CONFIRM;

    public static String ERW_DELETE_GROUP;

    public static String ERW_DELETE_GROUP_CONFIRM;

    public static String ERW_DELETE_JOINS_FROM_WHERE_CONFIRM;

    public static String ERW_DELETE_LINK;

    public static String ERW_DELETE_REF_OBJECT_CONFIRM;

    /**
     * Reads "Delete_s", with a lower-case s. ERW_MODIFY_S and ERW_NOT_S follow the same pattern
     * with "Modify_s" and "Not_s".
     */
    public static String ERW_DELETE_S;

    public static String ERW_DELETE_SELECTION;

    public static String ERW_DELETE_THIS_GROUP;

    public static String ERW_DELETE_THIS_ROW;

    public static String ERW_DELETE_THIS_SECTION;

    public static String ERW_DELETING_GROUP;

    public static String ERW_DELETING_REFERENCED_OBJECT;

    public static String ERW_DESCRIPTION;

    public static String ERW_DESCRIPTOR;

    public static String ERW_DESIGN;

    public static String ERW_DESIGN_CAPS;

    public static String ERW_DESIGN_FILTERS_AND_JOINS;

    public static String ERW_DETAILS;

    public static String ERW_DISCONNECT;

    public static String ERW_DISPLAY_AVAIL_DATA;

    public static String ERW_DISTINCT_CAPS;

    /**
     * Filled from the key "Done". This is not the "DONE" that getResources prints at the end of a
     * load; that text is a literal and is not read from the file.
     */
    public static String ERW_DONE;

    public static String ERW_DOTTEDLINE_EXCEPTION_MSG;

    /**
     * Reads "Double_Accounting". ERW_SINGLEACCOUNTING reads "Single_Accounting", and the underline
     * fields follow the same pattern.
     */
    public static String ERW_DOUBLEACCOUNTING;

    public static String ERW_DOUBLEUNDERLINE;

    public static String ERW_DRAW_PAGEBORDER;

    /**
     * Reads "Duplicate_ControlID", where ControlID is joined as in "Invalid_ControlID".
     */
    public static String ERW_DUPLICATE_CONTROLID;

    public static String ERW_EDIT_AGGREGATE;

    public static String ERW_EDIT_DATA_FIELD;

    public static String ERW_EDIT_EL;

    public static String ERW_EDIT_FORMULA;

    /**
     * ERW_EDIT_RELATIONS and ERW_EDIT_RELATIONSHIPS read separate keys, "Edit_Relations" and
     * "Edit_Relationships".
     */
    public static String ERW_EDIT_RELATIONS;

    public static String ERW_EDIT_RELATIONSHIPS;

    public static String ERW_EFFECTS;

    public static String ERW_EMPTY;

    public static String ERW_ENTER_FORMULA_FOR_ARG;

    public static String ERW_ENTER_ITEMNAME;

    public static String ERW_ENTER_ZONE_GROUPING_FORMULA;

    public static String ERW_ENTER_ZONE_NAME;

    public static String ERW_EQUAL_TO;

    /**
     * Reads the key "ERW" on its own.
     */
    public static String ERW_ERW;

    /**
     * The key itself begins with ERW_: this field reads "ERW_license", and ERW_ERW_SETTINGS reads
     * "ERW_Settings".
     */
    public static String ERW_ERW_LICENSE;

    public static String ERW_ERW_SETTINGS;

    /**
     * Reads "ESoft_Data_Browser", with a capital S after the E.
     */
    public static String ERW_ESOFT_DATA_BROWSER;

    public static String ERW_EXPORT_METADATA;

    public static String ERW_EXPORT_METADATA_AS;

    public static String ERW_EXPRESSION_CHANGED;

    public static String ERW_EXPRESSION_EL;

    public static String ERW_EXPRESSION_ERROR;

    public static String ERW_EXTRACTS_DATA_FROM;

    public static String ERW_FAILED_GENERATE_WHERE;

    public static String ERW_FAIL_PARSE_WHERE_ERROR;

    public static String ERW_FIELD;

    public static String ERW_FILLING_TABLE;

    public static String ERW_FILL_COLOR_EL;

    /**
     * Reads "Filter_Value_not_specified_ex", which ends in a lower-case ex.
     */
    public static String ERW_FILTER_VALUE_NOT_SPECIFIED_EX;

    public static String ERW_FONTS;

    public static String ERW_FONT_COLORS;

    public static String ERW_FONT_S;

    public static String ERW_FONT_STYLE;

    public static String ERW_FOREGROUND;

    /**
     * Reads "Formatting_Type", with an underscore that the field name drops.
     */
    public static String ERW_FORMATTINGTYPE;

    public static String ERW_FORMULA;

    public static String ERW_FORMULA_SPEC_DIALOG;

    public static String ERW_FORWARD_REFERENCES_NOT_SUPPORTED;

    public static String ERW_FROM_CAPS;

    public static String ERW_FROWARD_REFERENCE_LINK_FOUND;

    public static String ERW_GENERATE_METADATA;

    public static String ERW_GENERATE_SOURCE;

    public static String ERW_GENERATE_WHERE_ERROR;

    public static String ERW_GRAY;

    public static String ERW_GREATER_THAN;

    public static String ERW_GREATER_THAN_EQUAL_TO;

    public static String ERW_GREEN;

    public static String ERW_GROUPING_BY_FIELD_OR_FORMULA;

    public static String ERW_GROUPING_COLUMN_EL;

    public static String ERW_GROUPING_CRITERIA;

    public static String ERW_GROUPS;

    public static String ERW_GROUP_ATTRIBUTES;

    /**
     * ERW_GROUP_BY_COLUMN reads "Group_by_COLUMN", and the _EL field reads "Group_by_COLUMN_el".
     * In both keys, COLUMN is in capitals.
     */
    public static String ERW_GROUP_BY_COLUMN;

    public static String ERW_GROUP_BY_COLUMN_EL;

    /**
     * Reads "GROUP_Outer", and ERW_GROUP_ZONE reads "GROUP_Zone". Only the first word is
     * capitalised.
     */
    public static String ERW_GROUP_OUTER;

    public static String ERW_GROUP_ZONE;

    public static String ERW_HAS_BORDER;

    public static String ERW_HAS_LINK;

    /**
     * Reads "HCenter". ERW_VCENTER reads "VCenter" in the same form.
     */
    public static String ERW_HCENTER;

    public static String ERW_HEIGHT;

    public static String ERW_HELP;

    /**
     * Reads "HiddenObjects" as one word, while the field name has an underscore.
     */
    public static String ERW_HIDDEN_OBJECTS;

    public static String ERW_HIDE;

    public static String ERW_HIDE_ALL_LINKS;

    public static String ERW_HIDE_BREADTH;

    public static String ERW_HIDE_FOOTER;

    public static String ERW_HIDE_HEADER;

    public static String ERW_HIDE_LINK;

    public static String ERW_HIDE_ZONE;

    public static String ERW_IMAGE;

    public static String ERW_IMAGE_URL_EL;

    /**
     * Reads "Import_ASCII_data", which has underscores on both sides of ASCII, unlike the field
     * name.
     */
    public static String ERW_IMPORT_ASCIIDATA;

    public static String ERW_INCOMPLETE_INFO;

    public static String ERW_INDETERMINATE;

    public static String ERW_INSERT;

    public static String ERW_INSERT_CROSSTAB_BELOW;

    public static String ERW_INSERT_FIELD;

    public static String ERW_INSERT_FORMULA;

    /**
     * ERW_INSERT_GROUPING_ABOVE reads "Insert_Grouping_Above", which is separate from the
     * "Add_Grouping_Above" key behind ERW_ADD_GROUPING_ABOVE.
     */
    public static String ERW_INSERT_GROUPING_ABOVE;

    public static String ERW_INSERT_LABEL;

    public static String ERW_INSERT_SECTION_BELOW;

    /**
     * Reads "Insert_STOREDPROC_SECTION", where the last two words are in capitals.
     */
    public static String ERW_INSERT_STOREDPROC_SECTION;

    public static String ERW_INSERT_SUMMARY;
    
    /**
     * Assigned from a literal in getResources, not from the bundle, so it has no key in the
     * properties file.
     */
    public static String ERW_INSERT_IMPORT_QUERY;

    public static String ERW_INVALID_CONTROLID;

    public static String ERW_INVALID_HGAP_ERROR;

    public static String ERW_INVALID_GRIDSPACE_ERROR;

    public static String ERW_INVALID_IDNAME_ERROR;

    public static String ERW_INVALID_LINK;

    public static String ERW_INVALID_RENAME_CONTROL;

    public static String ERW_INVALID_RENAME_ZONE;

    public static String ERW_IS;

    public static String ERW_IS_NOT;

    public static String ERW_ITEM;

    public static String ERW_ITEM_REMOVE_CONFIRM;

    public static String ERW_JDBC_CONN_MSG1;

    public static String ERW_JDBC_CONN_MSG10;

    public static String ERW_JDBC_CONN_MSG11;

    public static String ERW_JDBC_CONN_MSG12;

    public static String ERW_JDBC_CONN_MSG13;

    public static String ERW_JDBC_CONN_MSG14;

    public static String ERW_JDBC_CONN_MSG2;

    public static String ERW_JDBC_CONN_MSG3;

    public static String ERW_JDBC_CONN_MSG4;

    public static String ERW_JDBC_CONN_MSG5;

    public static String ERW_JDBC_CONN_MSG6;

    public static String ERW_JDBC_CONN_MSG7;

    public static String ERW_JDBC_CONN_MSG8;

    public static String ERW_JDBC_CONN_MSG9;

    public static String ERW_JDBC_DATASRC_CONN;

    public static String ERW_JOINS_AUTO_GENERATE_CONFIRM;

    public static String ERW_JOINS_REPLACE_WHERE_CONFIRM;

    public static String ERW_KEEP_AXIS_LABELS_HORZ;

    public static String ERW_LABEL;

    /**
     * Reads "Labelname" as one lower-case word. It is separate from "Label" and "Labels_Caption".
     */
    public static String ERW_LABELNAME;

    public static String ERW_LABELS_CAPTION;

    public static String ERW_LBL_MANY_TO_MANY;

    public static String ERW_LBL_MANY_TO_ONE;

    public static String ERW_LBL_ONE_TO_MANY;

    public static String ERW_LBL_ONE_TO_ONE;

    public static String ERW_LEFT;

    public static String ERW_LEFTCOORD;

    public static String ERW_LEFT_EDGES;

    public static String ERW_LEFT_MARGIN;

    public static String ERW_LEGEND_FONT;

    public static String ERW_LESS_THAN;

    public static String ERW_LESS_THAN_EQUAL_TO;

    public static String ERW_LEVEL;

    public static String ERW_LIGHTGRAY;

    public static String ERW_LINE;

    public static String ERW_LINE_COLOR_EL;

    public static String ERW_LINKS_COLOR_EL;

    public static String ERW_LIST_AVAIL_TABLES;

    public static String ERW_LOADING_TEMPLATE;

    public static String ERW_MAGENTA;

    /**
     * Reads "MakeInvisible" as one word.
     */
    public static String ERW_MAKE_INVISIBLE;

    public static String ERW_MANY;

    public static String ERW_MANY_CONTROLS;

    public static String ERW_METADATA;

    public static String ERW_METADATA_OPEN;

    public static String ERW_METADATA_SAVE;

    public static String ERW_METADATA_SAVE_AS;

    public static String ERW_METADATA_SAVE_URL;

    public static String ERW_MISC_PROPERTIES;

    public static String ERW_MODIFY;

    /**
     * Reads "Modifying_iA_because_of_iB", which keeps the lower-case i of iA and iB.
     */
    public static String ERW_MODIFYING_IA_BECAUSE_OF_IB;

    public static String ERW_MODIFY_EL;

    public static String ERW_MODIFY_FIELD_WITHOUT_DATA_CONN_ERROR;

    public static String ERW_MODIFY_LINK;

    public static String ERW_MODIFY_S;

    public static String ERW_MULTIPLE_SELECTION;

    public static String ERW_NAME;

    public static String ERW_NESTED;

    public static String ERW_NEW;

    public static String ERW_NEW_CONFIRM;

    public static String ERW_NEW_TEMPLATE_EL;

    public static String ERW_NEXT;

    public static String ERW_NODETAILS_1;

    public static String ERW_NODETAILS_2;

    public static String ERW_NODETAILS_3;

    public static String ERW_NODETAILS_4;

    public static String ERW_NOFORMAT;

    public static String ERW_NONE_AVAIL;

    public static String ERW_NOT_FOUND_IN_LIST_EL;

    public static String ERW_NOT_S;

    public static String ERW_NOUNDERLINE;

    public static String ERW_NO_ACTIVE_DATASRC_CONN_ERROR;

    public static String ERW_NO_COLUMN_SUMMARY_WITHOUT_ROW_SUMMARY;

    public static String ERW_NO_DATASRC;

    public static String ERW_NO_DATASRC_CONN_ERROR;

    public static String ERW_NO_DATA_ERROR;

    public static String ERW_NO_FILTERS_DEFINED;

    public static String ERW_NO_JOINS_DEFINED;

    public static String ERW_NO_LIVE_DATABASE_CONN_ERROR;

    /**
     * Reads "No_of_Items", with a lower-case of.
     */
    public static String ERW_NO_OF_ITEMS;

    public static String ERW_NO_RELATIONS_FOUND_ERROR;

    public static String ERW_NO_ROW_SUMMARY_WITHOUT_COLUMN_SUMMARY;

    /**
     * Reads "No_specify_columnname", where columnname is one lower-case word.
     */
    public static String ERW_NO_SPECIFY_COLUMNNAME;

    public static String ERW_NO_TABLES_ADDED_ERROR;

    public static String ERW_NO_TABLE_LINK;

    /**
     * Holds the label text from the key "Number_Format". It is separate from num_form, the
     * NumberFormat object rebuilt on each load.
     */
    public static String ERW_NUMBERFORMAT;

    public static String ERW_NUMERIC_PARSE_ERROR;

    public static String ERW_OBJECT;

    public static String ERW_OBJECTS;

    public static String ERW_OBJECT_DELETE;

    public static String ERW_OBJECT_INSERT;

    public static String ERW_OBJECT_MODIFICATION;

    public static String ERW_OBJECT_MODIFY;

    public static String ERW_OF_ALL_COLUMN_VALUES_TO_LEFT;

    public static String ERW_OF_ALL_ROW_VALUES_ABOVE;

    /**
     * Reads "OK" in capitals.
     */
    public static String ERW_OK;

    public static String ERW_ONE;

    public static String ERW_ONE_CONTROL;

    public static String ERW_OPEN;

    public static String ERW_OR;

    public static String ERW_ORANGE;

    public static String ERW_ORDERBY_CLAUSE_DOES_NOT_CONTAIN_COLUMN;

    public static String ERW_ORDER_BY_CAPS;

    public static String ERW_OTHERS;

    public static String ERW_OTHER_CAPS;

    public static String ERW_OTHER_SUMMARIES;

    public static String ERW_PAGEBORDER_COLOR;

    public static String ERW_PAGEBORDER_STYLE;

    public static String ERW_PAGELINE;

    public static String ERW_PAGENUMBER;

    public static String ERW_PAGE_HEIGHT;

    public static String ERW_PAGEHEIGHT_ERROR;

    public static String ERW_PAGE_MARGINS;

    public static String ERW_PAGEMARGIN_ERROR;

    public static String ERW_PAGE_NUMBER;

    public static String ERW_PAGE_SETUP;

    public static String ERW_PAGE_WIDTH;

    public static String ERW_PARAMETERS;

    public static String ERW_PARAMETERS_DESCRIPTION;

    public static String ERW_PARENT_IS;

    public static String ERW_PARM_DESC_HELP01;

    public static String ERW_PARM_DESC_HELP02;

    public static String ERW_PARM_DESC_HELP03;

    public static String ERW_PARM_DESC_HELP04;

    public static String ERW_PARM_DESC_HELP05;

    public static String ERW_PARM_MENU;

    public static String ERW_PARSING_WHERE_ERROR;

    /**
     * Reads "Percent_Suffix", with an underscore that the field name drops.
     */
    public static String ERW_PERCENTSUFFIX;

    public static String ERW_PINK;

    public static String ERW_PREDEFINED;

    public static String ERW_PREFIX;

    public static String ERW_PRESS_TO_SEE_WHERE;

    public static String ERW_PREV;

    public static String ERW_PREVIEW;

    public static String ERW_PRINT_ON_NEW_PAGE;

    public static String ERW_PRINTER_SETUP;

    public static String ERW_PROCESS;

    public static String ERW_PRODUCT_INFO;

    public static String ERW_PROPERTIES;

    public static String ERW_PROPERTIES_APP;

    public static String ERW_PROPERTIES_EL;

    public static String ERW_PROPERTIES_JDBC;

    public static String ERW_PROPERTIES_METADATA;

    /**
     * Reads "Property_sheet", with a lower-case s.
     */
    public static String ERW_PROPERTY_SHEET;

    /**
     * Reads "QualifiedName_Error", where QualifiedName is one word.
     */
    public static String ERW_QUALIFIEDNAME_ERROR;

    public static String ERW_QUERY;

    public static String ERW_QUERY_EL;

    /**
     * The six query dialog help fields read Query_dialog_help01 to Query_dialog_help06.
     */
    public static String ERW_QUERY_DIALOG_HELP01;

    public static String ERW_QUERY_DIALOG_HELP02;

    public static String ERW_QUERY_DIALOG_HELP03;

    public static String ERW_QUERY_DIALOG_HELP04;

    public static String ERW_QUERY_DIALOG_HELP05;

    public static String ERW_QUERY_DIALOG_HELP06;

    public static String ERW_QUIT;

    public static String ERW_READERS;

    public static String ERW_RECORD_NUMBER;

    public static String ERW_RECTANGLE;

    public static String ERW_RED;

    /**
     * ERW_RELATIONS, ERW_RELATIONSHIPS and ERW_RELATIONS_CAPS read three separate keys:
     * "Relations", "Relationships" and "RELATIONS_C".
     */
    public static String ERW_RELATIONS;

    public static String ERW_RELATIONSHIPS;

    public static String ERW_RELATIONS_CAPS;

    /**
     * The three relations help fields read Relations_help01 to Relations_help03.
     */
    public static String ERW_RELATIONS_HELP01;

    public static String ERW_RELATIONS_HELP02;

    public static String ERW_RELATIONS_HELP03;

    public static String ERW_RELATIONS_REMOVE_CONFIRM;

    public static String ERW_RELATION_DETAILS;

    public static String ERW_RELATION_TYPE;

    public static String ERW_REMOVE;

    public static String ERW_REMOVE_ALL;

    public static String ERW_REMOVE_CONTROL_CONFIRM;

    public static String ERW_REMOVE_EXISTING_FILTERS;

    public static String ERW_REMOVE_EXISTING_JOINS;

    public static String ERW_REMOVE_GROUP;

    public static String ERW_REMOVE_SELECTED;

    public static String ERW_REMOVE_SUMMARY;

    public static String ERW_RENAME_ITEM;

    public static String ERW_RENAME_ZONE;

    public static String ERW_RENAME_ZONE_EL;

    public static String ERW_REPEAT_INNERMOST_COLUMN;

    public static String ERW_REPEAT_INNERMOST_ROW;

    public static String ERW_REPEAT_ON_EVERY_PAGE;

    public static String ERW_REPT_EXPLORER_HELP_1;

    public static String ERW_REPT_EXPLORER_HELP_2;

    public static String ERW_REPT_EXPLORER_HELP_3;

    public static String ERW_REPORT_PARAMETER;

    public static String ERW_RESET_AFTER_ZONE;

    public static String ERW_RESIZE_TO_FIT_CONTENT;

    /**
     * Reads "Result_in_Dup_ID", with a lower-case in.
     */
    public static String ERW_RESULT_IN_DUP_ID;

    public static String ERW_RHLABEL;

    public static String ERW_RFLABEL;

    public static String ERW_RIGHT;

    public static String ERW_RIGHTCOORD;

    public static String ERW_RIGHT_EDGES;

    public static String ERW_RIGHT_MARGIN;

    public static String ERW_ROWS;

    public static String ERW_ROW_DEPENDENT;

    public static String ERW_ROW_GROUPS;

    public static String ERW_ROW_INNERMOST_SUMMARY_UNDEFINED;

    public static String ERW_ROW_LIST_DOWNWARDS_EL;

    public static String ERW_ROW_LIST_UPWARDS_EL;

    public static String ERW_ROW_SUMMARIES;

    public static String ERW_ROW_SUMMARIES_REMOVE;

    public static String ERW_ROW_SUMMARIES_REMOVE_CONFIRM;

    public static String ERW_RULER_FONT;

    public static String ERW_RULER_FORMAT;

    public static String ERW_SAMPLE;
    
    public static String ERW_SAMPLEVALUE;

    public static String ERW_SAMPLE_TEXT;

    public static String ERW_SAVE;

    public static String ERW_SAVE_AS;

    public static String ERW_SECTION;

    public static String ERW_SECTIONS_QUERY;

    public static String ERW_SECTION_ID;

    public static String ERW_SECTION_IS;

    public static String ERW_SECTION_QUERY;

    public static String ERW_SELECT;

    /**
     * Reads "SelectedField" as one word. It is separate from "Select_Field", which feeds
     * ERW_SELECT_FIELD.
     */
    public static String ERW_SELECTEDFIELD;

    public static String ERW_SELECTION;

    public static String ERW_SELECT_AGGREGATE;

    public static String ERW_SELECT_CAPS;

    public static String ERW_SELECT_COLOR;

    public static String ERW_SELECT_FIELD;

    public static String ERW_SELECT_FROM_FORMULA_OR_FIELD;

    public static String ERW_SELECT_GROUP_ATTR;

    public static String ERW_SELECT_ITEM;

    public static String ERW_SELECT_OBJECT_ATTR;

    public static String ERW_SELECT_STATIC_CONTROLS;

    public static String ERW_SELECT_TABLE;

    public static String ERW_SELECT_VARIABLE_CONTROL;

    public static String ERW_SELECT_VARIABLE_CONTROL_EL;

    public static String ERW_SELECY;

    /**
     * ERW_SEND_BEHIND reads "Send_Behind", and ERW_SEND_BEHIND_OTHERS reads "Send_Behind_Others".
     * They are two entries.
     */
    public static String ERW_SEND_BEHIND;

    public static String ERW_SEND_BEHIND_OTHERS;

    /**
     * Reads "Serialize_Template".
     */
    public static String ERW_SERIALIZE_TEMPLATE;

    public static String ERW_SET_AGGREGATE;

    public static String ERW_SET_AGGREGATE_EL;

    public static String ERW_SET_CAPTION;

    public static String ERW_SET_EXPR;

    public static String ERW_SET_FIELD_EL;

    public static String ERW_SET_FONT_EL;

    public static String ERW_SET_FORMAT_EL;

    public static String ERW_SET_LABEL_CAPTION;

    public static String ERW_SET_THE_GROUPING_CRITERIA;

    public static String ERW_SET_TYPE;

    /**
     * Reads "Shift_Group_up", with a lower-case up. ERW_SHIFT_SUMMARY_UP reads "Shift_Summary_Up",
     * and ERW_SHIFT_UP reads "Shift_Up", so the case differs between the three keys.
     */
    public static String ERW_SHIFT_GROUP_UP;

    public static String ERW_SHIFT_SUMMARY_UP;

    public static String ERW_SHIFT_UP;

    public static String ERW_SHOW_ALL_LINKS;

    public static String ERW_SHOW_ASYNCGRID;

    public static String ERW_SHOW_ASYNCGRID_BEHIND_CROSSTAB;

    public static String ERW_SHOW_BREADTH;

    public static String ERW_SHOW_FOOTER;

    public static String ERW_SHOW_GRID;

    public static String ERW_SHOW_GRIDLINES;

    public static String ERW_SHOW_HEADER;

    public static String ERW_SHOW_ITEM_VALUES;

    public static String ERW_SHOW_LEGEND;

    public static String ERW_SHOW_PIE_VALUES_AS_PERCENTAGE;

    public static String ERW_SHOW_TITLE;

    public static String ERW_SHOW_XY_CAPTIONS;

    public static String ERW_SHOW_ZONE;

    public static String ERW_SIBLING;

    public static String ERW_SINGLEACCOUNTING;

    public static String ERW_SINGLEUNDERLINE;

    public static String ERW_SINGLE_PARM_FORMULA;

    public static String ERW_SIZE;

    public static String ERW_SKIP_AFTER;

    public static String ERW_SKIP_BEFORE;

    public static String ERW_SKIP_PAGE_AFTER;

    public static String ERW_SKIP_PAGE_BEFORE;

    public static String ERW_SMART_LINK;

    public static String ERW_SNAP_TO_GRID;

    public static String ERW_SOURCE_ASCII;

    public static String ERW_SOURCE_APP;

    public static String ERW_SOURCE_JDBC;

    public static String ERW_SOURCE_METADATA;

    public static String ERW_SPECIFY_1PARM_UDF_EL;

    public static String ERW_SPECIFY_1_PARM_UDF_EL;

    public static String ERW_SPECIFY_CLASSNAME;

    public static String ERW_SPECIFY_COLUMNS_IN_ROW_GROUPING_FROM_OUTERMOST_TO_INNERMOST;

    public static String ERW_SPECIFY_CONTROL_ID;

    public static String ERW_SPECIFY_FIELD_EL;

    public static String ERW_SPECIFY_FORMAT_EL;

    public static String ERW_SPECIFY_IMAGE_URL;

    public static String ERW_SPECIFY_LABEL_CAPTION;

    public static String ERW_SPECIFY_SAVE_URL;

    public static String ERW_SPECIFY_LOAD_URL;

    public static String ERW_STRETCH_TO_CELL;

    public static String ERW_STRIKETHROUGH;

    public static String ERW_STRIKETHROUGH_S;

    public static String ERW_STYLE;

    public static String ERW_STYLE_ALIGNMENT;

    public static String ERW_SUCCESS;

    public static String ERW_SUMMARIES;

    public static String ERW_SUMMARIES_ARE;

    public static String ERW_SUMMARIZED_FIELD;

    public static String ERW_SUMMARIZE_EACH_COLUMN_GROUPING;

    public static String ERW_SUMMARIZE_EACH_ROW_GROUPING;

    public static String ERW_SUMMARY;

    public static String ERW_SUMMARY_INNERMOST_FIELD_EL;

    public static String ERW_SUMMARY_L;

    public static String ERW_SUMMARY_LINK;

    public static String ERW_SUMMARY_ON_FIELD;

    public static String ERW_SUMMARY_ON_FORMULA;

    public static String ERW_SUMMARY_ON_SUMMARY;

    /**
     * Reads "SuppressWhilePrinting" as one word.
     */
    public static String ERW_SUPPRESS_WHILE_PRINTING;

    public static String ERW_TAB;

    public static String ERW_TABLE;

    public static String ERW_TABLE_COLUMN_DOES_NOT_EXIST_ERROR;

    public static String ERW_TEMPLATE;

    public static String ERW_TEMPLATE_CLEAR_CONFIRM;

    public static String ERW_TEMPLATE_HAS_NO_DATASRC_ERROR;

    public static String ERW_TEMPLATE_LOAD_ERROR;

    public static String ERW_TEMPLATE_NEW;

    public static String ERW_TEMPLATE_OPEN;

    public static String ERW_TEMPLATE_PROPERTIES;

    public static String ERW_TEMPLATE_READ_ERROR;

    public static String ERW_TEMPLATE_SAVE;

    public static String ERW_TEMPLATE_SAVE_AS;

    public static String ERW_TEMPLATE_SAVE_ERROR;

    public static String ERW_TEMPLATE_SETTINGS;

    public static String ERW_TEMPLATE_SETTINGS_HELP01;

    public static String ERW_TEMPLATE_SETTINGS_HELP02;

    public static String ERW_TEMPLATE_SETTINGS_HELP03;

    public static String ERW_TEMPLATE_SETTINGS_HELP04;

    public static String ERW_TEMPLATE_SETTINGS_HELP05;

    public static String ERW_TEMPLATE_SETTINGS_HELP06;

    public static String ERW_TEMPLATE_WRITE_ERROR;

    public static String ERW_THOUSANDS;

    public static String ERW_TITLE;

    public static String ERW_TITLE_FONT;

    public static String ERW_TO;

    /**
     * Filled from "Todays_date" in the file. It is not computed here from today or day1.
     */
    public static String ERW_TODAYS_DATE;

    public static String ERW_TOP;

    public static String ERW_TOP_EDGES;

    public static String ERW_TOP_MARGIN;

    public static String ERW_TRANSPARENT;

    public static String ERW_TRANSPARENT_CAPS;

    public static String ERW_TYPE;

    public static String ERW_TYPE_FORMULA_HERE;

    public static String ERW_UNITS_FONT;

    /**
     * Reads "Unrecognised_format_at", spelled with an s. An entry spelled with a z would be a
     * different key.
     */
    public static String ERW_UNRECOGNISED_FORMAT_AT;

    public static String ERW_UPDATING_TEMPLATE;

    /**
     * Reads "Use_3D_Effects".
     */
    public static String ERW_USE_3D_EFFECTS;

    public static String ERW_USE_DEFAULT_ATTRIBUTES;

    public static String ERW_VALIDATE;

    public static String ERW_VALIDATION_ERROR;

    public static String ERW_VALUE_FONT;

    public static String ERW_VALUE_FORMAT;

    public static String ERW_VCENTER;

    public static String ERW_WARNING;

    public static String ERW_WHERE_CAPS;

    public static String ERW_WHITE;

    public static String ERW_WIDTH;

    public static String ERW_WORKING_SET;

    public static String ERW_WRAPTEXT;

    /**
     * Reads "Is_wrongly_visible". The key begins with Is_, which the field name lacks.
     */
    public static String ERW_WRONGLY_VISIBLE;

    /**
     * Reads "X_Axis". ERW_Y_AXIS reads "Y_Axis".
     */
    public static String ERW_X_AXIS;

    public static String ERW_Y_AXIS;

    public static String ERW_ZONE_CAPS;
    
	static {		
		// This block runs once, when the class is first initialised, so the strings are loaded
		// before any ERW_ field can be read. It must stay below the currLang declaration. Static
		// initialisers run in source order, so if this block came first, the later "currLang =
		// null" would wipe the value setLanguage had just stored. The next setLanguage call with
		// the same language would then load the file a second time.
		Locale currentLocale = Locale.getDefault();
		// getLanguage gives the lower-case language code of the default locale, such as "en" or
		// "fr", and setLanguage stores that code in currLang. A later call is compared against it:
		// on an English default, setLanguage("EN", c) returns at once, while setLanguage("french",
		// c) goes on to reload.
		String lang = currentLocale.getLanguage();
		// This call runs inside class initialisation. If the file cannot be opened or parsed,
		// getResources calls System.exit, so the first use of DesignerResources anywhere can end
		// the process. A key missing from the file throws MissingResourceException instead.
		// Because that happens during initialisation, the first user of the class receives it
		// wrapped in an ExceptionInInitializerError.
		DesignerResources.setLanguage(lang, DesignerResources.class);
	}
    
}
