/*
 * Holds a fixed table of retry delays and two regular-expression patterns, and resolves a product
 * id by preferring caller-supplied candidates over text scanned from metadata JSON. findProductId
 * checks the candidate list, then the "productIds" pattern, then the "productId" pattern, and
 * returns at the first hit.
 */
package app.ui;

import java.util.List;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

public abstract class RetryDelays {

    /**
     * Each delay doubles the previous one: 1 s, 2 s, 4 s.
     */
    public static final long[] retryDelaysMs = {1000L, 2000L, 4000L};

    /**
     * Captures the first quoted string inside a "productIds" array, e.g. {"productIds": ["a.b",
     * "c"]} yields a.b; whitespace around the colon and the opening bracket is allowed.
     */
    public static final Regex productIdsPattern = new Regex("\"productIds\"\\s*:\\s*\\[\\s*\"([^\"]+)\"");
    public static final Regex productIdPattern = new Regex("\"productId\"\\s*:\\s*\"([^\"]+)\"");

    /**
     * Returns the first non-empty candidate. Otherwise returns the first product id found in the
     * metadata JSON, trying a "productIds" list before a single "productId", or null.
     */
    public static String findProductId(String productMetadataJson, List<String> packageCandidates) {
        String fromCandidates = null;
        // Empty strings are skipped, so a candidate list of "" and "x" returns "x" without looking
        // at the JSON.
        for (String candidate : packageCandidates) {
            if (candidate.length() > 0) {
                fromCandidates = candidate;
                break;
            }
        }
        if (fromCandidates != null) return fromCandidates;

        if (productMetadataJson == null || productMetadataJson.length() == 0) {
            return null;
        }
        MatchResult match = productIdsPattern.find(productMetadataJson, 0);
        if (match != null) {
            // Group 1 is the id captured between the quotes.
            String group = match.getGroupValues().get(1);
            if (group != null) {
                return group;
            }
        }
        // Reached when the array pattern finds nothing or its first group is null.
        MatchResult singleMatch = productIdPattern.find(productMetadataJson, 0);
        if (singleMatch != null) {
            return singleMatch.getGroupValues().get(1);
        }
        return null;
    }
}
