package com.norbeno.engine.beta;

import android.util.Pair;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Splits engine text of the form "name=value,name=value" into name/value pairs, in order.
 */
public class ParamPairs {

    /**
     * A comma that starts the next "name=" pair. A comma inside a value, as in
     * "lng=1,2,3,4,5,6", is not followed by a name and an '=', so the value keeps it.
     */
    private static final String PAIR_START = ",(?=\\w+=)";

    private final ArrayList<Pair<String, String>> pairs = new ArrayList<>();

    public ParamPairs(String text) {
        parse(text, PAIR_START, 2);
    }

    /**
     * Splits at every pairSeparator, then each item into at most n parts at '=': the name and,
     * with n = 2, the whole rest as the value. An item without '=' gets an empty value.
     */
    public ParamPairs(String text, String pairSeparator, int n) {
        parse(text, Pattern.quote(pairSeparator), n);
    }

    private void parse(String text, String separator, int n) {
        for (String item : text.split(separator)) {
            if (item.isEmpty())
                continue;
            String[] parts = item.split("=", n);
            pairs.add(Pair.create(parts[0].trim(), parts.length > 1 ? parts[1] : ""));
        }
    }

    public ArrayList<Pair<String, String>> getPairs() {
        return pairs;
    }
}
