package ixvevio.objects;

/**
 * Represents a newest deal entry; subclasses StoreDealMerchantObject.
 */
public class NewestDealObject extends StoreDealMerchantObject { }
