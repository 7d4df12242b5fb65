/*
 * Converts a tagged markup string into a linked list of AttrInfo nodes, each carrying a run of
 * text and the formatting in force when that run was read. The constructor makes one pass over the
 * string. parseText cuts out the text between tags and turns it into nodes through makeNode, and
 * hands each tag to parseTag, which changes the current formatting fields. Opening style tags save
 * the value they replace through push, and closing tags bring it back through pop and update, so
 * these fields are state shared by all of these methods during one parse. FIE, FOR, REF and A tags
 * become nodes of their own, and the static helpers later pick such nodes out of a finished list
 * by node type.
 */
package com.gardalia.erw.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * An instance serves a single parse, run by its constructor; the fields below are the running
 * formatting state that parseTag writes and makeNode reads.
 */
public class RichText
{
	
	String sTagged;		// Tagged String
	String sPlain;		// Plain String
	String sInsertion; 	// Used when multiple tags immediately follow each other.
	/**
	 * Entries are StackElements labelled with a tag type; pop searches them from the top.
	 */
	Stack sStack;		// Stack for processing tags
	Frame fDummy; 		// Dummy frame to get font metrics;
	ESLFont fnt;  		// Current Font in use.
	FontMetrics fmet;	// Font metrics for fnt.
	/**
	 * Either colour can be null, after a COLOR tag with the value NULL or while an A tag builds
	 * its node.
	 */
	Color fore_Color;	// Current Color.
	Color back_Color;	// Current background color.
	boolean bold;		// Is bold active or not?
	boolean italics;    // Is italics active or not?
	boolean strikethru; // Is strikethru active or not?
	int underline;		// Current underline style (0 = none).
	/**
	 * Takes 1 for B, 2 for I, 3 for U, 4 for FONT, 5 for STRIKE and 6 for COLOR, and is set back
	 * to 0 by closing tags.
	 */
	int tagType;        // What sort of tag is in use at the moment ?
	/**
	 * Takes 0 for plain text, 1 for FIE, 2 for FOR, 3 for REF and 4 for A; makeNode copies it onto
	 * the node and then resets it to 0.
	 */
	int nodeType; 		//Used to mark the selections at node level
	String sSource;		// Used to store source of Expression or Field in Template
	String sFormat;		// Used to store the format of Expression or Field in Template
	String sReset;		// Used to store the reset value of Expression in Template
	String sControl; 	// Used to store reference of a control put in the template
	/**
	 * Value of the expr attribute of the last FOR tag, used as the text of type-2 nodes.
	 */
	String sExpr;
	/**
	 * Value of the href attribute of the last A tag, set as the target of type-4 nodes.
	 */
	String sLink;
	/**
	 * Value of the caption attribute of the last A tag, used as the text of type-4 nodes.
	 */
	String sCaption;
	boolean closed; 
	LinkList lSelections; //Overall LinkList with all the Attributed Text Info. 
	/**
	 * Filled by createTagList, with tag names in both cases as keys.
	 */
	Hashtable tagList;
	SampleRichTextPanel pRender;
	
    /**
     * Parses the first command-line argument, or a short sample with one bold span, and prints the
     * stack trace of any parse error.
     */
    public static void main(String[] s)
    {
		String str = "";
	
		if(s.length > 0)
			str = s[0];
		else
			str = "This <B> is </B> a test.";
		try
		{	
			parseString(str);}
		catch(Exception ex)
		{ex.printStackTrace();}
	}

	/**
	 * An empty string gets a fresh empty list without building a parser. Any other string is
	 * parsed by a new RichText, so malformed tags surface as exceptions thrown from here.
	 */
	public static LinkList parseString(String sTagged) throws Exception
	{
		if(sTagged.length()==0)
		{
			return new LinkList();
		}
		RichText rT = new RichText(sTagged);
		return rT.lSelections;
	}

