package ixvevio.objects;

/**
 * Represents a deal of a store.
 */
public class StoreDealObject extends DealObject { }
