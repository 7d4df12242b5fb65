package com.gardalia.erw.common;

import java.awt.Color;
import java.util.Vector;

public class PlainText {

        String sPlain = "";                             //Holds string containing our rebuilt string..
        LinkList llRich = null;                 //Containing list of AttrInfo objects..
        Vector  vRichText = new Vector();         //Contains our nodes..
        ESLFont fnt = null, lastFnt = null;             //Contains current and last used fonts..
        Color fore_Color = null, lastForeColor = null, back_Color = null, lastBackColor = null; 
                                       //used to store our last color seen..
        int underline = 0;              //0 = false, 1 = single, 2 = double..
        boolean bold = false,                   //True if current node is bolded..
                        italics = false,                //True if current node is italicized..
                        strikethru = false;             //TRUE if current node is strikethru'd..
        String sAttr = "";                              //Temp var briefly holding our plain text attr..
        boolean firstNode = true;               //True if current node is first in the list..
        boolean buildWithTags = true;   //True if we want our tags inserted..
        boolean revertColor = false;    //Reverts back to previous color if TRUE..
        boolean revertFont = false;             //Reverts back to previous font if TRUE..
        boolean fontSizeChanged = false; //True if the font size is different..
        boolean fontFaceChanged = false; //True if the font face is different..
        boolean fontChanged = false;    //True if either of the above is true...
        boolean fontOpened = false;             //True if the font tags have been added..
        boolean boldChanged = false;    //True if the bold state of the current node has changed..
        boolean boldOpened = false;             //True if the bold tags have been added..
        boolean italicChanged = false;  //True if the italic state of the current node has changed..
        boolean italicsOpened = false;  //True if the italic tags have been added..
        boolean foreColorChanged = false; //True if the foreground color has changed..
        boolean backColorChanged = false; //True if the background color has changed..
        boolean colorChanged = false;   //Set to true if either of the above is..
        boolean colorOpened = false;    //Set to true if the color tags have been added..
        int colorTagsOpen = 0;          //Number of COLOR tags currently open..
        boolean strikeChanged = false;  //TRUE is the next node is strikethru changed..
        boolean strikethruOpened = false; //TRUE if the strikethru tag has been added..
        boolean underlineChanged = false; //TRUE is the next node is underline changed..
        boolean underlineOpened = false;        //TRUE if the underline tag has been added..
        /**
         * 0 is a text node. Types 1 to 4 are written as FIE, FOR, REF and A tags.
         */
        int nType = 0;
        /**
         * Bit 1 means bold and bit 2 means italic, so 3 is both. It is set only while handling the
         * first node.
         */
        int fStyle = 0;                                  //This holds the state of the style, normal or a combination of bold/italic
                                                                //Bitstring value...
        
                
        public static void main(String[] args) {
                LinkList lTmp = null;
                String str = "";
                boolean tags = true;            //This is a true boolean as well as a marker for
                                                                        //using tags or not in the string building...
                if(args.length!=0) {
                        str = args[0];
                } else {
                str = "This is <B> a test </B>" +
                                                " of <s and >s in <I> rich text </I> .";
                }
                // The tag flag is read only when exactly two arguments are given. Boolean(String)
                // is true only for "true", ignoring case.
                if(args.length==2)
                        tags = new Boolean(args[1]).booleanValue();
                try {
                        lTmp = com.gardalia.erw.common.RichText.parseString(str);
                        System.out.println(buildString(lTmp,tags));
                } catch(Exception ex) {
                        ex.printStackTrace();
                }
                
                System.exit(0);
    }//main()
    
    
     /* Method:
	       *		public static String buildString(LinkList ll,boolean wantTags)
	       * Parameter(s):
	       *		ll - linkedlist object that holds the nodes to the 
	       *		rebuilt string.
	       *		wantTags - Boolean value, if true returns string with tags, if
	       *		false method returns a plain text string.
	       * Description:
	       *		This method gets the nodes from the ll object and rebuilds
	       *		the string, either with the formatting tags or as plain text.
	       */
    		public static String buildString(LinkList ll, boolean wantTags) {
	    		String sEmpty = "";              //Empty string to return if no structure in LinkedList ll...
				// An empty list returns "" at once, with no opening or closing tags.
				if(ll.isEmpty())
			    		return sEmpty;
			
				// Each call builds a fresh instance because all tag state, and the output in
				// sPlain, accumulate in fields.
				PlainText pText = new PlainText(ll);
				pText.buildWithTags = wantTags;
				String stmp = pText.rebuildText();
				return stmp;
    }//buildString
    
    
        /**
         * buildString calls ll.isEmpty() first, so a null list fails there before reaching here.
         */
        PlainText(LinkList ll) {
                if(ll != null)
                        llRich = ll;
        }//PlainText()

