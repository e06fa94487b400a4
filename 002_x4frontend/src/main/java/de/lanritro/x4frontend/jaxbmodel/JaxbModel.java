/*
 * Binds XML to and from objects of the type T given at construction, using one JAXBContext built
 * from that type plus any extra model classes and a schema generated from that context. Each
 * unmarshal overload takes a dom4j Element, a W3C Document, a stream or a byte array, creates a
 * fresh Unmarshaller, reads against the declared type and returns the bound value. marshal
 * produces a detached dom4j Element and marshalToBytes produces indented XML bytes. Checked
 * failures are rethrown as the unchecked JaxbModelExecption, so a returned Optional is never
 * empty.
 */
package de.lanritro.x4frontend.jaxbmodel;

import com.google.common.collect.ObjectArrays;

import de.lanritro.x4.server.shared.xml.schema.SchemaFromJaxb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class JaxbModel<T>
{

  private final JAXBContext  jaxb;

  private final Schema       schema;

  /**
   * Shared by the stream-based unmarshal overloads and configured once in the constructor before
   * any reader is created.
   */
  private final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
  
  private final Class<T>     type;
  // TODO define a cache for schema, jaxbContext etc.

  public JaxbModel(Class<T> myType, Class<?>... furtherModelClasses)
  {
    try
    {
      // do not resolve external entities from unmarshalled input
      inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      // T goes first in one array with the further classes, so the context can bind every class
      // the model reaches.
      jaxb = JAXBContext.newInstance(ObjectArrays.concat(myType, furtherModelClasses));
      schema = new SchemaFromJaxb().generateSchema(jaxb);
      type = myType;

    } catch (JAXBException | SAXException e)
    {
      throw new JaxbModelExecption(e);
    }
  }

  public Optional<T> unmarshal(Element domElement)
  {
    try
    {
      Unmarshaller jaxbUnmarshall = jaxb.createUnmarshaller();
      jaxbUnmarshall.setSchema(schema);
      // The element is rendered to XML text and read back as UTF-8 bytes so it passes through the
      // configured input factory; the charset-name overload of getBytes is why
      // UnsupportedEncodingException is caught.
      XMLStreamReader reader = inputFactory.createXMLStreamReader(new ByteArrayInputStream(domElement.asXML().getBytes(StandardCharsets.UTF_8.name())));
      // Binding by type makes the root element's name irrelevant; getValue unwraps the
      // JAXBElement.
      return Optional.of(jaxbUnmarshall.unmarshal(reader, type).getValue());
    } catch (JAXBException | XMLStreamException | UnsupportedEncodingException e)
    {
      throw new JaxbModelExecption(e);
    }

  }

  public Optional<T> unmarshal(Document document)
  {
    try
    {
      Unmarshaller jaxbUnmarshall = jaxb.createUnmarshaller();
      jaxbUnmarshall.setSchema(schema);
      return Optional.of(jaxbUnmarshall.unmarshal(document, type).getValue());

    } catch (JAXBException e)
    {
      throw new JaxbModelExecption(e);
    }

  }

  public Optional<T> unmarshal(InputStream inputStream)
  {
    try
    {
      Unmarshaller jaxbUnmarshall = jaxb.createUnmarshaller();
      jaxbUnmarshall.setSchema(schema);
      // The stream is not closed here, so closing it stays with the caller.
      XMLStreamReader reader = inputFactory.createXMLStreamReader(inputStream);
      return Optional.of(jaxbUnmarshall.unmarshal(reader, type).getValue());

    } catch (JAXBException | XMLStreamException e)
    {
      throw new JaxbModelExecption(e);
    }

  }
  
  public Optional<T> unmarshal(byte[] content)
  {
    try
    {
      Unmarshaller jaxbUnmarshall = jaxb.createUnmarshaller();
      XMLStreamReader reader = inputFactory.createXMLStreamReader(new ByteArrayInputStream(content));
      return Optional.of(jaxbUnmarshall.unmarshal(reader, type).getValue());

    } catch (JAXBException | XMLStreamException e)
    {
      throw new JaxbModelExecption(e);
    }

  }

  public Optional<Element> marshal(T model)
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Marshaller marshaller = jaxb.createMarshaller();
      marshaller.marshal(model, baos);

      // The marshalled bytes are parsed again with dom4j to build an Element tree from them.
      org.dom4j.Document read = new SAXReader().read(new ByteArrayInputStream(baos.toByteArray()));
      Element rootElement = read.getRootElement();
      // Detaching removes the parent document, so the returned element can be added to another
      // dom4j tree.
      rootElement.detach();
      
      return Optional.of(rootElement);

    } catch (FactoryConfigurationError | JAXBException | DocumentException e)
    {
      throw new JaxbModelExecption(e);
    }
  }
  
  public byte[] marshalToBytes(T model)
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      Marshaller marshaller = jaxb.createMarshaller();
      // Indentation is switched on only here; marshal leaves its output unformatted.
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      marshaller.marshal(model, out);
      return out.toByteArray();
    }catch(Exception e)
    {
      throw new JaxbModelExecption(e);
    }
  }

}
