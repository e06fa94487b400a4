/*
 * Loads each file template from the classpath under ProcessElement.templatePath and reads it with
 * the reader its editor uses. The web app files go through JAXB bean inputs, and the statement,
 * constant, case, human task, rule and adapter files go through unmarshallers or the JaxbModel
 * singletons. Mappings and reports go through the XSL document provider, the schema template
 * through the schema factory, and the remaining XML files through Utils.readXML. A template that
 * is missing, malformed or does not match its bean or schema fails the test that reads it.
 */
package de.lanritro.x4frontend.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterAction;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.webapp.beans.CalendarComponent;
import de.lanritro.x4.server.shared.webapp.beans.DataProtectionStatement;
import de.lanritro.x4.server.shared.webapp.beans.DetailComponent;
import de.lanritro.x4.server.shared.webapp.beans.Imprint;
import de.lanritro.x4.server.shared.webapp.beans.ListComponent;
import de.lanritro.x4.server.shared.webapp.beans.MasterDetailComponent;
import de.lanritro.x4.server.shared.webapp.beans.WebApp;
import de.lanritro.x4.server.shared.webapp.theming.ColorType;
import de.lanritro.x4.server.shared.webapp.theming.Theme;
import de.lanritro.x4frontend.data.BAMData;
import de.lanritro.x4frontend.data.ProcessElement;
import de.lanritro.x4frontend.definition.AdapterDefinitionsJaxbModel;
import de.lanritro.x4frontend.editor.databaseeditor.model.statements.StatementsRoot;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;
import de.lanritro.x4frontend.editor.input.RepositoryFileInput;
import de.lanritro.x4frontend.editor.webserviceeditor.jaxb.model.Constant;
import de.lanritro.x4frontend.editor.xslt.FEXSLTDocumentProvider;
import de.lanritro.x4frontend.model.parser.CaseDomainModelJaxbModel;
import de.lanritro.x4frontend.model.parser.CaseStatesJaxbModel;
import de.lanritro.x4frontend.model.parser.HumanTaskJaxbModel;
import de.lanritro.x4frontend.model.parser.TDefinitionsJaxbModel;
import de.lanritro.x4frontend.preference.XsltTransformerFactory;
import de.lanritro.x4frontend.util.Utils;
import de.lanritro.xslteditor.core.model.xslt.Doc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.core.resources.IFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The templates of data/file_templates (FileTypes) read by the code that opens the files created
 * from them.
 */
class FileTemplatesTest {

	/**
	 * Serves as the local location of the XSL templates; nothing is written into it.
	 */
	@TempDir
	Path dir;

	/**
	 * The leading slash makes the path resolve from the classpath root. assertNotNull names the
	 * missing template before readAllBytes could fail on null.
	 */
	private static byte[] template(String name) throws IOException {
		try (InputStream is = FileTemplatesTest.class.getResourceAsStream("/" + ProcessElement.templatePath + name)) {
			assertNotNull(is, name);
			return is.readAllBytes();
		}
	}

	/**
	 * Each argument set holds the template path, the bean class it unmarshals into, and the schema
	 * resource that validates it, looked up through the bean class.
	 */
	static Stream<Arguments> webAppTemplates() {
		return Stream.of(Arguments.of("webappTemplate.xml", WebApp.class, "wad.xsd"),
				Arguments.of("webapp/webappImprintTemplate.xml", Imprint.class, "imprint.xsd"),
				Arguments.of("webapp/webappIDataProtectionStatementTemplate.xml", DataProtectionStatement.class, "dpr.xsd"),
				Arguments.of("webapp/webappListComponentTemplate.xml", ListComponent.class, "list.xsd"),
				Arguments.of("webapp/webappDetailComponentTemplate.xml", DetailComponent.class, "detail.xsd"),
				Arguments.of("webapp/webappMasterDetailComponentTemplate.xml", MasterDetailComponent.class, "masterdetail.xsd"),
				Arguments.of("webapp/webappCalendarComponentTemplate.xml", CalendarComponent.class, "calendar.xsd"),
				Arguments.of("webapp/webappThemeTemplate.xml", Theme.class, "theme.xsd"));
	}