        /**
         * Nodes with empty text are skipped entirely, non-text nodes included, because their tag
         * is built from that same text.
         */
        String rebuildText() {
        AttrInfo aI;
                int count;                                      //the count to determine position in Vector vRichText...
                vRichText = llRich.getNodes();
                for(count = 0; count < vRichText.size();count++) {
                        aI = (AttrInfo) vRichText.elementAt(count);
                        //In case we have a structure that has either text or a field structure
                        //the following conditional statement will prevent adding any empty string to PlainText..
                        if(aI.getText().length()!=0) {
                        //If buildWithTags is not set then we build a plain text w/o any html tags...
                                if(!buildWithTags) {
                                        sPlain+= aI.getText();
                                } else {
                                        insertTags(aI);
                                }//if
                        }//if
                }//for
                // Tags are closed in this order: U, STRIKE, COLOR, B, I, FONT. Every open COLOR is
                // closed, and FONT unconditionally. Paragraph markers are added only to tagged output, so
                // plain output keeps its raw newlines.
                if(buildWithTags) {
                        if(underline > 0)
                                if(underlineOpened) {
                                                sPlain+="</U>";
                                                underlineOpened = false;
                }
                        if(strikethru)
                                if(strikethruOpened) {
                        sPlain+="</STRIKE>";
                        strikethruOpened = false;
                }
                        while(colorTagsOpen > 0) {
                                sPlain+="</COLOR>";
                                colorTagsOpen--;
                        }
                        colorOpened = false;
                        if(bold) {
                                if(boldOpened) {
                                                sPlain+="</B>";
                                                boldOpened = false;
                }
                        }
                if(italics) {
                        if(italicsOpened) {
                        sPlain+="</I>";
                        italicsOpened = false;
                        }
                }
                sPlain+="</FONT>";
                fontOpened = false;
                //Insert <P> tag...
                insertParagraphs();
                }
                return sPlain;
        }//rebuildText()
        
        
        /**
         * Replaces every "\n" with "<P>", so "a\nb\n" becomes "a<P>b<P>". A string without
         * newlines is kept as is, since lastNewline stays -1 and substring(0) copies it whole.
         */
        void insertParagraphs() {
                String sTemp = "";
                int lastNewline = -1;                   //Position in string of last newline
                //Find position of first newline...
                if(sPlain.indexOf("\n")!=-1) {
                        lastNewline = sPlain.indexOf("\n");
                        //Grab the first segment...
                        sTemp = sPlain.substring(0,lastNewline);
                        //Add paragraph marker to segment..
                        sTemp+= "<P>";
                }//if
                while(lastNewline!=-1) {
                        //If there is a second newline then do this...
                        if(sPlain.indexOf("\n",lastNewline+1)!=-1) {
                                sTemp+=sPlain.substring(lastNewline+1,sPlain.indexOf("\n",lastNewline+1));
                                //Add paragraph marker to segment..
                                sTemp+="<P>";
                                //Set last newline to the position of the next newline..
                                lastNewline = sPlain.indexOf("\n",(lastNewline+1));
                        } else {
                                break;
                        }
                }//while
                //Now to add the last (or only) segment.
                sTemp+=sPlain.substring(lastNewline+1);
                sPlain = sTemp;
        }//insertParagraphs();
        

