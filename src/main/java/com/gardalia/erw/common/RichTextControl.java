/*
 * Displays tagged rich text in an AWT panel and breaks it into wrapped lines for painting and for
 * caret, scrolling and selection queries. The constructor parses the text once into a linked list
 * of formatted runs (llTemp). layoutLines turns those runs into LineInfo ranges, which
 * getFullHeight and renderText store in vLines. renderText then aligns and draws the lines from
 * iLineOffset downward, counts how many fit and gathers their hyperlinks. The line and offset
 * accessors read vLines, so a layout must have run before they are called.
 */
package com.gardalia.erw.common;

import com.gardalia.erw.engine.ERW;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class RichTextControl extends Panel {

	String sText = null;
	/**
	 * Runs parsed from sText. Their fonts are scaled in place only for the span of a scaled
	 * renderControl call.
	 */
	public LinkList llTemp = null;
	/**
	 * Lines from the latest layout; null until getFullHeight(Rectangle) or a full renderText has
	 * run.
	 */
	Vector vLines = null;
	public int leftInset = 5;
	public int rightInset = 5;
	public int topInset = 5;
	public int bottomInset = 5;

	/**
	 * Index of the first line drawn. Lines before it get positions but are not drawn and do not
	 * advance y.
	 */
	private int iLineOffset = 0;
	/**
	 * Number of lines drawn by the latest renderText.
	 */
	private int iVisibleLines = 0;
	/**
	 * Hyperlinks of every laid-out line, drawn or not, rebuilt on each renderText.
	 */
	private Vector vHyperLinks = new Vector();
  
  /**
   * Demo entry: shows the built-in sample markup, or the first argument, in a 230 by 300 frame.
   */
  public static void main(String[] args) {
  	Frame f = new Frame();
  	String sU;
  	if(args.length==0)
  		sU = "<font size=\"2\" face=\"Arial\">This <b>is</b> a </font>" +
  				 "<color fgcolor=\"#8080FF\">sample <i>string</i> " +
  				 "to be <u type=\"DOUBLE\">used to test</u> the parsing / handling " +
  				 "of tags</color><font size=\"24\" face=\"Arial\"> " +
  				 "by <i><b><u type=\"SINGLE\">the editor</u></b></i> and </font>" +
  				 "<color fgcolor=\"#FF0080\" bgcolor=\"#c4c4ff\"><b>the parser</b></color>" +
  				 "<font size=\"16\" face=\"Arial\">.</font>";
  	else
  		sU = args[0];
  	RichTextControl t = new RichTextControl(sU);
  	f.setLayout(new BorderLayout());
  	f.add(t, BorderLayout.CENTER);
  	f.setSize(230,300);
  	f.setVisible(true);
  }

  public RichTextControl(String sText) {
  	
    // Insets come from the shared control setting and replace the 5-pixel field defaults.
    Insets i = Globals.getControlInsets();
    leftInset = i.left;
    rightInset = i.right;
    topInset = i.top;
    bottomInset = i.bottom;
  	
  	this.sText = sText;
  	// Parsed at scale 1.0; a parse failure leaves llTemp null.
  	llTemp = createFormattedText(sText, 1.0f);
  }
  
  public String getText() {
  	return sText;
  }

  public int getVerticalFix() {
  	return topInset+bottomInset;
  }
  
  /**
   * Applies fontScale to every run in list order. unscaleFont is its counterpart, and
   * renderControl calls the two around a single render.
   */
  public static void scaleFont(LinkList ll, float fontScale) {
    for(AttrInfo ai=(AttrInfo)ll.getRoot();ai!=null;ai=(AttrInfo)ai.getNext()) {
      ai.scaleFont(fontScale);
    }
  }
  
  public static void unscaleFont(LinkList ll) {
    for(AttrInfo ai=(AttrInfo)ll.getRoot();ai!=null;ai=(AttrInfo)ai.getNext()) {
      ai.unscaleFont();
    }
  }
  
  public static LinkList createFormattedText(String sUnformatted, float fontScale) {
    try {
      LinkList ll = RichText.parseString(sUnformatted);
      // An empty parse still gets one empty run, plain Dialog in black at 14 times fontScale (21
      // at 1.5), so layout has a run to start a line on.
      if(ll.isEmpty()) {
        AttrInfo ai = new AttrInfo("");
        ai.setProperties(
            Globals.createFont(null, "Dialog", Font.PLAIN, (int)(14.0 * fontScale)), 
            Color.black, null, 0, false);
        ll.addNode(ai);
      }
      else
        scaleFont(ll, fontScale);
      return ll;
    }
    catch(Exception ex) {
      // Any parse failure is printed, and the method returns null.
      ex.printStackTrace();
    }
    
    return null;
  }
  
  public boolean isLineFullyVisible(LineInfo li) {
  	if(li==null)
  		return false;
  	int i = getLineIndex(li);
  	// Accepts indexes from iLineOffset up to, but not including, the last line counted as visible:
  	// with offset 3 and 5 visible lines, indexes 3 to 6 qualify.
  	return i>=iLineOffset && i<(iLineOffset+iVisibleLines-1);
  }
  
  public int getLineIndex(LineInfo li) {
  	return vLines.indexOf(li);
  }
  
  public Vector getLines() {
  	return vLines;
  }
  
  public LineInfo getLineAt(int index) {
  	// Indexes past the end are clamped to the last line; negative ones are passed through
  	// unchanged.
  	return (LineInfo)vLines.elementAt(index>=vLines.size()?vLines.size()-1:index);
  }
  
  public LineInfo getFirstVisibleLine() {
  	return getLineAt(iLineOffset);
  }
  
  public LineInfo getLastVisibleLine() {
  	return getLineAt(iLineOffset+iVisibleLines-1);
  }
  
  public LinkList getLinkList() {
  	return llTemp;
  }
  
  public int getMaxLineOffset(int iHeight) {
  	int i = vLines.size()-1;
    int h = 0;
    for(;i>=0;i--) {
    	LineInfo li = getLineAt(i);
      h += li.lineH;
      if(h>iHeight-topInset-bottomInset){
      	i++;
      	break;
      }
    }
    if(i<=0) i = 0;
    
    return i;
  }
  
  /**
   * Same walk, but starting at the current offset. It returns the first index of a page whose last
   * line is the current first line: with the sizes above and offset 8, it gives 4.
   */
  public int getPageUpLineOffset(int iHeight) {
  	int i = iLineOffset;
    int h = 0;
    for(;i>=0;i--) {
    	LineInfo li = getLineAt(i);
      h += li.lineH;
      if(h>iHeight-topInset-bottomInset){
      	i++;
      	break;
      }
    }
    if(i<0) i = 0;
    
    return i;
  }
  
  /**
   * No range check here; getLineAt clamps only values that are too high.
   */
  public void setLineOffset(int iLineOffset) {
  	this.iLineOffset = iLineOffset;
  }
  
  public int getLineOffset() {
  	return iLineOffset;
  }
  
  public int getLineCount() {
  	return vLines.size();
  }
  
  public int getBaseY() {
  	return getLineAt(iLineOffset).lineY;
  }
  
  public int getVisibleLinesCount() {
  	return iVisibleLines;
  }
  
  /**
   * Leaves a 30-pixel strip at the top and draws below it with alignment 17 (top flag 0x10 plus
   * horizontal 1) on white, laying the text out again each time.
   */
  public void paint(Graphics g) {
    Dimension d = this.getSize();
    Rectangle r = new Rectangle();
    r.setSize(d);
    r.height -= 30;
    r.y += 30;

  	renderText(g, r, llTemp, 17, true, Color.white , false);
  }

  public void renderControl(Graphics g, Rectangle r, Color cBackground, int iAlignment) {
  	renderText(g, r, llTemp, iAlignment, true, cBackground, false);
  }
  
  public Vector getHyperLinks() {
  	return vHyperLinks;
  }
  
  static String createUnformattedText(LinkList llFormatted) {
    return null;
  }
  
  /**
   * Greedy line breaking over the run list. Character widths accumulate in currWidth across runs
   * until the inner width is exceeded; the line then ends just after the last space seen or,
   * failing that, at the overflowing character. A newline ends a line at once. Widths come from
   * AWT FontMetrics when ERW reports X11 graphics, otherwise from FontGenerator's metrics for the
   * run's font.
   */
  private Vector layoutLines(Rectangle r, LinkList ll, boolean bWrap)  {
    int x = 0;
    int y = 0;
    int currWidth = 0;
    // Offset at which the next run's scan starts; it stays nonzero only when a wrap rewinds into a
    // run partway through.
    int lastOffset = 0;
    int iLastBreak = -1;
    Vector vLines = new Vector();
    LineInfo li = new LineInfo();
    
    AttrInfo al = (AttrInfo)ll.getRoot();
    // Break candidate kept across runs, so a line can break inside an earlier run.
    AttrInfo alLastBreak = null;
    boolean bOneLargeWord = false;
    int horzPadding=0;

    while(al!=null) {
      String s = al.getText();
      
      if(li.firstAttr==null) {
        li.firstAttr = al;
        li.startOffset = 0;
      }
      
      boolean bAddedLine = false;
      FontMetrics fm = null;
      byte[] baInfo = null;
      if(ERW.doesX11GfxExist())
      	fm = al.getFontMetrics();
      else
        baInfo = FontGenerator.getFontMetrics(al.getESLFont());
      
      for(int i = lastOffset; i < s.length(); ++i) {
        int w = -1;
        char c = s.charAt(i);
        
        // space - so it can be considered a potential line breaker
        if(c==' ') {
          alLastBreak = al;
          iLastBreak = i+1;
        }
        
        if(c=='\n') {
          li.lastAttr = al;
          li.iEnd = i;
          li.trim();
          vLines.addElement(li);
          
          currWidth = 0;
          li = new LineInfo();
          // A newline at the end of a run starts the next line at the next run's offset 0.
          // Otherwise the line starts on the newline itself, which stringWidth skips when
          // measuring.
          li.firstAttr = (i>=s.length()-1) ? (AttrInfo)al.getNext() : al;
          li.startOffset = (i>=s.length()-1) ? 0 : i;
          lastOffset = li.startOffset+1;
          alLastBreak = null;
          bAddedLine = false;
        }
        else {
        	if(ERW.doesX11GfxExist())
        		w = fm.charWidth(c);
        	else
            w = FontGenerator.charWidth(baInfo, c);
          
          currWidth += w;
          
          // With width 230 and insets of 5, a line may hold 220 pixels before it wraps.
          if(currWidth>r.width-leftInset-rightInset-horzPadding) {
            // No space since the line began, so the break falls at the overflowing character,
            // which moves to the next line, unless it alone fills a line after the first run.
            bOneLargeWord = (alLastBreak==null);
            if(bOneLargeWord) {
              alLastBreak = al;
              iLastBreak = (currWidth==w && al.getPrev()!=null) ? i+1 : i;
            }
            
            currWidth = 0;
            li.lastAttr = alLastBreak;
            li.iEnd = iLastBreak;
            li.trim();
            vLines.addElement(li);
            
            li = new LineInfo();
            li.firstAttr = alLastBreak;
            li.startOffset = iLastBreak;
            int len = li.firstAttr.getTextLength();
            // A break at the very end of its run moves the new line to the next run at offset 0;
            // that run is null when the break ends the last run.
            if(li.startOffset==len) {
              li.startOffset = 0;
              li.firstAttr = (AttrInfo)alLastBreak.getNext();
              lastOffset = 0;
            }
            else
              lastOffset = li.startOffset;
            
            // Sets al to the run before the new line's start, so that line 339 advances to
            // li.firstAttr. bAddedLine keeps lastOffset from being reset.
            if(alLastBreak.getPrev()!=null) {
              alLastBreak = null;
              iLastBreak = -1;
              
              bAddedLine = true;
              
              // When the break ends the last run, al becomes null and layout stops without storing
              // the empty line in li.
              if(li.firstAttr!=null)
                al = (AttrInfo)li.firstAttr.getPrev();
              else
                al = null;
              
              break;
            }
            
            // we need to process all the text on this line, measured with that run's font; the loop
            // increment skips the character at the break, so its width starts currWidth
            al = li.firstAttr;
            i = li.startOffset;
            s = al.getText();
            if(ERW.doesX11GfxExist())
              fm = al.getFontMetrics();
            else
              baInfo = FontGenerator.getFontMetrics(al.getESLFont());
            
            alLastBreak = null;
            lastOffset = i;
            
            currWidth = i>=s.length() ? 0 : ERW.doesX11GfxExist() ? fm.charWidth(s.charAt(i)) : FontGenerator.charWidth(baInfo, s.charAt(i));
          }
        }
      }
      
      if(al!=null) {
        // The last run closes the open line at the end of its text; a line with no first run is
        // dropped.
        if(al.getNext()==null&&!bAddedLine) {
          if(li.firstAttr!=null) {
            li.lastAttr = al;
            li.iEnd = s.length();
            li.trim();
            vLines.addElement(li);
          }
          
          currWidth = 0;
          li = null;
          lastOffset = 0;
        }
        
        // The next run scans from 0 unless a wrap has set lastOffset to the break position.
        if(!bAddedLine) lastOffset = 0;
        al = (AttrInfo)al.getNext();
      }
    }
    
    // there was a new line at the end so create it
    if(!vLines.isEmpty()) {
    	li = (LineInfo)vLines.lastElement();
      String s = li.lastAttr.getText();
      int l = s.length() - 1;
      if(l>=0) {
        AttrInfo aiTemp = li.lastAttr;
        int iTemp = li.iEnd;
        // Example: for a single run "abc\n" whose last line ends at 3, an empty line spanning
        // offsets 4 to 4 is appended for the position after the newline.
        if(s.charAt(l)=='\n') {
          li = new LineInfo();
          li.firstAttr = aiTemp;
          li.lastAttr = aiTemp;
          li.startOffset = iTemp+1;
          li.iEnd = iTemp+1;
          vLines.addElement(li);
        }
      }
    }
    
    return vLines;
  }

  /**
   * Lays the text out for r, keeps the lines in vLines and returns the sum of each line's
   * calcMaxHeight.
   */
  public int getFullHeight(Rectangle r) {
  	vLines = layoutLines(r, llTemp, true);
  	return getFullHeight(vLines, this);
  }
  
  private static int getFullHeight(Vector vLines, RichTextControl fc) {
    int hF = 0;
    
    for(int i = 0; i < vLines.size(); ++i) {
      LineInfo li = (LineInfo)vLines.elementAt(i);
      hF += li.calcMaxHeight(fc);
    }
    
    return hF;
  }

  /**
   * Fonts in llTemp are scaled in place for this one render and unscaled afterwards, so later
   * layouts use the original sizes.
   */
  public void renderControl(Graphics g, Rectangle r, Color cBackground, float fontScale, int iAlignment) {
  	scaleFont(llTemp, fontScale);
  	renderText(g, r, llTemp, iAlignment, true, cBackground, false);
  	unscaleFont(llTemp);
  }
	
  public void renderText(Graphics gc, Rectangle r, LinkList ll, int iAlignment, 
  		                   boolean bWrap, Color cBackground, boolean bFastUpdate) {
    // Draws on a copy of gc that is disposed before returning, so clip and colour changes do not
    // reach the caller.
    Graphics g = gc.create();
    Insets ins = Globals.getControlInsets();
    // When printing, layout runs on a width narrowed by the control insets, which is restored
    // right after.
    if(Globals.isPrinting())
      r.width -= ins.left + ins.right;
  	
  	// bFastUpdate reuses the previous vLines without a new layout.
  	if(!bFastUpdate)
  		vLines = layoutLines(r, ll, bWrap);

    if(Globals.isPrinting())
      r.width += ins.left + ins.right;
    
    int yDeltaSWING = Globals.isPrinting() ? 1 : 0;
    
    int y = topInset - yDeltaSWING*2;
    
    int hF = getFullHeight(vLines, this);
    
    // vertical alignment (middle / bottom) unless the top flag is set
    if((iAlignment & 0x10) != 0x10) {
      // Middle alignment: with height 200, content 100 and insets of 5, y = (200-100-10)/2+5 = 50
      // when not printing.
      if((iAlignment & 0x20) == 0x20) {
        y = ((r.height - hF - topInset - bottomInset)/2) + topInset - yDeltaSWING;
      }
      // Bottom alignment is checked second, so it wins when both bits are set: 200-100-5 gives 95.
      if((iAlignment & 8) == 8) {
        y = r.height - hF - bottomInset;
      }
    }
    
    if(cBackground!=null) {
      g.setColor(cBackground);
      g.fillRect(r.x, r.y, r.width, r.height);
    }

    // The drawing clip is the inner rectangle intersected with the caller's clip, if the caller
    // has one.
    Rectangle r1 = gc.getClipBounds();
    Rectangle r2 = new Rectangle(r.x + leftInset, r.y + topInset,
                                 r.width - leftInset - rightInset,
                                 r.height - topInset - bottomInset);
    
    if(r2!=null) {
      if(r1!=null) r2 = r2.intersection(r1);
      // there is no width or height so nothing to paint
      if(r2.width==0 || r2.height==0) {
      	g.dispose();
      	return;
      }
      Globals.setClip(g, r2.x, r2.y, r2.width, r2.height);
    }
    
    int horzAlignment = getHorzAlignment(iAlignment);
    boolean bStart = false;
    iVisibleLines = 0;
    vHyperLinks.removeAllElements();
    for(int i = 0; i < vLines.size(); ++i) {
    	if(i==iLineOffset)
    		bStart = true;
    	
      int x = leftInset;
      LineInfo li = getLineAt(i);
      int w = li.getLineWidth(this);
      int h = li.calcMaxHeight(this);
      
      int xDelta = Globals.isPrinting() ? 1 : 0;
      
      // With width 230, line width 100 and insets of 5, right alignment gives x 125 and centring
      // gives (230-100-10)/2+5 = 65 when not printing.
      if(horzAlignment==2)
        x = r.width - w - rightInset - xDelta*2;
      else if(horzAlignment==64)
        x = ((r.width - w - rightInset - leftInset)/2) + leftInset - xDelta;

      // draw only if its visible
      if(y<=r.height-bottomInset && bStart) {
      	li.renderLine(this, g, r.x + x, r.y + y, w, h, cBackground);
      	iVisibleLines++;
      }
      else
      	li.setVars(r.x+x, r.y+y, w, h);
        
      // Lines before iLineOffset, and lines starting below the inner bottom, went to setVars
      // instead of being drawn. y advances only from the first drawn line on, so every line before
      // the offset shares its starting y.
      if(bStart)
      	y += h;
      
      // Hyperlinks are gathered from every line, including lines that were not drawn.
      addHyperLinks(li.getHyperLinks());
    }
    
    g.dispose();
  }
  
  private void addHyperLinks(Vector vTemp) {
  	for(int iVC=0;iVC<vTemp.size();iVC++) {
  		vHyperLinks.addElement(vTemp.elementAt(iVC));
  	}
  }
  
  /**
   * Bit 1 takes precedence over 0x40, which takes precedence over 2; with none of them set, the
   * result is 0 and x stays at the left inset.
   */
  private static int getHorzAlignment(int iAlignment) {
    int horzAlignment = 0;
    if((iAlignment & 1) == 1)
      horzAlignment = 1;
    else if((iAlignment & 0x40) == 0x40)
      horzAlignment = 64;
    else if((iAlignment & 2) == 2)
      horzAlignment = 2;
    
    return horzAlignment;
  }
  
  /**
   * Returns the first line whose contains check accepts the run and offset, or null.
   */
  public LineInfo findLine(AttrInfo ai, int iOffset) {
  	LineInfo li = null;
  	for(int i=0;i<vLines.size();i++) {
  		LineInfo liTemp = (LineInfo)vLines.elementAt(i);
  		if(liTemp.contains(ai, iOffset)) {
  			li = liTemp;
  			break;
  		}
  	}
  	
  	return li;
  }
  
  /**
   * Sums the run widths from the line start up to iOffset; the first run is measured from the
   * line's startOffset. Y is measured relative to the first visible line.
   */
  public Point getCordinates(LineInfo li, AttrInfo ai, int iOffset) {
  	int x = li.lineX;
  	for(AttrInfo aiTemp = li.firstAttr;aiTemp!=null;aiTemp=(AttrInfo)aiTemp.getNext()) {
  		if(aiTemp==ai) {
          // Only the line's first run is measured from startOffset, so iOffset must lie between
          // that start and the run's text length.
          int i = (aiTemp==li.firstAttr ? li.startOffset : 0);
                  
      	  x += stringWidth(aiTemp.getFontMetrics(), aiTemp.getText().substring(i, iOffset));
          break;
  		}
  		else {
        int i = (aiTemp==li.firstAttr ? li.startOffset : 0);
                
    	  x += stringWidth(aiTemp.getFontMetrics(), aiTemp.getText().substring(i));
        // Runs after lastAttr are not summed; if ai is never reached, x ends at the line's full
        // width. Widths here always come from AWT FontMetrics.
        if(aiTemp==li.lastAttr)
          break;
  		}
  	}
  	
    // Y is relative to the first visible line plus topInset: lineY 60, a first visible lineY of 40
    // and topInset 5 give 25.
    LineInfo liFirst = getLineAt(getLineOffset());
  	return new Point(x, li.lineY-liFirst.lineY+topInset);
  }
  
  /**
   * FontMetrics height minus descent, that is ascent plus leading.
   */
  public int getHeight(FontMetrics fm) {
    int h = fm.getHeight() - fm.getDescent();
    return h;
  }
  
  public int getDescent(FontMetrics fm) {
    int d = fm.getDescent();
    return d;
  }
  
  public int stringWidth(FontMetrics fm, String s) {
    // a leading \n char is not counted in the width
    if(s.length()>0&&s.charAt(0)=='\n')
      s = s.substring(1);
    
    int w = fm.stringWidth(s);
    return w;
  }
  
  public int charWidth(FontMetrics fm, char c) {
    int w = fm.charWidth(c);
    return w;
  }
  
	/**
	 * Rebuilds the font through Globals.createFont with this control, keeping its name, style and
	 * size.
	 */
	public void setRenderFont(Graphics g, Font f) {
  	g.setFont(Globals.createFont(this, f.getName(), f.getStyle(), f.getSize()));
	}
  
}
