/*
 * A mutable holder of a url string whose placeholders are filled in place; toString returns its
 * current state.
 */
package com.obdaro.utils.url;

/**
 * A url template whose placeholders are replaced one at a time.
 */
public class ModifiableURL {
    private String url;

    public ModifiableURL(String url) {
        this.url = url;
    }

    /**
     * Replaces the first occurrence of the placeholder with the value. A null value or a url
     * without the placeholder leaves the url as it is.
     */
    public void replaceFirstMatchingValue(String placeholder, String value) {
        int index = url.indexOf(placeholder);
        if (index >= 0 && value != null) {
            // Example: a/{id}/{id} with placeholder {id} and value 7 becomes a/7/{id}, and a
            // second call fills the next one. An empty placeholder matches at index 0, so the
            // value is put in front of the url.
            url = url.substring(0, index) + value + url.substring(index + placeholder.length());
        }
    }

    @Override
    public String toString() {
        return url;
    }
}