        /**
         * Text is escaped before any tag is written: each '<' becomes ECS_OB and each '>' becomes
         * ECS_CB, so "a<b>" becomes "aECS_OBbECS_CB". Only sAttr is escaped. The non-text tags
         * below use aI.getText() as it is.
         */
        void insertTags(AttrInfo aI) {
                //This code block is used to convert any '<' to our internal '<' string value..
                sAttr = aI.getText();
                int iLessThan = 0;
                // This loop ends because ECS_OB contains no '<'. The '>' loop that follows cannot
                // alter it either, since ECS_OB contains no '>'.
                while(sAttr.indexOf("<")!=-1) {
                iLessThan = sAttr.indexOf("<");
                sAttr = sAttr.substring(0,iLessThan)+"ECS_OB"+sAttr.substring(iLessThan+1);
                }
                //...and any '>' to our internal '>' string value..
                int iGreaterThan = 0;
                while(sAttr.indexOf(">")!=-1) {
                iGreaterThan = sAttr.indexOf(">");
                sAttr = sAttr.substring(0,iGreaterThan)+"ECS_CB"+sAttr.substring(iGreaterThan+1);
                }
          
                if(firstNode) {
                       //Set font to proper face,size...
                       //Constant value used as a marker to denote normal style...
                       fStyle = 0;
                       fnt = aI.getESLFont();
                       lastFnt = fnt;
                       // The first node must carry a font, since fnt is dereferenced here and for
                       // every later node.
                       sPlain+="<FONT size=\""+
                                           String.valueOf(fnt.getSize())+"\" face=\""+fnt.getName()+"\">";
                       fontOpened = true;              //Set the boolean fontOpened to TRUE so we don't open it again...
                     //If the current node is bolded then we set our bold to true...
                       if(fnt.isBold()) {
                               if(boldOpened) {
                                       //do nothing..
                               } else {
                                       bold = true;
                                       sPlain+="<B>";
                                       //Set the fStyle value so note we are using bold here...
                                       fStyle|=1;
                                       boldOpened = true;
                               }
                       }
                       if(fnt.isItalic()) {
                               if(italicsOpened) {
                                       //Do nothing..
                               } else {
                                       italics = true;
                                       sPlain+="<I>";
                                       //Set the fStyle value so note we are using italics here...
                                       fStyle|=2;
                                       italicsOpened = true;
                               }
                       }
                       //Set our color and background color, writing NULL for any missing one...
                       sPlain+="<COLOR bgcolor=\"#";
                       back_Color = aI.getBackground();
                       if(back_Color==null)
                               sPlain+="NULL";
                       else
                               sPlain+=getColorAsString(back_Color);
                       fore_Color = aI.getForeground();
                       sPlain+="\" fgcolor=\"#";
                       if(fore_Color==null)
                               sPlain+="NULL";
                       else
                               sPlain+=getColorAsString(fore_Color);
                       sPlain+="\">";
                       
                       colorOpened = true;
                       colorTagsOpen++;
                       //Now add strikethru if needs be...
                       strikethru = aI.getStrikethru();
                       if(strikethru) {
                               if(strikethruOpened) {
                               }
                               else {
                                       sPlain+="<STRIKE>";
                                       strikethruOpened = true;
                               }
                       }
                       //Now add the new underline if needs be
                       underline = aI.getUnderline();
                       // Underline values other than 1 or 2 open no U and leave underlineOpened
                       // false.
                       switch(underline) {
                       case 1:
                               sPlain+="<U type=\"SINGLE\">";
                               underlineOpened = true;
                               break;
                       case 2:
                               sPlain+="<U type=\"DOUBLE\">";
                               underlineOpened = true;
                               break;
                       }
                       //Reset the firstNode flag...
                       firstNode = false;
                }//if firstNode 
                //If current node is a text node and all current formatting is same as of last node, then...
                if( aI.getNodeType()==AttrInfo.NONE && 
                    fnt.getSize() == aI.getESLFont().getSize() &&
                    fnt.getName() == aI.getESLFont().getName() &&
                    fnt.isBold() == aI.getESLFont().isBold() && 
                    fnt.isItalic() == aI.getESLFont().isItalic() &&
                    fore_Color == aI.getForeground() && 
                    back_Color == aI.getBackground() && 
                    underline == aI.getUnderline() &&
                    strikethru == aI.getStrikethru()) {
                    // Only text nodes whose font, colors, underline and strike match the tracked
                    // state get here. Names and colors are compared with ==, so equal values held
                    // in different objects skip this and go to the detailed checks below.
                    sPlain+=sAttr;
                    //Nothing changed, so just the text is added...
                    return;
            }
            // Non-text nodes (type 1 to 4) write one tag built from their own fields, drop sAttr
            // and return. The bold, italic, strike and underline change flags set just below are
            // cleared before that return.
            if(nType != aI.getNodeType()) {
                    nType = aI.getNodeType();
            }
            if(fnt.getSize() != aI.getESLFont().getSize())
                    fontSizeChanged = true;
            if(!fnt.getName().equals(aI.getESLFont().getName()))
                    fontFaceChanged = true;
            if(fontSizeChanged || fontFaceChanged)
                    fontChanged = true;
            if(fnt.isBold() != aI.getESLFont().isBold())
                    boldChanged = true;
            if(fnt.isItalic() != aI.getESLFont().isItalic())
                    italicChanged = true;
            if(!areEqualColors(fore_Color,aI.getForeground()))
                    foreColorChanged = true;
            if(!areEqualColors(back_Color,aI.getBackground()))
                    backColorChanged = true;
            if(strikethru != aI.getStrikethru())
                    strikeChanged = true;
            if(underline != aI.getUnderline())
                    underlineChanged = true;
        
            //Select our nodes via our nodetype (via the nType value)
            if(nType!=0) {        //We have a non-text node..
                    if(nType==1) {
                            sPlain+="<FIE src=\""+aI.getText()+"\" format=\""+aI.getFormat()+"\">";
                    }
                    if(nType==2) {
                            sPlain+="<FOR expr=\""+aI.getText()+"\" reset=\""+aI.getResetCriteria()+
                                                            "\" format=\""+aI.getFormat()+"\">";
                    }
                    if(nType==3) {
                            sPlain+="<REF control=\""+aI.getText()+"\">";
                    }
                    if(nType==4) {
                            sPlain+="<A href=\""+aI.getTarget()+"\" caption=\""+aI.getText()+"\">";
                    }
                    boldChanged = italicChanged = strikeChanged = underlineChanged = false;
                    nType = 0;
                    return;
            }//if        
            
            
                
                if(fontChanged) {
                       if(fontOpened) {
                               //We have opened the font, so if needed to change it, 
                               //alter the current font to the new font these attributes...
                               //Test to see if we really need to change these attributes...
                               if( aI.getESLFont().getSize() != fnt.getSize() || 
                                       !aI.getESLFont().getName().equals(fnt.getName())) {
                                       //Close current font"...
                                       sPlain+="</FONT>";
                                       //Change font (and font size) values...
                                       sPlain+="<FONT";
                                               sPlain+=" size=\""+String.valueOf(aI.getESLFont().getSize())+"\"";
                                               sPlain+=" face=\""+String.valueOf(aI.getESLFont().getName())+"\"";
                                       sPlain+=">";
                                       //reset font and font attributes
                                       fnt =  new ESLFont(
                                                               aI.getESLFont().getName(),
                                                               fnt.getStyle(),
                                                                       aI.getESLFont().getSize());
                                                       fontFaceChanged = false;
                                                       fontSizeChanged = false;
                               }
                       } else {
                               //Change style attributes from previous...
                               sPlain+="<FONT";
                                       sPlain+=" size=\""+String.valueOf(aI.getESLFont().getSize())+"\"";
                                       sPlain+=" face=\""+String.valueOf(aI.getESLFont().getName())+"\"";
                               sPlain+=">";
                               //reset the font change flags so we can use 'em again..
                               fontFaceChanged = false;
                               fontSizeChanged = false;
                               //reset font and font attribs
                               fnt =  new ESLFont(aI.getESLFont().getName(),
                                                             fnt.getStyle(),
                                                             aI.getESLFont().getSize());
                               if(lastFnt==null)
                                       lastFnt = fnt;
                }//if(fontOpened else )
            }//if fontChanged
            // Opens B and sets style bit 1 when the tracked font is not bold. Otherwise it closes
            // B and flips bit 1 with XOR, so style 3 (bold and italic) becomes 2. justOpened stops
            // the second block from closing a tag opened a moment earlier.
            if(boldChanged) {
                boolean justOpened = false;
                if(!fnt.isBold()) {
                    if(!boldOpened) {
                            sPlain+="<B>";
                            fnt =  new ESLFont(fnt.getName(),(fnt.getStyle()|1),fnt.getSize());
                            boldOpened = true;
                            bold = true;
                            justOpened = true;
                    }
                }
                if(boldOpened) {
                        if(justOpened) {
                                //Do nothing..
                        } else {
                                sPlain+="</B>";
            			    	fnt = new ESLFont(fnt.getName(),fnt.getStyle()^1,fnt.getSize());
            		    		justOpened = false;
            			    	boldOpened = false;
            				}
                	}
                    boldChanged = false;
			}
            // Same scheme as bold, using bit 2, so style 3 ^ 2 gives 1.
            if(italicChanged) {
	    		boolean justOpened = false;
				if(!fnt.isItalic()) {
					if(!italicsOpened) {
						sPlain+="<I>";
						fnt = new ESLFont(fnt.getName(),(fnt.getStyle()|2),fnt.getSize());
						italicsOpened = true;
						italics = true;
						justOpened = true;
					}
				}
				if(italicsOpened) { 
					if(justOpened) {
					//Do nothing...
					} else {
						sPlain+="</I>";
    					fnt = new ESLFont(fnt.getName(),fnt.getStyle()^2,fnt.getSize());
    					justOpened = false;
    					italicsOpened = false;
					}
				}
            	italicChanged = false;
           	}
			// When both colors change, the open COLOR is closed first. revertColor is set when the
			// new pair is the same objects as the last pair, and that suppresses the new COLOR
			// tags below.
			if(foreColorChanged && backColorChanged) {
			//Close the current color and revert if the new colors are the previously used ones..
		        sPlain+="</COLOR>";
		        colorTagsOpen--;
				if(lastForeColor==aI.getForeground() && lastBackColor==aI.getBackground())
				        revertColor = true;
			}
			// When only one color changes, a new COLOR tag is nested inside the open one without
			// closing it. lastForeColor keeps the color being replaced.
			if(foreColorChanged && !revertColor) {
                lastForeColor = fore_Color;
			        fore_Color = aI.getForeground();
			        sPlain+="<COLOR fgcolor=\"#";
			        colorTagsOpen++;
			        sPlain+=getColorAsString(fore_Color)+"\">";
			        foreColorChanged = false;
		        }
			if(backColorChanged && !revertColor) {
                lastBackColor = back_Color;
			        back_Color = aI.getBackground();
			        sPlain+="<COLOR bgcolor=\"#";
			        colorTagsOpen++;
			        sPlain+=getColorAsString(back_Color)+"\">";
			        backColorChanged = false;
		        }
			if(revertColor) {
			        lastForeColor = fore_Color;
			        lastBackColor = back_Color;
			        fore_Color = aI.getForeground();
			        back_Color = aI.getBackground();
			        foreColorChanged = false;
			        backColorChanged = false;
			        revertColor = false;
			}
			// This toggles the tracked strike state rather than copying the node's value: it opens
			// STRIKE when not struck and closes it otherwise.
			if(strikeChanged) {
				if(!strikethru) {
					sPlain+="<STRIKE>";
					strikethru = true;
					strikethruOpened = true;
				} else {
				sPlain+="</STRIKE>";
				strikethru = false;
				strikethruOpened = false;
		        }
			strikeChanged = false;
			}
        // With no U open, this opens one of the node's type (1 SINGLE, 2 DOUBLE); any other value
        // writes nothing but still marks U as open. With a U open, it closes it and opens one of
        // the new type when the new value is 1 or 2.
        if(underlineChanged) {
	    		String uType = "";
    			//If the underlineOpened flag is false...
    			if(!underlineOpened) {
    			int uVal = aI.getUnderline();
                if(uVal==1) {
                	uType = "SINGLE";
                	sPlain+="<U type=\""+uType+"\">";
                }
                if(uVal==2) {
                	uType = "DOUBLE";
                	sPlain+="<U type=\""+uType+"\">";
                }
                underline = aI.getUnderline();
                underlineChanged = false;
                underlineOpened = true;
    		} else  {
    			sPlain+="</U>";
	    		underline = aI.getUnderline();
    			underlineChanged = false;
    			underlineOpened = false;
    			if(underline==1 || underline==2) {
    				sPlain+="<U type=\""+(underline==1 ? "SINGLE" : "DOUBLE")+"\">";
    				underlineOpened = true;
    			}
    		}
        }
        
    // The node's escaped text always follows whatever tags this node opened or closed.
    sPlain+=sAttr;
	}

