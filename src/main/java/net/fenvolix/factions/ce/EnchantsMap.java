package net.fenvolix.factions.ce;

import java.util.HashMap;

/**
 * The custom enchants found on an item, each with its level.
 */
public class EnchantsMap extends HashMap<CE, Integer> {
}
