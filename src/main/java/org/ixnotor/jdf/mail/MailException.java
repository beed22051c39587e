/*
 * Checked exception for mail errors, carrying an optional message.
 */
package org.ixnotor.jdf.mail;

public class MailException extends Exception
{
	public MailException() 
	{
		super();
	}

	public MailException(String msg)
	{
		super(msg);
	}
}
