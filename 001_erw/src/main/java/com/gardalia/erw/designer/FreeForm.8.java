package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.rteditor.RTEditor;
import com.gardalia.erw.designer.storedproc.SPInfo;
import com.gardalia.erw.designer.wizardhome.wzautoformat.AFWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzchartdescriptor.ChartWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzmultiplesection.MultipleSectionWizardDlg;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class FreeForm extends JPanel implements MouseListener, MouseMotionListener,ActionListener,ItemListener,KeyListener ,ComponentListener{
	IDataSource activeIDS=null;
	GuiRuler gr=null;
	Vector vLabels=new Vector(),vExtendedObjs=new Vector(),vObjects=new Vector();
	public Point formOffset=new Point(0,0);
	int zoneType=0;
	Point  lastPoint=new Point(0,0);
	Point pStretch=null;
	ImageIcon iBlank=null;
	boolean bNoFire=false;
	transient boolean isSnapped=false,isLabelAdded=false;
	transient AsyncGrid agAction=null;
	transient GuiLabel glClipboard=null;
	ERW erw=null;
	ERWDesigner erwD=null;
	JMenuBar guiMenu=null;
	private String defaultBrowser=null;

	public VRuler vRuler=null;

	GuiLabel focussedLabel = null;
	Zone clickedZone = null;

	int minimumHeight=3,minimumWidth=3;

	int operation = 0;
	DragWindow dragwin=new DragWindow(ESLStaticFuncs.getFrameHandle(this));
	int objectToInsert=0;
	ActionEvent lastMenuAction=null;
	
	/**
	 * Several blocks below test the same command string in turn, so one event can pass through
	 * more than one of them. Creation blocks set newControl and rewrite s to the matching edit
	 * command, which makes the edit block further down run for the new label. Those creation
	 * blocks must stay above the blocks they forward to.
	 */
	public void actionPerformed(ActionEvent ev){
		// While bNoFire is set, every action command is ignored.
		if (bNoFire) return;
		FormatDlg fD=null;
		String s=ev.getActionCommand();
		GuiLabel l=focussedLabel;
		boolean newControl=false;
		
		// Insert menu commands do not create anything here. They set operation to 2 and store the
		// type code in objectToInsert, then arm dragwin with this panel as its mouse listener. The
		// Edit and Insert menus are disabled while the drop is pending. An unrecognised Insert
		// command resets operation to 0, and nothing is armed.
		if (s.startsWith("Menu_Insert")){
			operation = 2;
			if (s.equals("Menu_Insert Data Field")){
				objectToInsert = 2;
			}
			else if (s.equals("Menu_Insert Formula")){
				objectToInsert = 4;
			}			
			else if (s.equals("Menu_Insert Image")){
				objectToInsert = 5;
			}			
			else if (s.equals("Menu_Insert Label")){
				objectToInsert = 1;
			}			
			else if (s.equals("Menu_Insert Line")){
				objectToInsert = 3;
			}			
			else if (s.equals("Menu_Insert Rectangle")){
				objectToInsert = 8;
			}			
			else if (s.equals("Menu_Insert Today's Date")){
				objectToInsert = 100;
			}			
			else if (s.equals("Menu_Insert Record Count")){
				objectToInsert = 104;
			}			
			else if (s.equals("Menu_Insert -Page-")){
				objectToInsert = 101;
			}			
			else if (s.equals("Menu_Insert Page X of Y")){
				objectToInsert = 102;
			}			
			else if (s.equals("Menu_Insert Chart/Graph")){
				objectToInsert = 6;
			}			
			else if (s.equals("Menu_Insert Rich Text")){
				objectToInsert = 9;
			}			
			else if (s.equals("Menu_Insert AsyncGrid")){
				objectToInsert = 103;
			}		
			else if(s.equals("Menu_Insert HyperLink")){
				objectToInsert = 13;
			}
			else if(s.equals("Menu_Insert Stored Object")){
				objectToInsert = 14;
			}
			else if(s.equals("Menu_Insert Runtime Parameter Field")){
				objectToInsert = 11;
			}
			
			else {
				operation = 0;
			}
			if (operation != 0){
				dragwin.setWindowText(objectToInsert);
				dragwin.setMouseListener((MouseListener)this);
				JMenu m=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Edit");
				m.setEnabled(false);
				m=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Insert");
				m.setEnabled(false);
				lastMenuAction=ev;
			}
		}
		// The line turns vertical: its old width becomes its height, and its width becomes 0, so a
		// 120-wide line becomes 120 tall. The menu item at index 6 is then swapped for its
		// opposite.
		if (s.equals("Make Vertical")){	
			l.setHeight(l.getWidth());
			l.setWidth(0);
			ES160(l.getZone(),l);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			JMenu mformat=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Format");
			JMenuItem miformat=(JMenuItem)SwingStaticFuncs.findMenuItem(mformat,"Make Vertical");
			mformat.remove(miformat);
			mformat.insert(SwingStaticFuncs.getMenuItem("Make Horizontal",iBlank,"Menu_Make Horizontal",this),6);		
		}
		else if(s.equals("Menu_Make Vertical")){
			GuiLabel gl=getActiveLabel();
			gl.setHeight(gl.getWidth());
			gl.setWidth(0);
			ES160(gl.getZone(),gl);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			JMenu mformat=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Format");
			JMenuItem miformat=(JMenuItem)SwingStaticFuncs.findMenuItem(mformat,"Make Vertical");
			mformat.remove(miformat);
			mformat.insert(SwingStaticFuncs.getMenuItem("Make Horizontal",iBlank,"Menu_Make Horizontal",this),6);		
		}
		else if(s.equals("Master-Detail Query Wizard...")){
			new MultipleSectionWizardDlg(ESLStaticFuncs.getFrameHandle(this),erwD);
		}
		else if (s.equals("Make Horizontal")){
			l.setWidth(l.getHeight());
			l.setHeight(0);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			JMenu mformat=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Format");
			JMenuItem miformat=(JMenuItem)SwingStaticFuncs.findMenuItem(mformat,"Make Horizontal");
			mformat.remove(miformat);
			mformat.insert(SwingStaticFuncs.getMenuItem("Make Vertical",iBlank,"Menu_Make Vertical",this),6);
		}
		else if(s.equals("Menu_Make Horizontal")){
			GuiLabel gl=getActiveLabel();
			gl.setWidth(gl.getHeight());
			gl.setHeight(0);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			JMenu mformat=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Format");
			JMenuItem miformat=(JMenuItem)SwingStaticFuncs.findMenuItem(mformat,"Make Horizontal");
			mformat.remove(miformat);
			mformat.insert(SwingStaticFuncs.getMenuItem("Make Vertical",iBlank,"Menu_Make Vertical",this),6);
		}
		// Commands prefixed with "Menu" act on the active label, and the others act on
		// focussedLabel. Each such block saves l in gl and restores it at the end, so later blocks
		// and the toolbar update still see the focussed label.
		if (s.equals("Line Style/Attrs...") || s.equals("Menu_Line Style/Attrs")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			String sn=l.getName();
			BorderSelectDlg bsd=new BorderSelectDlg(ESLStaticFuncs.getFrameHandle(this),"Line Edge Attributes","Line "+sn+"'s Style",
			"Control "+sn+" has a VISIBLE edge?",sn+" edge style",sn+" edge color",l.getBorderStyle(),l.getBorderColor());
			if (bsd.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setBorderStyle(bsd.getBorder().getBorderStyle());
				l.setBorderColor(bsd.getBorder().getBorderColor());
			}
			l=gl;
		}
		
		// The label is copied before it is removed, so the clipboard keeps it.
		if (s.equals("Menu_Cut")){
			GuiLabel gl=getActiveLabel();
			copyToClipboard(gl);
			removeGuiLabel(gl);
		}
		if (s.equals("Copy to clipboard")){
			copyToClipboard(l);
		}
		else if (s.equals("Menu_Copy to clipboard")){
			GuiLabel gl=getActiveLabel();
			copyToClipboard(gl);
		}	
		if (s.equals("Menu_Delete")){						
			deleteSelectedControls();
			handleEditMenu();
		}
		
		if (s.equals("Menu_Select All")) {
			selectAll();
		}
		
		// Pasting from the menu is deferred like an insert: operation 1 arms dragwin with the
		// clipboard's type.
		if (s.equals("Menu_Paste")){
			operation = 1;
			dragwin.setWindowText(glClipboard.type);
			dragwin.setMouseListener((MouseListener)this);
			JMenu m=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Edit");
			m.setEnabled(false);
			m=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Insert");
			m.setEnabled(false);
		}
		// Crosstab zones (type 5) reject all pastes. Data fields (type 2) may only go into zone
		// types 6, 7 and 8. The pasted label is a clone, so the clipboard can be pasted again, and
		// it is placed at the last click converted to form coordinates.
		if (s.startsWith("Paste ")){
			if (clickedZone.type == 5) {
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Invalid zone", 
						"You are not permitted to paste any objects into the crosstab's region. " +
						"The crosstab's zone is a special zone which renderes the crosstab structure " +
						"and does not support COPY and PASTE operations. Try pasting the object in another zone.",
						1, 1);
				return;
			}
			if (glClipboard.type==2
					&& clickedZone.type!=6
					&& clickedZone.type!=7
					&& clickedZone.type!=8) {
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Invalid zone", 
						"The DATA FIELD '"+glClipboard.getName()+"' from the clipboard cannot " +
						"be pasted into zone '"+clickedZone.getName()+"' since data fields can ONLY be " +
						"dropped into GROUP and DETAIL zones.",
						1, 1);
				return;
			}
			GuiLabel glPaste = glClipboard.cloneThis();
			glPaste.setSectionId(clickedZone.getSection().getName());
			glPaste.setZone(clickedZone);
			glPaste.setLocation(lastPoint.x + formOffset.x, lastPoint.y + formOffset.y);
			glPaste.setName(ES299(glPaste.type));

			vLabels.addElement(glPaste);
			ES160(clickedZone, glPaste);			
		}
		
		if (s.equals(DesignerResources.ERW_BORDER_EL) || s.equals("Menu_Border")){
			GuiLabel gl=l;
			if (s.equals("Menu_Border")){
				l=getActiveLabel();
			}
			String sn=l.getName();
			BorderSelectDlg bsd=new BorderSelectDlg(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_CONTROL+sn+DesignerResources.ERW_HAS_BORDER,
						sn+DesignerResources.ERW_BORDER_STYLE,sn+DesignerResources.ERW_BORDER_COLOR,l.getBorderStyle(),l.getBorderColor());
			if (bsd.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setBorderStyle(bsd.getBorder().getBorderStyle());
				l.setBorderColor(bsd.getBorder().getBorderColor());
			}
			l=gl;
		}
		
		
		if (s.equals(DesignerResources.ERW_FILL_COLOR_EL) || s.equals("Menu_Fill Color")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(this), "Select a color ", l.getBackground());
			if (clr!=null){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setBackground(clr);
			}
			l=gl;
		}
		
		// Used to set data source for a label
		if (s.equals(DesignerResources.ERW_DATASRC_EL) || s.equals("Menu_Data Source")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			// Section type 4 takes the stored-object path. editSORSColumn gives back the column
			// and the format in that order, or null on cancel. The block always returns, so no
			// later block runs for this event.
			boolean bSO = gl.getZone().getSection().type==4;
			if (activeIDS==null){
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
							DesignerResources.ERW_NO_DATASRC_CONN_ERROR, 
							DesignerResources.ERW_MODIFY_FIELD_WITHOUT_DATA_CONN_ERROR,
							1,1);
				return;
			}
			if (bSO) {
				String soName = (String) gl.getZone().getSection().getSOProperty("SO_NAME");
				if (!erwD.validateSOInsertion()) {
					return;
				}
				String[] sa = editSORSColumn(this, activeIDS, soName, l.getColName(), l.getFormat());
				if (sa!=null){
					l.setColName(sa[0]);
					l.setFormat(sa[1]);
					erwD.erwG.hasBeenGenerated = false;
					erwD.isDirty = true;
					paint(getGraphics());
				} 
				return;
			}

			// A failure from getTableNames is treated the same as an empty table list.
			Vector v=null;
			try {
				v=activeIDS.getTableNames();
			} 
			catch (Exception e) {
			}
			if (v==null || v.isEmpty()){
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
							DesignerResources.ERW_NO_SPECIFY_COLUMNNAME, 
							DesignerResources.ERW_NO_TABLES_ADDED_ERROR,
							1,1);
				return;			
			}
			boolean bQueryUsed = clickedZone.getSection().hasSectionQuery();
			boolean bRedNegative=false,bEncloseNegative=false;
			// The NEGRED and NEGENCLOSE scripts preset the dialog's options. On OK, each script is
			// added or removed to match the choice.
			Vector arcv=l.getScripts();
			if (arcv!=null){
				if (arcv.indexOf("NEGRED")!=-1){
					bRedNegative=true;
				}
				if (arcv.indexOf("NEGENCLOSE")!=-1){
					bEncloseNegative=true;
				}
			}
			
			SelectField sf = new SelectField(ESLStaticFuncs.getFrameHandle(this),activeIDS,
							DesignerResources.ERW_SELECT_FIELD,
							(bQueryUsed? clickedZone.getSection().getName() :getTable(l.getColName())),
							(getField(l.getColName())),l.getFormat(),true,bQueryUsed,bRedNegative,bEncloseNegative);
			if (sf.isOk){
				// With a section query, only the field name is stored. Otherwise the name is built
				// by ES322 from the table, the field and the designer's quote.
				l.setColName((bQueryUsed? sf.getField() : ES322(sf.getTable(),sf.getField(),erwD.getQuote()) ) ) ;
				l.setSectionId(clickedZone.getSection().getName());
				l.setFormat(sf.getFormat());
				if (sf.markNegRed){
					l.addScript("NEGRED");
				}
				else{
					l.removeScript("NEGRED");	
				}
				if (sf.encloseNeg){
					l.addScript("NEGENCLOSE");
				}
				else{
					l.removeScript("NEGENCLOSE");	
				}
				showLabel(l);
			}
			l=gl;
		}
		
		// The order of vLabels is the stacking order: the end of the list is in front and index 0
		// is behind.
		if (s.equals(DesignerResources.ERW_BRING_INFRONTOF_OTHERS) && !vLabels.isEmpty()){
				vLabels.removeElement(l);
				vLabels.addElement(l);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				repaint();
		}
		
		
		if (s.equals(DesignerResources.ERW_SEND_BEHIND_OTHERS) && !vLabels.isEmpty()){
				vLabels.removeElement(l);
				vLabels.insertElementAt(l,0);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				repaint();
		}
		if (s.equals("Auto_Format")){
			new AFWizardDlg(ESLStaticFuncs.getFrameHandle(this),erwD);
		}
		// Toggles snapping. The minimum control size is 5 pixels when snapping is off and a tenth
		// of an inch when it is on, e.g. 96 ppi gives 9.
		if (s.equals(DesignerResources.ERW_SNAP_TO_GRID)){
			isSnapped=!isSnapped;
			if (!isSnapped){
				minimumHeight=5;
				minimumWidth=5;
			}
			else{
				minimumHeight=(int)(ERWDesigner.ppi/10);
				minimumWidth=(int)(ERWDesigner.ppi/10);
			}
		}
		
		if (s.equals(DesignerResources.ERW_WRAPTEXT)){
			focussedLabel.setWrap(!focussedLabel.getWrap());
			showLabel(focussedLabel);	
		}	
		
		if (s.equals(DesignerResources.ERW_IMAGE)){
			l=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,5);
			newControl=true;
			s=DesignerResources.ERW_IMAGE_URL_EL;
		}
		
		if (s.equals(DesignerResources.ERW_CHART_GRAPH)){
			l=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,6);
			newControl=true;
			s=DesignerResources.ERW_PROPERTIES_EL;
		}
		if (s.equals("Rich Text")) {
			l=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,9);
			l.setDynamic(true);
			if (clickedZone.inSection())
				l.setSectionId(clickedZone.getSection().getName());			
			newControl=true;
			s="Invoke Editor...";
		}

		if (s.equals(DesignerResources.ERW_ASYNCGRID)){
			// The grid runs from the click point down to 2 pixels above the zone's bottom and is 3
			// inches wide. For example, a zone at y=100 with height 200 and a click at form y=80
			// gives 300-80-2 = 218. The grid goes into vExtendedObjs, not vLabels.
			int height=clickedZone.getHeight()-lastPoint.y-formOffset.y+clickedZone.getY()-2;
			int y=getNormalizedYCordinate(lastPoint.y);
			AsyncGrid ag=new AsyncGrid(this,lastPoint.x+formOffset.x,y,(int)(3*ERWDesigner.ppi),height);
			ag.setComponent(this,new AGMouseHandler(this,ag));
			ag.setZoneCords(fetchZoneCordInfo());
			vExtendedObjs.addElement(ag);
			erwD.isDirty=true;
			erwD.erwG.hasBeenGenerated=false;
			repaint();
		}
				
		if (s.equals(DesignerResources.ERW_PROPERTIES_EL) || s.equals("Menu_Properties")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			// Cancelling the chart wizard removes a chart created in this event. Labels that are
			// not charts take the FormatDlg result without any OK check.
			if (l.getType()==6){
				ChartWizardDlg cp=new ChartWizardDlg(ESLStaticFuncs.getFrameHandle(this),
										(ChartInfo)l.extObj,this,!newControl);
				if (!cp.isOk){
					if (newControl){
						erwD.erwG.hasBeenGenerated=false;
						erwD.isDirty=true;
						vLabels.removeElement(l);
						if (vObjects.contains(l)){
							deselectObject(l);
						}
						newControl=false;
					}
				}
				else{
					erwD.erwG.hasBeenGenerated=false;
					erwD.isDirty=true;
				}
			}
			else{
				fD=new FormatDlg(ESLStaticFuncs.getFrameHandle(this),l.getFormat());
				l.setFormat(fD.getFormat());
			}
			l=gl;
		}
		
		if (s.equals("Invoke Editor...") || s.equals("Menu_Invoke Editor")) {
			GuiLabel gl = l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			String sText=l.getValue();
			RTEditor fce=new RTEditor(ESLStaticFuncs.getFrameHandle(this),
				sText,erwD,l.getZone(),l.getUnderline());
			if (fce.isOk) {
				l.setValue(fce.getStringRepresentation());
				l.setUnderline(fce.getVerticalPadding());
				l.extObj=fce.getFormattedControl();
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}
			l=gl;
		}

		if (s.equals(DesignerResources.ERW_IMAGE_URL_EL) || s.equals("Menu_Image URL")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			URLDialog ud=new URLDialog(ESLStaticFuncs.getFrameHandle(this),
					DesignerResources.ERW_SPECIFY_IMAGE_URL,l.getImageUrl(),0,"*.*");
			if (ud.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				// The URL is made relative or absolute according to makeImagePathRelative. If the
				// format already exists, only its last colon-separated part is replaced, so
				// "IMAGE:CLIPPED:FILE" becomes "IMAGE:CLIPPED:URL". A format with no colon becomes
				// just "URL". This block returns on OK and also on cancel for an existing label,
				// which skips the toolbar update and the final repaint.
				s=ESLStaticFuncs.absToRel(ud.getUrl(),erwD.makeImagePathRelative);
				if (!erwD.makeImagePathRelative)
					s=ESLStaticFuncs.relToAbs(s);
				l.setImageUrl(s);
				
				if (l.getFormat()==null){
					l.setFormat("IMAGE:CLIPPED:URL");
				}
				else{
					String t=l.getFormat(),st;
					int n = t.lastIndexOf(":");
					st = t.substring(0,n+1) + "URL";
					l.setFormat(st);
				}
				return;
			}
			// Cancelling the dialog for an image created in this same event removes that image
			// again.
			if (!newControl){
				return;
			}
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			vLabels.removeElement(l);
			if (vObjects.contains(l)){
				deselectObject(l);
			}
			newControl=false;
			l=gl;
		}
		if (s.equals(DesignerResources.ERW_CONTROLID_EL) || s.equals("Menu_ControlID")){
			GuiLabel gl=l;
			if (s.equals("Menu_ControlID") ){
				l=getActiveLabel();
			}
			String oldID=l.getName();
			EnterValue e=new EnterValue(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_CHANGE_ID,
					DesignerResources.ERW_SPECIFY_CONTROL_ID,oldID,false);
			if (e.isOk){
				// IDs have CR/LF removed, are trimmed and are uppercased. A rename that only
				// changes case skips both the validity check and the duplicate check.
				String newID=ESLStaticFuncs.removeCRLFs(e.getValue()).trim().toUpperCase();
				if (!oldID.equalsIgnoreCase(newID)){
					if (!ESLStaticFuncs.isValidID(newID)){
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						DesignerResources.ERW_INVALID_CONTROLID,
						DesignerResources.ERW_INVALID_IDNAME_ERROR,1,1);
						return;
					}
					// A true result from ES135 is reported as a duplicate ID, and the rename is
					// refused.
					if (ES135(newID)){
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						DesignerResources.ERW_DUPLICATE_CONTROLID,
						DesignerResources.ERW_INVALID_RENAME_CONTROL+oldID+"' to '"+newID
						+DesignerResources.ERW_RESULT_IN_DUP_ID,
						1,1);
						return;
					}
				}
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setName(newID);
				showLabel(l);
			}
			l=gl;
		}
		// A new label wraps by default and goes straight on to the caption dialog. Cancelling that
		// dialog removes it.
		if (s.equals(DesignerResources.ERW_LABEL)){
			l=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,1);
			l.setWrap(true);
			newControl=true;
			s=DesignerResources.ERW_LABELS_CAPTION;
		}
		if (s.equals(DesignerResources.ERW_LABELS_CAPTION)|| s.equals("Menu_Label's Caption")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			EnterValue e=new EnterValue(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_CHANGE_LABEL_CAPTION,
				DesignerResources.ERW_SPECIFY_LABEL_CAPTION,l.getValue(),true);
			if (e.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setValue(e.getValue());
				showLabel(l);
			}
			else if (newControl){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				vLabels.removeElement(l);
				if (vObjects.contains(l)){
					deselectObject(l);
				}
				newControl=false;
			}
			l=gl;
		}

		if (s.equals(DesignerResources.ERW_MAKE_INVISIBLE) || s.equals("Menu_Make_Invisible")){
			GuiLabel ltemp=focussedLabel;
			if (s.equals("Menu_Make_Invisible")){
				ltemp=getActiveLabel();
			}				
			ltemp.isVisible = false;
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			// Only the active label is deselected. Otherwise a repaint hides the label. The label
			// is listed in the menu of hidden objects.
			if (ltemp==getActiveLabel()){
				deselectObject(ltemp);
			}
			else{
				repaint();
			}
			addHiddenObjectToMenu(ltemp);
		}

		if (s.equals(DesignerResources.ERW_LINE)){
			ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,3);
		}
		if (s.equals(DesignerResources.ERW_RECTANGLE)){
			ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,8);
		}
		
		boolean bRemoved=false;
		if (s.equals(DesignerResources.ERW_DATA_FIELD)){
			GuiLabel gl=null;
			Section sn=clickedZone.getSection();
			// On the stored-object path, the label is created before the dialog and removed if the
			// dialog is cancelled.
			if (sn.type == 4) {
				gl = ES11(lastPoint.x+formOffset.x, lastPoint.y+formOffset.y, 2, false);
				String soName = (String) sn.getSOProperty("SO_NAME");
				if (!erwD.validateSOInsertion()) {
					return;
				}
				
				String[] sa = editSORSColumn(this, activeIDS, soName, gl.getColName(), gl.getFormat());
				if (sa!=null){
					gl.setColName(sa[0]);
					gl.setFormat(sa[1]);
	                erwD.erwG.hasBeenGenerated = false;
	                erwD.isDirty=true;
					gl.setSectionId(sn.getName());
					gl.setDefaultSize();
					selectObject(gl,true,false);
				}
				else{
					removeGuiLabel(gl);
				}
				paint(getGraphics());
				return;
			}
			
			Vector v=null;
			try {
				v=activeIDS.getTableNames();
			} 
			catch (Exception e) {
			}
			if (v==null || v.isEmpty()){
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
							DesignerResources.ERW_NO_SPECIFY_COLUMNNAME, 
							DesignerResources.ERW_NO_TABLES_ADDED_ERROR,
							1,1);
				return;			
			}		
			if (activeIDS!=null){
				Point p=getLocationOnScreen();
				p.x+=lastPoint.x;
				p.y+=lastPoint.y;
				boolean bQueryUsed = clickedZone.getSection().hasSectionQuery();
				SelectField sf=new SelectField(ESLStaticFuncs.getFrameHandle(this),activeIDS,
						DesignerResources.ERW_SELECT_FIELD,(bQueryUsed? clickedZone.getSection().getName() : null),
						null,null,true,bQueryUsed);
				if (sf.isOk){
					// On the normal path, the label is created only after the field dialog returns
					// OK.
					gl=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,2);
					erwD.erwG.hasBeenGenerated=false;
					erwD.isDirty=true;
					gl.setColName((bQueryUsed ? sf.getField() : ES322(sf.getTable(),sf.getField(),erwD.getQuote())));
					ES749(gl, getGraphics());
					gl.setDefaultSize();
					// Designer defaults for data fields widen the label to the default width,
					// never narrow it, and always set its height to the default height.
					if (erwD.getDesignerDefaultProperties() != null &&
							erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(2)) != null) {
						GuiLabel glTemp = (GuiLabel)erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(2));
						if (gl.getWidth() < glTemp.getWidth())
							gl.setWidth(glTemp.getWidth());
						gl.setHeight(glTemp.getHeight());
					}
					ES749(gl, getGraphics());
					gl.setFormat(sf.getFormat());
					gl.setSectionId(clickedZone.getSection().getName());
					if (sf.markNegRed){
						gl.addScript("NEGRED");
					}
					else{
						gl.removeScript("NEGRED");	
					}
					if (sf.encloseNeg){
						gl.addScript("NEGENCLOSE");
					}
					else{
						gl.removeScript("NEGENCLOSE");	
					}
					erwD.erwG.hasBeenGenerated=false;
					erwD.isDirty=true;
					showLabel(gl);
				}
				else{
					erwD.isDirty=true;
					vLabels.removeElement(gl);
					if (vObjects.contains(gl)){
						deselectObject(gl);
					}
					bRemoved=true;
				}
			}
			// When a field is dropped into a type 6 zone and isLabelAdded is set, a caption label
			// is also placed in the parent group header, if that header exists and is visible. The
			// caption holds the field part of the column name and gets the field's width.
			if (!bRemoved && gl.getZone().type == 6 && isLabelAdded) {
				Zone zTop = gl.getZone().parentGroupHeader;
				
				if (zTop==null)
					return;
				if (!zTop.isVisible())	
					return;
				
				// Place a caption label for the field just above the bottom of the header zone
				int y = zTop.getY() + zTop.getHeight() - 3;				
				if (gl.getColName() != null) {
					GuiLabel fieldLabel = ES11(lastPoint.x + formOffset.x, y, 1);
					fieldLabel.setValue(getField(gl.getColName().toUpperCase()));
					fieldLabel.setWidth(gl.getWidth());
					showLabel(fieldLabel);
				}
			}
		}
		// ES745 yields a rectangle whose width and height fields hold the right and bottom edges,
		// which is why x and y are subtracted below. For example, (10,50,110,90) gives location
		// (10,50) and size 100x40. The top is clamped to one pixel above the zone, and the bottom
		// edge to the zone's bottom.
		if (s.equals(DesignerResources.ERW_STRETCH_TO_CELL)){
			Rectangle r=agAction.getNearestBounds(pStretch);
			Zone z=focussedLabel.getZone();
			if (r.y<z.getY()-1){
				r.y=z.getY()-1;
			}
			if (r.height >z.getY()+z.getHeight()){
				r.height =z.getY()+z.getHeight();
			}
			r.width-=r.x;
			r.height-=r.y;
			focussedLabel.setLocation(r.x,r.y);
			focussedLabel.setSize(r.width,r.height);
			
			repaint();
			return;
		}
		// A formula's reset criteria start as the name of the clicked zone. Control then passes to
		// the expression editor.
		if (s.equals(DesignerResources.ERW_FORMULA)){
			int ztkeep=zoneType;
			GuiLabel formula=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,4);
			String sZonename=clickedZone.getName();
			formula.setResetCriteria(sZonename);
			l=formula;
			newControl=true;
			s=DesignerResources.ERW_EXPRESSION_EL;
		}
		if (s.equals(DesignerResources.ERW_EXPRESSION_EL) || s.equals("Menu_Expression")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			} 
			Zone z=l.getZone();
			Vector vZ=Zone.getZonesFrom(z);
			boolean bRedNegative=false,bEncloseNegative=false;
			Vector arcv=l.getScripts();
			if (arcv!=null){
				if (arcv.indexOf("NEGRED")!=-1){
					bRedNegative=true;
				}
				if (arcv.indexOf("NEGENCLOSE")!=-1){
					bEncloseNegative=true;
				}
			}
			EditFormula e=new EditFormula(ESLStaticFuncs.getFrameHandle(this),l.getFormula(),vZ,
					l.getResetCriteria(),l.getFormat(),erw.getEvaluater(),bRedNegative,bEncloseNegative);
			if (e.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setFormula(e.getFormula());
				l.setFormat(e.getFormat());
				l.setResetCriteria(e.getResetCriteria());
				if (e.markNegRed){
					l.addScript("NEGRED");
				}
				else{
					l.removeScript("NEGRED");	
				}
				if (e.encloseNeg){
					l.addScript("NEGENCLOSE");
				}
				else{
					l.removeScript("NEGENCLOSE");	
				}
				showLabel(l);
			}
			else if (newControl){
					erwD.erwG.hasBeenGenerated=false;
					erwD.isDirty=true;
					vLabels.removeElement(l);
					if (vObjects.contains(l)){
						deselectObject(l);
					}
					newControl=false;
				}
			l=gl;
		}
		if (s.equals("-PAGE-")){
			GuiLabel pageNumber=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,10);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			newControl=true;
			pageNumber.setFormat("-&i-");
			showLabel(pageNumber);
		}
		if (s.equals("Page X of Y")){
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			GuiLabel pageNumber=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,10);
			pageNumber.setFormat("Page &i of &I");
			showLabel(pageNumber);
		}
		if (s.equals("Record Count")){
			// Record counts are allowed only in zone types 6 and above. The formula "this + 1"
			// counts each evaluation.
			if (clickedZone.type < 6) return;
			GuiLabel recNumber=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,4);
			recNumber.setFormula("this + 1");
			recNumber.setFormat("####0");
			if (clickedZone.parentGroupHeader!=null){
				String sTemp="";
				// Inside a type 6 zone, the count resets on the group header's associated zone.
				// Otherwise it resets on the zone returned by findFirstZone(2).
				if (clickedZone.type==6){
					sTemp=clickedZone.parentGroupHeader.associatedZone.getName();
				}
				else{
					sTemp = erwD.hp.findFirstZone(2).getName();
				}
				recNumber.setResetCriteria(sTemp);
			}
			showLabel(recNumber);		
		}
		if (s.equals(DesignerResources.ERW_TODAYS_DATE)){
			GuiLabel todaysDate=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,4);
			todaysDate.setFormula("now()");
			todaysDate.setFormat("MMM-dd-yyyy");
			String sRepFooter = erwD.hp.findFirstZone(2).getName();
			todaysDate.setResetCriteria(sRepFooter);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			showLabel(todaysDate);
		}
		
		if (s.equals(GuiLabel.ES375(11))){
			l=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,11);
			l.setWrap(true);
			newControl = true;
		}
		
		if (s.equals("Insert Runtime Parameter Field")){
			RuntimeParameterProps rtprops=new RuntimeParameterProps(ESLStaticFuncs.getFrameHandle(this),
					null, erwD.vParms, this);
			if (rtprops.isOk()){
				l=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,11);
				l.setWrap(true);
				l.setName(rtprops.getRuntimeParameterID());
				rtprops.updateRuntimeParameterSettings(l);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				newControl = true;
			}
		}
		
		// Validation happens before the label exists. The new label carries an SPInfo and passes
		// on to parameter editing with newControl set.
		if (s.equals("Insert Stored Object")) {
			if (!erwD.validateSOInsertion()) {
				return;
			}
			l = ES11(lastPoint.x + formOffset.x, lastPoint.y + formOffset.y, 14);
			erwD.isDirty = true;
			clickedZone.getName();
			SPInfo spi = new SPInfo(l, clickedZone);
			spi.setComponent(this);
			l.setExtendedObject(spi);
			s = "Edit Parameters...";
			newControl = true;
		}
		
		if (s.equals("Edit " + GuiLabel.ES375(11) + " Settings...")) {
			RuntimeParameterProps rtprops=new RuntimeParameterProps(ESLStaticFuncs.getFrameHandle(this),
					l, erwD.vParms, this);
			if (rtprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}
		}
		else if(s.equals("Menu _Edit Runtime Parameter Field Settings")){
			RuntimeParameterProps rtprops=new RuntimeParameterProps(ESLStaticFuncs.getFrameHandle(this),
					getActiveLabel(), erwD.vParms, this);
			if (rtprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}

		}
		
		if(s.equals("Insert HyperLink")){
			HyperLinkProps hprops=new HyperLinkProps(ESLStaticFuncs.getFrameHandle(this),null, null, defaultBrowser);
			if(hprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l=ES11(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,13);
				l.setWrap(true);
				hprops.updateHyperLinkSettings(l);
				newControl = true;
			}
		}
		
		if (s.equals("Edit Parameters...")) {
			if (erwD.validateSOInsertion()) {
				SPInfo spi = (SPInfo)l.getExtendedObject();
				// New stored objects are edited with type set 1, and existing ones with 5.
				// Cancelling on a new object removes it and clears isDirty.
				int iTypes = newControl ? 1 : 5; 
				if (!spi.editStoredProc(newControl,iTypes)) {
					if (newControl) {
						erwD.erwG.hasBeenGenerated=false;
						erwD.isDirty=false;
						vLabels.removeElement(l);
						if (vObjects.contains(l)){
							deselectObject(l);
						}
					}			
				}
			}				
		}
		else if(s.equals(("Edit "+GuiLabel.ES375(13)+" Settings..."))){
			HyperLinkProps hprops=new HyperLinkProps(ESLStaticFuncs.getFrameHandle(this), l);
			if(hprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}
		}
		else if(s.equals("Menu_Edit HyperLink Settings")){
			HyperLinkProps hprops=new HyperLinkProps(ESLStaticFuncs.getFrameHandle(this), getActiveLabel());
			if(hprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}
		}
		
		// The dialog works in zone-relative coordinates, so the zone's y is removed before the
		// dialog and added back after it. A label at y=150 in a zone at y=100 shows as 50.
		if (s.equals(DesignerResources.ERW_BOUNDS_EL)){
			Rectangle r1=new Rectangle(focussedLabel.r);
			Zone z=focussedLabel.getZone();
			r1.y-=z.getY();
			Bounds b=rectToBounds(r1);
			BoundsDlg bd=new BoundsDlg(ESLStaticFuncs.getFrameHandle(this),b,erwD.getUnitMultiplier());
			if (bd.isOk){
				b=bd.getBoundary();
				Rectangle r=boundsToRect(b);
				r.y+=z.getY();
				focussedLabel.r=r;
				ES160(z,focussedLabel);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				repaint();
			}
		}
		else if(s.equals("Menu_Bounds")){
			GuiLabel gl=getActiveLabel();
			Rectangle r1=new Rectangle(gl.r);
			Zone z=gl.getZone();
			r1.y-=z.getY();
			Bounds b=rectToBounds(r1);
			BoundsDlg bd=new BoundsDlg(ESLStaticFuncs.getFrameHandle(this),b,erwD.getUnitMultiplier());
			if (bd.isOk){
				b=bd.getBoundary();
				Rectangle r=boundsToRect(b);
				r.y+=z.getY();
				gl.r=r;
				ES160(z,gl);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				repaint();
			}
		}
		// Deleting a single control clears both ruler markers unless ES32 returns true.
		if (s.startsWith(DesignerResources.ERW_DELETE_S)){
			if (s.equals(DesignerResources.ERW_DELETE_SELECTION)) {
				deleteSelectedControls();
			}
			else{
				removeGuiLabel(focussedLabel);
				if (!ES32()){
					gr.pos=null;
					vRuler.pos=null;
				}
				gr.repaint();
				vRuler.repaint();
			}
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			repaint();
		}
		
		
		if (s.equals("Menu_Formatting")){
			new ScriptEditorDlg(ESLStaticFuncs.getFrameHandle(this),
								3,erwD.htScripts,this);
			erwD.isDirty=true;
			erwD.erwG.hasBeenGenerated=false;
		}
		
		
		// This matches any command ending in the color suffix except the font/colors commands.
		// isDirty is set even when the chooser is cancelled.
		if ((s.endsWith(DesignerResources.ERW_COLOR_EL) || s.equals("Menu_Background Color"))
				&& !s.equals(DesignerResources.ERW_FONT_COLORS+"...")
				&& !s.equals("Menu_Font/Colors...")) {
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(this), "Select a color ", l.getBackground());
			if (clr!=null){
				l.setBackground(clr);
				showLabel(l);
			}
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			l=gl;

		}
		
		// Support for per control font change
		if(s.equals(DesignerResources.ERW_FONT_COLORS+"...") || s.equals("Menu_Font/Colors...") ){
			GuiLabel gl=l;
			if (s.equals("Menu_Font/Colors...") ){
				l=getActiveLabel();
			}
			ESLFontDlg fd = new ESLFontDlg( ESLStaticFuncs.getFrameHandle(this),
					DesignerResources.ERW_SELECT_OBJECT_ATTR, l.getFont(),
					l.getForeground(), l.getBackground(),
					l.getUnderline(), l.getStrikethru() );
			if (fd.OkPressed) {
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				ESLFont f = fd.SelectedFont;
				l.setAttributes( f.getFont(), f.GetForeground(), f.GetBackground(),l.getAlignment(),
						f.GetUnderline(), f.GetStrikeout(),l.getWrap(),l.getBorderStyle(),l.getBorderColor());
				showLabel(l);
			}
			l=gl;

		}
		
		if(s.equals(DesignerResources.ERW_STYLE_ALIGNMENT+"...") || s.equals("Menu_Style/Alignment...") ){
			GuiLabel gl=l;
			if (s.equals("Menu_Style/Alignment...") ){
				l=getActiveLabel();
			}
			AttrDlg ad = new AttrDlg(ESLStaticFuncs.getFrameHandle(this), l.getFont(), l.getForeground(),
					l.getBackground(), l.getAlignment(),l.getWrap(), l.getUnderline(),
						l.getStrikethru(),(l.getType()==9 ));
			
			if (ad.isOk) {
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setAlignment( ad.getAlignment() );
				l.setWrap(ad.getWrap());
				l.setUnderline( ad.getUnderline() );
				l.setStrikethru( ad.getStrikethru() );
				// Turning wrap off also turns off resizing to fit the content.
				if (!l.getWrap()){
					l.setDynamic(false);
				}
				showLabel(l );
			}
			l=gl;
		}
		// Turning on resizing to fit the content forces wrap on.
		if (s.equals(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT) && l!=null){
			l.setDynamic(!l.isDynamic());
			if (focussedLabel.isDynamic()){
				focussedLabel.setWrap(true);
			}
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
		}

		// The toolbar reflects the label's attributes only for types 1, 2, 4 and 9. It is cleared
		// when nothing is selected.
		if (l!=null && (l.getType()==1 || l.getType()==4
				|| l.getType()==2 || 
				l.getType()==9)){
			erwD.updateToolBar(l);
		}
		if (vObjects.size() == 0){
			erwD.updateToolBar(null);
		}
		
		repaint();
	}
	
}
