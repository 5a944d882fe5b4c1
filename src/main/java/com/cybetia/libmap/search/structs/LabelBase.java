package com.cybetia.libmap.search.structs;

/**
 * A shop label on the map; its callers use it only as a type.
 */
public class LabelBase extends PositionBase {
}
