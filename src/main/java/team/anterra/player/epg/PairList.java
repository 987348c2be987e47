/*
 * Collects key/value string pairs in insertion order under an int kind; reset switches the kind
 * and starts a new empty list.
 */
package team.anterra.player.epg;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.tuple.Pair;

public class PairList implements Serializable {
    int kind;
    ArrayList<Pair<String, String>> pairs;

    public PairList(int kind) {
        reset(kind);
    }

    public void reset(int kind) {
        this.kind = kind;
        this.pairs = new ArrayList<>();
    }

    public void addPair(String key, String value){
        // Values are trimmed as they are added, so value must be non-null; a repeated key is kept
        // as a separate pair.
        pairs.add(Pair.of(key, value.trim()));
    }
}
