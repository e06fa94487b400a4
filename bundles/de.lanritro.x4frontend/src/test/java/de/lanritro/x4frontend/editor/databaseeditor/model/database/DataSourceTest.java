/*
 * Tests reading a server database structure with JAXB into DataSource, Schema, Table and Column
 * objects. The checks show that unmarshalling alone links each schema to its parent, sorts tables
 * by name and columns by position, and derives each column's key kind from the table's key
 * elements.
 */
package de.lanritro.x4frontend.editor.databaseeditor.model.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.StringReader;
import java.sql.JDBCType;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

/**
 * Reads the database structure the server returns for loadDatabaseStructure, as DatabaseEditor
 * does.
 */
class DataSourceTest {

	/**
	 * The document lists columns in reverse position order and puts ORDERS before CUSTOMER, so the
	 * asserts below show that reading reorders both. The column Note is the only mixed-case name.
	 */
	private static final String STRUCTURE = """
			<dataSource name="DataSource">
			  <schema name="APP">
			    <table name="ORDERS">
			      <column name="Note"><type>12</type><position>3</position><size>100</size><schemaName>APP</schemaName><tableName>ORDERS</tableName></column>
			      <column name="CUST"><type>4</type><position>2</position><size>10</size><schemaName>APP</schemaName><tableName>ORDERS</tableName></column>
			      <column name="ID"><type>4</type><position>1</position><size>10</size><schemaName>APP</schemaName><tableName>ORDERS</tableName></column>
			      <primaryKey><primaryKeyTable>ORDERS</primaryKeyTable><primaryKeySchema>APP</primaryKeySchema><primaryKeyColumn>ID</primaryKeyColumn></primaryKey>
			      <foreignKey>
			        <primaryKeyTable>CUSTOMER</primaryKeyTable><primaryKeySchema>APP</primaryKeySchema><primaryKeyColumn>ID</primaryKeyColumn>
			        <foreignKeyTable>ORDERS</foreignKeyTable><foreignKeySchema>APP</foreignKeySchema><foreignKeyColumn>CUST</foreignKeyColumn>
			      </foreignKey>
			    </table>
			    <table name="CUSTOMER">
			      <column name="ID"><type>4</type><position>1</position><size>10</size><schemaName>APP</schemaName><tableName>CUSTOMER</tableName></column>
			    </table>
			  </schema>
			</dataSource>
			""";

	@Test
	void keysResolveToColumnsAndOrderTheTree() throws Exception {
		// Nothing is called on the model after this unmarshal, so the parent links, sort order and
		// key kinds checked below are all set while reading.
		DataSource dataSource = JAXBContext.newInstance(DataSource.class).createUnmarshaller()
				.unmarshal(new StreamSource(new StringReader(STRUCTURE)), DataSource.class).getValue();

		Schema schema = dataSource.getChildren().get(0);
		assertSame(dataSource, schema.getParent());
		// Tables sort by name, so CUSTOMER comes before ORDERS, the reverse of document order.
		assertEquals(List.of("CUSTOMER", "ORDERS"), schema.getChildren().stream().map(Table::getName).collect(Collectors.toList()));
		Table orders = schema.getChildren().get(1);
		assertEquals("APP.ORDERS", orders.getQualifiedName());
		List<Column> columns = orders.getChildren();
		// Columns sort by position 1, 2, 3. The qualified name joins only table and column,
		// without the schema. The mixed-case name is quoted, giving ORDERS."Note".
		assertEquals(List.of("ORDERS.ID", "ORDERS.CUST", "ORDERS.\"Note\""), columns.stream().map(Column::getQualifiedName).collect(Collectors.toList()));
		// ID is named by the primaryKey element and CUST by the foreignKey's foreignKeyColumn.
		// Note appears in neither, so it is a normal column.
		assertEquals(List.of(ColumnType.PRIMARY_KEY, ColumnType.FOREIGN_KEY, ColumnType.NORMAL_COLUMN),
				columns.stream().map(Column::getColumnType).collect(Collectors.toList()));
		// The type code 12 reads as VARCHAR, the same mapping IntToJDBCTypeAdapter is tested for.
		assertEquals(JDBCType.VARCHAR, columns.get(2).getType());
	}
}