	/**
	 * Walks the list from its root through getNext and keeps, in list order, each node whose type
	 * is AttrInfo.FIELD; a null list yields an empty vector. Every node is cast to AttrInfo, so
	 * the list must hold only AttrInfo nodes.
	 */
	public static Vector getFieldReferences(LinkList llRTC)
	{
		Vector vF = new Vector();
		if(llRTC==null)
		{
			return vF;
		}
		Node n = llRTC.getRoot();
		AttrInfo ai;
		while(n!=null)
		{
			ai = (AttrInfo) n;
			if(ai.getNodeType()== AttrInfo.FIELD)
			{
				vF.addElement(n);
			}
			n=n.getNext();
		}
		return vF;
	}
	
	/**
	 * Same walk as getFieldReferences, but it keeps both FORMULA and REFERENCE nodes, interleaved
	 * in list order.
	 */
	public static Vector getFormulaReferences(LinkList llRTC)
	{
		Vector vF = new Vector();
		if(llRTC==null)
		{
			return vF;
		}
		Node n = llRTC.getRoot();
		AttrInfo ai;
		while(n!=null)
		{
			ai = (AttrInfo) n;
			if((ai.getNodeType()== AttrInfo.FORMULA) || (ai.getNodeType() == AttrInfo.REFERENCE))
			{
				vF.addElement(n);
			}
			n=n.getNext();
		}
		return vF;
	}

	/**
	 * Same walk again, keeping only HYPERLINK nodes.
	 */
	public static Vector getHyperLinkReferences(LinkList llRTC)
	{
		Vector vHL = new Vector();
		if(llRTC==null)
		{
			return vHL;
		}
		Node n = llRTC.getRoot();
		AttrInfo ai;
		while(n!=null)
		{
			ai = (AttrInfo) n;
			if((ai.getNodeType()== AttrInfo.HYPERLINK))
			{
				vHL.addElement(n);
			}
			n=n.getNext();
		}
		return vHL;
	}

	public static void substituteFieldValues(LinkList llRTC, Vector vObjects)
	{
		return;
	}
	
	public static void substituteFormulaValues(LinkList llRTC, Vector vObjects)
	{
		return;
	}

	/**
	 * The fields are set before parseText runs, because makeNode and parseTag read them. Text
	 * starts as 11-point plain Dialog, black on white, with no underline or strike.
	 */
	RichText(String sTagged) throws Exception
	{
		sStack = new Stack();
		fDummy = new Frame();
		fnt = new ESLFont("Dialog",Font.PLAIN,11);
		fmet = null;
		fore_Color = Color.black;
		back_Color = Color.white;
		bold = false;
		italics = false;
		strikethru = false;	
		underline = 0;
		tagType = 0;
		nodeType = 0;
		sSource = "";
		sFormat = "";
		sReset = "";
		sControl = "";
		sExpr = "";
		sLink = "";
		sCaption = "";
		closed = false;
		lSelections = new LinkList();
		tagList = new Hashtable();
		pRender = new SampleRichTextPanel();		
		this.sTagged = sTagged;
		createTagList();
		parseText(sTagged);
	}

	/**
	 * Maps each known tag name, in lower and upper case, to its closing name, or to a single space
	 * where no closing name is paired.
	 */
	private void createTagList()
	{
	tagList.put("font","/font");
	tagList.put("FONT","/FONT");
	tagList.put("/font"," ");
	tagList.put("/FONT"," ");
	tagList.put("b","/b");
	tagList.put("B","/B");
	tagList.put("/b"," ");
	tagList.put("/B"," ");
	tagList.put("i","/i");
	tagList.put("I","/I");
	tagList.put("/i"," ");
	tagList.put("/I"," ");
	tagList.put("u","/u");
	tagList.put("U","/U");
	tagList.put("/u"," ");
	tagList.put("/U"," ");
	tagList.put("p"," ");
	tagList.put("P"," ");
	tagList.put("/p"," ");
	tagList.put("/P"," ");
	tagList.put("ref"," ");
	tagList.put("REF"," ");
	tagList.put("/ref"," ");
	tagList.put("/REF"," ");
	tagList.put("fie"," ");
	tagList.put("FIE"," ");
	tagList.put("/fie"," ");
	tagList.put("/FIE"," ");
	tagList.put("for"," ");
	tagList.put("FOR"," ");
	tagList.put("/for"," ");
	tagList.put("/FOR"," ");
	tagList.put("strike","/strike");
	tagList.put("STRIKE","/STRIKE");
	tagList.put("/strike"," ");
	tagList.put("/STRIKE"," ");
	tagList.put("color","/color");
	tagList.put("COLOR","/COLOR");
	tagList.put("/color"," ");
	tagList.put("/COLOR"," ");
	tagList.put("A"," ");
	tagList.put("a"," ");
	tagList.put("/A"," ");
	tagList.put("/a"," ");
	}

