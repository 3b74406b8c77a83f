package ixvevio.objects;

/**
 * Represents a popular deal.
 */
public class PopularDealObject extends DealObject { }
