/*
 * Converts between an XML programme element and a TikEPGModel.Programme using the TikXml reader
 * and writer. Reading looks up each attribute and child element name in two maps that the instance
 * initializer fills with one small binder per name, and each binder writes a single field of the
 * Programme being built. Repeated children such as title, desc or icon are appended to lists
 * created on first use, while the other children hold plain text and keep only the last
 * occurrence. Writing walks the same fields in a fixed order, attributes first and then child
 * elements, and hands LangValue and Icon items to the adapters the config supplies for those
 * classes.
 */
package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances hold no state besides the two binder maps, which are filled once during construction
 * and only read afterwards, so one adapter can serve any number of fromXml and toXml calls.
 */
public class Programme$$TypeAdapter implements com.tickaroo.tikxml.typeadapter.TypeAdapter<TikEPGModel.Programme>{

	/**
	 * Keyed by the exact, case-sensitive attribute name on the programme start tag; a name with no
	 * entry is either rejected or skipped in fromXml, depending on config.exceptionOnUnreadXml().
	 */
	private Map<String, com.tickaroo.tikxml.typeadapter.AttributeBinder<TikEPGModel.Programme>> attributeBinders = new HashMap<String, com.tickaroo.tikxml.typeadapter.AttributeBinder<TikEPGModel.Programme>>();
	/**
	 * Keyed by child tag name; each binder either appends to a list through another adapter or
	 * stores the child's text in one String field.
	 */
	private Map<String, com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>> childElementBinders = new HashMap<String,com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>>();

	{
		// Constructor - Initialize Attribute and Child Element Binders
		
		this.attributeBinders.put("id", new com.tickaroo.tikxml.typeadapter.AttributeBinder<TikEPGModel.Programme>() {
			// Attribute binders run after fromXml has already consumed the attribute name, so they
			// only read the value; all four store the raw string with no parsing, so start and
			// stop keep the source's own time format.
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
			    // Reading the value moves the reader on to the next attribute, just as fromXml's
			    // skipAttributeValue does for unmapped attributes, so each attribute binder reads
			    // exactly one value.
			    value.id = reader.nextAttributeValue();
		    }
		});

