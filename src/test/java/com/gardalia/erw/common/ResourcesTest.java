/*
 * Checks that both string tables and every GIF named by the code load from the class path. The
 * string tests read one constant from each table, which works only if the table's class
 * initialises. The image test asks ImageBank for each listed file in two packages, clearing the
 * cache between them.
 */
package com.gardalia.erw.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** The string tables and the images the code names load from the class path. */
class ResourcesTest {

	/**
	 * Each file is checked separately, so a renamed or removed image shows up by name in the
	 * failure.
	 */
	static final String[] DESIGNER_IMAGES = {
		"2dhorzch.gif", "2dhorzsh.gif", "2dvertch.gif", "2dvertsh.gif", "3dhorzch.gif",
		"3dhorzsh.gif", "3dvertch.gif", "3dvertsh.gif", "about.gif", "asyncgrid.gif",
		"autoformat.gif", "autostyle.gif", "background.gif", "blank.gif", "bluedot.gif",
		"bold.gif", "browsedata.gif", "catalog.gif", "cbFalse.gif", "cbTrue.gif",
		"centeralign.gif", "chart.gif", "connect.gif", "copy.gif", "crosstabreport.gif",
		"customize.gif", "cut.gif", "datasource.gif", "date.gif", "dbbrowser.gif", "dbtable.gif",
		"delete.gif", "draft.gif", "erw30_1.gif", "erw30_2.gif", "erw30_3.gif", "exit.gif",
		"export.gif", "field.gif", "filenew.gif", "fileopen.gif", "filesave.gif", "first.gif",
		"folderclosed.gif", "folderopened.gif", "foreground.gif", "formula.gif", "gotopage.gif",
		"greendot.gif", "greenfolders.gif", "help.gif", "hyperlink.gif", "image.gif", "italic.gif",
		"key.gif", "label.gif", "labelsheet.gif", "landscape.gif", "last.gif", "leftalign.gif",
		"linechart.gif", "line.gif", "link.gif", "logo.gif", "margins.gif", "missing.gif",
		"newrpt1.gif", "newrpt2.gif", "newrpt3.gif", "newrpt4.gif", "next.gif", "options.gif",
		"package2.gif", "package.gif", "pagenumber.gif", "pages.gif", "pagexofy.gif", "paste.gif",
		"piechart.gif", "portrait.gif", "prev.gif", "previewfortab.gif", "preview.gif",
		"previous.gif", "printer.gif", "print.gif", "properties.gif", "props.gif",
		"recordcount.gif", "rectangle.gif", "reddot.gif", "refresh.gif", "relations.gif",
		"richtext.gif", "rightalign.gif", "rpt1.gif", "rpt2.gif", "rpt3.gif", "rpt4.gif",
		"rpt5.gif", "rpt6.gif", "section.gif", "showobjects.gif", "sigma.gif", "sort.gif",
		"status.gif", "strikeout.gif", "tablefilter.gif", "table.gif", "template.gif", "toc.gif",
		"tools.gif", "underline.gif", "vertpad.gif", "zoom.gif"
	};

	/**
	 * The client package holds its own copies, and every name here also appears in the designer
	 * list.
	 */
	static final String[] CLIENT_IMAGES = {
		"about.gif", "bluedot.gif", "dbbrowser.gif", "draft.gif", "export.gif", "first.gif",
		"gotopage.gif", "last.gif", "margins.gif", "missing.gif", "next.gif", "options.gif",
		"prev.gif", "previous.gif", "printer.gif", "reddot.gif", "refresh.gif", "template.gif",
		"toc.gif", "zoom.gif"
	};

	@Test
	void globalStringTableHoldsEveryKey() {
		// A missing key stops the class from loading.
		assertEquals("Add Edge", GlobalResources.ERW_ADD_EDGE);
	}

	@Test
	void designerStringTableHoldsEveryKey() {
		// As with the global table, loading the class reads the table, so one constant's value
		// shows the whole table loaded.
		assertEquals("Add Grouping Above", com.gardalia.erw.designer.DesignerResources.ERW_ADD_GROUPING_ABOVE);
	}

	@Test
	void everyNamedImageLoads() {
		for (String name : DESIGNER_IMAGES)
			assertNotNull(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", name), name);
		// Clears the cache so the client images are loaded anew, not served from the designer
		// loop.
		ImageBank.clearCache();
		for (String name : CLIENT_IMAGES)
			assertNotNull(ImageBank.getImage("com.gardalia.erw.client.imgfiles", name), name);
	}
}
