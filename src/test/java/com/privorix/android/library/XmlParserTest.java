/*
 * Checks XmlParser on a string and on a served document: the text and attributes it collects for
 * each chosen tag, how it joins the raw text, and how it handles entities and nested tags.
 */
package com.privorix.android.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    /**
     * The first b has two attributes, and the second b has none.
     */
    private static final String XML = "<a><b k=\"v\" n=\"1\">hi</b><c>yo</c><b>again</b></a>";

    @Test
    public void parsesTextAndAttributesOfTheChosenTagsFromAString() {
        XmlParser parser = new XmlParser();
        // Results are indexed by position in this tag array, so index 0 holds b and index 1 holds
        // c.
        parser.initWithString(XML, new String[] {"b", "c"});
        parser.parse();

        XmlParser.DataBundle[] tags = parser.getTagsData();
        // Both b elements are collected in document order, as pairs of tag name and text.
        assertEquals(2, tags[0].keyVals.size());
        assertArrayEquals(new String[] {"b", "hi"}, tags[0].keyVals.get(0));
        assertArrayEquals(new String[] {"b", "again"}, tags[0].keyVals.get(1));
        assertArrayEquals(new String[] {"c", "yo"}, tags[1].keyVals.get(0));

        XmlParser.DataBundle[] attributes = parser.getAttributesData();
        // The b entry holds only the first b's attributes, because the second b has none.
        assertEquals(2, attributes[0].keyVals.size());
        assertArrayEquals(new String[] {"k", "v"}, attributes[0].keyVals.get(0));
        assertArrayEquals(new String[] {"n", "1"}, attributes[0].keyVals.get(1));
        assertEquals(0, attributes[1].keyVals.size());

        // Each chosen element's text is followed by two newlines, and the raw text ends with four.
        assertEquals("hi\n\nyo\n\nagain\n\n\n\n", parser.getRawData());
    }

    @Test
    public void textSplitByAnEntityIsKeptWholeAndAChildsTextStaysWithTheChild() {
        XmlParser parser = new XmlParser();
        parser.initWithString("<a><b>red &amp; green</b><c><b>y</b></c></a>", new String[] {"b", "c"});
        parser.parse();

        // The entity splits the text into several pieces, and they are put back together as one
        // value.
        assertArrayEquals(new String[] {"b", "red & green"}, parser.getTagsData()[0].keyVals.get(0));
        // c's only text belongs to its child b, so c is recorded with an empty string.
        assertArrayEquals(new String[] {"c", ""}, parser.getTagsData()[1].keyVals.get(0));
    }

    @Test
    public void parsesFromAUrl() throws Exception {
        HttpServer server = Served.serve(XML);
        XmlParser parser = new XmlParser();
        parser.initWithUrl(Served.url(server, "/feed.xml"), new String[] {"c"});
        parser.parse();
        // The server stops only after parse, because the document is fetched during parsing or
        // before it.
        server.stop(0);

        assertArrayEquals(new String[] {"c", "yo"}, parser.getTagsData()[0].keyVals.get(0));
    }
}
