package de.lanritro.x4.server.shared.webapp.modelprocessing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TextBlockProcessorTest {

    private static String run(ModelProcessor processor, String xml) throws IOException {
        InputStream in = processor.process(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void markupInATextBlockIsReadAsTextAndWrittenAsCdata() throws IOException {
        String read = run(new TextBlockPreProcessor(), "<imprint><textBlock><p>Hi <b>you</b></p></textBlock></imprint>");
        assertTrue(read.contains("<textBlock>&lt;p&gt;Hi &lt;b&gt;you&lt;/b&gt;&lt;/p&gt;</textBlock>"), read);
        String written = run(new TextBlockPostProcessor(), read);
        assertTrue(written.contains("<textBlock><![CDATA[<p>Hi <b>you</b></p>]]></textBlock>"), written);
    }

    @Test
    void modelsWithoutTextBlocksPassUnchanged() throws IOException {
        String xml = "<?xml version='1.0'?>\n<webApp  name='x'/>";
        assertEquals(xml, run(new TextBlockPostProcessor(), xml));
    }
}