		this.attributeBinders.put("start", new com.tickaroo.tikxml.typeadapter.AttributeBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
			    // Kept as text with no comparison against stop, so a stop earlier than start
			    // passes through unchanged.
			    value.start = reader.nextAttributeValue();
		    }
		});

		this.attributeBinders.put("stop", new com.tickaroo.tikxml.typeadapter.AttributeBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
			    value.stop = reader.nextAttributeValue();
		    }
		});

		this.attributeBinders.put("channel", new com.tickaroo.tikxml.typeadapter.AttributeBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
			    // The channel string is stored as written; nothing here checks that it matches any
			    // channel defined elsewhere in the document.
			    value.channel = reader.nextAttributeValue();
		    }
		});

		// List-valued child: every title element adds one entry, so a programme with titles in two
		// languages ends up with a two-item list in document order, titles[0] from the first tag
		// and titles[1] from the second.
		this.childElementBinders.put("title", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				// The list is created lazily, so when the list starts out null and no title child
				// appears it stays null, and toXml then writes no title elements for it.
				if(value.titles == null) value.titles = new java.util.ArrayList<TikEPGModel.LangValue>();
				// LangValue children are parsed by the adapter the config supplies for that class,
				// so one must be available there.
				value.titles.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		// This binder has no attribute loop of its own; the child is read entirely by the
		// LangValue adapter, and the result is appended to titleOriginals.
		this.childElementBinders.put("title-original", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.titleOriginals == null) value.titleOriginals = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.titleOriginals.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		// sub-title and desc-sub-title fill separate lists, and neither binder looks at the other,
		// so a programme may carry either, both or none.
		this.childElementBinders.put("sub-title", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.subTitles == null) value.subTitles = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.subTitles.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		this.childElementBinders.put("desc-sub-title", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.descSubTitles == null) value.descSubTitles = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.descSubTitles.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		// Each desc element becomes one list entry, so several descriptions, for instance one per
		// language, are kept side by side rather than merged.
		this.childElementBinders.put("desc", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.descs == null) value.descs = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.descs.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		this.childElementBinders.put("category", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.categories == null) value.categories = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.categories.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		// Only the exact tag ganre is mapped here, and it feeds the ganres list; no other tag name
		// reaches this list.
		this.childElementBinders.put("ganre", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.ganres == null) value.ganres = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.ganres.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		// topic, production, country and award follow the same lazy-list pattern; each list keeps
		// its entries in the order the tags appear.
		this.childElementBinders.put("topic", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.topics == null) value.topics = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.topics.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		this.childElementBinders.put("production", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.productions == null) value.productions = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.productions.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		this.childElementBinders.put("country", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.countries == null) value.countries = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.countries.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		this.childElementBinders.put("award", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.awards == null) value.awards = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.awards.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		// Scalar text child: unlike the list binders, a second regular element overwrites the
		// first, so only the last occurrence survives parsing.
		this.childElementBinders.put("regular", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				// The child's attributes are drained first so the reader is past the start tag
				// before nextTextContent is called; none of them is stored anywhere.
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					// In strict mode any attribute on this child is an error except namespace
					// declarations: a name such as xmlns or xmlns:tv passes the startsWith check
					// and is skipped silently, while lang would throw.
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            // Reached only when the attribute is tolerated, either because strict mode is
		            // off or because the name starts with xmlns.
		            reader.skipAttributeValue();
		        }
			    // The text is stored as a String with no conversion to a number or boolean, so any
			    // code reading this field has to parse it.
			    value.regular = reader.nextTextContent();
			}
		});

		// budget and the scalar children after it repeat the regular binder exactly, differing
		// only in tag name and target field.
		this.childElementBinders.put("budget", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.budget = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("live", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.live = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("serial", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.serial = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("premiere", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.premiere = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("sport", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.sport = reader.nextTextContent();
			}
		});

		// Icons use their own adapter from the config and go into an Icon list, the only child
		// list here whose items are not LangValue.
		this.childElementBinders.put("icon", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.icons == null) value.icons = new java.util.ArrayList<TikEPGModel.Icon>();
				value.icons.add(config.getTypeAdapter(TikEPGModel.Icon.class).fromXml(reader, config));
			}
		});

		this.childElementBinders.put("kinopoisk", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.kinopoisk = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("id-kinopoisk", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.idKinopoisk = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("imdb", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.imdb = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("id-imdb", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.idImdb = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("date", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.date = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("year", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.year = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("timing", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.timing = reader.nextTextContent();
			}
		});

		// The key is Season with a capital S while the field is season; toXml writes the same
		// capitalised tag, so written output reads back, but a lowercase season tag in input
		// counts as unmapped.
		this.childElementBinders.put("Season", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.season = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("episode-number", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.episodeNumber = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("fees", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.fees = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("fees-ros", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.feesRos = reader.nextTextContent();
			}
		});

		this.childElementBinders.put("parental", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.parental = reader.nextTextContent();
			}
		});

		// Registration order here does not affect parsing, since lookups go by key; the output
		// order is fixed separately in toXml.
		this.childElementBinders.put("rating", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				if(value.ratings == null) value.ratings = new java.util.ArrayList<TikEPGModel.LangValue>();
				value.ratings.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
			}
		});

		// url is the last scalar child and, like the others, keeps only the last occurrence.
		this.childElementBinders.put("url", new com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme>() {
			@Override
	     	public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
				while(reader.hasAttribute()) {
		            String attributeName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '"+ attributeName +"' at path " + reader.getPath());
					}
		            reader.skipAttributeValue();
		        }
			    value.url = reader.nextTextContent();
			}
		});

	}
	
    /**
     * Always returns a new Programme, even for an empty element. Attributes
     * must be consumed before any child element, because the reader is
     * still positioned on the start tag.
     */
    @Override 
    public TikEPGModel.Programme fromXml( XmlReader reader, TikXmlConfig config) throws IOException  {

	    // Lists are only created by the binders when a matching child arrives and the field is
	    // still null; any field without a matching attribute or child keeps the value the
	    // Programme constructor gives it.
	    TikEPGModel.Programme value = new TikEPGModel.Programme();
	    // Phase one: every attribute of the start tag is handled before the loop below looks at
	    // any child content.
	    while(reader.hasAttribute()) {
	        String attributeName = reader.nextAttributeName();

	        // For an input like programme start="a" channel="b" lang="x", start and channel find
	        // binders, while lang finds none and goes on to the strict-mode check below.
	        com.tickaroo.tikxml.typeadapter.AttributeBinder<TikEPGModel.Programme> attributeBinder = attributeBinders.get(attributeName);
            if(attributeBinder != null) {
                attributeBinder.fromXml(reader, config, value);
                // continue bypasses the skipAttributeValue call below, which would otherwise try
                // to skip a value the binder has already read.
                continue;
            }
        
			// Unknown attributes are fatal only in strict mode, and even then namespace
			// declarations pass, the same rule the scalar child binders apply.
			if(config.exceptionOnUnreadXml()){
                if(!attributeName.startsWith("xmlns")){
                    throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path "+ reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
			}
            // Skipping the value keeps the reader in step, so the next hasAttribute call sees the
            // following attribute.
            reader.skipAttributeValue();
	    }

	    
	    // Phase two: loops over child nodes until neither a child element nor text remains, which
	    // is how the end of this programme element is detected.
	    while (true) {
			if (reader.hasElement()) {
				// beginElement enters the child before its name is read; every mapped child gets a
				// matching endElement after its binder returns.
				reader.beginElement();

				String elementName = reader.nextElementName();

				// Dispatch by tag name; each binder reads only the child's attributes and content,
				// so the endElement that follows closes that child.
				com.tickaroo.tikxml.typeadapter.ChildElementBinder<TikEPGModel.Programme> childElementBinder = childElementBinders.get(elementName);
                if(childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, value);
                    reader.endElement();
                } else  {
                    // An unmapped child such as foo throws in strict mode; otherwise
                    // skipRemainingElement discards the child and everything inside it, with no
                    // separate endElement call on this path.
                    if (config.exceptionOnUnreadXml()) {
                        throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '"+ reader.getPath() +"' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    }
                    reader.skipRemainingElement();
                }
		    } else if (reader.hasTextContent()) {
				// Text directly inside programme, between or around child elements, has no field
				// to go to; strict mode rejects it and lenient mode drops it.
				if (config.exceptionOnUnreadXml()) {
					throw new IOException("Could not map the xml element's text content at path '"+ reader.getPath() +" to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
				} else {
					reader.skipTextContent();
				}
			} else {
				// No element and no text left means the programme's content is used up; closing
				// its end tag is left to the caller, just as the endElement in this loop closes
				// elements read by the child adapters.
				break;
			}
		}
        
        // In lenient mode this is returned even when unmapped children or text were skipped, so a
        // Programme can lack those values with no signal to the caller.
        return value;
    }

    /**
     * Child elements are written in the same order the initializer registers binders, not in input
     * order, so a parsed programme whose icon came before its title is written with title first.
     */
    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.Programme value, String elementName) throws IOException {
		// A null value writes nothing at all, not even an empty element.
		if (value != null) {

			// Begin Element
			if(elementName == null ) {
				// With no caller-supplied name the element is programme; a caller can pass another
				// tag name to write the same content under it.
				writer.beginElement("programme");
			} else {
				writer.beginElement(elementName);
			}

			// Attributes have to follow beginElement before any child, so all four come first; a
			// null field omits its attribute rather than writing an empty one.
			String idValue = value.id;
			if(idValue != null) {
				writer.attribute("id", idValue);
			}

			String startValue = value.start;
			if(startValue != null) {
				writer.attribute("start", startValue);
			}

			String stopValue = value.stop;
			if(stopValue != null) {
				writer.attribute("stop", stopValue);
			}

			String channelValue = value.channel;
			if(channelValue != null) {
				writer.attribute("channel", channelValue);
			}

			// Each list is written as repeated sibling elements named after the tag the parser
			// maps to that list, so a titles list of size 2 yields two title elements.
			List<TikEPGModel.LangValue> titlesValue = value.titles;
			// A null list and an empty list both produce no output, so parsing the result gives no
			// entries either way; an empty list is not preserved through a write and read.
			if (titlesValue != null) {

				// size is read once before the loop, so the list must not change while it is being
				// written.
				int size = titlesValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = titlesValue.get(i);
					// The adapter is fetched from the config for each item and given the tag name,
					// so it writes the wrapping element itself; every LangValue list uses the same
					// adapter type and differs only in tag.
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "title");
				}
			}

			List<TikEPGModel.LangValue> titleOriginalsValue = value.titleOriginals;
			if (titleOriginalsValue != null) {

				int size = titleOriginalsValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = titleOriginalsValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "title-original");
				}
			}

			List<TikEPGModel.LangValue> subTitlesValue = value.subTitles;
			if (subTitlesValue != null) {

				int size = subTitlesValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = subTitlesValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "sub-title");
				}
			}

			List<TikEPGModel.LangValue> descSubTitlesValue = value.descSubTitles;
			if (descSubTitlesValue != null) {

				int size = descSubTitlesValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = descSubTitlesValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "desc-sub-title");
				}
			}

			List<TikEPGModel.LangValue> descsValue = value.descs;
			if (descsValue != null) {

				int size = descsValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = descsValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "desc");
				}
			}

			List<TikEPGModel.LangValue> categoriesValue = value.categories;
			if (categoriesValue != null) {

				int size = categoriesValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = categoriesValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "category");
				}
			}

			List<TikEPGModel.LangValue> ganresValue = value.ganres;
			if (ganresValue != null) {

				int size = ganresValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = ganresValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "ganre");
				}
			}

			List<TikEPGModel.LangValue> topicsValue = value.topics;
			if (topicsValue != null) {

				int size = topicsValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = topicsValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "topic");
				}
			}

			List<TikEPGModel.LangValue> productionsValue = value.productions;
			if (productionsValue != null) {

				int size = productionsValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = productionsValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "production");
				}
			}

			List<TikEPGModel.LangValue> countriesValue = value.countries;
			if (countriesValue != null) {

				int size = countriesValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = countriesValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "country");
				}
			}

			List<TikEPGModel.LangValue> awardsValue = value.awards;
			if (awardsValue != null) {

				int size = awardsValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = awardsValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "award");
				}
			}

			// A scalar child is written only when its field is non-null; an empty string still
			// produces an element with empty text, whereas null writes nothing.
			if(value.regular != null) {
				writer.beginElement("regular");
							
				String regular_Value = value.regular;
				if(regular_Value != null) {
					writer.textContent(regular_Value);
				}
				
				writer.endElement();
			}
			if(value.budget != null) {
				writer.beginElement("budget");
							
				String budget_Value = value.budget;
				if(budget_Value != null) {
					writer.textContent(budget_Value);
				}
				
				writer.endElement();
			}
			if(value.live != null) {
				writer.beginElement("live");
							
				String live_Value = value.live;
				if(live_Value != null) {
					writer.textContent(live_Value);
				}
				
				writer.endElement();
			}
			if(value.serial != null) {
				writer.beginElement("serial");
							
				String serial_Value = value.serial;
				if(serial_Value != null) {
					writer.textContent(serial_Value);
				}
				
				writer.endElement();
			}
			if(value.premiere != null) {
				writer.beginElement("premiere");
							
				String premiere_Value = value.premiere;
				if(premiere_Value != null) {
					writer.textContent(premiere_Value);
				}
				
				writer.endElement();
			}
			if(value.sport != null) {
				writer.beginElement("sport");
							
				String sport_Value = value.sport;
				if(sport_Value != null) {
					writer.textContent(sport_Value);
				}
				
				writer.endElement();
			}
			// Icons are written between sport and kinopoisk, through the Icon adapter under the
			// icon tag.
			List<TikEPGModel.Icon> iconsValue = value.icons;
			if (iconsValue != null) {

				int size = iconsValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.Icon item = iconsValue.get(i);
					config.getTypeAdapter(TikEPGModel.Icon.class).toXml(writer, config, item, "icon");
				}
			}

			if(value.kinopoisk != null) {
				writer.beginElement("kinopoisk");
							
				String kinopoisk_Value = value.kinopoisk;
				if(kinopoisk_Value != null) {
					writer.textContent(kinopoisk_Value);
				}
				
				writer.endElement();
			}
			if(value.idKinopoisk != null) {
				writer.beginElement("id-kinopoisk");
							
				String idKinopoisk_Value = value.idKinopoisk;
				if(idKinopoisk_Value != null) {
					writer.textContent(idKinopoisk_Value);
				}
				
				writer.endElement();
			}
			if(value.imdb != null) {
				writer.beginElement("imdb");
							
				String imdb_Value = value.imdb;
				if(imdb_Value != null) {
					writer.textContent(imdb_Value);
				}
				
				writer.endElement();
			}
			if(value.idImdb != null) {
				writer.beginElement("id-imdb");
							
				String idImdb_Value = value.idImdb;
				if(idImdb_Value != null) {
					writer.textContent(idImdb_Value);
				}
				
				writer.endElement();
			}
			if(value.date != null) {
				writer.beginElement("date");
							
				String date_Value = value.date;
				if(date_Value != null) {
					writer.textContent(date_Value);
				}
				
				writer.endElement();
			}
			if(value.year != null) {
				writer.beginElement("year");
							
				String year_Value = value.year;
				if(year_Value != null) {
					writer.textContent(year_Value);
				}
				
				writer.endElement();
			}
			if(value.timing != null) {
				writer.beginElement("timing");
							
				String timing_Value = value.timing;
				if(timing_Value != null) {
					writer.textContent(timing_Value);
				}
				
				writer.endElement();
			}
			if(value.season != null) {
				// Written under the capitalised tag Season, the same key the parser uses for this
				// field.
				writer.beginElement("Season");
							
				String season_Value = value.season;
				if(season_Value != null) {
					writer.textContent(season_Value);
				}
				
				writer.endElement();
			}
			if(value.episodeNumber != null) {
				writer.beginElement("episode-number");
							
				String episodeNumber_Value = value.episodeNumber;
				if(episodeNumber_Value != null) {
					writer.textContent(episodeNumber_Value);
				}
				
				writer.endElement();
			}
			if(value.fees != null) {
				writer.beginElement("fees");
							
				String fees_Value = value.fees;
				if(fees_Value != null) {
					writer.textContent(fees_Value);
				}
				
				writer.endElement();
			}
			if(value.feesRos != null) {
				writer.beginElement("fees-ros");
							
				String feesRos_Value = value.feesRos;
				if(feesRos_Value != null) {
					writer.textContent(feesRos_Value);
				}
				
				writer.endElement();
			}
			if(value.parental != null) {
				writer.beginElement("parental");
							
				String parental_Value = value.parental;
				if(parental_Value != null) {
					writer.textContent(parental_Value);
				}
				
				writer.endElement();
			}
			// Ratings come after parental and before url, keeping the initializer's order.
			List<TikEPGModel.LangValue> ratingsValue = value.ratings;
			if (ratingsValue != null) {

				int size = ratingsValue.size();
				
				for(int i=0; i<size; i++) {
					TikEPGModel.LangValue item = ratingsValue.get(i);
					config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "rating");
				}
			}

			// url is the last child written, so when present it ends the sequence.
			if(value.url != null) {
				writer.beginElement("url");
							
				String url_Value = value.url;
				if(url_Value != null) {
					writer.textContent(url_Value);
				}
				
				writer.endElement();
			}
			// Closes the element opened at the top under whichever name was used; this runs for
			// every non-null value, so a Programme with all fields null still yields an empty
			// element.
			writer.endElement();
		}
    }
}
