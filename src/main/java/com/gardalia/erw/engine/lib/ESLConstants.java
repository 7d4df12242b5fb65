package com.gardalia.erw.engine.lib;

import java.io.Serializable;

/**
This class contains the predefined constants used by the ERWEngine.
**/
public class ESLConstants implements Serializable
{
	//***** Score Element Types *****//
	public static final int SCR_NUMBER=0;
	public static final int SCR_STRING=1;
	public static final int SCR_DATE=2;
	public static final int SCR_OTHER=3;


	//***** Line Types *****//
	public static final int L_NONE=0;
	/**
	 * Groups reuse the same small ints. L_DOTTED, U_SINGLE, STOP and LEFT are all 1, so a value
	 * from one group is accepted where another is expected.
	 */
	public static final int L_DOTTED=1;
	public static final int L_DOUBLE=2;
	public static final int L_SINGLE=3;
	public static final int L_SINGLETHICK=4;
	public static final int L_DASHED=5;
	public static final int L_DASHED2=6;
	public static final int L_DOUBLE_DOTTED=7;

	//***** Underlining Types *****//
	public static final int U_NONE=0;
	public static final int U_SINGLE=1;
	public static final int U_DOUBLE=2;
	public static final int U_SINGLE_ACCOUNTING=3;
	public static final int U_DOUBLE_ACCOUNTING=4;

	//***** Control Constants *****//
	public static final int CONTINUE=0;
	public static final int STOP=1;
	public static final int DONOTPROCEED=2;

	//***** Tree Traversal Constants *****//
	public static final int PRE=1 << 2;
	/**
	 * Each traversal constant is a single distinct bit, from PRE = 4 up to INDEXRELATIVE = 32768,
	 * so several can be passed together with |.
	 */
	public static final int POST=1 << 3;
	public static final int DEPTHFIRST=1 << 4;
	public static final int BREADFIRST=1 << 5;
	public static final int ALL=1 << 6;
	public static final int HEAD=1 << 7;
	public static final int TAIL=1 << 8;
	public static final int PRED=1 << 9;
	public static final int SUCC=1 << 10;
	public static final int FORWARD=1 << 11;
	public static final int BACKWARD=1 << 12;
	public static final int INDEX=1 << 13;
	public static final int CURRENT=1 << 14;
	public static final int INDEXRELATIVE=1 << 15;

	//***** Tree Traversal Actions *****//
	public static final int ALIGN=1;
	/**
	 * Actions are sequential values, not bits, so they cannot be OR-ed. ALIGN | ADD_DUMMIES gives
	 * 3, which is the value of ISEQUAL.
	 */
	public static final int ADD_DUMMIES=2;
	public static final int ISEQUAL=3;
	public static final int CUTTREE=4;
	public static final int COPYTREE=5;
	public static final int CUT=6;
	public static final int COPY=7;
	public static final int BASE_SETDOC=8;

	//***** Text positioning Constants *****//
	public static final int NONE=0;
	/**
	 * Positions are bit flags meant to be combined with |. For example, TOPLEFT is 16|1 = 17 and
	 * CENTER is 32|64 = 96. No constant here uses the value 4. NONE is 0, so pos & NONE is always
	 * 0.
	 */
	public static final int LEFT=1;
	public static final int RIGHT=1 << 1;
	public static final int BOTTOM=1 << 3;
	public static final int TOP=1 << 4;
	public static final int VERTICALCENTER=1 << 5;
	public static final int HORIZONTALCENTER=1 << 6;
	public static final int TOPLEFT=TOP | LEFT;
	public static final int TOPRIGHT=TOP | RIGHT;
	public static final int TOPCENTER=TOP | HORIZONTALCENTER;
	public static final int BOTTOMLEFT=BOTTOM | LEFT;
	public static final int BOTTOMRIGHT=BOTTOM | RIGHT;
	public static final int BOTTOMCENTER=BOTTOM | HORIZONTALCENTER;
	public static final int CENTER=VERTICALCENTER | HORIZONTALCENTER;

	//***** Parameter Types *****//
	public static final int P_NONE=0;
	/**
	 * P_UNDEFINED has the same value as P_NONE, so the two cannot be told apart at run time.
	 */
	public static final int P_UNDEFINED=0;
	public static final int P_INTEGER=1;
	public static final int P_DOUBLE=2;
	public static final int P_TEXT=3;
	public static final int P_BOOLEAN=4;
	public static final int P_DATE=5;
	public static final int P_TIME=6;
	public static final int P_DATETIME=7;

	//***** Character Encoding Types *****//
	public static final int ANSI=1;
	/**
	 * ANSI and ASCII are both 1, so they cannot both be case labels in one switch.
	 */
	public static final int ASCII=1;
	public static final int UTF8=2;

	/** Column Constant. Identifies the Innermost Column of a CrossTab */
	public static final int XTab_InnermostColumn=1;

	/** Column Constant. Identifies the Outermost Column of a CrossTab */
	public static final int XTab_OutermostColumn=2;

	/** Column Constant. Identifies a Column by Index */
	public static final int XTab_Column=3;

	/** Exit action. Specifies that the viewer window should be closed.*/
	public final static int DISPOSE_WINDOW=1;

	/** Exit action. Specifies that the JVM should exit when the viewer window is closed.*/
	public final static int EXIT_JVM=2;

	/** HTML report output file format. */
	public final static int HTML=1;

	/** PDF report output file format. */
	public final static int PDF=2;

	/** CSV report output file format. */
	public final static int CSV=4;

	/** delimited (.dat) report output file format. */
	public final static int DAT=8;

	/** DHTML report output file format. */
	public final static int DHTML=16;

	/** Printer report output. */
	public final static int PRINTER=32;

	/** E-mail report output. */
	public final static int EMAIL=64;

	/** XML report output file format. */
	public final static int XML=128;
	
	/** Preview Option */
	public final static int PREVIEW=256;

	//***** Default PlainStream Settings *****//
	public static final int PLAIN=0;

	//***** Default Message for Empty Result Sets *****//
	public static final int EMPTY_RESULTSET_MESSAGE=1;

	//***** Other Constants *****//
	public static final double INCHES_TO_CMS=2.54;
	public static final double SAFEWIDTH=0.1;
	public static final double SAFEHEIGHT=1.4;
}
