// Stand-in for the process server: the legacy calls (placeholders, SQL, database structure, conversions).
package de.lanritro.x4.server.standin;

import de.lanritro.x4.server.shared.placeholder.rest.beans.RenamePlaceholderGroupRequest;
import de.lanritro.x4.server.shared.placeholder.rest.beans.RenamePlaceholderRequest;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class Legacy {

    private static final Pattern COPYBOOK = Pattern.compile(
            "^\\s*(\\d{1,2})\\s+([A-Za-z0-9-]+)(?:\\s+(?:REDEFINES\\s+\\S+\\s*)?(?:PIC(?:TURE)?\\s+(?:IS\\s+)?(\\S+?)))?"
                    + "(?:\\s+OCCURS\\s+(\\d+)(?:\\s+TIMES)?)?(?:\\s+[^.]*)?\\.?\\s*$",
            Pattern.CASE_INSENSITIVE);

    private final X4Server server;
    private final Path placeholders;

    Legacy(X4Server server) {
        this.server = server;
        this.placeholders = server.dataDir.resolve("placeholders.xml");
    }

    void handle(Exchange x, String repo) throws Exception {
        if ("placeholder".equals(x.segment(0))) {
            rename(x);
            return;
        }
        switch (String.valueOf(x.segment(1))) {
        case "placeholders":
            if (x.is("POST")) {
                importPlaceholders(Dom.parse(x.body()));
                x.ok();
            } else {
                x.send(200, Exchange.XML, Dom.write(placeholders()));
            }
            return;
        case "executeSql":
            x.send(200, Exchange.XML, Dom.write(executeSql(Dom.parse(x.body()), repo)));
            return;
        case "loadDatabaseStructure":
            x.send(200, Exchange.XML, Dom.write(databaseStructure(Dom.parse(x.body()).getDocumentElement(), repo)));
            return;
        case "cobolCopybookToXml":
            x.send(200, Exchange.XML, Dom.write(copybook(Dom.parse(x.body()).getDocumentElement())));
            return;
        case "importBpmn":
            x.send(200, Exchange.XML, Dom.write(bpmn(Dom.parse(x.body()))));
            return;
        case "xhtmlFormFieldExtraction":
            x.send(200, Exchange.XML, Dom.write(formFields(Dom.parse(x.body()))));
            return;
        case "reloadRestConfig":
            AtomicInteger configs = new AtomicInteger();
            server.store.forEachFile(repo, null, (p, f) -> {
                if (p.getFileType() == FileType.restconfig || p.getFileName().equals("restconfig.xml")) {
                    configs.incrementAndGet();
                }
            });
            server.log.info("REST configuration reloaded: " + configs + " file(s) in " + repo);
            x.ok();
            return;
        default:
            throw HttpError.notFound(String.join("/", x.segments));
        }
    }

    // ---- placeholders: placeholders.xml is a <Placeholder> of <Group name><Key name type>value</Key></Group>

    org.w3c.dom.Document placeholderDocument() throws IOException {
        return placeholders();
    }

    private synchronized Document placeholders() throws IOException {
        return Files.exists(placeholders) ? Dom.parse(Files.readAllBytes(placeholders)) : Dom.create("Placeholder");
    }

    /** With deleteAndImport (the default) the sent placeholders replace all; without, their keys are merged in. */
    private synchronized void importPlaceholders(Document sent) throws IOException {
        Element root = sent.getDocumentElement();
        boolean replace = !"false".equals(root.getAttribute("deleteAndImport"));
        Document target = replace ? Dom.create("Placeholder") : placeholders();
        for (Element group : Dom.children(root, "Group")) {
            Element into = group(target, group.getAttribute("name"), true);
            for (Element key : Dom.children(group, "Key")) {
                Element old = key(into, key.getAttribute("name"));
                if (old != null) {
                    into.removeChild(old);
                }
                into.appendChild(target.importNode(key, true));
            }
        }
        target.getDocumentElement().removeAttribute("deleteAndImport");
        Files.write(placeholders, Dom.write(target));
    }

    private static Element group(Document d, String name, boolean create) {
        for (Element g : Dom.children(d.getDocumentElement(), "Group")) {
            if (g.getAttribute("name").equals(name)) {
                return g;
            }
        }
        if (!create) {
            throw HttpError.notFound("placeholder group " + name);
        }
        Element g = d.createElement("Group");
        g.setAttribute("name", name);
        d.getDocumentElement().appendChild(g);
        return g;
    }

    private static Element key(Element group, String name) {
        return Dom.children(group, "Key").stream().filter(k -> k.getAttribute("name").equals(name)).findFirst()
                .orElse(null);
    }

    private synchronized void rename(Exchange x) throws IOException {
        List<String> s = x.from(2);
        Document d = placeholders();
        Element group = group(d, s.get(0), false);
        if (s.size() == 1) {
            String newName = x.xml(RenamePlaceholderGroupRequest.class).getGroup();
            if (!newName.equals(s.get(0)) && Dom.children(d.getDocumentElement(), "Group").stream()
                    .anyMatch(g -> g.getAttribute("name").equals(newName))) {
                throw HttpError.conflict("A placeholder group " + newName + " already exists.");
            }
            group.setAttribute("name", newName);
        } else {
            RenamePlaceholderRequest r = x.xml(RenamePlaceholderRequest.class);
            Element key = key(group, s.get(1));
            if (key == null) {
                throw HttpError.notFound("placeholder " + s.get(0) + "." + s.get(1));
            }
            Element target = group(d, r.getGroup() == null ? s.get(0) : r.getGroup(), true);
            Element clash = key(target, r.getKey());
            if (clash != null && clash != key) {
                throw HttpError.conflict("A placeholder " + r.getKey() + " already exists.");
            }
            key.setAttribute("name", r.getKey());
            target.appendChild(key);
        }
        Files.write(placeholders, Dom.write(d));
        server.log.info(x.user + " renamed placeholder " + String.join(".", s));
        x.ok();
    }

    // ---- SQL through JDBC

    /** The connection an adapter document names: its connectionUrl, or its JndiName in datasources.properties. */
    private Connection connect(String url, String jndiName, String user, String password) throws IOException,
            SQLException {
        Properties ds = new Properties();
        Path f = server.dataDir.resolve("datasources.properties");
        if (Files.exists(f)) {
            try (InputStream in = Files.newInputStream(f)) {
                ds.load(in);
            }
        }
        String given = url;
        String name = jndiName != null && !jndiName.isEmpty() && ds.getProperty(jndiName + ".url") != null ? jndiName
                : ds.stringPropertyNames().stream().filter(k -> k.endsWith(".url") && ds.getProperty(k).equals(given))
                        .map(k -> k.substring(0, k.length() - 4)).findFirst().orElse(null);
        if (name != null) {
            url = ds.getProperty(name + ".url");
            user = user != null ? user : ds.getProperty(name + ".user");
            password = password != null ? password : ds.getProperty(name + ".password");
        }
        if (url == null || !url.startsWith("jdbc:")) {
            throw HttpError.badRequest("no JDBC connection for '" + (url == null ? jndiName : url) + "'");
        }
        Properties p = new Properties();
        if (user != null) {
            p.setProperty("user", user);
        }
        if (password != null) {
            p.setProperty("password", password);
        }
        DriverManager.setLoginTimeout(10);
        try {
            return DriverManager.getConnection(url, p);
        } catch (SQLException e) {
            throw HttpError.badRequest("cannot connect to " + url + ": " + e.getMessage());
        }
    }

    private static String property(Element adapter, String... names) {
        if (adapter == null) {
            return null;
        }
        for (Element e : Dom.descendants(adapter)) {
            if (Dom.localName(e).equals("property")
                    && Arrays.stream(names).anyMatch(n -> n.equalsIgnoreCase(e.getAttribute("name")))) {
                return e.getAttribute("value").isEmpty() ? null : e.getAttribute("value");
            }
        }
        return null;
    }

    private Document executeSql(Document request, String repo) throws IOException {
        Element statements = Dom.child(request.getDocumentElement(), "statements");
        if (statements == null) {
            throw HttpError.badRequest("no statements");
        }
        Element adapter = Dom.children(request.getDocumentElement(), null).stream().filter(e -> e != statements)
                .findFirst().orElse(null);
        String adapterPath = statements.getAttribute("adapterPath");
        if (adapter == null && adapterPath.startsWith("xstore:/")) {
            List<String> segs = Exchange.segments(adapterPath.substring("xstore:/".length()));
            adapter = Dom.parse(server.store.read(repo, segs.get(0), segs.subList(1, segs.size())))
                    .getDocumentElement();
        }
        Document result = Dom.create("Result");
        try (Connection c = connect(property(adapter, "connectionUrl"), property(adapter, "JndiName"),
                property(adapter, "user", "username"), property(adapter, "password"))) {
            for (Element statement : Dom.children(statements, null)) {
                String kind = Dom.localName(statement).replace("batch", "");
                String tag = Dom.elementName(statement.getAttribute("resulttag").isEmpty() ? "Result"
                        : statement.getAttribute("resulttag"));
                for (Element sql : Dom.children(statement, "sql")) {
                    run(c, kind, sql, rows(statement), tag, result);
                }
            }
        } catch (SQLException e) {
            throw HttpError.badRequest(e.getMessage());
        }
        return result;
    }

    /** The rows of a prepared statement's row sets: each row's child elements are the values, in order. */
    private static List<Element> rows(Element statement) {
        List<Element> rows = new ArrayList<>();
        for (Element rowSet : Dom.children(statement, "rowset")) {
            rows.addAll(Dom.children(rowSet, null));
        }
        return rows;
    }

    /**
     * The text of an sql element is the statement; a named parameter is an element in it, named after the parameter
     * with its JDBC type ({@code <city type="VARCHAR"/>}), and is bound by that name from each row.
     */
    private static void run(Connection c, String kind, Element sqlElement, List<Element> rows, String tag,
            Document result) throws SQLException {
        List<Element> parameters = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (Node n = sqlElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                parameters.add((Element) n);
            }
            text.append(n instanceof Element ? "?" : n.getTextContent());
        }
        String sql = text.toString().trim();
        if (kind.equals("statement") || rows.isEmpty()) {
            try (java.sql.Statement s = c.createStatement()) {
                answer(s.execute(sql) ? s.getResultSet() : null, s.getUpdateCount(), tag, result);
            }
            return;
        }
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (Element row : rows) {
                List<Element> values = Dom.children(row, null);
                for (int i = 0; i < ps.getParameterMetaData().getParameterCount(); i++) {
                    Element v = null;
                    if (parameters.isEmpty()) {
                        v = i < values.size() ? values.get(i) : null;
                    } else {
                        String name = Dom.localName(parameters.get(i));
                        v = values.stream().filter(e -> name.equals(e.getAttribute("name"))
                                || name.equals(Dom.localName(e))).findFirst().orElse(null);
                    }
                    String type = parameters.isEmpty() ? "" : parameters.get(i).getAttribute("type");
                    ps.setObject(i + 1, v == null ? null : v.getTextContent(),
                            type.isEmpty() ? parameterType(ps, i + 1) : JDBCType.valueOf(type).getVendorTypeNumber());
                }
                answer(ps.execute() ? ps.getResultSet() : null, ps.getUpdateCount(), tag, result);
            }
        }
    }

    /** The type the database expects, so that the text of a value is converted to it. */
    private static int parameterType(PreparedStatement ps, int index) {
        try {
            return ps.getParameterMetaData().getParameterType(index);
        } catch (SQLException e) {
            return java.sql.Types.VARCHAR;
        }
    }

    private static void answer(ResultSet rs, int updateCount, String tag, Document result) throws SQLException {
        Element root = result.getDocumentElement();
        if (rs == null) {
            Element e = result.createElement(tag);
            e.setTextContent(String.valueOf(updateCount));
            root.appendChild(e);
            return;
        }
        try (rs) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Element row = result.createElement(tag);
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Element col = result.createElement(Dom.elementName(md.getColumnLabel(i)));
                    String v = rs.getString(i);
                    if (v != null) {
                        col.setTextContent(v);
                    }
                    row.appendChild(col);
                }
                root.appendChild(row);
            }
        }
    }

    /**
     * The schemas, tables, columns and keys of the database, as the designer's database editor reads them. The request
     * names only the connection URL; the user and password are those of the repository's adapter file (.fa) that
     * holds that URL.
     */
    private Document databaseStructure(Element request, String repo) throws IOException {
        Document d = Dom.create("dataSource");
        Element root = d.getDocumentElement();
        root.setAttribute("name", request.getAttribute("name"));
        String url = request.getAttribute("connectionUrl");
        List<Element> adapters = new ArrayList<>();
        server.store.forEachFile(repo, null, (p, f) -> {
            String text = p.getFileType() == FileType.fa && !url.isEmpty() ? ProjectStore.text(f) : null;
            if (text != null && text.contains(url)) {
                adapters.add(Dom.parse(text.getBytes(StandardCharsets.UTF_8)).getDocumentElement());
            }
        });
        Element adapter = adapters.stream().filter(a -> url.equals(property(a, "connectionUrl"))).findFirst()
                .orElse(null);
        try (Connection c = connect(url, request.getAttribute("jndiName"), property(adapter, "user", "username"),
                property(adapter, "password"))) {
            DatabaseMetaData md = c.getMetaData();
            List<String[]> schemas = new ArrayList<>();
            try (ResultSet rs = md.getSchemas()) {
                while (rs.next()) {
                    String s = rs.getString("TABLE_SCHEM");
                    if (!s.equalsIgnoreCase("information_schema") && !s.startsWith("pg_")) {
                        schemas.add(new String[] { s, rs.getString("TABLE_CATALOG") });
                    }
                }
            }
            if (schemas.isEmpty()) {
                schemas.add(new String[] { null, c.getCatalog() });
            }
            for (String[] s : schemas) {
                Element schema = add(root, "schema");
                schema.setAttribute("name", s[0] == null ? s[1] : s[0]);
                if (s[1] != null) {
                    schema.setAttribute("catalog", s[1]);
                }
                try (ResultSet tables = md.getTables(s[1], s[0], "%", new String[] { "TABLE", "VIEW" })) {
                    while (tables.next()) {
                        table(md, add(schema, "table"), s[1], s[0], tables.getString("TABLE_NAME"));
                    }
                }
            }
        } catch (SQLException e) {
            throw HttpError.badRequest(e.getMessage());
        }
        return d;
    }

    private static void table(DatabaseMetaData md, Element table, String catalog, String schema, String name)
            throws SQLException {
        table.setAttribute("name", name);
        try (ResultSet rs = md.getColumns(catalog, schema, name, "%")) {
            while (rs.next()) {
                Element col = add(table, "column");
                col.setAttribute("name", rs.getString("COLUMN_NAME"));
                int type = rs.getInt("DATA_TYPE");
                try {
                    JDBCType.valueOf(type);
                } catch (IllegalArgumentException e) {
                    type = JDBCType.OTHER.getVendorTypeNumber();
                }
                text(col, "type", String.valueOf(type));
                text(col, "position", String.valueOf(rs.getInt("ORDINAL_POSITION")));
                text(col, "size", String.valueOf(rs.getInt("COLUMN_SIZE")));
                text(col, "schemaName", schema);
                text(col, "tableName", name);
            }
        }
        try (ResultSet rs = md.getPrimaryKeys(catalog, schema, name)) {
            while (rs.next()) {
                Element pk = add(table, "primaryKey");
                text(pk, "primaryKeyTable", name);
                text(pk, "primaryKeySchema", schema);
                text(pk, "primaryKeyColumn", rs.getString("COLUMN_NAME"));
                text(pk, "keyName", rs.getString("PK_NAME"));
                text(pk, "keySeq", rs.getString("KEY_SEQ"));
            }
        }
        try (ResultSet rs = md.getImportedKeys(catalog, schema, name)) {
            while (rs.next()) {
                Element fk = add(table, "foreignKey");
                text(fk, "foreignKeyName", rs.getString("FK_NAME"));
                text(fk, "primaryKeyName", rs.getString("PK_NAME"));
                text(fk, "primaryKeyTable", rs.getString("PKTABLE_NAME"));
                text(fk, "primaryKeySchema", rs.getString("PKTABLE_SCHEM"));
                text(fk, "primaryKeyColumn", rs.getString("PKCOLUMN_NAME"));
                text(fk, "foreignKeyTable", name);
                text(fk, "foreignKeySchema", schema);
                text(fk, "foreignKeyColumn", rs.getString("FKCOLUMN_NAME"));
                text(fk, "keySeq", rs.getString("KEY_SEQ"));
            }
        }
    }

    private static Element add(Element parent, String name) {
        Element e = parent.getOwnerDocument().createElement(name);
        parent.appendChild(e);
        return e;
    }

    private static void text(Element parent, String name, String value) {
        if (value != null) {
            add(parent, name).setTextContent(value);
        }
    }

    // ---- conversions

    /**
     * A COBOL copybook (Base64 in "content") as nested field elements. With "preamble" true the sequence area
     * (columns 1-6) is cut off; with "removeUniqueNamePrefixes" the prefix in "uniqueNamePrefixes" is taken off
     * the names.
     */
    private static Document copybook(Element request) {
        String content = new String(Base64.getMimeDecoder().decode(text(request, "content")), StandardCharsets.UTF_8);
        boolean preamble = "true".equals(text(request, "preamble"));
        String prefix = text(request, "uniqueNamePrefixes");
        boolean removePrefix = "true".equals(text(request, "removeUniqueNamePrefixes")) && !prefix.isEmpty();
        Document d = Dom.create("copybook");
        List<Element> open = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        StringBuilder statement = new StringBuilder();
        for (String line : content.split("\\r?\\n")) {
            if (preamble) {
                line = line.length() > 6 ? line.substring(6) : "";
            }
            if (line.length() > 0 && (line.charAt(0) == '*' || line.charAt(0) == '/')) {
                continue;
            }
            statement.append(' ').append(line.length() > 66 && preamble ? line.substring(0, 66) : line);
            if (!line.trim().endsWith(".")) {
                continue;
            }
            Matcher m = COPYBOOK.matcher(statement.toString().trim());
            statement.setLength(0);
            if (!m.matches()) {
                continue;
            }
            int level = Integer.parseInt(m.group(1));
            String name = m.group(2);
            if (removePrefix && name.startsWith(prefix)) {
                name = name.substring(prefix.length());
            }
            while (!levels.isEmpty() && levels.get(levels.size() - 1) >= level) {
                levels.remove(levels.size() - 1);
                open.remove(open.size() - 1);
            }
            Element field = d.createElement("field");
            field.setAttribute("level", m.group(1));
            field.setAttribute("name", name);
            if (m.group(3) != null) {
                field.setAttribute("picture", m.group(3));
            }
            if (m.group(4) != null) {
                field.setAttribute("occurs", m.group(4));
            }
            (open.isEmpty() ? d.getDocumentElement() : open.get(open.size() - 1)).appendChild(field);
            levels.add(level);
            open.add(field);
        }
        return d;
    }

    private static String text(Element parent, String name) {
        Element e = Dom.child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    /**
     * The designer's component for a BPMN element (a gateway with less than two outgoing flows: its join): the prefix
     * of its SVG id and, where the designer keeps an Action for it, module, name and the parameter of its kind.
     */
    private static final Map<String, String> BPMN = Map.of("startEvent",
            "Element081 StartBPMEvent Start eventtype bpmevent_general_start", "endEvent",
            "Element085 StopBPMEvent Stop eventtype bpmevent_general_end", "intermediateEvent",
            "Element089 iXworkflow Event eventtype bpmevent_general_intermediate", "task",
            "Element089 iXworkflow Activity activitytype NONE", "exclusiveGateway", "Element027",
            "exclusiveGatewayJoin", "Element888 dummy XORJOIN", "inclusiveGateway", "Element028",
            "inclusiveGatewayJoin", "Element887", "parallelGateway", "Element023", "parallelGatewayJoin", "Element024");

    /**
     * Each BPMN process as a Process with a Workflow as the designer's .bpm holds it: its events, tasks and gateways
     * as the designer's components (an Action where the designer keeps one, an image and label in Graphics at the
     * centre of the diagram's bounds, else left to right) and its sequence flows as connections between them.
     */
    private static Document bpmn(Document bpmn) {
        Document d = Dom.create("Processes");
        Map<String, Element> bounds = new HashMap<>();
        for (Element shape : Dom.descendants(bpmn.getDocumentElement())) {
            if (Dom.localName(shape).equals("BPMNShape") && Dom.child(shape, "Bounds") != null) {
                bounds.put(shape.getAttribute("bpmnElement"), Dom.child(shape, "Bounds"));
            }
        }
        for (Element process : Dom.descendants(bpmn.getDocumentElement())) {
            if (!Dom.localName(process).equals("process")) {
                continue;
            }
            Element p = add(d.getDocumentElement(), "Process");
            p.setAttribute("name", label(process));
            Element workflow = add(p, "Workflow");
            workflow.setAttribute("iconsize", "32");
            add(workflow, "Comment");
            Element actions = add(workflow, "Actions");
            Element svg = add(add(workflow, "Graphics"), "svg");
            List<Element> flows = Dom.children(process, "sequenceFlow");
            Map<String, String> svgIds = new HashMap<>();
            Map<String, int[]> centres = new HashMap<>();
            List<String> gateways = new ArrayList<>();
            for (Element node : Dom.children(process, null)) {
                String type = Dom.localName(node);
                String id = node.getAttribute("id");
                String kind = type.matches("\\w*[tT]ask|subProcess|callActivity") ? "task"
                        : type.matches("intermediate(Throw|Catch)Event") ? "intermediateEvent"
                        : type.endsWith("Gateway") && flows.stream()
                                .filter(f -> f.getAttribute("sourceRef").equals(id)).count() < 2 ? type + "Join" : type;
                if (!BPMN.containsKey(kind)) {
                    continue;
                }
                String[] c = BPMN.get(kind).split(" ");
                int size = kind.equals("task") ? 64 : 32;
                Element b = bounds.get(id);
                int[] centre = b == null ? new int[] {82 + 132 * svgIds.size(), 82}
                        : new int[] {centre(b, "x", "width"), centre(b, "y", "height")};
                String svgId = c[0] + (svgIds.size() + 1);
                svgIds.put(id, svgId);
                centres.put(id, centre);
                if (kind.contains("Gateway")) {
                    gateways.add(id);
                }
                Element g = add(svg, "g");
                g.setAttribute("id", svgId);
                attributes(add(g, "image"), "x", centre[0] - size / 2, "y", centre[1] - size / 2, "width", size,
                        "height", size);
                svgText(g, svgId.replace("Element", "Label"), centre[0], centre[1] + size / 2 + 12, label(node));
                if (c.length > 1) {
                    Element action = add(actions, "Action");
                    action.setAttribute("id", String.valueOf(Dom.children(actions, "Action").size() - 1));
                    action.setAttribute("SVGid", svgId);
                    text(action, "Name", c[2]);
                    add(action, "Comment");
                    text(action, "Module", c[1]);
                    Element parameters = add(action, "Parameters");
                    if (c[1].equals("iXworkflow")) {
                        parameter(parameters, "workflow", "");
                    }
                    if (c.length > 3) { // a task's marker where the designer's activity has one
                        String marker = type.replace("Task", "").toUpperCase();
                        parameter(parameters, c[3], List.of("SEND", "RECEIVE", "MANUAL", "SERVICE", "SCRIPT")
                                .contains(marker) ? marker : c[4]);
                    }
                }
            }
            int connections = 0;
            for (Element flow : flows) {
                String from = flow.getAttribute("sourceRef");
                String to = flow.getAttribute("targetRef");
                if (!svgIds.containsKey(from) || !svgIds.containsKey(to)) {
                    continue;
                }
                Element g = add(svg, "g");
                // a flow out of or into a gateway is the designer's port connection or branch
                g.setAttribute("id", (gateways.contains(from) || gateways.contains(to) ? "Element130" : "Element101")
                        + ++connections);
                int[] a = centres.get(from);
                int[] z = centres.get(to);
                attributes(add(g, "polyline"), "points", a[0] + "," + a[1] + " " + z[0] + "," + z[1], "join-from",
                        svgIds.get(from), "join-to", svgIds.get(to), "from-point", 4, "to-point", 4, "stroke",
                        "rgb(0,0,0)", "stroke-width", 1, "marker-end", "url(#Triangle)");
                svgText(g, g.getAttribute("id").replace("Element", "Label"), (a[0] + z[0]) / 2, (a[1] + z[1]) / 2,
                        flow.getAttribute("name"));
            }
        }
        return d;
    }

    private static String label(Element e) {
        return e.getAttribute("name").isEmpty() ? e.getAttribute("id") : e.getAttribute("name");
    }

    private static int centre(Element bounds, String at, String size) {
        return (int) Math.round(Double.parseDouble(bounds.getAttribute(at))
                + Double.parseDouble(bounds.getAttribute(size)) / 2);
    }

    private static void svgText(Element g, String id, int x, int y, String value) {
        attributes(add(g, "text"), "id", id, "x", x, "y", y, "fill", "rgb(0,0,0)", "font-family", "Tahoma",
                "font-size", 8, "text-anchor", "middle").setTextContent(value);
    }

    /** Sets the attributes given as name, value, name, value, ... */
    private static Element attributes(Element e, Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            e.setAttribute((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
        }
        return e;
    }

    private static void parameter(Element parameters, String name, String value) {
        Element parameter = add(parameters, "Parameter");
        parameter.setAttribute("id", String.valueOf(Dom.children(parameters, "Parameter").size()));
        text(parameter, "name", name);
        text(parameter, "value", value);
    }

    /** The fields of the XHTML's forms: input, select and textarea elements with a name. */
    private static Document formFields(Document xhtml) {
        Document d = Dom.create("formFields");
        for (Element e : Dom.descendants(xhtml.getDocumentElement())) {
            String tag = Dom.localName(e);
            if ((tag.equals("input") || tag.equals("select") || tag.equals("textarea"))
                    && !e.getAttribute("name").isEmpty()) {
                Element field = add(d.getDocumentElement(), "field");
                field.setAttribute("name", e.getAttribute("name"));
                field.setAttribute("type", tag.equals("input")
                        ? e.getAttribute("type").isEmpty() ? "text" : e.getAttribute("type") : tag);
                field.setTextContent(tag.equals("input") ? e.getAttribute("value") : e.getTextContent().trim());
            }
        }
        return d;
    }
}
