package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The designer's table relationships (ERWGui.rels) over an H2 data source: when the report's
 * query is brought up to date, the relation between the two tables the report uses becomes the
 * section's WHERE clause.
 */
class TableRelationsTest {

	/** A designer on ORDERS and CUSTOMERS, with a field of each table in the detail zone. */
	private static ERWGui designer(String db) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:" + db);
		try (Statement st = c.createStatement()) {
			st.execute("CREATE TABLE ORDERS(ORDERID INT, CUSTID INT, AMOUNT INT)");
			st.execute("CREATE TABLE CUSTOMERS(CUSTID INT, NAME VARCHAR(20))");
		}
		JDBCHandler h = new JDBCHandler();
		h.connect(c, true);
		ERWGui g = new ERWGui();
		g.setAutoQuery(true, true);
		g.setActiveDataSource(h);
		g.erwD.clearTemplate();
		g.erwD.getHierarchyPanel().createBlankTemplate();
		Zone zD = Section.findDetailZone(g.erwD.getHierarchyPanel().getMainSection());
		String[] cols = { "ORDERS.AMOUNT", "CUSTOMERS.NAME" };
		for (int i = 0; i < cols.length; i++) {
			GuiLabel l = new GuiLabel("F" + i);
			l.setType(GuiLabel.FIELD);
			l.setColName(cols[i]);
			l.setFont(FreeForm.fField);
			l.setLocation(10 + 100 * i, zD.getY() + 5);
			l.setSize(90, 20);
			l.setZone(zD);
			g.erwD.addControlToUI(l);
		}
		return g;
	}

	@Test
	void theRelationBetweenTheReportsTablesBecomesTheWhereClause() throws Exception {
		ERWGui g = designer("rel1");
		// relations as a data source reports them
		g.rels.setRelations(new Vector<>(Arrays.asList("ORDERS.ORDERID-CUSTOMERS.CUSTID, ONE_TO_MANY")));

		g.erwD.updateTemplate();

		assertEquals("ORDERS.ORDERID = CUSTOMERS.CUSTID", g.erwD.getHierarchyPanel().getMainSection().getWhere());
		assertEquals("[ORDERS.ORDERID-CUSTOMERS.CUSTID, ONE_TO_MANY]", g.getRelations().toString());
	}

	@Test
	void withoutRelationsTheTablesAreLinkedOnTheirCommonColumn() throws Exception {
		ERWGui g = designer("rel2");

		g.erwD.updateTemplate();

		assertEquals("CUSTOMERS.CUSTID = ORDERS.CUSTID", g.erwD.getHierarchyPanel().getMainSection().getWhere());
	}
}
