package com.cybetia.libmap.search.structs;

/**
 * A group of labels; its callers use it only as a type.
 */
public class Labels extends LabelBase {
}
