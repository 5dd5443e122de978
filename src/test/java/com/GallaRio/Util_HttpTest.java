/*
 * Parses small XML documents with Util_Http.XmlParse and hands the resulting element to Video.List
 * and Channel.List, then checks how child text reaches the list items. CDATA content is kept word
 * for word, surrounding spaces are trimmed, and an absent child reads as an empty string. A null
 * stream or a document that is not well formed parses to null, and a list given that null stays
 * empty.
 */
package com.GallaRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** The old screens' XML answers, parsed by Util_Http and read by the list classes. */
@RunWith(RobolectricTestRunner.class)
public class Util_HttpTest {

    /**
     * Encodes the XML text as UTF-8 bytes so the parser reads it from a stream.
     */
    private static InputStream doc(String xml) throws Exception {
        return new ByteArrayInputStream(xml.getBytes("utf-8"));
    }

    @Test
    public void videoAndChannelDocumentsBecomeListItems() throws Exception {
        Video.List videos = new Video.List();
        videos.Parse(Util_Http.XmlParse(doc("<root><ct>x</ct>"
                + "<v><i>s101</i><u>kim</u><t><![CDATA[<b>Cat</b> & dog]]></t><r> 3725.6 </r></v>"
                + "<v><i>s102</i></v></root>")));
        assertEquals(2, videos.size());
        assertEquals("s101", videos.get(0).i);
        assertEquals("kim", videos.get(0).u);
        assertEquals("<b>Cat</b> & dog", videos.get(0).t);
        // The raw text " 3725.6 " arrives as "3725.6", so the surrounding spaces are gone by the
        // time the item is read.
        assertEquals("3725.6", videos.get(0).r);
        // The second v element has only an i child, so its missing u reads as an empty string
        // rather than null.
        assertEquals("", videos.get(1).u);

        Channel.List channels = new Channel.List();
        channels.Parse(Util_Http.XmlParse(doc("<root><ct>Kim's channel</ct><c><i>7</i><n>Music</n><s>0</s></c></root>")));
        assertEquals("Kim's channel", channels.ct);
        assertEquals(1, channels.size());
        assertEquals("Music", channels.get(0).n);
        assertEquals("", channels.get(0).b);
    }

    @Test
    public void noOrBrokenDocumentGivesNullAndLeavesListsEmpty() throws Exception {
        assertNull(Util_Http.XmlParse(null));
        // The v element is never closed, so the document is not well formed; the parse gives null
        // rather than a partial tree.
        Util_Http.Element broken = Util_Http.XmlParse(doc("<root><v><i>1</i></root>"));
        assertNull(broken);
        Video.List videos = new Video.List();
        videos.Parse(broken);
        assertEquals(0, videos.size());
    }
}