	/**
	 * As a VisualXmlEditor reads its bean, as its visual pages write the bean back, and as it
	 * validates the text before saving: the template and the written bean pass the schema.
	 */
	@ParameterizedTest
	@MethodSource("webAppTemplates")
	<T> void aWebAppTemplateOpensAsItsBeanAndPassesItsSchema(String name, Class<T> beanType, String schema) throws Exception {
		// Templates are decoded as UTF-8 before being handed to the editor input.
		String content = new String(template(name), StandardCharsets.UTF_8);

		// The content is wrapped first in a repository input and then in a bean input for the
		// template's bean type; the bean must come back non-null.
		BeanEditorInput<T> input = new BeanEditorInput<>(new RepositoryFileInput(content, null), beanType, false, beanType);
		assertNotNull(input.getBean());
		// Formatted output keeps the two writes comparable as text.
		Marshaller marshaller = input.getJaxb().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		String written = write(marshaller, input.getBean());
		// The leading slash makes getResource look from the root of the bean class's loader rather
		// than its package.
		URL schemaEntry = beanType.getResource("/" + schema);
		assertNotNull(schemaEntry, schema);
		Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schemaEntry).newValidator();
		// Both the raw template and the marshalled bean must pass; validate throws on the first
		// schema error.
		validator.validate(new StreamSource(new StringReader(content)));
		validator.validate(new StreamSource(new StringReader(written)));
		// Reading the written text back and writing it again must give identical text, so nothing
		// is lost or changed in a round trip.
		input.setBeanAsString(written);
		assertEquals(written, write(marshaller, input.getBean()));
	}

	/**
	 * Marshals the bean into a StringWriter and returns the text.
	 */
	private static String write(Marshaller marshaller, Object bean) throws Exception {
		StringWriter written = new StringWriter();
		marshaller.marshal(bean, written);
		return written.toString();
	}

	/** The theme editor paints every color of both schemes, so each one must be set. */
	@Test
	void theThemeTemplateSetsEveryColor() throws Exception {
		String content = new String(template("webapp/webappThemeTemplate.xml"), StandardCharsets.UTF_8);
		Theme theme = new BeanEditorInput<>(new RepositoryFileInput(content, null), Theme.class, false, Theme.class).getBean();

		// Both the color scheme and the chart scheme are checked.
		for (Object scheme : new Object[] { theme.getColorScheme(), theme.getChartScheme() }) {
			// Every public getter returning ColorType is checked, so a color added to a scheme is
			// covered without changing the test.
			for (Method getter : scheme.getClass().getMethods()) {
				if (getter.getReturnType() == ColorType.class) {
					ColorType color = (ColorType) getter.invoke(scheme);
					// Both shades must be a hash followed by six lowercase hex digits; uppercase
					// or three-digit forms fail. The getter name becomes the failure message.
					assertTrue(color.getNormal().matches("#[0-9a-f]{6}") && color.getContrast().matches("#[0-9a-f]{6}"), getter.getName());
				}
			}
		}
	}

	@Test
	void theStatementTemplateOpensAsAnEmptyStatementTree() throws Exception {
		var unmarshaller = JAXBContext.newInstance(StatementsRoot.class).createUnmarshaller();
		// The default handler stops unmarshalling at the first error instead of continuing, so a
		// template that does not fit the statement model fails here.
		unmarshaller.setEventHandler(new DefaultValidationEventHandler());

		// Unmarshalling with a declared type accepts a root element of any name and returns it
		// wrapped; getValue unwraps it.
		StatementsRoot root = unmarshaller.unmarshal(new StreamSource(new ByteArrayInputStream(template("databaseTemplate.xml"))), StatementsRoot.class).getValue();

		assertTrue(root.getStatements().isEmpty());
	}

	@Test
	void theIncludeTemplateOpensAsAnEmptyConstant() throws Exception {
		Constant constant = JAXBContext.newInstance(Constant.class).createUnmarshaller()
				.unmarshal(new StreamSource(new ByteArrayInputStream(template("includeTemplate.xml"))), Constant.class).getValue();

		// The constant's name reads as an empty string rather than null.
		assertEquals("", constant.getName());
		assertTrue(constant.getChildren().isEmpty());
	}

	@Test
	void theCaseTemplatesAreReadByTheirModels() throws Exception {
		// Each JaxbModel singleton returns an Optional, and orElseThrow fails the test when a
		// template cannot be read; every fresh model must be empty.
		assertTrue(CaseStatesJaxbModel.INSTANCE.unmarshal(template("casestate.state")).orElseThrow().getCaseStates().isEmpty());
		assertTrue(CaseDomainModelJaxbModel.INSTANCE.unmarshal(template("dm_template.domainmodel")).orElseThrow().getCaseCategories().isEmpty());
		assertTrue(HumanTaskJaxbModel.INSTANCE.unmarshal(template("humantask_template.humantask")).orElseThrow().getActions().isEmpty());
		assertTrue(TDefinitionsJaxbModel.INSTANCE.unmarshal(template("rule_template.rule")).orElseThrow().getDrgElement().isEmpty());
	}

	/** The XSL editor opens mappings and reports through its document provider, and runs them. */
	@ParameterizedTest
	@ValueSource(strings = { "xslTrans.xsl", "report.rep" })
	void anXslTemplateOpensInTheMappingEditorAndCompiles(String name) throws Exception {
		String content = new String(template(name), StandardCharsets.UTF_8);
		// Uses the same location-only IFile proxy as in the mapping tests; the URI points at the
		// template's name inside the empty temporary directory.
		IFile localFile = (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getLocationURI" -> dir.resolve(name).toUri();
				case "hashCode" -> System.identityHashCode(proxy);
				case "equals" -> proxy == args[0];
				default -> null;
				});
		RepositoryFileInput input = new RepositoryFileInput(content, null);
		input.setLocalFile(localFile);
		FEXSLTDocumentProvider provider = new FEXSLTDocumentProvider();
		provider.connect(input);

		// The provider must build a Doc from the template; the cast fails if it yields other
		// content.
		assertNotNull((Doc) provider.getDocument(input).getContent());
		// The template must also compile as a stylesheet with the default transformer factory.
		assertNotNull(XsltTransformerFactory.DEFAULT.createTransformer(new StreamSource(new StringReader(content))));
	}

	@Test
	void theSchemaTemplateCompiles() throws Exception {
		// newSchema throws on an invalid schema, so reaching the assertion means the schema
		// compiled.
		assertNotNull(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new StreamSource(new ByteArrayInputStream(template("xml_schema.xsd")))));
	}

	/** Files that the XML editor opens as they are. */
	@ParameterizedTest
	@ValueSource(strings = { "xmlTemplate.xml", "Formular.xhtml", "asciiDescriptor.ad", "scheduleTemplate.schedule",
			"profilingTemplate.profiling", "webapp/webappLoginTemplate.xml", "webapp/webappConfigurationTemplate.xml",
			"webapp/webappGridComponentTemplate.xml" })
	void anXmlTemplateIsReadByTheDesignersReader(String name) throws Exception {
		// Only the parse and the presence of a root element are checked, not the content.
		assertNotNull(Utils.readXML(new ByteArrayInputStream(template(name))).getRootElement());
	}

	@Test
	void theBamAdapterOffersTheBamOperations() throws Exception {
		// ProcessElement.bamAdapterFile names the BAM adapter template inside the template folder.
		AdapterDefinition adapter = AdapterDefinitionsJaxbModel.INSTANCE.unmarshal(template(ProcessElement.bamAdapterFile)).orElseThrow();

		assertEquals("BAM", adapter.getName());
		// The adapter's action values must equal BAMData.OPERATIONS in the same order.
		assertEquals(Arrays.asList(BAMData.OPERATIONS), adapter.getActions().stream().map(AdapterAction::getValue).collect(Collectors.toList()));
	}
}