	String getPlain()
	{
		return sPlain;
	}

	void setTaggedText(String sTagged)
	{
	 this.sTagged = sTagged;
	}

	String getTaggedText()
	{
		return sTagged;
	}

	/**
	 * Builds an AttrInfo node from one run of text and the current formatting, and appends it to
	 * lSelections. The result is the first position of the restored text in the whole tagged
	 * string, which can be -1 once markers have become brackets, and an earlier position when the
	 * same text appears twice.
	 */
	int makeNode(String str)
	{
		// Restore escaped angle brackets
		while(str.indexOf("ECS_OB") != -1)
		{
			// parseText splits on brackets, so literal brackets travel through text as the
			// six-character markers ECS_OB and ECS_CB; each pass replaces the leftmost marker,
			// e.g. "aECS_OBb" becomes "a<b".
			int iLessThan = str.indexOf("ECS_OB");
			str = str.substring(0,iLessThan) + "<" + str.substring(iLessThan + 6);
		}
		while(str.indexOf("ECS_CB") != -1)
		{
			int iGreaterThan = str.indexOf("ECS_CB");
			str = str.substring(0,iGreaterThan)+ ">" + str.substring(iGreaterThan + 6);
		}
		// The style bits come only from the bold and italics flags, giving Font.BOLD | Font.ITALIC
		// when both are set. A style given by a FONT tag is dropped here, while its face and size
		// are kept.
		int fnt_Style = 0;	    	
		if(bold==true) fnt_Style |=Font.BOLD;
		if(italics==true) fnt_Style|=Font.ITALIC;
		fnt = new ESLFont(fnt.getName(), fnt_Style, fnt.getSize());
		AttrInfo selection = new AttrInfo(str);
		selection.setProperties(fnt.getName(), fnt.getStyle(), fnt.getSize(), fore_Color, back_Color, underline, strikethru);
		selection.setNodeType(nodeType);
		// For tag-made nodes the text passed in is replaced by the tag's data: type 1 takes src
		// and format, type 2 takes expr, format and reset, type 3 takes control, and type 4 takes
		// the caption, with href as its target. These fields are not cleared after use, so a later
		// tag that omits an attribute carries the earlier tag's value.
		if(nodeType!= 0)
		{
			if(nodeType==1)
			{
				selection.setText(sSource);
				selection.setFormat(sFormat);
			}
			if(nodeType==2)
			{
				selection.setText(sExpr);
				selection.setFormat(sFormat);
				selection.setResetCriteria(sReset);
			}
			if(nodeType==3)
			{
				selection.setText(sControl);
			}
			if(nodeType==4)
			{
				selection.setText(sCaption);
				selection.setTarget(sLink);
			}
		}
		
		lSelections.addNode(selection);
		nodeType = 0;
		return sTagged.indexOf(str);
	}
	
	/**
	 * Counts from startTag to the first '>' in str, both ends included. parseText adds the result
	 * back to startTag, so the sum is just past that '>': startTag -1 with '>' at 5 gives 7, and
	 * -1 + 7 = 6.
	 */
	int getTagLength(String str, int startTag) throws Exception
	{
	int endTag = str.indexOf(">");
	return ((endTag - startTag) + 1);
	}
	
