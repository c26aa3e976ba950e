package com.zoho.android.zmlpagebuilder.zmlobjects;

/**
 * An element of the page (named by its id) that shows data of a form or report and is fetched
 * again when that component changes. Two related elements are equal when their ids are.
 */
public class RelatedElement {

    private final String id;

    public RelatedElement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelatedElement && id.equals(((RelatedElement) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
