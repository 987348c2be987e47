/*
 * Reads the XMLTV tv element into a TikEPGModel by handing each channel and programme child to the
 * adapter that config.getTypeAdapter finds for its class, and writes the model back the same way.
 * The child adapters read only the inside of their element. This adapter opens each child, reads
 * its name, and closes it with endElement once the child adapter returns.
 */
package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Maps the tv root element: its channel and programme children in document order. The root's
 * attributes (generator-info-name and the like) and other children are skipped, or rejected in
 * strict mode.
 */
public class TikEPGModel$$TypeAdapter implements TypeAdapter<TikEPGModel> {

  @Override
  public TikEPGModel fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    TikEPGModel value = new TikEPGModel();
    // Both lists exist before any child is read, so a tv element with no channels or programmes
    // yields empty lists, which the parser iterates without a null check.
    value.channels = new ArrayList<TikEPGModel.Channel>();
    value.programmes = new ArrayList<TikEPGModel.Programme>();
    while(reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      if(config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class.");
      }
      reader.skipAttributeValue();
    }
    while(true) {
      if(reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();
        if(name.equals("channel")) {
          value.channels.add(config.getTypeAdapter(TikEPGModel.Channel.class).fromXml(reader, config));
          reader.endElement();
        } else if(name.equals("programme")) {
          value.programmes.add(config.getTypeAdapter(TikEPGModel.Programme.class).fromXml(reader, config));
          reader.endElement();
        } else if(config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class.");
        } else {
          // Unknown children are skipped whole, end tag included, so no endElement follows here as
          // it does for the mapped children.
          reader.skipRemainingElement();
        }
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
  public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel value, String elementName) throws IOException {
    if(value != null) {
      // Without an element name the root is written as tv.
      writer.beginElement(elementName == null ? "tv" : elementName);
      // All channels are written before any programme, so a file whose channel and programme
      // elements were interleaved comes back reordered; a null list writes nothing.
      if(value.channels != null) {
        for (TikEPGModel.Channel channel : value.channels) {
          config.getTypeAdapter(TikEPGModel.Channel.class).toXml(writer, config, channel, "channel");
        }
      }
      if(value.programmes != null) {
        for (TikEPGModel.Programme programme : value.programmes) {
          config.getTypeAdapter(TikEPGModel.Programme.class).toXml(writer, config, programme, "programme");
        }
      }
      writer.endElement();
    }
  }
}
