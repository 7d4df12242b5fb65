package com.gardalia.erw.designer.rteditor;

import com.gardalia.erw.common.AttrInfo;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.LineInfo;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.PlainText;
import com.gardalia.erw.common.RichText;
import com.gardalia.erw.common.RichTextControl;
import com.gardalia.erw.common.TextSelection;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.EditFormula;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.HyperLinkProps;
import com.gardalia.erw.designer.SelectField;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This class definition represents a RICHTEXT control and builds a toplevel Modal
 * Dialog, attaches a rich text aware TOOLBAR to it and allows a user to edit
 * ANY combination of TEXT and various inline components.
 */

public class RTEditor extends JPanel implements KeyListener, ActionListener,
		MouseListener, MouseMotionListener, AdjustmentListener,
		ComponentListener {

	JButton bOk = new JButton("  OK  ");

	JButton bCancel = new JButton(" Cancel ");

	AttributePanel ap = null;

	StatusBar sBar = null;

	RichTextControl fc = null;

	private boolean fastUpdate = false;

	Scrollbar sbV = null;

	ECursor cu = null;

	String sU = null;

	String sQuoteStr = null;

	JDialog d = null;

	public boolean isOk = false;

	IDataSource ids = null;

	ERWDesigner erwD = null;

	boolean bDirty = false; // has the editor contents changed?

	Zone z = null;

	int iVertPadding = 0;

	String statusFore = "";

	String statusBack = "";

	/**
	 * Constructor simply builds user interface and displays the control.
	 * 
	 * @param f
	 *            Frame parameter
	 * @param sU
	 *            Unformatted text to be parsed
	 * @param erwD
	 *            ERWDesigner instance
	 * @param z
	 *            Zone instance
	 */
	public RTEditor(Frame f, String sU, ERWDesigner erwD, Zone z,
			int iVertPadding) {

		this.erwD = erwD;
		ids = erwD.getDataSource();
		this.sQuoteStr = erwD.getQuote();
		this.z = z;
		this.iVertPadding = iVertPadding;

		addKeyListener(this);
		addMouseListener(this);
		addComponentListener(this); // trap to catch component resized event
		addMouseMotionListener(this);

		sbV = new Scrollbar(Scrollbar.VERTICAL);
		sbV.addAdjustmentListener(this);

		d = new JDialog(f, "GardaLia RichText Editor", true);

		// A null text is treated as empty, giving an empty control.
		if (sU == null)
			sU = "";

		fc = new RichTextControl(sU);
		ap = new AttributePanel();
		// Data source buttons are enabled only for a zone inside a section.
		ap.setDatasourceEnabled(z.inSection());
		ap.addActionListener(this);

		this.sU = sU;
		// cu must exist before createStatusbar, which reads cu.aiCursor.
		cu = new ECursor(this);
		sBar = createStatusbar();

		d.getContentPane().setLayout(new BorderLayout());
		setBackground(Color.white);
		d.getContentPane().add(ap, BorderLayout.NORTH);
		d.getContentPane().add(this, BorderLayout.CENTER);
		d.getContentPane().add(sbV, BorderLayout.EAST);
		d.getContentPane().add(sBar, BorderLayout.SOUTH);

		d.pack();
		ESLStaticFuncs.centerWindow(d);

		// The dialog is modal, so this call blocks until it is disposed and the constructor
		// returns only after editing ends; callers then read isOk, getStringRepresentation() and
		// getVerticalPadding().
		d.setVisible(true);
		// The editor is closed now, so the caret thread is stopped.
		cu.interrupt();

	}

	public Dimension getPreferredSize() {
		return new Dimension(590, 370);
	}

	public RichTextControl getFormattedControl() {
		return this.fc;
	}

	boolean isFirstPaint = true;

	boolean bSelectionModified = true;

	private transient Image iBuffer = null;

	/**
	 * Paint the component
	 * 
	 * @param gc
	 *            Graphics context
	 */
	public void paint(Graphics gc) {

		Rectangle r = new Rectangle();
		r.setSize(getSize());

		// The buffer is created lazily at the current size; componentResized discards it so the
		// next paint builds one at the new size. If creation fails, only a message is drawn.
		if (iBuffer == null) {

			try {
				iBuffer = createImage(r.width, r.height);
			} catch (Exception e) {
			}

			if (iBuffer == null) {
				gc.setColor(Color.black);
				gc.drawString("Unable to create double buffered image", r.x
						+ 5, r.y + 20);
				return;
			}

		} else {

			// no change other than selection in text...draw from offscreen
			if (fastUpdate && iBuffer != null && !bSelectionModified) {
				// The buffer is copied without re-rendering only when fastUpdate is set and
				// nothing has marked the view modified.
				gc.drawImage(iBuffer, 0, 0, this);
				bSelectionModified = false; // reset till next modification
				return;
			}

		}

		cu.setVisible(false); // hides the cursor while drawing

		Graphics g = iBuffer.getGraphics();

		// pass on the linklist directly
		if (!fastUpdate && isFirstPaint)
			fc.llTemp = createFormattedText(sU, ap);

		// On the first paint sU is parsed into fc.llTemp once; all later edits live only in
		// fc.llTemp.
		fc.renderText(g, r, fc.llTemp, 17, true, getBackground(), fastUpdate);

		sbV.setMaximum(fc.getLineCount());
		sbV.setVisibleAmount(fc.getVisibleLinesCount());

		// Cursor placement needs the rendered lines, so it happens only after the first
		// renderText.
		if (isFirstPaint) {

			fastUpdate = true;

			try {
				setCursor((AttrInfo) fc.llTemp.getRoot(), 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			isFirstPaint = false;

		}

		gc.drawImage(iBuffer, 0, 0, this);
		cu.setVisible(true);

		// Focus is requested on every paint so key events keep reaching this panel.
		requestFocus();

	}

	private StatusBar createStatusbar() {

		StatusBar sbTemp = new StatusBar();

		// Four fields; only field 0 (field or formula at the cursor) and field 3 (colours) are
		// written.
		int r[] = { 4, 1, 1, 4 };

		String s[] = { "", "", "", "" };

		sbTemp.setProperties(r, s);

		sbTemp = setStatusFields(sbTemp);

		return sbTemp;

	}

	private StatusBar setStatusFields(StatusBar stB) {

		if (cu.aiCursor != null
				&& cu.aiCursor.getNodeType() == AttrInfo.FIELD) {
			stB.setFieldValue(0, "FIELD = ["
					+ cu.aiCursor.getText() + "]");
		} else if (cu.aiCursor != null
				&& cu.aiCursor.getNodeType() == AttrInfo.FORMULA) {
			stB.setFieldValue(0, "FORMULA = ["
					+ cu.aiCursor.getText() + "]");
		} else
			stB.setFieldValue(0, "");

		stB.setFieldValue(3, "FG = [" + statusFore + "] , BG = [" + statusBack
				+ "]");

		return stB;

	}

	private void updateStatusbar() {

		Color fgC = ap.getSelectedForeground();
		Color bgC = ap.getSelectedBackground();

		// Colours show as R:G:B, e.g. (255, 0, 0) gives "255:0:0"; a null colour shows as
		// "Transparent".
		statusFore = (fgC == null) ? "Transparent" : fgC.getRed() + ":"
				+ fgC.getGreen() + ":" + fgC.getBlue();
		statusBack = (bgC == null) ? "Transparent" : bgC.getRed() + ":"
				+ bgC.getGreen() + ":" + bgC.getBlue();

		sBar = setStatusFields(sBar);

	}

	private void updateLineInfo() {

		// A full render rebuilds line layout after text changes; call it before any line lookup
		// (findLine, getCordinates) that needs the new lines.
		fastUpdate = false;
		paint(getGraphics());

	}

	private void optimizedPaint() {

		// Setting bSelectionModified forces paint to render instead of copying the old buffer.
		fastUpdate = true;
		bSelectionModified = true;
		paint(getGraphics());

	}

	private void setCursor(AttrInfo aiCursor, int iCursor) throws Exception {

		// The RuntimeException is caught by every caller and only printed, so a failed lookup
		// leaves the cursor unchanged.
		if (aiCursor == null)
			throw new RuntimeException(
					"setCursor() : Attempt to set cursor at NULL ATTRInfo");

		cu.setCursor(aiCursor, iCursor);

	}

	public void focusGained(FocusEvent ev) {
		cu.setVisible(true);
	}

	public void focusLost(FocusEvent ev) {
		cu.setVisible(false);
	}

	void updateAttrPanel(AttrInfo aiCursor) {

		ap.setFont(aiCursor.getFontMetrics().getFont(),
				aiCursor.getStrikethru(), aiCursor.getUnderline());
		ap.setColors(aiCursor.getForeground(), aiCursor.getBackground());

	}

	void hideSelection() {

		// Repaints only when something was selected, so calling this with no selection costs
		// nothing.
		if (ts != null) {
			ts = null;
			LineInfo.setTextSelection(null);
			optimizedPaint();
		}

	}

	private boolean isSpecialKey(int k) {

		if (k == KeyEvent.VK_F1 || k == KeyEvent.VK_F2 || k == KeyEvent.VK_F3
				|| k == KeyEvent.VK_F4 || k == KeyEvent.VK_F5
				|| k == KeyEvent.VK_F6 || k == KeyEvent.VK_F7
				|| k == KeyEvent.VK_F8 || k == KeyEvent.VK_F9
				|| k == KeyEvent.VK_F10 || k == KeyEvent.VK_F11
				|| k == KeyEvent.VK_F12 || k == KeyEvent.VK_NUM_LOCK
				|| k == KeyEvent.VK_SCROLL_LOCK) {
			return true;
		} else
			return false;

	}

	private boolean isEditable() {

		// Only node type 0 is editable; with no cursor node, editing is allowed. With a selection,
		// both ends must be type 0.
		if (cu.aiCursor == null)
			return true;

		if (ts != null) {

			AttrInfo aiS = ts.getStartSelection();
			AttrInfo aiE = ts.getEndSelection();
			boolean bEditable = true;

			if (aiS != null)
				bEditable = bEditable && aiS.getNodeType() == AttrInfo.NONE;

			if (aiE != null)
				bEditable = bEditable && aiE.getNodeType() == AttrInfo.NONE;

			return bEditable;

		}

		return cu.aiCursor.getNodeType() == AttrInfo.NONE;

	}

	/**
	 * Define actions against various keys. 1. Delete, Backspace, Shift etc (non
	 * char providers) 2. Return, Space, Comma, Semicolon and other printable
	 * characters
	 * 
	 */
	public void keyPressed(KeyEvent ev) {

		int kcd = ev.getKeyCode();
		if (isSpecialKey(kcd))
			return; // ignore function keys

		char kc = ev.getKeyChar();
		boolean bShift = ev.isShiftDown();
		boolean bCtrl = ev.isControlDown();
		boolean bAlt = ev.isAltDown();

		String osName = Globals.getOperatingSystemName();

		// On Linux the key char may arrive without a key code, so take the
		// key char as the code there
		if (osName.indexOf("Linux") != -1) {

			// On Linux, holding Shift also replaces the key code with the key char, so shifted
			// keys are dispatched by character; a key with no char (Shift itself) keeps its code.
			if (kcd == 0 && kc != 0 || bShift && kc != KeyEvent.CHAR_UNDEFINED)
				kcd = kc;

		} else {

			if (kcd == 0 && kc != 0)
				kcd = kc;

		}

		// HANDLE CTRL+B , CTRL+I, CTRL+S, CTRL+U
		if (kcd == KeyEvent.VK_B && bCtrl) {

			// With a selection, the toggle applies to it; otherwise it only affects the next typed
			// character through aiNewCtrl.
			boolean bBold = !ap.isBold();
			ap.setBold(bBold); // changes toggle state
			if (ts != null)
				updateAttribute("AP$BOLD");
			else
				aiNewCtrl = createTempAttrs();

			return;

		} else if (kcd == KeyEvent.VK_I && bCtrl) {

			boolean bItalic = !ap.isItalic();
			ap.setItalic(bItalic); // changes toggle state
			if (ts != null)
				updateAttribute("AP$ITALIC");
			else
				aiNewCtrl = createTempAttrs();

			return;

		} else if (kcd == KeyEvent.VK_S && bCtrl) {

			boolean bStrikeout = !ap.isStrikeout();
			ap.setStrikeout(bStrikeout); // changes toggle state
			if (ts != null)
				updateAttribute("AP$STRIKEOUT");
			else
				aiNewCtrl = createTempAttrs();

			return;

		} else if (kcd == KeyEvent.VK_U && bCtrl) {

			boolean bUnderline = !ap.isUnderline();
			ap.setUnderline(bUnderline); // changes toggle state
			if (ts != null)
				updateAttribute("AP$UNDERLINE");
			else
				aiNewCtrl = createTempAttrs();

			return;

		}

		else if (kcd == KeyEvent.VK_PAGE_DOWN || kcd == KeyEvent.VK_PAGE_UP) {

			int i = fc.getLineOffset();

			cu.setVisible(false);

			if (bShift) {
				aiTemp = cu.aiCursor;
				iTemp = cu.iCursor;
				if (ts == null)
					initiateSelection();
			} else
				hideSelection();

			if (kcd == KeyEvent.VK_PAGE_DOWN) {

				LineInfo li = fc.getLastVisibleLine();
				i = fc.getLineIndex(li);

			} else
				i = fc.getPageUpLineOffset(getSize().height);

			// After paging, the cursor is re-placed by hit-testing its old screen point one pixel
			// lower on the new page.
			setLineOffset(i);
			getCordinates(cu.pLoc.x, cu.pLoc.y + 1, fc.getLines());

			try {
				setCursor(aiTemp, iTemp);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (bShift) {

				if (ts == null)
					initiateSelection();

				if (!ts.endSelectionEquals(aiTemp, iTemp)) {
					ts.setSelectionEnd(aiTemp, iTemp);
					ts
							.calculateSelectedLines(fc.getLines(),
									(AttrInfo) fc.llTemp
											.getRoot());
				}

				optimizedPaint();

			}

			updateAttrPanel(cu.aiCursor);
			updateStatusbar();

			cu.setVisible(true);

		}

		else if (kcd == KeyEvent.VK_HOME || kcd == KeyEvent.VK_END) {

			cu.setVisible(false);

			if (!bShift)
				hideSelection();

			// Home/End abandons attributes picked for the next character at the old spot.
			aiNewCtrl = null;

			LineInfo li = fc.findLine(cu.aiCursor, cu.iCursor);
			aiTemp = cu.aiCursor;
			iTemp = cu.iCursor;

			try {
				if (kcd == KeyEvent.VK_HOME) {

					String s = li.firstAttr.getText();
					int iPos = li.startOffset;
					if (li.startOffset < s.length()) {
						// if start of selection is MID char then go to start,
						// else if at NEWLINE char then 1st char of line
						// or
						// if CH is SPC then 1 position FWD from 1st char
						// of line
						// else we are at start of next line which has
						// already
						// been accounted for
						if (s.charAt(li.startOffset) != '\n')
							iPos = (s.charAt(li.startOffset) == ' ') ? (li.startOffset + 1)
									: li.startOffset;
						else if (s.charAt(li.startOffset) == '\n'
								&& (li.iEnd - li.startOffset) > 0) // more chars on
							// the line, else cursor is at start of newline
							iPos = li.startOffset + 1;

					}

					setCursor(li.firstAttr, iPos);

				} else {

					String s = (li.lastAttr).getText();
					char c = li.iEnd > 0 ? s.charAt(li.iEnd - 1) : (char) 0;

					if (c == '\n') {
						setCursor(li.lastAttr, li.iEnd);
					} else {
						setCursor(li.lastAttr, li.iEnd);
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (bShift) {

				if (ts == null)
					initiateSelection();

				// aiTemp is already updated with cursor properties
				aiTemp = cu.aiCursor;
				iTemp = cu.iCursor;

				if (!ts.endSelectionEquals(aiTemp, iTemp)) {
					ts.setSelectionEnd(aiTemp, iTemp);
					ts
							.calculateSelectedLines(fc.getLines(),
									(AttrInfo) fc.llTemp
											.getRoot());
				}

				optimizedPaint();

			}

			updateAttrPanel(cu.aiCursor);
			updateStatusbar();
			cu.setVisible(true);

		}

		// UP or DOWN Arrow keys
		else if (kcd == KeyEvent.VK_UP || kcd == KeyEvent.VK_DOWN) {

			cu.setVisible(false);

			if (!bShift)
				hideSelection();
			else if (ts == null)
				initiateSelection();

			aiNewCtrl = null; // attributes are for incoming KEY char, no longer
			// applicable

			LineInfo li = fc.findLine(cu.aiCursor, cu.iCursor);
			int i = fc.getLineIndex(li);

			// Up on the first line and Down on the last line leave the cursor where it is.
			if (kcd == KeyEvent.VK_UP && i > 0) {

				LineInfo liPrev = fc.getLineAt(i - 1);

				if (!fc.isLineFullyVisible(liPrev)) {

					// must shift screen by one line up
					setLineOffset(fc.getLineOffset() - 1);

				}

				int x = cu.pLoc.x;
				// Converts the target line's stored Y into panel coordinates for the hit-test.
				int y = liPrev.getLineY() - fc.getBaseY() + fc.topInset;

				getCordinates(x, y, fc.getLines());

				try {
					setCursor(aiTemp, iTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} else if ((i < (fc.getLineCount() - 1)) && kcd == KeyEvent.VK_DOWN) {

				LineInfo liNext = fc.getLineAt(i + 1);

				int x = cu.pLoc.x;
				int y = liNext.getLineY() - fc.getBaseY() + fc.topInset;

				if (!fc.isLineFullyVisible(liNext)) {

					// must shift screen by one line down
					setLineOffset(fc.getLineOffset() + 1);

					// Scrolling changed fc.getBaseY(), so y is computed again.
					y = liNext.getLineY() - fc.getBaseY() + fc.topInset;

				}

				getCordinates(x, y, fc.getLines());

				if (li.isEmptyNewline()) {
					aiTemp = liNext.firstAttr;
					iTemp = liNext.startOffset + 1;
				}

				try {
					setCursor(aiTemp, iTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			if (bShift) {

				if (!ts.endSelectionEquals(aiTemp, iTemp)) {
					ts.setSelectionEnd(aiTemp, iTemp);
					ts
							.calculateSelectedLines(fc.getLines(),
									(AttrInfo) fc.llTemp
											.getRoot());
				}

				optimizedPaint();
			}

			updateAttrPanel(cu.aiCursor);
			updateStatusbar();
			cu.setVisible(true);

		}

		// LEFT , RIGHT ARROW KEYS
		else if (kcd == KeyEvent.VK_LEFT || kcd == KeyEvent.VK_RIGHT) {

			cu.setVisible(false);

			if (!bShift)
				hideSelection();
			else {

				// initiateSelection anchors the selection at aiTemp/iTemp, so they must hold the
				// cursor position before it runs, or the anchor would be a stale hit-test result.
				aiTemp = cu.aiCursor;
				iTemp = cu.iCursor;

				if (ts == null)
					initiateSelection();

			}

			aiNewCtrl = null;

			if (!bCtrl) {

				deltaCursor(cu.aiCursor, cu.iCursor, kcd == KeyEvent.VK_RIGHT);

				if (bShift && !ts.endSelectionEquals(aiTemp, iTemp)) {
					ts.setSelectionEnd(aiTemp, iTemp);
					ts.calculateSelectedLines(fc.getLines(),
							(AttrInfo) fc.llTemp.getRoot());
				}

				LineInfo li = fc.findLine(aiTemp, iTemp);

				if (!fc.isLineFullyVisible(li))
					setLineOffset(fc.getLineOffset()
							+ (kcd == KeyEvent.VK_LEFT ? -1 : 1));

				try {
					setCursor(aiTemp, iTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (bShift) {
					optimizedPaint();
				}

			} else {

				moveByWord(cu.aiCursor, cu.iCursor, kcd == KeyEvent.VK_RIGHT); // move by a word

				// A null aiTemp means no word boundary was found, and the cursor does not move.
				if (aiTemp != null) {

					if (bShift && !ts.endSelectionEquals(aiTemp, iTemp)) {
						ts.setSelectionEnd(aiTemp, iTemp);
						ts.calculateSelectedLines(fc.getLines(),
								(AttrInfo) fc.llTemp.getRoot());
					}

					LineInfo li = fc.findLine(aiTemp, iTemp);

					if (!fc.isLineFullyVisible(li))
						setLineOffset(fc.getLineOffset()
								+ (kcd == KeyEvent.VK_LEFT ? -1 : 1));

					try {
						setCursor(aiTemp, iTemp);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (bShift) {
						optimizedPaint();
					}

				}

			}

			updateAttrPanel(cu.aiCursor);
			updateStatusbar();
			cu.setVisible(true);

		}

		// SPECIAL CASE AS THE PREVIOUS CHAR ALSO NEEDS TO BE REMOVED
		else if (kcd == KeyEvent.VK_BACK_SPACE) {

			cu.setVisible(false);

			hideSelection();

			aiNewCtrl = null;

			if (cu.iCursor > 0) {

				if (!isEditable()) {
					cu.setVisible(true);
					return;
				}

				String s = cu.aiCursor.getText();
				// Removes the character before the cursor: "abc" with cursor 2 gives "ac" and the
				// cursor moves to 1.
				s = s.substring(0, cu.iCursor - 1)
						+ s.substring(cu.iCursor);

				if (s.length() == 0) { // explicit delete required

					if (((Node) cu.aiCursor).getPrev() != null) {
						aiTemp = (AttrInfo) ((Node) cu.aiCursor).getPrev();
						iTemp = ((AttrInfo) ((Node) cu.aiCursor)
								.getPrev()).getText()
								.length();
					} else if (((Node) cu.aiCursor).getNext() != null) {
						aiTemp = (AttrInfo) ((Node) cu.aiCursor).getNext();
						iTemp = 0;
					} else {

						// This would happen if the control is NEW and the user
						// simply hits DELETE
						aiTemp = createTempAttrs();
						iTemp = 0;
						fc.llTemp.insertRootNode(aiTemp);

					}

					// The replacement cursor target is chosen before removal, since it is read
					// from this node's links; a lone node is replaced first so the list never
					// becomes empty.
					fc.llTemp.removeNode(cu.aiCursor);
					fc.llTemp.fixLast();

				} else {

					aiTemp = cu.aiCursor;
					iTemp = cu.iCursor - 1;

					cu.aiCursor.setText(s);

				}

				updateLineInfo();

				try {
					setCursor(aiTemp, iTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} else {

				// ALWAYS REMOVE THE PREVIOUS AND SEE DAMAGE!
				AttrInfo aiPrev = (AttrInfo) ((Node) cu.aiCursor).getPrev();

				// At offset 0 the last character of the previous node is deleted; no previous
				// node, or a non-type-0 one, blocks it.
				if (aiPrev == null) {
					cu.setVisible(true);
					return;
				}

				if (aiPrev.getNodeType() != AttrInfo.NONE) {
					cu.setVisible(true);
					return;
				}

				String s = aiPrev.getText();
				int iPrev = s.length();
				if (iPrev <= 1) {

					if (((Node) aiPrev).getPrev() != null) {
						aiTemp = (AttrInfo) ((Node) aiPrev).getPrev();
						iTemp = ((AttrInfo) ((Node) aiPrev).getPrev())
								.getText().length();
					} else if (((Node) aiPrev).getNext() != null) {
						aiTemp = (AttrInfo) ((Node) aiPrev).getNext();
						iTemp = 0;
					}

					fc.llTemp.removeNode(aiPrev);

				} else {
					aiPrev.setText(s.substring(0, iPrev - 1));
					aiTemp = cu.aiCursor;
					// The cursor node did not change, so the cursor stays at its offset 0.
					iTemp = 0;
				}

				updateLineInfo();

				try {
					setCursor(aiTemp, iTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			bDirty = true;
			updateAttrPanel(cu.aiCursor);
			updateStatusbar();
			cu.setVisible(true);

		} else if (kcd == KeyEvent.VK_DELETE) { // forward BACKSPACE:)

			cu.setVisible(false);

			// a selection is removed as a whole
			if (ts != null) {

				if (!isEditable()) {
					cu.setVisible(true);
					return;
				}

				removeSelection();
				hideSelection();
				bDirty = true;

				// When nothing is left after removing the selection, an empty panel-attribute node
				// becomes the root so the cursor has a node.
				if (aiTemp == null) {
					aiTemp = createTempAttrs();
					fc.llTemp.insertRootNode(aiTemp);
					iTemp = 0;
				}

				updateLineInfo();

				try {
					LineInfo li = fc.findLine(aiTemp, iTemp);
					if (!fc.isLineFullyVisible(li)) {
						int i = fc.getLineIndex(li);
						setLineOffset(i);
					}
					setCursor(aiTemp, iTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				cu.setVisible(true);
				return;

			}

			hideSelection();

			aiNewCtrl = null;

			String s = cu.aiCursor.getText();
			int l = s.length();

			// Deletes the character at the cursor: "abc" with cursor 1 gives "ac" and the cursor
			// stays at 1.
			if (cu.iCursor < l) {

				if (!isEditable()) {
					cu.setVisible(true);
					return;
				}

				s = s.substring(0, cu.iCursor)
						+ s.substring(cu.iCursor + 1);

				if (s.length() == 0) { // explicit delete required

					if (((Node) cu.aiCursor).getNext() != null) {
						aiTemp = (AttrInfo) ((Node) cu.aiCursor).getNext();
						iTemp = 0;
					} else if (((Node) cu.aiCursor).getPrev() != null) {

						aiTemp = (AttrInfo) ((Node) cu.aiCursor).getPrev();
						iTemp = ((AttrInfo) ((Node) cu.aiCursor)
								.getPrev()).getText()
								.length();

					} else {

						// This would happen if the control is NEW and the user
						// simply hits DELETE
						aiTemp = createTempAttrs();
						iTemp = 0;
						fc.llTemp.insertRootNode(aiTemp);

					}

					fc.llTemp.fixLast();
					fc.llTemp.removeNode(cu.aiCursor);

				} else {
					aiTemp = cu.aiCursor;
					iTemp = cu.iCursor;
				}

				cu.aiCursor.setText(s);

				updateLineInfo();

				try {
					setCursor(aiTemp, iTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} else {

				// ALWAYS REMOVE THE NEXT and SEE DAMAGE
				AttrInfo aiNext = (AttrInfo) ((Node) cu.aiCursor).getNext();

				// At the end of the node the first character of the next node is deleted instead;
				// a non-type-0 next node blocks this.
				if (aiNext == null) {
					cu.setVisible(true);
					return;
				}

				if (aiNext.getNodeType() != AttrInfo.NONE) {
					cu.setVisible(true);
					return;
				}

				s = aiNext.getText();
				int iNext = s.length();
				// A next node of one character or less is removed, and the cursor goes to its
				// neighbour.
				if (iNext <= 1) {

					if (((Node) aiNext).getNext() != null) {
						aiTemp = (AttrInfo) ((Node) aiNext).getNext();
						iTemp = 0;
					} else if (((Node) aiNext).getPrev() != null) {
						aiTemp = (AttrInfo) ((Node) aiNext).getPrev();
						iTemp = ((AttrInfo) ((Node) aiNext).getPrev())
								.getText().length();
					} else {
						aiTemp = createTempAttrs();
						iTemp = 0;
						fc.llTemp.insertRootNode(aiTemp);
					}

					fc.llTemp.fixLast();
					fc.llTemp.removeNode(aiNext);

				} else {
					aiTemp = aiNext;
					iTemp = 0;
				}

				aiNext.setText(s.substring(1));

				updateLineInfo();

				try {
					setCursor(aiTemp, iTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			bDirty = true;
			updateAttrPanel(cu.aiCursor);
			updateStatusbar();
			cu.setVisible(true);

		}

		else if ((bCtrl || bAlt || kcd < ' ') && (kcd != '\n' && kcd != '\t')) {
			// Ctrl/Alt combinations and codes below a space are dropped. VK_ENTER and VK_TAB equal
			// '\n' and '\t', so Enter and Tab still pass; Backspace and Delete were handled above.
			return; // toss off unprintables and ZONE specials
		}

		else { // processable non char keys and printable chars can come in here

			// consider it dirty from now onwards
			bDirty = true;

			// handle first, the edge case of a new empty control
			if (ts != null) {

				if (!isEditable())
					return;

			} else if (!isEditable()) { // if at a field or formula, move to
										// nothing beyond "\n"...

				cu.setVisible(false);
				// Walks forward to the first type-0 node and types at its offset 0. The loop ends
				// when cu.aiCursor becomes null because isEditable() returns true for a null
				// cursor; that end-of-list case is handled by appending a node holding " ".
				cu.iCursor = 0;
				while (!isEditable())
					cu.aiCursor = (AttrInfo) ((Node) cu.aiCursor)
							.getNext();

				if (cu.aiCursor == null) { // if at very end.

					AttrInfo ai = createTempAttrs();

					ai.setText(" ");

					fc.llTemp.addNode(ai);
					updateLineInfo();

					try {
						setCursor(ai, 0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

			}

			String sC = null;

			int nChars = 1;
			switch (kcd) {

			case KeyEvent.VK_TAB:

				// Tab inserts four spaces and the cursor advances by four.
				sC = "    ";
				nChars = 4;
				break;

			case KeyEvent.VK_ENTER:

				sC = "\n";
				break;

			default:

				// lower-case letters delivered as key chars are converted to
				// their VK codes
				if ((kcd == kc) && (kcd >= 97 && kcd <= 122)) {
					kcd = kcd - 32;
					sC = String.valueOf(kc);
				} else
					sC = String.valueOf(kc);

				break;

			}

			cu.setVisible(false);

			if (ts != null) {

				// put the selection into the active linklist

				aiNewCtrl = createTempAttrs();
				// Typing over a selection removes it and types into an empty panel-attribute node
				// placed after the node returned, or as root when none is returned.
				AttrInfo aiPrev = removeSelection();
				if (aiPrev != null)
					((Node) aiPrev).insertNode(aiNewCtrl);
				else
					fc.llTemp.insertRootNode(aiNewCtrl);

				fc.llTemp.fixLast();
				cu.aiCursor = aiNewCtrl;
				cu.iCursor = 0;
				aiNewCtrl = null;

			}

			// get incoming char preprocessed

			hideSelection();

			// split node in 2 at iTemp (from primary mouse click only)
			// allow entry of all inlined chars within this (just written)...and
			// the 2nd part thereafter
			if (aiNewCtrl != null) { // resultant node is length zero

				// Pending attributes: the node is split at the cursor and typing continues inside
				// the empty aiNewCtrl.
				splitNode(cu.aiCursor, cu.iCursor, aiNewCtrl);
				cu.aiCursor = aiNewCtrl;
				cu.iCursor = 0;
				aiNewCtrl = null;

			}

			String s = cu.aiCursor.getText();
			s = s.substring(0, cu.iCursor) + sC
					+ s.substring(cu.iCursor);

			cu.aiCursor.setText(s);
			updateLineInfo();

			// Visibility is checked at the post-insert position cu.iCursor + nChars; if hidden,
			// the view scrolls one line down.
			LineInfo li = fc.findLine(cu.aiCursor, cu.iCursor
					+ nChars);

			if (!fc.isLineFullyVisible(li))
				setLineOffset(fc.getLineOffset() + 1);

			try {
				setCursor(cu.aiCursor, cu.iCursor + nChars);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			cu.setVisible(true);

			// Tab is consumed so it is not processed further once the four spaces have been
			// inserted.
			if (kcd == KeyEvent.VK_TAB)
				ev.consume();

		}

	}

	private void setLineOffset(int iLineOffset) {

		// Clamps to [0, max]: with max 10, 12 becomes 10 and -1 becomes 0. An unchanged offset
		// returns without repainting.
		int maxLineOffset = fc.getMaxLineOffset(getSize().height);

		if (iLineOffset > maxLineOffset) {
			iLineOffset = maxLineOffset;
		}

		if (iLineOffset < 0)
			iLineOffset = 0;

		if (iLineOffset == fc.getLineOffset())
			return;

		fc.setLineOffset(iLineOffset);

		optimizedPaint(); // update cursor to reflect new screen break positions

		if (iLineOffset == (maxLineOffset - 1))
			sbV.setMaximum(sbV.getMaximum() + 1);

		// adjustmentValueChanged returns early when the value equals fc.getLineOffset(), so this
		// does not scroll again.
		sbV.setValue(iLineOffset); // just update the scrollbar thumb

	}

	public void adjustmentValueChanged(AdjustmentEvent ev) {

		int v = sbV.getValue();
		if (v == fc.getLineOffset())
			return; // no further processing, if no actual change

		cu.setVisible(false);

		if (ts != null)
			hideSelection();

		// The cursor's line is looked up before scrolling; if it leaves the view, the cursor is
		// re-placed by hit-testing its old screen point.
		LineInfo li = fc.findLine(cu.aiCursor, cu.iCursor);
		setLineOffset(v);

		if (!fc.isLineFullyVisible(li)) {

			getCordinates(cu.pLoc.x, cu.pLoc.y, fc.getLines());

			try {
				setCursor(aiTemp, iTemp);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			updateAttrPanel(aiTemp);
			updateStatusbar();

		} else {

			try {
				setCursor(cu.aiCursor, cu.iCursor);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		cu.setVisible(true);

	}

	/**
	 * If iCursor is at position 0 then ai becomes (insert & break) else if
	 * iCursor is at this.getTextLength() then next of this is ai else chop, set
	 * removal of this as ai None as applicable...returns pointer to 1st block
	 * NOTE: In case of inserting a new attribute mid of a block always split
	 * that block and merge them again later as required
	 */
	AttrInfo splitNode(AttrInfo aiCursor, int iCursor, AttrInfo aiNew) {

		// Returns the tail clone when a split happened, otherwise aiNew. With a null aiCursor,
		// aiNew and an empty separator cloned from the last node's attributes are appended at the
		// end instead.
		boolean bRemoveCursor = false;
		AttrInfo ai = null;

		if (aiCursor == null) { // newly created

			ai = ((AttrInfo) fc.llTemp.getLast()).cloneMyAttrs();
			ai.setText(""); // just a separator

			// add both
			if (aiNew != null)
				fc.llTemp.addNode(aiNew);

			fc.llTemp.addNode(ai);

			return aiNew != null ? aiNew : ai;

		}

		// Only when iCursor is below aiCursor.getTextLength() does the text from iCursor onward move into
		// a clone with the same attributes.
		if (iCursor < aiCursor.getTextLength()) {

			ai = aiCursor.cloneMyAttrs();
			ai.setText((aiCursor.getText())
					.substring(iCursor));

		}

		// At offset 0 the whole text has moved into the clone, so aiCursor is removed below
		// instead of being left empty; "hello" at 0 becomes aiNew, "hello".
		if (iCursor > 0)
			aiCursor
					.setText((aiCursor.getText())
							.substring(0, iCursor));
		else
			bRemoveCursor = true;

		// add both
		if (ai != null)
			((Node) aiCursor).insertNode(ai); // postfix block

		// Order matters: ai was inserted right of aiCursor first, and aiNew now goes right of
		// aiCursor ahead of it. Splitting "hello" at 2 gives "he", aiNew, "llo".
		if (aiNew != null)
			((Node) aiCursor).insertNode(aiNew); // add node to right of
													// aiCursor

		// now get rid of node if it is ZERO in length
		if (bRemoveCursor)
			fc.llTemp.removeNode(aiCursor);

		// (always) lastly ensure that ROOT-LAST links are fine
		fc.llTemp.fixLast();

		return ai != null ? ai : aiNew;

	}

	public void keyReleased(KeyEvent ev) {
	}

	public void keyTyped(KeyEvent ev) {
	}

	private TextSelection ts = null;

	void initiateSelection() {

		// Starts as an empty selection at aiTemp/iTemp; callers must set those first. The static
		// LineInfo.setTextSelection makes the selection visible to line rendering.
		ts = new TextSelection();
		ts.setSelectionStart(aiTemp, iTemp);
		ts.setSelectionEnd(aiTemp, iTemp);
		// This setter is static, so the selection is shared by every LineInfo and must be cleared
		// (hideSelection) when this selection ends.
		LineInfo.setTextSelection(ts);
		ts.calculateSelectedLines(fc.getLines(), (AttrInfo) fc.llTemp
				.getRoot());

	}

	/**
	 * Present the user with the appropriate dialog to select table & column
	 * details Right click menu must not affect this
	 */
	public void mouseClicked(MouseEvent ev) {

		// A double left click on a non-type-0 node opens its editor: 1 field, 2 formula, 3 control
		// reference, 4 hyperlink.
		if (ESLStaticFuncs.isLeftButton(ev) && ev.getClickCount() == 2
				&& cu.aiCursor != null) {

			AttrInfo ai = cu.aiCursor;
			cu.setVisible(false);

			if (ai.getNodeType() == AttrInfo.FIELD && ids != null) {

				String s = ai.getActualText().trim();

				// In a section of type 4 only columns of the record source named by SO_NAME are
				// offered.
				if (z.getSection().type == 4) { // USE only RECORD SOURCE

					String[] sa = FreeForm.editSORSColumn(this, ids, (String) z
							.getSection().getSOProperty("SO_NAME"), s, ai
							.getFormat());

					if (sa != null) {

						// update
						String sF = " " + sa[0] + "  ";

						// The new text is padded with one leading and two trailing spaces, the
						// same padding used when such nodes are first inserted.
						ai.setText(sF);

						try {
							setCursor(ai, 0);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						aiTemp.setFormat(sa[1]);

						updateLineInfo();

					}

				} else { // treat it as FREEFORM/DETACHED:)

					// Show the SELECTFIELD dlg to capture the new line
					SelectField sf = new SelectField(ESLStaticFuncs
							.getFrameHandle(this), ids, "Datafield source ...",
							FreeForm.getTable(s), FreeForm.getField(s), ai
									.getFormat(), true);

					if (sf.isOk) {

						// update
						String sF = " "
								+ FreeForm.buildColumnName(sf.getTable(), sf
										.getField(), sQuoteStr) + "  ";

						ai.setText(sF);

						try {
							setCursor(ai, 0);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						ai.setFormat(sf.getFormat());

						updateLineInfo();

					}

				}

			} else if (ai.getNodeType() == AttrInfo.FORMULA) {

				String s = ai.getActualText().trim();

				Vector vZ = Zone.getZonesFrom(z);

				EditFormula e = new EditFormula(ESLStaticFuncs
						.getFrameHandle(this), s, vZ, ai.getResetCriteria(), ai
						.getFormat(), erwD.getEngine().getEvaluater(), false,
						false);

				if (e.isOk) {

					// new formula must be reflected in the cursored field...
					ai.setText(" " + e.getFormula() + "  ");

					try {
						setCursor(ai, 0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					ai.setFormat(e.getFormat());
					ai.setResetCriteria(e.getResetCriteria());

					updateLineInfo();

				}

			} else if (ai.getNodeType() == AttrInfo.REFERENCE) {

				String s = ai.getActualText().trim();

				// Vector.clone is a shallow copy, so the filter below removes entries without
				// altering the free form's own list.
				Vector vControls = (Vector) erwD.getFreeForm().getLabels()
						.clone();

				// keep only controls of type 1, 2 or 4
				GuiLabel gl;
				// Iterates backwards so removeElementAt does not shift elements that are still to
				// be visited.
				for (int i = vControls.size() - 1; i >= 0; i--)
				{
					gl = (GuiLabel) vControls.elementAt(i);
					if (gl.getType() != GuiLabel.LABEL
							&& gl.getType() != GuiLabel.FIELD
							&& gl.getType() != GuiLabel.FORMULA)
						vControls.removeElementAt(i);
				}

				SelectControlDlg scd = new SelectControlDlg(ESLStaticFuncs
						.getFrameHandle(this), s, vControls);

				if (scd.isOk) {

					try {
						setCursor(ai, 0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// new reference must be reflected in the cursored field...
					ai.setText(" " + scd.getSelectedID() + "  ");

					updateLineInfo();

				}

			}

			else if (ai.getNodeType() == AttrInfo.HYPERLINK) {

				String sCap = ai.getText();
				String sLink = ai.getTarget();

				HyperLinkProps hprops = new HyperLinkProps(ESLStaticFuncs
						.getFrameHandle(this), sCap, sLink, "");
				if (hprops.isOk()) {

					ai.setText(hprops.getCaption());
					ai.setTarget(hprops.getLink());
					updateLineInfo();

				}

			}

			cu.setVisible(true);

		}

	}

	/**
	 * User wishes to select text from iTemp onwards...mousedrags adjust the END
	 * accordingly. mousepressed means a new starting point (always)
	 */
	AttrInfo aiPressed = null;

	int iPressed = -1;

	public void mousePressed(MouseEvent ev) {

		requestFocus();
		cu.setVisible(false);
		aiNewCtrl = null;

		getCordinates(ev.getX(), ev.getY(), fc.getLines());

		try {
			setCursor(aiTemp, iTemp);
			if (ts != null)
				hideSelection();

			// The press point is the selection anchor; a drag only starts a selection after the
			// pointer reaches a different position.
			aiPressed = aiTemp;
			iPressed = iTemp;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		updateAttrPanel(cu.aiCursor);
		updateStatusbar();

		cu.setVisible(true);

	}

	public void mouseReleased(MouseEvent ev) {

		aiPressed = null;
		iPressed = -1;

	}

	public void mouseEntered(MouseEvent ev) {
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	public void mouseExited(MouseEvent ev) {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void mouseMoved(MouseEvent ev) {
	}

	public void mouseDragged(MouseEvent ev) { // can't be triggered unless
		// pressed

		// update tempAIs with X,Y
		getCordinates(ev.getX(), ev.getY(), fc.getLines());

		if (ts == null) {

			if (aiTemp == aiPressed && iTemp == iPressed)
				return;
			else {
				initiateSelection();
				// initiateSelection anchors at the current drag point, so the start is reset to
				// the press point afterwards.
				ts.setSelectionStart(aiPressed, iPressed);
			}

		}

		if (ts.endSelectionEquals(aiTemp, iTemp))
			return;
		else {

			ts.setSelectionEnd(aiTemp, iTemp);
			ts.calculateSelectedLines(fc.getLines(), (AttrInfo) fc.llTemp
					.getRoot());

		}

		try {
			setCursor(aiTemp, iTemp);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		optimizedPaint();

	}

	/**
	 * Words are runs of Character.isLetterOrDigit. Rightward, the result is the first letter or
	 * digit after a non-word character ("ab cd" from 0 gives 3); leftward it is the start of the
	 * current or previous word ("ab cd" from 4 or 5 gives 3). The result goes to aiTemp/iTemp,
	 * null/-1 if the text runs out.
	 */
	void moveByWord(AttrInfo aiCursor, int iCursor, boolean bRight) {

		// skip to next word and reset
		if (bRight) {

			// if cursor already at EOW then skip to next word else do nothing
			if (iCursor == aiCursor.getText().length()) {
				aiCursor = (AttrInfo) ((Node) aiCursor).getNext();
				iCursor = 0;
				if (aiCursor == null) {
					aiTemp = null;
					iTemp = -1;
					return;
				}
			}

		}

		// back by word and reset
		else {

			// if cursor was already beyond the last, then last-1
			if (iCursor == aiCursor.getText().length()) {
				--iCursor;
			}

			char c = (aiCursor.getText()).charAt(iCursor);

			// if currently pointing to a NON-SPACE char then move back by a
			// char, if we find that it is still valid then proceed
			if (Character.isLetterOrDigit(c)) {

				deltaCursor(aiCursor, iCursor, false);

				if (aiTemp != aiCursor || iTemp != iCursor) {

					c = (aiTemp.getText()).charAt(iTemp);
					if (!Character.isLetterOrDigit(c)) {
						aiCursor = aiTemp;
						iCursor = iTemp;
					}

				}

			}

		}

		// now proceed till current char is of opp nature and then one char
		// back, if backward

		char c = (aiCursor.getText()).charAt(iCursor);
		// type/newType are 1 for non-word and 2 for word characters; typeChanged latches the first
		// change of kind seen.
		boolean everSpaced = !Character.isLetterOrDigit(c), everCharred = !everSpaced, typeChanged = false;

		int type = everSpaced ? 1 : 2, newType = 0;

		while (aiCursor != null && iCursor <= aiCursor.getText().length() - 1) {

			c = (aiCursor.getText()).charAt(iCursor);
			newType = !Character.isLetterOrDigit(c) ? 1 : 2;

			if (!everSpaced)
				everSpaced = !Character.isLetterOrDigit(c);

			if (!everCharred)
				everCharred = Character.isLetterOrDigit(c);

			if (!typeChanged) // just once
				typeChanged = type != newType;

			if (Character.isLetterOrDigit(c) && everSpaced && bRight) { // actual

				aiTemp = aiCursor;
				iTemp = iCursor;
				return;

			} else if (!Character.isLetterOrDigit(c) && everCharred
					&& typeChanged && !bRight) {

				deltaCursor(aiCursor, iCursor, true);
				return;

			} else {

				deltaCursor(aiCursor, iCursor, bRight);

				if (aiCursor == aiTemp && iCursor == iTemp) {
					if (!bRight && Character.isLetterOrDigit(c)) {
						return;
					} else {
						aiCursor = null;
						continue;
					}
				}

				aiCursor = aiTemp;
				iCursor = iTemp;

			}

		}

		aiTemp = null;
		iTemp = -1;

	}

	/**
	 * aiTemp and iTemp are shared scratch results. getCordinates, deltaCursor, moveByWord and
	 * removeSelection all write their answer here instead of returning it, and each call
	 * overwrites the previous one, so read them straight after the call that set them.
	 */
	int iTemp = 0; // integral offset into AIArray = start when position is

	// static ...to be used from outside
	AttrInfo aiTemp = null; // an attribute that alone may be modified and takes
							// effect...has current dims applied

	void deltaCursor(AttrInfo aiCursor, int iCursor, boolean bAdvance) {

		// either advance cursor by 1 or move back by 1

		if (bAdvance) {

			// "abc" at 2 advancing: 3 >= 3, so with a following node the cursor lands at its
			// offset 0; without one it stays at 3, the only place an offset equal to the length is
			// produced.
			int l = aiCursor.getText().length();
			if ((++iCursor) >= l) {

				if (((Node) aiCursor).getNext() == null) {
				iCursor = l;
			} else {

				aiCursor = (AttrInfo) ((Node) aiCursor).getNext();
				iCursor = 0;

			}

		}

	} else if ((--iCursor) < 0) {

		if (((Node) aiCursor).getPrev() == null)

			iCursor = 0;

		else {

			aiCursor = (AttrInfo) ((Node) aiCursor).getPrev();

			int l = aiCursor.getText().length();
			// Stepping back across a node boundary lands on the previous node's last character,
			// length - 1.
			iCursor = l - 1;

		}

	}

	iTemp = iCursor;
	aiTemp = aiCursor;

}

/**
 * parse the alignment info from the vector optimize search
 */
public void getCordinates(int x, int y, Vector vLines) {

	// Scan the lines vector till you find the exact pos
	// Down the line, scan the nodes till you find exact pos
	// In here, do char by char comparison of string widths
	// and find exact match

	if (vLines == null)
		return;

	LineInfo li = null;
	// Converts stored line Y values to panel coordinates: the first visible line's Y minus
	// topInset becomes the top of the panel. Only visible lines are searched.
	int yOffset = (fc.getLineAt(fc.getLineOffset()))
			.getLineY()
			- fc.topInset;
	for (int i = fc.getLineOffset(); i < fc.getLineOffset()
			+ fc.getVisibleLinesCount(); i++) {

		LineInfo liTemp = fc.getLineAt(i);
		if (y >= (liTemp.getLineY() - yOffset)
				&& y < (liTemp.getLineY()
						+ liTemp.getLineH() - yOffset)) {
			li = liTemp;
			break;
		}

	}

	if (li != null) {

		// Points left of the line snap to the line start (li.firstAttr at li.startOffset); points right of it
		// snap to the line end (li.lastAttr at li.iEnd).
		if (x < li.getLineX()) {
			aiTemp = li.firstAttr;
			iTemp = li.startOffset;
			return;
		} else if (x > li.getLineX() + li.getLineW()) {
			aiTemp = li.lastAttr;
			iTemp = li.iEnd;
			return;
		}

		AttrInfo ai = li.firstAttr;
		int prevWidth = 0;

		for (; ai != null; ai = (AttrInfo) ((Node) ai).getNext()) {

			String s = null;
			int iStartOffset = 0;

			if (ai == li.firstAttr) {

				if (ai == (li.lastAttr)) { // line contains
					// a single NORMAL

					s = (li.iEnd >= li.startOffset) ? (ai
							.getText()).substring(li.startOffset,
							li.iEnd) : "";

				} else { // line spans across attribs

					s = (ai.getText())
							.substring(li.startOffset);

				}

				iStartOffset = li.startOffset;

			} else if (ai == li.lastAttr) {

				s = (ai.getText())
						.substring(0, li.iEnd);
				// iStartOffset sould be fine as it is

			} else {

				s = ai.getText();

			}

			if (s.length() > 0 && s.charAt(0) == '\n')
				s = s.substring(1);

			// A leading '\n' is dropped before measuring, since it takes no width on screen.
			int w = ai.getFontMetrics().stringWidth(s);

			if ((prevWidth + w) > x) { // not far away from this string

				// Grows the prefix one character at a time until its width passes x. With prefix
				// widths 7, 14, 21 and x = 10, i = 2 first passes, giving iStartOffset + 1, the
				// position before the second character.
				for (int i = 1; i <= s.length(); i++) {

					String sTemp = s.substring(0, i);
					int tempW = ai.getFontMetrics().stringWidth(
							sTemp);

					if ((prevWidth + tempW) > x) { // exact pos

						// When the line's first character is '\n', that character was dropped from
						// the measured text, so the index is shifted by one to count it.
						if (li.firstAttr.getText().charAt(
								li.startOffset) == '\n')
							iTemp = iStartOffset + i; // exclusive
						else
							iTemp = iStartOffset + i - 1; // exclusive

						aiTemp = ai;
						return;

					}

				}

			}

			prevWidth += w;

			if (ai == li.lastAttr) {

				aiTemp = ai;
				iTemp = li.iEnd;
				return;

			}

		}

	}

	// either beyond start and end of line OR the line is larger than
	// v.visiblelines
	else if (!vLines.isEmpty()) { // should be!!!

		LineInfo liFirst = fc
				.getLineAt(fc.getLineOffset());
		LineInfo liLast = fc.getLineAt(fc.getLineOffset()
				+ fc.getVisibleLinesCount() - 1);

		// Points above the first visible line go to its start; points below the last go to its
		// end.
		if (y < liFirst.getLineY() - yOffset) {
			aiTemp = liFirst.firstAttr;
			iTemp = liFirst.startOffset;
			return;
		} else if (y >= liLast.getLineY()
				+ liLast.getLineH() - yOffset) {
			aiTemp = liLast.lastAttr;
			iTemp = liLast.iEnd;
			return;
		}

	}

	// No match yields null/-1; setCursor(null) then throws and the caller only prints it, leaving
	// the cursor where it was.
	aiTemp = null;
	iTemp = -1;

}

/**
 * Holds attributes chosen while nothing is selected; the next typed character goes into this node.
 * Every cursor move (arrows, Home/End, mouse press) clears it, so the choice applies only at the
 * spot where it was made.
 */
AttrInfo aiNewCtrl = null;

/**
 * An empty node carrying the attribute panel's current font, colours, underline and strikeout.
 */
AttrInfo createTempAttrs() {

	AttrInfo ai = new AttrInfo("");
	ai.setProperties(ap.getSelectedFont(), ap.getSelectedForeground(), ap
			.getSelectedBackground(), ap.getUnderline(), ap.getStrikeout());
	return ai;

}

/**
 * The purpose of this routine is to fetch references to all nodes from
 * the internal linklist between aiStart and aiEnd and return a standalone
 * linklist
 */
LinkList enumerateObjects(AttrInfo aiStart, AttrInfo aiEnd) {

	LinkList ll = new LinkList();
	AttrInfo ai = aiStart;

	// aiEnd is included. If it is never reached, every node up to the end of the list is taken.
	while (ai != null) {

		ll.addNode(ai);

		if (ai == aiEnd)
			break;

		ai = (AttrInfo) ((Node) ai).getNext();

	}

	return ll;

}

/**
 * modifyAttribute() manages the task of blind modification to a series of
 * AttrInfo objects with the passed attribute. Objects from aiStart up to,
 * but not including, aiEnd are modified
 */
void modifyAttribute(String sAttr, AttrInfo aiStart, AttrInfo aiEnd) {

	int iAttr = AttributePanel.getId(sAttr);
	AttrInfo ai = aiStart;

	// aiStart is always modified, even if it equals aiEnd; the walk stops before aiEnd, and a null
	// aiEnd runs to the end of the list.
	while (ai != null) {

		ap.setAttribute(ai, iAttr);
		ai = (AttrInfo) ((Node) ai).getNext();

		if (ai == aiEnd)
			break;

	}

}

/**
 * Splits the selection start and end nodes suitably and
 * removes the block between the selection start and end objects. Always return
 * aiTemp leftwards OR rightwards and position cursor there
 */
AttrInfo removeSelection() {

	// Splitting at the start puts the selection at offset 0 of its own node; a start already at 0
	// needs no split.
	if (ts.iNorStart > 0) { // need not split at 0

		boolean bEndStartSame = ts.aiNorStart == ts.aiNorEnd;

		if (bEndStartSame) { // and at start, same node
			// When both ends are in one node, the end offset is rebased onto the tail node: start
			// 3, end 7 gives a new end of 4.
			iTemp = ts.iNorEnd - ts.iNorStart;
		}

		AttrInfo ai = splitNode(ts.aiNorStart, ts.iNorStart, null);
		ts.setNormalizedStart(ai, 0);

		if (bEndStartSame)
			ts.setNormalizedEnd(ai, iTemp);

	}

	// The end is split the same way, so the end becomes offset 0 of the following tail node.
	if (ts.iNorEnd < ts.aiNorEnd.getTextLength()) { // need not split at end :)

		AttrInfo ai = splitNode(ts.aiNorEnd, ts.iNorEnd, null);
		ts.setNormalizedEnd(ai, 0);

	}

	AttrInfo ai = ts.aiNorStart, aiPrev = null;

	while (ai != null) {

		aiTemp = (AttrInfo) ((Node) ai).getNext();
		fc.llTemp.removeNode(ai);

		if (ai == ts.aiNorEnd
				|| aiTemp == ts.aiNorEnd && ts.iNorEnd < aiTemp.getTextLength())
			break;

		aiPrev = ai;
		ai = aiTemp;

	}

	aiTemp = ai != null ? (((Node) ai).getNext() != null ? (AttrInfo) ((Node) ai)
			.getNext()
			: (AttrInfo) ((Node) ts.aiNorStart).getPrev())
			: (AttrInfo) ((Node) ts.aiNorStart).getPrev();

	if (aiTemp != null) {

		iTemp = ai != null ? (((Node) ai).getNext() != null ? 0 : aiTemp
				.getTextLength()) : aiTemp.getTextLength();

		ts = null;
		LineInfo.setTextSelection(null);

		return aiTemp != null ? (AttrInfo) ((Node) aiTemp).getPrev()
				: (AttrInfo) ((Node) ts.aiNorStart).getPrev();

	}

	// reset the pointers
	aiNewCtrl = createTempAttrs();
	// Nothing is left next to the removed block; aiTemp stays null so callers insert a fresh root
	// node, and aiNewCtrl carries the panel attributes for it.
	iTemp = -1;
	aiTemp = null;

	return aiTemp;

}

private void updateAttribute(String sAttr) {

	// Simply split both
	if (ts.iNorStart > 0) { // need not split at 0

		boolean bEndStartSame = ts.aiNorStart == ts.aiNorEnd;

		if (bEndStartSame) { // and at start, same node
			iTemp = ts.iNorEnd - ts.iNorStart;
		}

		AttrInfo ai = splitNode(ts.aiNorStart, ts.iNorStart, null);
		ts.setNormalizedStart(ai, 0); // at index 0

		if (bEndStartSame)
			ts.setNormalizedEnd(ai, iTemp);

	}

	if (ts.iNorEnd < ts.aiNorEnd.getTextLength()) { // need not split at end :)

		AttrInfo ai = splitNode(ts.aiNorEnd, ts.iNorEnd, null);
		ts.setNormalizedEnd(ai, 0); // at index 0

	}

	// get to work on the selected objects

	AttrInfo aiStart = ts.aiNorStart;
	int iStart = ts.iNorStart;
	AttrInfo aiEnd = ts.aiNorEnd;
	int iEnd = ts.iNorEnd;

	// When the end offset reaches aiEnd.getTextLength() and aiEnd is the last node, null is passed so
	// modification runs to the end of the list; otherwise it stops before aiEnd.
	modifyAttribute(sAttr, aiStart, (iEnd >= aiEnd.getTextLength() && ((Node) aiEnd)
			.getNext() == null) ? null : aiEnd);

	updateLineInfo();

	ts.setNormalizedStart(aiStart, iStart);
	ts.setNormalizedEnd(aiEnd, iEnd);

	try {
		setCursor(ts.aiSelEnd, ts.iSelEnd);
	} catch (Exception ex) {
		ex.printStackTrace();
	}

	ts.calculateSelectedLines(fc.getLines(), (AttrInfo) fc.llTemp.getRoot());

	// do an optimized repaint
	optimizedPaint();

}

/**
 * Builds a formatted linklist from the supplied string
 * 
 * @param sUnformatted
 *            Text containing various embedded TAGS
 * @param ap
 *            AttributePanel
 * @see LinkList, AttrInfo, AttributePanel
 */
static LinkList createFormattedText(String sUnformatted, AttributePanel ap) {

	try {

		LinkList ll = RichText.parseString(sUnformatted);
		// An empty parse still yields one empty panel-attribute node, so the cursor always has a
		// node.
		if (ll.isEmpty()) {

			// create an AI object with panel controls as settings
			AttrInfo ai = new AttrInfo("");
			ai.setProperties(ap.getSelectedFont(), ap.getSelectedForeground(),
					ap.getSelectedBackground(), ap.getUnderline(), ap
							.getStrikeout());
			ll.addNode(ai);

		}

		return ll;

	} catch (Exception ex) {
		ex.printStackTrace();
	}

	// A parse exception is printed and null is returned.
	return null;

}

/**
 * listen on the save button and build a string from all composite nodes and
 * send formatted text back Else just quit the application
 */
public void actionPerformed(ActionEvent ev) {

	if (!hasFocus())
		requestFocus();

	ev.getSource();
	String s = ev.getActionCommand();

	if (s.equals("AP$FOREGROUND")
			|| s.equals("AP$BACKGROUND")) {

		Frame frm = null;

		if (frm == null)
			frm = ESLStaticFuncs.getFrameHandle(this);

		if (s.equals("AP$BACKGROUND")) {

			Color clr = JColorChooser.showDialog(frm, "Select a color", ap
					.getSelectedBackground());

			// Cancelling the chooser applies the attribute panel's own component colour.
			if (clr == null) // dialog cancelled
				clr = ap.getBackground();

			ap.setBGColor(clr);

			if (ts != null) { // directly change selected items to THIS

				updateAttribute(s);

			} else
				aiNewCtrl = createTempAttrs(); // organize new controll with
			// f/g,
			// b/g, U, S

		}

		else if (s.equals("AP$FOREGROUND")) {

			Color clr = JColorChooser.showDialog(frm, "Select a color", ap
					.getSelectedForeground());

			if (clr == null) // dialog cancelled
				clr = ap.getForeground();

			ap.setFGColor(clr);

			if (ts != null) { // directly change selected items to THIS

				updateAttribute(s);

			} else
				aiNewCtrl = createTempAttrs(); // organize new controll with
			// f/g,

			// b/g, U, S
			bDirty = true;

		}

	} else if (s.equals("AP$VERTPAD")) {

		RTCVPaddingDlg pd = new RTCVPaddingDlg(ESLStaticFuncs
				.getFrameHandle(this), iVertPadding);

		if (pd.isOk && iVertPadding != pd.getVerticalPadding()) {
			bDirty = true;
			iVertPadding = pd.getVerticalPadding();
		}

	}

	else if (s.equals("Save")) {

		PlainText.buildString(fc.llTemp, true);
		fc.setLineOffset(0);

		isOk = true;
		bDirty = false;

	} else if (s.equals("Exit")) {

		if (bDirty) {

			ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
					"Save before quitting?",
					"You have made changes to the richtext control. "
							+ "Would you like to APPLY these changes before "
							+ "exiting from the editor? Please select an "
							+ "appropriate option.",
					ESLMsgBox.QUESTION, 6);

			// Only ReturnValue 2 marks the edits as accepted; any other answer leaves isOk
			// unchanged.
			if (mb.ReturnValue == ESLMsgBox.YES) {

				PlainText.buildString(fc.llTemp, true);
				fc.setLineOffset(0);
				isOk = true;

			}

		}

		// Exit always closes the dialog, which ends the blocking constructor.
		d.dispose();

	} else {

		// With a selection, any other command is applied to the selection and returns, so the
		// insert buttons do nothing.
		if (ts != null) { // selected items

			// apply the pressed button's attribute to the selection
			s = ev.getActionCommand();
			updateAttribute(s);
			bDirty = true;

			return;

		}

		// otherwise, make an explicit attempt if requested

		aiNewCtrl = createTempAttrs();

		// Process attr panel button calls HERE
		if (s.equals("AP$FIELD")) {

			if (ids != null) {

				if (z.getSection().type == 4) {
					// USE only RECORD SOURCE

					String[] sa = FreeForm.editSORSColumn(this, ids, (String) z
							.getSection().getSOProperty("SO_NAME"), null,
							null);

					if (sa != null) {

						String sF = " " + sa[0] + "  ";

						AttrInfo ai = createTempAttrs();

						ai.setText(sF);
						ai.setNodeType(AttrInfo.FIELD);
						ai.setFormat(sa[1]);

						splitNode(cu.aiCursor, cu.iCursor, ai);
						updateLineInfo();
						cu.aiCursor = (AttrInfo) ((Node) ai)
								.getNext();
						cu.iCursor = ai.getTextLength();

					}

				} else { // treat it as FREEFORM/DETACHED:)

					// Show the SELECTFIELD dlg to capture the new line
					SelectField sf = new SelectField(ESLStaticFuncs
							.getFrameHandle(this), ids, "Datafield source ...",
							null, null, "", true, false);

					if (sf.isOk) {

						String sF = " "
								+ FreeForm.buildColumnName(sf.getTable(), sf
										.getField(), sQuoteStr) + "  ";

						AttrInfo ai = createTempAttrs();

						ai.setText(sF);
						ai.setFormat(sf.getFormat());
						ai.setNodeType(AttrInfo.FIELD);

						splitNode(cu.aiCursor, cu.iCursor, ai);
						updateLineInfo();
						cu.aiCursor = (AttrInfo) ((Node) ai)
								.getNext();
						cu.iCursor = ai.getTextLength();

						bDirty = true;

					}

				}

			}

		}

		// Process formula button
		else if (s.equals("AP$FORMULA")) {

			Vector vZ = Zone.getZonesFrom(z);

			EditFormula e = new EditFormula(ESLStaticFuncs
					.getFrameHandle(this), "enter_an_expression()", vZ, null,
					"", erwD.getEngine().getEvaluater(), false, false);

			if (e.isOk) {

				AttrInfo ai = createTempAttrs();
				ai.setNodeType(AttrInfo.FORMULA);
				ai.setText(" " + e.getFormula() + "  ");
				// i.e. don't overlap one field/expr with another

				ai.setFormat(e.getFormat());
				ai.setResetCriteria(e.getResetCriteria());

				splitNode(cu.aiCursor, cu.iCursor, ai);
				updateLineInfo();
				cu.aiCursor = (AttrInfo) ((Node) ai).getNext();
				cu.iCursor = ai.getTextLength();
				bDirty = true;

			}

		}

		// Process reference button
		else if (s.equals("AP$REFERENCE")) {

			Vector vControls = (Vector) erwD.getFreeForm().getLabels()
					.clone();

			// keep only controls of type 1, 2 or 4
			for (int i = vControls.size() - 1; i >= 0; i--)
			{
				GuiLabel gl = (GuiLabel) vControls.elementAt(i);
				if (gl.getType() != GuiLabel.LABEL
						&& gl.getType() != GuiLabel.FIELD
						&& gl.getType() != GuiLabel.FORMULA)
					vControls.removeElementAt(i);
			}

			SelectControlDlg scd = new SelectControlDlg(ESLStaticFuncs
					.getFrameHandle(this), null, vControls);

			if (scd.isOk) {

				AttrInfo ai = createTempAttrs();
				ai.setNodeType(AttrInfo.REFERENCE);
				ai.setText(" " + scd.getSelectedID() + "  ");

				// i.e. don't overlap one field/expr with another

				splitNode(cu.aiCursor, cu.iCursor, ai);
				updateLineInfo();
				cu.aiCursor = (AttrInfo) ((Node) ai).getNext();
				cu.iCursor = ai.getTextLength();
				bDirty = true;

			}

		}

		// Process hyperlink button
		else if (s.equals("AP$HYPERLINK")) {

			HyperLinkProps hprops = new HyperLinkProps(ESLStaticFuncs
					.getFrameHandle(this), null, null, "");
			if (hprops.isOk()) {

				AttrInfo ai = createTempAttrs();
				ai.setNodeType(AttrInfo.HYPERLINK);
				ai.setText(hprops.getCaption());
				ai.setTarget(hprops.getLink());

				splitNode(cu.aiCursor, cu.iCursor, ai);
				updateLineInfo();
				cu.aiCursor = (AttrInfo) ((Node) ai).getNext();
				cu.iCursor = ai.getTextLength();
				bDirty = true;

			}

		}

		else if (s.equals("AP$DELETE")) {

			try {

				bDirty = true;
				cu.setVisible(false);

				AttrInfo ai = cu.aiCursor;
				// Neighbours are read before removal, since removal detaches the node.
				AttrInfo aiP = (AttrInfo) ((Node) ai).getPrev();

				AttrInfo aiN = (AttrInfo) ((Node) ai).getNext();

				// removenode ensures it is removed from the linklist
				fc.llTemp.removeNode(ai);

				// Deleting the only node leaves a placeholder " " node as root, so the list is
				// never empty.
				if (fc.llTemp.isEmpty()) {

					// build a NORMAL newline AI
					AttrInfo aiPatch = createTempAttrs();
					aiPatch.setText(" ");
					fc.llTemp.insertRootNode(aiPatch);

					// Place the cursor accordingly
					iTemp = 0;
					updateLineInfo();

					aiTemp = aiPatch;

				} else { // no issues...NORMAL node already exists ahead or
					// behind us!

					updateLineInfo();

					// we need to set cursor to somewhere ELSE than "ai"
					if (aiP == null && aiN == null) // going to APPEND
						aiNewCtrl = createTempAttrs();

					// The cursor is re-placed by hit-testing one pixel below its old screen point.
					getCordinates(cu.pLoc.x, cu.pLoc.y + 1, fc.getLines());

				}

				try {
					setCursor(aiTemp, iTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				cu.setVisible(true);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

}

/**
 * getStringRepresentation is a convenient instance routine to retrieve the
 * rich text string representation behind this control Note, that it does not
 * perform a retrieval from the display, rather, it generates the rich text
 * string from the ACTIVE LinkList
 * 
 * @return rich text string representation of the control
 */
public String getStringRepresentation() {

	return PlainText.buildString(fc.llTemp, true);

}

/**
 * Return this richtext's vertical padding for value display
 * 
 * @return int representing padding
 */
public int getVerticalPadding() {
	return iVertPadding;
}

public void componentResized(ComponentEvent ev) {

	cu.setVisible(false);

	if (iBuffer != null) {

		// The old buffer is released so paint creates one matching the new size; updateLineInfo
		// then re-renders in full.
		iBuffer.flush();
		iBuffer = null; // ensure we get new bounds for buffer

	}

	updateLineInfo(); // go thru' the paint() mech

	cu.setVisible(true);

}

public void componentMoved(ComponentEvent ev) {
}

public void componentHidden(ComponentEvent ev) {
}

public void componentShown(ComponentEvent ev) {
}

}
