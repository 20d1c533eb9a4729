package com.dorlelia.bagon.catalog;

/** Names read from an asset, one "key<TAB>name" a line. */
public class ManufacturerCatalog extends NameCatalog {
}
