/*
 * Reads an icon element into a TikEPGModel.Icon and writes one back. fromXml walks the attributes
 * first, then drains child elements and text until the reader shows neither, which leaves it at
 * the element's end. The caller opens the element before the call and closes it after, as the tv
 * adapter does for its children. toXml writes nothing for a null icon.
 */
package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;

/**
 * Maps an icon element: its src attribute. Other attributes (width, height) and any content are
 * skipped, or rejected in strict mode.
 */
public class Icon$$TypeAdapter implements TypeAdapter<TikEPGModel.Icon> {

  @Override
  public TikEPGModel.Icon fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    TikEPGModel.Icon value = new TikEPGModel.Icon();
    while(reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      if(name.equals("src")) {
        value.src = reader.nextAttributeValue();
      } else if(config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class.");
      } else {
        reader.skipAttributeValue();
      }
    }
    while(true) {
      if(reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();
        if(config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class.");
        }
        // Skipping consumes the whole child up to its end tag, so the loop goes on with the next
        // sibling.
        reader.skipRemainingElement();
      } else if(reader.hasTextContent()) {
        if(config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class.");
        }
        reader.skipTextContent();
      } else {
        break;
      }
    }
    return value;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.Icon value, String elementName) throws IOException {
    if(value != null) {
      writer.beginElement(elementName == null ? "icon" : elementName);
      // With a null src the element is written with no attributes at all.
      if(value.src != null) {
        writer.attribute("src", value.src);
      }
      writer.endElement();
    }
  }
}
