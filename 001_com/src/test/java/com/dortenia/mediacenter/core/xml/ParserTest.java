/*
 * Checks that the JAXP-based parser and the pull parser both read the same DIDL-Lite text into
 * Node trees whose toString writes compact XML with the entities escaped again, dropping the XML
 * declaration and indentation. Mixed content keeps only the parent's own text, and mismatched tags
 * are reported as ParserException by both.
 */
package com.dortenia.mediacenter.core.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dortenia.mediacenter.core.xml.parser.JaxpParser;
import com.dortenia.mediacenter.core.xml.parser.XmlPullParser;
import java.io.ByteArrayInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both parsers read a DIDL-Lite document into Nodes, which write it back as XML. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    /**
     * Two namespace declarations on the root: JaxpParser is expected to keep them as attributes,
     * while XmlPullParser drops them.
     */
    private static final String ROOT = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\">";
    /**
     * Every escape the writer must restore appears here: &amp;, &lt; and &gt; in text and &quot;
     * in an attribute; the empty desc is written as an open and close pair.
     */
    private static final String BODY = "<item id=\"7\" restricted=\"1\">"
            + "<dc:title>Tom &amp; \"Jerry\" &lt;1&gt;</dc:title>"
            + "<res protocolInfo=\"http-get:*:image/jpeg:*\" size=\"3\">http://h/x?a=1&amp;b=2</res>"
            + "<desc note=\"&quot;q&quot; &lt;&amp;&gt;\"></desc></item></DIDL-Lite>";

    private static Node parse(Parser parser, String xml) throws ParserException {
        return parser.parse(new ByteArrayInputStream(xml.getBytes()));
    }

    @Test
    public void parsesIntoNodesAndWritesThemBack() throws Exception {
        // Adds the declaration, newlines and indentation, and turns desc into a self-closing tag;
        // none of these may survive the round trip.
        String indented = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + ROOT + "\n  "
                + BODY.replace("<dc:title>", "\n    <dc:title>").replace("></desc>", "/>\n");
        assertEquals(ROOT + BODY, parse(new JaxpParser(), indented).toString());
        // with namespaces on, the pull parser does not report the xmlns attributes
        assertEquals("<DIDL-Lite>" + BODY, parse(new XmlPullParser(), indented).toString());

        Node item = parse(new XmlPullParser(), ROOT + BODY).getNodeEndsWith("item");
        assertEquals("7", item.getAttribute("id").getValue());
        // getValue returns the text with its entities decoded.
        assertEquals("Tom & \"Jerry\" <1>", item.getNodeEndsWith("title").getValue());
        assertEquals("DIDL-Lite", item.getParentNode().getName());

        // text split by a child element is kept whole by both parsers
        String mixed = "<p>one <b>two</b> three</p>";
        // The text on both sides of the child element is joined, and the child's own text, two, is
        // not part of the parent's value.
        assertEquals("one  three", parse(new JaxpParser(), mixed).getValue());
        assertEquals("one  three", parse(new XmlPullParser(), mixed).getValue());
    }

    @Test
    public void malformedXmlIsAParserException() {
        for (Parser parser : new Parser[] {new JaxpParser(), new XmlPullParser()}) {
            try {
                // b is closed by </a>, so the document is not well formed; fail names any parser
                // that accepts it.
                parse(parser, "<a><b></a>");
                fail(parser.getClass().getSimpleName());
            } catch (ParserException expected) {
            }
        }
    }
}
