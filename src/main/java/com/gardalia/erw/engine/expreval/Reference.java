/*
 * Holds one referenced name inside an expression and the value most recently logged for it. A
 * plain name is stored upper-cased in Source, except this; a name with a dot after its first
 * character is split into an optional section before the last colon, a table and a column, with
 * backquotes removed. getTagsContainedInFormula and logValue build the same SECTION:TABLE.COLUMN
 * key, using DefaultSection when no section was written.
 */
package com.gardalia.erw.engine.expreval;

import com.gardalia.erw.engine.TmplMgr;

import java.util.Vector;

public class Reference implements IExpression
{
	/**
	 * Null becomes an empty string, so Val is never null after this call.
	 */
	public void resetValue(Object value)
	{
		if(value == null)
		Val = "";
		else
		Val = value;
	}

	public boolean  referenceToTable()
	{
		return TableRef;
	}

	Object Val = "";
	String Source;
	String SectionId = "";
	String TableName;
	String ColumnName;


	public String getDefaultSection()
	{
		return DefaultSection.toString();
	}

	/**
	 * The template manager is stored even when SectionId is null; a null SectionId keeps the
	 * previous default section.
	 */
	public void setDefaultSection(TmplMgr templateManager, String SectionId)
	{
		this.templateManager=templateManager;
		if(SectionId==null)return;
		DefaultSection = new String(SectionId).trim().toUpperCase();
	}

	private String DefaultSection = "";
	private boolean TableRef = false;

	TmplMgr templateManager;
	public String toString()
	{
		return "REF ".concat(String.valueOf(Source));
	}
	public String collapse()
	{

		if(TableRef)
		{
			if(SectionId.length()>0)
			return SectionId + ":" + TableName + "." + ColumnName;
			return TableName + "." + ColumnName;
		}
		else
		return new String(Source);
	}

	/**
	 * For a table reference the tag uses the written section, else DefaultSection; with neither it
	 * is :TABLE.COLUMN, which matches what logValue accepts.
	 */
	public Vector getTagsContainedInFormula()
	{
		Vector tags = new Vector(0);
		if (TableRef == false)
		{
			tags.addElement(Source);
		}
		else
		{
			String t = "";
			if(SectionId.length()>0)
			t = SectionId+":"+TableName+"."+ColumnName;
			else if(DefaultSection.length() > 0)
			t = DefaultSection+":"+TableName+"."+ColumnName;
			else
			{
				t = DefaultSection+":"+TableName+"."+ColumnName;
				t = t.toUpperCase();
			}
			tags.addElement(t);
		}
		return tags;
	}
	public void reset()
	{
		Val = "";
	}
	/**
	 * Renames compare case-insensitively. A plain name renamed to a table form turns this object
	 * into a table reference; otherwise Source takes NewId as given, without upper-casing.
	 */
	public void changeID(String OldId, String NewId)
	{
		if(TableRef)
		{
			if(OldId.equalsIgnoreCase(SectionId))
			SectionId = new String(NewId);
			if(DefaultSection.equalsIgnoreCase(OldId))
			DefaultSection = new String(NewId);
			return;
		}
		else
		{
			if(! Source.equalsIgnoreCase(OldId))
			return;//this ref didnt contain ref to oldid
			if (checkIfTableRef(NewId) == true)
			Source =null;
			else
			Source = new String(NewId);
		}
	}
	/**
	 * For s1:`Orders`.`Qty` this sets SectionId S1, TableName ORDERS and ColumnName QTY.
	 */
	private boolean checkIfTableRef(String src)
	{
		if (src.indexOf(".") > 0)
		{
			TableRef = true;
			int colon = src.lastIndexOf(":");
			if(colon > 0)
			SectionId = new String(src.substring(0, colon)).trim().toUpperCase();
			src = src.substring(colon + 1).trim();
			TableName = src.substring(0, src.indexOf(".")).trim();
			ColumnName= src.substring(src.indexOf(".")+1).trim();
			TableName = getRidOfAccents(new String(TableName)).toUpperCase();
			ColumnName = getRidOfAccents(new String(ColumnName)).toUpperCase();
			return true;
		}
		else return false;
	}
	public Reference(String src)
	{
		if(checkIfTableRef(src)) return;
		Source = new String(src).trim();
		if (Source.equalsIgnoreCase("this"))
		Source = new String("this");
		else
		Source = Source.toUpperCase();
	}

	/**
	 * Cuts the name at its last backquote when that is past position zero, then drops everything
	 * through the first backquote, so `Orders` becomes Orders and names without backquotes are
	 * unchanged.
	 */
	private String getRidOfAccents(String Name)
	{
		int temp = 0;
		temp = Name.lastIndexOf("`");
		if(temp>0)
		Name = Name.substring(0,temp);
		temp = Name.indexOf("`");
		if(temp >= 0)
		Name = Name.substring(temp+1);
		return Name;
	}

	/**
	 * A label known to the template manager takes priority over the logged value.
	 */
	public Object GetValue()
	{
		if (templateManager == null)
		{
			return Val;
		}
		else
			if (templateManager.isLabel(Source))
			{
				return templateManager.getLabel(Source);
			}
		return Val;
	}

	/**
	 * A table reference takes the value only when Id exactly equals the upper-cased key for the
	 * default section or for the written one; a plain reference compares Id with Source
	 * case-sensitively. Returns whether the value was taken.
	 */
	public boolean logValue(String Id, Object Val)
	{
		boolean retval = false;
		if(TableRef)
		{
			int temp=0;

			boolean xfer = false;
			if(Id.equals (new String(DefaultSection+":"+TableName+"."+ColumnName).toUpperCase ())==true)
			{
				xfer = true;
			}
			if(xfer==false && Id.equals (new String(SectionId+":"+TableName+"."+ColumnName).toUpperCase()))
			xfer = true;
			if(xfer)
			{
				// The parameter Val shadows the field, so the field is reached through
				// Reference.this.
				Reference.this.Val = Val;
				if(Reference.this.Val == null)
				Reference.this.Val = "";
				return true;
			}
			return false;
		}
		if (Id.equals(Source))
		{
			Reference.this.Val = Val;
			retval = true;
		}
		if(Reference.this.Val == null)
		Reference.this.Val = "";
		return retval;
	}

}
