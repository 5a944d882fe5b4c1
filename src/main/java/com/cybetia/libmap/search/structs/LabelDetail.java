package com.cybetia.libmap.search.structs;

/**
 * One label with its details; its callers use it only as a type.
 */
public class LabelDetail extends LabelBase {
}
