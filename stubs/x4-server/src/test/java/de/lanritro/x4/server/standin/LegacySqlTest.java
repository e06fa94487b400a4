package de.lanritro.x4.server.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.adapter.AdapterService;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;

import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.DocumentResult;
import org.junit.jupiter.api.Test;

/**
 * Runs against the database that X4_TEST_JDBC_URL names (with X4_TEST_JDBC_USER and X4_TEST_JDBC_PASSWORD), e.g.
 * jdbc:postgresql://localhost/x4test; skipped without it.
 */
class LegacySqlTest extends ConnectedTestBase {

    private static final String URL = System.getenv("X4_TEST_JDBC_URL");
    private static final String USER = System.getenv("X4_TEST_JDBC_USER");
    private static final String PASSWORD = System.getenv("X4_TEST_JDBC_PASSWORD");

    @Test
    void executesStatementsAndReadsTheStructureOfTheAdaptersDatabase() throws Exception {
        assumeTrue(URL != null, "X4_TEST_JDBC_URL is not set");
        try (var c = DriverManager.getConnection(URL, USER, PASSWORD); var s = c.createStatement()) {
            s.execute("drop table if exists x4_orders");
            s.execute("create table x4_orders (id integer primary key, item varchar(20))");
        }
        Document adapter = DocumentHelper.createDocument(DocumentHelper.createElement("adapter"));
        adapter.getRootElement().addElement("property").addAttribute("name", "connectionUrl").addAttribute("value", URL);
        adapter.getRootElement().addElement("property").addAttribute("name", "user").addAttribute("value", USER);
        adapter.getRootElement().addElement("property").addAttribute("name", "password")
                .addAttribute("value", PASSWORD);

        Document request = DocumentHelper.createDocument(DocumentHelper.createElement("Data"));
        Element statements = request.getRootElement().addElement("statements");
        Element insert = statements.addElement("preparedstatement").addAttribute("resulttag", "inserted");
        insert.addElement("sql").addCDATA("insert into x4_orders values (?, ?)");
        Element row = insert.addElement("rowset").addElement("row");
        row.addElement("id").addText("7");
        row.addElement("item").addText("pencil's");
        statements.addElement("statement").addAttribute("resulttag", "order").addElement("sql")
                .addCDATA("select id, item from x4_orders");
        request.getRootElement().add(adapter.getRootElement().createCopy());

        ServiceResponse result = LegacyService.INSTANCE.executeSql(request);
        Element root = DocumentHelper.parseText(new String(result.getContent(), result.getContentType().getCharset()))
                .getRootElement();
        assertEquals("1", root.elementText("inserted"));
        assertEquals("pencil's", root.element("order").elementText("item"));

        Files.writeString(data.resolve("datasources.properties"), "java\\:/x4test.url=" + URL
                + "\njava\\:/x4test.user=" + USER + "\njava\\:/x4test.password=" + PASSWORD + "\n");
        Document structure = DocumentHelper.createDocument(DocumentHelper.createElement("dataSource"));
        structure.getRootElement().addAttribute("name", "DataSource").addAttribute("jndiName", "java:/x4test")
                .addAttribute("connectionUrl", "");
        ServiceResponse db = LegacyService.INSTANCE.loadDatabaseStructure(structure);
        Document dataSource = DocumentHelper.parseText(new String(db.getContent(), db.getContentType().getCharset()));
        Element table = (Element) dataSource.selectSingleNode("//table[@name='x4_orders']");
        assertEquals(2, table.elements("column").size());
        assertEquals("id", table.element("primaryKey").elementText("primaryKeyColumn"));
    }

    @Test
    void aNamedParameterOfTheEditorIsBoundOnTheDatabaseOfTheAdapterFile() throws Exception {
        assumeTrue(URL != null, "X4_TEST_JDBC_URL is not set");
        try (var c = DriverManager.getConnection(URL, USER, PASSWORD); var s = c.createStatement()) {
            s.execute("drop table if exists x4_cities");
            s.execute("create table x4_cities (name varchar(20), country varchar(2))");
            s.execute("insert into x4_cities values ('Lyon', 'FR'), ('Bonn', 'DE'), ('Graz', 'AT')");
        }
        // the adapter file as the adapter wizard writes the server's database adapter, its connection filled in
        AdapterDefinition database = AdapterService.INSTANCE.getAdapterDefinitions().getAdapters().stream()
                .filter(a -> "databases".equals(a.getCategory())).findFirst().get();
        DocumentResult written = new DocumentResult();
        JAXBContext.newInstance(AdapterDefinition.class).createMarshaller().marshal(database, written);
        Document adapter = written.getDocument();
        for (String[] p : new String[][] { { "connectionUrl", URL }, { "user", USER }, { "password", PASSWORD } }) {
            ((Element) adapter.selectSingleNode("//property[@name='" + p[0] + "']")).addAttribute("value", p[1]);
        }
        project("Sql");
        put(file("Sql", "db.fa"), adapter.asXML());

        // the structure is asked for with the adapter's connection URL only, and no data source names it
        Files.deleteIfExists(data.resolve("datasources.properties"));
        Document structure = DocumentHelper.createDocument(DocumentHelper.createElement("dataSource"));
        structure.getRootElement().addAttribute("name", "DataSource").addAttribute("jndiName", "")
                .addAttribute("connectionUrl", URL);
        ServiceResponse db = LegacyService.INSTANCE.loadDatabaseStructure(structure);
        assertNotNull(DocumentHelper.parseText(new String(db.getContent(), db.getContentType().getCharset()))
                .selectSingleNode("//table[@name='x4_cities']"));

        // WHERE country = <country type="VARCHAR"/>, its value in the row of the named prepared statement
        Document request = DocumentHelper.createDocument(DocumentHelper.createElement("Data"));
        Element statement = request.getRootElement().addElement("statements")
                .addAttribute("adapterPath", "xstore:/Sql/db.fa").addElement("namedpreparedstatement")
                .addAttribute("resulttag", "city");
        Element sql = statement.addElement("sql").addCDATA("\nSELECT name\nFROM x4_cities\nWHERE country = ");
        sql.addElement("country").addAttribute("type", "VARCHAR");
        sql.addCDATA("\n");
        statement.addElement("rowset").addElement("row").addElement("country").addText("DE");
        request.getRootElement().add(adapter.getRootElement().createCopy());
        ServiceResponse result = LegacyService.INSTANCE.executeSql(request);
        Element root = DocumentHelper.parseText(new String(result.getContent(), result.getContentType().getCharset()))
                .getRootElement();
        assertEquals(List.of("Bonn"),
                root.elements("city").stream().map(e -> e.elementText("name")).collect(Collectors.toList()));
    }
}