	/**
	 * Each round cuts s to just after the tag handled last, so all positions are relative to the
	 * remaining text. Text between tags becomes a node, with the insertion returned by the
	 * previous tag put in front of it. "This <B> is </B> a test." gives the nodes "This ", a bold
	 * " is ", and " a test.".
	 */
	String parseText(String sTagged) throws Exception
	{
		String s = sTagged;
		String sTmp = "";
		int lastOpenBracket = 0;
		int lastCloseBracket = -1;
		int lastBracket = -1;
		int parsedUpto = 0;
		int nextOpenBracket = 0;
		int nextCloseBracket = -1;
		int nextBracket = -1;
		sInsertion = "";
		// The text before the first tag is handled here while nextBracket is still -1, so the
		// first getTagLength call inside the loop lands just past the first '>'.
		if(s.indexOf("<") != -1)
		{
		sTmp = s.substring(0, s.indexOf("<"));
		if(sTmp.length() != 0)
		{
			nodeType = 0;
			makeNode(sTmp);
		}
		sInsertion = parseTag(s.substring(s.indexOf("<"), (s.indexOf(">"))+1));
		}
	// The condition still sees the tag handled last, because s is cut only at the top of each
	// round; the break below ends the loop once no tag remains after that cut.
	while(s.indexOf("<") != -1)
	{
	lastBracket = nextBracket + getTagLength(s, nextBracket);
	s = s.substring(lastBracket, s.length());
	lastBracket = 0; 
	nextOpenBracket = s.indexOf("<");
	// The close is searched from the open bracket, so the text handed to parseTag runs from this
	// '<' to its own '>'.
	nextCloseBracket = s.indexOf(">", nextOpenBracket);
	if(nextOpenBracket == -1) break;
	nextBracket = (nextOpenBracket < nextCloseBracket ) ? nextOpenBracket : nextCloseBracket;
	sTmp = s.substring(lastBracket, nextBracket);
	// The pending insertion is added even when no text follows, so a P tag directly before another
	// tag still yields a newline node.
	if(sInsertion.length() != 0)
	{
	sTmp = sInsertion + sTmp;
	sInsertion = "";
	}
	if(sTmp.length() != 0)
	{
		nodeType = 0;
		makeNode(sTmp);
	}
	sInsertion = parseTag(s.substring(nextOpenBracket, nextCloseBracket + 1));
	parsedUpto = nextBracket;
	}
	
	// Once the loop has run, lastBracket is 0, so everything after the final tag, plus any pending
	// insertion, becomes the last node.
	s = s.substring(lastBracket, s.length());
	sTmp = s;
	if(sInsertion.length() != 0)
	{
	sTmp = sInsertion + sTmp;
	sInsertion = "";
	}
	if(sTmp.length() != 0)
	{
		nodeType = 0;
		makeNode(sTmp);
	}
	return s;
}