		/**
		 * Colors are compared by getRGB(), which includes alpha. null equals only null.
		 */
		private boolean areEqualColors(Color col1, Color col2) {
			if(col1 == null && col2 == null)
			        return true;
			if((col1 == null && col2 != null) || (col1!=null && col2 == null))
			        return false;
			if((col1.getRGB())==(col2.getRGB()))
			        return true;
			return false;
	}//areEqualColors()
        
        /**
         * Each channel is written as two lowercase hex digits and alpha is dropped, so
         * Color(10,255,0) gives "0aff00". null gives "NULL".
         */
        private String getColorAsString(Color col) { 
                    if (col == null) { 
                        return "NULL"; 
                    } 
                    int iRed = col.getRed(); 
                    int iGreen = col.getGreen(); 
                    int iBlue = col.getBlue(); 
                    //Each component is written as two hex digits..
                    String sRed = (iRed<16 ? "0"+Integer.toHexString(iRed) : Integer.toHexString(iRed)); 
                    String sGreen = (iGreen<16 ? "0"+Integer.toHexString(iGreen) : 
                       Integer.toHexString(iGreen)); 
                    String sBlue = (iBlue<16 ? "0"+Integer.toHexString(iBlue) : Integer.toHexString(iBlue)); 
                    String sHexColor = sRed + sGreen + sBlue; 
                    return sHexColor; 
        }//getColorAsString()

}//PlainText
