package ixvevio.objects;

/**
 * Represents a deal listed in a category.
 */
public class CategoryDealObject extends DealObject { }