	/**
	 * Applies one tag, '<' to '>' inclusive, and returns the text to put before the next run: a
	 * newline for P and an empty string otherwise. Opening tags fall through the remaining checks
	 * to the final return, while closing tags return at once. Names that match no branch,
	 * including a closing A, change nothing.
	 */
	String parseTag(String tag) throws Exception
	{
		String tagOpen = "";
		int tagSpc = tag.indexOf(" ");
		int tagEnd = tag.indexOf(">");
		int tagStop = -1;
		if(tagSpc == -1) tagStop = tag.indexOf(">");
		else 
			tagStop = ((tagSpc < tagEnd)? tagSpc : tagEnd);
		// The name ends at the first space or '>' and is compared ignoring case, e.g. '<FONT
		// size="12">' gives FONT and '</b>' gives /b.
		tagOpen = tag.substring(1, tagStop);
		if(tagOpen.equalsIgnoreCase("B")) 
		{
			// tagType must be set before push, because push labels the saved entry with this field
			// rather than its argument. A B inside an open B throws.
			tagType = 1;
			push(tagType);
			if(bold) throw new RuntimeException("RichText : parseTag() : Redundant Tags! :".concat(String.valueOf(tagOpen)));
			bold = true;
			fnt = new ESLFont(fnt.getName(), (fnt.getStyle() | Font.BOLD), fnt.getSize());
		}
		if(tagOpen.equalsIgnoreCase("/B")) 
		{
			// bold is cleared, then pop restores the value saved by the matching B if one is on
			// the stack.
			tagType = 0;
			bold = false;
			pop(1);
			return "";
		}
		if(tagOpen.equalsIgnoreCase("I"))
		{
		tagType = 2;
		push(tagType);
		if(italics) throw new RuntimeException("RichText : parseTag() : Redundant Tags! :".concat(String.valueOf(tagOpen)));
		italics = true;
		fnt = new ESLFont(fnt.getName(), (fnt.getStyle() | Font.ITALIC), fnt.getSize());
		}
		if(tagOpen.equalsIgnoreCase("/I")) 
		{
		tagType = 0;
		italics = false;
		pop(2);
		return "";
		}
		
		if(tagOpen.equalsIgnoreCase("U"))
		{
		tagType = 3;
		push(tagType);
		// Without a type attribute the underline is single (1); type="DOUBLE" gives 2, matched
		// ignoring case, and any other value throws. U tags may nest, each saving the prior style.
		int val = tag.indexOf("type=\"");
		String uType = "";
		if(val == -1) underline = 1;
		else 
		{
		uType = tag.substring(val + 6, tag.indexOf("\"", val + 6));
		if(uType.equalsIgnoreCase("SINGLE")) underline = 1;
		else if(uType.equalsIgnoreCase("DOUBLE")) underline = 2;
		else throw new RuntimeException("RichText : parseTag() : Unknown Underline Style '"+uType+"' .");
		}
		}
		if(tagOpen.equalsIgnoreCase("/U")) 
		{
		tagType = 0;
		pop(3);
		return "";
		}
		// P opens no scope, and its newline is put in front of the next text node by parseText.
		if(tagOpen.equalsIgnoreCase("P"))
		{
		return "\n";
		}
		if(tagOpen.equalsIgnoreCase("FONT"))
		{
		tagType = 4;
		// The whole font and both colours are saved, but the closing FONT restores only face and
		// size.
		push(tagType);
		int fSize = fnt.getSize();
		int fStyle = fnt.getStyle();
		String fName = fnt.getName();
		int loc = -1;
		String sSize = "";
		// Six is the length of size=", so size="14" reads 14; a value that is not a number throws.
		loc = tag.indexOf("size=\"");
		if(loc != -1) 
		{
			
			try
			{
			sSize = tag.substring(loc + 6, tag.indexOf("\"", loc + 6));
			fSize = Integer.parseInt(sSize);
			}
			catch(Exception ex)
			{
			throw new RuntimeException("RichText : parseTag() : Invalid size :".concat(String.valueOf(sSize)));
			}
		}
		loc = tag.indexOf("style=\"");
		if(loc != -1) 
		{
			try
			{
			// Only the single character after style=" is read: style="3" gives 3, which is bold
			// plus italic in Font constants, and a two-digit value keeps its first digit.
			fStyle = Integer.parseInt(String.valueOf(tag.charAt(loc + 7)));
			}
			catch(Exception ex)
			{
			throw new RuntimeException("RichText : parseTag() : Invalid style ".concat(String.valueOf(fStyle)));
			}
		}
		loc = tag.indexOf("face=\"");
		if(loc != -1) 
		{
			fName = tag.substring(loc + 6, tag.indexOf("\"", loc + 6));
		}
		fnt = new ESLFont(fName, fStyle, fSize);
		}
		if(tagOpen.equalsIgnoreCase("/FONT"))
		{
		tagType = 0;
		pop(4);
		return "";
		}
		if(tagOpen.equalsIgnoreCase("STRIKE"))
		{
		// A nested STRIKE throws. Closing STRIKE changes the flag only through the value pop
		// restores.
		tagType = 5;
		push(tagType);
		if(strikethru) throw new RuntimeException("RichText : parseTag() : Redundant Tags! :".concat(String.valueOf(tagOpen)));
		strikethru = true;
		}
		if(tagOpen.equalsIgnoreCase("/STRIKE"))
		{
		tagType = 0;
		pop(5);
		return "";
		}
		if(tagOpen.equalsIgnoreCase("COLOR"))
		{
		tagType = 6;
		push(tagType);
		int loc = -1;
		// The offset 10 skips fgcolor="# so the value starts after '#'. NULL leaves the colour
		// null; anything else goes through getColorFromString, e.g. FF0000 gives red. bgcolor is
		// read the same way.
		loc = tag.indexOf("fgcolor=\"#");
		if(loc != -1)
		{
			String sCol = tag.substring(loc + 10, tag.indexOf("\"", loc + 10));
			if(sCol.equals("NULL"))
			fore_Color = null;
			else
			fore_Color = getColorFromString(sCol);
		}
		loc = -1;
		loc = tag.indexOf("bgcolor=\"#");
		if(loc != -1)
		{
			String sCol = tag.substring(loc + 10, tag.indexOf("\"", loc + 10));
			if(sCol.equals("NULL"))
			back_Color = null;
			else
			back_Color = getColorFromString(sCol);
		}
		
		}
		if(tagOpen.equalsIgnoreCase("/COLOR"))
		{
		tagType = 0;
		pop(6);
		return "";
		}
		// The node's name is the value of the first attribute in the tag, whatever it is called:
		// for <FIE name="x" src="t.c"> it is x. The node is made at once, so FIE needs no closing
		// tag and leaves nothing on the stack.
		if(tagOpen.equalsIgnoreCase("FIE"))
		{
			nodeType = 1;
			int nameStart = tag.indexOf("=\"");
			nameStart += 2;
			int nameEnd = tag.indexOf("\"", nameStart);
			String sCon ="";
			int loc = tag.indexOf("src=\"");
			int locEnd=-1;
			if(loc != -1)
			{
				locEnd = tag.indexOf("\"", (loc + 5));
				sCon = tag.substring(loc + 5, tag.indexOf("\"", loc + 5));
				sSource = sCon;
				sCon = "";
			}
			loc = tag.indexOf("format=\"");
			if(loc != -1)
			{
				locEnd = tag.indexOf("\"", (loc + 8));
				sCon = tag.substring(loc + 8, tag.indexOf("\"",  loc + 8));
				sFormat = sCon;
				sCon = "";
			}
			makeNode(tag.substring(nameStart, nameEnd));
			return "";
		}
		// Same layout as FIE with node type 2, reading expr, reset and format.
		if(tagOpen.equalsIgnoreCase("FOR"))
		{
			nodeType = 2;
			int nameStart = tag.indexOf("=\"");
			nameStart += 2;
			int nameEnd = tag.indexOf("\"", nameStart);
			String sCon ="";
			int loc = tag.indexOf("expr=\"");
			int locEnd = -1;
			if(loc != -1)
			{
				locEnd = tag.indexOf("\"", (loc + 6));
				sCon = tag.substring(loc + 6, tag.indexOf("\"",loc + 6));
				sExpr = sCon;
				sCon = "";
			}
			loc = tag.indexOf("reset=\"");
			if(loc != -1)
			{
				locEnd = tag.indexOf("\"", loc + 7);
				sCon = tag.substring(loc + 7, tag.indexOf("\"", loc + 7)); 
				sReset = sCon;
				sCon = "";
			}
			loc = tag.indexOf("format=\"");
			if(loc != -1)
			{
				locEnd = tag.indexOf("\"", (loc + 8));
				sCon = tag.substring(loc + 8, tag.indexOf("\"",  loc + 8));
				sFormat = sCon;
				sCon = "";
			}
			makeNode(tag.substring(nameStart, nameEnd));
			return "";
		}
		// Node type 3, reading only control into sControl.
		if(tagOpen.equalsIgnoreCase("REF"))
		{
			nodeType = 3;
			int nameStart = tag.indexOf("=\"");
			nameStart += 2;
			int nameEnd = tag.indexOf("\"", nameStart);
			String sCon ="";
			int loc = tag.indexOf("control=\"");
			int locEnd = -1;
			if(loc != -1)
			{
				locEnd = tag.indexOf("\"", (loc + 9));
				sCon = tag.substring(loc + 9, tag.indexOf("\"",(loc + 9)));
				sControl = sCon;
				sCon = "";
			}
			makeNode(tag.substring(nameStart, nameEnd));
			return "";
		}
		// A link gets a fixed look: blue, no background, single underline, and no bold, italics or
		// strike. The previous state is saved here and restored after makeNode, so the following
		// text keeps its formatting. The whole tag is passed as the node's text, and makeNode
		// replaces it with the caption.
		if(tagOpen.equalsIgnoreCase("A"))
		{
			Color prevFore = fore_Color;
			Color prevBack = back_Color;
			boolean prevBold = bold;
			boolean prevItalics = italics;
			boolean prevStrike = strikethru;
			int prevUnderline = underline;
			ESLFont prevFnt = fnt;
			nodeType = 4;
			fore_Color = Color.blue;
			back_Color = null;
			bold = false;
			italics = false;
			strikethru = false;
			underline = 1;
			String sCon ="";
			int locEnd = -1;
			int loc = tag.indexOf("href=\"");
			if(loc != -1)
			{
				locEnd = tag.indexOf("\"", (loc + 7));
				sCon = tag.substring(loc + 6, tag.indexOf("\"",loc + 7));
				sLink = sCon;
				sCon = "";
			}
			loc = tag.indexOf("caption=\"");
			if(loc != -1)
			{
				locEnd = tag.indexOf("\"", (loc + 9));
				sCon = tag.substring(loc + 9, tag.indexOf("\"",  loc + 9));
				sCaption = sCon;
				sCon = "";
			}
			makeNode(tag);
			fore_Color = prevFore;
			back_Color = prevBack;
			bold = prevBold;
			italics = prevItalics;
			strikethru = prevStrike;
			underline = prevUnderline;
			fnt = prevFnt;
		}

		return "";
	}

