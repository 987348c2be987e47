/*
 * Reads and writes TikEPGModel.LangValue: the lang, name, system, id and regular attributes map to
 * fields of the same names, and the element's text becomes text. fromXml first consumes the
 * attributes through the binders, then joins all text chunks into one string. Child elements have
 * no mapping and either raise an IOException or are skipped, depending on exceptionOnUnreadXml.
 * Channel's adapter uses this adapter for each display-name child. toXml writes the non-null
 * attributes in that fixed order and then the text.
 */
package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import team.anterra.player.epg.parsers.TikEPGModel;

public class LangValue$$TypeAdapter implements TypeAdapter<TikEPGModel.LangValue> {
  /**
   * Holds one entry per attribute; attributes missing from the map go to the unread-XML handling
   * below.
   */
  private Map<String, AttributeBinder<TikEPGModel.LangValue>> attributeBinders = new HashMap<String, AttributeBinder<TikEPGModel.LangValue>>();

  public LangValue$$TypeAdapter() {
    attributeBinders.put("lang", new AttributeBinder<TikEPGModel.LangValue>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
        // Attribute(s)
        value.lang = reader.nextAttributeValue();
      }
    });

    attributeBinders.put("name", new AttributeBinder<TikEPGModel.LangValue>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
        // Attribute(s)
        value.name = reader.nextAttributeValue();
      }
    });

    attributeBinders.put("system", new AttributeBinder<TikEPGModel.LangValue>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
        // Attribute(s)
        value.system = reader.nextAttributeValue();
      }
    });

    attributeBinders.put("id", new AttributeBinder<TikEPGModel.LangValue>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
        // Attribute(s)
        value.id = reader.nextAttributeValue();
      }
    });

    attributeBinders.put("regular", new AttributeBinder<TikEPGModel.LangValue>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
        // Attribute(s)
        value.regular = reader.nextAttributeValue();
      }
    });

  }

  @Override
  public TikEPGModel.LangValue fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    TikEPGModel.LangValue value = new TikEPGModel.LangValue();
    // Text can arrive in several pieces, for example split around a skipped child, so the pieces
    // are appended rather than overwritten.
    StringBuilder textContent = new StringBuilder();
    // Attributes
    while(reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      AttributeBinder<TikEPGModel.LangValue> binder = attributeBinders.get(name);
      if(binder != null) {
        binder.fromXml(reader, config, value);
      } else {
        // In strict mode an unknown attribute that does not start with xmlns fails the whole
        // parse.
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
          // Every nested element is unmapped here, so there is no binder lookup as in Channel.
          if(config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + name + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            // skipRemainingElement consumes the child through its end tag, so no endElement
            // follows.
            reader.skipRemainingElement();
          }
      } else if(reader.hasTextContent()) {
          String text = reader.nextTextContent();
          textContent.append(text);
      } else {
        break;
      }
    }

    // Text-content
      value.text = textContent.toString();


    return value;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.LangValue value, String elementName) throws IOException {
    if(value != null) {
      // Element start
      if(elementName == null) {
        // This default name is used only when the caller passes none; Channel always passes
        // "display-name".
        writer.beginElement("langValue");
      } else {
        writer.beginElement(elementName);
      }

      // Attribute(s)
      {
        String _lang = value.lang;
        if(_lang != null) {
          writer.attribute("lang", _lang);
        }
      }
      {
        String _name = value.name;
        if(_name != null) {
          writer.attribute("name", _name);
        }
      }
      {
        String _system = value.system;
        if(_system != null) {
          writer.attribute("system", _system);
        }
      }
      {
        String _id = value.id;
        if(_id != null) {
          writer.attribute("id", _id);
        }
      }
      {
        String _regular = value.regular;
        if(_regular != null) {
          writer.attribute("regular", _regular);
        }
      }

      // Text-Content
      {
        String _text = value.text;
        // Null text writes no text node; the empty string from fromXml is still passed to
        // textContent.
        if(_text != null) {
          writer.textContent(_text);
        }
      }

      // Element end
      writer.endElement();

    }
  }
}
