package de.lanritro.x4.server.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4frontend.server.service.ServiceResponse;
import de.lanritro.x4frontend.server.service.legacy.LegacyService;
import de.lanritro.x4frontend.server.service.placeholder.PlaceholderService;
import de.lanritro.x4frontend.server.service.placeholder.beans.Group;
import de.lanritro.x4frontend.server.service.placeholder.beans.Key;
import de.lanritro.x4frontend.server.service.placeholder.beans.Placeholder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;

class LegacyServiceTest extends ConnectedTestBase {

    @Test
    void placeholdersAreImportedReadAndRenamed() throws Exception {
        Placeholder sent = new Placeholder();
        Group mail = new Group();
        mail.setName("Mail");
        Key host = new Key();
        host.setName("Host");
        host.setType("string");
        host.setValue("smtp.local");
        mail.addPlaceholder(host);
        sent.addGroup(mail);
        LegacyService.INSTANCE.importCustomPlaceholders(sent);

        PlaceholderService.INSTANCE.renamePlaceholderGroup("Mail", "Smtp");
        PlaceholderService.INSTANCE.renamePlaceholder("Smtp", "Host", "Smtp", "Server");

        Placeholder read = LegacyService.INSTANCE.getCustomPlaceholders();
        assertEquals("Smtp", read.getGroups().get(0).getName());
        Key key = read.getGroups().get(0).getPlaceholders().get(0);
        assertEquals("Server", key.getName());
        assertEquals("smtp.local", key.getValue());
    }

    @Test
    void conversionsAnswerXmlWithACharset() throws Exception {
        ServiceResponse fields = LegacyService.INSTANCE.xhtmlFormFieldExtraction(new ByteArrayInputStream(
                ("<html xmlns='http://www.w3.org/1999/xhtml'><body><form><input name='zip' value='1'/>"
                        + "<select name='land'/></form></body></html>").getBytes(StandardCharsets.UTF_8)));
        Document doc = DocumentHelper.parseText(new String(fields.getContent(), fields.getContentType().getCharset()));
        assertEquals("zip,land", doc.getRootElement().elements().stream().map(e -> e.attributeValue("name"))
                .collect(Collectors.joining(",")));

        Document request = DocumentHelper.createDocument(DocumentHelper.createElement("root"));
        request.getRootElement().addElement("preamble").addText("false");
        request.getRootElement().addElement("uniqueNamePrefixes").addText("");
        request.getRootElement().addElement("removeUniqueNamePrefixes").addText("false");
        request.getRootElement().addElement("content").addText(java.util.Base64.getEncoder().encodeToString(
                "01 CUSTOMER.\n   05 NAME PIC X(20).\n   05 AGE PIC 9(3).\n".getBytes(StandardCharsets.UTF_8)));
        ServiceResponse copybook = LegacyService.INSTANCE.cobolCopybookToXml(request);
        Document fieldsOfCopybook = DocumentHelper.parseText(
                new String(copybook.getContent(), copybook.getContentType().getCharset()));
        assertEquals(2, fieldsOfCopybook.getRootElement().element("field").elements("field").size());

        LegacyService.INSTANCE.reloadRestConfig();
    }

    @Test
    void aPrefixedBpmnFileImportsWithItsTasks() throws Exception {
        ServiceResponse imported = LegacyService.INSTANCE.importBpmn(new ByteArrayInputStream(
                ("<bpmn:definitions xmlns:bpmn='http://www.omg.org/spec/BPMN/20100524/MODEL'><bpmn:process id='Order'>"
                        + "<bpmn:startEvent id='start'/><bpmn:task id='t1' name='Check order'/>"
                        + "<bpmn:sequenceFlow id='f1' name='new' sourceRef='start' targetRef='t1'/></bpmn:process>"
                        + "</bpmn:definitions>").getBytes(StandardCharsets.UTF_8)));
        Document processes = DocumentHelper.parseText(
                new String(imported.getContent(), imported.getContentType().getCharset()));
        assertEquals("start,Check order,new", processes.getRootElement().element("Process").element("Workflow")
                .element("Graphics").element("svg").elements("g").stream().map(g -> g.elementText("text"))
                .collect(Collectors.joining(",")));
    }
}