	/**
	 * Saves the value an opening tag is about to change, labelled with tagType, for pop to
	 * restore. Types 1, 2, 3 and 5 save a flag or underline style, 4 a font and colour snapshot,
	 * and 6 the colour pair; 7 to 9 save nothing.
	 */
	void push(int type)
	{
		switch(type)
		{
		// This snapshot takes the default font of a new AttrInfo, not fnt, together with the
		// current colours.
		case 0:										// A normal tag
				AttrInfo aI = new AttrInfo("a");
				ESLFont f = aI.getESLFont();
				aI.setProperties(f.getName(),f.getStyle(),f.getSize(),fore_Color, back_Color,underline,strikethru);
				aI.setNodeType(nodeType);
				StackElement sE = new StackElement(aI, tagType);
				sStack.push(sE);
				break;
		case 1: 									// Bold Tag
				Boolean bTmp = new Boolean(bold);
				sE = new StackElement(bTmp, tagType);
				sStack.push(sE);
				break;
		case 2:										// Italics tag
				bTmp = new Boolean(italics);
				sE = new StackElement(bTmp, tagType);
				sStack.push(sE);
				break;
		case 3: 									// Underline Tag
				Integer iTmp = new Integer(underline);
				sE = new StackElement(iTmp, tagType);
				sStack.push(sE);
				break;
		case 4:										// Font Tag
				AttrInfo aiTmp = new AttrInfo("a");
				aiTmp.setProperties(fnt.getName(), fnt.getStyle(), fnt.getSize(), fore_Color, back_Color,underline,strikethru);
				aiTmp.setNodeType(nodeType);
				sE = new StackElement(aiTmp, tagType);
				sStack.push(sE);
				break;
		case 5: 									// Strikethru Tag
				bTmp = new Boolean(strikethru);
				sE = new StackElement(bTmp, tagType);
				sStack.push(sE); 
				break;
		case 6: 									// Color tag
				ColorPair currentColor = new ColorPair(fore_Color, back_Color);
				sE = new StackElement(currentColor, tagType);
				sStack.push(sE);
				break;
		case 7:
				break;	
		case 8:
				break;
		case 9:
				break;
	}
}

