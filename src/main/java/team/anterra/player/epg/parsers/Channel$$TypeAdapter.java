/*
 * Reads and writes TikEPGModel.Channel for the tikxml library. The constructor registers binders
 * keyed by attribute and child-element name, and fromXml walks the reader, passing each name to
 * its binder. The id attribute fills id, while each display-name child is decoded by the LangValue
 * adapter and each icon child by the Icon adapter, both obtained from config and appended to
 * lists. Any name without a binder either raises an IOException or is skipped, depending on
 * exceptionOnUnreadXml. toXml writes the same pieces in order: id, then display names, then icons.
 */
package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import team.anterra.player.epg.parsers.TikEPGModel;

public class Channel$$TypeAdapter implements TypeAdapter<TikEPGModel.Channel> {
  /**
   * fromXml looks up each attribute name here; a name with no entry goes to the unread-XML
   * handling.
   */
  private Map<String, AttributeBinder<TikEPGModel.Channel>> attributeBinders = new HashMap<String, AttributeBinder<TikEPGModel.Channel>>();
  private Map<String, ChildElementBinder<TikEPGModel.Channel>> childElementBinders = new HashMap<String, ChildElementBinder<TikEPGModel.Channel>>();

  public Channel$$TypeAdapter() {
    attributeBinders.put("id", new AttributeBinder<TikEPGModel.Channel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Channel value) throws IOException {
        // Attribute(s)
        value.id = reader.nextAttributeValue();
      }
    });


    // The lists stay null when a channel has no such child, so readers must check for null rather
    // than for an empty list.
    childElementBinders.put("display-name", new ChildElementBinder<TikEPGModel.Channel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Channel value) throws IOException {
        // Element(s)
        if(value.displayNames == null) {
          value.displayNames = new ArrayList<TikEPGModel.LangValue>();
        }
        // The nested adapter consumes the child's attributes and content; the outer loop then
        // closes the child with endElement.
        value.displayNames.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
      }
    });

    childElementBinders.put("icon", new ChildElementBinder<TikEPGModel.Channel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Channel value) throws IOException {
        // Element(s)
        if(value.icons == null) {
          value.icons = new ArrayList<TikEPGModel.Icon>();
        }
        value.icons.add(config.getTypeAdapter(TikEPGModel.Icon.class).fromXml(reader, config));
      }
    });

  }

  @Override
  public TikEPGModel.Channel fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    TikEPGModel.Channel value = new TikEPGModel.Channel();
    // Attributes
    while(reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      AttributeBinder<TikEPGModel.Channel> binder = attributeBinders.get(name);
      if(binder != null) {
        binder.fromXml(reader, config, value);
      } else {
        // xmlns declarations are skipped even in strict mode, so namespaced documents still parse.
        if(config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
          throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipAttributeValue();
        }
      }
    }
    // Elements
    while(true) {
      if(reader.hasElement()) {
        reader.beginElement();
        String name = reader.nextElementName();
        ChildElementBinder<TikEPGModel.Channel> binder = childElementBinders.get(name);
        if(binder != null) {
          binder.fromXml(reader, config, value);
          // endElement comes only after the binder has consumed the child; in the other branch
          // skipRemainingElement consumes the whole child, including its end.
          reader.endElement();
        } else {
          if(config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            reader.skipRemainingElement();
          }
        }
      } else if(reader.hasTextContent()) {
        if(config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }
      } else {
        break;
      }
    }

    return value;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.Channel value, String elementName) throws IOException {
    // A null channel writes nothing at all.
    if(value != null) {
      // Element start
      if(elementName == null) {
        // With no explicit name the element is written as "channel".
        writer.beginElement("channel");
      } else {
        writer.beginElement(elementName);
      }

      // Attribute(s)
      {
        String _id = value.id;
        // A null id and null lists are left out rather than written empty.
        if(_id != null) {
          writer.attribute("id", _id);
        }
      }

      // Element(s)
      if(value.displayNames != null) {
        // Write 'display-name' xml tag(s)
        List<TikEPGModel.LangValue> _displayNames = value.displayNames;
        for (int i = 0, s = _displayNames.size(); i < s; i++) {
          TikEPGModel.LangValue _displayName = _displayNames.get(i);
          config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, _displayName, "display-name");
        }
      }
      if(value.icons != null) {
        // Write 'icon' xml tag(s)
        List<TikEPGModel.Icon> _icons = value.icons;
        for (int i = 0, s = _icons.size(); i < s; i++) {
          TikEPGModel.Icon _icon = _icons.get(i);
          config.getTypeAdapter(TikEPGModel.Icon.class).toXml(writer, config, _icon, "icon");
        }
      }

      // Element end
      writer.endElement();

    }
  }
}
