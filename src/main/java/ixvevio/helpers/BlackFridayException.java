package ixvevio.helpers;

/**
 * Raised when a search finds no deals.
 */
public class BlackFridayException extends Exception
{
	public BlackFridayException(String message)
	{
		super(message);
	}
}