	/**
	 * Removes the most recent entry of the given type and restores it through update, even when
	 * other entries lie above it; those are set aside and put back in their original order. So
	 * <B><I>x</B>y</I> closes bold beneath the open italics. Without a matching entry the stack is
	 * left as it was and nothing is restored.
	 */
	void pop(int type) 
	{
		Stack tStack = new Stack();
		StackElement tmp = null;
		while(!sStack.isEmpty())
		{
		 tmp = (StackElement) sStack.pop();
		 if(tmp.getType() != type) 
		 {
		 	tStack.push(tmp);
		 }
		 else
		 {
		 	while(!tStack.isEmpty())
		 	sStack.push(tStack.pop());
		 	update(tmp);
		 	break;
		 }
		}
		// Puts the entries back when no match was found; after a match tStack is already empty.
		while(!tStack.isEmpty())
		sStack.push(tStack.pop());
	}

	/**
	 * Writes a saved value back into the formatting fields according to its type; a type with no
	 * case here throws.
	 */
	void update(StackElement sE)
	{
	sE.show();
	Object obj = sE.getObject();
	int oType = sE.getType();
	switch(oType)
	{
		// Restores font, flags, underline, strike and foreground, but not the background colour.
		case 0:							// App. Specific
			AttrInfo aI = (AttrInfo)obj;
			fnt = aI.getESLFont();
			fore_Color = aI.getForeground();
			bold = fnt.isBold();
			italics = fnt.isItalic();
			underline = aI.getUnderline();
			strikethru = aI.getStrikethru();
			tagType = 0;
			break;
		case 1:						// BOLD
			Boolean bTmp = (Boolean) obj;
			bold = bTmp.booleanValue();
			break;
		case 2:							// ITALICS
			Boolean bTmp2 = (Boolean) obj;
			italics = bTmp2.booleanValue();
			break;
		case 3:				
			Integer iTmp = (Integer) obj;
			underline = iTmp.intValue();
			break;
		case 4:							// FONT: restore face and size, keep current bold/italics
			AttrInfo aiDummy = (AttrInfo) obj;
			ESLFont fTemp = aiDummy.getESLFont();
			int f_Style = 0;
			if(bold==true) f_Style |=Font.BOLD;
			if(italics==true) f_Style|=Font.ITALIC;
			fnt = new ESLFont(fTemp.getName(), f_Style , fTemp.getSize());
			break;
		case 5:
			Boolean bTmp3 = (Boolean) obj;
			strikethru = bTmp3.booleanValue();
			break;
		case 6:
			ColorPair cPair = (ColorPair) obj; 
			fore_Color = cPair.getForeground();
			back_Color = cPair.getBackground();
			break;
		default: throw new RuntimeException("Unrecognized object type for update : ".concat(String.valueOf(oType)));	
		
	}
	}

