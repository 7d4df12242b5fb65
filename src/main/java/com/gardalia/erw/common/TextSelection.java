/*
 * Tracks a text selection as two anchors, each a formatted run plus an offset: the sel pair in the
 * order it was set, the nor pair reordered into document order, and the lines the selection spans.
 * calculateSelectedLines must run after the anchors change; it normalizes them and refills
 * vSelLines. isFirstLine and isLastLine read vSelLines, so they need at least one selected line.
 * setNormalizedStart and setNormalizedEnd move whichever raw anchor currently feeds that
 * normalized position.
 */
package com.gardalia.erw.common;

import java.util.Vector;

public class TextSelection {
  public AttrInfo aiSelStart = null;
  public AttrInfo aiSelEnd = null;
  public int iSelStart = -1;
  public int iSelEnd = -1;
  
  public AttrInfo aiNorStart = null;
  public AttrInfo aiNorEnd = null;
  public int iNorStart = -1;
  public int iNorEnd = -1;
  
  Vector vSelLines = new Vector();
  
  public boolean endSelectionEquals(AttrInfo ai, int i) {
  	return aiSelEnd==ai && i==iSelEnd;
  }
  
  public boolean isFirstLine(LineInfo li) {
    LineInfo liFirst = (LineInfo)vSelLines.firstElement();
  	return liFirst==li;
  }
  
  public boolean isLastLine(LineInfo li) {
  	return vSelLines.lastElement()==li;
  }
  
  public boolean isLineSelected(LineInfo li) {
  	return vSelLines.contains(li);
  }
  
  public boolean isNormalizedStart(AttrInfo ai) {
    return ai==aiNorStart;
  }

  public boolean isNormalizedEnd(AttrInfo ai) {
    return ai==aiNorEnd;
  }
  
  public int getNormalizedStartOffset() {
  	return iNorStart;
  }
  
  public int getNormalizedEndOffset() {
    return iNorEnd;
  }
  
  public AttrInfo getStartSelection() {
    return aiSelStart;
  }
  
  public AttrInfo getEndSelection() {
  	return aiSelEnd;
  }
  
  /**
   * Walks the runs from aiFirst and lets the first anchor run it meets decide the order. Within a
   * shared run the smaller offset starts; across runs the anchor met first starts. If neither run
   * is found, the order is kept as set.
   */
  private void updateNormalizedCordinates(AttrInfo aiFirst) {
  	boolean bRequireSwap = false;

  	for(AttrInfo ai=aiFirst;ai!=null;ai=(AttrInfo)ai.getNext()) {
      if(ai==aiSelStart || ai==aiSelEnd) {
        // the 2 selections are in the same attrinfo
        if(aiSelStart==aiSelEnd) {
        	// the ending offset is smaller so need to swap the selection
        	if(iSelEnd<iSelStart) {
        	  bRequireSwap = true;
        	}
        }
        else {
          // is the first attr info start 
          if(ai!=aiSelStart) {
           	bRequireSwap = true;
           }
        }
       	
        break;
      }
    }

    // swap or normalize coordinates
    if(bRequireSwap) {
    	aiNorStart = aiSelEnd;
    	iNorStart = iSelEnd;
    	aiNorEnd = aiSelStart;
    	iNorEnd = iSelStart;
    }
    else {
    	aiNorStart = aiSelStart;
    	iNorStart = iSelStart;
    	aiNorEnd = aiSelEnd;
    	iNorEnd = iSelEnd;
    }
  }
  
  public void calculateSelectedLines(Vector vLines, AttrInfo aiFirst) {
  	boolean bStarted = false;
    
    updateNormalizedCordinates(aiFirst);
    
  	// reset the old selected lines
  	if(!vSelLines.isEmpty())
      vSelLines.removeAllElements();
  	
  	// Adds the lines from the one holding the normalized start through the one holding the end,
  	// then returns. A single line holding both is added, and the method returns at once.
  	for(int i=0;i<vLines.size();i++) {
  		LineInfo li = (LineInfo)vLines.elementAt(i);
      boolean bContainsStart = li.contains(aiNorStart, iNorStart);
      boolean bContainsEnd = li.contains(aiNorEnd, iNorEnd);

      // first time to start of end of selection - have to determine if you 
      // need to continue the loop or not
      if(bContainsStart || bContainsEnd) {
  			if(bContainsStart)
  				bStarted = true;
  			if(bContainsEnd)
  				bStarted = false;
  			if(!bStarted) {
          vSelLines.addElement(li);
          return;
        }
      }
      
      if(bStarted)
        vSelLines.addElement(li);

      if(bContainsStart && (bContainsStart==bContainsEnd)) {
  			bStarted = false;
        return;
      }
  	}
  }
  
  public void setSelectionStart(AttrInfo aiSelStart, int iSelStart) {
  	this.aiSelStart = aiSelStart;
  	this.iSelStart = iSelStart;
  }
  
  public void setSelectionEnd(AttrInfo aiSelEnd, int iSelEnd) {
  	this.aiSelEnd = aiSelEnd;
  	this.iSelEnd = iSelEnd;
  }
  
	public void setNormalizedStart(AttrInfo aiNorStart, int iNorStart) {
    // If the normalized start currently mirrors the raw start, that anchor is moved; otherwise the
    // raw end, which was swapped in, is moved.
    if(this.aiNorStart==aiSelStart && this.iNorStart==iSelStart) {
      aiSelStart = aiNorStart;
      iSelStart = iNorStart;
    }
    else {
      aiSelEnd = aiNorStart;
      iSelEnd = iNorStart;
    }
    
    this.aiNorStart = aiNorStart;
    this.iNorStart = iNorStart;
	}

  public void setNormalizedEnd(AttrInfo aiNorEnd, int iNorEnd) {
    if(this.aiNorEnd==aiSelEnd && this.iNorEnd==iSelEnd) {
      aiSelEnd = aiNorEnd;
      iSelEnd = iNorEnd;
  	}
  	else {
  		aiSelStart = aiNorEnd;
  		iSelStart = iNorEnd;
  	}

    this.aiNorEnd = aiNorEnd;
    this.iNorEnd = iNorEnd;
  }
}
