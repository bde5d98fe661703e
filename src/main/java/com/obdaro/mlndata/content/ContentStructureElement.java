package com.obdaro.mlndata.content;

/**
 * A part of the app's content structure, known by its id.
 */
public interface ContentStructureElement {

    String getId();
}
