package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class DataJobTest {

	@Test
	void probe() throws Exception {
		Connection keep = DriverManager.getConnection("jdbc:h2:mem:datajob;DB_CLOSE_DELAY=-1");
		try (Statement st = keep.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)");
			st.execute("INSERT INTO EMP VALUES('Ann','A',10),('Bob','A',20),('Cid','B',5)");
		}
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Data", "Source JDBC");
			System.out.println("ACTIVE " + s.gui.getActiveDataSource());
			s.click("Data", "Connect...");
			ERWConnect c = DesignerSession.waitFor(ERWConnect.class, 5000);
			for (JTextComponent t : DesignerSession.findAll(c, JTextComponent.class))
				System.out.println("TF " + t.getClass().getSimpleName() + " [" + t.getText() + "] " + t.isEnabled());
			for (javax.swing.AbstractButton b : DesignerSession.findAll(c, javax.swing.AbstractButton.class))
				System.out.println("BTN " + b.getText() + " " + b.isEnabled() + " " + b.isSelected());
		}
	}
}
