/*
 * Pairs an original word with its regex; both stay mutable through Lombok setters.
 */
package nl.melvizo.kvw.app.network.model.filter;

import lombok.Data;
import lombok.Setter;

@Data public class FilterWordHolder {

    @Setter private String regex;
    @Setter private String original;

    /**
     * Arguments come as original then regex, the reverse of field order.
     */
    public FilterWordHolder(String original, String regex) {
        this.original = original;
        this.regex = regex;
    }
}
