package de.lanritro.x4frontend.preference;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

/**
 * Provides methods for transformation of XML data streams
 */
public enum XsltTransformerFactory {
    /**
     * Honours the JAXP system property so a user can choose the implementation; otherwise the
     * platform default lookup is used.
     */
    DEFAULT {
        @Override
        public TransformerFactory createFactory() {
            TransformerFactory tf = null;
            /* Because we don't know the underlying factory implementation we use
             * the system property to override ours with one designated by the
             * user.
             */
            String transformerName =
                    System.getProperty(TRANSFORMER_FACTORY);
            // An empty property counts as unset and falls through to the default lookup.
            if (transformerName != null && transformerName.length() > 0) {
                // The null class loader makes JAXP use the thread context class loader.
                tf = TransformerFactory.newInstance(transformerName, null);
            } else {
                tf = TransformerFactory.newInstance();
            }

            return tf;
        }
    },
    /**
     * Loaded by class name, so the library only has to be on the runtime classpath. Any failure to
     * load or instantiate it is rethrown as an Error.
     */
    SAXON {
        @Override
        public TransformerFactory createFactory() {
            try {
                return (TransformerFactory) Class.forName("net.sf.saxon.TransformerFactoryImpl").newInstance();
            } catch(Exception e) {
                throw new Error(e);
            }
        }
    },
    XALAN {
        @Override
        public TransformerFactory createFactory() {
            try {
                return (TransformerFactory) Class.forName("org.apache.xalan.processor.TransformerFactoryImpl").newInstance();
            } catch(Exception e) {
                throw new Error(e);
            }
        }
    };

    private static final String TRANSFORMER_FACTORY =
            "javax.xml.transform.TransformerFactory";

    /**
     * Every call returns a new factory instance.
     */
    public abstract TransformerFactory createFactory();

    /**
     * @param styleSheet the stylesheet as a Source object
     * @return Transformer object created from the stylesheet
     * @throws TransformerException thrown by newTransformer of TransformerFactory
     */
    public Transformer createTransformer(Source styleSheet) throws TransformerException {
        Transformer t = null;

        // Creates a transformator instance from the source stylesheet
        t = this.createFactory().newTransformer(styleSheet);

        return t;
    }

    /**
     * Without a stylesheet JAXP gives an identity transformer, which copies the source to the
     * result unchanged.
     */
    public Transformer createTransformer() throws TransformerException {
        Transformer t = null;

        // Creates a transformator instance
        t = createFactory().newTransformer();

        return t;
    }
}
