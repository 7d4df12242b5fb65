/*
 * Shared string constants for the engine: punctuation tokens, id error message texts, query and
 * section keywords, field kind names, and the names of line, underline and alignment styles. Other
 * classes compare against these values or concatenate them instead of repeating literals.
 * ScriptNode, for example, uses DOT to split "control.property" identifiers.
 */
package com.gardalia.erw.engine;

public class Strings
{
  public static final String COLON = ":";
  /**
   * This message and the other id messages start and end with a space, so concatenating one with
   * an id keeps the words apart.
   */
  public static final String IDSTART = " Id should start with a alphabet ";
  public static final String LCURLY = "{";
  public static final String RCURLY = "}";
  public static final String EQ = "=";
  public static final String AT = "@";
  public static final String EMPTY  = "";
  public static final String SPC = " ";
  /**
   * Splits identifiers at the first dot into a control id and a property name, e.g.
   * "SALES.VISIBLE" into "SALES" and "VISIBLE".
   */
  public static final String DOT = ".";
  public static final String BIG = "AFAS";
  public static final String NULLID = " Null Id not allowed ";
  public static final String UNKID = " No such Id ";
  public static final String INVID = " Invalid Id ";
  public static final String DUPID = " Duplicate Id ";

  public static final String SELECT = "SELECT";
  public static final String FROM = "FROM";
  public static final String FORMULAS = "FORMULAS";
  public static final String STOREDPROC = "STOREDPROC";
  public static final String FORMATTED_TEXT = "FORMATTED_TEXT";
  public static final String HYPERLINK = "HYPERLINK";
  public static final String RUNTIME_PARAMETER_FIELD = "RUNTIME_PARAMETER_FIELD";
  public static final String RUNTIME_PARAMETER_FIELD_WITH_LINK = "RUNTIME_PARAMETER_FIELD_WITH_LINK";
  public static final String TBLREFS2CACHE = "TABLEREFSTOCACHE";
  public static final String DISTINCT = "DISTINCT";
  public static final String FILTER = "FILTER";
  public static final String SORTORDER = "SORTORDER";
  /**
   * These names, each with the L_ prefix, are the line style values.
   */
  public static final String L_NONE   = "L_NONE";
  public static final String L_SINGLE = "L_SINGLE";
  public static final String L_DOTTED = "L_DOTTED";
  public static final String L_SINGLETHICK = "L_SINGLETHICK";
  public static final String L_DASHED = "L_DASHED";
  public static final String L_DASHED2 = "L_DASHED2";
  public static final String L_DOUBLE_DOTTED = "L_DOUBLE_DOTTED";
  public static final String L_DOUBLE = "L_DOUBLE";
  public static final String BMP = "BMP";
  public static final String IMAGEURL = "IMAGEURL";
  public static final String PAGE_COUNT = "PAGE_COUNT";
  public static final String LABEL = "LABEL";
  public static final String FORMULA = "FORMULA";
  public static final String FIELD = "FIELD";
  public static final String LINE = "LINE";

  /**
   * These names, each with the U_ prefix, are the underline values. The accounting variants are
   * separate names from U_SINGLE and U_DOUBLE.
   */
  public static final String U_NONE = "U_NONE";
  public static final String U_SINGLE = "U_SINGLE";
  public static final String U_DOUBLE = "U_DOUBLE";
  public static final String U_SINGLE_ACCOUNTING = "U_SINGLE_ACCOUNTING";
  public static final String U_DOUBLE_ACCOUNTING = "U_DOUBLE_ACCOUNTING";

  /**
   * These are the vertical alignment names, followed by the horizontal ones after PIPE.
   */
  public static final String BOTTOM = "BOTTOM";
  public static final String VERTICALCENTER = "VERTICALCENTER";
  public static final String TOP = "TOP";
  public static final String PIPE = "|";
  public static final String RIGHT = "RIGHT";
  public static final String HORIZONTALCENTER = "HORIZONTALCENTER";
  public static final String LEFT = "LEFT";
  // extra added strs
  public static final String HDR = "HDR";
  public static final String FTR = "FTR";
  public static final String DETAIL = "DETAIL";
  public static final String _NULL = "N_U_L_L";
  public static final String THIS  = "this";

  public static final String ERROR = " Error ";
  public static final String QUOTE = "\"";
  public static final String S = "S";

  // Error Messages------------------------------
  public static final String INTERNALERROR="Internal error";
  public static final String MAP = "MAP";

}