	/**
	 * Reads six hex digits as red, green and blue pairs, e.g. "FF8000" gives 255, 128 and 0. A
	 * longer value throws at once, a shorter one fails in substring with
	 * StringIndexOutOfBoundsException, and non-hex digits throw the Invalid Color Value error.
	 */
	private Color getColorFromString(String sCol)
	{
		if(sCol.length() > 6)
			throw new RuntimeException("RichText : parseTag() : Invalid color ".concat(String.valueOf(sCol)));
		String sRed = "0x".concat(String.valueOf(sCol.substring(0,2)));
		String sGreen = "0x".concat(String.valueOf(sCol.substring(2,4)));
		String sBlue = "0x".concat(String.valueOf(sCol.substring(4,6)));
		int iRed = 0;
		int iGreen = 0;
		int iBlue = 0;
		
		try
		{
			iRed = (Integer.decode(sRed)).intValue();
			iGreen = (Integer.decode(sGreen)).intValue();
			iBlue = (Integer.decode(sBlue)).intValue();
		}
		catch(Exception ex)
		{
			throw new RuntimeException("RichText : parseTag() : Invalid Color Value".concat(String.valueOf(sCol)));
		}
		
		return new Color(iRed, iGreen, iBlue);
	}

	/**
	 * Reads the type of each non-null node in the list without returning or changing anything.
	 */
	private void viewNodeInfo(LinkList l)
	{
		Vector vNodes = l.getNodes();
		for(int nC = 0; nC < vNodes.size(); nC++)
		{
			AttrInfo aI = (AttrInfo) (vNodes.elementAt(nC));
			if(aI != null)
			{
				aI.getNodeType();
			}
		}
	}
}
