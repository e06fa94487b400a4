/*
 * Tests the JAXB XmlAdapters used by the statement and database models. The tests show how each
 * one maps JDBC types, date format patterns and time zone ids between their XML form and Java
 * objects.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.JDBCType;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The XML adapters of the statement and database models.
 */
class AdaptersTest {

	@Test
	void jdbcTypeByNumber() throws Exception {
		IntToJDBCTypeAdapter adapter = new IntToJDBCTypeAdapter();
		// Unmarshal maps the java.sql.Types code 12 to VARCHAR, and marshal maps INTEGER back to
		// 4.
		assertEquals(JDBCType.VARCHAR, adapter.unmarshal(12));
		assertEquals(4, adapter.marshal(JDBCType.INTEGER));
	}

	@Test
	void jdbcTypeByExactName() throws Exception {
		StringToJDBCTypeAdapter adapter = new StringToJDBCTypeAdapter();
		assertEquals(JDBCType.TIMESTAMP, adapter.unmarshal(adapter.marshal(JDBCType.TIMESTAMP)));
		// Names must match the enum constant exactly, so the lower-case spelling throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> adapter.unmarshal("varchar"));
	}

	@Test
	void dateFormatKeepsItsPattern() throws Exception {
		DateFormatAdapter adapter = new DateFormatAdapter();
		assertEquals("dd.MM.yyyy HH:mm", adapter.marshal(adapter.unmarshal("dd.MM.yyyy HH:mm")));
		// A pattern containing the letter q throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> adapter.unmarshal("yyyy-qq"));
	}

	@Test
	void timeZoneKeepsItsIdAndUnknownIdsBecomeGmt() throws Exception {
		TimeZoneAdapter adapter = new TimeZoneAdapter();
		assertEquals("America/New_York", adapter.unmarshal(adapter.marshal(TimeZone.getTimeZone("America/New_York"))).getID());
		// An unknown id yields GMT rather than an exception, so a mistyped zone in a file is
		// silently replaced.
		assertEquals("GMT", adapter.unmarshal("Nowhere/Else").getID());
	}
}
