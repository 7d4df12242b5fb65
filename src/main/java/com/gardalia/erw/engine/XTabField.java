/*
 * Holds the design of one cross-tab cell and turns it into report controls through TmplMgr. The
 * design covers its kind (label, data field, formula or summary), its text or formula, and its
 * bounds, font, colours and border. createControl makes a new control in a zone, records its id in
 * runtimeId and binds the content by kind, while applyTo pushes the same properties onto an
 * existing Fld. Summaries rewrite the "@" in their formula to point at another cell, found through
 * the CrossTabMatrix and the formulaId left by earlier createControl calls, so the id a summary
 * gets depends on which cells were already created. resolveValue then reads a cell's value from
 * one row of data.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.util.Vector;

public class XTabField {
	/**
	 * Kind codes kept in type; setType(String) maps their names back, and any other name to LABEL.
	 */
	public static final int LABEL = 0;
	public static final int FIELD = 1;
	public static final int FORMULA = 2;
	public static final int SUMMARY = 3;
	
	/**
	 * Copied onto the Fld and into TmplMgr by both applyTo and createControl.
	 */
	public int columnStatus = 0;
	
	public XTabField(int type) {
		this.type = type;
	}
	
	public XTabField(int type, boolean visible) {
		this.type = type;
		this.visible = visible;
	}
	
	/**
	 * A fresh id from GetUniqueId() for each instance; copyFrom overwrites it, so a copy shares
	 * the design id of its source.
	 */
	Object designId=ESLStaticFuncs.GetUniqueId();
    /**
     * Id of the control made by the latest createControl call; resolveValue looks the Fld up by
     * it, so a FORMULA cell must be created before its value is resolved.
     */
    Object runtimeId = null;
	int type = LABEL;
	String argument = null;
	String formula;
	String resetId;
	/**
	 * Set only by a SUMMARY whose argument contains a dot: the id of the extra control bound to
	 * that data field, which other summaries naming this cell use in place of the argument.
	 */
	transient Object formulaId = null;
	boolean visible = true;
	int alignment;
	int underline = 0;
	boolean wordwrap = false;
	boolean strikeout = false;
	double x, y;
	/**
	 * Default size of 0.5 by 0.1, in the units Bounds uses.
	 */
	double width = .5, height = .1;
	Color fgColor = Color.black;
	/**
	 * Font defaults are read from ESLStaticFuncs.fnt when the instance is built.
	 */
	String fontName = ESLStaticFuncs.fnt.getName();
	int fontStyle = ESLStaticFuncs.fnt.getStyle();
	int fontSize = ESLStaticFuncs.fnt.getSize();
	Color borderColor = Color.black;
	Color fillColor = null;
	int borderStyle = 0;
	String format = null;
	double absx = 0, absy = 0;
	public XTabField headerLabel = null;
	
	/**
	 * Runtime state set up by CrossTabMatrix.map(): the cell's position in the grid, handed on to
	 * the index of the controls created for it.
	 */
	int index = -1;
	/**
	 * Marks a group's header label: "CGH" for a column group, "RGH" for a row group.
	 */
	String tag = null;

	int groupLevel = 1;
	int groupOrder = 1;
	int sortIndex = -1;
	int totalLevel = -1;
	
	/**
	 * Copies design properties, designId included; runtimeId, formulaId, index, tag and
	 * headerLabel stay as they were, so a copy still needs its own createControl call to get a
	 * control.
	 */
	public void copyFrom(XTabField f) {
		this.designId=f.designId;
		this.type=f.type;
	     this.argument=f.argument;
	     this.formula=f.formula;
	     this.resetId=f.resetId;
	     this.visible=f.visible;
	     this.alignment=f.alignment;
	     this.underline=f.underline;

	     this.wordwrap=f.wordwrap;
	     this.strikeout=f.strikeout;
	     this.x=f.x;
	     this.y=f.y;
	     this.width=f.width;
	     this.height=f.height;
	     this.fgColor=f.fgColor;
	     this.fontName=f.fontName;
	     this.fontStyle=f.fontStyle;
	     this.fontSize=f.fontSize;
	     this.borderColor=f.borderColor;
	     this.fillColor=f.fillColor;
	     this.borderStyle=f.borderStyle;
	     this.format=f.format;
	     this.absx=f.absx;
	     this.absy=f.absy;
	     this.groupLevel=f.groupLevel;
	     this.groupOrder=f.groupOrder;
	     this.sortIndex=f.sortIndex;
	     this.totalLevel=f.totalLevel;
	     
	     this.columnStatus = f.columnStatus;
		
	}
	
	/**
	 * Applies this cell to an existing control instead of creating one; labels and fields bind
	 * through f itself, formulas go to tm.setFormula as unparsed text with resetId.
	 */
	public void applyTo(TmplMgr tm, Object sectionid, Fld f) {
		Object retval = f.getID();
		f.columnStatus = columnStatus;
		tm.setVisible(retval, visible);
		tm.setAlignment(retval, alignment);
		tm.setUnderline(retval, underline);
		tm.setWrap(retval, wordwrap);
		tm.setStrikeout(retval, strikeout);
		
		tm.setBounds(retval, new Bounds(x, y, width, height));
		
		tm.setFontColor(retval, fgColor);
		tm.setFont(retval, fontName, fontStyle, fontSize);
		tm.setBorderColor(retval, borderColor);
		tm.setFillColor(retval, fillColor);
		tm.setBorderStyle(retval, borderStyle);
		
		// Concatenation turns a null argument into the text "null"; for LABEL the switch below
		// sets the raw argument instead.
		tm.setLabel(retval, "" + argument);
		tm.setXTabColumnStatus(retval, columnStatus);

		switch (this.type) {
		case LABEL:
			f.setLabel(argument);
			break;
		case FIELD:
			f.setField(sectionid, argument);
			break;
		case FORMULA:
		case SUMMARY:
			tm.setFormula(f.getID(), formula, resetId);
		}
	}
	
	/**
	 * Creates a control in zone zid, stores its id in runtimeId, applies this cell's formatting
	 * and returns the id; the visible parameter, not the field's own flag, decides visibility.
	 */
	public Object createControl(TmplMgr tm, Object sectionid, CrossTabMatrix matrix, Object zid, boolean visible, boolean isStatic) {
		Object retval = tm.createControl(zid);
		runtimeId = retval;
		tm.setVisible(retval, visible);
		tm.setAlignment(retval, alignment);
		tm.setUnderline(retval, underline);
		tm.setWrap(retval, wordwrap);
		tm.setStrikeout(retval, strikeout);
		
		tm.setBounds(retval, new Bounds(x, y, width, height));
		
		tm.setFontColor(retval, fgColor);
		tm.setFont(retval, fontName, fontStyle, fontSize);
		tm.setBorderColor(retval, borderColor);
		tm.setFillColor(retval, fillColor);
		tm.setBorderStyle(retval, borderStyle);
		tm.setFormat(retval, format);
		tm.setLabel(retval, "" + argument);
		tm.setXTabColumnStatus(retval, columnStatus);

		switch (this.type) {
		case LABEL:
			tm.setLabel(retval, argument);
			break;
		case FIELD:
			tm.setField(retval, sectionid, argument);
			break;
		case FORMULA:
			// The formula is parsed and tied to sectionid, which must be a String here; the text
			// from collapse() replaces the "@" id, and the parsed expression is stored on the Fld
			// found by runtimeId.
			IExpression expr = tm.erw.getEvaluater().getExpression(formula);
			expr.setDefaultSection(tm, (String)sectionid);
			String criteria = expr.collapse();
			expr.changeID("@", criteria.toString());
			Fld f = (Fld)tm.Ids.get(runtimeId);
			f.setFormula(expr);
			
			break;
		case SUMMARY:
			// The "@" in the summary formula is replaced by the id of the summarized control.
			int i = formula.indexOf("@");
			// A dotted argument is taken as a data field: an extra control in the same zone is
			// bound to it and its id kept in formulaId. Example: "SUM(@)" has "@" at 4, so
			// substring(0, 3) is "SUM" and substring(6) is empty, giving "SUM(" + newId + ")". The
			// rewrite expects "@" directly inside one pair of brackets.
			if (argument.indexOf(".") != -1) {
				Object newId = tm.createControl(zid);
				this.formulaId = newId;
				tm.setField(newId, sectionid, argument);
				String fr = formula.substring(0, i - 1) + "(" + newId.toString() + ")" + formula.substring(i + 2);
				tm.setFormula(retval, fr, resetId);
			} else {
				// Otherwise the argument names another cell; names are followed cell to cell until
				// one with a formulaId is met, whose id is used, or until a name matches no cell.
				XTabField fld = matrix.findField(argument);
				if (fld != null) {
					Object xargu = (fld.formulaId == null) ? fld.argument : fld.formulaId;
					while (fld != null) {
						fld = matrix.findField("" + xargu);
						// A null result ends the loop at the while test, leaving xargu at the last
						// name looked up.
						if (fld == null) continue;
						if (fld.formulaId != null) {
							xargu = fld.formulaId;
							break;
						} else {
							xargu = fld.argument;
						}
					}
					String fr = formula.substring(0, i - 1) + "(" + xargu + ")" + formula.substring(i + 2);
					tm.setFormula(retval, fr, resetId);
				} else {
					// No matching cell: the argument itself becomes the formula, with no rewrite.
					tm.setFormula(retval, argument, resetId);
				}
			}
		}
		return retval;
	}
	
	/**
	 * Reads this cell's value for one data row; select and secPreSelect hold column names and data
	 * holds the values at the same indexes. A null argument gives ""; LABEL, SUMMARY, an unmatched
	 * FIELD or a failing FORMULA give null.
	 */
	public Object resolveValue(TmplMgr tm, Vector select, Vector data, Vector secPreSelect) {
		if (this.argument == null) return "";
		
		switch(this.type) {
		case FIELD:
			for (int i = 0; i < select.size(); i++) {
				// Names match case-insensitively, and the first match wins.
				if (this.argument.equalsIgnoreCase(select.elementAt(i).toString())) return data.elementAt(i);
			}
			break;
			
		case FORMULA:
			try {
				Fld f = (Fld)tm.Ids.get(runtimeId);
				for (int i = 0; i < secPreSelect.size(); i++) {
					// Each preselected column's value is logged into the expression under its
					// name; secPreSelect must not be longer than data.
					f.logValueInExpr((String)secPreSelect.elementAt(i), data.elementAt(i));
				}
				f.evaluate();
				return f.getData();
			} catch (Exception e) {}
			break;
		}
		return null;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Only LABEL counts as static.
	 */
	public boolean isStatic() {
		return (type == LABEL);
	}
	
	public void setDesignId(String designId) {
	  this.designId=designId;
  }

  public Object getDesignId() {
	  return this.designId;
  }

	public void setRuntimeId(String runtimeId) {
	  this.runtimeId=runtimeId;
  }

  public Object getRuntimeId() {
	  return this.runtimeId; 
  }
  

  public void setType(int type) {
	  this.type=type;
  }

	public int getType() {
	  return this.type;
  }
		  
	public void setArgument(String argument) {
		this.argument=argument;
	}
	
	public String getArgument() {
		return this.argument;
	}

	public void setFormula(String formula) {
	  this.formula=formula;
  }

  public String getFormula() {
	  return this.formula;
  } 

  public void setResetId(String resetId) {
	  this.resetId=resetId;
  }

  public String getResetId() {
	  return this.resetId;
  }
  
  public void setVisible(boolean visible) {
		this.visible=visible;
	}
	
	public boolean getVisible() {
		return this.visible;
	}
	
  public void setAlignment(int alignment) {
	  this.alignment=alignment;
  }

  public int getAlignment() {
	  return this.alignment;
  } 

	public void setUnderline(int underline) {
		this.underline = underline;
	}
	
	public int getUnderline() {
		return this.underline;
	}
	
	public void setWordWrap(boolean wordwrap) {
		this.wordwrap=wordwrap;
	}
	
	public boolean getWordwrap() {
		return this.wordwrap;
	}
	
	public void setStrikeout(boolean strikeout){
	  this.strikeout=strikeout;
  }

  public boolean getStrikeout() {
	  return this.strikeout;
  } 
	
	public void setX(double x) {
		this.x=x;
	}
	
	public double getX() {
		return this.x;
	}
	
	public void setY(double y) {
		this.y = y;
	}
	
	public double getY() {
		return this.y;
	}
	
	public void setWidth(double width) {
		this.width = width;
	}
	
	public double getWidth() {
		return this.width;
	}
	
	public void setHeight(double height) {
		this.height=height;
	}
	
	public double getHeight() {
		return this.height;
	}
	
	public void setFgColor(Color fgColor) {
		this.fgColor = fgColor;
	}
	
	public Color getFgColor() {
		return this.fgColor;
	}
	
	public void setFont(ESLFont font) {
	  this.fontName=font.getName();
	  this.fontStyle=font.getStyle();
	  this.fontSize=font.getSize();
  }

  public void setFontName(String fontName) {
	  this.fontName=fontName;
  }
  
  public String getFontName() {
	  return this.fontName;
  }
  
  public void setFontStyle(int fontStyle) {
	  this.fontStyle=fontStyle;
  }
  
  public int getFontStyle() {
	  return this.fontStyle;
  }
  
  public void setFontSize(int fontSize) {
	  this.fontSize=fontSize;
  }
  
  public int getFontSize() {
	  return this.fontSize;
  }
  
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
	
	public Color getBorderColor() {
		return this.borderColor;
	}
	
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}
	
	public Color getFillColor() {
		return this.fillColor;
	}
	
	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}
	
	public int getBorderStyle() {
		return this.borderStyle;
	}
	
	public void setFormat(String format) {
		this.format=format;
	}
	
	public String getFormat() {
		return this.format;
	}
	
	public void setAbsx(double absx) {
		this.absx=absx;
	}
	
	public double getAbsx() {
		return this.absx;
	}
	
	public void setAbsy(double absy) {
		this.absy=absy;
	}
	
	public double getAbsy() {
		return this.absy;
	}
	
	/**
	 * A new Bounds each call, so changing the result leaves the field unchanged.
	 */
	public Bounds getBounds() {
		return new Bounds(this.x,this.y,this.width,this.height);
	}
	
	public void setBounds(Bounds b) {
		this.x=b.x;
		this.y=b.y;
		this.width=b.width;
		this.height=b.height;
	}
	
	public String getTypeName() {
		switch (this.type) {
			case LABEL: return "LABEL";
			case FIELD: return "FIELD";
			case FORMULA: return "FORMULA";
			case SUMMARY: return "SUMMARY";
			default: return "UNKNOWN";
		}
	}
	
	/**
	 * Matches case-insensitively; null leaves type unchanged and an unknown name gives LABEL.
	 */
	public void setType(String s) {
		if (s == null) return;
		s = s.toUpperCase();
		if (s.equals("LABEL")) this.type = LABEL;
		else if (s.equals("FORMULA")) this.type = FORMULA;
		else if (s.equals("FIELD")) this.type = FIELD;
		else if (s.equals("SUMMARY")) this.type = SUMMARY;
		else this.type = LABEL;
	}
	
	public String toString() {
		// Example: argument "Qty", visible, bounds 1, 2, 0.5, 0.1 give "Qty 1 1.0,2.0,0.5,0.1".
		String retval = "" + this.argument + " " + (this.visible ? 1 : 0) + " " + this.x + "," + this.y + "," + this.width + "," + this.height	;
		if (headerLabel != null) {
			retval += "(H=" + headerLabel + ")";
		}
		return retval;
	}
}
