/*
 * Shows a modal JOptionPane dialog from the constructor, picking the dialog kind from the type
 * code and first wrapping the message to the width measured with the frame's font. A QUESTION
 * dialog maps the Yes/No answer into ReturnValue as YES or NO. Every other type leaves it at OK,
 * and an unknown type shows nothing.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ESLMsgBox
{
	/**
	 * Read by the caller after the constructor returns; it only changes when a QUESTION dialog is
	 * answered.
	 */
	public int ReturnValue = OK;//OK
	public ESLMsgBox(Frame f,String t,String m,int type,int buttons)
	{
		// f must not be null, since wrapLongString reads its font metrics; each wrapped line gets
		// a newline, so the message also ends with one.
		int nType = -1;		String sMessage = m;		sMessage =wrapLongString(sMessage,f);
		switch (type)
		{
			case INFORMATION:
				JOptionPane.showMessageDialog(null, sMessage, t,JOptionPane.INFORMATION_MESSAGE);
				break;
			case EXCLAMATION:
				JOptionPane.showMessageDialog(null, sMessage, t,JOptionPane.INFORMATION_MESSAGE);
				break;
			case QUESTION:
				// Closing the dialog without choosing counts as NO, because only YES_OPTION maps
				// to YES.
				int answer = JOptionPane.showConfirmDialog(null, sMessage, t,JOptionPane.YES_NO_OPTION);				ReturnValue = (answer==JOptionPane.YES_OPTION)?YES:NO;
				break;			case FATALCROSS: JOptionPane.showMessageDialog(null, sMessage, t, JOptionPane.ERROR_MESSAGE);
			break;
		}
	}		public String wrapLongString(String str,Frame f)	{		Vector VV = ESLStaticFuncs.wrapText(str,350,true, f.getFontMetrics(f.getFont()));		String s="";		for(int i=0;i<VV.size();i++)		{			s+=(String)VV.elementAt(i);			s+="\n";		}		return s;	}
	public static final int INFORMATION  	= 	0;	public static final int EXCLAMATION 	= 	1;	public static final int QUESTION  	=	2;
	public static final int FATALCROSS  	= 	3;
	
	public static final int OK  		=	1;
	public static final int YES  		= 	2;
	public static final int NO  		= 	4;
	public static final int CANCEL		= 	8;
	
	/**
	 * ABORT, RETRY and FAIL reuse the values of YES, NO and CANCEL, so a return code alone cannot
	 * tell the two sets apart.
	 */
	public static final int ABORT		= 	2;
	public static final int RETRY		= 	4;
	public static final int FAIL		= 	8;
}
