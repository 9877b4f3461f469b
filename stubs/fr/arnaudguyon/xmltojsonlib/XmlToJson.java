// Stand-in for the XmlToJson library (fr.arnaudguyon.xmltojsonlib), which no registry here serves: it turns XML into
// JSON with Android's XmlPullParser, namespaces off, so that "media:content" keeps its prefix. Elements and
// attributes become keys and an element's text its value (under "content" beside attributes or child elements);
// repeated siblings become an array; XML that cannot be read gives null.
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class XmlToJson {

    private final String xml;

    private XmlToJson(String xml) {
        this.xml = xml;
    }

    public JSONObject toJson() {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xml));
            parser.nextTag();
            JSONObject json = new JSONObject();
            json.put(parser.getName(), element(parser));
            return json;
        } catch (XmlPullParserException | IOException | JSONException e) {
            return null;
        }
    }

    /** Reads the element the parser stands on, up to its end tag. */
    private static Object element(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            json.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("The document ends inside an element");
            } else if (event == XmlPullParser.START_TAG) {
                json.accumulate(parser.getName(), element(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        String content = text.toString().trim();
        if (json.length() == 0) {
            return content;
        }
        if (!content.isEmpty()) {
            json.put("content", content);
        }
        return json;
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            return new XmlToJson(xml);
        }
    }
}
